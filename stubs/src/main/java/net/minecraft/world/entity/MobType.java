// Stand-in for net.minecraft.world.entity.MobType (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType UNDEFINED = new MobType();
    public static final MobType f_21641_ = new MobType();
}
