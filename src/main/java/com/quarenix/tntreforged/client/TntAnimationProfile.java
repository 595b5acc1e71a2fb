/*
 * Immutable bundle of animation tuning for one kind of TNT. It holds pulse, bob and wobble
 * amounts, the particle interval, spread and speed, and a primary and a secondary particle. It
 * also has a final-fuse full-bright flag. Two nested enums choose a particle motion direction and
 * one of the named animation patterns. The record only holds values and applies none of them
 * itself.
 */
package com.quarenix.tntreforged.client;

import net.minecraft.core.particles.ParticleOptions;

public record TntAnimationProfile(
        float pulseAmount,
        float pulseSpeed,
        float bobAmount,
        float wobbleAmount,
        int particleInterval,
        double particleSpread,
        double particleSpeed,
        ParticleOptions primaryParticle,
        ParticleOptions secondaryParticle,
        ParticleMotion particleMotion,
        AnimationPattern animationPattern,
        boolean finalFuseFullBright
) {
    /**
     * Motion style chosen per profile for spawned particles.
     */
    public enum ParticleMotion {
        SOFT,
        UP,
        DOWN,
        OUTWARD,
        INWARD,
        FORWARD
    }

    /**
     * Named visual pattern chosen per profile; the record holds one value of it.
     */
    public enum AnimationPattern {
        MINI_POP,
        MEGA_SHOCKWAVE,
        MINING_DUST,
        TUNNEL_TRAIL,
        QUARRY_COLUMN,
        FIRE_FLICKER,
        ICE_MIST,
        LIGHTNING_ARC,
        SMOKE_STACK,
        REPULSION_RING,
        GRAVITY_WELL,
        CHAIN_SPARKS,
        NUKE_WARNING,
        BLACK_HOLE_SPIRAL,
        METEOR_DESCENT,
        VOLCANO_VENT,
        EARTHQUAKE_CRACK,
        VOID_RIFT,
        CLUSTER_SPARKS,
        DRILL_COLUMN,
        TSUNAMI_RIPPLE,
        TORNADO_SPIRAL,
        LASER_CHARGE,
        ACID_BUBBLES,
        CRYSTAL_SHARDS,
        SONIC_WAVES,
        TIME_WARP_SPIRAL,
        PLASMA_CORE,
        SANDSTORM_SPIRAL,
        MAGNETIC_POLES,
        SOLAR_FLARE,
        LUNAR_FLOAT,
        NECRO_SOUL,
        SLIME_SQUISH,
        RAILGUN_COIL,
        PORTAL_SWIRL,
        SUPERNOVA_STAR,
        SINGULARITY_COLLAPSE,
        CHRONO_RIFT_CLOCK,
        QUANTUM_JITTER,
        STORM_GOD_CHARGE,
        DRAGON_BREATH_MIST,
        HELLFIRE_PULSE,
        FROST_NOVA_CRYSTAL,
        REALITY_BREAKER_GLITCH
    }
}
