// Stand-in for net.minecraft.client.multiplayer.ClientChunkCache (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

/** The client's chunks: those of the shared server level. */
public class ClientChunkCache extends ChunkSource {
    private final ClientLevel level;
    private final LevelLightEngine lightEngine;

    public ClientChunkCache(ClientLevel level, LevelLightEngine lightEngine) {
        this.level = level;
        this.lightEngine = lightEngine;
    }

    /** getChunk */
    @Nullable
    @Override
    public LevelChunk m_7587_(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        // Null even with load set; the game returns an empty chunk then.
        return level.hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }

    @Override
    public LevelLightEngine m_7827_() {
        return lightEngine;
    }
}
