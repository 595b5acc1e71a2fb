// Stand-in for net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

/** A whole chunk as sent to a client. */
public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    /**
     * Arguments ignored; the game copies chunk and light data.
     */
    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine lightEngine,
                                                @Nullable BitSet skyChangedLightSectionFilter,
                                                @Nullable BitSet blockChangedLightSectionFilter) {
    }
}
