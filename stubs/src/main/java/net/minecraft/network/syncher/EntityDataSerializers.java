// Stand-in for net.minecraft.network.syncher.EntityDataSerializers (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
        public void write(FriendlyByteBuf buf, Integer value) {
            buf.m_130130_(value);
        }

        public Integer read(FriendlyByteBuf buf) {
            return buf.m_130242_();
        }
    };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
        public void write(FriendlyByteBuf buf, Float value) {
            buf.writeFloat(value);
        }

        public Float read(FriendlyByteBuf buf) {
            return buf.readFloat();
        }
    };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
        public void write(FriendlyByteBuf buf, Boolean value) {
            buf.writeBoolean(value);
        }

        public Boolean read(FriendlyByteBuf buf) {
            return buf.readBoolean();
        }
    };

    private EntityDataSerializers() {
    }
}
