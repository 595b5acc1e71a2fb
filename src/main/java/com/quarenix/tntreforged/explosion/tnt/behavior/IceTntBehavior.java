/*
 * Freezes at detonation and shatters shortly after. It sets off a small damage-only blast,
 * converts blocks in a sphere, applies effects to living entities and raises short spikes on
 * nearby ground. SHATTER_DELAY_TICKS later, a scheduled task damages the entities within 60% of
 * the radius and throws them outward. Block changes require the terrain config flag and the safety
 * limiter. freezeBlocks is bounded by the per-explosion budget, and the spikes by MAX_SPIKES and
 * MAX_SPIKE_BLOCKS. freezeBlocks runs before buildIceSpikes, so spike surfaces are searched over
 * terrain that has already been converted.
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
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class IceTntBehavior extends AbstractTntBehavior {
    private static final int SHATTER_DELAY_TICKS = 12;
    private static final int MAX_SPIKES = 14;
    /**
     * This budget is shared by all spikes. Once it is reached, both the current column and the
     * spike loop stop.
     */
    private static final int MAX_SPIKE_BLOCKS = 64;

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.ICE_RADIUS.get();
        damageOnlyExplosion(context, 5.0F);
        freezeBlocks(context, radius);
        flashFreezeEntities(context, radius);
        buildIceSpikes(context, radius);
        particles(context.level(), ParticleTypes.f_175821_, context.origin(), 120, 3.4D, 0.07D);

        // If m_46749_ fails for the origin when the task fires, the whole shatter wave, sound and
        // pulse included, is dropped.
        ExplosionQueueManager.schedule(context.level(), SHATTER_DELAY_TICKS, level -> {
            if (!level.m_46749_(context.origin())) {
                return;
            }

            for (LivingEntity entity : level.m_6443_(LivingEntity.class, area(context.origin(), radius * 0.60D), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                    continue;
                }
                // Falloff uses the same 60% radius as the search, with damage floored at 4.5.
                // Example: with radius 10, distance 3 inside the 6-block range gives 0.5 and 7
                // damage.
                double falloff = 1.0D - Math.min(entity.m_20182_().m_82546_(context.center()).m_82553_() / (radius * 0.60D), 1.0D);
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269109_(), (float) Math.max(4.5D, 14.0D * falloff), context.type());
                // The direction points from the center outward. It is scaled to 1.2 and lifted by
                // 0.45 before applyKnockback.
                Vec3 out = entity.m_20182_().m_82546_(context.center()).m_82541_();
                TntEntityEffects.applyKnockback(entity, out.m_82490_(1.2D).m_82520_(0.0D, 0.45D, 0.0D), context.type());
            }

            TntCinematicFxDispatcher.dispatchPulse(level, TntType.ICE, context.center(), (float) (radius * 0.75D), 30);
            sound(level, context.origin(), 2.6F, 1.60F);
        });
    }

    private void flashFreezeEntities(ExplosionContext context, double radius) {
        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // When m_142079_ holds, m_146917_ gets the larger of the current value and 300, so a
            // higher existing value is kept rather than lowered.
            if (entity.m_142079_()) {
                entity.m_146917_(Math.max(entity.m_146888_(), 300));
            }
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 220, 3));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 0));
        }
    }

    private void buildIceSpikes(ExplosionContext context, double radius) {
        if (!TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get() || !ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) {
            return;
        }

        int placedBlocks = 0;
        for (int spike = 0; spike < MAX_SPIKES && placedBlocks < MAX_SPIKE_BLOCKS; spike++) {
            double angle = context.level().f_46441_.m_188500_() * Math.PI * 2.0D;
            // The base lies at 0.25 of the radius plus a random share of 0.55 of it. Example:
            // radius 10 with m_188500_ returning 0.5 puts the base 5.25 blocks out.
            double dist = radius * (0.25D + 0.55D * context.level().f_46441_.m_188500_());
            BlockPos base = context.origin().m_7918_((int) Math.round(Math.cos(angle) * dist), 0, (int) Math.round(Math.sin(angle) * dist));
            // A failed m_46749_ check skips only this spike, but the attempt still counts toward
            // MAX_SPIKES, as does one with no surface found.
            if (!context.level().m_46749_(base)) {
                continue;
            }

            // First air block resting on a solid one, searched top-down around the base height
            BlockPos surface = null;
            for (int dy = 4; dy >= -4; dy--) {
                BlockPos pos = base.m_6630_(dy);
                if (context.level().m_46859_(pos) && !context.level().m_46859_(pos.m_7495_())) {
                    surface = pos;
                    break;
                }
            }
            if (surface == null) {
                continue;
            }

            // Height is 2 plus m_188503_(3). The column stops at the first position where m_46859_
            // fails, so the f_50126_ top is placed only when the column reaches its full height.
            int height = 2 + context.level().f_46441_.m_188503_(3);
            for (int y = 0; y < height && placedBlocks < MAX_SPIKE_BLOCKS; y++) {
                BlockPos pos = surface.m_6630_(y);
                if (!context.level().m_46859_(pos)) {
                    break;
                }
                BlockState state = (y == height - 1 ? Blocks.f_50126_ : Blocks.f_50354_).m_49966_();
                context.level().m_7731_(pos, state, 11);
                placedBlocks++;
            }
        }
    }

    private void freezeBlocks(ExplosionContext context, double radius) {
        if (!TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get() || !ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) {
            return;
        }

        int changed = 0;
        // Each changed position counts against MAX_BLOCKS_PER_EXPLOSION. When the limit is
        // reached, the method returns partway through the sphere, so the sphere's iteration order
        // decides which positions are changed.
        int limit = TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get();
        for (BlockPos pos : ExplosionShapeHelper.sphere(context.origin(), radius)) {
            if (changed >= limit) {
                return;
            }
            BlockState state = context.level().m_8055_(pos);
            // The checks run in order and change each position at most once: the f_13131_ fluid
            // first, then the f_13132_ fluid only when CONVERT_LAVA_WITH_ICE_TNT is on, then
            // f_50083_ blocks.
            if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                context.level().m_7731_(pos, Blocks.f_50126_.m_49966_(), 11);
                changed++;
                continue;
            }
            if (TntReforgedConfig.CONVERT_LAVA_WITH_ICE_TNT.get() && state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                context.level().m_7731_(pos, Blocks.f_50080_.m_49966_(), 11);
                changed++;
                continue;
            }
            if (state.m_60713_(Blocks.f_50083_)) {
                context.level().m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
                changed++;
            }
        }
    }
}
