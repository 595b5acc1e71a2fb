/*
 * Turns a lightning charge's detonation into an opening strike followed by three delayed rings of
 * bolts. detonate fires a damage-only blast, two bolts on the center, a decaying-damage arc
 * through the nearest living entities and a knockback. It then schedules the waves through
 * ExplosionQueueManager. Each wave lambda reuses the captured context, so every ring is centered
 * on the original blast. spawnBoltAt builds every bolt and also queues a small block-clearing
 * sphere for each one.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;

public final class LightningTntBehavior extends AbstractTntBehavior {
    private static final int WAVE_DELAY_TICKS = 10;
    private static final int WAVES = 3;
    private static final int STRIKES_PER_WAVE = 5;
    private static final int MAX_CHAIN_TARGETS = 8;

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.LIGHTNING_RADIUS.get();
        damageOnlyExplosion(context, 7.0F);
        spawnBoltAt(context.level(), context, context.center().f_82479_, context.center().f_82481_);
        spawnBoltAt(context.level(), context, context.center().f_82479_, context.center().f_82481_);
        chainArc(context, radius);
        radialKnockback(context, radius * 0.9D, 1.8D, 0.45D, true);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 6, 1.8D, 0.0D);
        particles(context.level(), ParticleTypes.f_175830_, context.origin(), 90, 3.1D, 0.2D);

        // Waves come due at 10, 20 and 30 ticks after detonation.
        for (int wave = 1; wave <= WAVES; wave++) {
            final int w = wave;
            ExplosionQueueManager.schedule(context.level(), wave * WAVE_DELAY_TICKS, level -> {
                // A wave whose origin fails m_46749_ when it comes due is dropped whole, bolts and
                // pulse alike.
                if (!level.m_46749_(context.origin())) {
                    return;
                }
                // Rings widen with each wave to 0.55, 0.75 and 0.95 of radius, so a radius of 20
                // gives 11, 15 and 19.
                double ringRadius = radius * (0.35D + 0.2D * w);
                for (int i = 0; i < STRIKES_PER_WAVE; i++) {
                    // The five angles are 72 degrees apart, turned 0.7 rad further each wave plus
                    // a random shift scaled by 0.4, so successive rings do not line up.
                    double angle = Math.PI * 2.0D * i / STRIKES_PER_WAVE + w * 0.7D + level.f_46441_.m_188500_() * 0.4D;
                    spawnBoltAt(level, context, context.center().f_82479_ + Math.cos(angle) * ringRadius, context.center().f_82481_ + Math.sin(angle) * ringRadius);
                }
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.LIGHTNING, context.center(), (float) ringRadius, 28);
            });
        }
    }

    private void chainArc(ExplosionContext context, double radius) {
        List<LivingEntity> targets = context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_);
        targets.removeIf(entity -> !TntEntityEffects.shouldAffectEntity(entity, context.type()));
        // Sorting nearest first means the eight-target cap and the damage decay favour the
        // entities closest to the center.
        targets.sort(Comparator.comparingDouble(entity -> entity.m_20238_(context.center())));
        float damage = 20.0F;
        int chained = 0;
        for (LivingEntity target : targets) {
            if (chained >= MAX_CHAIN_TARGETS) {
                break;
            }
            TntEntityEffects.applyDamage(target, context.level().m_269111_().m_269548_(), Math.max(4.0F, damage), context.type());
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 4));
            // Damage runs 20, 15, 11.25, 8.44, 6.33 and 4.75, then the 4.0 floor applies from the
            // seventh target on.
            damage *= 0.75F;
            chained++;
        }
    }

    private void spawnBoltAt(ServerLevel level, ExplosionContext context, double x, double z) {
        BlockPos strikePos = BlockPos.m_274561_(x, context.center().f_82480_, z);
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // Without a bolt nothing else happens here, including the destruction sphere below.
        if (bolt == null) {
            return;
        }
        bolt.m_6027_(strikePos.m_123341_() + 0.5D, strikePos.m_123342_(), strikePos.m_123343_() + 0.5D);
        bolt.m_20874_(!TntReforgedConfig.ALLOW_LIGHTNING_FIRE.get());
        bolt.setDamage(10.0F);
        if (context.owner() instanceof ServerPlayer player) {
            bolt.m_20879_(player);
        }
        level.m_7967_(bolt);
        // Each bolt clears up to 140 blocks in a 2.8 sphere, accepting any state and dropping
        // nothing. A full detonation makes up to 17 bolts.
        queueDestruction(context, ExplosionShapeHelper.sphere(strikePos, 2.8D, 140), state -> true, false, 140);
    }
}
