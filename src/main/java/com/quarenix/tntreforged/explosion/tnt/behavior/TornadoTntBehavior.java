/*
 * Tornado TNT spins nearby entities around the centre during the fuse, then at detonation hands
 * the tornado to SpecialTntEventManager.startTornado with the terrain flag and draws particles.
 * The fuse swirl covers 0.55 of TORNADO_RADIUS with strength TORNADO_SPIN_STRENGTH * 0.22, from
 * fuse 55 on, every third f_19797_ value.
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

public final class TornadoTntBehavior extends AbstractTntBehavior {
    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 55 && context.entity().f_19797_ % 3 == 0) {
            swirlEntities(context, TntReforgedConfig.TORNADO_RADIUS.get() * 0.55D, TntReforgedConfig.TORNADO_SPIN_STRENGTH.get() * 0.22D, 0.20D);
            particles(context.level(), ParticleTypes.f_123796_, context.origin(), 52, 2.4D, 0.08D);
        }
        if (context.entity().getFuse() <= 20 && context.entity().f_19797_ % 4 == 0) {
            // From fuse 20 a ring at a quarter of TORNADO_RADIUS is added every fourth f_19797_
            // value.
            particleRing(context, ParticleTypes.f_123759_, TntReforgedConfig.TORNADO_RADIUS.get() * 0.25D, 18, 0.40D, 0.12D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        final boolean canDamageTerrain = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        SpecialTntEventManager.startTornado(context.level(), context.center(), context.origin(), canDamageTerrain);
        final double radius = TntReforgedConfig.TORNADO_RADIUS.get();
        particleRing(context, ParticleTypes.f_123796_, radius * 0.55D, 38, 0.20D, 0.16D);
        particles(context.level(), ParticleTypes.f_123796_, context.origin(), 360, 4.8D, 0.16D);
        particles(context.level(), ParticleTypes.f_123759_, context.origin(), 220, 3.4D, 0.12D);
    }

    /**
     * Strength falls linearly from full at the centre to none at the radius, plus 0.04 so entities
     * near the edge still move; distance is floored at 0.12. With radius 11 and strength 1, an
     * entity 5.5 away gets 0.5 + 0.04 = 0.54.
     */
    private void swirlEntities(ExplosionContext context, double radius, double strength, double lift) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            final Vec3 delta = entity.m_20182_().m_82546_(context.center());
            final double distance = Math.max(delta.m_165924_(), 0.12D);
            final double scaled = (1.0D - Math.min(distance / radius, 1.0D)) * strength + 0.04D;
            // Spin around the centre while being pulled slightly inward.
            final Vec3 tangent = new Vec3(-delta.f_82481_, 0.0D, delta.f_82479_).m_82541_();
            // The inward pull is a fixed 0.16 whatever the distance; only the spin and lift scale.
            final Vec3 inward = new Vec3(-delta.f_82479_, 0.0D, -delta.f_82481_).m_82541_().m_82490_(0.16D);
            // For the example above: 0.54 along the tangent, 0.16 inward and 0.2 * 0.54 = 0.108
            // upward with the fuse lift of 0.20.
            TntEntityEffects.applyMotion(entity, tangent.m_82490_(scaled).m_82549_(inward).m_82520_(0.0D, lift * scaled, 0.0D), context.type());
        }
    }
}
