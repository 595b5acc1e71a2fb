/*
 * Implements a bouncing TNT whose detonation deals a damage-only blast and launches nearby
 * entities upward and outward. It then schedules two weaker bounce waves at 12 and 24 ticks.
 * bounceEntities serves both the immediate and the scheduled waves. It also applies a timed effect
 * when SLIME_STICKY_DURATION is positive. Blocks are placed only when ExplosionSafetyLimiter
 * allows terrain damage, and the positions returned by placeSlimePatches are handed to
 * SpecialTntEventManager for delayed cleanup.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SlimeTntBehavior extends AbstractTntBehavior {

    /**
     * Tint shared by the fuse particles and the detonation ring.
     */
    private static final DustParticleOptions SLIME_DUST =
            new DustParticleOptions(new Vector3f(0.38F, 1.0F, 0.18F), 1.15F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        // Fuse visuals for the last 45 ticks, on every fourth f_19797_ value.
        if (context.entity().getFuse() <= 45 && context.entity().f_19797_ % 4 == 0) {
            particles(context.level(), SLIME_DUST, context.origin(), 28, 1.4D, 0.05D);
            particleRing(context, ParticleTypes.f_123753_, 1.0D, 14, 0.35D, 0.08D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.SLIME_RADIUS.get();
        damageOnlyExplosion(context, 4.0F);
        // Full-strength wave at scale 1.0, before any blocks are placed.
        bounceEntities(context, radius, 1.0D);
        if (ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner())) {
            List<BlockPos> placed = placeSlimePatches(context, radius);
            // The list may be empty if every attempt was rejected; it is still passed to the
            // tracker.
            SpecialTntEventManager.trackSlimeCleanup(
                    context.level(),
                    placed,
                    TntReforgedConfig.SLIME_CLEANUP_DELAY_TICKS.get()
            );
        }
        particleRing(context, SLIME_DUST, radius * 0.72D, 34, 0.25D, 0.18D);
        particles(context.level(), ParticleTypes.f_123753_, context.origin(), 120, 4.0D, 0.15D);

        for (int wave = 1; wave <= 2; wave++) {
            int w = wave;
            // Waves at 12 and 24 ticks, each checked against m_46749_ when it runs.
            ExplosionQueueManager.schedule(context.level(), wave * 12, level -> {
                if (!level.m_46749_(context.origin())) {
                    return;
                }
                // Wave 1 reaches 0.8 of the radius at scale 0.60, wave 2 reaches 0.6 at scale
                // 0.35; the pulse radius shrinks from 0.45 to 0.30 times the radius.
                bounceEntities(context, radius * (1.0D - w * 0.20D), w == 1 ? 0.60D : 0.35D);
                TntCinematicFxDispatcher.dispatchPulse(
                        level,
                        TntType.SLIME,
                        context.center(),
                        (float) (radius * (0.6D - w * 0.15D)),
                        22
                );
                sound(level, context.origin(), 2.4F, 0.7F + w * 0.25F);
            });
        }
    }

    private void bounceEntities(ExplosionContext context, double radius, double scale) {
        List<Entity> entities = context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_);
        for (Entity entity : entities) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            Vec3 delta = entity.m_20182_().m_82546_(context.center());
            double distance = Math.max(delta.m_82553_(), 0.10D);
            // Falloff is 1 at the center and 0 at or beyond the radius.
            double falloff = 1.0D - Math.min(distance / radius, 1.0D);
            // Horizontal part scales with SLIME_BOUNCE_STRENGTH and falloff, but the vertical part
            // keeps a 1.4 base: at scale 1.0 an entity at the edge still gets 1.4 up, and one at
            // the center gets 3.0.
            Vec3 push = delta.m_82541_()
                    .m_82490_(TntReforgedConfig.SLIME_BOUNCE_STRENGTH.get() * falloff * scale)
                    .m_82520_(0.0D, (1.4D + falloff * 1.6D) * scale, 0.0D);
            // Cap of 6.5, applied after the lift; direction is kept while length is shortened.
            if (push.m_82553_() > 6.5D) {
                push = push.m_82541_().m_82490_(6.5D);
            }
            TntEntityEffects.applyKnockback(entity, push, context.type());
            // Any value of 0 or less skips the effect entirely.
            if (entity instanceof LivingEntity living && TntReforgedConfig.SLIME_STICKY_DURATION.get() > 0) {
                living.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_,
                        TntReforgedConfig.SLIME_STICKY_DURATION.get(),
                        1
                ));
            }
        }
    }

    // Places temporary slime blocks on solid ground around the origin, returning their positions for cleanup.
    private List<BlockPos> placeSlimePatches(ExplosionContext context, double radius) {
        List<BlockPos> placed = new ArrayList<>();
        int cap = TntReforgedConfig.SLIME_TEMPORARY_BLOCK_CAP.get();
        // Makes up to cap * 4 random tries and stops early once cap blocks are placed; a cap of 0
        // makes no attempts.
        for (int attempt = 0; attempt < cap * 4 && placed.size() < cap; attempt++) {
            double angle = context.level().f_46441_.m_188500_() * Math.PI * 2.0D;
            // Distance is up to 0.75 of the radius, and the y offset is m_188503_(3) - 1.
            double distance = context.level().f_46441_.m_188500_() * radius * 0.75D;
            BlockPos pos = context.origin().m_7918_(
                    (int) Math.round(Math.cos(angle) * distance),
                    context.level().f_46441_.m_188503_(3) - 1,
                    (int) Math.round(Math.sin(angle) * distance)
            );
            BlockPos feet = pos.m_7494_();
            // A rejected position only uses up an attempt, so crowded or uneven ground can end
            // with fewer than cap blocks.
            if (!context.level().m_8055_(feet).m_60795_() || context.level().m_8055_(pos).m_60795_() || !context.level().m_8055_(pos).m_280555_()) {
                continue;
            }
            // The block goes at feet, one above the checked ground position, with flag 3.
            context.level().m_7731_(feet, Blocks.f_50374_.m_49966_(), 3);
            // Feet positions, not the ground below them, are recorded, so cleanup targets the
            // placed blocks.
            placed.add(feet.m_7949_());
        }
        return placed;
    }
}
