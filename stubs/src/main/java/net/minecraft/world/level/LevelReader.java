// Stand-in for net.minecraft.world.level.LevelReader (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends SignalGetter {
    /** getHeight: first free y above the column's top block matching the heightmap type. */
    int m_6924_(Heightmap.Types type, int x, int z);

    boolean hasChunk(int chunkX, int chunkZ);

    /** isEmptyBlock */
    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** hasChunkAt */
    default boolean m_46805_(BlockPos pos) {
        return hasChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
}
