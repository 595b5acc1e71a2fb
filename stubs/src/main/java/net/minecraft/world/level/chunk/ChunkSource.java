// Stand-in for net.minecraft.world.level.chunk.ChunkSource (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.world.level.lighting.LevelLightEngine;

/** Hands out the level's chunks; every chunk inside the world border is loaded (made on first access). */
public abstract class ChunkSource {
    /** getChunk */
    @Nullable
    public abstract ChunkAccess m_7587_(int chunkX, int chunkZ, ChunkStatus status, boolean load);

    /** getChunkNow */
    @Nullable
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return (LevelChunk) m_7587_(chunkX, chunkZ, ChunkStatus.f_62326_, false);
    }

    /** getLightEngine */
    public abstract LevelLightEngine m_7827_();
}
