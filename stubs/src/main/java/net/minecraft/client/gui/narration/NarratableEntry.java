// Stand-in for net.minecraft.client.gui.narration.NarratableEntry (Minecraft 1.20.1): marker only, no narration.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
