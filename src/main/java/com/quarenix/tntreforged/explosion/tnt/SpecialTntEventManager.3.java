package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SpecialTntEventManager {

    private interface ActiveEvent {
        ResourceKey<Level> dimension();

        boolean tick(ServerLevel level);
    }

    private static final class TornadoEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        private int disruptedBlocks;
        int fxSeed;
        private int fallingBlocksSpawned;
        private final List<FallingBlockEntity> orbitingDebris = new ArrayList<>();

        private TornadoEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
            this.dimension = dimension;
            this.center = center;
            // Stored as an immutable copy, since the caller's position may be a mutable one.
            this.origin = origin.m_7949_();
            this.canDamageTerrain = canDamageTerrain;
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        private Vec3 core() {
            return center.m_82549_(TornadoDriftPath.offset(
                    fxSeed,
                    age,
                    ((Double) TntReforgedConfig.TORNADO_DRIFT_SPEED.get()).floatValue(),
                    ((Double) TntReforgedConfig.TORNADO_DRIFT_RADIUS.get()).floatValue()
            ));
        }

        @Override
        public boolean tick(ServerLevel level) {
            age++;
            int duration = (Integer) TntReforgedConfig.TORNADO_DURATION_TICKS.get();
            double radius = (Double) TntReforgedConfig.TORNADO_RADIUS.get();
            Vec3 core = core();
            swirlEntities(level, core, radius, duration);
            orbitDebris(core, duration);
            // Alternate between lifting loose blocks and stripping the ground surface
            if ((Boolean) TntReforgedConfig.TORNADO_BLOCK_PICKUP_ENABLED.get() && canDamageTerrain) {
                // On even ticks blocks are lifted, on odd ticks the ground is stripped, so each
                // gets half the ticks.
                if (age % 2 == 0) {
                    ripBlocks(level, core);
                } else {
                    scourGround(level, core);
                }
            }

            if (age % 3 == 0) {
                tornadoParticles(level, core, radius, duration);
            }
            // The event ends on the tick the age reaches the duration, after that tick's effects
            // have run. Returning true signals completion.
            if (age >= duration) {
                finalBlast(level, core);
                return true;
            }
            return false;
        }

        private void swirlEntities(ServerLevel level, Vec3 core, double radius, int duration) {
            double pull = (Double) TntReforgedConfig.TORNADO_PULL_STRENGTH.get();
            double spin = (Double) TntReforgedConfig.TORNADO_SPIN_STRENGTH.get();
            double lift = (Double) TntReforgedConfig.TORNADO_LIFT_STRENGTH.get();
            // The intensity grows linearly from 1.0 at spawn to 2.1 at the full duration, and
            // stays there.
            double intensify = 1.0 + 1.1 * Math.min(1.0, (double) age / (double) duration);
            AABB area = new AABB(BlockPos.m_274446_(core)).m_82377_(radius, radius * 0.9, radius);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.TORNADO)) {
                    continue;
                }

                Vec3 delta = entity.m_20182_().m_82546_(core);
                // Clamped to 0.15 so an entity on the axis still gets a nonzero falloff and a
                // finite direction.
                double horizontalDistance = Math.max(delta.m_165924_(), 0.15);
                double falloff = 1.0 - Math.min(horizontalDistance / radius, 1.0);
                Vec3 inward = new Vec3(-delta.f_82479_, 0.0, -delta.f_82481_)
                        .m_82541_()
                        .m_82490_(pull * falloff * 0.3 * intensify);
                Vec3 tangent = new Vec3(-delta.f_82481_, 0.0, delta.f_82479_)
                        .m_82541_()
                        .m_82490_(spin * (0.15 + falloff * 0.26) * intensify);

                double yBoost = 0.11 + lift * falloff * 0.17 * intensify;
                TntEntityEffects.applyMotion(entity, inward.m_82549_(tangent).m_82520_(0.0, yBoost, 0.0), TntType.TORNADO);

                // Every 20 ticks a 4-second effect is applied, so it never lapses while the entity
                // stays inside.
                if (entity instanceof LivingEntity livingEntity && age % 20 == 0) {
                    livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 80, 0));
                }
                // Contact damage only falls in the inner 45% of the radius, every 10 ticks, at 4
                // scaled by intensity.
                if (age % 10 == 0 && horizontalDistance < radius * 0.45) {
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), (float) (4.0 * intensify), TntType.TORNADO);
                }
            }
        }

        private void ripBlocks(ServerLevel level, Vec3 core) {
            int configuredCap = (Integer) TntReforgedConfig.TORNADO_BLOCK_DISRUPTION_CAP.get();
            int configuredPerTick = (Integer) TntReforgedConfig.TORNADO_MAX_BLOCKS_PER_TICK.get();
            int configuredFalling = (Integer) TntReforgedConfig.TORNADO_MAX_FALLING_BLOCKS.get();
            // Each limit is raised to a floor whenever it is positive: a cap below 18000 becomes
            // 18000 (then cut to MAX_BLOCKS_PER_EXPLOSION), a per-tick count below 72 becomes 72,
            // a falling-block limit below 360 becomes 360. Only a value of zero or less turns the
            // limit off.
            int cap = configuredCap <= 0 ? 0 : Math.min((Integer) TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get(), Math.max(configuredCap, 18000));
            int perTick = configuredPerTick <= 0 ? 0 : Math.max(configuredPerTick, 72);
            int maxFalling = configuredFalling <= 0 ? 0 : Math.max(configuredFalling, 360);
            // The pickup radius never drops below 34, whatever the config holds.
            int pickupRadius = Math.max((Integer) TntReforgedConfig.TORNADO_BLOCK_PICKUP_RADIUS.get(), 34);
            if (perTick <= 0 || disruptedBlocks >= cap) {
                return;
            }

            BlockPos corePos = BlockPos.m_274446_(core);
            // At most 12 falling-block entities are spawned per call. Once that is used up,
            // further liftable blocks in the same call are removed without an entity.
            int spawnAllowance = 12;
            // Many samples miss, being outside the circle, in unloaded chunks or not liftable, so
            // up to 14 attempts are allowed per block of the per-tick budget.
            int attempts = perTick * 14;
            for (int attempt = 0; attempt < attempts && perTick > 0 && disruptedBlocks < cap; attempt++) {
                int x = corePos.m_123341_() + level.f_46441_.m_188503_(pickupRadius * 2 + 1) - pickupRadius;
                int z = corePos.m_123343_() + level.f_46441_.m_188503_(pickupRadius * 2 + 1) - pickupRadius;
                double dx = (x + 0.5) - core.f_82479_;
                double dz = (z + 0.5) - core.f_82481_;
                // The square is sampled uniformly and the corners are rejected, giving a disc of
                // pickupRadius around the core.
                if (dx * dx + dz * dz > (double) pickupRadius * (double) pickupRadius) {
                    continue;
                }

                BlockPos loadedProbe = new BlockPos(x, corePos.m_123342_(), z);
                // Only loaded positions are touched, so the tornado never forces a chunk to load.
                if (!level.m_46749_(loadedProbe)) {
                    continue;
                }

                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                // Columns whose surface is more than 36 above or 20 below the core are skipped, so
                // cliffs and pits far from the funnel's level stay intact.
                if (top > corePos.m_123342_() + 36 || top < corePos.m_123342_() - 20) {
                    continue;
                }

                final int y;
                // Three samples in four take a block from the top 11 of the column, clamped at the
                // world bottom. The fourth samples a random height between 5 below and 22 above
                // the core, capped at the surface.
                if (level.f_46441_.m_188503_(4) != 0) {
                    y = top - level.f_46441_.m_188503_(1 + Math.min(10, Math.max(0, top - level.m_141937_())));
                } else {
                    int minY = Math.max(level.m_141937_() + 1, corePos.m_123342_() - 5);
                    int maxY = Math.min(top, corePos.m_123342_() + 22);
                    if (maxY < minY) {
                        continue;
                    }
                    y = minY + level.f_46441_.m_188503_(maxY - minY + 1);
                }

                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level.m_8055_(pos);
                if (!canTornadoLift(level, pos, state)) {
                    continue;
                }

                if (spawnAllowance > 0 && fallingBlocksSpawned < maxFalling) {
                    FallingBlockEntity fallingBlock = FallingBlockEntity.m_201971_(level, pos, state);
                    // The spawned block is told not to place itself again as a block where it
                    // lands.
                    fallingBlock.f_31943_ = false;
                    Vec3 delta = Vec3.m_82512_(pos).m_82546_(core);
                    Vec3 horizontal = new Vec3(delta.f_82479_, 0.0, delta.f_82481_);
                    // A block exactly under the core has no horizontal direction, so +X is used to
                    // keep normalize from giving a zero vector.
                    if (horizontal.m_82556_() < 1.0E-5) {
                        horizontal = new Vec3(1.0, 0.0, 0.0);
                    }
                    Vec3 radial = horizontal.m_82541_();
                    Vec3 tangent = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_);
                    // The initial velocity is mostly tangential at 1.0 to 1.9, pulled inward by
                    // 0.28 to 0.5, and lifted by 1.15 to 2.1, which throws the block into the
                    // swirl.
                    fallingBlock.m_20256_(tangent.m_82490_(1.0 + level.f_46441_.m_188500_() * 0.9)
                            .m_82549_(radial.m_82490_(-0.28 - level.f_46441_.m_188500_() * 0.22))
                            .m_82520_(0.0, 1.15 + level.f_46441_.m_188500_() * 0.95, 0.0));
                    if ((Boolean) TntReforgedConfig.TORNADO_DEBRIS_ORBIT_ENABLED.get()) {
                        orbitingDebris.add(fallingBlock);
                    }
                    fallingBlocksSpawned++;
                    spawnAllowance--;
                } else {
                    level.m_7471_(pos, false);
                }

                // Removed-only blocks count toward the cap and the per-tick budget just like
                // spawned ones.
                disruptedBlocks++;
                perTick--;
            }
        }

        private void scourGround(ServerLevel level, Vec3 core) {
            int configuredCap = (Integer) TntReforgedConfig.TORNADO_BLOCK_DISRUPTION_CAP.get();
            int configuredPerTick = (Integer) TntReforgedConfig.TORNADO_MAX_BLOCKS_PER_TICK.get();
            int cap = configuredCap <= 0 ? 0 : Math.min((Integer) TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get(), Math.max(configuredCap, 18000));
            int perTick = configuredPerTick <= 0 ? 0 : Math.max(configuredPerTick, 72);
            if (perTick <= 0 || disruptedBlocks >= cap) {
                return;
            }

            BlockPos corePos = BlockPos.m_274446_(core);
            int pickupRadius = Math.max((Integer) TntReforgedConfig.TORNADO_BLOCK_PICKUP_RADIUS.get(), 34);
            // For example, pickupRadius 34 gives round(23.12), which is 23. The result is never
            // below 12.
            int scourRadius = Math.max(12, (int) Math.round(pickupRadius * 0.68));
            // Half the attempts ripBlocks gets, since each hit here can strip up to 6 blocks.
            for (int attempt = 0; attempt < perTick * 7 && perTick > 0 && disruptedBlocks < cap; attempt++) {
                int x = corePos.m_123341_() + level.f_46441_.m_188503_(scourRadius * 2 + 1) - scourRadius;
                int z = corePos.m_123343_() + level.f_46441_.m_188503_(scourRadius * 2 + 1) - scourRadius;
                double dx = (x + 0.5) - core.f_82479_;
                double dz = (z + 0.5) - core.f_82481_;
                double flatSq = dx * dx + dz * dz;
                if (flatSq > (double) scourRadius * (double) scourRadius) {
                    continue;
                }

                BlockPos loadedProbe = new BlockPos(x, corePos.m_123342_(), z);
                if (!level.m_46749_(loadedProbe)) {
                    continue;
                }

                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                if (top > corePos.m_123342_() + 36 || top < corePos.m_123342_() - 20) {
                    continue;
                }

                // Strip deeper columns closer to the core
                double normalized = flatSq / Math.max(1.0, (double) scourRadius * (double) scourRadius);
                // With distance squared normalised to the disc, the inner 0.22 loses 6 blocks, out
                // to 0.52 loses 4, and the rest loses 2.
                int strip = normalized < 0.22 ? 6 : normalized < 0.52 ? 4 : 2;
                boolean sentParticle = false;
                for (int down = 0; down < strip && perTick > 0 && disruptedBlocks < cap; down++) {
                    BlockPos pos = new BlockPos(x, top - down, z);
                    BlockState state = level.m_8055_(pos);
                    if (!canTornadoLift(level, pos, state)) {
                        // An unliftable block is skipped, not treated as the end, so blocks below
                        // it in the strip can still go.
                        continue;
                    }
                    level.m_7471_(pos, false);
                    // One particle burst is sent per column, not per block, to limit packet
                    // volume.
                    if (!sentParticle) {
                        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), x + 0.5, top + 0.6, z + 0.5, 4, 0.42, 0.32, 0.42, 0.075);
                        sentParticle = true;
                    }
                    disruptedBlocks++;
                    perTick--;
                }
            }
        }

        private void orbitDebris(Vec3 core, int duration) {
            if (orbitingDebris.isEmpty()) {
                return;
            }
            double orbit = (Double) TntReforgedConfig.TORNADO_DEBRIS_ORBIT_STRENGTH.get() * 1.18;
            // In the last 16% of the duration every tracked block is flung outward once and
            // dropped from tracking.
            boolean finale = age >= duration * 0.84;
            double throwStrength = (Double) TntReforgedConfig.TORNADO_DEBRIS_THROW_STRENGTH.get() * 1.35;
            Iterator<FallingBlockEntity> debris = orbitingDebris.iterator();
            while (debris.hasNext()) {
                FallingBlockEntity block = debris.next();
                // Entries that have landed or been discarded are pruned here, so the list only
                // holds live debris.
                if (block.m_213877_() || !block.m_6084_()) {
                    debris.remove();
                    continue;
                }

                Vec3 delta = block.m_20182_().m_82546_(core);
                double height = Math.max(0.0, delta.f_82480_);
                double horizontal = Math.max(delta.m_165924_(), 0.05);
                Vec3 radial = new Vec3(delta.f_82479_ / horizontal, 0.0, delta.f_82481_ / horizontal);
                Vec3 tangent = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_);
                if (finale) {
                    block.m_20256_(
                            radial.m_82490_(throwStrength)
                                    .m_82549_(tangent.m_82490_(throwStrength * 0.65))
                                    .m_82520_(0.0, 0.68, 0.0)
                    );
                    debris.remove();
                    continue;
                }

                // The orbit widens with height: 2.8 at the core's level, reaching 12.8 at 25
                // blocks up or higher.
                double targetRadius = 2.8 + Math.min(height * 0.4, 10.0);
                double spring = (targetRadius - horizontal) * 0.1 * orbit;
                // Below 20 blocks the lift scales with orbit strength. Above that it is a small
                // constant, so debris hovers instead of rising forever.
                double lift = height < 20.0 ? 0.11 * orbit : 0.015;
                Vec3 velocity = radial.m_82490_(spring)
                        .m_82549_(tangent.m_82490_((0.65 + 0.025 * height) * orbit))
                        .m_82520_(0.0, lift, 0.0);
                // Damping by 0.55 each tick keeps the velocity bounded instead of adding up the
                // spring and tangent pushes without limit.
                block.m_20256_(block.m_20184_().m_82490_(0.55).m_82549_(velocity));
                // Fall distance is reset every tick so that tracked debris builds none up while
                // orbiting.
                block.f_19789_ = 0.0f;
            }
        }

        private boolean canTornadoLift(ServerLevel level, BlockPos pos, BlockState state) {
            // The tornado never lifts air, block entities, blocks holding fluid, or anything the
            // explosion limiter refuses.
            if (state.m_60795_()
                    || !ExplosionSafetyLimiter.canBreak(level, pos, state)
                    || state.m_155947_()
                    || !state.m_60819_().m_76178_()) {
                return false;
            }
            float speed = state.m_60800_(level, pos);
            // Negative hardness, as on unbreakable blocks, and hardness above 8 are both refused.
            return speed >= 0.0f && speed <= 8.0f;
        }

        private void tornadoParticles(ServerLevel level, Vec3 core, double radius, int duration) {
            double progress = (double) age / (double) duration;
            int height = 10;
            for (int i = 0; i < height; i++) {
                double y = core.f_82480_ + 0.4 + i * 1.2;
                double ringRadius = Math.max(0.8, radius * (0.42 - i * 0.024));
                double angle = age * 0.22 + i * 0.8;
                double x = core.f_82479_ + Math.cos(angle) * ringRadius;
                double z = core.f_82481_ + Math.sin(angle) * ringRadius;
                level.m_8767_(ParticleTypes.f_123796_, x, y, z, 2, 0.35, 0.18, 0.35, 0.08 + progress * 0.04);
            }
        }

        private void finalBlast(ServerLevel level, Vec3 core) {
            double radius = (Double) TntReforgedConfig.TORNADO_FINAL_BLAST_RADIUS.get();
            BlockPos corePos = BlockPos.m_274446_(core);
            // The visual blast is capped at power 12 and breaks no blocks. Knockback and damage
            // are applied separately over twice the configured radius.
            level.m_255391_(null, core.f_82479_, core.f_82480_, core.f_82481_, Math.min((float) radius, 12.0f), false, Level.ExplosionInteraction.NONE);
            double knockback = (Double) TntReforgedConfig.TORNADO_FINAL_KNOCKBACK.get();
            for (Entity entity : level.m_6249_(null, new AABB(corePos).m_82400_(radius * 2.0), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.TORNADO)) {
                    continue;
                }
                Vec3 delta = entity.m_20182_().m_82546_(core);
                double distance = Math.max(delta.m_82553_(), 0.1);
                double falloff = 1.0 - Math.min(distance / (radius * 2.0), 1.0);
                TntEntityEffects.applyKnockback(
                        entity,
                        delta.m_82541_().m_82490_(falloff * knockback).m_82520_(0.0, 1.1 * falloff + 0.4, 0.0),
                        TntType.TORNADO
                );
                TntEntityEffects.applyDamage(
                        entity,
                        level.m_269111_().m_269425_(),
                        (float) Math.max(4.0, 18.0 * falloff),
                        TntType.TORNADO
                );
            }
            level.m_8767_(ParticleTypes.f_123812_, core.f_82479_, core.f_82480_, core.f_82481_, 3, 1.5, 1.0, 1.5, 0.0);
        }
    }
}
