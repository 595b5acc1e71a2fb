/*
 * Breaks blocks immediately for an explosion. Only positions that pass
 * ExplosionSafetyLimiter.canBreak and the caller's filter reach m_46961_, and
 * MAX_DROPS_PER_EXPLOSION caps how many calls get a true drop flag.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class ExplosionDropHelper {

    private ExplosionDropHelper() {
    }

    public static void destroyImmediate(ServerLevel level, Collection<BlockPos> positions, Predicate<BlockState> filter, boolean dropItems) {
        int drops = 0;
        int maxDrops = TntReforgedConfig.MAX_DROPS_PER_EXPLOSION.get();

        for (BlockPos pos : ExplosionSafetyLimiter.limit(positions)) {
            BlockState state = level.m_8055_(pos);
            if (!ExplosionSafetyLimiter.canBreak(level, pos, state) || !filter.test(state)) {
                continue;
            }

            // With maxDrops 2, once two calls to m_46961_ have returned true, every later position
            // gets false even when dropItems is true.
            boolean drop = dropItems && drops < maxDrops;
            if (level.m_46961_(pos, drop)) {
                drops++;
            }
        }
    }
}
