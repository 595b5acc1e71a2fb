/*
 * Drives a magnetic charge. Blue and red rings alternate during the last 55 fuse ticks. Detonation
 * brings a damage-only blast, queued removal of soft blocks in a small sphere, and the lasting
 * field from SpecialTntEventManager. Two rings and particles finish it.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public final class MagneticTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions MAGNETIC_BLUE =
            new DustParticleOptions(new org.joml.Vector3f(0.12F, 0.48F, 1.0F), 1.15F);
    private static final DustParticleOptions MAGNETIC_RED =
            new DustParticleOptions(new org.joml.Vector3f(1.0F, 0.16F, 0.12F), 1.15F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 55 && context.entity().f_19797_ % 4 == 0) {
            // Multiples of 8 draw blue and other multiples of 4 draw red, so consecutive rings
            // alternate.
            particleRing(context, context.entity().f_19797_ % 8 == 0 ? MAGNETIC_BLUE : MAGNETIC_RED, 1.25D, 18, 0.4D, 0.08D);
            particles(context.level(), ParticleTypes.f_175830_, context.origin(), 28, 1.4D, 0.05D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.MAGNETIC_RADIUS.get();
        damageOnlyExplosion(context, 3.4F);
        // One cap serves both the sphere size and the queue limit, and it never exceeds 9000.
        int blockCap = Math.min(TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get(), 9000);
        // The sphere has 0.42 times MAGNETIC_RADIUS. The filter keeps states where m_155947_ is
        // false and m_60800_, evaluated at the origin rather than at each block, is between 0 and
        // 2.2, so negative values are excluded.
        queueDestruction(context,
                ExplosionShapeHelper.sphere(context.origin(), radius * 0.42D, blockCap),
                state -> !state.m_155947_()
                        && state.m_60800_(context.level(), context.origin()) >= 0.0F
                        && state.m_60800_(context.level(), context.origin()) <= 2.2F,
                TntReforgedConfig.DROP_ITEMS.get(),
                blockCap);
        // Unlike the laser, lunar and mega events, this one receives no terrain-damage flag.
        SpecialTntEventManager.startMagneticField(context.level(), context.center(), context.origin());
        particleRing(context, MAGNETIC_BLUE, radius * 0.72D, 32, 0.3D, 0.14D);
        particleRing(context, MAGNETIC_RED, radius * 0.48D, 24, 0.8D, 0.12D);
        particles(context.level(), ParticleTypes.f_175830_, context.origin(), 260, 3.8D, 0.16D);
    }
}
