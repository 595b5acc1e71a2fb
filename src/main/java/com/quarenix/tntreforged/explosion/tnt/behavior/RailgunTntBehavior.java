/*
 * Railgun TNT fires a straight beam along the context's direction. While the fuse burns it traces
 * particles along up to 24 blocks of the path. On detonation it clears a rectangular tunnel, hits
 * entities inside a box along the path and blasts a sphere at the exit point. It also schedules
 * three pulses at the quarter points, 3, 6 and 9 ticks later.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class RailgunTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions RAIL_DUST = new DustParticleOptions(new Vector3f(0.32F, 0.74F, 1.0F), 1.2F);

    @Override public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 45 && context.entity().f_19797_ % 3 == 0) {
            // The preview is limited to 24 blocks whatever the configured length.
            traceCharge(context, Math.min(24, TntReforgedConfig.RAILGUN_LENGTH.get().intValue()));
            particles(context.level(), ParticleTypes.f_175830_, context.origin(), 28, 1.3, 0.08);
        }
    }

    @Override public void detonate(ExplosionContext c) {
        Direction direction = c.direction();
        int length = (int) Math.round(TntReforgedConfig.RAILGUN_LENGTH.get());
        List<BlockPos> blocks = collectRailBlocks(c.origin(), direction, length);
        damageOnlyExplosion(c, 3.5F);
        // Every block state is accepted, and RAILGUN_BLOCK_CAP limits both the collected list and
        // the queue.
        queueDestruction(c, blocks, state -> true, TntReforgedConfig.DROP_ITEMS.get(), TntReforgedConfig.RAILGUN_BLOCK_CAP.get());
        damageEntities(c, direction, length);
        railParticles(c, direction, length);
        particles(c.level(), ParticleTypes.f_235902_, c.origin(), 2, 0.0, 0.0);
        particles(c.level(), ParticleTypes.f_175830_, c.origin(), 120, 3.2, 0.2);
        BlockPos exit = c.origin().m_5484_(direction, length);
        if (c.level().m_46749_(exit)) {
            c.level().m_255391_(c.entity(), exit.m_123341_() + 0.5, exit.m_123342_() + 0.5, exit.m_123343_() + 0.5, 12.0F, false, Level.ExplosionInteraction.NONE);
            // The exit sphere is capped at 3200 positions and never drops items, regardless of
            // DROP_ITEMS.
            queueDestruction(c, ExplosionShapeHelper.sphere(exit, 8.5, 3200), state -> true, false, 3200);
        }
        // Integer quarter points: a length of 30 gives pulses at steps 7, 15 and 22 on ticks 3, 6
        // and 9.
        for (int i = 1; i <= 3; i++) { int step = length * i / 4; ExplosionQueueManager.schedule(c.level(), i * 3, level -> {
            BlockPos at = c.origin().m_5484_(direction, step);
            if (!level.m_46749_(at)) return;
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.RAILGUN, Vec3.m_82512_(at), direction, TntReforgedConfig.RAILGUN_WIDTH.get() + 4.0F, 18);
            sound(level, at, 2.6F, 1.6F);
        }); }
    }

    private List<BlockPos> collectRailBlocks(BlockPos origin, Direction direction, int length) {
        List<BlockPos> blocks = new ArrayList<>();
        Direction side = direction.m_122427_();
        int width = TntReforgedConfig.RAILGUN_WIDTH.get();
        int height = TntReforgedConfig.RAILGUN_HEIGHT.get();
        // The cross-section runs from -bottom to top. Height 5 gives layers -2 to 3, height 1
        // gives -1 to 1, and lateral offsets span -width to width.
        int bottom = Math.max(1, height / 2);
        int top = Math.max(1, height - bottom);
        int cap = TntReforgedConfig.RAILGUN_BLOCK_CAP.get();
        // Steps start at 1, so the origin block is never included. Hitting the cap returns early,
        // so the far end of the tunnel is what gets cut off.
        for (int step = 1; step <= length; step++) {
            BlockPos base = origin.m_5484_(direction, step);
            for (int lateral = -width; lateral <= width; lateral++) for (int vertical = -bottom; vertical <= top; vertical++) {
                if (blocks.size() >= cap) return blocks;
                blocks.add(base.m_5484_(side, lateral).m_6630_(vertical));
            }
        }
        return blocks;
    }

    private void damageEntities(ExplosionContext c, Direction direction, int length) {
        AABB box = railBox(c.origin(), direction, length);
        int hits = 0;
        // Entities that fail shouldAffectEntity are skipped before they count as hits.
        for (Entity entity : c.level().m_6249_(c.entity(), box, Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, c.type())) continue;
            TntEntityEffects.applyDamage(entity, c.level().m_269111_().m_269425_(), TntReforgedConfig.RAILGUN_DAMAGE.get().floatValue(), c.type());
            // The push is 4.4 along the beam plus 0.3 upward.
            Vec3 carry = Vec3.m_82528_(direction.m_122436_()).m_82541_().m_82490_(4.4).m_82520_(0.0, 0.3, 0.0);
            if (carry.m_82553_() > 5.2) carry = carry.m_82541_().m_82490_(5.2);
            TntEntityEffects.applyKnockback(entity, carry, c.type());
            // Without piercing, only the first affected entity in the query order is hit.
            if (!TntReforgedConfig.RAILGUN_PIERCE_ENTITIES.get() && ++hits >= 1) break;
        }
    }

    private AABB railBox(BlockPos origin, Direction direction, int length) {
        // Width and height gain 0.8, and each positive edge gets one more block. Example: origin
        // (0,64,0), NORTH, length 10, width 1, height 3 gives x -1.8 to 2.8, y 62.1 to 66.9 and z
        // -11 to 0.
        double width = TntReforgedConfig.RAILGUN_WIDTH.get() + 0.8;
        double height = TntReforgedConfig.RAILGUN_HEIGHT.get() + 0.8;
        double minY = origin.m_123342_() - height / 2.0;
        double maxY = origin.m_123342_() + height / 2.0 + 1.0;
        return switch (direction) {
            case NORTH -> new AABB(origin.m_123341_() - width, minY, origin.m_123343_() - length - 1.0, origin.m_123341_() + width + 1.0, maxY, origin.m_123343_());
            case SOUTH -> new AABB(origin.m_123341_() - width, minY, origin.m_123343_(), origin.m_123341_() + width + 1.0, maxY, origin.m_123343_() + length + 1.0);
            case WEST -> new AABB(origin.m_123341_() - length - 1.0, minY, origin.m_123343_() - width, origin.m_123341_(), maxY, origin.m_123343_() + width + 1.0);
            case EAST -> new AABB(origin.m_123341_(), minY, origin.m_123343_() - width, origin.m_123341_() + length + 1.0, maxY, origin.m_123343_() + width + 1.0);
            // Any direction other than the four horizontal ones gets a box inflated around the
            // origin, without extending along the length.
            default -> new AABB(origin).m_82377_(width, height, width);
        };
    }

    private void traceCharge(ExplosionContext context, int length) { railParticles(context, context.direction(), length); }

    private void railParticles(ExplosionContext context, Direction direction, int length) {
        Vec3 forward = Vec3.m_82528_(direction.m_122436_()).m_82541_();
        // The point count is length/3 clamped to 8 to 58: length 12 gives 8, 30 gives 10 and 240
        // gives 58. The last point always lands exactly at length, and every second point adds a
        // second particle type.
        int points = Math.min(58, Math.max(8, length / 3));
        for (int i = 1; i <= points; i++) { double step = (double) (length * i) / points; Vec3 pos = context.center().m_82549_(forward.m_82490_(step)); context.level().m_8767_(RAIL_DUST, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_, 5, 0.04, 0.04, 0.04, 0.02); if (i % 2 == 0) context.level().m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_, 2, 0.03, 0.03, 0.03, 0.04); }
    }
}
