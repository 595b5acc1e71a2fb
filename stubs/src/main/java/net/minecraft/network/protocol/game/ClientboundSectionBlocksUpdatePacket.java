// Stand-in for net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket (Minecraft 1.20.1): the blocks changed in one section during a tick.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public class ClientboundSectionBlocksUpdatePacket implements Packet<ClientGamePacketListener> {
    /**
     * Arguments are ignored; nothing is kept.
     */
    public ClientboundSectionBlocksUpdatePacket(int sectionX, int sectionY, int sectionZ, short[] positions, BlockState[] states) {
    }
}
