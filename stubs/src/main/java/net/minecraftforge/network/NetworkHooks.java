// Stand-in for net.minecraftforge.network.NetworkHooks (Forge 47): only the members the mod calls.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    // Forge's spawn message: what a client needs to create the entity (type, ids, position, motion, rotation).
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        /**
         * This stub keeps nothing of the entity, while Forge's message records its spawn data.
         */
        SpawnEntity(Entity entity) {
        }
    }
}
