/*
 * Sets up a crystal charge. It shows particle bursts as the fuse runs down, then on detonation it
 * fires a damage-only blast and queues a capped sphere plus radial fissures. It then deals
 * distance-scaled shard damage, triggers a shard burst and grows crystal spikes. Two delayed
 * echoes follow at 15 and 28 ticks, each skipped unless m_46749_ holds at the origin. Spike growth
 * runs only when both the config flag and ExplosionSafetyLimiter allow terrain damage.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class CrystalTntBehavior extends AbstractTntBehavior {
    /**
     * The spike loop stops at 16 spikes or 72 placed blocks, whichever comes first, so later
     * spikes can be cut short.
     */
    private static final int MAX_SPIKES = 16;
    private static final int MAX_SPIKE_BLOCKS = 72;

    @Override
    public void onFuseTick(ExplosionContext context) {
        // Below 56 fuse ticks this fires every 5th tick; below 19 the second block also fires
        // every 3rd tick, so both run on multiples of 15.
        if (context.entity().getFuse() <= 55 && context.entity().f_19797_ % 5 == 0) {
            particleRing(context, ParticleTypes.f_123810_, 1.15, 12, 0.55, 0.05);
            particles(context.level(), ParticleTypes.f_123808_, context.origin(), 30, 1.3, 0.06);
        }
        if (context.entity().getFuse() <= 18 && context.entity().f_19797_ % 3 == 0) {
            particles(context.level(), ParticleTypes.f_123810_, context.origin(), 42, 1.6, 0.08);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.CRYSTAL_RADIUS.get();
        damageOnlyExplosion(context, 7.8F);

        int blockCap = TntReforgedConfig.CRYSTAL_BLOCK_DESTRUCTION_CAP.get();
        // The sphere uses 82% of the radius and the configured cap for both shape size and queue
        // limit, and drops items only if DROP_ITEMS is set.
        queueDestruction(
                context,
                ExplosionShapeHelper.sphere(context.origin(), radius * 0.82, blockCap),
                state -> true,
                TntReforgedConfig.DROP_ITEMS.get(),
                blockCap);
        // Eight fissures reaching 60% of the radius, capped at 12,000 blocks and never dropping
        // items.
        queueDestruction(
                context,
                ExplosionShapeHelper.fissures(context.origin(), 8, (int) (radius * 0.6), 2, 5, 12_000),
                state -> true,
                false,
                12_000);

        // The first shard hit uses full radius and damage; the echo at tick 28 uses half the
        // radius and 60% of the damage.
        shardDamage(context, radius, TntReforgedConfig.CRYSTAL_SHARD_DAMAGE.get());
        SpecialTntEventManager.crystalShardBurst(
                context.level(),
                context.center(),
                context.origin(),
                TntReforgedConfig.CRYSTAL_SHARD_DAMAGE.get());

        growCrystalSpikes(context, radius);
        particles(context.level(), ParticleTypes.f_123810_, context.origin(), 160, 4.8, 0.13);

        ExplosionQueueManager.schedule(context.level(), 15, level -> {
            if (!level.m_46749_(context.origin())) return;
            // The second burst carries 70% of the configured shard damage.
            SpecialTntEventManager.crystalShardBurst(level, context.center(), context.origin(), TntReforgedConfig.CRYSTAL_SHARD_DAMAGE.get() * 0.7);
            sound(level, context.origin(), 2.8F, 1.5F);
        });

        ExplosionQueueManager.schedule(context.level(), 28, level -> {
            if (!level.m_46749_(context.origin())) return;
            shardDamage(context, radius * 0.5, TntReforgedConfig.CRYSTAL_SHARD_DAMAGE.get() * 0.6);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.CRYSTAL, context.center(), (float) (radius * 0.7), 30);
            sound(level, context.origin(), 3.2F, 1.7F);
        });
    }

    private void growCrystalSpikes(ExplosionContext context, double radius) {
        // Both the global config flag and the per-owner limiter must allow terrain damage, or no
        // spikes are placed.
        if (!TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get()
                || !ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) return;
        int placedBlocks = 0;
        for (int spike = 0; spike < MAX_SPIKES && placedBlocks < MAX_SPIKE_BLOCKS; spike++) {
            double angle = context.level().f_46441_.m_188500_() * Math.PI * 2.0;
            // The base sits between 0.30 and 0.80 of the radius from the origin, e.g. 3 to 8
            // blocks for radius 10.
            double dist = radius * (0.30 + context.level().f_46441_.m_188500_() * 0.5);
            BlockPos base = context.origin().m_7918_(
                    (int) Math.round(Math.cos(angle) * dist),
                    0,
                    (int) Math.round(Math.sin(angle) * dist));
            // A spike whose base fails m_46749_ is skipped without counting toward the block
            // budget.
            if (!context.level().m_46749_(base)) continue;
            BlockPos surface = null;
            // Finds the highest position within five blocks up or down where m_46859_ holds but
            // fails just below; spikes with no such spot are skipped.
            for (int dy = 5; dy >= -5; dy--) {
                BlockPos pos = base.m_6630_(dy);
                if (context.level().m_46859_(pos) && !context.level().m_46859_(pos.m_7495_())) {
                    surface = pos;
                    break;
                }
            }
            if (surface == null) continue;
            int height = 1 + context.level().f_46441_.m_188503_(3);
            // The loop runs y from 0 to height inclusive, so a spike has height + 1 blocks;
            // placedBlocks counts each placed block against the shared 72-block budget.
            for (int y = 0; y <= height && placedBlocks < MAX_SPIKE_BLOCKS; y++, placedBlocks++) {
                BlockPos pos = surface.m_6630_(y);
                // Stops the spike at the first position where m_46859_ fails, so spikes never
                // replace existing blocks.
                if (!context.level().m_46859_(pos)) break;
                // The top block uses a different block from the shaft below it.
                BlockState state = (y == height ? Blocks.f_152492_ : Blocks.f_152490_).m_49966_();
                context.level().m_7731_(pos, state, 11);
            }
        }
    }

    /**
     * Distance is measured to the charge entity and clamped to at least 0.1. Damage is scaled by 1
     * − min(d/radius, 0.82), so even at the edge 18% remains, then floored at 2.0. For damage 10
     * and radius 8: at d 4 this gives 5.0, and at d 8 it gives 1.8, raised to 2.0.
     */
    private void shardDamage(ExplosionContext context, double radius, double damage) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) continue;
            double distance = Math.max(entity.m_20270_(context.entity()), 0.1);
            float scaledDamage = (float) (damage * (1.0 - Math.min(distance / radius, 0.82)));
            TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269425_(), Math.max(2.0F, scaledDamage), context.type());
        }
    }
}
