/*
 * Detonates a tunnel charge that bores a straight shaft from the origin along the context
 * direction. It fires a fixed blast and shoves entities down the lane. It then cuts the tunnel
 * length into six depth ranges: the first is queued at once, and each later one is scheduled six
 * ticks after the previous one, with a pulse and a sound at its midpoint. Six ticks after the last
 * range, a sphere is blasted at the tunnel end. Each scheduled task returns early when
 * level.m_46749_ is false for its target position, so that part is simply dropped.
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
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TunnelTntBehavior extends AbstractTntBehavior {
    private static final int SEGMENTS = 6;
    private static final int SEGMENT_DELAY_TICKS = 6;

    @Override
    public void detonate(ExplosionContext context) {
        int length = TntReforgedConfig.TUNNEL_LENGTH.get();
        int width = TntReforgedConfig.TUNNEL_WIDTH.get();
        int height = TntReforgedConfig.TUNNEL_HEIGHT.get();
        Direction direction = context.direction();
        // Ores are spared only while PRESERVE_ORES_TUNNEL_TNT is on. The flag is read on every
        // test, so it also applies to segments that run later.
        Predicate<BlockState> protection = state -> !TntReforgedConfig.PRESERVE_ORES_TUNNEL_TNT.get() || !ExplosionSafetyLimiter.isOre(state);
        boolean drops = TntReforgedConfig.DROP_ITEMS.get();
        // Each segment may break a sixth of the global block cap, but never fewer than 64. For
        // example, a cap of 300 gives 50, which is raised to 64.
        int perSegment = Math.max(64, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get() / SEGMENTS);

        damageOnlyExplosion(context, 5.0F);
        boreLineBlast(context, length, width, height);

        for (int segment = 0; segment < SEGMENTS; segment++) {
            // Integer division makes the ranges tile depths 1..length with no gaps. For example,
            // length 20 gives 1-3, 4-6, 7-10, 11-13, 14-16 and 17-20. When length is below 6, some
            // ranges come out empty and are skipped.
            int segmentEnd = (segment + 1) * length / SEGMENTS;
            int segmentStart = segment * length / SEGMENTS + 1;
            if (segmentEnd < segmentStart) continue;
            if (segment == 0) {
                queueDestruction(context, ExplosionShapeHelper.tunnel(context.origin(), direction, segmentStart, segmentEnd, width, height), protection, drops, perSegment);
            } else {
                // Segment n runs n × 6 ticks after detonation (6, 12, … 30). The loaded check,
                // pulse and sound all use the segment's midpoint depth.
                int fxStart = segment * SEGMENT_DELAY_TICKS;
                int drivePastDepth = (segmentStart + segmentEnd) / 2;
                ExplosionQueueManager.schedule(context.level(), fxStart, level -> {
                    BlockPos drivenTo = context.origin().m_5484_(direction, drivePastDepth);
                    if (!level.m_46749_(drivenTo)) return;
                    queueDestruction(context, ExplosionShapeHelper.tunnel(context.origin(), direction, segmentStart, segmentEnd, width, height), protection, drops, perSegment);
                    TntCinematicFxDispatcher.dispatchPulse(level, TntType.TUNNEL, Vec3.m_82512_(drivenTo), direction, Math.max(4.0F, width * 0.6F), 25);
                    // Pitch cycles through four steps with the midpoint depth: 0.85, 0.90, 0.95
                    // and 1.0.
                    sound(level, drivenTo, 2.6F, 0.85F + 0.05F * (drivePastDepth % 4));
                });
            }
        }

        // The end cap runs at tick 36. Its sphere radius is 0.9 × width, but at least 6, and it is
        // limited to 9000 positions.
        int capDelay = SEGMENTS * SEGMENT_DELAY_TICKS;
        ExplosionQueueManager.schedule(context.level(), capDelay, level -> {
            BlockPos tunnelEnd = context.origin().m_5484_(direction, length);
            if (!level.m_46749_(tunnelEnd)) return;
            queueDestruction(context, ExplosionShapeHelper.sphere(tunnelEnd, Math.max(6.0D, width * 0.9D), 9000), protection, drops, 9000);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.TUNNEL, Vec3.m_82512_(tunnelEnd), direction, Math.max(6.0F, width * 0.9F), 25);
            sound(level, tunnelEnd, 3.0F, 0.7F);
        });
    }

    private void boreLineBlast(ExplosionContext context, int length, int width, int height) {
        Vec3 direction = Vec3.m_82528_(context.direction().m_122436_());
        // The lane box starts at the origin, is stretched length blocks along the direction, and
        // is then padded by half the width/height plus one.
        AABB lane = new AABB(context.origin()).m_82369_(direction.m_82490_(length)).m_82377_(width * 0.5D + 1.0D, height * 0.5D + 1.0D, width * 0.5D + 1.0D);
        for (Entity entity : context.level().m_6249_(context.entity(), lane, Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) continue;
            double along = entity.m_20182_().m_82546_(context.center()).m_82526_(direction);
            // Push power falls linearly from 1.0 at the center to 0.4 at full length, and entities
            // behind the center count as depth 0. For example, length 30 at depth 15 gives 0.7: a
            // push of 2.52 along the tunnel plus 0.45 upward.
            double power = 1.0D - Math.min(Math.max(along, 0.0D) / length, 1.0D) * 0.6D;
            TntEntityEffects.applyKnockback(entity, direction.m_82490_(3.6D * power).m_82520_(0.0D, 0.45D, 0.0D), context.type());
        }
    }
}
