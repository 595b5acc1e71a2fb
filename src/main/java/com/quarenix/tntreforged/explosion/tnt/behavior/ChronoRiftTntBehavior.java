/*
 * Sets up a time-distortion charge. In its last 70 fuse ticks it pulses every 8th tick: it gives
 * qualifying living entities near the origin a MobEffects.f_19597_ instance and draws a dust ring
 * with particles. On detonation it fires a damage-only blast and starts a chrono rift through
 * SpecialTntEventManager, passing whether terrain may be damaged, then draws a wide ring and two
 * particle bursts.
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

public final class ChronoRiftTntBehavior extends AbstractTntBehavior {
    /**
     * Shared by the fuse-time ring and the larger detonation ring.
     */
    private static final DustParticleOptions CHRONO_DUST = new DustParticleOptions(new Vector3f(0.45F, 0.58F, 1.0F), 1.25F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        // Returns early unless the fuse is at most 70 and f_19797_ is a multiple of 8, so fuse 64
        // with f_19797_ 40 pulses while f_19797_ 41 does not.
        if (context.entity().getFuse() > 70 || context.entity().f_19797_ % 8 != 0) return;
        // Searches a box of 45% of the configured rift radius, e.g. 4.5 blocks for radius 10.
        for (LivingEntity victim : context.level().m_6443_(LivingEntity.class, area(context.origin(), TntReforgedConfig.CHRONO_RIFT_RADIUS.get() * 0.45), LivingEntity::m_6084_)) {
            if (TntEntityEffects.shouldAffectEntity(victim, context.type())) {
                // The 36-tick duration is longer than the 8-tick pulse spacing, so the effect is
                // renewed before it runs out while a victim stays in range.
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 36, 1));
            }
        }
        // Because pulses only come on multiples of 8, f_19797_ % 16 is only 0 or 8 here, so the
        // ring alternates between radius 1.35 and 1.75.
        particleRing(context, CHRONO_DUST, 1.35 + (context.entity().f_19797_ % 16) * 0.05, 24, 0.45, 0.06);
        particles(context.level(), ParticleTypes.f_123760_, context.origin(), 40, 1.5, 0.08);
    }

    @Override
    public void detonate(ExplosionContext context) {
        damageOnlyExplosion(context, 3.5F);
        // Terrain permission is checked once at detonation and handed over as a flag.
        SpecialTntEventManager.startChronoRift(context.level(), context.center(), context.origin(),
                ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner()));
        particleRing(context, CHRONO_DUST, TntReforgedConfig.CHRONO_RIFT_RADIUS.get() * 0.62, 46, 0.45, 0.12);
        particles(context.level(), ParticleTypes.f_123789_, context.origin(), 260, 3.8, 0.13);
        particles(context.level(), ParticleTypes.f_123808_, context.origin(), 160, 2.6, 0.08);
    }
}
