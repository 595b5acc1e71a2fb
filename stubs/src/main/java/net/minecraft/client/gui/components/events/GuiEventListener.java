// Stand-in for net.minecraft.client.gui.components.events.GuiEventListener (Minecraft 1.20.1): the mouse events dispatched.
package net.minecraft.client.gui.components.events;

/**
 * Unlike the game's interface, this one has no scroll, keyboard or focus methods.
 */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }
}
