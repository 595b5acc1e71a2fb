// Stand-in for net.minecraft.client.gui.components.AbstractSliderButton (Minecraft 1.20.1): a 0..1 value set from the mouse x.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_; // value

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /**
     * Flat fills stand in for the game's textured track and handle sprites.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(getX(), getY(), getX() + width, getY() + height, 0xFF404040);
        int handleX = getX() + (int) (f_93577_ * (width - 8));
        graphics.m_280509_(handleX, getY(), handleX + 8, getY() + height, isHovered ? 0xFFFFFFFF : 0xFFA0A0A0);
        renderMessage(graphics, active ? 0xFFFFFF : 0xA0A0A0);
    }

    /**
     * Unlike the game's slider, arrow keys do nothing and a release plays no sound.
     */
    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
        super.onDrag(mouseX, mouseY, dragX, dragY);
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + 4)) / (width - 8));
    }

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0D, Math.min(1.0D, value));
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }

    protected abstract void m_5695_(); // updateMessage

    protected abstract void m_5697_(); // applyValue
}
