/*
 * Turns the detonation into four expanding pressure waves after a small damage-only blast. Each
 * wave is one Runnable that shoves, damages and affects entities near its front, queues soft
 * blocks in a ring band for destruction, dispatches a pulse and plays a sound. Wave 0 runs at
 * once; the rest go to ExplosionQueueManager at 8, 16 and 24 ticks and reuse the context captured
 * by the lambda.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SonicTntBehavior extends AbstractTntBehavior {
    /**
     * With the 0.30 + wave * 0.25 step, the last of the four waves reaches 1.05 times the
     * configured radius.
     */
    private static final int WAVES = 4;
    private static final int WAVE_INTERVAL_TICKS = 8;
    /**
     * Upper bound on the knockback vector length in pressureWave.
     */
    private static final double MAX_SHOVE = 5.0D;

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 45 && context.entity().f_19797_ % 5 == 0) {
            // Fires from fuse 45 on every fifth f_19797_ value; the radius cycles from 0.9 to 0.9
            // + 14 * 0.06 = 1.74.
            particleRing(context, ParticleTypes.f_123758_, 0.9D + (context.entity().f_19797_ % 15) * 0.06D, 14, 0.4D, 0.03D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        final double radius = TntReforgedConfig.SONIC_RADIUS.get();
        damageOnlyExplosion(context, 4.2F);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 3, 0.8D, 0.0D);
        for (int wave = 0; wave < WAVES; wave++) {
            // Effectively final copy so the lambda can capture the wave index.
            final int index = wave;
            // With radius 20 the wave fronts sit at 6, 11, 16 and 21 blocks.
            final double waveRadius = radius * (0.30D + wave * 0.25D);
            final Runnable fire = () -> {
                // Damage, volume and pitch shrink per wave: damage 10, 8.5, 7, 5.5; volume 3.2
                // down to 2.0; pitch 1.7 down to 0.95.
                pressureWave(context, waveRadius, radius, 10.0F - index * 1.5F);
                crackRingBand(context, waveRadius);
                TntCinematicFxDispatcher.dispatchPulse(context.level(), TntType.SONIC, context.center(), (float) waveRadius, 24);
                sound(context.level(), context.origin(), 3.2F - index * 0.4F, 1.7F - index * 0.25F);
            };
            if (wave == 0) {
                fire.run();
            } else {
                // Delayed waves are skipped once the origin is no longer loaded.
                ExplosionQueueManager.schedule(context.level(), wave * WAVE_INTERVAL_TICKS, level -> {
                    if (!level.m_46749_(context.origin())) {
                        return;
                    }
                    fire.run();
                });
            }
        }
    }

    /**
     * Only entities within 5 blocks of the wave front are hit: proximity is 1 on the front and
     * falls linearly to 0 five blocks either side. With waveRadius 11, an entity 8 blocks out gets
     * 1 - 3/5 = 0.4.
     */
    private void pressureWave(ExplosionContext context, double waveRadius, double maxRadius, float damage) {
        final double band = 5.0D;
        // The box is widened by the band so entities just beyond the front are found.
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), waveRadius + band), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            final Vec3 delta = entity.m_20182_().m_82546_(context.center());
            final double distance = Math.max(delta.m_165924_(), 0.1D);
            final double proximity = 1.0D - Math.min(Math.abs(distance - waveRadius) / band, 1.0D);
            if (proximity <= 0.0D) {
                continue;
            }
            // Horizontal push away from the centre of SONIC_KNOCKBACK * 0.18 * proximity, plus 0.3
            // * proximity upward.
            Vec3 shove = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_).m_82541_().m_82490_(TntReforgedConfig.SONIC_KNOCKBACK.get() * 0.18D * proximity).m_82520_(0.0D, 0.3D * proximity, 0.0D);
            // Shortened to MAX_SHOVE with its direction kept.
            if (shove.m_82553_() > MAX_SHOVE) {
                shove = shove.m_82541_().m_82490_(MAX_SHOVE);
            }
            TntEntityEffects.applyKnockback(entity, shove, context.type());
            // Knockback reaches every affected entity; damage and effects only living ones, with
            // damage floored at 2, e.g. max(2, 10 * 0.4) = 4 for wave 0.
            if (entity instanceof final LivingEntity living) {
                TntEntityEffects.applyDamage(living, context.level().m_269111_().m_269285_(context.entity()), (float) Math.max(2.0D, damage * proximity), context.type());
                living.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 140, 0));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            }
        }
    }

    /**
     * Points scale at 5 per block of radius, clamped to 24..140, so radius 6 gives 30 points and
     * radius 21 gives 105. Each point spans two blocks radially each way and heights from 3 below
     * to 4 above the origin, 40 positions per point; nearby points can round to the same block, so
     * the list may repeat positions.
     */
    private void crackRingBand(ExplosionContext context, double waveRadius) {
        final ServerLevel level = context.level();
        final List<BlockPos> band = new ArrayList<>();
        int points = Math.min(140, Math.max(24, (int) Math.round(waveRadius * 5.0D)));
        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2.0D * i) / points;
            for (int radial = -2; radial <= 2; radial++) {
                int x = context.origin().m_123341_() + (int) Math.round(Math.cos(angle) * (waveRadius + radial));
                int z = context.origin().m_123343_() + (int) Math.round(Math.sin(angle) * (waveRadius + radial));
                for (int y = -3; y <= 4; y++) {
                    band.add(new BlockPos(x, context.origin().m_123342_() + y, z));
                }
            }
        }
        // Only breakable, fairly soft blocks are cracked by the wave.
        queueDestruction(context, band, state -> {
            // Negative values from m_60800_ are excluded along with anything above 2.2.
            final float speed = state.m_60800_(level, context.origin());
            return speed >= 0.0F && speed <= 2.2F;
        }, TntReforgedConfig.DROP_ITEMS.get());
    }
}
