/*
 * Acid TNT emits particles near the end of its fuse. On detonation it runs a damage-only blast,
 * queues removal of an irregular, flattened region, and applies damage and effects to living
 * entities in range. It then starts an acid cloud through SpecialTntEventManager and schedules
 * three delayed etch passes that dig pits. Every removal uses a filter that rejects states whose
 * fluid has the tag named in the filter, and none of them drop items.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class AcidTntBehavior extends AbstractTntBehavior {
    @Override
    public void onFuseTick(ExplosionContext context) {
        // From fuse 45 down, every sixth value of the entity's counter emits two bursts; from fuse
        // 18 down, every fourth value adds a small ring at 22% of ACID_RADIUS.
        if (context.entity().getFuse() <= 45 && context.entity().f_19797_ % 6 == 0) {
            particles(context.level(), ParticleTypes.f_123771_, context.origin(), 48, 1.9, 0.06);
            particles(context.level(), ParticleTypes.f_123795_, context.origin(), 28, 1.2, 0.05);
        }
        if (context.entity().getFuse() <= 18 && context.entity().f_19797_ % 4 == 0) {
            particleRing(context, ParticleTypes.f_123771_, TntReforgedConfig.ACID_RADIUS.get() * 0.22, 18, 0.35, 0.06);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.ACID_RADIUS.get();
        int duration = TntReforgedConfig.ACID_EFFECT_DURATION.get();
        // The fixed radius 5.5 becomes power 30.25 through the shared scale, independent of
        // ACID_RADIUS.
        damageOnlyExplosion(context, 5.5F);
        List<BlockPos> acidBlocks = irregularAcidShape(context, radius);
        queueDestruction(
                context,
                acidBlocks,
                state -> !state.m_60819_().m_205070_(FluidTags.f_13131_),
                false,
                TntReforgedConfig.ACID_BLOCK_REMOVAL_CAP.get()
        );
        // Each affected living entity takes 8 damage and gets three effects at amplifiers 1, 0 and
        // 1; the third lasts half of ACID_EFFECT_DURATION, e.g. 200 ticks gives 100.
        context.level().m_6443_(LivingEntity.class, area(context.origin(), radius), LivingEntity::m_6084_).forEach(entity -> {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) {
                return;
            }
            TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269425_(), 8.0F, context.type());
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, duration, 1));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration / 2, 1));
        });
        SpecialTntEventManager.startAcidCloud(context.level(), context.center(), context.origin());
        scheduleDeepEtch(context, radius);
        particleRing(context, ParticleTypes.f_123771_, radius * 0.72, 30, 0.2, 0.08);
        particles(context.level(), ParticleTypes.f_123771_, context.origin(), 180, 5.2, 0.13);
        particles(context.level(), ParticleTypes.f_123795_, context.origin(), 120, 4.0, 0.09);
    }

    /**
     * Schedules passes at 18, 36 and 54 ticks. Each pass returns early when the level check on the
     * origin fails; otherwise it picks 14 random points within 60% of the radius and queues a 2x2
     * column 10 blocks deep under each point, starting at the origin's height.
     */
    private void scheduleDeepEtch(ExplosionContext context, double radius) {
        for (int pass = 1; pass <= 3; pass++) {
            ExplosionQueueManager.schedule(context.level(), pass * 18, level -> {
                if (!level.m_46749_(context.origin())) {
                    return;
                }
                ArrayList<BlockPos> pits = new ArrayList<>();
                for (int pit = 0; pit < 14; pit++) {
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                    // Taking the square root of a uniform roll spreads the points evenly over the
                    // disc's area instead of crowding the center.
                    double dist = radius * 0.6 * Math.sqrt(level.f_46441_.m_188500_());
                    BlockPos top = context.origin().m_7918_(
                            (int) Math.round(Math.cos(angle) * dist),
                            0,
                            (int) Math.round(Math.sin(angle) * dist)
                    );
                    // Each depth adds the layer and three neighbours forming a 2x2 column, so one
                    // pass lists up to 14 × 10 × 4 = 560 positions; overlaps between pits are not
                    // removed here.
                    for (int depth = 0; depth < 10; depth++) {
                        BlockPos layer = top.m_6625_(depth);
                        pits.add(layer);
                        pits.add(layer.m_122029_());
                        pits.add(layer.m_122019_());
                        pits.add(layer.m_122029_().m_122019_());
                    }
                }
                queueDestruction(context, pits, state -> !state.m_60819_().m_205070_(FluidTags.f_13131_), false);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.ACID, context.center(), (float) (radius * 0.5), 30);
            });
        }
    }

    /**
     * Keeps sphere positions inside a squashed shape that reaches up 35% of the radius but down
     * 90%, then thins the outer shell through carveKeep. Positions with a normalized value up to
     * 0.55 pass keep 1000, and keep falls linearly to 0 at 1.0; e.g. radius 8 gives up 3 and down
     * 7, and a normalized value of 0.775 gives keep 500.
     */
    private List<BlockPos> irregularAcidShape(ExplosionContext context, double radius) {
        ArrayList<BlockPos> positions = new ArrayList<>();
        int cap = TntReforgedConfig.ACID_BLOCK_REMOVAL_CAP.get();
        int up = Math.max(1, (int) Math.round(radius * 0.35));
        int down = Math.max(2, (int) Math.round(radius * 0.90));
        for (BlockPos pos : ExplosionShapeHelper.sphere(context.origin(), radius, cap)) {
            int dy = pos.m_123342_() - context.origin().m_123342_();
            if (dy > up || dy < -down) {
                continue;
            }
            int dx = pos.m_123341_() - context.origin().m_123341_();
            int dz = pos.m_123343_() - context.origin().m_123343_();
            // The vertical offset is divided by up or by down depending on its sign, so both
            // extents map to 1.
            double vertical = dy >= 0 ? (double) dy / up : (double) -dy / down;
            double horizontal = Math.sqrt(dx * dx + dz * dz) / radius;
            double normalized = Math.min(1.0, horizontal * horizontal + vertical * vertical);
            int keep;
            if (normalized <= 0.55) {
                keep = 1000;
            } else {
                keep = (int) (1000.0 * (1.0 - ((normalized - 0.55) / 0.45)));
            }
            if (!ExplosionShapeHelper.carveKeep(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), keep)) {
                continue;
            }
            positions.add(pos);
        }
        return positions;
    }
}
