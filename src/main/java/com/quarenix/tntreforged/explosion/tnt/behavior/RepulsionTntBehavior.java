/*
 * Detonates a knockback-focused TNT with a small damage-only blast, queued destruction of a sphere
 * about half the configured radius, and three outward push waves of falling strength. The first
 * wave runs at once. ExplosionQueueManager schedules two more at 8 and 16 ticks, and each of these
 * also sends a pulse visual and a sound. pushWave derives each entity's push from its distance to
 * the center, adds a vertical lift and caps the length at MAX_PUSH.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class RepulsionTntBehavior extends AbstractTntBehavior {

    /**
     * Spacing between follow-up waves; wave n runs n times this many ticks after detonation.
     */
    private static final int WAVE_DELAY_TICKS = 8;
    /**
     * Upper bound on the push vector's length, checked after the lift is added.
     */
    private static final double MAX_PUSH = 6.0D;

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.REPULSION_RADIUS.get();
        damageOnlyExplosion(context, 3.8F);
        // The 2.0 floor keeps a hole for small radii: radius 10 gives 5.2, while radius 3 gives
        // 2.0. The predicate accepts every state.
        queueDestruction(
                context,
                ExplosionShapeHelper.sphere(context.origin(), Math.max(2.0D, radius * 0.52D)),
                state -> true
        );

        pushWave(context, radius, 8.5D, 1.1D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 4, 1.2D, 0.0D);

        for (int wave = 1; wave <= 2; wave++) {
            // Effectively final copy of the loop variable so the lambda can capture it.
            int w = wave;
            ExplosionQueueManager.schedule(context.level(), wave * WAVE_DELAY_TICKS, level -> {
                // The captured detonation context is reused when the wave runs, and the wave is
                // skipped if level.m_46749_ is false for the origin at that time.
                if (!level.m_46749_(context.origin())) {
                    return;
                }
                // Wave 1 peaks at 4.6 with lift 0.55, wave 2 at 2.6 with lift 0.275. The pulse
                // radius grows from 0.85 to 1.0 times the radius.
                pushWave(context, radius, w == 1 ? 4.6D : 2.6D, 0.55D / w);
                TntCinematicFxDispatcher.dispatchPulse(
                        level,
                        TntType.REPULSION,
                        context.center(),
                        (float) (radius * (0.7D + 0.15D * w)),
                        25
                );
                sound(level, context.origin(), 2.4F, 1.3F + 0.15F * w);
            });
        }
    }

    private void pushWave(ExplosionContext context, double radius, double peakStrength, double lift) {
        List<Entity> entities = context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_);
        for (Entity entity : entities) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            Vec3 delta = entity.m_20182_().m_82546_(context.center());
            double distance = Math.max(delta.m_82553_(), 0.10D);
            // Linear falloff plus a 0.60 floor: with radius 10 and peak 8.5, an entity 4 away gets
            // 0.6 * 8.5 + 0.6 = 5.7, and anything at or past the radius gets 0.60.
            double strength = (1.0D - Math.min(distance / radius, 1.0D)) * peakStrength + 0.60D;
            Vec3 push = delta.m_82541_().m_82490_(strength).m_82520_(0.0D, lift, 0.0D);
            // The cap shortens the whole vector and keeps its direction, so a capped push also
            // loses part of its lift.
            if (push.m_82553_() > MAX_PUSH) {
                push = push.m_82541_().m_82490_(MAX_PUSH);
            }
            TntEntityEffects.applyKnockback(entity, push, context.type());
        }
    }
}
