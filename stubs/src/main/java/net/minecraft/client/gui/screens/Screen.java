// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft 1.20.1): widgets, rendering and mouse dispatch.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class Screen implements Renderable, GuiEventListener {
    private static final int KEY_LEFT_SHIFT = 340;
    private static final int KEY_RIGHT_SHIFT = 344;

    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        clearWidgets();
        m_7856_();
    }

    protected void m_7856_() { // init
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) { // addRenderableWidget
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
        focused = null;
        dragging = false;
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        for (Renderable renderable : renderables) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Flat fills stand in for the game's dark gradient over a level and its dirt texture
     * otherwise, and no Forge background event fires.
     */
    public void m_280273_(GuiGraphics graphics) { // renderBackground
        if (f_96541_ != null && f_96541_.f_91073_ != null) {
            graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
        } else {
            graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF40302A);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                focused = child;
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseReleased(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean isPauseScreen() {
        return true;
    }

    /**
     * Nothing here maps Escape to this method, as the game's key handling does.
     */
    public void m_7379_() { // onClose
        f_96541_.m_91152_(null);
    }

    public void m_7861_() { // removed
    }

    public static boolean m_96638_() { // hasShiftDown
        var window = Minecraft.m_91087_().getWindow();
        return window.isKeyDown(KEY_LEFT_SHIFT) || window.isKeyDown(KEY_RIGHT_SHIFT);
    }
}
