// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft 1.20.1): records what is drawn instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final int guiWidth;
    private final int guiHeight;
    // Stand-in only: every fill and string in draw order.
    public final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int m_280182_() { // guiWidth
        return guiWidth;
    }

    public int m_280206_() { // guiHeight
        return guiHeight;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
        drawn.add(new Drawn("fill", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, null));
    }

    /**
     * Records one text entry spanning the font width and line height, and draws no drop shadow,
     * although the game's overload of this signature draws the string with one.
     */
    public int m_280430_(Font font, Component text, int x, int y, int color) { // drawString
        String s = text.getString();
        int width = font.width(s);
        drawn.add(new Drawn("text", x, y, x + width, y + font.lineHeight, color, s));
        return x + width;
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { // drawCenteredString
        m_280430_(font, text, centerX - font.width(text) / 2, y, color);
    }

    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, String text) {
    }
}
