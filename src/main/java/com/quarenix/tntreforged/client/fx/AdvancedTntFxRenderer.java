/*
 * Spawns animated particle effects around primed custom TNT on the client, once per game tick at
 * most and only every few ticks per entity. render first checks the config switch, the TNT type's
 * profile and a shared per-tick budget. It then throttles each entity with the static
 * LAST_PARTICLE_TICKS map, sizes the particle count from the profile and config, and spawns up to
 * three patterns. spawnPattern places each particle with offsetFor and moves it with motionFor.
 * All three static fields are shared by every TNT, so each call affects the next.
 */
package com.quarenix.tntreforged.client.fx;

import com.quarenix.tntreforged.config.TntReforgedClientConfig;
import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class AdvancedTntFxRenderer {
    /**
     * Keys are entity m_19879_ values and values are the f_19797_ tick of the last emission; an
     * absent key reads as -1, so a new entity can always emit.
     */
    private static final Map<Integer, Integer> LAST_PARTICLE_TICKS = new HashMap<>();
    /**
     * Starts at Long.MIN_VALUE so the first call always sees a new tick and resets the counter.
     */
    private static long lastGameTime = Long.MIN_VALUE;
    private static int animatedThisTick;

    private AdvancedTntFxRenderer() {}

    public static void render(CustomTntEntity entity, float partialTick) {
        if (!TntReforgedClientConfig.ENABLE_ADVANCED_PRIMED_FX.get()) return;
        TntFxProfile profile = TntFxProfiles.get(entity.getTntType());
        if (profile == null || !withinBudget(entity)) return;

        // withinBudget runs before this throttle, so a TNT that skips its turn still uses up a
        // budget slot for the tick.
        int interval = interval(entity, profile);
        int lastTick = LAST_PARTICLE_TICKS.getOrDefault(entity.m_19879_(), -1);
        // render can run several times per tick, so the stored tick stops repeats, and the modulo
        // keeps only every interval-th tick.
        if (entity.f_19797_ == lastTick || entity.f_19797_ % interval != 0) return;
        LAST_PARTICLE_TICKS.put(entity.m_19879_(), entity.f_19797_);
        pruneCache();

        int maxParticles = TntReforgedClientConfig.MAX_FX_PARTICLES_PER_TNT.get();
        // For example, baseParticles 3 at density 1.5 gives round(4.5) = 5, and never less than 1.
        int requested = Math.max(1, (int) Math.round(profile.baseParticles() * TntReforgedClientConfig.FX_PARTICLE_DENSITY.get()));
        if (profile.legendary() && TntReforgedClientConfig.LEGENDARY_FX_BOOST.get() && entity.getFuse() <= 45) requested += 2;
        if (entity.getFuse() <= 20) requested++;
        // With a legendary boost (+2) and fuse 20 or less (+1), the 5 becomes 8, which a cap of 6
        // cuts to 6.
        int count = Math.min(maxParticles, requested);
        if (count <= 0) return;

        spawnPattern(entity, profile, profile.primary(), count, partialTick);
        // The extra patterns get half and a third of the count, for example 3 and 2 from 6, and
        // each needs a count above 1 or 2.
        if (profile.secondary() != null && count > 1) spawnPattern(entity, profile, profile.secondary(), Math.max(1, count / 2), partialTick);
        if (profile.tertiary() != null && count > 2) spawnPattern(entity, profile, profile.tertiary(), Math.max(1, count / 3), partialTick);
    }

    // Limits how many TNTs animate per game tick and skips those beyond the configured distance.
    private static boolean withinBudget(CustomTntEntity entity) {
        long gameTime = entity.m_9236_().m_46467_();
        // The counter is tied to world game time, not frames, so the per-tick cap holds however
        // many frames are drawn.
        if (gameTime != lastGameTime) {
            lastGameTime = gameTime;
            animatedThisTick = 0;
        }
        if (animatedThisTick >= TntReforgedClientConfig.MAX_ANIMATED_TNTS_PER_FRAME.get()) return false;

        Minecraft minecraft = Minecraft.m_91087_();
        Entity camera = minecraft.m_91288_();
        // With no camera entity the distance check is skipped and only the count limit applies.
        if (camera != null) {
            double maxDistance = TntReforgedClientConfig.FX_RENDER_DISTANCE.get();
            // The configured distance is squared and compared with the entity's m_20280_ value to
            // the camera.
            if (entity.m_20280_(camera) > maxDistance * maxDistance) return false;
        }
        animatedThisTick++;
        return true;
    }

    private static int interval(CustomTntEntity entity, TntFxProfile profile) {
        double density = Math.max(0.05D, TntReforgedClientConfig.FX_PARTICLE_DENSITY.get());
        double intensity = Math.max(0.05D, TntReforgedClientConfig.ADVANCED_FX_INTENSITY.get());
        double boost = profile.legendary() && TntReforgedClientConfig.LEGENDARY_FX_BOOST.get() && entity.getFuse() <= 45 ? 0.7D : 1.0D;
        // For example, baseInterval 4 at density and intensity 1.0 gives 4 ticks, or round(2.8) =
        // 3 with the 0.7 legendary boost, and density 0.5 gives 8. Both factors are floored at
        // 0.05, so the divisor never reaches zero.
        return Math.max(1, (int) Math.round(profile.baseInterval() / (density * intensity) * boost));
    }

    private static void spawnPattern(CustomTntEntity entity, TntFxProfile profile, TntFxPattern pattern, int count, float partialTick) {
        ParticleOptions particle = TntReforgedClientConfig.ENABLE_CUSTOM_PARTICLES.get()
                ? profile.customParticle().get()
                : profile.fallbackParticle();
        // The fractional time lets the rotation advance smoothly between ticks.
        float time = entity.f_19797_ + partialTick;
        double intensity = TntReforgedClientConfig.ADVANCED_FX_INTENSITY.get();
        double radius = profile.radius();
        // The radius widens by 16% for the last 20 fuse ticks.
        if (entity.getFuse() <= 20) radius *= 1.16D;

        for (int i = 0; i < count; i++) {
            // Particles are spaced evenly, 2π/count apart, and the whole ring turns with time at
            // the pattern's speed.
            double angle = time * patternSpeed(pattern, profile) + (Math.PI * 2.0D * i / Math.max(1, count));
            Vec3 offset = offsetFor(entity, pattern, angle, i, count, radius, time);
            Vec3 motion = motionFor(entity, pattern, offset, angle, profile.speed() * intensity);
            entity.m_9236_().m_7106_(particle,
                    entity.m_20185_() + offset.f_82479_,
                    entity.m_20186_() + 0.52D + offset.f_82480_,
                    entity.m_20189_() + offset.f_82481_,
                    motion.f_82479_, motion.f_82480_, motion.f_82481_);
        }
    }

    private static Vec3 offsetFor(CustomTntEntity entity, TntFxPattern pattern, double angle, int index, int count, double radius, float time) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // Adding the index shifts each particle's phase, so neighbours bob out of step.
        double wave = Math.sin(time * 0.17F + index);
        return switch (pattern) {
            case ENERGY_ORBIT -> new Vec3(cos * radius, 0.12D + wave * 0.18D, sin * radius);
            // The radius factor cycles every 12 ticks, from 1.25 down to 1.25 - 11/16 = 0.5625.
            case INWARD_COLLAPSE, GRAVITY_PULL -> new Vec3(cos * radius * (1.25D - (entity.f_19797_ % 12) / 16.0D), wave * 0.22D, sin * radius * (1.25D - (entity.f_19797_ % 12) / 16.0D));
            // The factor grows from 0.7 to 0.7 + 9 × 0.045 = 1.105 over each 10-tick cycle.
            case EXPANDING_RING, COSMIC_PULSE -> new Vec3(cos * radius * (0.7D + (entity.f_19797_ % 10) * 0.045D), 0.04D + wave * 0.05D, sin * radius * (0.7D + (entity.f_19797_ % 10) * 0.045D));
            // Each index climbs 0.16 and widens slightly, so higher indices form the upper turns
            // of the column.
            case SPIRAL_COLUMN, SAND_SWIRL -> new Vec3(cos * radius * (0.42D + index * 0.035D), -0.18D + index * 0.16D, sin * radius * (0.42D + index * 0.035D));
            // Each call draws fresh random values, so these positions do not follow the angle's
            // smooth rotation.
            case ELECTRIC_CHARGE -> new Vec3(cos * radius * (0.5D + entity.m_9236_().f_46441_.m_188500_() * 0.45D), entity.m_9236_().f_46441_.m_188500_() * 0.75D - 0.18D, sin * radius * (0.5D + entity.m_9236_().f_46441_.m_188500_() * 0.45D));
            case PORTAL_RING -> new Vec3(cos * radius * 0.85D, Math.sin(angle * 1.7D) * 0.24D, sin * radius * 0.85D);
            case FROST_AURA -> new Vec3(cos * radius * 0.72D, 0.02D + index * 0.06D, sin * radius * 0.72D);
            case FIRE_EMBER_AURA -> new Vec3(cos * radius * 0.55D, entity.m_9236_().f_46441_.m_188500_() * 0.75D - 0.2D, sin * radius * 0.55D);
            case GLITCH_JITTER -> new Vec3((entity.m_9236_().f_46441_.m_188500_() - 0.5D) * radius * 1.7D, entity.m_9236_().f_46441_.m_188500_() * 0.8D - 0.2D, (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * radius * 1.7D);
            case WATER_RIPPLE -> new Vec3(cos * radius * (0.92D + index * 0.035D), -0.08D + wave * 0.025D, sin * radius * (0.92D + index * 0.035D));
            case SLIME_BOUNCE -> new Vec3(cos * radius * 0.55D, Math.abs(wave) * 0.42D - 0.16D, sin * radius * 0.55D);
            case LASER_CHARGE -> {
                // Particles line up along the tunnel direction, 0.42 out and then 0.18 apart, and
                // sway sideways and vertically with the angle.
                Direction direction = entity.getTunnelDirection();
                Vec3 forward = Vec3.m_82528_(direction.m_122436_());
                Vec3 right = Vec3.m_82528_(direction.m_122427_().m_122436_());
                yield forward.m_82490_(0.42D + index * 0.18D).m_82549_(right.m_82490_(Math.sin(angle) * 0.24D)).m_82520_(0.0D, 0.02D + Math.cos(angle) * 0.14D, 0.0D);
            }
        };
    }

    private static Vec3 motionFor(CustomTntEntity entity, TntFxPattern pattern, Vec3 offset, double angle, double speed) {
        // A near-zero offset falls back to a unit horizontal vector at the particle's angle, so
        // the direction used below is always defined.
        Vec3 safeOffset = offset.m_82556_() < 0.00001D ? new Vec3(Math.cos(angle), 0.0D, Math.sin(angle)) : offset.m_82541_();
        return switch (pattern) {
            // (-z, y, x) is at right angles to the horizontal offset, so these particles move
            // along the ring with a slight rise.
            case ENERGY_ORBIT, SPIRAL_COLUMN, SAND_SWIRL, PORTAL_RING -> new Vec3(-safeOffset.f_82481_, 0.018D, safeOffset.f_82479_).m_82490_(speed);
            // A negative scale points motion back toward the centre, and the positive case below
            // pushes it outward.
            case INWARD_COLLAPSE, GRAVITY_PULL -> safeOffset.m_82490_(-speed);
            case EXPANDING_RING, COSMIC_PULSE, WATER_RIPPLE, SLIME_BOUNCE -> safeOffset.m_82490_(speed);
            case ELECTRIC_CHARGE, GLITCH_JITTER -> new Vec3((entity.m_9236_().f_46441_.m_188500_() - 0.5D) * speed * 2.0D, (entity.m_9236_().f_46441_.m_188500_() - 0.35D) * speed, (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * speed * 2.0D);
            case FROST_AURA -> safeOffset.m_82490_(speed * 0.45D).m_82520_(0.0D, -0.005D, 0.0D);
            // Embers drift out slowly and rise at 80% of the speed.
            case FIRE_EMBER_AURA -> safeOffset.m_82490_(speed * 0.36D).m_82520_(0.0D, speed * 0.8D, 0.0D);
            case LASER_CHARGE -> {
                Direction direction = entity.getTunnelDirection();
                yield Vec3.m_82528_(direction.m_122436_()).m_82541_().m_82490_(speed * 1.6D);
            }
        };
    }

    private static double patternSpeed(TntFxPattern pattern, TntFxProfile profile) {
        // base is the angular speed in radians per tick, and 4 × speed gives a visible spin.
        double base = profile.speed() * 4.0D;
        return switch (pattern) {
            // The negative speed reverses the ring's spin for the collapsing patterns.
            case INWARD_COLLAPSE, GRAVITY_PULL -> -base;
            case SPIRAL_COLUMN, SAND_SWIRL, PORTAL_RING -> base * 1.2D;
            case ELECTRIC_CHARGE, GLITCH_JITTER -> base * 1.6D;
            default -> base;
        };
    }

    // Once the cache exceeds 512 entries, drop entries until 384 remain.
    private static void pruneCache() {
        // Pruning starts only once the map holds more than 512 entries.
        if (LAST_PARTICLE_TICKS.size() <= 512) return;
        Iterator<Integer> iterator = LAST_PARTICLE_TICKS.keySet().iterator();
        // HashMap iteration order is not insertion order, so the removed entries are arbitrary
        // rather than the oldest. A removed entity reads -1 again on its next call.
        while (LAST_PARTICLE_TICKS.size() > 384 && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
