/*
 * Handles frost nova TNT. While the fuse has 60 or fewer ticks left, it emits a pulsing ring of
 * frost dust. On detonation it sets off a small damage-only blast and damages living entities
 * within 55% of the configured radius, applying two effects to each. It then hands the lingering
 * field to SpecialTntEventManager, passing a terrain permission taken once from the safety
 * limiter.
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

public final class FrostNovaTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions FROST_DUST = new DustParticleOptions(new Vector3f(0.56F, 0.92F, 1.0F), 1.2F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 60 && context.entity().f_19797_ % 5 == 0) {
            // The ring radius follows the tick counter: f_19797_ % 12 steps it from 1.1 up to 1.76
            // in 0.06 increments. The % 5 gate means only every fifth tick draws anything.
            particleRing(context, FROST_DUST, 1.1D + (context.entity().f_19797_ % 12) * 0.06D, 22, 0.40D, 0.035D);
            particles(context.level(), ParticleTypes.f_175821_, context.origin(), 42, 1.3D, 0.04D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.FROST_NOVA_RADIUS.get();
        damageOnlyExplosion(context, 5.0F);

        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, area(context.origin(), radius * 0.55D), LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // Only half the configured frost damage is dealt here. The result is ignored, so both
            // effects below apply even when the damage does not.
            TntEntityEffects.applyDamage(
                    entity,
                    context.level().m_269111_().m_269425_(),
                    TntReforgedConfig.FROST_NOVA_DAMAGE.get().floatValue() * 0.5F,
                    context.type()
            );
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, TntReforgedConfig.FROST_NOVA_FREEZE_DURATION.get(), 4));
            // The second effect is capped at 180 ticks, while the first uses the full configured
            // freeze duration.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, Math.min(180, TntReforgedConfig.FROST_NOVA_FREEZE_DURATION.get()), 1));
        }

        SpecialTntEventManager.startFrostNovaField(
                context.level(),
                context.center(),
                context.origin(),
                ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())
        );

        particleRing(context, FROST_DUST, radius * 0.72D, 50, 0.32D, 0.09D);
        particles(context.level(), ParticleTypes.f_175821_, context.origin(), 420, 5.0D, 0.08D);
        particles(context.level(), ParticleTypes.f_123810_, context.origin(), 240, 3.5D, 0.05D);
    }
}
