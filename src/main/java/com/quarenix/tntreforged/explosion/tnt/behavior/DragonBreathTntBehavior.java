/*
 * Sets up a dragon-breath charge. Below 66 fuse ticks it emits particles and a purple dust ring
 * every 5th tick. On detonation it fires a damage-only blast, hits living entities in an inner
 * zone with boosted pulse damage and two effects, and starts a lingering breath cloud through
 * SpecialTntEventManager. The cloud is aimed along an axis from breathAxis and gets a
 * terrain-permission flag.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class DragonBreathTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions DRAGON_DUST = new DustParticleOptions(new Vector3f(0.78F, 0.22F, 1.0F), 1.25F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 65 && context.entity().f_19797_ % 5 == 0) {
            particles(context.level(), ParticleTypes.f_123799_, context.origin(), 38, 1.4, 0.06);
            particleRing(context, DRAGON_DUST, 1.25, 20, 0.45, 0.06);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.DRAGON_BREATH_RADIUS.get();
        damageOnlyExplosion(context, 6.0F);

        // The inner zone is 40% of the configured radius.
        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, area(context.origin(), radius * 0.4), LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) continue;
            TntEntityEffects.applyDamage(
                    entity,
                    context.level().m_269111_().m_269425_(),
                    (float) (TntReforgedConfig.DRAGON_BREATH_PULSE_DAMAGE.get() * 1.2),
                    context.type());
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, TntReforgedConfig.DRAGON_BREATH_EFFECT_DURATION.get(), 1));
            // The second effect uses the configured duration but never more than 140 ticks.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, Math.min(140, TntReforgedConfig.DRAGON_BREATH_EFFECT_DURATION.get()), 1));
        }

        SpecialTntEventManager.startDragonBreathCloud(
                context.level(),
                context.center(),
                context.origin(),
                breathAxis(context),
                ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner()));

        particleRing(context, DRAGON_DUST, radius * 0.62, 44, 0.45, 0.14);
        particles(context.level(), ParticleTypes.f_123799_, context.origin(), 360, 4.8, 0.12);
        particles(context.level(), ParticleTypes.f_123760_, context.origin(), 200, 3.2, 0.10);
    }

    /**
     * Uses the facing's x and z steps when the direction is non-null and its axis passes
     * m_122479_. Otherwise it falls back to a position-derived angle, so the result always has
     * zero y.
     */
    private static Vec3 breathAxis(ExplosionContext context) {
        Direction facing = context.direction();
        if (facing != null && facing.m_122434_().m_122479_()) {
            return new Vec3(facing.m_122429_(), 0.0, facing.m_122431_());
        }
        // No horizontal facing: derive a stable direction from the block position.
        double angle = (((context.origin().m_123341_() * 73856093) ^ (context.origin().m_123343_() * 19349663)) & 0xFFFF) / 65536.0 * Math.PI * 2.0;
        return new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
    }
}
