// Stand-in for net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket (Minecraft 1.20.1): the blocks changed in one section during a tick.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ClientboundSectionBlocksUpdatePacket implements Packet<ClientGamePacketListener> {
    private final int sectionX;
    private final int sectionY;
    private final int sectionZ;
    /** Local positions packed as x << 8 | z << 4 | y. */
    private final short[] positions;
    private final BlockState[] states;

    public ClientboundSectionBlocksUpdatePacket(int sectionX, int sectionY, int sectionZ, short[] positions, BlockState[] states) {
        this.sectionX = sectionX;
        this.sectionY = sectionY;
        this.sectionZ = sectionZ;
        this.positions = positions;
        this.states = states;
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeInt(sectionX);
        buf.writeInt(sectionY);
        buf.writeInt(sectionZ);
        buf.writeInt(positions.length);
        for (int i = 0; i < positions.length; i++) {
            buf.writeShort(positions[i]);
            buf.writeShort(Block.getId(states[i]));
        }
    }

    /** Stand-in: how many blocks changed. */
    public int size() {
        return positions.length;
    }
}
