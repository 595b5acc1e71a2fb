/*
 * Sets up a staged cluster charge. It fires a small damage-only blast at once, then schedules
 * three rings of child impacts and a final crater blast through ExplosionQueueManager. Each
 * scheduled task first requires m_46749_ to hold at the origin and does nothing otherwise. Each
 * child lands at a growing fraction of the configured spread, is snapped to a nearby surface,
 * explodes without terrain interaction and queues a sphere of destruction.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class ClusterTntBehavior extends AbstractTntBehavior {
    /**
     * Upper bound on the configured child count.
     */
    private static final int MAX_CHILDREN = 30;
    /**
     * Index i of RING_DELAYS, RING_SPREAD and ringCounts all describe the same ring, so the three
     * arrays must stay the same length.
     */
    private static final int[] RING_DELAYS = {14, 26, 38};
    private static final double[] RING_SPREAD = {0.4, 0.75, 1.1};
    /**
     * Comes after the last ring delay of 38, so the crater follows every child impact.
     */
    private static final int FINALE_DELAY = 50;

    @Override
    public void detonate(ExplosionContext context) {
        double spread = TntReforgedConfig.CLUSTER_SPREAD.get();
        // Child radius is 95% of the configured value, capped at 9.0.
        double childRadius = Math.min(9.0, TntReforgedConfig.CLUSTER_CHILD_RADIUS.get() * 0.95);
        int total = Math.min(MAX_CHILDREN, TntReforgedConfig.CLUSTER_CHILD_COUNT.get());
        // Splits the total 20/33/47 with integer division and at least one per ring; total 30
        // gives 6, 9 and 14 (29 in all), while total 1 gives 1, 1 and 1, so the sum can differ
        // from total.
        int[] ringCounts = {
                Math.max(1, total * 20 / 100),
                Math.max(1, total * 33 / 100),
                Math.max(1, total * 47 / 100)
        };

        damageOnlyExplosion(context, 3.0F);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 4, 1.0, 0.0);

        for (int ring = 0; ring < RING_DELAYS.length; ring++) {
            // Copies the loop values into finals so the delayed lambda can capture them.
            final int r = ring;
            final int count = ringCounts[ring];
            final double ringDist = spread * RING_SPREAD[ring];
            ExplosionQueueManager.schedule(context.level(), RING_DELAYS[ring], level -> {
                if (!level.m_46749_(context.origin())) return;
                // A random phase turns each ring by a different amount, and children are spaced
                // 2π/count apart with a small random angular offset.
                double phase = level.f_46441_.m_188500_() * Math.PI * 2.0;
                for (int i = 0; i < count; i++) {
                    double angle = phase + (Math.PI * 2.0 * i / count) + (level.f_46441_.m_188500_() - 0.5) * 0.3;
                    // Each child's distance varies between 0.9 and 1.1 times the ring distance.
                    double dist = ringDist * (0.9 + level.f_46441_.m_188500_() * 0.2);
                    BlockPos rough = context.origin().m_7918_(
                            (int) Math.round(Math.cos(angle) * dist),
                            0,
                            (int) Math.round(Math.sin(angle) * dist));
                    childImpact(level, context, rough, childRadius);
                }
                // The pulse radius is the ring distance plus the child radius, so it reaches the
                // outer edge of the children's spheres.
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.CLUSTER, context.center(), (float) (ringDist + childRadius), 26);
                // Pitch falls 0.12 per ring: 1.15, 1.03, 0.91.
                sound(level, context.origin(), 3.0F, 1.15F - r * 0.12F);
            });
        }

        ExplosionQueueManager.schedule(context.level(), FINALE_DELAY, level -> {
            if (!level.m_46749_(context.origin())) return;
            damageOnlyExplosion(context, 11.0F);
            // The crater radius is 0.6 times spread; the crater is capped at 12,000 blocks and
            // gives no drops.
            queueDestruction(
                    context,
                    ExplosionShapeHelper.crater(context.origin(), spread * 0.6, 0.5, 12_000),
                    state -> true,
                    false,
                    12_000);
            radialKnockback(context, spread * 1.3, 3.4, 0.75, true);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.CLUSTER, context.center(), (float) (spread * 1.2 + childRadius), 40);
            sound(level, context.origin(), 3.8F, 0.65F);
        });
    }

    /**
     * Skips the child when m_46749_ fails at the rough spot. Otherwise it scans from dy 6 down to
     * -6 for the first position where m_46859_ holds but fails just below, falling back to the
     * rough spot. The explosion call uses interaction NONE, so blocks are removed only by the
     * queued sphere.
     */
    private void childImpact(ServerLevel level, ExplosionContext context, BlockPos rough, double radius) {
        if (!level.m_46749_(rough)) return;
        // Snap the impact onto the nearest surface within a few blocks vertically.
        BlockPos target = rough;
        // Scanning from the top picks the highest qualifying position within range.
        for (int dy = 6; dy >= -6; dy--) {
            BlockPos pos = rough.m_6630_(dy);
            if (level.m_46859_(pos) && !level.m_46859_(pos.m_7495_())) {
                target = pos;
                break;
            }
        }
        level.m_255391_(context.entity(), target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5,
                (float) (radius * 1.6), false, Level.ExplosionInteraction.NONE);
        queueDestruction(context, ExplosionShapeHelper.sphere(target, radius), state -> true);
    }
}
