/*
 * Drives a pulling TNT that draws nearby entities toward its center from fuse 90, with a stronger
 * pull in the last 25 ticks. At detonation it gives one more pull, then a damage-only blast, and
 * starts the collapse event through SpecialTntEventManager. pull is shared by both phases and
 * moves each entity along the line to the center with linear falloff. In detonate, pull is called
 * before damageOnlyExplosion.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SingularityTntBehavior extends AbstractTntBehavior {

    private static final DustParticleOptions SINGULARITY_DUST =
            new DustParticleOptions(new Vector3f(0.38F, 0.12F, 0.82F), 1.35F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        int fuse = context.entity().getFuse();
        // Runs on even f_19797_ values from fuse 90; the multiplier rises from 0.08 to 0.18 at
        // fuse 25, so a configured strength of 1.0 gives 0.08, then 0.18, per call.
        if (fuse <= 90 && context.entity().f_19797_ % 2 == 0) {
            pull(
                    context,
                    TntReforgedConfig.SINGULARITY_RADIUS.get(),
                    TntReforgedConfig.SINGULARITY_PULL_STRENGTH.get() * (fuse <= 25 ? 0.18D : 0.08D)
            );
        }
        if (fuse <= 80 && context.entity().f_19797_ % 5 == 0) {
            // Ring grows as the fuse falls: 1.6 + 10 * 0.035 = 1.95 at fuse 80, up to 1.6 + 90 *
            // 0.035 = 4.75 at fuse 0.
            particleRing(context, SINGULARITY_DUST, 1.6D + (90 - fuse) * 0.035D, 26, 0.50D, 0.04D);
            particles(context.level(), ParticleTypes.f_123789_, context.origin(), 62, 2.4D, 0.11D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.SINGULARITY_RADIUS.get();
        // The final pull uses 0.42 of the configured strength, more than either fuse multiplier.
        pull(
                context,
                radius,
                TntReforgedConfig.SINGULARITY_PULL_STRENGTH.get() * 0.42D
        );
        damageOnlyExplosion(context, 5.0F);
        SpecialTntEventManager.startSingularityCollapse(
                context.level(),
                context.center(),
                context.origin(),
                ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())
        );
        particleRing(context, SINGULARITY_DUST, radius * 0.56D, 42, 0.45D, 0.12D);
        particles(context.level(), ParticleTypes.f_123789_, context.origin(), 420, 4.5D, 0.18D);
        particles(context.level(), ParticleTypes.f_123760_, context.origin(), 240, 3.2D, 0.12D);
    }

    private void pull(ExplosionContext context, double radius, double strength) {
        List<Entity> entities = context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_);
        for (Entity entity : entities) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // Direction runs from the entity to the center, the reverse of the push behaviors.
            Vec3 delta = context.center().m_82546_(entity.m_20182_());
            double distance = Math.max(delta.m_82553_(), 0.15D);
            double falloff = 1.0D - Math.min(distance / radius, 1.0D);
            // The 0.025 term keeps entities at or past the radius drifting inward: strength 0.18
            // at half the radius gives 0.18 * 0.5 + 0.025 = 0.115.
            TntEntityEffects.applyMotion(
                    entity,
                    delta.m_82541_().m_82490_(strength * falloff + 0.025D),
                    context.type()
            );
        }
    }
}
