/*
 * Black hole TNT pulls nearby entities toward its center during the fuse, and pulls harder at
 * detonation, when entities inside the horizon also take damage. Detonation then starts a lasting
 * black hole event through SpecialTntEventManager, passing the result of the terrain safety check.
 * pullEntities serves both phases; fuse ticks pass zero devour damage, so nothing is hurt before
 * detonation.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class BlackHoleTntBehavior extends AbstractTntBehavior {
    @Override
    public void onFuseTick(ExplosionContext context) {
        int fuse = context.entity().getFuse();
        // From fuse 100 down, every second value of the counter pulls at 34% of
        // BLACK_HOLE_PULL_STRENGTH, rising to 72% from fuse 30 down.
        if (fuse <= 100 && context.entity().f_19797_ % 2 == 0) {
            double strength = TntReforgedConfig.BLACK_HOLE_PULL_STRENGTH.get() * (fuse <= 30 ? 0.72 : 0.34);
            pullEntities(context, TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get(), strength, 0.0F);
        }
        if (fuse <= 80 && context.entity().f_19797_ % 8 == 0) {
            particles(context.level(), ParticleTypes.f_123789_, context.origin(), 82, 4.2, 0.12);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        pullEntities(
                context,
                TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get(),
                TntReforgedConfig.BLACK_HOLE_PULL_STRENGTH.get() * 1.4,
                12.0F
        );
        damageOnlyExplosion(context, 6.0F);
        SpecialTntEventManager.startBlackHole(
                context.level(),
                context.center(),
                context.origin(),
                ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())
        );
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 6, 1.6, 0.0);
        particles(context.level(), ParticleTypes.f_123789_, context.origin(), 260, 4.4, 0.16);
    }

    /**
     * The pull falls off linearly with distance plus a 0.04 floor, so entities near the edge still
     * drift in, and the vector is clamped to length 4.5; e.g. radius 20, strength 2 and distance 5
     * give 1.54. The horizon is 35% of the radius, 7 blocks for radius 20.
     */
    private void pullEntities(ExplosionContext context, double radius, double strength, float devourDamage) {
        double horizon = radius * 0.35;
        double maxPull = 4.5;
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // Delta runs from the entity to the center, the reverse of radialKnockback, so the
            // motion is inward.
            Vec3 delta = context.center().m_82546_(entity.m_20182_());
            double distance = Math.max(delta.m_82553_(), 0.1);
            double scaled = (1.0 - Math.min(distance / radius, 1.0)) * strength + 0.04;
            Vec3 pull = delta.m_82541_().m_82490_(scaled);
            if (pull.m_82553_() > maxPull) {
                pull = pull.m_82541_().m_82490_(maxPull);
            }
            TntEntityEffects.applyMotion(entity, pull, context.type());
            if (devourDamage > 0.0F && distance <= horizon) {
                TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269425_(), devourDamage, context.type());
            }
        }
    }
}
