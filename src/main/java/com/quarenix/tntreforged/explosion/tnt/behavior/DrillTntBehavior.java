/*
 * Sets up a drilling charge that bores a vertical cylinder down from the origin in up to six depth
 * bands. The first band is cut at once, and each later band is scheduled 7 ticks after the one
 * before. Each band queues its cylinder through a shared ore-preserving filter and grinds living
 * entities inside it. A final scheduled task blasts a sphere near the bottom. Delayed tasks return
 * early unless m_46749_ holds at their own position.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DrillTntBehavior extends AbstractTntBehavior {
    private static final int SEGMENTS = 6;
    private static final int SEGMENT_DELAY_TICKS = 7;

    @Override
    public void detonate(ExplosionContext context) {
        int radius = TntReforgedConfig.DRILL_RADIUS.get();
        int depth = TntReforgedConfig.DRILL_DEPTH.get();
        // The filter reads the config on each test; with the preserve flag off every state passes,
        // and with it on only non-ores pass.
        Predicate<BlockState> filter = state -> !TntReforgedConfig.PRESERVE_ORES_DRILL_TNT.get() || !ExplosionSafetyLimiter.isOre(state);
        // Ceiling division: depth 20 gives bands of 4, covering 0–4 up to 16–20, and segment 5
        // would start at 20, so the loop breaks after five bands.
        int bandDepth = Math.max(1, (depth + SEGMENTS - 1) / SEGMENTS);
        // Each band gets a sixth of the global block budget, but never less than 64.
        int maxPerSegment = Math.max(64, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get() / SEGMENTS);

        damageOnlyExplosion(context, 4.5F);
        particles(context.level(), ParticleTypes.f_123797_, context.origin(), 50, 1.8, 0.10);

        for (int segment = 0; segment < SEGMENTS; segment++) {
            int fromDepth = segment * bandDepth;
            if (fromDepth >= depth) break;
            int toDepth = Math.min(depth, fromDepth + bandDepth);

            // Band 0 is cut on the detonation tick instead of being scheduled.
            if (segment == 0) {
                queueDestruction(context,
                        ExplosionShapeHelper.cylinderDown(context.origin(), radius, fromDepth, toDepth),
                        filter, TntReforgedConfig.DROP_ITEMS.get(), maxPerSegment);
                grindBore(context, radius, fromDepth, toDepth);
                continue;
            }

            final int cutFrom = fromDepth;
            final int cutTo = toDepth;
            final int s = segment;
            // Band delays are 7, 14, 21, 28 and 35 ticks.
            ExplosionQueueManager.schedule(context.level(), segment * SEGMENT_DELAY_TICKS, level -> {
                BlockPos head = context.origin().m_6625_(cutFrom);
                if (!level.m_46749_(head)) return;
                queueDestruction(context,
                        ExplosionShapeHelper.cylinderDown(context.origin(), radius, cutFrom, cutTo),
                        filter, TntReforgedConfig.DROP_ITEMS.get(), maxPerSegment);
                grindBore(context, radius, cutFrom, cutTo);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.DRILL, Vec3.m_82512_(head), radius + 3.0F, 24);
                // Pitch rises 0.09 per band to mark deeper progress.
                sound(level, head, 2.6F, 0.7F + s * 0.09F);
            });
        }

        // The finale fires at 6 × 7 + 6 = 48 ticks, after the latest possible band at 35.
        ExplosionQueueManager.schedule(context.level(), SEGMENTS * SEGMENT_DELAY_TICKS + 6, level -> {
            // The finale sits two blocks above the full depth, but never shallower than one block.
            BlockPos bottom = context.origin().m_6625_(Math.max(1, depth - 2));
            if (!level.m_46749_(bottom)) return;
            queueDestruction(context,
                    ExplosionShapeHelper.sphere(bottom, Math.min(14.0, radius * 2.2), 10_000),
                    filter, TntReforgedConfig.DROP_ITEMS.get(), 10_000);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.DRILL, Vec3.m_82512_(bottom), radius * 2.0F, 26);
            sound(level, bottom, 3.0F, 0.55F);
        });
    }

    /**
     * The box is widened by radius + 1 on x and z, stretched by the band height, then shifted by
     * fromDepth. For fromDepth 4 and toDepth 8 it spans the four blocks starting four below the
     * origin. Each qualifying entity takes 10 damage and is pushed outward horizontally at
     * strength 0.9 with 0.35 upward lift.
     */
    private void grindBore(ExplosionContext context, int radius, int fromDepth, int toDepth) {
        // Box covering the bored band between fromDepth and toDepth below the origin.
        AABB band = new AABB(context.origin())
                .m_82377_(radius + 1.0, 0.0, radius + 1.0)
                .m_82363_(0.0, -(toDepth - fromDepth), 0.0)
                .m_82386_(0.0, -fromDepth, 0.0);
        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, band, LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) continue;
            TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269425_(), 10.0F, context.type());
            Vec3 out = entity.m_20182_().m_82546_(context.center());
            Vec3 push = new Vec3(out.f_82479_, 0.0, out.f_82481_).m_82541_().m_82490_(0.9).m_82520_(0.0, 0.35, 0.0);
            TntEntityEffects.applyKnockback(entity, push, context.type());
        }
    }
}
