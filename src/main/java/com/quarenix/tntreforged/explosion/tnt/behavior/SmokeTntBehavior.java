/*
 * Detonates a lingering cloud with one initial choke pulse, then PULSES follow-ups that
 * ExplosionQueueManager schedules PULSE_INTERVAL_TICKS apart, giving six more pulses from 12 to 72
 * ticks. chokePulse applies timed effects to living entities in range, with longer durations on
 * the initial pulse. Extra effects are gated by SMOKE_APPLIES_BLINDNESS. Only follow-up pulses
 * deal damage, and only inside the inner core.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class SmokeTntBehavior extends AbstractTntBehavior {

    private static final int PULSES = 6;
    private static final int PULSE_INTERVAL_TICKS = 12;

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.SMOKE_RADIUS.get();
        damageOnlyExplosion(context, 3.2F);
        chokePulse(context, radius, true);
        particles(context.level(), ParticleTypes.f_123778_, context.origin(), 90, 4.4D, 0.06D);

        for (int pulse = 1; pulse <= PULSES; pulse++) {
            // The delay is computed in the loop, so the lambda captures no loop variable.
            ExplosionQueueManager.schedule(context.level(), pulse * PULSE_INTERVAL_TICKS, level -> {
                if (!level.m_46749_(context.origin())) {
                    return;
                }
                chokePulse(context, radius, false);
            });
        }
    }

    private void chokePulse(ExplosionContext context, double radius, boolean initial) {
        // Squared core radius at 70% of the radius, compared with the m_20238_ result; radius 10
        // gives 49.
        double coreSq = radius * 0.70D * (radius * 0.70D);
        // The search box uses the full radius, and the core check narrows only the damage.
        List<LivingEntity> victims = context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_);

        for (LivingEntity entity : victims) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // The initial pulse gives 240 ticks and later ones give 60, both at amplifier 2.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, initial ? 240 : 60, 2));
            if (TntReforgedConfig.SMOKE_APPLIES_BLINDNESS.get()) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, initial ? 180 : 70, 0));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_216964_, initial ? 160 : 70, 0));
            }
            // Follow-up pulses damage entities inside the dense core.
            if (!initial && entity.m_20238_(context.center()) <= coreSq) {
                // 2.5 per follow-up pulse, up to 15 over six pulses for an entity that stays in
                // the core.
                TntEntityEffects.applyDamage(
                        entity,
                        context.level().m_269111_().m_269264_(),
                        2.5F,
                        context.type()
                );
            }
        }
    }
}
