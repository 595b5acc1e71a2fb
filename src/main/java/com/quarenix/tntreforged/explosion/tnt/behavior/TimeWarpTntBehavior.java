/*
 * Applies one set of effects to living entities twice, through applyTimeDrag. From fuse 70 on,
 * every tenth f_19797_ value, entities within TIME_WARP_RADIUS get effects for 50 ticks with the
 * first at amplifier 2. Detonation widens the radius by 1.35, uses TIME_WARP_SLOW_DURATION with
 * amplifier 4, then runs a damage-only blast and starts the cataclysm event.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class TimeWarpTntBehavior extends AbstractTntBehavior {
    private static final int ECHOES = 3;
    private static final int ECHO_INTERVAL_TICKS = 16;

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 70 && context.entity().f_19797_ % 10 == 0) {
            applyTimeDrag(context, TntReforgedConfig.TIME_WARP_RADIUS.get(), 50, 2);
            particles(context.level(), ParticleTypes.f_123760_, context.origin(), 54, 2.2D, 0.09D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        final double radius = TntReforgedConfig.TIME_WARP_RADIUS.get() * 1.35D;
        final boolean canDamageTerrain = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        applyTimeDrag(context, radius, TntReforgedConfig.TIME_WARP_SLOW_DURATION.get(), 4);
        damageOnlyExplosion(context, 7.5F);
        particles(context.level(), ParticleTypes.f_123789_, context.origin(), 150, 4.2D, 0.14D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 4, 1.2D, 0.0D);
        SpecialTntEventManager.startTimeWarpCataclysm(context.level(), context.center(), context.origin(), canDamageTerrain);
    }

    /**
     * Four effects per entity; only the first takes slowAmp, the others are fixed at 2, 1 and 0.
     * The last lasts half the duration but at least 60 ticks, so the fuse call's 50 becomes 60 and
     * a configured 200 becomes 100.
     */
    private void applyTimeDrag(ExplosionContext context, double radius, int duration, int slowAmp) {
        context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_).forEach(entity -> {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                return;
            }
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, slowAmp));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 2));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 1));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19591_, Math.max(60, duration / 2), 0));
        });
    }
}
