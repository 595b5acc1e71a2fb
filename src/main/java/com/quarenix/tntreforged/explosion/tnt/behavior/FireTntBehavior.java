/*
 * Detonates in two waves. First it sets off a damage-only blast and queues a sphere of positions
 * for destruction, using a filter that accepts every state. It then knocks entities back, scorches
 * living entities and lays spokes of fire. FLARE_DELAY_TICKS later, a scheduled task scorches a
 * wider area with lower damage and plays the pulse and sound. Both scorch passes share
 * scorchEntities and differ only in radius, core damage and burn argument. The delayed task reuses
 * the context and radius captured at detonation.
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

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FireTntBehavior extends AbstractTntBehavior {
    private static final int FLARE_DELAY_TICKS = 14;

    @Override
    public void detonate(ExplosionContext context) {
        float radius = TntReforgedConfig.FIRE_RADIUS.get().floatValue();
        // The blast size is capped at 9.5, while the sphere, knockback and scorch radii still
        // scale with the full configured radius. Example: radius 12 gives blast 9.5, sphere 8.4,
        // knockback 11.4 and scorch 7.8.
        damageOnlyExplosion(context, Math.min(radius, 9.5F));
        queueDestruction(context, ExplosionShapeHelper.sphere(context.origin(), Math.max(2.0D, radius * 0.70D)), state -> true);
        radialKnockback(context, radius * 0.95D, 2.3D, 0.40D, true);
        scorchEntities(context, radius * 0.65D, 13.0F, 8);
        igniteFlameTongues(context, radius);
        particles(context.level(), ParticleTypes.f_123744_, context.origin(), 150, 3.6D, 0.14D);

        ExplosionQueueManager.schedule(context.level(), FLARE_DELAY_TICKS, level -> {
            if (!level.m_46749_(context.origin())) {
                return;
            }
            scorchEntities(context, radius * 0.85D, 8.0F, 5);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.FIRE, context.center(), radius * 0.80F, 35);
            sound(level, context.origin(), 3.0F, 0.70F);
        });
    }

    private void scorchEntities(ExplosionContext context, double radius, float coreDamage, int fireSeconds) {
        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // Falloff is 1 at the center and drops linearly to 0 at the radius, clamped beyond it.
            // Example: distance 3 in radius 6 gives 0.5, so core damage 13 becomes 6.5.
            double falloff = 1.0D - Math.min(entity.m_20182_().m_82546_(context.center()).m_82553_() / radius, 1.0D);
            // Damage is floored at 2 so entities at the edge still take a hit. When applyDamage
            // reports false, the entity is not set burning.
            if (!TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269549_(), (float) Math.max(2.0D, coreDamage * falloff), context.type())) {
                continue;
            }
            entity.m_20254_(fireSeconds);
        }
    }

    private void igniteFlameTongues(ExplosionContext context, double radius) {
        // Fire spokes need both fire and terrain damage enabled in config, and an owner that the
        // safety limiter lets damage terrain.
        if (!TntReforgedConfig.ALLOW_FIRE.get() || !TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get()
                || !ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) {
            return;
        }
        // Fire placements are capped at a sixth of the per-explosion block budget and never exceed
        // 560. Example: a budget of 1200 allows 200.
        int maxFire = Math.min(560, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get() / 6);
        int placed = 0;
        int tongues = 16;
        BlockState fire = Blocks.f_50083_.m_49966_();

        // Spokes of fire radiating outwards, each step placing fire on the nearest free spot within 3 blocks vertically
        for (int tongue = 0; tongue < tongues && placed < maxFire; tongue++) {
            double angle = (Math.PI * 2.0D * tongue) / tongues + context.level().f_46441_.m_188500_() * 0.5D;
            // Steps run from 2 out to the truncated radius, so no spoke places fire within two
            // blocks of the origin. Steps where m_188503_(3) returns 0 are skipped, which leaves
            // gaps.
            for (int step = 2; step <= (int) radius && placed < maxFire; step++) {
                if (context.level().f_46441_.m_188503_(3) == 0) {
                    continue;
                }
                int x = context.origin().m_123341_() + (int) Math.round(Math.cos(angle) * step);
                int z = context.origin().m_123343_() + (int) Math.round(Math.sin(angle) * step);
                BlockPos base = new BlockPos(x, context.origin().m_123342_(), z);
                // A failed m_46749_ check ends the whole spoke rather than just this step, so
                // positions further out on it are never tried.
                if (!context.level().m_46749_(base)) {
                    break;
                }
                // Scanning dy from 3 down to -3 picks the highest position that passes both
                // checks. At most one fire block is placed per step.
                for (int dy = 3; dy >= -3; dy--) {
                    BlockPos firePos = base.m_6630_(dy);
                    if (context.level().m_46859_(firePos) && fire.m_60710_(context.level(), firePos)) {
                        context.level().m_7731_(firePos, fire, 11);
                        placed++;
                        break;
                    }
                }
            }
        }
    }
}
