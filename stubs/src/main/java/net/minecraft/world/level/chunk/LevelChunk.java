// Stand-in for net.minecraft.world.level.chunk.LevelChunk (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    /**
     * setBlockState: writes the state into its section, updates the heightmaps, marks the chunk
     * unsaved and (server side) calls the new block's onPlace. Returns the previous state, or
     * null when the state was already there.
     */
    @Nullable
    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        int y = pos.m_123342_();
        if (isOutsideBuildHeight(y)) {
            return null;
        }
        LevelChunkSection section = sections[m_151564_(y)];
        if (section.m_188008_() && state.m_60795_()) {
            return null;
        }
        int x = pos.m_123341_() & 15;
        int z = pos.m_123343_() & 15;
        int ly = y & 15;
        BlockState old = section.setBlockState(x, ly, z, state);
        if (old == state) {
            return null;
        }
        for (Heightmap heightmap : heightmaps.values()) {
            heightmap.update(x, y, z, state);
        }
        unsaved = true;
        if (!section.m_62982_(x, ly, z).m_60713_(state.m_60734_())) {
            return null;
        }
        // Unlike the game, the old state gets no onRemove, and block entities and light are left
        // alone.
        if (!level.f_46443_) {
            state.onPlace(level, pos.m_7949_(), old, isMoving);
        }
        return old;
    }

    @Override
    public String toString() {
        return "LevelChunk[" + chunkPos.x + ", " + chunkPos.z + "]";
    }
}
