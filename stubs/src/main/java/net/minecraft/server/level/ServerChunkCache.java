// Stand-in for net.minecraft.server.level.ServerChunkCache (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    /** chunkMap */
    public final ChunkMap f_8325_;
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.f_8325_ = new ChunkMap(level);
    }

    /** getChunk: every chunk inside the world border is available (made on first access). */
    @Nullable
    @Override
    public LevelChunk m_7587_(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        // status and load are ignored; in the game load lets a missing chunk be loaded or
        // generated.
        return level.hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }

    /** getChunkNow */
    @Nullable
    @Override
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return m_7587_(chunkX, chunkZ, ChunkStatus.f_62326_, false);
    }

    /** getLightEngine */
    @Override
    public LevelLightEngine m_7827_() {
        return lightEngine;
    }

    /** blockChanged: queued and sent to the watching players at the end of the level tick. */
    public void m_8450_(BlockPos pos) {
        f_8325_.blockChanged(pos);
    }

    public void tick() {
        f_8325_.broadcastChanges();
    }
}
