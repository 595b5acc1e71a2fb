// Stand-in for net.minecraft.network.syncher.EntityDataSerializers (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Empty: unlike the game's, none writes or reads values.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
