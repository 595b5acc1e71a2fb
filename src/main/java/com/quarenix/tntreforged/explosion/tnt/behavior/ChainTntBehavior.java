/*
 * Chain TNT primes TNT blocks in range and shortens the fuses of primed TNT entities, sharing one
 * MAX_CHAIN_REACTIONS budget. It then schedules a network of delayed node blasts along three
 * branches, plus a larger finale at 32 ticks. Each node blast and the finale fire an explosion at
 * a fixed power and queue a sphere of blocks through queueDestruction, which applies the terrain
 * safety check. The scheduled lambdas keep the detonation context, so they use its owner and
 * entity.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.CustomTntBlock;
import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ChainTntBehavior extends AbstractTntBehavior {
    private static final int BRANCHES = 3;
    private static final int NODES_PER_BRANCH = 4;
    private static final int NODE_INTERVAL_TICKS = 6;

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.CHAIN_RADIUS.get();
        damageOnlyExplosion(context, 4.5F);
        // Blocks are primed first and entities get only the rest of the budget, so if blocks use
        // the whole budget, no entity fuse is shortened.
        int triggered = triggerBlocks(context, radius);
        triggered += shortenPrimedEntities(context, radius, TntReforgedConfig.MAX_CHAIN_REACTIONS.get() - triggered);
        buildDetonationNetwork(context, radius);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 3, 1.2, 0.0);
        // The burst grows with the triggered count, with a minimum request of 48; e.g. 20
        // triggered requests 80, which particles trims to 14.
        particles(context.level(), ParticleTypes.f_123808_, context.origin(), Math.max(48, triggered * 4), 2.8, 0.16);

        int finaleDelay = 32;
        ExplosionQueueManager.schedule(context.level(), finaleDelay, level -> {
            if (!level.m_46749_(context.origin())) {
                return;
            }
            damageOnlyExplosion(context, 9.0F);
            // The sphere has a fixed radius of 11, independent of CHAIN_RADIUS, while the
            // knockback uses 90% of CHAIN_RADIUS.
            queueDestruction(context, ExplosionShapeHelper.sphere(context.origin(), 11.0), state -> true);
            radialKnockback(context, radius * 0.9, 3.2, 0.65, true);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.CHAIN, context.center(), (float) radius, 40);
            sound(level, context.origin(), 3.6F, 0.7F);
        });
    }

    /**
     * Three branches sit a third of a turn apart, each rotated by a random 0 to 0.6 radians, and
     * each node jitters by a further ±0.25 radians at node/4.5 of the radius; e.g. radius 12 gives
     * about 2.7, 5.3, 8.0 and 10.7 blocks. Delays are 6 ticks per node plus 2 per branch, so the
     * last node fires at 28, before the finale at 32, and power grows from 10.5 to 18.
     */
    private void buildDetonationNetwork(ExplosionContext context, double radius) {
        for (int branch = 0; branch < BRANCHES; branch++) {
            double baseAngle = Math.PI * 2.0 * branch / BRANCHES + context.level().f_46441_.m_188500_() * 0.6;
            for (int node = 1; node <= NODES_PER_BRANCH; node++) {
                double angle = baseAngle + (context.level().f_46441_.m_188500_() - 0.5) * 0.5;
                double dist = radius * node / (NODES_PER_BRANCH + 0.5);
                int x = context.origin().m_123341_() + (int) Math.round(Math.cos(angle) * dist);
                int z = context.origin().m_123343_() + (int) Math.round(Math.sin(angle) * dist);
                BlockPos rough = new BlockPos(x, context.origin().m_123342_(), z);
                int delay = node * NODE_INTERVAL_TICKS + branch * 2;
                float power = 8.0F + node * 2.5F;
                ExplosionQueueManager.schedule(context.level(), delay,
                        level -> nodeBlast(level, context, rough, power));
            }
        }
    }

    /**
     * Scans from six blocks above down to six below for the first position that passes the level's
     * check while the one beneath does not; if none matches, the blast stays at the origin's
     * height. The power is passed unscaled, and a 7-block sphere is queued around the chosen node.
     */
    private void nodeBlast(ServerLevel level, ExplosionContext context, BlockPos rough, float power) {
        if (!level.m_46749_(rough)) {
            return;
        }
        BlockPos node = rough;
        for (int dy = 6; dy >= -6; dy--) {
            BlockPos pos = rough.m_6630_(dy);
            if (level.m_46859_(pos) && !level.m_46859_(pos.m_7495_())) {
                node = pos;
                break;
            }
        }
        level.m_255391_(context.entity(), node.m_123341_() + 0.5, node.m_123342_() + 0.5, node.m_123343_() + 0.5,
                power, false, Level.ExplosionInteraction.NONE);
        queueDestruction(context, ExplosionShapeHelper.sphere(node, 7.0), state -> true);
        TntCinematicFxDispatcher.dispatchPulse(level, TntType.CHAIN, Vec3.m_82512_(node), 6.5F, 22);
        sound(level, node, 2.8F, 1.05F);
    }

    /**
     * Walks the sphere once, and visited skips repeated positions. Custom TNT counts only when
     * prime returns non-null, and both kinds of TNT are then removed from the level. Once max is
     * reached, the loop keeps going but does nothing.
     */
    private int triggerBlocks(ExplosionContext context, double radius) {
        int max = TntReforgedConfig.MAX_CHAIN_REACTIONS.get();
        int triggered = 0;
        HashSet<BlockPos> visited = new HashSet<>();
        for (BlockPos pos : ExplosionShapeHelper.sphere(context.origin(), radius)) {
            if (triggered >= max || !visited.add(pos)) {
                continue;
            }
            BlockState state = context.level().m_8055_(pos);
            Block block = state.m_60734_();
            if (block instanceof CustomTntBlock customTnt) {
                if (customTnt.prime(context.level(), pos, context.owner()) != null) {
                    context.level().m_7471_(pos, false);
                    triggered++;
                }
            } else if (state.m_60713_(Blocks.f_50077_)) {
                TntBlock.m_57433_(context.level(), pos);
                context.level().m_7471_(pos, false);
                triggered++;
            }
        }
        return triggered;
    }

    /**
     * Vanilla primed TNT is handled before custom TNT entities. Fuses are only ever lowered, to a
     * random 8 to 21 ticks, so a fuse of 10 stays 10 if the roll gives 15. The detonating entity
     * is skipped and uses no budget.
     */
    private int shortenPrimedEntities(ExplosionContext context, double radius, int budget) {
        if (budget <= 0) {
            return 0;
        }
        int triggered = 0;
        for (PrimedTnt tnt : context.level().m_6443_(PrimedTnt.class, area(context.origin(), radius), Entity::m_6084_)) {
            if (triggered >= budget) {
                break;
            }
            tnt.m_32085_(Math.min(tnt.m_32100_(), 8 + context.level().f_46441_.m_188503_(14)));
            triggered++;
        }
        for (CustomTntEntity tnt : context.level().m_6443_(CustomTntEntity.class, area(context.origin(), radius), Entity::m_6084_)) {
            if (triggered >= budget) {
                break;
            }
            if (tnt == context.entity()) {
                continue;
            }
            tnt.setFuse(Math.min(tnt.getFuse(), 8 + context.level().f_46441_.m_188503_(14)));
            triggered++;
        }
        return triggered;
    }
}
