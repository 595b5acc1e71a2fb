/*
 * Gives the client particle engine a provider for each of fourteen custom particle types. Each
 * provider wraps the type's sprite set with TntFxParticle.provider and a ParticleSpec that fixes
 * colour, alpha, size, gravity, friction, motion scale, vertical lift and a lifetime range.
 */
package com.quarenix.tntreforged.client.fx;

import com.quarenix.tntreforged.common.registry.ModParticles;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;

/**
 * Registers the sprite-set providers for the mod's custom particles.
 */
public final class TntParticleProviders {
    private TntParticleProviders() {
    }

    /**
     * Must be called with the RegisterParticleProvidersEvent. Each ModParticles entry is resolved
     * with get() at that point, so the particle registry objects must already be populated. Each
     * lambda builds a fresh spec every time it runs.
     */
    public static void register(RegisterParticleProvidersEvent event) {
        // The spec arguments for SUPERNOVA_FLARE are: colour (1.00, 0.72, 0.22), alpha 0.92, size
        // 0.13, gravity -0.015, friction 0.88, motionScale 0.085, yLift 0.012 and a lifetime from
        // 14 to 24.
        event.registerSpriteSet((ParticleType) ModParticles.SUPERNOVA_FLARE.get(), sprites -> TntFxParticle.provider(sprites, spec(1.00F, 0.72F, 0.22F, 0.92F, 0.13F, -0.015F, 0.88F, 0.085D, 0.012D, 14, 24)));
        event.registerSpriteSet((ParticleType) ModParticles.SINGULARITY_SPARK.get(), sprites -> TntFxParticle.provider(sprites, spec(0.56F, 0.25F, 1.00F, 0.88F, 0.11F, -0.020F, 0.90F, 0.080D, -0.006D, 16, 28)));
        event.registerSpriteSet((ParticleType) ModParticles.CHRONO_RIFT.get(), sprites -> TntFxParticle.provider(sprites, spec(0.46F, 0.58F, 1.00F, 0.86F, 0.12F, -0.010F, 0.90F, 0.075D, 0.004D, 18, 30)));
        event.registerSpriteSet((ParticleType) ModParticles.QUANTUM_SPARK.get(), sprites -> TntFxParticle.provider(sprites, spec(0.55F, 1.00F, 1.00F, 0.90F, 0.095F, -0.018F, 0.82F, 0.120D, 0.0D, 8, 18)));
        event.registerSpriteSet((ParticleType) ModParticles.STORM_ARC.get(), sprites -> TntFxParticle.provider(sprites, spec(1.00F, 0.90F, 0.22F, 0.90F, 0.105F, 0.000F, 0.86F, 0.130D, 0.008D, 10, 18)));
        event.registerSpriteSet((ParticleType) ModParticles.DRAGON_WISP.get(), sprites -> TntFxParticle.provider(sprites, spec(0.86F, 0.34F, 1.00F, 0.78F, 0.150F, -0.018F, 0.94F, 0.055D, 0.018D, 20, 36)));
        // HELLFIRE_EMBER, FROST_CRYSTAL, SLIME_SPLASH and SAND_GRAIN are the only rows with
        // positive gravity. STORM_ARC uses zero, and all the other rows use negative values.
        event.registerSpriteSet((ParticleType) ModParticles.HELLFIRE_EMBER.get(), sprites -> TntFxParticle.provider(sprites, spec(1.00F, 0.24F, 0.08F, 0.90F, 0.110F, 0.035F, 0.84F, 0.090D, 0.018D, 14, 26)));
        event.registerSpriteSet((ParticleType) ModParticles.FROST_CRYSTAL.get(), sprites -> TntFxParticle.provider(sprites, spec(0.62F, 0.95F, 1.00F, 0.88F, 0.110F, 0.012F, 0.90F, 0.070D, 0.002D, 18, 32)));
        event.registerSpriteSet((ParticleType) ModParticles.REALITY_SHARD.get(), sprites -> TntFxParticle.provider(sprites, spec(1.00F, 0.22F, 0.52F, 0.90F, 0.120F, -0.012F, 0.78F, 0.140D, 0.0D, 9, 20)));
        event.registerSpriteSet((ParticleType) ModParticles.PLASMA_ARC.get(), sprites -> TntFxParticle.provider(sprites, spec(0.78F, 0.34F, 1.00F, 0.90F, 0.110F, -0.018F, 0.86F, 0.115D, 0.010D, 12, 24)));
        event.registerSpriteSet((ParticleType) ModParticles.PORTAL_RUNE.get(), sprites -> TntFxParticle.provider(sprites, spec(0.62F, 0.22F, 1.00F, 0.84F, 0.120F, -0.015F, 0.90F, 0.075D, 0.006D, 18, 32)));
        event.registerSpriteSet((ParticleType) ModParticles.SLIME_SPLASH.get(), sprites -> TntFxParticle.provider(sprites, spec(0.42F, 1.00F, 0.20F, 0.86F, 0.115F, 0.040F, 0.80F, 0.100D, 0.018D, 12, 22)));
        event.registerSpriteSet((ParticleType) ModParticles.SAND_GRAIN.get(), sprites -> TntFxParticle.provider(sprites, spec(0.90F, 0.68F, 0.32F, 0.82F, 0.085F, 0.045F, 0.78F, 0.090D, 0.004D, 14, 24)));
        event.registerSpriteSet((ParticleType) ModParticles.MAGNETIC_SPARK.get(), sprites -> TntFxParticle.provider(sprites, spec(0.40F, 0.68F, 1.00F, 0.90F, 0.105F, -0.010F, 0.84F, 0.115D, 0.006D, 10, 20)));
    }

    /**
     * Forwards all eleven arguments, unchanged and in order, to the ParticleSpec constructor,
     * without checking them. Keeping minLifetime no greater than maxLifetime is left to the
     * caller, and every row above passes a smaller minimum than maximum.
     */
    private static TntFxParticle.ParticleSpec spec(float red, float green, float blue, float alpha,
                                                   float size, float gravity, float friction,
                                                   double motionScale, double yLift,
                                                   int minLifetime, int maxLifetime) {
        return new TntFxParticle.ParticleSpec(red, green, blue, alpha, size, gravity, friction,
                motionScale, yLift, minLifetime, maxLifetime);
    }
}
