/*
 * Shows a red dust ring and flame particles during the last 65 fuse ticks. On detonation it sets
 * off a small damage-only blast, then gives each affected living entity in the full radius the
 * configured hellfire damage, m_20254_(10) and one effect. It then starts the lingering zone
 * through SpecialTntEventManager, with terrain permission taken from the safety limiter at that
 * moment.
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

import org.joml.Vector3f;

public final class HellfireTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions HELLFIRE_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.16F, 0.05F), 1.3F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 65 && context.entity().f_19797_ % 4 == 0) {
            // The ring radius follows f_19797_ % 10, stepping from 1.1 to 1.73 in 0.07 increments.
            // The % 4 gate draws only on every fourth tick.
            particleRing(context, HELLFIRE_DUST, 1.1D + (context.entity().f_19797_ % 10) * 0.07D, 20, 0.42D, 0.07D);
            particles(context.level(), ParticleTypes.f_123745_, context.origin(), 34, 1.2D, 0.08D);
            particles(context.level(), ParticleTypes.f_123755_, context.origin(), 18, 1.0D, 0.04D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.HELLFIRE_RADIUS.get();
        // Blast strength is a quarter of the radius, capped at 8. Example: radius 16 gives 4, and
        // radius 40 gives 8.
        damageOnlyExplosion(context, Math.min((float) radius * 0.25F, 8.0F));

        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // The result of applyDamage is ignored, so m_20254_ and the effect below are applied
            // whether or not the damage landed.
            TntEntityEffects.applyDamage(
                    entity,
                    context.level().m_269111_().m_269549_(),
                    TntReforgedConfig.HELLFIRE_DAMAGE.get().floatValue(),
                    context.type()
            );
            entity.m_20254_(10);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 1));
        }

        SpecialTntEventManager.startHellfireZone(
                context.level(),
                context.center(),
                context.origin(),
                ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())
        );

        particleRing(context, HELLFIRE_DUST, radius * 0.66D, 48, 0.35D, 0.16D);
        particles(context.level(), ParticleTypes.f_123745_, context.origin(), 320, 4.6D, 0.16D);
        particles(context.level(), ParticleTypes.f_123744_, context.origin(), 260, 4.0D, 0.15D);
        smokePuff(context, 180, 3.6D);
    }
}
