// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceLocation typeId;
    private final boolean bypassesInvulnerability;

    public DamageSource(ResourceLocation typeId, String msgId, boolean bypassesInvulnerability, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        // msgId and both entities are discarded here.
        this.typeId = typeId;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    // Damage that also hurts invulnerable and creative targets (falling out of the world).
    public boolean bypassesInvulnerability() {
        return bypassesInvulnerability;
    }

    @Override
    public String toString() {
        return "DamageSource (" + typeId + ")";
    }
}
