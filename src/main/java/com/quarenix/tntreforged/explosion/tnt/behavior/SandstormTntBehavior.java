/*
 * Runs a sand-themed TNT: particles during the last 60 fuse ticks, then a light damage-only blast,
 * a small capped sphere of soft blocks queued for removal, and a sandstorm started through
 * SpecialTntEventManager. The terrain flag is read at the start of detonate and passed only to the
 * manager. The destruction queue relies on canSandstormBreak alone. SANDSTORM_BLOCK_DISRUPTION_CAP
 * bounds both the sphere it builds and the queue.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public final class SandstormTntBehavior extends AbstractTntBehavior {

    private static final DustParticleOptions SAND_CHARGE =
            new DustParticleOptions(new Vector3f(0.86F, 0.65F, 0.28F), 1.2F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 60 && context.entity().f_19797_ % 5 == 0) {
            // Ring radius follows f_19797_ mod 14, rising from 1.2 to 2.24 (1.2 + 13 * 0.08) and
            // then snapping back.
            particleRing(
                    context,
                    SAND_CHARGE,
                    1.2D + (context.entity().f_19797_ % 14) * 0.08D,
                    20,
                    0.30D,
                    0.08D
            );
            particles(context.level(), ParticleTypes.f_123796_, context.origin(), 28, 1.4D, 0.05D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.SANDSTORM_RADIUS.get();
        boolean canDamageTerrain = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());

        damageOnlyExplosion(context, 3.2F);
        // Read once so the sphere and the queue use the same limit.
        int cap = TntReforgedConfig.SANDSTORM_BLOCK_DISRUPTION_CAP.get();
        queueDestruction(
                context,
                ExplosionShapeHelper.sphere(context.origin(), radius * 0.18D, cap),
                state -> canSandstormBreak(state, context),
                TntReforgedConfig.DROP_ITEMS.get(),
                cap
        );
        SpecialTntEventManager.startSandstorm(context.level(), context.center(), context.origin(), canDamageTerrain);
        particleRing(context, SAND_CHARGE, radius * 0.80D, 46, 0.25D, 0.16D);
        particles(context.level(), SAND_CHARGE, context.origin(), 420, 5.6D, 0.12D);
        particles(context.level(), ParticleTypes.f_123796_, context.origin(), 260, 5.0D, 0.10D);
    }

    // Only soft, fluid-free blocks without block entities are broken.
    private boolean canSandstormBreak(BlockState state, ExplosionContext context) {
        // Both rejections happen before the m_60800_ lookup, so those states never reach the range
        // check.
        if (state.m_155947_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        // The value is read at the origin rather than at the block's own position; results below 0
        // or above 0.75 reject the block.
        float speed = state.m_60800_(context.level(), context.origin());
        return speed >= 0.0F && speed <= 0.75F;
    }
}
