/*
 * Necro charge. In the last 65 fuse ticks it emits pulsing particle rings. On detonation it deals
 * a fixed damage-only blast, hurts and debuffs living entities within the configured radius and,
 * when enabled, spawns summons around the origin. It then hands off to
 * SpecialTntEventManager.startNecroCataclysm, passing the terrain permission computed before any
 * of these effects. Summon ids go to trackNecroSummons together with the configured lifetime.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;

public final class NecroTntBehavior extends AbstractTntBehavior {
    @Override
    public void onFuseTick(ExplosionContext context) {
        // Runs every 7th tick once the fuse is 65 or lower.
        if (context.entity().getFuse() <= 65 && context.entity().f_19797_ % 7 == 0) {
            // The ring radius cycles with the tick count from 1.15 up to 1.75; for example, tick
            // 21 gives 21 % 16 = 5, so 1.15 + 0.2 = 1.35.
            particleRing(context, ParticleTypes.f_123746_, 1.15D + (context.entity().f_19797_ % 16) * 0.04D, 16, 0.35D, 0.05D);
            particles(context.level(), ParticleTypes.f_123745_, context.origin(), 24, 1.4D, 0.06D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.NECRO_RADIUS.get();
        // Evaluated once, before the blast, and only passed to the cataclysm event.
        boolean canDamageTerrain = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        damageOnlyExplosion(context, 8.5F);
        affectLiving(context, radius);
        if (TntReforgedConfig.ENABLE_NECRO_SUMMONS.get()) {
            spawnSummons(context, radius);
        }
        particleRing(context, ParticleTypes.f_123746_, radius * 0.78D, 44, 0.36D, 0.14D);
        particles(context.level(), ParticleTypes.f_123745_, context.origin(), 170, 4.6D, 0.14D);
        SpecialTntEventManager.startNecroCataclysm(context.level(), context.center(), context.origin(), canDamageTerrain);
    }

    private boolean canNecroBreak(BlockState state) {
        return !state.m_155947_();
    }

    private void affectLiving(ExplosionContext context, double radius) {
        for (LivingEntity entity : context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                continue;
            }
            // Each entity that passes shouldAffectEntity takes the configured necro damage before
            // any effects are added.
            TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269425_(), TntReforgedConfig.NECRO_DAMAGE.get().floatValue(), context.type());
            // A duration of zero or less skips the effect entirely.
            if (TntReforgedConfig.NECRO_WITHER_DURATION.get() > 0) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, TntReforgedConfig.NECRO_WITHER_DURATION.get(), 0));
            }
            if (TntReforgedConfig.NECRO_WEAKNESS_DURATION.get() > 0) {
                // The weakness duration drives two effects, both at amplifier 1, the second
                // lasting half as long; a duration of 200 gives 200 and 100 ticks.
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, TntReforgedConfig.NECRO_WEAKNESS_DURATION.get(), 1));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, TntReforgedConfig.NECRO_WEAKNESS_DURATION.get() / 2, 1));
            }
        }
    }

    private void spawnSummons(ExplosionContext context, double radius) {
        ArrayList<Integer> ids = new ArrayList<>();
        // With a count of 0 no mobs are created, but trackNecroSummons is still called with an
        // empty list.
        int count = TntReforgedConfig.NECRO_SUMMON_COUNT.get();
        for (int i = 0; i < count; i++) {
            // Even indices use the first type and odd indices the second, so a count of 5 gives 3
            // and 2.
            EntityType<?> type = i % 2 == 0 ? EntityType.f_20501_ : EntityType.f_20524_;
            Mob mob = (Mob) type.m_20615_(context.level());
            // A null result is skipped, but i still advances, so ring spacing stays based on the
            // full count.
            if (mob == null) {
                continue;
            }
            // Angles are evenly spaced and offsets use 0.35 times the radius. With a radius of 10
            // and a count of 4, Math.round gives offsets (4,0), (0,4), (-3,0) and (0,-3), because
            // -3.5 rounds to -3.
            double angle = (Math.PI * 2.0D * i) / Math.max(1, count);
            BlockPos pos = context.origin().m_7918_((int) Math.round(Math.cos(angle) * radius * 0.35D), 0, (int) Math.round(Math.sin(angle) * radius * 0.35D));
            // Centers the mob on the block horizontally, one block above pos, with a random yaw.
            mob.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, context.level().f_46441_.m_188501_() * 360.0F, 0.0F);
            mob.m_21530_();
            context.level().m_7967_(mob);
            // Each id is recorded only after the mob is added to the level, so tracking covers
            // only spawned summons.
            ids.add(mob.m_19879_());
            context.level().m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20186_() + 0.8D, mob.m_20189_(), 16, 0.28D, 0.45D, 0.28D, 0.06D);
        }
        SpecialTntEventManager.trackNecroSummons(context.level(), ids, TntReforgedConfig.NECRO_SUMMON_LIFETIME_TICKS.get());
    }
}
