package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SpecialTntEventManager {
    private static final Direction[] CARDINAL_DIRECTIONS = {
            Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };
    private static final DustParticleOptions RED_LASER =
            new DustParticleOptions(new Vector3f(1.0F, 0.04F, 0.02F), 1.45F);
    private static final DustParticleOptions ACID_DUST =
            new DustParticleOptions(new Vector3f(0.62F, 1.0F, 0.08F), 1.15F);
    private static final DustParticleOptions PLASMA_DUST =
            new DustParticleOptions(new Vector3f(0.82F, 0.22F, 1.0F), 1.35F);

    private interface ActiveEvent {
        ResourceKey<Level> dimension();

        boolean tick(ServerLevel level);
    }

    private static final class EarthquakeEvent implements ActiveEvent {
        // Share of the earthquake block budget spent when the ground breaks open.
        private static final double CRACK_FRACTION_BREAK = 0.40;

        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        private int blocksBudgetUsed;
        private int aftershocksFired;
        private boolean breakStarted;
        private boolean ruptureStarted;

        private EarthquakeEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin,
                                boolean canDamageTerrain) {
            this.dimension = dimension;
            this.center = center;
            this.origin = origin.m_7949_();
            this.canDamageTerrain = canDamageTerrain;
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        @Override
        public boolean tick(ServerLevel level) {
            age += 1;
            // Five timed phases, each lasting EARTHQUAKE_PHASE_DURATION ticks. The phase index
            // selects intensity.
            int phaseLen = TntReforgedConfig.EARTHQUAKE_PHASE_DURATION.get();
            // Age is clamped to phase 4, so the final rupture branch keeps running until age
            // reaches five full phases, then the event ends.
            int phase = Math.min(4, age / phaseLen);
            double radius = TntReforgedConfig.EARTHQUAKE_RADIUS.get();
            switch (phase) {
                case 0 -> {
                    // build-up: sparse, weak staggers
                    if (age % 10 == 0) stagger(level, radius * 0.7, 0.12);
                }
                case 1 -> {
                    // crescendo: more frequent staggers and knock pulses
                    if (age % 5 == 0) stagger(level, radius, 0.32);
                    if (age % 15 == 0) knockPulse(level, radius * 0.5, 0.7);
                }
                case 2 -> {
                    // break: the ground opens in one blow
                    if (!breakStarted) {
                        breakStarted = true;
                        crackPass(level, CRACK_FRACTION_BREAK, radius * 0.85);
                        level.m_255391_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                                6.0F, false, Level.ExplosionInteraction.NONE);
                        TntCinematicFxDispatcher.dispatchPulse(level, TntType.EARTHQUAKE, center,
                                (float) (radius * 0.6), 30);
                    }
                    if (age % 7 == 0) stagger(level, radius, 0.26);
                }
                case 3 -> {
                    // aftershocks: evenly spaced tremors, each with a small fissure burst
                    int count = Math.max(1, TntReforgedConfig.EARTHQUAKE_AFTERSHOCK_COUNT.get());
                    int interval = Math.max(1, phaseLen / count);
                    // Aftershocks are counted from the start of phase 3 (age = 3 * phaseLen).
                    // Example: phaseLen 40 with 4 aftershocks fires every 10 ticks, at phase
                    // offsets 0, 10, 20 and 30. The aftershocksFired cap stops extra shocks when
                    // the interval does not divide the phase evenly.
                    if ((age - phaseLen * 3) % interval == 0 && aftershocksFired < count) {
                        aftershocksFired += 1;
                        stagger(level, radius, 0.55);
                        // The whole aftershock series shares 0.25 of the block budget, split
                        // evenly, so the sum stays the same however many aftershocks are
                        // configured.
                        crackPass(level, 0.25 / count, radius * 0.9);
                        TntCinematicFxDispatcher.dispatchPulse(level, TntType.EARTHQUAKE, center,
                                (float) (radius * 0.5), 25);
                    }
                }
                default -> {
                    // final rupture: chasm, blast and strong knockback
                    if (!ruptureStarted) {
                        ruptureStarted = true;
                        crackPass(level, 0.20, radius);
                        ruptureChasm(level, radius);
                        level.m_255391_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                                13.0F, false, Level.ExplosionInteraction.NONE);
                        knockPulse(level, radius * 1.2,
                                TntReforgedConfig.TORNADO_FINAL_KNOCKBACK.get() * 0.9);
                        TntCinematicFxDispatcher.dispatchPulse(level, TntType.EARTHQUAKE, center,
                                (float) radius, 50);
                    }
                    // The event finishes after 5 * phaseLen ticks, which matches the end of the
                    // fifth phase.
                    if (age >= phaseLen * 5) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void stagger(ServerLevel level, double radius, double strength) {
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82377_(radius, radius * 0.4, radius),
                    Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.EARTHQUAKE)) continue;
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                TntEntityEffects.applyMotion(entity,
                        new Vec3(Math.cos(angle) * strength, strength * 0.4, Math.sin(angle) * strength),
                        TntType.EARTHQUAKE);
            }
        }

        private void knockPulse(ServerLevel level, double radius, double strength) {
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82400_(radius),
                    Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.EARTHQUAKE)) continue;
                Vec3 delta = entity.m_20182_().m_82546_(center);
                double distance = Math.max(delta.m_82553_(), 0.1);
                double scaled = (1.0 - Math.min(distance / radius, 1.0)) * strength;
                TntEntityEffects.applyKnockback(entity,
                        delta.m_82541_().m_82490_(scaled).m_82520_(0.0, 0.5, 0.0), TntType.EARTHQUAKE);
            }
        }

        // Ragged fissures radiating from the epicenter, each a thick sunken gash.
        private void crackPass(ServerLevel level, double budgetFraction, double reach) {
            if (!canDamageTerrain) {
                return;
            }
            int totalBudget = TntReforgedConfig.EARTHQUAKE_MAX_BLOCKS.get();
            int budget = (int) (totalBudget * budgetFraction);
            // Once the running total reaches the configured maximum, no further passes run. A
            // single pass can still go over by at most its own budget, because the check happens
            // before the pass.
            if (budget <= 0 || blocksBudgetUsed >= totalBudget) {
                return;
            }
            List<BlockPos> positions = new ArrayList<>();
            // At least four fissures are drawn, even if the configured crack count is very low.
            int count = Math.max(4, TntReforgedConfig.EARTHQUAKE_CRACK_COUNT.get() / 2);
            // The crack length is also capped by the reach, so fissures stay inside the current
            // radius.
            int length = (int) Math.min(TntReforgedConfig.EARTHQUAKE_CRACK_LENGTH.get(), reach);
            for (int i = 0; i < count && positions.size() < budget; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                double dx = Math.cos(angle);
                double dz = Math.sin(angle);
                // Stepping starts at 2 so the epicenter block itself is not part of every fissure.
                for (int step = 2; step <= length && positions.size() < budget; step++) {
                    // meander so the cracks are not straight lines
                    double wobble = Math.sin(step * 0.31 + i * 2.3) * 2.6;
                    BlockPos base = origin.m_7918_(
                            (int) Math.round(dx * step - dz * wobble), 0,
                            (int) Math.round(dz * step + dx * wobble));
                    // deeper near the epicenter, shallower toward the tips
                    double tip = 1.0 - (double) step / (length + 1);
                    int depth = 4 + (int) Math.round(4.0 * tip)
                            + (ExplosionShapeHelper.scatterHash(base.m_123341_(), i, base.m_123343_()) % 3);
                    // Every third step is widened to five columns instead of three, which makes
                    // the gash look ragged.
                    int halfWidth = (step % 3 == 0) ? 2 : 1;
                    for (int side = -halfWidth; side <= halfWidth && positions.size() < budget; side++) {
                        BlockPos column = base.m_7918_(
                                (int) Math.round(-dz * side), 1, (int) Math.round(dx * side));
                        // column from one block above the origin level downwards
                        for (int down = 0; down <= depth && positions.size() < budget; down++) {
                            positions.add(column.m_6625_(down));
                        }
                    }
                }
            }
            // Only the positions collected here are counted, not the blocks that are actually
            // removed later.
            blocksBudgetUsed += positions.size();
            ExplosionQueueManager.enqueue(level, positions, state -> true,
                    TntReforgedConfig.DROP_ITEMS.get(), budget, origin);
        }

        // Finale: one broad chasm through the epicenter, widest and deepest in the middle,
        // with spherical pockets carved beside it every 16 steps.
        private void ruptureChasm(ServerLevel level, double radius) {
            if (!canDamageTerrain) {
                return;
            }
            int totalBudget = TntReforgedConfig.EARTHQUAKE_MAX_BLOCKS.get();
            // The chasm gets a fixed 15% of the total budget. Together with the other passes (0.40
            // + 0.25 + 0.20 + 0.15), that adds up to the full budget.
            int budget = (int) (totalBudget * 0.15);
            if (budget <= 0 || blocksBudgetUsed >= totalBudget) {
                return;
            }
            List<BlockPos> positions = new ArrayList<>();
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            int length = (int) Math.min(TntReforgedConfig.EARTHQUAKE_CRACK_LENGTH.get(), radius);
            // The chasm runs the full length through the epicenter in both directions, from
            // -length to +length.
            for (int step = -length; step <= length && positions.size() < budget; step++) {
                double wobble = Math.sin(step * 0.17) * 2.0;
                BlockPos base = origin.m_7918_(
                        (int) Math.round(dx * step - dz * wobble), 0,
                        (int) Math.round(dz * step + dx * wobble));
                // Taper is 1 at step 0 and near 0 at the ends. Example: with length 20, the center
                // gets half-width 5 and depth 16, while step 20 gets half-width 1 and depth 6.
                double taper = 1.0 - (double) Math.abs(step) / (length + 1);
                int halfWidth = 1 + (int) Math.round(4.0 * taper);
                int depth = 6 + (int) Math.round(10.0 * taper);
                for (int side = -halfWidth; side <= halfWidth && positions.size() < budget; side++) {
                    // Columns start two blocks above the origin, and each one runs depth + 2
                    // blocks down.
                    BlockPos column = base.m_7918_(
                            (int) Math.round(-dz * side), 2, (int) Math.round(dx * side));
                    for (int down = 0; down <= depth + 2 && positions.size() < budget; down++) {
                        positions.add(column.m_6625_(down));
                    }
                }
                // periodic underground pocket beside the chasm
                if (step % 16 == 0) {
                    BlockPos pocket = base.m_7918_(
                            (int) Math.round(-dz * (halfWidth + 2)), -2, (int) Math.round(dx * (halfWidth + 2)));
                    for (BlockPos pos : ExplosionShapeHelper.sphere(pocket, 3.0, 160)) {
                        if (positions.size() >= budget) {
                            break;
                        }
                        positions.add(pos);
                    }
                }
            }
            blocksBudgetUsed += positions.size();
            ExplosionQueueManager.enqueue(level, positions, state -> true,
                    TntReforgedConfig.DROP_ITEMS.get(), budget, origin);
        }
    }

    private static final class LaserCrossEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        /**
         * Maps each entity id to the age of its last hit. Entries older than 10 ticks are pruned
         * every tick, so the map stays bounded.
         */
        private final Map<Integer, Integer> hitCooldowns = new LinkedHashMap<>();
        private int age;
        private int distance;

        private LaserCrossEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin,
                                boolean canDamageTerrain) {
            this.dimension = dimension;
            this.center = center;
            this.origin = origin.m_7949_();
            this.canDamageTerrain = canDamageTerrain;
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        @Override
        public boolean tick(ServerLevel level) {
            age += 1;
            int length = TntReforgedConfig.LASER_LENGTH.get();
            int step = TntReforgedConfig.LASER_STEP_PER_TICK.get();
            // The beam grows by LASER_STEP_PER_TICK each tick, and each tick only processes the
            // new segment from distance + 1 to next.
            int next = Math.min(length, distance + step);
            List<BlockPos> blocks = new ArrayList<>();
            for (Direction direction : CARDINAL_DIRECTIONS) {
                collectBeamBlocks(blocks, direction, distance + 1, next);
                damageBeamEntities(level, direction, distance + 1, next);
                laserParticles(level, direction, distance + 1, next);
            }
            if (canDamageTerrain && !blocks.isEmpty()) {
                // The block cap is at least the number of blocks collected this tick, so a segment
                // is never cut short by the per-tick limit.
                ExplosionQueueManager.enqueue(level, blocks, state -> true, TntReforgedConfig.DROP_ITEMS.get(),
                        Math.max(blocks.size(), TntReforgedConfig.LASER_MAX_BLOCKS_PER_TICK.get()), origin);
            }
            distance = next;
            hitCooldowns.entrySet().removeIf(entry -> age - entry.getValue() > 10);
            // When the beam reaches full length, each arm ends in a large sphere blast. The blast
            // only happens where the endpoint chunk is loaded.
            if (distance >= length) {
                if (canDamageTerrain) {
                    for (Direction direction : CARDINAL_DIRECTIONS) {
                        BlockPos end = origin.m_5484_(direction, length);
                        if (level.m_46749_(end)) {
                            ExplosionQueueManager.enqueue(level, ExplosionShapeHelper.sphere(end, 6.5, 2400),
                                    state -> true, false, 2400, origin);
                        }
                    }
                }
                return true;
            }
            return false;
        }

        private void collectBeamBlocks(List<BlockPos> blocks, Direction direction, int from,
                                       int to) {
            // The clockwise direction gives the axis across the beam, used for the lanes of width.
            Direction side = direction.m_122427_();
            int width = TntReforgedConfig.LASER_WIDTH.get();
            int height = TntReforgedConfig.LASER_HEIGHT.get();
            // Height is split into a part below and a part above the origin, each at least 1.
            // Example: height 3 gives lower 1 and upper 2, so y runs from -1 to 2.
            int lower = Math.max(1, height / 2);
            int upper = Math.max(1, height - lower);
            for (int step = from; step <= to; step++) {
                BlockPos base = origin.m_5484_(direction, step);
                for (int lane = -width; lane <= width; lane++) {
                    for (int y = -lower; y <= upper; y++) {
                        blocks.add(base.m_5484_(side, lane).m_6630_(y));
                    }
                }
            }
        }

        private void damageBeamEntities(ServerLevel level, Direction direction, int from, int to) {
            int width = TntReforgedConfig.LASER_WIDTH.get();
            int height = TntReforgedConfig.LASER_HEIGHT.get();
            // The hit box is padded by 0.75 beyond the block beam, so entities at the beam edge
            // are also caught.
            AABB box = beamBox(direction, from, to, width + 0.75, height + 0.75);
            for (Entity entity : level.m_6249_(null, box, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.LASER)) continue;
                Integer lastHit = hitCooldowns.get(entity.m_19879_());
                // An entity is hit at most once every 5 ticks, which keeps a mob standing in the
                // beam from taking damage every tick.
                if (lastHit != null && age - lastHit < 5) continue;
                if (TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(),
                        TntReforgedConfig.LASER_DAMAGE.get().floatValue(), TntType.LASER)) {
                    // The entity is set on fire only when the damage call reports that damage was
                    // actually applied.
                    entity.m_20254_(5);
                }
                Vec3 push = Vec3.m_82528_(direction.m_122436_()).m_82541_().m_82490_(1.15);
                TntEntityEffects.applyKnockback(entity, push, TntType.LASER);
                hitCooldowns.put(entity.m_19879_(), age);
            }
        }

        private AABB beamBox(Direction direction, int from, int to, double width, double height) {
            // The box is aligned to the block grid, with +1.0 on the far edges so the full extent
            // of the origin block is included.
            double minY = origin.m_123342_() - height / 2.0;
            double maxY = origin.m_123342_() + height / 2.0 + 1.0;
            return switch (direction) {
                // North and west run toward negative coordinates, so from and to are subtracted
                // there.
                case NORTH -> new AABB(origin.m_123341_() - width, minY, origin.m_123343_() - to - 1.0,
                        origin.m_123341_() + width + 1.0, maxY, origin.m_123343_() - from + 1.0);
                case SOUTH -> new AABB(origin.m_123341_() - width, minY, origin.m_123343_() + from,
                        origin.m_123341_() + width + 1.0, maxY, origin.m_123343_() + to + 1.0);
                case WEST -> new AABB(origin.m_123341_() - to - 1.0, minY, origin.m_123343_() - width,
                        origin.m_123341_() - from + 1.0, maxY, origin.m_123343_() + width + 1.0);
                case EAST -> new AABB(origin.m_123341_() + from, minY, origin.m_123343_() - width,
                        origin.m_123341_() + to + 1.0, maxY, origin.m_123343_() + width + 1.0);
                default -> new AABB(origin);
            };
        }

        private void laserParticles(ServerLevel level, Direction direction, int from, int to) {
            Vec3 forward = Vec3.m_82528_(direction.m_122436_()).m_82541_();
            for (int step = from; step <= to; step++) {
                // Particles are drawn only on even steps, which halves the particle count along
                // the beam.
                if (step % 2 != 0) continue;
                Vec3 pos = center.m_82549_(forward.m_82490_(step));
                level.m_8767_(RED_LASER, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                        9, 0.08, 0.08, 0.08, 0.02);
                level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                        3, 0.05, 0.05, 0.05, 0.03);
            }
        }
    }

    private static final class AcidCloudEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private int age;

        private AcidCloudEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin) {
            this.dimension = dimension;
            this.center = center;
            this.origin = origin.m_7949_();
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        @Override
        public boolean tick(ServerLevel level) {
            age += 1;
            double radius = TntReforgedConfig.ACID_RADIUS.get();
            if (age % TntReforgedConfig.ACID_EFFECT_PULSE_INTERVAL.get() == 0) {
                pulseEntities(level, radius);
            }
            if (age % 5 == 0) {
                acidParticles(level, radius);
            }
            return age >= TntReforgedConfig.ACID_CLOUD_DURATION_TICKS.get();
        }

        private void pulseEntities(ServerLevel level, double radius) {
            // Effect duration is a third of the configured value, capped at 120 ticks. With
            // regular pulses, the effects refresh before they run out.
            int duration = Math.min(120, TntReforgedConfig.ACID_EFFECT_DURATION.get() / 3);
            for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                    new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.ACID)) continue;
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(),
                        TntReforgedConfig.ACID_DAMAGE_PER_PULSE.get().floatValue(), TntType.ACID);
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, duration, 1));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 1));
            }
        }

        private void acidParticles(ServerLevel level, double radius) {
            // The particle count scales with the radius but stays between 22 and 70 points per
            // burst.
            int points = Math.min(70, Math.max(22, (int) (radius * 2.5)));
            for (int i = 0; i < points; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                double distance = level.f_46441_.m_188500_() * radius;
                double x = center.f_82479_ + Math.cos(angle) * distance;
                double z = center.f_82481_ + Math.sin(angle) * distance;
                double y = center.f_82480_ + 0.2 + level.f_46441_.m_188500_() * 1.8;
                level.m_8767_(ACID_DUST, x, y, z, 3, 0.16, 0.2, 0.16, 0.02);
                if (i % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123771_, x, y, z, 2, 0.1, 0.18, 0.1, 0.03);
                }
            }
        }
    }

    private static final class PlasmaFieldEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private int age;

        private PlasmaFieldEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin) {
            this.dimension = dimension;
            this.center = center;
            this.origin = origin.m_7949_();
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        @Override
        public boolean tick(ServerLevel level) {
            age += 1;
            // The field only affects 72% of the configured plasma radius.
            double radius = TntReforgedConfig.PLASMA_RADIUS.get() * 0.72;
            if (age % TntReforgedConfig.PLASMA_PULSE_INTERVAL.get() == 0) {
                for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                        new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                    if (!TntEntityEffects.shouldAffectEntity(entity, TntType.PLASMA)) continue;
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(),
                            (float) (TntReforgedConfig.PLASMA_DAMAGE.get() * 0.32), TntType.PLASMA);
                    entity.m_20254_(4);
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0));
                }
            }
            if (age % 4 == 0) {
                int points = Math.min(52, Math.max(18, (int) (radius * 2.0)));
                for (int i = 0; i < points; i++) {
                    // Points are spread evenly around the ring, and the angle is offset by age so
                    // the pattern rotates over time.
                    double angle = Math.PI * 2.0 * i / points + age * 0.05;
                    // Distance is randomized between 25% and 100% of the radius, which leaves the
                    // center sparse.
                    double distance = radius * (0.25 + level.f_46441_.m_188500_() * 0.75);
                    double x = center.f_82479_ + Math.cos(angle) * distance;
                    double z = center.f_82481_ + Math.sin(angle) * distance;
                    level.m_8767_(PLASMA_DUST, x, center.f_82480_ + 0.35 + level.f_46441_.m_188500_() * 1.2,
                            z, TntReforgedConfig.PLASMA_PARTICLE_DENSITY.get(), 0.08, 0.08, 0.08, 0.025);
                    if (i % 4 == 0) {
                        level.m_8767_(ParticleTypes.f_175830_, x, center.f_82480_ + 0.55, z,
                                2, 0.06, 0.06, 0.06, 0.04);
                    }
                }
            }
            return age >= TntReforgedConfig.PLASMA_FIELD_DURATION_TICKS.get();
        }
    }
}
