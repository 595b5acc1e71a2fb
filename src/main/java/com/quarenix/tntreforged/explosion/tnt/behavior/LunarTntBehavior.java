/*
 * Drives a lunar charge. Pale blue rings appear while the fuse runs out. On detonation there is a
 * damage-only blast, an upward push with two effects on nearby living entities, and a wide ring
 * with particles. Last comes SpecialTntEventManager.startLunarField with the terrain-damage
 * verdict computed before the blast.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class LunarTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions LUNAR_DUST =
            new DustParticleOptions(new org.joml.Vector3f(0.55F, 0.72F, 1.0F), 1.2F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        // These effects run only in the last 60 fuse ticks, and only when f_19797_ is a multiple
        // of 6.
        if (context.entity().getFuse() <= 60 && context.entity().f_19797_ % 6 == 0) {
            particleRing(context, LUNAR_DUST, 1.1D, 18, 0.65D, 0.04D);
            particles(context.level(), ParticleTypes.f_123810_, context.origin(), 20, 1.2D, 0.04D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.LUNAR_RADIUS.get();
        // The verdict is computed here but used only by the lunar field at the end.
        boolean allowDamage = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        damageOnlyExplosion(context, 7.5F);
        liftEntities(context, radius);
        particleRing(context, LUNAR_DUST, radius * 0.75D, 44, 0.48D, 0.13D);
        particles(context.level(), ParticleTypes.f_123810_, context.origin(), 170, 4.8D, 0.11D);
        SpecialTntEventManager.startLunarField(context.level(), context.center(), context.origin(), allowDamage);
    }

    private void liftEntities(ExplosionContext context, double radius) {
        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            Vec3 delta = entity.m_20182_().m_82546_(context.center());
            double distance = Math.max(delta.m_165924_(), 0.1D);
            // Falloff is linear, from 1 at the center to 0 at radius. With radius 10 and distance
            // 4 it is 0.6, giving an outward push of 0.108 and an upward one of 0.71.
            double falloff = 1.0D - Math.min(distance / radius, 1.0D);
            // The outward direction uses only the horizontal offset. The 0.2 term keeps some
            // upward push even at the edge, where falloff is 0.
            Vec3 lift = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_)
                    .m_82541_()
                    .m_82490_(0.18D * falloff)
                    .m_82520_(0.0D, 0.85D * falloff + 0.2D, 0.0D);
            // Clamps the final push to length 2.0 while keeping its direction.
            if (lift.m_82553_() > 2.0D) {
                lift = lift.m_82541_().m_82490_(2.0D);
            }
            TntEntityEffects.applyMotion(entity, lift, context.type());
            // LUNAR_SLOW_FALLING_DURATION sets this effect's ticks, while the next effect lasts a
            // fixed 120 ticks at amplifier 1.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19591_, TntReforgedConfig.LUNAR_SLOW_FALLING_DURATION.get(), 0));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 120, 1));
        }
    }
}
