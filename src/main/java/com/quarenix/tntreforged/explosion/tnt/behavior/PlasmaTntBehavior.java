/*
 * Plasma charge. Near the end of the fuse it builds up particles. On detonation it deals a capped
 * damage-only blast and a block-capped spherical destruction. It then damages nearby entities with
 * falloff and starts a plasma field event. Two scheduled pulses, 12 and 24 ticks later, strike the
 * nearest living targets with arcs, dispatch cinematic pulses and play rising-pitch sounds.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class PlasmaTntBehavior extends AbstractTntBehavior {
    /**
     * A shared dust option built once with a fixed colour and scale, used for both fuse and
     * detonation particles.
     */
    private static final DustParticleOptions PLASMA_CHARGE = new DustParticleOptions(new Vector3f(0.78F, 0.2F, 1.0F), 1.35F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        // Below 55 fuse ticks this runs every 4th tick; below 18 the second block also runs every
        // 3rd tick, so ticks divisible by 12 run both.
        if (context.entity().getFuse() <= 55 && context.entity().f_19797_ % 4 == 0) {
            particleRing(context, ParticleTypes.f_175830_, 1.1D + (context.entity().f_19797_ % 12) * 0.08D, 18, 0.45D, 0.08D);
            particles(context.level(), PLASMA_CHARGE, context.origin(), 34, 1.5D, 0.05D);
        }
        if (context.entity().getFuse() <= 18 && context.entity().f_19797_ % 3 == 0) {
            particles(context.level(), ParticleTypes.f_123810_, context.origin(), 38, 1.8D, 0.08D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.PLASMA_RADIUS.get();
        // Power is 0.34 times the radius, capped at 7.6: a radius of 20 gives 6.8, while 25 gives
        // 8.5, which is capped to 7.6.
        damageOnlyExplosion(context, Math.min((float) radius * 0.34F, 7.6F));
        // The configured block cap is passed both to the sphere builder and to queueDestruction,
        // and the sphere uses 0.82 times the radius.
        queueDestruction(context, ExplosionShapeHelper.sphere(context.origin(), radius * 0.82D, TntReforgedConfig.PLASMA_BLOCK_CAP.get()), state -> true, false, TntReforgedConfig.PLASMA_BLOCK_CAP.get());
        damageEntities(context, radius);
        SpecialTntEventManager.startPlasmaField(context.level(), context.center(), context.origin());
        particleRing(context, PLASMA_CHARGE, radius * 0.72D, 42, 0.3D, 0.18D);
        particles(context.level(), ParticleTypes.f_175830_, context.origin(), 160, 4.6D, 0.18D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 6, 1.2D, 0.0D);
        for (int pulse = 1; pulse <= 2; pulse++) {
            // The loop variable is copied into an effectively final local so each lambda keeps its
            // own pulse number.
            int p = pulse;
            ExplosionQueueManager.schedule(context.level(), pulse * 12, level -> {
                if (!level.m_46749_(context.origin())) {
                    return;
                }
                // The first pulse arcs for 17 damage and the second for 11; pitches come out as
                // 1.65 and 1.8.
                dischargeArcs(context, radius * 0.8D, p == 1 ? 17.0F : 11.0F);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.PLASMA, context.center(), (float) (radius * 0.55D), 26);
                sound(level, context.origin(), 2.8F, 1.5F + p * 0.15F);
            });
        }
    }

    // Strikes at most six of the closest eligible targets.
    private void dischargeArcs(ExplosionContext context, double radius, float damage) {
        // Targets are gathered within 0.8 times the radius passed in by the caller.
        List<LivingEntity> targets = context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_);
        targets.removeIf(entity -> !TntEntityEffects.shouldAffectEntity(entity, context.type()));
        // Sorts by squared distance to the center, nearest first, so the cap of six keeps the
        // closest targets.
        targets.sort(Comparator.comparingDouble(entity -> entity.m_20238_(context.center())));
        int struck = 0;
        for (LivingEntity target : targets) {
            if (struck >= 6) {
                break;
            }
            // Fire for 3 seconds is set only when the damage lands, but the shove and the strike
            // count happen either way.
            if (TntEntityEffects.applyDamage(target, context.level().m_269111_().m_269425_(), damage, context.type())) {
                target.m_20254_(3);
            }
            // Pushes away from the center with a unit direction scaled to 0.7, plus 0.25 upward.
            Vec3 shove = target.m_20182_().m_82546_(context.center()).m_82541_().m_82490_(0.7D).m_82520_(0.0D, 0.25D, 0.0D);
            TntEntityEffects.applyKnockback(target, shove, context.type());
            struck++;
        }
    }

    private void damageEntities(ExplosionContext context, double radius) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // Distance has a floor of 0.1. Falloff never drops below 0.18 because the ratio is
            // capped at 0.82; with a radius of 10, an entity 5 away gets falloff 0.5.
            double distance = Math.max(entity.m_20182_().m_82554_(context.center()), 0.1D);
            double falloff = 1.0D - Math.min(distance / radius, 0.82D);
            // Damage is the configured plasma damage times the falloff, with a floor of 4.
            TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269425_(), (float) Math.max(4.0D, TntReforgedConfig.PLASMA_DAMAGE.get() * falloff), context.type());
            // Knockback strength is 1.25 times the falloff plus 0.28 upward, so an entity at or
            // beyond the cap still gets 0.225 outward.
            TntEntityEffects.applyKnockback(entity, entity.m_20182_().m_82546_(context.center()).m_82541_().m_82490_(1.25D * falloff).m_82520_(0.0D, 0.28D, 0.0D), context.type());
            // Fire for 4 seconds is set on every affected entity regardless of whether damage
            // applied, while the effect is added only to living ones.
            entity.m_20254_(4);
            if (entity instanceof LivingEntity living) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
            }
        }
    }
}
