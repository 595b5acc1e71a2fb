package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SpecialTntEventManager {

    private static final DustParticleOptions DRAGON_DUST =
            new DustParticleOptions(new Vector3f(0.78F, 0.22F, 1.0F), 1.25F);
    private static final DustParticleOptions HELLFIRE_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.16F, 0.05F), 1.30F);
    private static final DustParticleOptions FROST_DUST =
            new DustParticleOptions(new Vector3f(0.56F, 0.92F, 1.0F), 1.20F);

    private interface ActiveEvent {
        ResourceKey<Level> dimension();

        boolean tick(ServerLevel level);
    }

    private static final class LegendaryFieldEvent implements ActiveEvent {

        private final TntType type;

        private final Vec3 center;

        private final BlockPos origin;

        private final boolean canDamageTerrain;

        private int age;

        private int ruptures;

        private Vec3 riftAxis = new Vec3(1.0, 0.0, 0.0);

        private int shellsFired;

        private int surfaceConversions;

        private LegendaryTerrainPlan terrainPlan;

        private boolean tickDragonBreath(ServerLevel level) {
            double radius = TntReforgedConfig.DRAGON_BREATH_RADIUS.get();
            int duration = TntReforgedConfig.DRAGON_BREATH_CLOUD_DURATION_TICKS.get();
            float pulse = TntReforgedConfig.DRAGON_BREATH_PULSE_DAMAGE.get().floatValue();
            double range = radius * 1.32D;
            int inhaleTicks = 24;
            // Sweep phase length is 55% of the configured duration, floored at 40 ticks. Example:
            // a 200-tick cloud gives 110 sweep ticks; 60 gives 40.
            int sweepTicks = Math.max(40, duration * 11 / 20);

            // Inhale phase: for the first 24 ticks only pull and slow entities near the origin,
            // pulsing every 4th tick. No terrain plan exists yet.
            if (age < inhaleTicks) {
                if (age % 4 == 0) {
                    pullEntities(level, radius * 0.50D, 0.35D);
                    for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                            new AABB(origin).m_82400_(radius * 0.5D), LivingEntity::m_6084_)) {
                        if (TntEntityEffects.shouldAffectEntity(entity, type)) {
                            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                        }
                    }
                }
                return false;
            }

            if (age == inhaleTicks) {
                // The block cap is clamped into 620,000..820,000 whatever the config says. A
                // configured limit of 100,000 still yields 620,000, so the dragon breath can
                // exceed MAX_BLOCKS_PER_EXPLOSION.
                int cap = Math.max(620_000, Math.min(820_000, Math.min(
                        TntReforgedConfig.DRAGON_BREATH_BLOCK_CAP.get(),
                        TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
                // Runs exactly once, on the tick the inhale ends. The plan follows riftAxis as it
                // stands at this moment.
                startTerrainPlan(LegendaryTerrainPlan.dragonBreath(origin, riftAxis, radius, cap));
            }
            // Called every tick after the inhale so the terrain plan advances 3400 units per tick.
            // It also runs after duration, until the plan finishes.
            pumpTerrain(level, 3400);

            if (age < inhaleTicks + sweepTicks) {
                // sweep runs from 0 toward 1 over the sweep phase. frontDist moves from 4 blocks
                // out to the full range. Example: range 40 and halfway gives 4 + 0.5 * 36 = 22.
                double sweep = (double) (age - inhaleTicks) / sweepTicks;
                double frontDist = 4.0D + sweep * (range - 4.0D);
                double width = coneWidth(frontDist, range);
                if (age % 4 == 0) {
                    Vec3 front = center.m_82549_(riftAxis.m_82490_(frontDist));
                    breathConeDamage(level, frontDist, pulse * 1.10F, true);
                    level.m_8767_(ParticleTypes.f_123799_, front.f_82479_, front.f_82480_ + 0.6D,
                            front.f_82481_, 34, width * 0.48D, 0.9D, width * 0.48D, 0.05D);
                }
                if (age % 30 == 0) {
                    TntCinematicFxDispatcher.dispatchPulse(level, TntType.DRAGON_BREATH,
                            center.m_82549_(riftAxis.m_82490_(frontDist)), (float) Math.min(width, 8.0D), 24);
                }
                // The lingering-cloud and finale branches below never run during the sweep.
                return false;
            }

            // Cloud damage stops 20 ticks before duration so it doesn't stack with the finale
            // burst.
            if (age % 10 == 0 && age < duration - 20) {
                breathConeDamage(level, range, pulse * 0.50F, false);
                ring(level, DRAGON_DUST, radius * 0.40D, 30, 0.35D, 0.04D);
            }
            if (age % 6 == 0) {
                Vec3 mid = center.m_82549_(riftAxis.m_82490_(range * 0.5D));
                level.m_8767_(ParticleTypes.f_123799_, mid.f_82479_, mid.f_82480_ + 0.5D, mid.f_82481_,
                        40, range * 0.28D, 0.7D, range * 0.28D, 0.03D);
            }
            // Uses equality, so the finale fires on exactly one tick. With a duration shorter than
            // inhaleTicks + sweepTicks, that tick falls inside the sweep, which returns early, and
            // the finale never fires.
            if (age == duration) {
                Vec3 end = center.m_82549_(riftAxis.m_82490_(range));
                damageAround(level, end, 15.0D, pulse * 2.8F);
                shockwave(level, radius * 0.75D, 3.2D, 0.45D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.DRAGON_BREATH, end, 11.0F, 30);
                level.m_8767_(ParticleTypes.f_123747_, end.f_82479_, end.f_82480_ + 0.5D, end.f_82481_,
                        4, 1.0D, 0.6D, 1.0D, 0.0D);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            // The event ends once duration has passed and the terrain plan is finished or absent.
            // It is forced to end 620 ticks after duration even if terrain work remains, so a slow
            // plan can't keep the event alive forever.
            return age >= duration && terrainDone || age >= duration + 620;
        }

        private double coneWidth(double dist, double range) {
            // Width grows linearly from 2.5 at the mouth to 7.0 at full range.
            return 2.5D + 4.5D * (dist / Math.max(1.0D, range));
        }

        private void breathConeDamage(ServerLevel level, double reach, float damage, boolean knockback) {
            // Cone width is scaled against 95% of the radius, not the reach passed in. The cone
            // therefore keeps its full-range shape while the front is still short.
            double range = TntReforgedConfig.DRAGON_BREATH_RADIUS.get() * 0.95D;
            Vec3 mid = center.m_82549_(riftAxis.m_82490_(reach * 0.5D));
            // The search box is centred halfway along the reach and padded by 8 blocks. This
            // covers the cone's widest point of about 7 plus the 1.5 margin.
            double half = reach * 0.5D + 8.0D;
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(BlockPos.m_274446_(mid))
                    .m_82377_(half, 9.0D, half), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                Vec3 rel = entity.m_20182_().m_82546_(center);
                // Projection onto the axis in the horizontal plane only, so height doesn't change
                // "along". It assumes riftAxis is horizontal and of unit length.
                double along = rel.f_82479_ * riftAxis.f_82479_ + rel.f_82481_ * riftAxis.f_82481_;
                // A 2-block tolerance on both ends catches entities just behind the mouth or just
                // past the front.
                if (along < -2.0D || along > reach + 2.0D) {
                    continue;
                }
                double width = coneWidth(Math.max(0.0D, along), range);
                double offLine = entity.m_20182_().m_82554_(center.m_82549_(riftAxis.m_82490_(Math.max(0.0D, along))));
                if (offLine > width + 1.5D) {
                    continue;
                }
                // centerline is 1 on the axis and falls to 0.15 at the edge, since it is capped at
                // 0.85 off-line. Damage multiplier 0.4 + centerline ranges from 1.4 down to 0.55,
                // with a floor of 2 damage.
                float centerline = (float) (1.0D - Math.min(offLine / (width + 1.5D), 0.85D));
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(),
                        Math.max(2.0F, damage * (0.4F + centerline)), type);
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 90, 1));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1));
                if (knockback) {
                    TntEntityEffects.applyKnockback(entity,
                            riftAxis.m_82490_(0.9D * centerline).m_82520_(0.0D, 0.18D * centerline, 0.0D), type);
                }
            }
        }

        private boolean tickHellfire(ServerLevel level) {
            double radius = TntReforgedConfig.HELLFIRE_RADIUS.get();
            int duration = TntReforgedConfig.HELLFIRE_ZONE_DURATION_TICKS.get();
            float damage = TntReforgedConfig.HELLFIRE_DAMAGE.get().floatValue();
            int sealTicks = 30;

            if (age < sealTicks) {
                if (age % 5 == 0) {
                    pullEntities(level, radius * 0.45D, 0.30D);
                    level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_ + 0.3D,
                            center.f_82481_, 20, radius * 0.10D, 0.3D, radius * 0.10D, 0.02D);
                }
                return false;
            }

            if (age == sealTicks) {
                // Hellfire's terrain budget is the config limit capped at 210,000.
                int cap = Math.min(210_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
                startTerrainPlan(LegendaryTerrainPlan.hellfire(origin, radius, cap));
                pulseDamage(level, radius * 0.70D, damage * 0.65F, MobEffects.f_19613_, 100, 1);
                shockwave(level, radius * 0.65D, 2.8D, 0.50D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.HELLFIRE, center, 12.0F, 30);
            }
            pumpTerrain(level, 1500);

            // At most 10 ruptures, every 18 ticks, and none in the last 50 ticks before the
            // finale.
            if (age % 18 == 0 && age < duration - 50 && ruptures < 10) {
                // The angle steps by 60 degrees per rupture from a fixed per-origin start, so six
                // directions repeat.
                double ang = eventAngle() + (ruptures % 6) * Math.PI / 3.0D;
                // Distance is 10 + (ruptures * 37 mod 31), giving 10..40 in a scattered order.
                // Example: rupture 1 gives 10 + 6 = 16, rupture 2 gives 10 + 12 = 22.
                double dist = 10.0D + ruptures * 37 % 31;
                pillarEruption(level, center.m_82520_(Math.cos(ang) * dist, 0.0D, Math.sin(ang) * dist), damage);
                ruptures++;
            }
            if (age % 7 == 0) {
                pulseDamage(level, radius * 0.82D, damage * 0.32F, MobEffects.f_19613_, 60, 0);
                for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                        new AABB(origin).m_82400_(radius * 0.42D), LivingEntity::m_6084_)) {
                    if (TntEntityEffects.shouldAffectEntity(entity, type)) {
                        entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 1));
                    }
                }
                igniteOrChar(level, radius);
                ring(level, HELLFIRE_DUST, radius * 0.58D, 42, 0.32D, 0.07D);
            }
            if (age % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_ + 0.4D,
                        center.f_82481_, 42, radius * 0.24D, 0.8D, radius * 0.24D, 0.06D);
                level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_ + 0.55D,
                        center.f_82481_, 36, radius * 0.20D, 0.9D, radius * 0.20D, 0.04D);
            }
            // Uses >=, so the finale fires on the first tick at or after duration and the event
            // ends at once. Unlike dragon breath, it does not wait for the terrain plan to finish.
            if (age >= duration) {
                pulseDamage(level, radius * 0.80D, damage * 1.35F, MobEffects.f_19613_, 120, 1);
                shockwave(level, radius, 4.8D, 0.85D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.HELLFIRE, center, 14.0F, 34);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5D,
                        center.f_82481_, 5, 1.2D, 0.7D, 1.2D, 0.0D);
                return true;
            }
            return false;
        }

        private void pillarEruption(ServerLevel level, Vec3 pillar, float damage) {
            BlockPos pos = BlockPos.m_274446_(pillar);
            for (Entity entity : level.m_6249_(null, new AABB(pos).m_82400_(6.0D), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269387_(), damage * 0.55F, type);
                entity.m_20254_(7);
                TntEntityEffects.applyKnockback(entity, new Vec3(0.0D, 1.25D, 0.0D), type);
            }
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.HELLFIRE, pillar, 6.5F, 26);
            level.m_8767_(ParticleTypes.f_123745_, pillar.f_82479_, pillar.f_82480_ + 1.2D, pillar.f_82481_,
                    46, 0.7D, 1.9D, 0.7D, 0.06D);
        }

        // Stable per-origin angle derived from a hash of the origin's x and z.
        private float eventAngle() {
            // The product and XOR may overflow int; that only scrambles the bits. The mask keeps
            // 16 bits, which map onto 0..2π. The same origin always gives the same angle.
            return ((origin.m_123341_() * 73856093 ^ origin.m_123343_() * 19349663) & 0xFFFF)
                    / 65536.0F * (float) (Math.PI * 2.0D);
        }

        private boolean tickFrostNova(ServerLevel level) {
            double radius = TntReforgedConfig.FROST_NOVA_RADIUS.get();
            int duration = TntReforgedConfig.FROST_NOVA_FIELD_DURATION_TICKS.get();
            float damage = TntReforgedConfig.FROST_NOVA_DAMAGE.get().floatValue();
            int freeze = TntReforgedConfig.FROST_NOVA_FREEZE_DURATION.get();
            int compressTicks = 12;

            if (age < compressTicks) {
                if (age % 3 == 0) {
                    pullEntities(level, radius * 0.40D, 0.40D);
                }
                return false;
            }

            if (age == compressTicks) {
                int cap = Math.min(180_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
                startTerrainPlan(LegendaryTerrainPlan.frostNova(origin, radius, cap));
                pulseDamage(level, radius * 0.75D, damage, MobEffects.f_19597_, freeze, 4);
                shockwave(level, radius * 0.80D, 4.4D, 0.35D);
                freezeArea(level, radius * 0.5D);
                frostGround(level, 2.0D, radius * 0.35D, 120);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.FROST_NOVA, center,
                        (float) (radius * 0.28D), 30);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5D,
                        center.f_82481_, 4, 1.0D, 0.6D, 1.0D, 0.0D);
            }
            pumpTerrain(level, 1400);

            // Three shells are spread over the first 55% of the duration. Example: duration 300
            // gives (165) / 3 = 55-tick spacing. The interval is floored at 1 so the modulo never
            // divides by zero.
            int shellInterval = Math.max(1, (int) (duration * 0.55D) / 3);
            // The counter increments before use, so shells sit at 0.55, 0.75 and 0.95 of the
            // radius, each 7 blocks thick (front - 5 to front + 2).
            if (age % shellInterval == 0 && shellsFired < 3) {
                shellsFired++;
                double front = radius * (0.35D + 0.20D * shellsFired);
                annulusFreeze(level, front - 5.0D, front + 2.0D, damage * 0.70F, freeze);
                frostGround(level, front - 5.0D, front + 2.0D, 100);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.FROST_NOVA, center,
                        (float) (front * 0.38D), 24);
            }

            if (age % 10 == 0) {
                freezeArea(level, radius);
                // The ring radius grows with age, by 1/280 of the radius per tick.
                ring(level, FROST_DUST, radius * (0.32D + age / 280.0D), 44, 0.28D, 0.035D);
            }
            if (age % 4 == 0) {
                level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_ + 0.45D,
                        center.f_82481_, 72, radius * 0.32D, 0.8D, radius * 0.32D, 0.04D);
                level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.5D,
                        center.f_82481_, 22, radius * 0.18D, 0.45D, radius * 0.18D, 0.02D);
            }
            if (age >= duration) {
                for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                        new AABB(origin).m_82400_(radius * 0.70D), LivingEntity::m_6084_)) {
                    if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                        continue;
                    }
                    // Entities still slowed take 2.2x damage in the shatter, others 1.2x.
                    float brittle = entity.m_21023_(MobEffects.f_19597_) ? 2.2F : 1.2F;
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), damage * brittle, type);
                }
                shockwave(level, radius * 0.85D, 4.2D, 0.40D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.FROST_NOVA, center, 14.0F, 34);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5D,
                        center.f_82481_, 5, 1.2D, 0.7D, 1.2D, 0.0D);
                return true;
            }
            return false;
        }

        private void annulusFreeze(ServerLevel level, double inner, double outer, float damage, int freezeTicks) {
            for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                    new AABB(origin).m_82400_(outer), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                double dist = entity.m_20182_().m_82554_(center);
                // The AABB is a cube, so the real spherical distance check is done here.
                if (dist < inner || dist > outer) {
                    continue;
                }
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269109_(), damage, type);
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, freezeTicks, 4));
                // Freeze ticks are raised to at least 200 and never lowered.
                entity.m_146917_(Math.max(entity.m_146888_(), 200));
                Vec3 out = entity.m_20182_().m_82546_(center);
                // Knockback is horizontal-only outward plus a small lift. An entity exactly at the
                // centre gives a zero vector, which normalizes to zero.
                TntEntityEffects.applyKnockback(entity, new Vec3(out.f_82479_, 0.0D, out.f_82481_)
                        .m_82541_().m_82490_(1.8D).m_82520_(0.0D, 0.3D, 0.0D), type);
            }
        }

        private void frostGround(ServerLevel level, double inner, double outer, int samples) {
            if (!canDamageTerrain) {
                return;
            }
            // surfaceConversions caps total ground changes at 2400 over the whole event, across
            // all calls.
            for (int i = 0; i < samples && surfaceConversions < 2400; i++) {
                double ang = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                // The band thickness is floored at 0.5 so an inverted or empty annulus still
                // samples something.
                double dist = inner + level.f_46441_.m_188500_() * Math.max(0.5D, outer - inner);
                int x = origin.m_123341_() + (int) Math.round(Math.cos(ang) * dist);
                int z = origin.m_123343_() + (int) Math.round(Math.sin(ang) * dist);
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
                BlockPos top = new BlockPos(x, y, z);
                // Columns more than 90 blocks above or below the origin, or in unloaded chunks,
                // are skipped.
                if (Math.abs(top.m_123342_() - origin.m_123342_()) > 90 || !level.m_46749_(top)) {
                    continue;
                }
                // Water just under the surface turns to ice. Otherwise a block is placed on an
                // empty surface if it can survive there.
                if (level.m_8055_(top.m_7495_()).m_60819_().m_205070_(FluidTags.f_13131_)) {
                    level.m_7731_(top.m_7495_(), Blocks.f_50126_.m_49966_(), 3);
                    surfaceConversions++;
                } else if (level.m_46859_(top) && Blocks.f_50125_.m_49966_().m_60710_(level, top)) {
                    level.m_7731_(top, Blocks.f_50125_.m_49966_(), 3);
                    surfaceConversions++;
                }
            }
        }
    }
}
