/*
 * Detonates a volcano charge as an opening pass followed by three eruptions at ticks 15, 35 and
 * 55. The opening pass bores a vertical shaft, throws nearby entities up and out, and scatters
 * lava and magma. Each eruption repeats this with a growing radius and power, carving a crater
 * bowl instead of a shaft. Only the last eruption also cuts fissures and may place fire. Lava
 * placements are split into equal budgets for the four passes.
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

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class VolcanoTntBehavior extends AbstractTntBehavior {
    /**
     * These are the eruption tick offsets. Their count also decides the lava split, with one extra
     * share for the opening pass.
     */
    private static final int[] ERUPTION_DELAYS = {15, 35, 55};
    /**
     * Upper bound on the length of any launch vector given to an entity.
     */
    private static final double MAX_LAUNCH = 5.5D;

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.VOLCANO_RADIUS.get();
        // For example, 40 maximum lava placements gives 10 per pass over four passes. The result
        // is never below 1, even if the config is smaller than 4.
        int lavaBudgetPerPass = Math.max(1, TntReforgedConfig.VOLCANO_MAX_LAVA_PLACEMENTS.get() / (ERUPTION_DELAYS.length + 1));

        damageOnlyExplosion(context, 7.0F);
        // The shaft radius is 0.18 × radius, at least 3, truncated to an int; radius 30 gives 5.
        // The always-true predicate protects no block.
        queueDestruction(context, ExplosionShapeHelper.cylinderDown(context.origin(), (int) Math.max(3.0D, radius * 0.18D), 0, 30), state -> true);
        launchEntities(context, radius * 0.40D, 1.7D);
        scatterMagmaAndLava(context, radius * 0.40D, lavaBudgetPerPass);
        particles(context.level(), ParticleTypes.f_123756_, context.origin(), 60, 1.6D, 0.14D);

        for (int index = 0; index < ERUPTION_DELAYS.length; index++) {
            // The loop index is copied because the lambda can only capture an effectively final
            // value.
            int pass = index;
            ExplosionQueueManager.schedule(context.level(), ERUPTION_DELAYS[index], level -> {
                if (!level.m_46749_(context.origin())) return;
                // Across the three passes, the eruption radius grows through 0.50, 0.75 and 1.00 ×
                // radius, and blast power through 7, 9 and 11.
                double eruptionRadius = radius * (0.50D + 0.25D * pass);
                damageOnlyExplosion(context, 7.0F + pass * 2.0F);
                queueDestruction(context, craterBowl(context.origin(), eruptionRadius * 0.90D), state -> true);
                launchEntities(context, eruptionRadius, 2.4D + pass * 0.6D);
                scatterMagmaAndLava(context, eruptionRadius, lavaBudgetPerPass);
                if (pass == ERUPTION_DELAYS.length - 1) {
                    // Fissures are queued with drops off and a cap of 18000 positions, on the
                    // final pass only.
                    queueDestruction(context, ExplosionShapeHelper.fissures(context.origin(), 6, (int) (radius * 0.7D), 2, 5, 18000), state -> true, false, 18000);
                    if (TntReforgedConfig.VOLCANO_FIRE.get()) {
                        placeLimitedFire(context, ExplosionShapeHelper.sphere(context.origin(), eruptionRadius * 0.6D, 16000), 160);
                    }
                }
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.VOLCANO, context.center(), (float) eruptionRadius, 40 + pass * 10);
                // Volume rises through 3.4, 3.7 and 4.0 while pitch falls through 0.6, 0.52 and
                // 0.44.
                sound(level, context.origin(), 3.4F + pass * 0.3F, 0.6F - pass * 0.08F);
            });
        }
    }

    private void launchEntities(ExplosionContext context, double radius, double power) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) continue;
            Vec3 away = entity.m_20182_().m_82546_(context.center());
            double distance = Math.max(away.m_82553_(), 0.1D);
            // Falloff is 1 at the center and 0 at the edge. The horizontal push is power × 0.6 ×
            // falloff and the lift is power × (0.7 + 0.6 × falloff). For example, power 2.4 at
            // half radius gives 0.72 out and 2.4 up, a length of about 2.51, which stays under the
            // 5.5 cap.
            double falloff = 1.0D - Math.min(distance / radius, 1.0D);
            Vec3 horizontal = new Vec3(away.f_82479_, 0.0D, away.f_82481_).m_82541_().m_82490_(power * 0.60D * falloff);
            Vec3 launch = horizontal.m_82520_(0.0D, power * (0.7D + 0.6D * falloff), 0.0D);
            if (launch.m_82553_() > MAX_LAUNCH) launch = launch.m_82541_().m_82490_(MAX_LAUNCH);
            TntEntityEffects.applyKnockback(entity, launch, context.type());
            // Only entities in the inner 60% of the radius (falloff above 0.4) take damage, at 12
            // × falloff (6 at falloff 0.5), and get m_20254_(6).
            if (falloff > 0.4D) {
                TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269549_(), (float) (12.0D * falloff), context.type());
                entity.m_20254_(6);
            }
        }
    }

    /**
     * Builds a bowl from every column within rimRadius of the origin, running from one block above
     * down to a depth that shrinks parabolically toward the rim and is never below 1. For example,
     * rimRadius 10 gives a maxDepth of 6: the center column reaches dy -6, and a column at
     * distance 5 reaches round(0.75 × 6) = 5. maxDepth is at least 4 for any radius.
     */
    private List<BlockPos> craterBowl(BlockPos origin, double rimRadius) {
        java.util.ArrayList<BlockPos> positions = new java.util.ArrayList<>();
        int footprint = (int) Math.ceil(rimRadius);
        int maxDepth = Math.max(4, (int) Math.round(rimRadius * 0.55D));
        double rimSq = rimRadius * rimRadius;
        for (int dx = -footprint; dx <= footprint; dx++) {
            for (int dz = -footprint; dz <= footprint; dz++) {
                double horizontalSq = dx * dx + dz * dz;
                if (horizontalSq > rimSq) continue;
                double normalized = Math.sqrt(horizontalSq) / rimRadius;
                int depth = Math.max(1, (int) Math.round((1.0D - normalized * normalized) * maxDepth));
                for (int dy = 1; dy >= -depth; dy--) positions.add(origin.m_7918_(dx, dy, dz));
            }
        }
        return positions;
    }

    private void scatterMagmaAndLava(ExplosionContext context, double radius, int lavaBudget) {
        // Nothing is placed unless terrain damage is enabled globally and also allowed for this
        // owner.
        if (!TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get()
                || !ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) return;
        int place = 0, magma = 0;
        int magmaBudget = lavaBudget * 3;
        // The magma budget is three times the lava budget, and attempts are four times the
        // combined budget. A pass can therefore stop short of either budget when too many columns
        // are unloaded or have no surface.
        int attempts = (lavaBudget + magmaBudget) * 4;
        for (int i = 0; i < attempts && (place < lavaBudget || magma < magmaBudget); i++) {
            double angle = context.level().f_46441_.m_188500_() * Math.PI * 2.0D;
            // Taking the square root of a uniform draw spreads sample columns evenly over the disc
            // instead of crowding them near the center.
            double dist = radius * Math.sqrt(context.level().f_46441_.m_188500_());
            BlockPos base = context.origin().m_7918_((int) Math.round(Math.cos(angle) * dist), 0, (int) Math.round(Math.sin(angle) * dist));
            if (!context.level().m_46749_(base)) continue;

            // find the highest air block resting on a non-air block in this column
            BlockPos surface = null;
            // The search only covers 4 blocks above to 6 below the origin height; columns with no
            // surface in that band are skipped.
            for (int dy = 4; dy >= -6; dy--) {
                BlockPos candidate = base.m_6630_(dy);
                if (context.level().m_46859_(candidate) && !context.level().m_46859_(candidate.m_7495_())) {
                    surface = candidate;
                    break;
                }
            }
            if (surface == null) continue;

            // While lava budget remains, each found surface gets lava with a 1-in-4 chance;
            // otherwise it is tried for magma. Once the lava budget is spent, every hit goes to
            // magma until the magma budget runs out.
            if (place < lavaBudget && context.level().f_46441_.m_188503_(4) == 0) {
                context.level().m_7731_(surface, Blocks.f_49991_.m_49966_(), 11);
                place++;
            } else if (magma < magmaBudget) {
                // magma replaces the solid block beneath the surface, skipping unbreakable blocks
                BlockPos floor = surface.m_7495_();
                BlockState existing = context.level().m_8055_(floor);
                if (!existing.m_60795_() && existing.m_60800_(context.level(), floor) >= 0.0F) {
                    context.level().m_7731_(floor, Blocks.f_50450_.m_49966_(), 11);
                    magma++;
                }
            }
        }
    }
}
