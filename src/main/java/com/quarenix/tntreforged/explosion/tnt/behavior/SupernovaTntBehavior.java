/*
 * Supernova TNT grows a dust ring over the last 80 fuse ticks and adds bursts in the last 18.
 * Detonation scales its direct blast with SUPERNOVA_RADIUS, damages and affects nearby entities,
 * pushes them outward, starts the afterglow event through SpecialTntEventManager and draws large
 * particle clouds.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;

import org.joml.Vector3f;

public final class SupernovaTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions SUPERNOVA_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.18F), 1.45F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        final int fuse = context.entity().getFuse();
        if (fuse <= 80 && context.entity().f_19797_ % 4 == 0) {
            // The ring grows with the fuse instead of cycling: fuse 80 gives 1.15, fuse 0 gives
            // 1.15 + 80 * 0.025 = 3.15.
            final double ringRadius = 1.15D + (80 - fuse) * 0.025D;
            particleRing(context, SUPERNOVA_DUST, ringRadius, 24, 0.45D, 0.08D);
            particles(context.level(), ParticleTypes.f_123810_, context.origin(), 30, 1.35D, 0.06D);
        }
        if (fuse <= 18 && context.entity().f_19797_ % 3 == 0) {
            particles(context.level(), ParticleTypes.f_123747_, context.origin(), 2, 0.7D, 0.0D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        final double radius = TntReforgedConfig.SUPERNOVA_RADIUS.get();
        // Blast strength is 0.28 of the radius capped at 10, so radius 20 gives 5.6 and radius 36
        // or more gives 10.
        damageOnlyExplosion(context, Math.min((float) radius * 0.28F, 10.0F));
        affectEntities(context, radius);
        // Reach is 0.9 of the radius with fixed strength 3.4 and lift 0.5; the last argument comes
        // from SUPERNOVA_AFFECTS_PLAYERS.
        radialKnockback(context, radius * 0.90D, 3.4D, 0.50D, TntReforgedConfig.SUPERNOVA_AFFECTS_PLAYERS.get());
        SpecialTntEventManager.startSupernovaAfterglow(context.level(), context.center(), context.origin(), ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner()));
        particleRing(context, SUPERNOVA_DUST, radius * 0.80D, 54, 0.45D, 0.18D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 10, 2.2D, 0.0D);
        particles(context.level(), ParticleTypes.f_123744_, context.origin(), 420, 5.6D, 0.18D);
        particles(context.level(), ParticleTypes.f_123810_, context.origin(), 340, 5.0D, 0.13D);
    }

    /**
     * Falloff is floored at 1 - 0.86 = 0.14 and damage at 5. With SUPERNOVA_DAMAGE 40 and radius
     * 20, an entity 5 blocks out takes 40 * 0.75 = 30.
     */
    private void affectEntities(ExplosionContext context, double radius) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            final double distance = Math.max(entity.m_20182_().m_82554_(context.center()), 0.1D);
            final double falloff = 1.0D - Math.min(distance / radius, 0.86D);
            float damage = (float) Math.max(5.0D, TntReforgedConfig.SUPERNOVA_DAMAGE.get() * falloff);
            if (entity instanceof final LivingEntity living && living.m_6336_() == MobType.f_21641_) {
                // The bonus is 30 percent of the floored damage but at least 4: 30 becomes 39,
                // while 5 becomes 9.
                damage += Math.max(4.0F, damage * 0.30F);
            }
            // The result is not checked, so m_20254_ and the effects below still follow.
            TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269549_(), damage, context.type());
            entity.m_20254_(8);
            if (!(entity instanceof final LivingEntity target)) {
                continue;
            }
            // Fixed durations in ticks: 180, then 120 at amplifier 1, then 55.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 180, 0));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 55, 0));
        }
    }

}
