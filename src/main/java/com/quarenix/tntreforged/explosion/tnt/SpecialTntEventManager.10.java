package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SpecialTntEventManager {
    private static final DustParticleOptions SLIME_DUST = new DustParticleOptions(new Vector3f(0.38f, 1.0f, 0.18f), 1.15f);

    private interface ActiveEvent {
        ResourceKey<Level> dimension();

        /** Return true when the event has finished all of its work. */
        boolean tick(ServerLevel level);
    }

    /** Long singularity event: entities are pulled in, terrain is cleared in batches, blocks are ripped as falling debris, then everything collapses. */
    private static final class BlackHoleEvent implements ActiveEvent {
        private static final int DURATION_TICKS = 340;
        private static final int HARD_STOP_TICKS = 720;
        private static final int BLOCK_BUDGET = 6_000_000;
        private static final int MAX_CAPTURED_BLOCKS = 300;
        private static final int MAX_TREE_BLOCKS = 132;
        private static final double MAX_PULL = 6.5D;

        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private final List<CapturedDebris> capturedDebris = new ArrayList<>();
        private int age;
        private int blockChanges;
        private int capturedBlocks;
        private boolean treeClusterAttempted;
        private BossTerrainPlan terrainPlan;

        private BlackHoleEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
            this.dimension = dimension;
            this.center = center;
            this.origin = origin.m_7949_();
            this.canDamageTerrain = canDamageTerrain;
        }

        @Override public ResourceKey<Level> dimension() { return dimension; }

        @Override
        public boolean tick(ServerLevel level) {
            age++;
            // The boss radius is at least 92 blocks and otherwise scales the configured pull
            // radius by 3.85; a configured 30 gives 115.5, and the pull radius is 1.24 times that
            // (about 143).
            double bossRadius = Math.max(92.0D, ((Double)TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get()).doubleValue() * 3.85D);
            double pullRadius = bossRadius * 1.24D;
            // Progress climbs linearly from 0 to 1 over DURATION_TICKS and then stays at 1, so
            // pull strength ramps from 0.075 to 0.13 times the configured strength.
            double progress = Math.min(1.0D, (double)age / (double)DURATION_TICKS);
            double pullStrength = ((Double)TntReforgedConfig.BLACK_HOLE_PULL_STRENGTH.get()).doubleValue()
                    * (0.075D + progress * 0.055D);

            // The terrain plan is built once, on the first tick, and only when terrain damage is
            // allowed; every later terrain step checks for a null plan.
            if (age == 1 && canDamageTerrain) {
                terrainPlan = BossTerrainPlan.blackHole(origin, ((Double)TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get()).doubleValue(), BLOCK_BUDGET);
            }

            orbitalPull(level, pullRadius, pullStrength);
            updateCapturedDebris(level, pullRadius, progress);

            // Ingestion damage is applied only on even ticks, halving the damage rate relative to
            // the per-tick pull.
            if ((age & 1) == 0) ingestEntities(level, pullRadius);

            if (canDamageTerrain && age >= 18 && terrainPlan != null && !terrainPlan.isDone()) {
                // The batch size changes with age: 6,200 before tick 90, 8,200 until tick 360,
                // then 6,500 for any ticks after that, until the plan reports done.
                int batch = age < 90 ? 6_200 : (age < 360 ? 8_200 : 6_500);
                pumpTerrain(level, batch);
            }

            if (canDamageTerrain && terrainPlan != null && age >= 20 && age % 20 == 0) {
                terrainPlan.purgeWater(level, 96_000);
            }

            // The tree rip is attempted exactly once at tick 24; the flag keeps it from repeating
            // even if no tree is found.
            if (canDamageTerrain && age == 24 && !treeClusterAttempted) {
                treeClusterAttempted = true;
                ripConnectedTree(level, bossRadius);
            }

            // Terrain clusters are ripped every 19 ticks between ticks 40 and 259, and stop once
            // the shared captured-block cap of 300 is reached.
            if (canDamageTerrain && age >= 40 && age < 260 && age % 19 == 0 && capturedBlocks < MAX_CAPTURED_BLOCKS) {
                ripTerrainCluster(level, bossRadius);
            }

            if (age % 2 == 0) debrisStreams(level, pullRadius, progress);

            if (age % 28 == 0 && age < DURATION_TICKS) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.BLACK_HOLE, center, (float)(bossRadius * (0.55D + progress * 0.55D)), 44);
                level.m_5594_(null, origin, SoundEvents.f_11913_, SoundSource.BLOCKS, 3.2f, 0.24f + (float)(0.10D * progress));
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            // The event ends when the duration has passed and the terrain plan is finished, or
            // unconditionally at HARD_STOP_TICKS (720), so an unfinished plan cannot keep the
            // event alive forever; the final water purge then runs with a larger budget.
            if ((age >= DURATION_TICKS && terrainDone) || age >= HARD_STOP_TICKS) {
                if (terrainPlan != null) terrainPlan.purgeWater(level, 420_000);
                collapseFinale(level, pullRadius, bossRadius);
                return true;
            }
            return false;
        }

        private void pumpTerrain(ServerLevel level, int requested) {
            List<BlockPos> batch = terrainPlan.nextBatch(level, requested);
            for (BlockPos pos : batch) {
                BlockState state = level.m_8055_(pos);
                // Air is skipped so the block-change counter only counts positions that actually
                // changed.
                if (state.m_60795_()) continue;
                if (!ExplosionSafetyLimiter.canBreak(level, pos, state)) continue;
                // Flag 2 sends the change to clients without neighbour updates, keeping large
                // batches cheaper.
                if (level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2)) blockChanges++;
            }
        }

        private void orbitalPull(ServerLevel level, double radius, double strength) {
            AABB area = new AABB(origin).m_82377_(radius, radius * 0.92D, radius);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.BLACK_HOLE) || entity instanceof FallingBlockEntity) continue;
                Vec3 delta = center.m_82520_(0.0D, 1.0D, 0.0D).m_82546_(entity.m_20182_());
                // The distance is clamped to 0.2 so an entity at the centre does not produce a
                // zero-length direction or an unbounded force.
                double distance = Math.max(delta.m_82553_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / radius, 1.0D);
                Vec3 inward = delta.m_82541_();
                // The tangent is the inward vector rotated 90 degrees in the horizontal plane,
                // which turns the pull into an orbit instead of a straight fall.
                Vec3 tangent = new Vec3(-inward.f_82481_, 0.0D, inward.f_82479_);
                // The radius over distance term grows sharply near the centre; at distance 0.2 and
                // radius 143 the factor is about 60 times the strength before the MAX_PULL clamp.
                double singular = strength * (0.65D + radius / (distance * 1.8D + 2.0D));
                Vec3 pull = inward.m_82490_(singular * (0.45D + falloff))
                        .m_82549_(tangent.m_82490_(singular * (0.18D + falloff * 0.32D)))
                        .m_82520_(0.0D, Math.min(0.22D, singular * 0.06D), 0.0D);
                // The combined motion is capped at MAX_PULL (6.5) so that near-centre entities are
                // not launched arbitrarily fast.
                if (pull.m_82553_() > MAX_PULL) pull = pull.m_82541_().m_82490_(MAX_PULL);
                TntEntityEffects.applyMotion(entity, pull, TntType.BLACK_HOLE);
            }
        }

        private void ingestEntities(ServerLevel level, double pullRadius) {
            // Inside the ingestion radius (at least 5 blocks) any affected entity takes a flat 28
            // damage; between it and the accretion radius only living entities take shred damage.
            double ingestion = Math.max(5.0D, pullRadius * 0.085D);
            double accretion = pullRadius * 0.72D;
            AABB area = new AABB(origin).m_82377_(accretion, accretion * 0.8D, accretion);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.BLACK_HOLE) || entity instanceof FallingBlockEntity) continue;
                double distance = entity.m_20182_().m_82554_(center);
                if (distance <= ingestion) {
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269341_(), 28.0F, TntType.BLACK_HOLE);
                    level.m_8767_(ParticleTypes.f_123789_, entity.m_20185_(), entity.m_20186_() + 0.5D, entity.m_20189_(), 18, 0.35D, 0.45D, 0.35D, 0.12D);
                } else if (distance <= accretion && entity instanceof LivingEntity living) {
                    // Shred falls linearly from 11 at the ingestion edge to 0 at the accretion
                    // edge, floored at 2 below; the max(1, ...) prevents division by zero when the
                    // two radii meet.
                    float shred = (float)(11.0D * (1.0D - ((distance - ingestion) / Math.max(1.0D, accretion - ingestion))));
                    TntEntityEffects.applyDamage(living, level.m_269111_().m_269425_(), Math.max(2.0F, shred), TntType.BLACK_HOLE);
                }
            }
        }

        private void ripConnectedTree(ServerLevel level, double bossRadius) {
            BlockPos seedPos = null;
            int attempts = 120;
            // Up to 120 random probes in a ring of 0.24 to 0.82 boss radii are tried; each probe
            // scans a 5 by 5 column area from 8 above to 24 below the surface for a seed block.
            for (int i = 0; i < attempts && seedPos == null; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                double dist = bossRadius * (0.24D + level.f_46441_.m_188500_() * 0.58D);
                int x = origin.m_123341_() + (int)Math.round(Math.cos(angle) * dist);
                int z = origin.m_123343_() + (int)Math.round(Math.sin(angle) * dist);
                BlockPos probe = new BlockPos(x, origin.m_123342_(), z);
                // Unloaded chunks are skipped so the search never forces chunk loading.
                if (!level.m_46749_(probe)) continue;
                for (int ox = -2; ox <= 2 && seedPos == null; ox++) {
                    for (int oz = -2; oz <= 2 && seedPos == null; oz++) {
                        int tx = x + ox, tz = z + oz;
                        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, tx, tz) - 1;
                        for (int y = Math.min(level.m_151558_() - 2, top + 8); y >= Math.max(level.m_141937_() + 1, top - 24); y--) {
                            BlockPos pos = new BlockPos(tx, y, tz);
                            if (level.m_8055_(pos).m_204336_(BlockTags.f_13106_)) { seedPos = pos; break; }
                        }
                    }
                }
            }
            if (seedPos == null) return;

            ArrayDeque<BlockPos> open = new ArrayDeque<>();
            Set<Long> visited = new HashSet<>();
            List<BlockPos> cluster = new ArrayList<>();
            open.add(seedPos);
            // Breadth-first flood fill over six neighbours, limited to MAX_TREE_BLOCKS (132);
            // positions are deduplicated by their packed long value because neighbours are queued
            // repeatedly.
            while (!open.isEmpty() && cluster.size() < MAX_TREE_BLOCKS) {
                BlockPos pos = open.removeFirst();
                if (!visited.add(pos.m_121878_())) continue;
                if (!level.m_46749_(pos)) continue;
                BlockState state = level.m_8055_(pos);
                if (!state.m_204336_(BlockTags.f_13106_) && !state.m_204336_(BlockTags.f_13035_)) continue;
                if (!canCapture(level, pos, state)) continue;
                cluster.add(pos.m_7949_());
                for (Direction direction : Direction.values()) open.addLast(pos.m_121945_(direction));
            }
            double groupPhase = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            for (BlockPos pos : cluster) {
                // The tree cluster shares the global capture cap, so part of a cluster may be left
                // in place.
                if (capturedBlocks >= MAX_CAPTURED_BLOCKS) break;
                captureBlock(level, pos, groupPhase, true);
            }
            if (!cluster.isEmpty()) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.BLACK_HOLE, Vec3.m_82512_(seedPos), (float)Math.max(12.0D, Math.sqrt(cluster.size()) * 2.4D), 55);
            }
        }

        private void ripTerrainCluster(ServerLevel level, double bossRadius) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double dist = bossRadius * (0.30D + level.f_46441_.m_188500_() * 0.62D);
            int cx = origin.m_123341_() + (int)Math.round(Math.cos(angle) * dist);
            int cz = origin.m_123343_() + (int)Math.round(Math.sin(angle) * dist);
            BlockPos probe = new BlockPos(cx, origin.m_123342_(), cz);
            if (!level.m_46749_(probe)) return;
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, cx, cz) - 1;
            int radius = 2 + level.f_46441_.m_188503_(3);
            int depth = 2 + level.f_46441_.m_188503_(3);
            double groupPhase = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            int localCap = 18 + level.f_46441_.m_188503_(18);
            int captured = 0;

            for (int y = top + 2; y >= top - depth && captured < localCap; y--) {
                for (int x = cx - radius; x <= cx + radius && captured < localCap; x++) {
                    for (int z = cz - radius; z <= cz + radius && captured < localCap; z++) {
                        double dx = x - cx, dz = z - cz;
                        // The radius threshold is re-randomised per column between 0.72 and 1.10
                        // of radius squared, giving ragged instead of perfectly circular clusters.
                        if (dx * dx + dz * dz > radius * radius * (0.72D + level.f_46441_.m_188500_() * 0.38D)) continue;
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = level.m_8055_(pos);
                        if (!canCapture(level, pos, state)) continue;
                        captureBlock(level, pos, groupPhase, false);
                        captured++;
                        // Returns as soon as the global cap is hit; the local cap (18 to 35)
                        // limits each individual cluster.
                        if (capturedBlocks >= MAX_CAPTURED_BLOCKS) return;
                    }
                }
            }
        }

        private boolean canCapture(ServerLevel level, BlockPos pos, BlockState state) {
            // Air, blocks with block entities and blocks holding fluid are never captured, and
            // hardness must lie between 0 and 50, which excludes unbreakable blocks with negative
            // hardness.
            if (state.m_60795_() || state.m_155947_() || !state.m_60819_().m_76178_()) return false;
            if (!ExplosionSafetyLimiter.canBreak(level, pos, state)) return false;
            float hardness = state.m_60800_(level, pos);
            return hardness >= 0.0f && hardness <= 50.0f;
        }

        private void captureBlock(ServerLevel level, BlockPos pos, double groupPhase, boolean tree) {
            BlockState state = level.m_8055_(pos);
            // The state is re-checked here because it may have changed since the caller's scan.
            if (!canCapture(level, pos, state)) return;
            Vec3 start = Vec3.m_82512_(pos);
            FallingBlockEntity block = FallingBlockEntity.m_201971_(level, pos, state);
            // The falling block is made gravity-free and its fall distance reset so it floats
            // toward the centre instead of landing as a block or taking fall damage.
            block.f_31943_ = false;
            block.m_20242_(true);
            block.f_19789_ = 0.0f;
            // Debris aims 5 blocks above the centre and starts with an upward kick; tree blocks
            // move more gently than terrain blocks.
            Vec3 inward = center.m_82520_(0, 5.0D, 0).m_82546_(start).m_82541_();
            Vec3 tangent = new Vec3(-inward.f_82481_, 0.0D, inward.f_82479_);
            double initial = tree ? 0.26D : 0.42D;
            block.m_20256_(inward.m_82490_(initial).m_82549_(tangent.m_82490_(tree ? 0.18D : 0.30D)).m_82520_(0, tree ? 0.42D : 0.66D, 0.0D));
            capturedDebris.add(new CapturedDebris(block, groupPhase, tree));
            capturedBlocks++;
        }

        private void updateCapturedDebris(ServerLevel level, double pullRadius, double progress) {
            Iterator<CapturedDebris> iterator = capturedDebris.iterator();
            while (iterator.hasNext()) {
                CapturedDebris captured = iterator.next();
                FallingBlockEntity block = captured.entity;
                // Debris already removed by other means is dropped from the list so that it is no
                // longer steered.
                if (block.m_213877_() || !block.m_6084_()) {
                    iterator.remove();
                    continue;
                }
                // The target bobs up and down 2 blocks around 3 above the centre, offset per group
                // phase so that groups do not move in lockstep.
                Vec3 target = center.m_82520_(0.0D, 3.0D + Math.sin(captured.phase + age * 0.04D) * 2.0D, 0.0D);
                Vec3 delta = target.m_82546_(block.m_20182_());
                double distance = Math.max(0.1D, delta.m_82553_());
                // Debris within 3.4 blocks of the target is consumed: it bursts into block
                // particles and is discarded without being placed.
                if (distance < 3.4D) {
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, block.m_31980_()), block.m_20185_(), block.m_20186_(), block.m_20189_(), captured.tree ? 7 : 4, 0.28D, 0.28D, 0.28D, 0.08D);
                    block.m_146870_();
                    iterator.remove();
                    continue;
                }
                Vec3 inward = delta.m_82541_();
                Vec3 tangent = new Vec3(-inward.f_82481_, 0.0D, inward.f_82479_);
                double falloff = 1.0D - Math.min(distance / pullRadius, 1.0D);
                double spiral = (captured.tree ? 0.24D : 0.38D) * (0.55D + falloff);
                double suction = 0.18D + progress * 0.34D + falloff * 0.42D;
                Vec3 desired = inward.m_82490_(suction).m_82549_(tangent.m_82490_(spiral)).m_82520_(0.0D, Math.min(0.24D, delta.f_82480_ * 0.025D), 0.0D);
                // The old velocity is damped (0.76 for trees, 0.68 otherwise) before the new
                // steering is added, so speed settles instead of accumulating.
                block.m_20256_(block.m_20184_().m_82490_(captured.tree ? 0.76D : 0.68D).m_82549_(desired));
                // Gravity and fall distance are reapplied every tick so the debris keeps floating.
                block.m_20242_(true);
                block.f_19789_ = 0.0f;
            }
        }

        private void debrisStreams(ServerLevel level, double pullRadius, double progress) {
            int streams = 18;
            for (int i = 0; i < streams; i++) {
                // Each of the 18 streams cycles its phase from 0 to 1 every 40 ticks, moving
                // particles from the outer edge toward 0.16 of the pull radius.
                double phase = (age * 0.025D + i / (double)streams) % 1.0D;
                double dist = pullRadius * (0.16D + (1.0D - phase) * 0.80D);
                double angle = age * (0.10D + progress * 0.08D) + i * Math.PI * 2.0D / streams + phase * 5.0D;
                double x = center.f_82479_ + Math.cos(angle) * dist;
                double z = center.f_82481_ + Math.sin(angle) * dist;
                double y = center.f_82480_ + 0.8D + Math.sin(angle * 1.7D) * (2.0D + dist * 0.05D);
                Vec3 velocity = center.m_82520_(0.0D, 2.0D, 0.0D).m_82546_(new Vec3(x, y, z)).m_82541_().m_82490_(0.80D);
                // A count of 0 makes the particle packet use the given offsets as a velocity,
                // scaled by the last argument, rather than as a random spread.
                level.m_8767_(ParticleTypes.f_123789_, x, y, z, 0, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1.0D);
                if ((i & 3) == 0) level.m_8767_(ParticleTypes.f_123760_, x, y, z, 0, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 0.9D);
            }
        }

        private void collapseFinale(ServerLevel level, double pullRadius, double bossRadius) {
            // All remaining debris is discarded before the implosion, and the list is cleared so
            // that no entity is left referenced.
            for (CapturedDebris captured : capturedDebris) {
                FallingBlockEntity block = captured.entity;
                if (block.m_213877_()) continue;
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, block.m_31980_()), block.m_20185_(), block.m_20186_(), block.m_20189_(), captured.tree ? 10 : 6, 0.40D, 0.40D, 0.40D, 0.12D);
                block.m_146870_();
            }
            capturedDebris.clear();
            AABB area = new AABB(origin).m_82377_(pullRadius * 1.12D, pullRadius, pullRadius * 1.12D);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.BLACK_HOLE)) continue;
                Vec3 delta = center.m_82546_(entity.m_20182_());
                double distance = Math.max(delta.m_82553_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / (pullRadius * 1.12D), 1.0D);
                // Final damage is at least 8 everywhere in the area and rises to 48 at the centre;
                // knockback is capped at 6.5.
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), (float)Math.max(8.0D, 48.0D * falloff), TntType.BLACK_HOLE);
                Vec3 implosion = delta.m_82541_().m_82490_(Math.min(6.5D, 7.5D * falloff + 0.6D));
                TntEntityEffects.applyKnockback(entity, implosion, TntType.BLACK_HOLE);
            }
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.BLACK_HOLE, center, (float)(bossRadius * 1.24D), 90);
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 12, 2.0D, 1.10D, 2.0D, 0.0D);
            level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 420, bossRadius * 0.18D, 4.0D, bossRadius * 0.18D, 0.22D);
            level.m_5594_(null, origin, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0f, 0.22f);
        }

        private record CapturedDebris(FallingBlockEntity entity, double phase, boolean tree) {}
    }

    /**
     * Removes the tracked slime blocks after a delay, at most 24 actual removals per tick, and
     * untracks every position from the cleanup journal even if it was unloaded or no longer slime.
     */
    private static final class SlimeCleanupEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final List<BlockPos> positions;
        private final int delayTicks;
        private int age;
        private int cursor;
        private SlimeCleanupEvent(ResourceKey<Level> dimension, List<BlockPos> positions, int delayTicks) {
            this.dimension = dimension; this.positions = positions.stream().map(BlockPos::m_7949_).toList(); this.delayTicks = delayTicks;
        }
        @Override public ResourceKey<Level> dimension() { return dimension; }
        @Override public boolean tick(ServerLevel level) {
            age++;
            if (age < delayTicks) return false;
            int removed = 0;
            while (cursor < positions.size() && removed < 24) {
                BlockPos pos = positions.get(cursor++);
                // Unloaded positions are skipped and never retried, because the cursor has already
                // advanced past them.
                if (!level.m_46749_(pos)) continue;
                if (level.m_8055_(pos).m_60713_(Blocks.f_50374_)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    removed++;
                    level.m_8767_(SLIME_DUST, pos.m_123341_() + 0.5, pos.m_123342_() + 0.55, pos.m_123343_() + 0.5, 3, 0.16D, 0.12D, 0.16D, 0.02D);
                }
                TntCleanupJournal.get(level).untrackBlock(pos);
            }
            return cursor >= positions.size();
        }
    }

    /**
     * After the lifetime expires, every listed entity that still exists is untracked and discarded
     * in a single tick; the event always finishes on that tick.
     */
    private static final class NecroCleanupEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final List<Integer> entityIds;
        private final int lifetimeTicks;
        private int age;
        private NecroCleanupEvent(ResourceKey<Level> dimension, List<Integer> entityIds, int lifetimeTicks) {
            this.dimension = dimension; this.entityIds = List.copyOf(entityIds); this.lifetimeTicks = lifetimeTicks;
        }
        @Override public ResourceKey<Level> dimension() { return dimension; }
        @Override public boolean tick(ServerLevel level) {
            age++;
            if (age < lifetimeTicks) return false;
            for (Integer id : entityIds) {
                Entity entity = level.m_6815_(id);
                if (entity == null) continue;
                TntCleanupJournal.get(level).untrackEntity(entity.m_20148_());
                // Named entities are untracked but left alive.
                if (entity.m_6084_() && !entity.m_8077_()) entity.m_146870_();
            }
            return true;
        }
    }

    private record FxHandle(int id, Vec3 center) {}
}
