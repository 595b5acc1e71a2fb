/*
 * Builds a fixed client-side table that maps each TNT type listed here to a TntFxProfile
 * describing its motion effect. Each profile holds a custom particle, a vanilla fallback particle,
 * a base interval and particle count, a radius, a speed, a legendary flag and up to three
 * TntFxPattern values. The static initializer fills the map once, when the class loads, through
 * overloaded profile helpers. These helpers pad any missing patterns with null and all end in a
 * single put. After that, get is only a lookup, because nothing else writes to the map.
 */
package com.quarenix.tntreforged.client.fx;

import com.quarenix.tntreforged.common.registry.ModParticles;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.RegistryObject;

/**
 * Central table of clientside TNT motion effect profiles, keyed by TNT type.
 */
public final class TntFxProfiles {
    /**
     * An EnumMap keyed on TntType, so lookups go by enum constant. It is private and written only
     * from the static block, so its contents do not change once class initialization finishes.
     */
    private static final Map<TntType, TntFxProfile> PROFILES = new EnumMap<>(TntType.class);

    static {
        // Small utility and resource TNTs.
        profile(TntType.MINI, ModParticles.HELLFIRE_EMBER, ParticleTypes.f_123744_, 6, 2, 0.55, 0.055, false,
                TntFxPattern.COSMIC_PULSE);
        // Arguments are positional; for MEGA they are: custom particle SUPERNOVA_FLARE, then the
        // fallback, baseInterval 5, baseParticles 3, radius 0.78, speed 0.070, legendary false,
        // primary EXPANDING_RING and secondary COSMIC_PULSE. With two patterns, the row goes
        // through the two-pattern overload, so tertiary is stored as null.
        profile(TntType.MEGA, ModParticles.SUPERNOVA_FLARE, ParticleTypes.f_123744_, 5, 3, 0.78, 0.070, false,
                TntFxPattern.EXPANDING_RING, TntFxPattern.COSMIC_PULSE);
        // A row with one pattern, such as MINING with GRAVITY_PULL, uses the one-pattern overload,
        // so both secondary and tertiary end up null in the stored profile.
        profile(TntType.MINING, ModParticles.SAND_GRAIN, ParticleTypes.f_123797_, 7, 2, 0.48, 0.050, false,
                TntFxPattern.GRAVITY_PULL);
        profile(TntType.TUNNEL, ModParticles.SAND_GRAIN, ParticleTypes.f_123777_, 6, 2, 0.52, 0.065, false,
                TntFxPattern.LASER_CHARGE);
        profile(TntType.QUARRY, ModParticles.SAND_GRAIN, ParticleTypes.f_123783_, 7, 2, 0.65, 0.045, false,
                TntFxPattern.EXPANDING_RING);

        // Basic environmental effects.
        profile(TntType.FIRE, ModParticles.HELLFIRE_EMBER, ParticleTypes.f_123744_, 5, 3, 0.62, 0.065, false,
                TntFxPattern.FIRE_EMBER_AURA);
        profile(TntType.ICE, ModParticles.FROST_CRYSTAL, ParticleTypes.f_175821_, 5, 3, 0.60, 0.045, false,
                TntFxPattern.FROST_AURA);
        profile(TntType.LIGHTNING, ModParticles.STORM_ARC, ParticleTypes.f_175830_, 4, 3, 0.65, 0.090,
                false, TntFxPattern.ELECTRIC_CHARGE);
        profile(TntType.SMOKE, ModParticles.DRAGON_WISP, ParticleTypes.f_123777_, 8, 2, 0.58, 0.035, false,
                TntFxPattern.SPIRAL_COLUMN);
        profile(TntType.REPULSION, ModParticles.QUANTUM_SPARK, ParticleTypes.f_123759_, 5, 3, 0.72, 0.095,
                false, TntFxPattern.EXPANDING_RING);
        // GRAVITY and BLACK_HOLE share the same custom and fallback particles and the same
        // patterns in different order. Their profiles differ in interval, count, radius, speed and
        // the legendary flag (false here, true there).
        profile(TntType.GRAVITY, ModParticles.SINGULARITY_SPARK, ParticleTypes.f_123789_, 5, 3, 0.72,
                0.080, false, TntFxPattern.INWARD_COLLAPSE, TntFxPattern.GRAVITY_PULL);
        profile(TntType.CHAIN, ModParticles.HELLFIRE_EMBER, ParticleTypes.f_123808_, 5, 3, 0.56, 0.085, false,
                TntFxPattern.ENERGY_ORBIT);

        // Major explosions and specialist detonations.
        profile(TntType.NUKE, ModParticles.SUPERNOVA_FLARE, ParticleTypes.f_123747_, 4, 3, 0.86, 0.070, true,
                TntFxPattern.COSMIC_PULSE, TntFxPattern.EXPANDING_RING);
        // The legendary argument is true only in the rows for NUKE, BLACK_HOLE, SUPERNOVA,
        // SINGULARITY, CHRONO_RIFT, STORM_GOD and REALITY_BREAKER. Every other row passes false,
        // including QUANTUM in the last group.
        profile(TntType.BLACK_HOLE, ModParticles.SINGULARITY_SPARK, ParticleTypes.f_123789_, 4, 3, 0.78,
                0.100, true, TntFxPattern.INWARD_COLLAPSE, TntFxPattern.GRAVITY_PULL);
        profile(TntType.METEOR, ModParticles.HELLFIRE_EMBER, ParticleTypes.f_123744_, 5, 3, 0.66, 0.075, false,
                TntFxPattern.FIRE_EMBER_AURA, TntFxPattern.LASER_CHARGE);
        profile(TntType.VOLCANO, ModParticles.HELLFIRE_EMBER, ParticleTypes.f_123756_, 5, 3, 0.70, 0.075, false,
                TntFxPattern.FIRE_EMBER_AURA, TntFxPattern.SPIRAL_COLUMN);
        profile(TntType.EARTHQUAKE, ModParticles.SAND_GRAIN, ParticleTypes.f_123783_, 6, 3, 0.74, 0.055, false,
                TntFxPattern.EXPANDING_RING);
        profile(TntType.VOID, ModParticles.PORTAL_RUNE, ParticleTypes.f_123760_, 5, 3, 0.72, 0.085, false,
                TntFxPattern.INWARD_COLLAPSE, TntFxPattern.PORTAL_RING);
        profile(TntType.CLUSTER, ModParticles.QUANTUM_SPARK, ParticleTypes.f_123797_, 4, 3, 0.62, 0.110, false,
                TntFxPattern.ENERGY_ORBIT, TntFxPattern.COSMIC_PULSE);
        profile(TntType.DRILL, ModParticles.MAGNETIC_SPARK, ParticleTypes.f_123797_, 5, 2, 0.54, 0.080, false,
                TntFxPattern.SPIRAL_COLUMN, TntFxPattern.GRAVITY_PULL);
        profile(TntType.TSUNAMI, ModParticles.QUANTUM_SPARK, ParticleTypes.f_123769_, 5, 3, 0.72, 0.070, false,
                TntFxPattern.WATER_RIPPLE);
        profile(TntType.TORNADO, ModParticles.SAND_GRAIN, ParticleTypes.f_123796_, 4, 3, 0.72, 0.085, false,
                TntFxPattern.SPIRAL_COLUMN, TntFxPattern.SAND_SWIRL);
        profile(TntType.LASER, ModParticles.PLASMA_ARC, ParticleTypes.f_175830_, 4, 3, 0.66, 0.110,
                false, TntFxPattern.LASER_CHARGE);
        profile(TntType.ACID, ModParticles.SLIME_SPLASH, ParticleTypes.f_123771_, 5, 3, 0.62, 0.055, false,
                TntFxPattern.SLIME_BOUNCE);
        profile(TntType.CRYSTAL, ModParticles.FROST_CRYSTAL, ParticleTypes.f_123810_, 4, 3, 0.66, 0.080, false,
                TntFxPattern.ENERGY_ORBIT, TntFxPattern.FROST_AURA);
        profile(TntType.SONIC, ModParticles.QUANTUM_SPARK, ParticleTypes.f_123758_, 5, 3, 0.76, 0.090,
                false, TntFxPattern.EXPANDING_RING);
        profile(TntType.TIME_WARP, ModParticles.CHRONO_RIFT, ParticleTypes.f_123789_, 4, 3, 0.70,
                0.080, false, TntFxPattern.PORTAL_RING, TntFxPattern.INWARD_COLLAPSE);

        // More ambitious effects.
        profile(TntType.PLASMA, ModParticles.PLASMA_ARC, ParticleTypes.f_175830_, 3, 4, 0.70, 0.115,
                false, TntFxPattern.ENERGY_ORBIT, TntFxPattern.COSMIC_PULSE);
        profile(TntType.SANDSTORM, ModParticles.SAND_GRAIN, ParticleTypes.f_123796_, 4, 4, 0.75, 0.085, false,
                TntFxPattern.SAND_SWIRL, TntFxPattern.SPIRAL_COLUMN);
        profile(TntType.MAGNETIC, ModParticles.MAGNETIC_SPARK, ParticleTypes.f_175830_, 4, 4, 0.70,
                0.105, false, TntFxPattern.ENERGY_ORBIT, TntFxPattern.GRAVITY_PULL);
        profile(TntType.SOLAR, ModParticles.SUPERNOVA_FLARE, ParticleTypes.f_123744_, 4, 4, 0.72, 0.095, false,
                TntFxPattern.COSMIC_PULSE, TntFxPattern.EXPANDING_RING);
        profile(TntType.LUNAR, ModParticles.FROST_CRYSTAL, ParticleTypes.f_123810_, 5, 3, 0.68, 0.048, false,
                TntFxPattern.FROST_AURA, TntFxPattern.ENERGY_ORBIT);
        profile(TntType.NECRO, ModParticles.DRAGON_WISP, ParticleTypes.f_123746_, 5, 3, 0.66, 0.055, false,
                TntFxPattern.SPIRAL_COLUMN, TntFxPattern.INWARD_COLLAPSE);
        profile(TntType.SLIME, ModParticles.SLIME_SPLASH, ParticleTypes.f_123753_, 4, 4, 0.64, 0.090,
                false, TntFxPattern.SLIME_BOUNCE);
        profile(TntType.RAILGUN, ModParticles.PLASMA_ARC, ParticleTypes.f_175830_, 3, 4, 0.64, 0.130,
                false, TntFxPattern.LASER_CHARGE, TntFxPattern.ELECTRIC_CHARGE);
        profile(TntType.PORTAL, ModParticles.PORTAL_RUNE, ParticleTypes.f_123760_, 4, 4, 0.72, 0.085, false,
                TntFxPattern.PORTAL_RING, TntFxPattern.INWARD_COLLAPSE);

        // Legendary spectacles.
        profile(TntType.SUPERNOVA, ModParticles.SUPERNOVA_FLARE, ParticleTypes.f_123744_, 2, 5, 0.88, 0.120,
                true, TntFxPattern.COSMIC_PULSE, TntFxPattern.EXPANDING_RING, TntFxPattern.ENERGY_ORBIT);
        // SINGULARITY is one of the rows with three patterns, so it calls the three-pattern
        // overload directly. It also has the lowest base interval (2) together with the highest
        // base count (5) used in the table.
        profile(TntType.SINGULARITY, ModParticles.SINGULARITY_SPARK, ParticleTypes.f_123789_, 2, 5, 0.82,
                0.130, true, TntFxPattern.INWARD_COLLAPSE, TntFxPattern.GRAVITY_PULL,
                TntFxPattern.PORTAL_RING);
        profile(TntType.CHRONO_RIFT, ModParticles.CHRONO_RIFT, ParticleTypes.f_123789_, 3, 5, 0.78, 0.100,
                true, TntFxPattern.PORTAL_RING, TntFxPattern.GLITCH_JITTER, TntFxPattern.COSMIC_PULSE);
        // The same RegistryObject, here QUANTUM_SPARK, is passed to several rows. Each profile
        // holds that reference rather than a resolved particle type.
        profile(TntType.QUANTUM, ModParticles.QUANTUM_SPARK, ParticleTypes.f_123810_, 2, 5, 0.72, 0.140,
                false, TntFxPattern.GLITCH_JITTER, TntFxPattern.ENERGY_ORBIT);
        profile(TntType.STORM_GOD, ModParticles.STORM_ARC, ParticleTypes.f_175830_, 2, 5, 0.82,
                0.140, true, TntFxPattern.ELECTRIC_CHARGE, TntFxPattern.EXPANDING_RING);
        profile(TntType.DRAGON_BREATH, ModParticles.DRAGON_WISP, ParticleTypes.f_123799_, 3, 5, 0.78,
                0.075, false, TntFxPattern.SPIRAL_COLUMN, TntFxPattern.PORTAL_RING);
        profile(TntType.HELLFIRE, ModParticles.HELLFIRE_EMBER, ParticleTypes.f_123745_, 3, 5, 0.78,
                0.095, false, TntFxPattern.FIRE_EMBER_AURA, TntFxPattern.COSMIC_PULSE);
        profile(TntType.FROST_NOVA, ModParticles.FROST_CRYSTAL, ParticleTypes.f_175821_, 3, 5, 0.80,
                0.070, false, TntFxPattern.FROST_AURA, TntFxPattern.EXPANDING_RING);
        profile(TntType.REALITY_BREAKER, ModParticles.REALITY_SHARD, ParticleTypes.f_123760_, 2, 5, 0.84,
                0.145, true, TntFxPattern.GLITCH_JITTER, TntFxPattern.PORTAL_RING,
                TntFxPattern.COSMIC_PULSE);
    }

    /**
     * The constructor is private and no instance is ever made, so the class is used only through
     * the static get.
     */
    private TntFxProfiles() {
    }

    /**
     * Returns null for any TntType that has no row above, and also for a null argument, because
     * EnumMap.get returns null in that case instead of throwing. Callers need a null check before
     * using the profile.
     */
    public static TntFxProfile get(TntType type) {
        return PROFILES.get(type);
    }

    /**
     * The one-pattern form forwards with secondary and tertiary set to null. This way every row
     * ends up in the three-pattern overload.
     */
    private static void profile(TntType type, RegistryObject<SimpleParticleType> customParticle,
                                ParticleOptions fallbackParticle, int baseInterval, int baseParticles,
                                double radius, double speed, boolean legendary, TntFxPattern primary) {
        profile(type, customParticle, fallbackParticle, baseInterval, baseParticles, radius, speed, legendary,
                primary, null, null);
    }

    /**
     * The two-pattern form forwards with tertiary set to null.
     */
    private static void profile(TntType type, RegistryObject<SimpleParticleType> customParticle,
                                ParticleOptions fallbackParticle, int baseInterval, int baseParticles,
                                double radius, double speed, boolean legendary, TntFxPattern primary,
                                TntFxPattern secondary) {
        profile(type, customParticle, fallbackParticle, baseInterval, baseParticles, radius, speed, legendary,
                primary, secondary, null);
    }

    /**
     * This three-pattern overload is the only method that writes to PROFILES.
     */
    private static void profile(TntType type, RegistryObject<SimpleParticleType> customParticle,
                                ParticleOptions fallbackParticle, int baseInterval, int baseParticles,
                                double radius, double speed, boolean legendary, TntFxPattern primary,
                                TntFxPattern secondary, TntFxPattern tertiary) {
        // put replaces any earlier entry for the same type, so listing a type twice would silently
        // keep the later row. Each type appears once in the table above. The arguments go into the
        // TntFxProfile constructor unchanged and in the same order.
        PROFILES.put(type, new TntFxProfile(customParticle, fallbackParticle, baseInterval, baseParticles,
                radius, speed, legendary, primary, secondary, tertiary));
    }
}
