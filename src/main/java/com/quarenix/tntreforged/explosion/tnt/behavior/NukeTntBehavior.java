/*
 * Nuke charge. It deals a large damage-only blast, then a thermal flash over a radius of at least
 * 104 that scales damage down with distance and can ignite targets. An optional radial shockwave
 * follows. Longer-running effects are handed to SpecialTntEventManager.startNuke along with the
 * terrain permission.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;

public final class NukeTntBehavior extends AbstractTntBehavior {
    @Override
    public void detonate(ExplosionContext context) {
        double configuredRadius = TntReforgedConfig.NUKE_RADIUS.get();
        // Takes the larger of 104 and 1.3 times the configured radius: 100 gives 130, while 50
        // gives 104.
        double bossRadius = Math.max(104.0D, configuredRadius * 1.3D);
        damageOnlyExplosion(context, 24.0F);
        thermalFlash(context, bossRadius, 64.0F, 14);
        if (TntReforgedConfig.NUKE_SHOCKWAVE.get()) {
            radialKnockback(context, bossRadius * 0.72D, 9.5D, 1.55D, true);
        }
        SpecialTntEventManager.startNuke(context.level(), context.center(), context.origin(), ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner()));
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 18, 4.5D, 0.0D);
        particles(context.level(), ParticleTypes.f_123812_, context.origin(), 5, 1.2D, 0.0D);
        particles(context.level(), ParticleTypes.f_123744_, context.origin(), 260, 5.0D, 0.22D);
    }

    private void thermalFlash(ExplosionContext context, double radius, float coreDamage, int fireSeconds) {
        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // Falloff is linear from 1 at the center to 0 at the radius, clamped beyond it. With a
            // radius of 104, a target 52 away gets falloff 0.5 and 32 damage.
            double falloff = 1.0D - Math.min(entity.m_20182_().m_82546_(context.center()).m_82553_() / radius, 1.0D);
            // Damage has a floor of 4, so a target at distance 100 (64 * 0.038 ≈ 2.5) still takes
            // 4.
            float damage = (float) Math.max(4.0D, coreDamage * falloff);
            // Fire is set only when applyDamage returns true and the fire option is enabled.
            if (TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269549_(), damage, context.type()) && TntReforgedConfig.NUKE_FIRE.get()) {
                entity.m_20254_(fireSeconds);
            }
        }
    }
}
