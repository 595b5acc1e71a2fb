/*
 * Shared helpers that concrete TNT behaviors call from their fuse and detonation hooks: a world
 * explosion call set to leave blocks alone, queued block destruction, capped particle bursts and
 * rings, sound, limited fire placement and radial knockback. Terrain changes go through
 * queueDestruction, which checks ExplosionSafetyLimiter.canDamageTerrain for the level and owner
 * and then hands the positions to ExplosionQueueManager.enqueue. The plan is logged through
 * ExplosionDebugLogger whether or not blocks were queued. Particle counts are clamped by
 * MAX_PARTICLES_PER_EXPLOSION, and entity effects are filtered through
 * TntEntityEffects.shouldAffectEntity for the context type.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionDebugLogger;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntBehavior;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

abstract class AbstractTntBehavior implements TntBehavior {
    /**
     * Multiplier from a behavior's radius to the power used by damageOnlyExplosion; e.g. a radius
     * of 4.5 becomes power 24.75.
     */
    private static final float DAMAGE_EXPLOSION_POWER_SCALE = 5.5F;

    /**
     * Passes radius times the scale, with fire false and ExplosionInteraction.NONE, so this call
     * is set to leave blocks; any terrain effect has to be queued separately.
     */
    protected void damageOnlyExplosion(ExplosionContext context, float radius) {
        context.level().m_255391_(
                context.entity(),
                context.center().f_82479_,
                context.center().f_82480_,
                context.center().f_82481_,
                radius * DAMAGE_EXPLOSION_POWER_SCALE,
                false,
                Level.ExplosionInteraction.NONE
        );
    }

    /**
     * Unlike damageOnlyExplosion, the radius is passed unscaled, and fire is passed only when both
     * the argument and ALLOW_FIRE are true; the blocks come from a queued sphere of the same
     * radius around the origin.
     */
    protected void vanillaTerrainExplosion(ExplosionContext context, float radius, boolean fire) {
        context.level().m_255391_(
                context.entity(),
                context.center().f_82479_,
                context.center().f_82480_,
                context.center().f_82481_,
                radius,
                fire && TntReforgedConfig.ALLOW_FIRE.get(),
                Level.ExplosionInteraction.NONE
        );
        // Checked here and again inside queueDestruction; when denied, no sphere is built and
        // nothing is logged.
        if (ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) {
            queueDestruction(context, ExplosionShapeHelper.sphere(context.origin(), radius), state -> true);
        }
    }

    /**
     * The overloads fill in DROP_ITEMS and MAX_BLOCKS_PER_EXPLOSION from config, and all of them
     * end in the five-argument version.
     */
    protected ExplosionQueueManager.QueueResult queueDestruction(ExplosionContext context, Collection<BlockPos> positions, Predicate<BlockState> filter) {
        return queueDestruction(context, positions, filter, TntReforgedConfig.DROP_ITEMS.get(), TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
    }

    protected ExplosionQueueManager.QueueResult queueDestruction(
            ExplosionContext context,
            Collection<BlockPos> positions,
            Predicate<BlockState> filter,
            boolean dropItems
    ) {
        return queueDestruction(context, positions, filter, dropItems, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
    }

    protected ExplosionQueueManager.QueueResult queueDestruction(
            ExplosionContext context,
            Collection<BlockPos> positions,
            Predicate<BlockState> filter,
            boolean dropItems,
            int maxBlocks
    ) {
        // When terrain damage is denied, a result is still built and logged: it carries the full
        // position count, zeros for the next three values, and the configured large-explosion mode
        // and order, so the request shows up without any blocks being queued.
        if (!ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) {
            ExplosionQueueManager.QueueResult result = new ExplosionQueueManager.QueueResult(
                    positions.size(),
                    0,
                    0,
                    0,
                    TntReforgedConfig.LARGE_EXPLOSION_DESTRUCTION_MODE.get(),
                    TntReforgedConfig.LARGE_EXPLOSION_PROCESSING_ORDER.get()
            );
            ExplosionDebugLogger.queuePlanned(context, this, result, dropItems, maxBlocks);
            return result;
        }
        // The predicate filter, the block cap and item drops are all left to the queue manager;
        // the origin is passed along with the positions.
        ExplosionQueueManager.QueueResult result = ExplosionQueueManager.enqueue(
                context.level(),
                positions,
                filter,
                dropItems,
                maxBlocks,
                context.origin()
        );
        ExplosionDebugLogger.queuePlanned(context, this, result, dropItems, maxBlocks);
        return result;
    }

    protected void particles(ServerLevel level, ParticleOptions particle, BlockPos pos, int requested, double spread, double speed) {
        // Emits one sixth of the requested count plus one, capped at 40 and at
        // MAX_PARTICLES_PER_EXPLOSION; e.g. a request of 180 gives 31, and 260 gives 44, which is
        // capped to 40. A config value of zero or below skips the spawn.
        int count = Math.min(requested / 6 + 1, Math.min(40, TntReforgedConfig.MAX_PARTICLES_PER_EXPLOSION.get()));
        if (count <= 0) {
            return;
        }
        // The burst is centred half a block into the position, with the same spread on all three
        // axes.
        level.m_8767_(particle, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, count, spread, spread, spread, speed);
    }

    protected void particleRing(ExplosionContext context, ParticleOptions particle, double radius, int requestedPoints, double yOffset, double speed) {
        // Allows at most 16 points, and no more than a quarter of MAX_PARTICLES_PER_EXPLOSION;
        // e.g. a cap of 40 allows 10, so a request for 30 draws 10 points of 3 particles each.
        int maxPoints = Math.max(0, Math.min(16, TntReforgedConfig.MAX_PARTICLES_PER_EXPLOSION.get() / 4));
        int points = Math.min(requestedPoints, maxPoints);
        if (points <= 0 || radius <= 0.0) {
            return;
        }
        for (int i = 0; i < points; i++) {
            // Points are spaced evenly around a horizontal circle of the given radius about the
            // center, raised by yOffset.
            double angle = Math.PI * 2.0 * i / points;
            double x = context.center().f_82479_ + Math.cos(angle) * radius;
            double z = context.center().f_82481_ + Math.sin(angle) * radius;
            context.level().m_8767_(particle, x, context.center().f_82480_ + yOffset, z, 3, 0.05, 0.05, 0.05, speed);
        }
    }

    protected void sound(ServerLevel level, BlockPos pos, float volume, float pitch) {
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, volume, pitch);
    }

    protected AABB area(BlockPos origin, double radius) {
        return new AABB(origin).m_82400_(radius);
    }

    protected Predicate<BlockState> breakable(ServerLevel level, BlockPos origin) {
        // Accepts every block state; the level and origin are not consulted.
        return state -> true;
    }

    protected void smokePuff(ExplosionContext context, int count, double spread) {
        particles(context.level(), ParticleTypes.f_123755_, context.origin(), count, spread, 0.08);
    }

    protected void placeLimitedFire(ExplosionContext context, Collection<BlockPos> positions, int maxFire) {
        // Fire needs both the fire setting and the terrain setting, so turning off terrain damage
        // also stops fire; so does an owner that the safety limiter denies.
        if (!TntReforgedConfig.ALLOW_FIRE.get() || !TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get() || maxFire <= 0
                || !ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) {
            return;
        }
        // The placed counter counts only fires actually set, so maxFire limits fires rather than
        // positions tried.
        int placed = 0;
        for (BlockPos pos : positions) {
            if (placed >= maxFire) {
                return;
            }
            // Only positions where a random roll with bound 3 comes out zero go on, so about one
            // in three is tried.
            if (context.level().f_46441_.m_188503_(3) != 0) {
                continue;
            }
            BlockPos firePos = pos.m_7494_();
            BlockState fire = Blocks.f_50083_.m_49966_();
            if (context.level().m_46859_(firePos) && fire.m_60710_(context.level(), firePos)) {
                context.level().m_7731_(firePos, fire, 11);
                placed++;
            }
        }
    }

    /**
     * Entities in the box around the origin, other than the context entity, are pushed along the
     * line from the center to the entity.
     */
    protected void radialKnockback(ExplosionContext context, double radius, double strength, double lift, boolean affectsPlayers) {
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!affectsPlayers && entity instanceof Player) {
                continue;
            }
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            Vec3 delta = entity.m_20182_().m_82546_(context.center());
            // The distance is floored at 0.1 so an entity at the center still gets a defined
            // direction; the push falls off linearly to zero at radius, e.g. radius 10, strength
            // 3.2 and distance 4 give 1.92.
            double distance = Math.max(delta.m_82553_(), 0.1);
            double scaled = (1.0 - Math.min(distance / radius, 1.0)) * strength;
            // The direction is normalised, scaled by the falloff, and then lift is added to the
            // vertical component alone.
            TntEntityEffects.applyKnockback(entity, delta.m_82541_().m_82490_(scaled).m_82520_(0.0, lift, 0.0), context.type());
        }
    }
}
