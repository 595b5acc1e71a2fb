// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // A different level throws here; the game moves the player across dimensions.
        if (level != m_9236_()) {
            throw new UnsupportedOperationException("stand-in: teleporting a player to another level");
        }
        m_7678_(x, y, z, yRot, xRot);
    }
}
