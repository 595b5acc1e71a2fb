/*
 * Builds a fixed table that maps each TNT type to the client animation settings used for it. The
 * table is filled once, in the static initializer, when the class loads, and is only read
 * afterwards. `get` looks a type up in that table. `profile` turns one row of positional arguments
 * into a `TntAnimationProfile` and adds two constants that every row shares. What each value does
 * on screen is decided by `TntAnimationProfile` and its callers, not here.
 */
package com.quarenix.tntreforged.client;

import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public final class TntAnimationProfiles {
    /**
     * Keyed by enum constant and written only through `profile`, which is private and called only
     * from the static block, so the map never changes after class initialization.
     */
    private static final Map<TntType, TntAnimationProfile> PROFILES = new EnumMap<>(TntType.class);

    static {
        // Each row passes values in this order: pulse amount, pulse speed, bob amount, wobble
        // amount, an int particle interval, primary and secondary particles, particle motion,
        // animation pattern, then the final-fuse full-bright flag. For example, MINI gets pulse
        // 0.038 at speed 0.58, bob 0.024, wobble 1.5 and interval 6. All the leading floats have
        // the same type, so swapping two of them still compiles and quietly changes the animation.
        profile(TntType.MINI, 0.038F, 0.58F, 0.024F, 1.5F, 6, ParticleTypes.f_123762_, ParticleTypes.f_123759_, TntAnimationProfile.ParticleMotion.SOFT, TntAnimationProfile.AnimationPattern.MINI_POP, false);
        // The last argument is true for some types, such as this one, and false for others like
        // MINI; it goes straight into the profile's `finalFuseFullBright` flag.
        profile(TntType.MEGA, 0.082F, 0.24F, 0.016F, 2.8F, 4, ParticleTypes.f_123755_, ParticleTypes.f_123747_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.MEGA_SHOCKWAVE, true);
        profile(TntType.MINING, 0.042F, 0.32F, 0.008F, 1.3F, 6, ParticleTypes.f_123783_, ParticleTypes.f_123797_, TntAnimationProfile.ParticleMotion.DOWN, TntAnimationProfile.AnimationPattern.MINING_DUST, false);
        profile(TntType.TUNNEL, 0.044F, 0.34F, 0.008F, 1.8F, 5, ParticleTypes.f_123777_, ParticleTypes.f_123797_, TntAnimationProfile.ParticleMotion.FORWARD, TntAnimationProfile.AnimationPattern.TUNNEL_TRAIL, false);
        profile(TntType.QUARRY, 0.046F, 0.25F, 0.006F, 1.1F, 6, ParticleTypes.f_123796_, ParticleTypes.f_123783_, TntAnimationProfile.ParticleMotion.DOWN, TntAnimationProfile.AnimationPattern.QUARRY_COLUMN, false);
        profile(TntType.FIRE, 0.050F, 0.46F, 0.020F, 2.0F, 4, ParticleTypes.f_123744_, ParticleTypes.f_123762_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.FIRE_FLICKER, false);
        profile(TntType.ICE, 0.038F, 0.25F, 0.014F, 1.0F, 5, ParticleTypes.f_175821_, ParticleTypes.f_123796_, TntAnimationProfile.ParticleMotion.SOFT, TntAnimationProfile.AnimationPattern.ICE_MIST, false);
        profile(TntType.LIGHTNING, 0.058F, 0.62F, 0.012F, 3.1F, 3, ParticleTypes.f_175830_, ParticleTypes.f_123747_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.LIGHTNING_ARC, true);
        profile(TntType.SMOKE, 0.038F, 0.20F, 0.018F, 1.0F, 3, ParticleTypes.f_123777_, ParticleTypes.f_123783_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.SMOKE_STACK, false);
        profile(TntType.REPULSION, 0.056F, 0.40F, 0.012F, 2.0F, 4, ParticleTypes.f_123759_, ParticleTypes.f_123796_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.REPULSION_RING, false);
        profile(TntType.GRAVITY, 0.052F, 0.24F, 0.012F, 1.7F, 4, ParticleTypes.f_123789_, ParticleTypes.f_123760_, TntAnimationProfile.ParticleMotion.INWARD, TntAnimationProfile.AnimationPattern.GRAVITY_WELL, false);
        profile(TntType.CHAIN, 0.046F, 0.48F, 0.010F, 1.7F, 4, ParticleTypes.f_123797_, ParticleTypes.f_123808_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.CHAIN_SPARKS, false);
        // The interval values in the table run from 2 to 6, and NUKE is one of the rows using the
        // smallest.
        profile(TntType.NUKE, 0.105F, 0.18F, 0.008F, 2.2F, 2, ParticleTypes.f_123783_, ParticleTypes.f_123755_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.NUKE_WARNING, true);
        profile(TntType.BLACK_HOLE, 0.086F, 0.23F, 0.012F, 2.8F, 2, ParticleTypes.f_123789_, ParticleTypes.f_123771_, TntAnimationProfile.ParticleMotion.INWARD, TntAnimationProfile.AnimationPattern.BLACK_HOLE_SPIRAL, false);
        profile(TntType.METEOR, 0.074F, 0.34F, 0.014F, 2.4F, 3, ParticleTypes.f_123744_, ParticleTypes.f_123783_, TntAnimationProfile.ParticleMotion.DOWN, TntAnimationProfile.AnimationPattern.METEOR_DESCENT, false);
        profile(TntType.VOLCANO, 0.080F, 0.32F, 0.016F, 2.6F, 3, ParticleTypes.f_123744_, ParticleTypes.f_123756_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.VOLCANO_VENT, false);
        profile(TntType.EARTHQUAKE, 0.068F, 0.30F, 0.004F, 4.2F, 4, ParticleTypes.f_123796_, ParticleTypes.f_123783_, TntAnimationProfile.ParticleMotion.DOWN, TntAnimationProfile.AnimationPattern.EARTHQUAKE_CRACK, false);
        profile(TntType.VOID, 0.072F, 0.25F, 0.014F, 2.0F, 3, ParticleTypes.f_123760_, ParticleTypes.f_123789_, TntAnimationProfile.ParticleMotion.INWARD, TntAnimationProfile.AnimationPattern.VOID_RIFT, false);
        profile(TntType.CLUSTER, 0.058F, 0.54F, 0.016F, 2.2F, 3, ParticleTypes.f_123797_, ParticleTypes.f_123759_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.CLUSTER_SPARKS, false);
        profile(TntType.DRILL, 0.048F, 0.36F, 0.006F, 1.6F, 4, ParticleTypes.f_123783_, ParticleTypes.f_123797_, TntAnimationProfile.ParticleMotion.DOWN, TntAnimationProfile.AnimationPattern.DRILL_COLUMN, false);
        profile(TntType.TSUNAMI, 0.056F, 0.36F, 0.018F, 1.5F, 4, ParticleTypes.f_123769_, ParticleTypes.f_123795_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.TSUNAMI_RIPPLE, false);
        profile(TntType.TORNADO, 0.050F, 0.48F, 0.032F, 3.4F, 3, ParticleTypes.f_123796_, ParticleTypes.f_123759_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.TORNADO_SPIRAL, false);
        profile(TntType.LASER, 0.068F, 0.72F, 0.006F, 2.4F, 2, ParticleTypes.f_175830_, ParticleTypes.f_123810_, TntAnimationProfile.ParticleMotion.FORWARD, TntAnimationProfile.AnimationPattern.LASER_CHARGE, true);
        profile(TntType.ACID, 0.052F, 0.42F, 0.022F, 1.4F, 4, ParticleTypes.f_123771_, ParticleTypes.f_123795_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.ACID_BUBBLES, false);
        profile(TntType.CRYSTAL, 0.062F, 0.50F, 0.016F, 2.0F, 3, ParticleTypes.f_123810_, ParticleTypes.f_123808_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.CRYSTAL_SHARDS, true);
        profile(TntType.SONIC, 0.060F, 0.66F, 0.012F, 2.8F, 3, ParticleTypes.f_123758_, ParticleTypes.f_123796_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.SONIC_WAVES, false);
        profile(TntType.TIME_WARP, 0.070F, 0.28F, 0.020F, 2.4F, 3, ParticleTypes.f_123760_, ParticleTypes.f_123789_, TntAnimationProfile.ParticleMotion.INWARD, TntAnimationProfile.AnimationPattern.TIME_WARP_SPIRAL, false);
        profile(TntType.PLASMA, 0.072F, 0.74F, 0.016F, 2.6F, 2, ParticleTypes.f_175830_, ParticleTypes.f_123810_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.PLASMA_CORE, true);
        profile(TntType.SANDSTORM, 0.050F, 0.52F, 0.024F, 3.2F, 3, ParticleTypes.f_123796_, ParticleTypes.f_123783_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.SANDSTORM_SPIRAL, false);
        profile(TntType.MAGNETIC, 0.060F, 0.58F, 0.010F, 2.2F, 3, ParticleTypes.f_175830_, ParticleTypes.f_123797_, TntAnimationProfile.ParticleMotion.INWARD, TntAnimationProfile.AnimationPattern.MAGNETIC_POLES, true);
        profile(TntType.SOLAR, 0.082F, 0.50F, 0.018F, 2.1F, 3, ParticleTypes.f_123744_, ParticleTypes.f_123747_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.SOLAR_FLARE, true);
        // LUNAR's bob amount of 0.040 is the largest in the table, while its wobble of 1.2 stays
        // near the low end.
        profile(TntType.LUNAR, 0.040F, 0.22F, 0.040F, 1.2F, 4, ParticleTypes.f_123810_, ParticleTypes.f_123789_, TntAnimationProfile.ParticleMotion.SOFT, TntAnimationProfile.AnimationPattern.LUNAR_FLOAT, false);
        profile(TntType.NECRO, 0.056F, 0.34F, 0.018F, 2.0F, 4, ParticleTypes.f_123746_, ParticleTypes.f_123745_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.NECRO_SOUL, false);
        profile(TntType.SLIME, 0.086F, 0.62F, 0.020F, 3.8F, 3, ParticleTypes.f_123753_, ParticleTypes.f_123759_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.SLIME_SQUISH, false);
        profile(TntType.RAILGUN, 0.062F, 0.86F, 0.006F, 2.7F, 2, ParticleTypes.f_175830_, ParticleTypes.f_235902_, TntAnimationProfile.ParticleMotion.FORWARD, TntAnimationProfile.AnimationPattern.RAILGUN_COIL, true);
        profile(TntType.PORTAL, 0.066F, 0.38F, 0.022F, 2.8F, 3, ParticleTypes.f_123760_, ParticleTypes.f_123789_, TntAnimationProfile.ParticleMotion.INWARD, TntAnimationProfile.AnimationPattern.PORTAL_SWIRL, false);
        profile(TntType.SUPERNOVA, 0.108F, 0.42F, 0.020F, 2.6F, 2, ParticleTypes.f_123744_, ParticleTypes.f_123747_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.SUPERNOVA_STAR, true);
        profile(TntType.SINGULARITY, 0.092F, 0.30F, 0.014F, 3.6F, 2, ParticleTypes.f_123789_, ParticleTypes.f_123746_, TntAnimationProfile.ParticleMotion.INWARD, TntAnimationProfile.AnimationPattern.SINGULARITY_COLLAPSE, false);
        profile(TntType.CHRONO_RIFT, 0.074F, 0.28F, 0.026F, 2.9F, 3, ParticleTypes.f_123760_, ParticleTypes.f_123808_, TntAnimationProfile.ParticleMotion.INWARD, TntAnimationProfile.AnimationPattern.CHRONO_RIFT_CLOCK, false);
        profile(TntType.QUANTUM, 0.058F, 0.95F, 0.018F, 4.2F, 2, ParticleTypes.f_175830_, ParticleTypes.f_123810_, TntAnimationProfile.ParticleMotion.SOFT, TntAnimationProfile.AnimationPattern.QUANTUM_JITTER, true);
        profile(TntType.STORM_GOD, 0.090F, 0.70F, 0.018F, 3.4F, 2, ParticleTypes.f_175830_, ParticleTypes.f_123796_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.STORM_GOD_CHARGE, true);
        profile(TntType.DRAGON_BREATH, 0.062F, 0.44F, 0.024F, 2.1F, 3, ParticleTypes.f_123799_, ParticleTypes.f_123760_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.DRAGON_BREATH_MIST, false);
        profile(TntType.HELLFIRE, 0.088F, 0.54F, 0.018F, 2.7F, 3, ParticleTypes.f_123745_, ParticleTypes.f_123755_, TntAnimationProfile.ParticleMotion.UP, TntAnimationProfile.AnimationPattern.HELLFIRE_PULSE, true);
        profile(TntType.FROST_NOVA, 0.066F, 0.36F, 0.018F, 1.5F, 3, ParticleTypes.f_175821_, ParticleTypes.f_123810_, TntAnimationProfile.ParticleMotion.OUTWARD, TntAnimationProfile.AnimationPattern.FROST_NOVA_CRYSTAL, false);
        // If the same type were listed twice, the later row would replace the earlier one, because
        // `put` overwrites and nothing checks for duplicates.
        profile(TntType.REALITY_BREAKER, 0.096F, 0.82F, 0.026F, 5.4F, 2, ParticleTypes.f_123760_, ParticleTypes.f_175830_, TntAnimationProfile.ParticleMotion.SOFT, TntAnimationProfile.AnimationPattern.REALITY_BREAKER_GLITCH, true);
    }

    /**
     * Private and empty because the class only offers static lookups and is never instantiated.
     */
    private TntAnimationProfiles() {
    }

    /**
     * Returns the profile object built in the static block, the same instance on every call for a
     * given type. It returns null when the type has no row or the argument is null, because
     * `EnumMap.get` does not throw for a missing or null key. The JVM finishes class
     * initialization before any static method runs, so a caller always sees the full table.
     */
    public static TntAnimationProfile get(TntType type) {
        return PROFILES.get(type);
    }

    /**
     * Takes everything except the two shared doubles, so each row only spells out what differs
     * between types.
     */
    private static void profile(
            TntType type,
            float pulseAmount,
            float pulseSpeed,
            float bobAmount,
            float wobbleAmount,
            int particleInterval,
            ParticleOptions primary,
            ParticleOptions secondary,
            TntAnimationProfile.ParticleMotion motion,
            TntAnimationProfile.AnimationPattern pattern,
            boolean finalFuseFullBright
    ) {
        // The constructor's arguments are in a different order from this method's: the two
        // constants 0.55 and 0.035 go between the particle interval and the primary particle.
        // Every type gets these same two values, so giving one type its own value means adding a
        // parameter here and to every row.
        PROFILES.put(type, new TntAnimationProfile(pulseAmount, pulseSpeed, bobAmount, wobbleAmount, particleInterval, 0.55D, 0.035D, primary, secondary, motion, pattern, finalFuseFullBright));
    }
}
