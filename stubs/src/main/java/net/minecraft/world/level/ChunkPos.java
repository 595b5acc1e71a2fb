// Stand-in for net.minecraft.world.level.ChunkPos (Minecraft 1.20.1): only the members the mod and stand-in use.
package net.minecraft.world.level;

import net.minecraft.core.SectionPos;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int m_45604_() {
        return SectionPos.m_123223_(x);
    }

    public int m_45605_() {
        return SectionPos.m_123223_(z);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ChunkPos c && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        // The game hashes the two coordinates differently; only equals here matches the game.
        return 31 * x + z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
