/*
 * Sets up an earthquake charge that fires a damage-only blast and, if the config allows, gives
 * every qualifying living entity within the configured radius a long MobEffects.f_19597_ instance.
 * It then hands the lasting quake to SpecialTntEventManager with a terrain-permission flag and
 * emits a particle burst.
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

public final class EarthquakeTntBehavior extends AbstractTntBehavior {
    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.EARTHQUAKE_RADIUS.get();
        damageOnlyExplosion(context, 4.0F);

        // When enabled, the effect lasts 260 ticks at amplifier 2 over the full radius.
        if (TntReforgedConfig.EARTHQUAKE_APPLIES_SLOWNESS.get()) {
            context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_)
                    .forEach(entity -> {
                        if (TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 260, 2));
                        }
                    });
        }

        // Terrain permission is checked once at detonation and passed as a flag.
        SpecialTntEventManager.startEarthquake(context.level(), context.center(), context.origin(),
                ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner()));
        particles(context.level(), ParticleTypes.f_123783_, context.origin(), 120, 4.4, 0.08);
    }
}
