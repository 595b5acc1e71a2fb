/*
 * Quarry TNT digs a stepped shaft downward in up to BANDS depth slices. Each slice is a cylinder
 * from ExplosionShapeHelper.cylinderDown, and slices get narrower with depth. The first slice is
 * queued for destruction at once. Later slices are scheduled BAND_DELAY_TICKS apart, and each one
 * checks m_46749_ at its own depth before cutting, pulsing and playing a sound.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class QuarryTntBehavior extends AbstractTntBehavior {
    private static final int BANDS = 8;
    private static final int BAND_DELAY_TICKS = 8;

    @Override public void detonate(ExplosionContext c) {
        int radius = TntReforgedConfig.QUARRY_RADIUS.get(); int depth = TntReforgedConfig.QUARRY_DEPTH.get();
        // The config is read on each test, so when ore preservation is on, ore states are kept and
        // everything else passes.
        Predicate<BlockState> filter = state -> !TntReforgedConfig.PRESERVE_ORES_QUARRY_TNT.get() || !ExplosionSafetyLimiter.isOre(state);
        boolean drop = TntReforgedConfig.DROP_ITEMS.get();
        // The block budget is split evenly across bands but never below 64: a limit of 2000 gives
        // 250 per band, while 400 gives 64.
        int cap = Math.max(64, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get() / BANDS);
        // Ceiling division spreads the depth across the bands. For depth 20, each band is 3 deep,
        // band 6 covers 18 to 20, and band 7 starts at 21 and stops the loop. For depth 0,
        // bandDepth becomes 1 and no band runs.
        int bandDepth = Math.max(1, (depth + BANDS - 1) / BANDS);
        damageOnlyExplosion(c, 6.0F);
        for (int band = 0; band < BANDS; band++) {
            int start = band * bandDepth;
            int end = Math.min(depth, start + bandDepth);
            if (start >= end) break;
            // The radius shrinks by 2 per band but stops at half: radius 10 gives 10, 8, 6, 5, 5
            // and so on.
            final int bandRadius = Math.max(radius / 2, radius - band * 2);
            if (band == 0) queueDestruction(c, ExplosionShapeHelper.cylinderDown(c.origin(), bandRadius, start, end), filter, drop, cap);
            else ExplosionQueueManager.schedule(c.level(), band * BAND_DELAY_TICKS, level -> {
                final int cutStart = start;
                BlockPos cutCenter = c.origin().m_6625_(cutStart);
                if (!level.m_46749_(cutCenter)) return;
                queueDestruction(c, ExplosionShapeHelper.cylinderDown(c.origin(), bandRadius, cutStart, end), filter, drop, cap);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.QUARRY, Vec3.m_82512_(cutCenter), bandRadius * 0.9F, 35);
                // The pitch varies with slice depth, staying between 0.6 and 0.76.
                sound(level, cutCenter, 3.0F, 0.6F + 0.04F * (cutStart % 5));
            });
        }
    }
}
