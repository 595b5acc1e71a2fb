// Stand-in for net.minecraft.world.entity.TraceableEntity (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

public interface TraceableEntity {
    @Nullable
    Entity m_19749_();
}
