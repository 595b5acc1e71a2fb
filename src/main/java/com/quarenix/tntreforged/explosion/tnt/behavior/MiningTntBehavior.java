/*
 * Mining charge. It deals a damage-only blast and queues destruction of a bowl-shaped volume,
 * keeping only blocks that canMine accepts. Twelve ticks later a scheduled step sends a cinematic
 * pulse and a sound, unless the level check on the origin fails. The excavation shape is built by
 * excavationBowl, one horizontal layer at a time.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MiningTntBehavior extends AbstractTntBehavior {
    @Override
    public void detonate(ExplosionContext context) {
        float radius = TntReforgedConfig.MINING_RADIUS.get().floatValue();
        // Damage power has a floor of 3.5: a radius of 6 gives 3.3, which is raised to 3.5, while
        // a radius of 10 gives 5.5.
        damageOnlyExplosion(context, Math.max(3.5F, radius * 0.55F));
        queueDestruction(context, excavationBowl(context.origin(), radius), this::canMine);
        particles(context.level(), ParticleTypes.f_123797_, context.origin(), 40, 2.0D, 0.1D);

        ExplosionQueueManager.schedule(context.level(), 12, level -> {
            if (!level.m_46749_(context.origin())) {
                return;
            }
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.MINING, context.center(), radius * 0.75F, 30);
            sound(level, context.origin(), 2.8F, 0.7F);
        });
    }

    // Shallow cap above the center, deeper ellipsoid below it.
    private static List<BlockPos> excavationBowl(BlockPos center, float radius) {
        ArrayList<BlockPos> positions = new ArrayList<>();
        // The cap height is at least 1 and the depth at least 2; a radius of 5 gives up = 2 and
        // down = 5.
        int up = Math.max(1, Math.round(radius * 0.4F));
        int down = Math.max(2, Math.round(radius * 1.05F));
        for (int y = -down; y <= up; y++) {
            // Normalises y to 0..1 separately above and below the center, so each half is its own
            // ellipsoid; the cross-section radius is radius * sqrt(1 - v²). With a radius of 5 at
            // y = -3, v = 0.6 and horizontal = 4.
            double vertical = y >= 0 ? (double) y / (double) up : (double) -y / (double) down;
            double horizontal = radius * Math.sqrt(Math.max(0.0D, 1.0D - vertical * vertical));
            // The truncated reach only bounds the square loop, while the circle test uses the
            // unrounded squared radius. At y = up or y = -down, v = 1, so only the center column
            // is added.
            int reach = (int) horizontal;
            double horizontalSq = horizontal * horizontal;
            for (int x = -reach; x <= reach; x++) {
                for (int z = -reach; z <= reach; z++) {
                    if ((x * x + z * z) <= horizontalSq) {
                        // Each (x, y, z) is visited once per call, so the returned list holds no
                        // duplicates.
                        positions.add(center.m_7918_(x, y, z));
                    }
                }
            }
        }
        return positions;
    }

    private boolean canMine(BlockState state) {
        // Ore preservation is checked before the tag and block checks, so with the option on an
        // ore is kept even if it matches a mineable tag.
        if (TntReforgedConfig.PRESERVE_ORES_MINING_TNT.get() && ExplosionSafetyLimiter.isOre(state)) {
            return false;
        }
        // Otherwise a block is mineable only if it matches one of the four tags or one of the
        // listed blocks; anything else is left standing.
        return state.m_204336_(BlockTags.f_13061_)
                || state.m_204336_(BlockTags.f_13062_)
                || state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_13029_)
                || state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_152550_)
                || state.m_60713_(Blocks.f_50134_)
                || state.m_60713_(Blocks.f_152496_)
                || state.m_60713_(Blocks.f_152497_)
                || state.m_60713_(Blocks.f_50334_)
                || state.m_60713_(Blocks.f_50228_)
                || state.m_60713_(Blocks.f_50122_)
                || state.m_60713_(Blocks.f_50730_)
                || state.m_60713_(Blocks.f_50137_)
                || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_50062_)
                || state.m_60713_(Blocks.f_50394_)
                || state.m_60713_(Blocks.f_50129_)
                || state.m_60713_(Blocks.f_50493_);
    }
}
