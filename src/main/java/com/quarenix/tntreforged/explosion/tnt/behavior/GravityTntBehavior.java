/*
 * Pulls entities toward the center throughout the fuse, more strongly in the last 40 ticks.
 * Detonation does a crushing pull, then four more pulls 5 ticks apart. At tick 24 comes a collapse
 * that blasts again, carves a crater and a downward cylinder, and slams entities down. Every pull
 * goes through pullEntities, which builds a distance-scaled vector toward the center capped at
 * MAX_PULL and crushes only when given positive damage. Each scheduled task first checks m_46749_
 * on the origin and silently skips if it fails.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class GravityTntBehavior extends AbstractTntBehavior {
    private static final int COLLAPSE_PULSES = 4;
    private static final int PULSE_INTERVAL_TICKS = 5;
    private static final double MAX_PULL = 4.0D;

    @Override
    public void onFuseTick(ExplosionContext context) {
        int fuse = context.entity().getFuse();
        if (context.entity().f_19797_ % 2 == 0) {
            // Fuse pulls run every second tick, at strength 0.13 until 40 or fewer ticks remain
            // and 0.36 after that. A crush damage of 0 keeps these pulls harmless.
            double strength = fuse <= 40 ? 0.36D : 0.13D;
            pullEntities(context, TntReforgedConfig.GRAVITY_RADIUS.get(), strength, 0.0F);
        }
        if (fuse <= 40 && context.entity().f_19797_ % 10 == 0) {
            particles(context.level(), ParticleTypes.f_123789_, context.origin(), 42, 2.4D, 0.10D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.GRAVITY_RADIUS.get();
        damageOnlyExplosion(context, 4.5F);
        pullEntities(context, radius, 2.2D, 7.0F);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 3, 1.0D, 0.0D);

        for (int pulse = 1; pulse <= COLLAPSE_PULSES; pulse++) {
            // Pulses land at ticks 5, 10, 15 and 20, all before the collapse at tick 24. Each
            // repeats the detonation pull, crush damage included.
            ExplosionQueueManager.schedule(context.level(), pulse * PULSE_INTERVAL_TICKS, level -> {
                if (!level.m_46749_(context.origin())) {
                    return;
                }
                pullEntities(context, radius, 2.2D, 7.0F);
            });
        }

        ExplosionQueueManager.schedule(context.level(), 24, level -> {
            if (!level.m_46749_(context.origin())) {
                return;
            }

            damageOnlyExplosion(context, 8.0F);
            // The crater radius never drops below 3, and the two carves are capped at 34,000 and
            // 8,000 positions. Example: with radius 20 the crater radius is 11, and the cylinder
            // arguments become 2 and 7 after truncation to int.
            queueDestruction(context, ExplosionShapeHelper.crater(context.origin(), Math.max(3.0D, radius * 0.55D), 0.55D, 34_000), state -> true, false, 34_000);
            queueDestruction(context, ExplosionShapeHelper.cylinderDown(context.origin(), (int) Math.max(2.0D, radius * 0.14D), 0, (int) Math.max(6.0D, radius * 0.35D)), state -> true, false, 8_000);
            slamEntities(context, radius * 0.60D);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.GRAVITY, context.center(), (float) radius, 40);
            sound(level, context.origin(), 3.4F, 0.55F);
        });
    }

    private void pullEntities(ExplosionContext context, double radius, double strength, float crushDamage) {
        double crushRadius = radius * 0.30D;
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }

            Vec3 delta = context.center().m_82546_(entity.m_20182_());
            double distance = Math.max(delta.m_82553_(), 0.1D);
            // Strength fades linearly to zero at the radius, plus a constant 0.03 so every
            // affected entity is drawn in at least slightly. Example: radius 10, distance 5 and
            // strength 2.2 give 0.5 * 2.2 + 0.03 = 1.13.
            double scaled = (1.0D - Math.min(distance / radius, 1.0D)) * strength + 0.03D;
            Vec3 pull = delta.m_82541_().m_82490_(scaled);
            if (pull.m_82553_() > MAX_PULL) {
                pull = pull.m_82541_().m_82490_(MAX_PULL);
            }
            TntEntityEffects.applyMotion(entity, pull, context.type());

            // Crushing applies only inside 30% of the pull radius and fades linearly from full
            // crushDamage to a floor of 1. Example: radius 10 gives a crush radius of 3, and at
            // distance 1.5 the damage of 7 halves to 3.5.
            if (crushDamage > 0.0F && distance <= crushRadius) {
                double falloff = 1.0D - (distance / crushRadius);
                TntEntityEffects.applyDamage(
                        entity,
                        context.level().m_269111_().m_269425_(),
                        (float) Math.max(1.0D, crushDamage * falloff),
                        context.type()
                );
            }
        }
    }

    private void slamEntities(ExplosionContext context, double radius) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }

            double distance = Math.max(entity.m_20182_().m_82546_(context.center()).m_82553_(), 0.1D);
            // Falloff is clamped to 0 at the radius. The downward push therefore runs from about
            // -2.5 at the center to -0.30 at the edge, and damage runs from about 17 down to the
            // floor of 3.
            double falloff = 1.0D - Math.min(distance / radius, 1.0D);
            TntEntityEffects.applyMotion(entity, new Vec3(0.0D, -2.2D * falloff - 0.30D, 0.0D), context.type());
            TntEntityEffects.applyDamage(
                    entity,
                    context.level().m_269111_().m_269425_(),
                    (float) Math.max(3.0D, 17.0D * falloff),
                    context.type()
            );
        }
    }
}
