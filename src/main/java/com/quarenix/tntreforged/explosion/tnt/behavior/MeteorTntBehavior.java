/*
 * Stages a meteor strike over time. detonate fires a small damage-only blast, schedules mainImpact
 * 30 ticks later, then schedules up to six fragment impacts at points placed by
 * cinematicFragmentTarget. Every scheduled callback reuses the captured context. mainImpact blasts
 * the center, queues a crater, knocks entities back and may scorch the ground. fragmentImpact
 * snaps its point to the surface, blasts, scars the terrain and may set limited fire. Both skip
 * their work when their position fails the level's checks at the moment they run.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class MeteorTntBehavior extends AbstractTntBehavior {
    private static final int MAIN_IMPACT_DELAY_TICKS = 30;
    private static final int VISIBLE_FRAGMENT_COUNT = 6;
    private static final double FRAGMENT_CRATER_RADIUS = 8.0D;
    private static final int FRAGMENT_CRATER_BLOCK_CAP = 5_200;

    @Override
    public void detonate(ExplosionContext context) {
        double impactRadius = TntReforgedConfig.METEOR_IMPACT_RADIUS.get();
        damageOnlyExplosion(context, 3.0F);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 4, 1.5D, 0.0D);

        ExplosionQueueManager.schedule(context.level(), MAIN_IMPACT_DELAY_TICKS, level -> mainImpact(level, context, impactRadius));

        // There is at least 1 and at most 6 fragments, so a METEOR_COUNT of 0 still drops one.
        int fragments = Math.min(VISIBLE_FRAGMENT_COUNT, Math.max(1, TntReforgedConfig.METEOR_COUNT.get()));
        // This equals (impactRadius + 6) times 1.512, so an impact radius of 12 gives about 27.2.
        double cinematicRadius = (impactRadius + 6.0D) * 1.35D * 1.12D;
        for (int i = 0; i < fragments; i++) {
            BlockPos target = cinematicFragmentTarget(context, cinematicRadius, i);
            // Fragments land 38, 44, 50, 56, 62 and 68 ticks in, all after the main impact at 30.
            int delay = MAIN_IMPACT_DELAY_TICKS + 8 + i * 6;
            final int fragmentIndex = i;
            ExplosionQueueManager.schedule(context.level(), delay, level -> fragmentImpact(level, context, target, fragmentIndex));
        }
    }

    private void mainImpact(ServerLevel level, ExplosionContext context, double radius) {
        if (!level.m_46749_(context.origin())) return;
        // Impact blast without block damage; the crater is queued separately.
        level.m_255391_(context.entity(), context.center().f_82479_, context.center().f_82480_, context.center().f_82481_,
                16.0F, false, Level.ExplosionInteraction.NONE);
        // The main crater is gated only by ALLOW_TERRAIN_DAMAGE, whereas scorching and fragment
        // craters also ask ExplosionSafetyLimiter.
        if (TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get()) {
            queueDestruction(context,
                    ExplosionShapeHelper.crater(context.origin(), radius, 0.7D, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get()),
                    state -> true,
                    false);
        }
        radialKnockback(context, radius * 1.4D, 5.5D, 1.0D, true);
        if (TntReforgedConfig.METEOR_FIRE.get() && TntReforgedConfig.ALLOW_FIRE.get()
                && ExplosionSafetyLimiter.canDamageTerrain(level, context.owner())) {
            scorchScars(level, context.origin(), radius, 120);
        }
        TntCinematicFxDispatcher.dispatchPulse(level, TntType.METEOR, context.center(), (float) radius, 55);
        sound(level, context.origin(), 4.0F, 0.6F);
    }

    private void fragmentImpact(ServerLevel level, ExplosionContext context, BlockPos rough, int fragmentIndex) {
        if (!level.m_46805_(rough)) return;
        // The surface height from MOTION_BLOCKING_NO_LEAVES replaces the origin Y, so fragments
        // hit the top of the terrain. The heightmap is only read after rough passes m_46805_.
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rough.m_123341_(), rough.m_123343_());
        BlockPos target = new BlockPos(rough.m_123341_(), surfaceY, rough.m_123343_());
        if (!level.m_46749_(target)) return;
        // Blast at each fragment's strike site
        double radius = FRAGMENT_CRATER_RADIUS + (fragmentIndex % 3) * 0.75D;
        float blastPower = 8.5F + (fragmentIndex % 2) * 0.8F;
        Vec3 impactCenter = Vec3.m_82512_(target);
        level.m_255391_(context.entity(), impactCenter.f_82479_, impactCenter.f_82480_, impactCenter.f_82481_,
                blastPower, false, Level.ExplosionInteraction.NONE);
        // Local crater scar in the terrain
        List<BlockPos> crater = ExplosionShapeHelper.crater(target,
                radius,
                0.68D,
                FRAGMENT_CRATER_BLOCK_CAP);
        // The crater list is built before this check because fire placement below uses it even
        // when terrain damage is denied.
        if (ExplosionSafetyLimiter.canDamageTerrain(level, context.owner())) {
            ExplosionQueueManager.enqueue(level, crater, state -> true, false, FRAGMENT_CRATER_BLOCK_CAP, target);
        }
        if (TntReforgedConfig.METEOR_FIRE.get() && TntReforgedConfig.ALLOW_FIRE.get()) {
            // Passes 24 + 2 times the index, which is 24 to 34 across the six fragments.
            placeLimitedFire(context, crater, 24 + fragmentIndex * 2);
        }
        level.m_8767_(ParticleTypes.f_123812_,
                impactCenter.f_82479_, impactCenter.f_82480_ + 0.4D, impactCenter.f_82481_,
                2, 0.35D, 0.25D, 0.35D, 0.02D);
        level.m_8767_(ParticleTypes.f_123744_,
                impactCenter.f_82479_, impactCenter.f_82480_ + 0.5D, impactCenter.f_82481_,
                28, radius * 0.32D, 0.45D, radius * 0.32D, 0.08D);
        TntCinematicFxDispatcher.dispatchPulse(level, TntType.METEOR, impactCenter, (float) radius, 28);
        // Pitch rises 0.025 per fragment, from 0.82 to 0.945.
        sound(level, target, 3.2F, 0.82F + fragmentIndex * 0.025F);
    }

    // Spreads fragment targets around the origin at fixed angles and varying distances.
    private BlockPos cinematicFragmentTarget(ExplosionContext context, double cinematicRadius, int index) {
        // 2.4 rad is about 137.5 degrees, so consecutive fragments swing well apart around the
        // origin.
        double angle = index * 2.4D + 0.9D;
        // For indices 0 to 5 this yields 0, 1/7 up to 5/7, so distance grows from 0.5 to about
        // 0.86 of cinematicRadius.
        double spreadStep = (index * 29 % 7) / 7.0D;
        double distance = cinematicRadius * (0.5D + spreadStep * 0.5D);
        int x = context.origin().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
        int z = context.origin().m_123343_() + (int) Math.round(Math.sin(angle) * distance);
        // fragmentImpact later replaces this Y with the surface height.
        return new BlockPos(x, context.origin().m_123342_(), z);
    }

    private void scorchScars(ServerLevel level, BlockPos origin, double radius, int maxFire) {
        int tongues = 8;
        int placed = 0;
        BlockState fire = Blocks.f_50083_.m_49966_();
        // placed is shared across tongues, so early tongues can use up maxFire and leave later
        // ones empty.
        for (int tongue = 0; tongue < tongues && placed < maxFire; tongue++) {
            double angle = Math.PI * 2.0D * tongue / tongues + level.f_46441_.m_188500_() * 0.4D;
            // Each tongue walks from 0.5 to 1.3 times radius, so a radius of 10 gives steps 5
            // through 13.
            int steps = (int) (radius * 1.3D);
            for (int step = (int) (radius * 0.5D); step <= steps && placed < maxFire; step++) {
                // A step is skipped when m_188503_(3) returns 0, leaving gaps along the tongue.
                if (level.f_46441_.m_188503_(3) == 0) continue;
                int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * step);
                int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * step);
                BlockPos base = new BlockPos(x, origin.m_123342_(), z);
                // The first step whose base fails m_46749_ ends that tongue entirely.
                if (!level.m_46749_(base)) break;
                // Scans from 3 above to 3 below the base and lights only the highest position that
                // passes both checks.
                for (int dy = 3; dy >= -3; dy--) {
                    BlockPos firePos = base.m_6630_(dy);
                    if (level.m_46859_(firePos) && fire.m_60710_(level, firePos)) {
                        level.m_7731_(firePos, fire, 11);
                        placed++;
                        break;
                    }
                }
            }
        }
    }
}
