// Stand-in for net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.network.protocol.game;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.BitSet;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.lighting.LevelLightEngine;

/**
 * A whole chunk as sent to a client. The block data is a snapshot taken at construction: per
 * section a flag byte (1 uniform, 0 mixed) then either one state id or 4096 state ids.
 */
public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    private final int x;
    private final int z;
    private final byte[] chunkData;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine lightEngine,
                                                @Nullable BitSet skyChangedLightSectionFilter,
                                                @Nullable BitSet blockChangedLightSectionFilter) {
        this.x = chunk.m_7697_().x;
        this.z = chunk.m_7697_().z;
        this.chunkData = encode(chunk);
    }

    public ClientboundLevelChunkWithLightPacket(FriendlyByteBuf buf) {
        this.x = buf.readInt();
        this.z = buf.readInt();
        this.chunkData = new byte[buf.readInt()];
        buf.readBytes(chunkData);
    }

    private static byte[] encode(LevelChunk chunk) {
        LevelChunkSection[] sections = chunk.m_7103_();
        ByteBuffer out = ByteBuffer.allocate(sections.length * (1 + 2 * LevelChunkSection.SIZE));
        for (LevelChunkSection section : sections) {
            if (section.uniformState() != null) {
                out.put((byte) 1).putShort((short) Block.getId(section.uniformState()));
                continue;
            }
            out.put((byte) 0);
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        out.putShort((short) Block.getId(section.m_62982_(x, y, z)));
                    }
                }
            }
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeInt(x);
        buf.writeInt(z);
        buf.writeInt(chunkData.length);
        buf.writeBytes(chunkData);
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    /** Stand-in: the encoded sections. */
    public byte[] chunkData() {
        return chunkData;
    }
}
