// Stand-in for net.minecraft.core.SectionPos (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    public static int m_123223_(int sectionCoord) {
        return sectionCoord << 4;
    }
}
