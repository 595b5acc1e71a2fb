/*
 * Holds one TNT type's effect settings: the particle to use, pacing and count, radius, speed,
 * legendary flag, and up to three patterns.
 */
package com.quarenix.tntreforged.client.fx;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.RegistryObject;

public record TntFxProfile(
        RegistryObject<SimpleParticleType> customParticle,
        ParticleOptions fallbackParticle,
        int baseInterval,
        int baseParticles,
        double radius,
        double speed,
        boolean legendary,
        TntFxPattern primary,
        TntFxPattern secondary,
        TntFxPattern tertiary) {
}
