/*
 * Gives one TNT kind its fuse particles and its blast. onFuseTick adds a pulsing dust ring and a
 * burst from fuse 50, and a sparser second effect from fuse 18. detonate reads the terrain flag
 * once, runs a damage-only blast, hits entities within SOLAR_RADIUS, draws particles and passes
 * the flag to SpecialTntEventManager.startSolarCataclysm.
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

public final class SolarTntBehavior extends AbstractTntBehavior {
    /**
     * Colour is RGB in 0..1 with a scale of 1.35, shared by the fuse ring and the detonation ring.
     */
    private static final DustParticleOptions SOLAR_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.72F, 0.14F), 1.35F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 50 && context.entity().f_19797_ % 4 == 0) {
            // The ring radius cycles with f_19797_ % 10, from 1.25 up to 1.25 + 9 * 0.08 = 1.97,
            // so the ring pulses.
            particleRing(context, SOLAR_DUST, 1.25D + (context.entity().f_19797_ % 10) * 0.08D, 18, 0.45D, 0.08D);
            particles(context.level(), ParticleTypes.f_123744_, context.origin(), 26, 1.3D, 0.07D);
        }
        // Both branches can fire on the same tick once the fuse is at 18 or below.
        if (context.entity().getFuse() <= 18 && context.entity().f_19797_ % 3 == 0) {
            particles(context.level(), ParticleTypes.f_123747_, context.origin(), 2, 0.8D, 0.0D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        final double radius = TntReforgedConfig.SOLAR_RADIUS.get();
        // The flag only goes to startSolarCataclysm; the direct blast and entity pass below do not
        // use it.
        final boolean canDamageTerrain = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        damageOnlyExplosion(context, 10.0F);
        // Entities are hit out to the full radius while the dust ring sits at 0.88 of it, e.g.
        // 17.6 for radius 20.
        affectEntities(context, radius);
        particleRing(context, SOLAR_DUST, radius * 0.88D, 54, 0.38D, 0.22D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 10, 2.2D, 0.0D);
        particles(context.level(), ParticleTypes.f_123744_, context.origin(), 220, 5.6D, 0.18D);
        SpecialTntEventManager.startSolarCataclysm(context.level(), context.center(), context.origin(), canDamageTerrain);
    }

    private void flareWave(ExplosionContext context, double radius, float damage) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            final double falloff = 1.0D - Math.min(entity.m_20182_().m_82554_(context.center()) / radius, 0.85D);
            if (!TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269549_(), (float) Math.max(2.0D, damage * falloff), context.type())) {
                continue;
            }
            entity.m_20254_(4);
        }
    }

    /**
     * Damage falls off linearly with distance, but falloff never drops below 1 - 0.84 = 0.16 and
     * damage never below 4. With SOLAR_DAMAGE 30 and radius 20, an entity 10 away takes 30 * 0.5 =
     * 15 and one 19 away takes max(4, 4.8) = 4.8.
     */
    private void affectEntities(ExplosionContext context, double radius) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            final double distance = Math.max(entity.m_20182_().m_82554_(context.center()), 0.1D);
            final double falloff = 1.0D - Math.min(distance / radius, 0.84D);
            float damage = (float) Math.max(4.0D, TntReforgedConfig.SOLAR_DAMAGE.get() * falloff);
            // The configured bonus is added after the floor of 4, so it is never cut by the
            // falloff.
            if (entity instanceof final LivingEntity living && living.m_6336_() == MobType.f_21641_) {
                damage += TntReforgedConfig.SOLAR_UNDEAD_BONUS_DAMAGE.get().floatValue();
            }
            // The result of applyDamage is not checked, so m_20254_ and the effects below still
            // run.
            TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269549_(), damage, context.type());
            entity.m_20254_(7);
            if (!(entity instanceof final LivingEntity target)) {
                continue;
            }
            // A configured duration of zero or less turns that effect off; both use amplifier 0.
            if (TntReforgedConfig.SOLAR_BLINDNESS_DURATION.get() > 0) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, TntReforgedConfig.SOLAR_BLINDNESS_DURATION.get(), 0));
            }
            if (TntReforgedConfig.SOLAR_GLOWING_DURATION.get() <= 0) {
                continue;
            }
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, TntReforgedConfig.SOLAR_GLOWING_DURATION.get(), 0));
        }
    }
}
