/*
 * Mini charge that acts in two stages. On detonation it applies one radial knockback call and a
 * few particles at once. After POP_DELAY_TICKS, a scheduled step deals damage, carves two spheres,
 * applies a stronger knockback and plays a sound. The radius is read from config once and captured
 * by the delayed lambda.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;

import net.minecraft.core.particles.ParticleTypes;

public final class MiniTntBehavior extends AbstractTntBehavior {
    /**
     * Ticks between the immediate knockback and the scheduled damage and destruction stage.
     */
    private static final int POP_DELAY_TICKS = 7;

    @Override
    public void detonate(ExplosionContext context) {
        float radius = TntReforgedConfig.MINI_RADIUS.get().floatValue();
        // Reach is 1.1 times the radius with a negative strength, so a radius of 4 gives a reach
        // of 4.4.
        radialKnockback(context, radius * 1.1D, -0.55D, 0.1D, true);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 6, 0.2D, 0.0D);

        ExplosionQueueManager.schedule(context.level(), POP_DELAY_TICKS, level -> {
            // Skips the whole delayed stage when the level check on the origin fails.
            if (!level.m_46749_(context.origin())) {
                return;
            }
            damageOnlyExplosion(context, radius * 0.6F);
            queueDestruction(context, ExplosionShapeHelper.sphere(context.origin(), radius), state -> true);
            // The second sphere is offset from the origin by round(radius * 0.62) and is 0.55
            // times as wide; a radius of 4 gives an offset of 2 and a sphere radius of 2.2.
            queueDestruction(context, ExplosionShapeHelper.sphere(context.origin().m_6625_(Math.round(radius * 0.62F)), radius * 0.55D), state -> true);
            radialKnockback(context, radius * 1.35D, 4.2D, 0.6D, true);
            sound(level, context.origin(), 3.4F, 1.35F);
        });
    }
}
