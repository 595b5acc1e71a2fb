// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceLocation typeId;
    private final String msgId;
    private final boolean bypassesInvulnerability;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(ResourceLocation typeId, String msgId, boolean bypassesInvulnerability, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.typeId = typeId;
        this.msgId = msgId;
        this.bypassesInvulnerability = bypassesInvulnerability;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    // The damage type's registry id, e.g. minecraft:in_fire.
    public ResourceLocation typeId() {
        return typeId;
    }

    public String getMsgId() {
        return msgId;
    }

    // Damage that also hurts invulnerable and creative targets (falling out of the world).
    public boolean bypassesInvulnerability() {
        return bypassesInvulnerability;
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + typeId + ")";
    }
}
