/*
 * Gives one TNT variant a particle-only fuse display and a detonation that damages living entities
 * within a configured radius and applies two timed effects to them. The detonation then hands the
 * lasting effect to SpecialTntEventManager. onFuseTick only spawns particles, gated on the
 * remaining fuse and the entity's f_19797_ counter. detonate reads REALITY_BREAKER_RADIUS once and
 * uses it for both the victim search box and the closing dust ring. Whether terrain may change is
 * decided here by ExplosionSafetyLimiter and passed on as a flag, without acting on it directly.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;

public final class RealityBreakerTntBehavior extends AbstractTntBehavior {

    /**
     * Dust tint and size shared by the fuse rings and the detonation ring.
     */
    private static final DustParticleOptions REALITY_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.18F, 0.5F), 1.25F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        // Starts at fuse 85 and fires when f_19797_ is a multiple of 3; the ring radius is 1.0
        // plus a random draw times 1.2, so successive rings vary in size.
        if (context.entity().getFuse() <= 85 && context.entity().f_19797_ % 3 == 0) {
            double radius = 1.0 + context.level().f_46441_.m_188500_() * 1.2D;
            particleRing(context, REALITY_DUST, radius, 24, 0.48D, 0.08D);
            // Picks the particle type by the parity of f_19797_; because this block only runs on
            // multiples of 3, both parities still occur, for example at 3 and 6.
            particles(
                    context.level(),
                    context.entity().f_19797_ % 2 == 0 ? ParticleTypes.f_123760_ : ParticleTypes.f_175830_,
                    context.origin(),
                    44,
                    1.7D,
                    0.13D
            );
        }
        // Independent of the first block, so both can fire on the same tick, for example at
        // f_19797_ 6 with fuse 18 or less.
        if (context.entity().getFuse() <= 18 && context.entity().f_19797_ % 2 == 0) {
            particles(context.level(), ParticleTypes.f_123747_, context.origin(), 2, 0.8D, 0.0D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        // Read once so the victim box and the closing ring use the same value.
        double radius = TntReforgedConfig.REALITY_BREAKER_RADIUS.get();
        damageOnlyExplosion(context, 7.5F);
        // Collects only entities in the box that pass the m_6084_ filter; shouldAffectEntity then
        // applies the per-type filter inside the loop.
        List<LivingEntity> victims = context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_);

        for (LivingEntity entity : victims) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            TntEntityEffects.applyDamage(
                    entity,
                    context.level().m_269111_().m_269425_(),
                    TntReforgedConfig.REALITY_BREAKER_DAMAGE.get().floatValue(),
                    context.type()
            );
            // The two effects last 140 and 80 ticks at amplifiers 0 and 1, and are applied after
            // the damage call.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 140, 0));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
        }

        // The terrain flag is evaluated at detonation time and passed to the manager along with
        // center and origin.
        SpecialTntEventManager.startRealityBreak(
                context.level(),
                context.center(),
                context.origin(),
                ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())
        );
        particleRing(context, REALITY_DUST, radius * 0.78D, 54, 0.45D, 0.16D);
        particles(context.level(), ParticleTypes.f_123760_, context.origin(), 420, 5.2D, 0.18D);
        particles(context.level(), ParticleTypes.f_175830_, context.origin(), 260, 3.8D, 0.16D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 8, 1.6D, 0.0D);
    }
}
