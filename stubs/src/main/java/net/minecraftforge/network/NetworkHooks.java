// Stand-in for net.minecraftforge.network.NetworkHooks (Forge 47): only the members the mod calls.
package net.minecraftforge.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    // Forge's spawn message: what a client needs to create the entity (type, ids, position, motion, rotation).
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        public final String typeId;
        public final int entityId;
        public final UUID uuid;
        public final double x;
        public final double y;
        public final double z;
        public final double motionX;
        public final double motionY;
        public final double motionZ;
        public final float yRot;
        public final float xRot;

        SpawnEntity(Entity entity) {
            this.typeId = String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(entity.getType()));
            this.entityId = entity.m_19879_();
            this.uuid = entity.m_20148_();
            this.x = entity.m_20185_();
            this.y = entity.m_20186_();
            this.z = entity.m_20189_();
            this.motionX = entity.m_20184_().f_82479_;
            this.motionY = entity.m_20184_().f_82480_;
            this.motionZ = entity.m_20184_().f_82481_;
            this.yRot = entity.m_146908_();
            this.xRot = entity.m_146909_();
        }

        @Override
        public void write(FriendlyByteBuf buf) {
            byte[] type = typeId.getBytes(StandardCharsets.UTF_8);
            buf.m_130130_(type.length);
            buf.writeBytes(type);
            buf.m_130130_(entityId);
            buf.writeLong(uuid.getMostSignificantBits());
            buf.writeLong(uuid.getLeastSignificantBits());
            buf.writeDouble(x);
            buf.writeDouble(y);
            buf.writeDouble(z);
            buf.writeDouble(motionX);
            buf.writeDouble(motionY);
            buf.writeDouble(motionZ);
            buf.writeFloat(yRot);
            buf.writeFloat(xRot);
        }
    }
}
