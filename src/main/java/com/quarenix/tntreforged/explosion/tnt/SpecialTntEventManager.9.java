package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Drives long-running special TNT events; the code shown covers the reality-breaker field and the
 * helpers that carve terrain, place fire, freeze surfaces and push, damage or teleport entities
 * around a fixed center.
 */
public final class SpecialTntEventManager {
    private static final DustParticleOptions CHRONO_DUST = new DustParticleOptions(new Vector3f(0.45f, 0.58f, 1.0f), 1.25f);
    private static final DustParticleOptions REALITY_DUST = new DustParticleOptions(new Vector3f(1.0f, 0.18f, 0.5f), 1.25f);

    /**
     * An event is bound to one dimension and is ticked until tick returns true, which marks it
     * finished.
     */
    private interface ActiveEvent {
        ResourceKey<Level> dimension();

        boolean tick(ServerLevel level);
    }

    /**
     * Counters such as blockChanges, firePlacements and surfaceConversions only grow, and each
     * helper checks its cap against them, so budgets hold across the whole event rather than per
     * call.
     */
    private static final class LegendaryFieldEvent implements ActiveEvent {
        private final TntType type;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        private int blockChanges;
        private int ruptures;
        private int firePlacements;
        private int surfaceConversions;
        private LegendaryTerrainPlan terrainPlan;

        /**
         * Phases by age: entity pulses below 30 ticks, ruptures until 45% of the duration, damage
         * pulses until 75%, then alternating pull and shockwave until the duration ends. With a
         * duration of 400, fractureEnd is 180 and collapseStart is 300.
         */
        private boolean tickRealityBreaker(ServerLevel level) {
            double radius = TntReforgedConfig.REALITY_BREAKER_RADIUS.get();
            int duration = TntReforgedConfig.REALITY_BREAKER_DURATION_TICKS.get();
            float damage = TntReforgedConfig.REALITY_BREAKER_DAMAGE.get().floatValue();
            // Terrain budget: the configured caps, clamped to 1,080,000..1,350,000 blocks.
            int cap = Math.max(1_080_000, Math.min(1_350_000,
                    Math.min(TntReforgedConfig.REALITY_BREAKER_BLOCK_CAP.get(),
                            TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
            int ruptureTarget = TntReforgedConfig.REALITY_BREAKER_RUPTURE_COUNT.get();
            int pulseInterval = TntReforgedConfig.REALITY_BREAKER_PULSE_INTERVAL.get();
            // If the configured duration is 66 ticks or less, fractureEnd falls at or before 30
            // and the rupture phase never runs.
            int physicsStart = 30;
            int fractureEnd = (int) (duration * 0.45);
            int collapseStart = (int) (duration * 0.75);

            // Opening phase: nudge and debuff nearby entities before the terrain starts to break.
            if (age < physicsStart) {
                if (age % 8 == 0) {
                    int wave = age / 8;
                    // 2.399 radians turns each wave by about 137 degrees, so successive eight-tick
                    // pulses push in well-spread directions.
                    Vec3 pulse = new Vec3(Math.cos(wave * 2.399), 0.0, Math.sin(wave * 2.399)).m_82490_(0.28);
                    for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(origin).m_82400_(radius * 0.5), LivingEntity::m_6084_)) {
                        if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                        TntEntityEffects.applyMotion(entity, pulse, type);
                        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                        entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0));
                    }
                }
                return false;
            }

            // Start the terrain plan once the opening phase ends, then carve a batch every tick.
            if (age == physicsStart) {
                // The axis is built exactly once, at physicsStart; startTerrainPlan also ignores
                // later calls while a plan is held.
                Vec3 axis = new Vec3(Math.cos(eventAngle()), 0.0, Math.sin(eventAngle()));
                startTerrainPlan(LegendaryTerrainPlan.realityBreaker(origin, axis, radius, cap));
            }
            // This runs every tick after the opening phase, even past the duration, so a large
            // plan keeps carving until the timeout.
            pumpTerrain(level, 4_800);

            if (age < fractureEnd) {
                // The ruptures counter caps the total across all pulses, not per pulse, so a pulse
                // can stop partway through its six irruptions.
                if (age % pulseInterval == 0 && ruptures < ruptureTarget) {
                    // step counts pulses since physicsStart. With pulseInterval 10 at age 60, step
                    // is 3, distance is 7 + 3 * 3.8 = 18.4 and the vertical wave amplitude is 2 +
                    // 3 * 0.35 = 3.05.
                    int step = (age - physicsStart) / pulseInterval;
                    float baseAngle = eventAngle();
                    for (int irruption = 0; irruption < 6 && ruptures < ruptureTarget; irruption++) {
                        double angle = baseAngle + irruption * Math.PI / 3.0 + Math.sin(step * 1.7 + irruption * 3.1) * 0.22;
                        double distance = 7.0 + step * 3.8;
                        // Once the distance grows past 95% of the radius, every irruption is
                        // skipped but the teleport jitter below still runs.
                        if (distance > radius * 0.95) continue;
                        double yWave = Math.sin(step * 0.9 + irruption * 2.3) * (2.0 + step * 0.35);
                        Vec3 irruptionCenter = center.m_82520_(Math.cos(angle) * distance, yWave, Math.sin(angle) * distance);
                        damageAround(level, irruptionCenter, 8.0, damage * 0.6f);
                        ruptures++;
                    }
                    teleportJitter(level, radius * 0.8, TntReforgedConfig.REALITY_BREAKER_TELEPORT_CHANCE.get() * 0.6, 6.0);
                }
            } else if (age < collapseStart) {
                if (age % 28 == 0) {
                    damageAround(level, center, radius * 0.55, damage * 0.5f);
                    TntCinematicFxDispatcher.dispatchPulse(level, TntType.REALITY_BREAKER, center, 10.0f, 22);
                }
            } else if (age < duration) {
                if (age % 28 == 0) {
                    // Collapse pulses every 28 ticks alternate by parity: an even multiple of 28
                    // pulls entities inward and an odd one pushes them out.
                    if ((age / 28) % 2 == 0) {
                        pullEntities(level, radius * 0.8, 1.8);
                    } else {
                        shockwave(level, radius * 0.8, 3.8, 0.55);
                    }
                    pulseDamage(level, radius * 0.7, damage * 0.55f, MobEffects.f_19604_, 80, 0);
                    TntCinematicFxDispatcher.dispatchPulse(level, TntType.REALITY_BREAKER, center, 11.0f, 24);
                }
            }

            if (age % 5 == 0) {
                // The dust ring radius cycles from 0.25 to about 0.86 of the radius every 50
                // ticks. At age 45 it is radius * (0.25 + 45 / 80) = 0.8125 * radius.
                ring(level, REALITY_DUST, radius * (0.25 + (age % 50) / 80.0), 40, 0.45, 0.07);
                level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 44, radius * 0.28, 0.8, radius * 0.28, 0.05);
            }
            // The final blast fires only on the exact tick age equals duration, so age has to
            // increase by one each tick for it to happen.
            if (age == duration) {
                shockwave(level, radius * 1.18, 6.2, 0.72);
                pulseDamage(level, radius * 1.08, damage * 1.25f, MobEffects.f_19604_, 120, 0);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 7, 1.4, 0.7, 1.4, 0.0);
            }
            // Finish once the duration has passed and the terrain plan is done,
            // or unconditionally after a hard timeout.
            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            // After the duration has passed, the event waits for the terrain plan but never for
            // more than 780 further ticks.
            return (age >= duration && terrainDone) || age >= duration + 780;
        }

        private void pullEntities(ServerLevel level, double radius, double strength) {
            // The query box is centred on origin while distances are taken from center. The two
            // positions are separate fields and need not match.
            for (Entity entity : level.m_6249_((Entity) null, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                Vec3 pull = center.m_82546_(entity.m_20182_());
                // Distances are clamped to 0.2 so an entity standing at the center neither divides
                // by zero nor gets a zero-length vector to normalise.
                double distance = Math.max(pull.m_82553_(), 0.2);
                // The pull is strongest near the center and capped at 3.2. With strength 1.8,
                // radius 40 and distance 0, the magnitude is 1.8 * (0.3 + 20) = 36.5, which is
                // then capped.
                double magnitude = strength * (0.3 + radius / (distance * 3.0 + 2.0));
                TntEntityEffects.applyMotion(entity, pull.m_82541_().m_82490_(Math.min(magnitude, 3.2)), type);
            }
        }

        private void pulseDamage(ServerLevel level, double radius, float damage, MobEffect effect, int duration, int amplifier) {
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                double distance = Math.max(entity.m_20182_().m_82554_(center), 0.2);
                // The falloff never goes below 0.1, and the damage below is floored at 1, so
                // anything caught inside the box is always hurt.
                float falloff = (float) (1.0 - Math.min(distance / radius, 0.9));
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), Math.max(1.0f, damage * falloff), type);
                if (duration > 0) entity.m_7292_(new MobEffectInstance(effect, duration, amplifier));
                if (type == TntType.HELLFIRE || type == TntType.SUPERNOVA) {
                    entity.m_20254_(type == TntType.HELLFIRE ? 5 : 3);
                }
            }
        }

        private void damageAround(ServerLevel level, Vec3 burstCenter, double radius, float damage) {
            // The box is centred on the block that contains burstCenter, so this helper can hit
            // entities away from the event origin.
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(BlockPos.m_274446_(burstCenter)).m_82400_(radius), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                double distance = Math.max(entity.m_20182_().m_82554_(burstCenter), 0.2);
                float falloff = (float) (1.0 - Math.min(distance / radius, 0.9));
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), Math.max(1.0f, damage * falloff), type);
            }
        }

        private void shockwave(ServerLevel level, double radius, double strength, double lift) {
            for (Entity entity : level.m_6249_((Entity) null, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                Vec3 push = entity.m_20182_().m_82546_(center);
                double distance = Math.max(push.m_82553_(), 0.2);
                // Unlike the damage helpers, the knockback falloff reaches 0 at the edge, so
                // entities near the rim are barely moved.
                double falloff = 1.0 - Math.min(distance / radius, 1.0);
                TntEntityEffects.applyKnockback(entity, push.m_82541_().m_82490_(strength * falloff).m_82520_(0.0, lift * falloff, 0.0), type);
            }
        }

        private void teleportJitter(ServerLevel level, double radius, double chance, double distance) {
            if (chance <= 0.0 || distance <= 0.0) return;
            int moved = 0;
            for (Entity entity : level.m_6249_((Entity) null, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                // The random roll comes before the effect filter, so a skipped entity still uses
                // up a roll. At most 28 entities move per call.
                if (moved >= 28 || level.f_46441_.m_188500_() > chance) continue;
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                BlockPos target = jitterDestination(level, entity.m_20183_(), distance);
                if (target == null) continue;
                // Players are moved with the server player teleport call and keep their rotation.
                // Other entities are moved directly.
                if (entity instanceof ServerPlayer player) {
                    player.m_8999_(level, target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
                } else {
                    entity.m_6021_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
                }
                TntEntityEffects.markVelocityDirty(entity);
                level.m_8767_(ParticleTypes.f_123760_, target.m_123341_() + 0.5, target.m_123342_() + 0.7, target.m_123343_() + 0.5, 18, 0.22, 0.34, 0.22, 0.06);
                moved++;
            }
        }

        private BlockPos jitterDestination(ServerLevel level, BlockPos origin, double distance) {
            for (int attempt = 0; attempt < 8; attempt++) {
                // Offsets are uniform in -d..d on x and z, truncated to whole blocks, and -2..2 on
                // y. With distance 6.0 that is 13 possible values per axis.
                int x = origin.m_123341_() + level.f_46441_.m_188503_((int) distance * 2 + 1) - (int) distance;
                int z = origin.m_123343_() + level.f_46441_.m_188503_((int) distance * 2 + 1) - (int) distance;
                int y = origin.m_123342_() + level.f_46441_.m_188503_(5) - 2;
                BlockPos feet = new BlockPos(x, y, z);
                BlockPos below = feet.m_7495_();
                // A spot counts only if there are two air blocks for the body and a solid block
                // below that holds no lava. After 8 failed tries the method returns null and the
                // entity stays put.
                if (level.m_8055_(feet).m_60795_()
                        && level.m_8055_(feet.m_7494_()).m_60795_()
                        && level.m_8055_(below).m_280555_()
                        && !level.m_8055_(below).m_60819_().m_205070_(FluidTags.f_13132_)) return feet.m_7949_();
            }
            return null;
        }

        private void affectPrimedTnt(ServerLevel level, double radius) {
            if (!TntReforgedConfig.CHRONO_RIFT_AFFECTS_PRIMED_TNT.get()) return;
            int affected = 0;
            for (CustomTntEntity tnt : level.m_6443_(CustomTntEntity.class, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                // Chrono rift TNT is never retimed by its own event. The cap check uses continue,
                // so the loop still visits every match after 12 are done.
                if (affected >= 12 || tnt.getTntType() == TntType.CHRONO_RIFT) continue;
                int delta = level.f_46441_.m_188499_() ? 16 : -10;
                // The fuse randomly grows by 16 or shrinks by 10, and the result always stays
                // within 8..220.
                tnt.setFuse(Math.max(8, Math.min(220, tnt.getFuse() + delta)));
                level.m_8767_(CHRONO_DUST, tnt.m_20185_(), tnt.m_20186_() + 0.5, tnt.m_20189_(), 12, 0.25, 0.28, 0.25, 0.04);
                affected++;
            }
        }

        private void queueRupture(ServerLevel level, BlockPos ruptureCenter, double radius, int maxBlocks, boolean silent) {
            // maxBlocks caps the event's running total of blockChanges, so later calls get only
            // the leftover budget.
            if (!canDamageTerrain || blockChanges >= maxBlocks) return;
            int allowed = Math.max(0, maxBlocks - blockChanges);
            ArrayList<BlockPos> positions = new ArrayList<>();
            double radiusSq = radius * radius;
            // The inner 70% of the sphere is carved fully; the outer rim is thinned out.
            double innerSq = (radius * 0.7) * (radius * 0.7);
            // The 0.001 floor stops a division by zero when the radius is 0.
            double band = Math.max(0.001, radius * 0.3);
            int rx = (int) Math.ceil(radius);
            for (int x = -rx; x <= rx; x++) for (int y = -rx; y <= rx; y++) for (int z = -rx; z <= rx; z++) {
                double d = (double) x * x + (double) y * y + (double) z * z;
                if (d > radiusSq) continue;
                BlockPos pos = ruptureCenter.m_7918_(x, y, z);
                if (d > innerSq) {
                    double distance = Math.sqrt(d);
                    // Per-mille keep rate falls off linearly towards the outer edge.
                    int keep = (int) (1000.0 * (radius - distance) / band);
                    if (!ExplosionShapeHelper.carveKeep(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), keep)) {
                        continue;
                    }
                }
                positions.add(pos);
            }
            var r = ExplosionQueueManager.enqueue(level, positions, state -> true, silent, allowed, origin);
            blockChanges += r.initialBurstBlocks() + r.queuedBlocks() + r.immediateBlocks();
        }

        /**
         * Queues a thinned-out spherical shell around {@link #origin} between
         * {@code innerR} and {@code outerR} through the explosion queue.
         */
        private void queueShellRupture(ServerLevel level, double innerR, double outerR, int maxBlocks) {
            if (!canDamageTerrain || blockChanges >= maxBlocks) return;
            int allowed = Math.max(0, maxBlocks - blockChanges);
            // Keep rate aims at roughly `allowed` blocks across the shell volume,
            // clamped between 4 and 1000 per mille.
            double shellVolume = Math.max(1.0, 4.19 * (outerR * outerR * outerR - innerR * innerR * innerR));
            int keepMille = (int) Math.min(1000, Math.max(4, Math.round(1000.0 * allowed / shellVolume)));
            ArrayList<BlockPos> positions = new ArrayList<>();
            int rx = (int) Math.ceil(outerR);
            double outerSq = outerR * outerR;
            double innerSq = innerR * innerR;
            // Stop scanning once enough positions are collected for the allowed budget.
            int scanCap = allowed + 4096;
            outer:
            for (int x = -rx; x <= rx; x++) {
                for (int z = -rx; z <= rx; z++) {
                    if (positions.size() >= scanCap) break outer;
                    double xz = (double) x * x + (double) z * z;
                    if (xz > outerSq) continue;
                    // Only the y range inside the outer sphere is visited for each column, so
                    // there is no full cube scan.
                    int ry = (int) Math.floor(Math.sqrt(outerSq - xz));
                    for (int y = -ry; y <= ry; y++) {
                        double d = xz + y * (double) y;
                        if (d < innerSq) continue; // hollow: skip the core region
                        BlockPos pos = origin.m_7918_(x, y, z);
                        if (!ExplosionShapeHelper.carveKeep(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), keepMille)) continue;
                        positions.add(pos);
                    }
                }
            }
            var r = ExplosionQueueManager.enqueue(level, positions, state -> true, false, allowed, origin);
            blockChanges += r.initialBurstBlocks() + r.queuedBlocks() + r.immediateBlocks();
        }

        /** Carves a whole terrain plan at once. */
        private void carveTerrainInstant(ServerLevel level, LegendaryTerrainPlan plan) {
            // The instant carve adds its return value to the event counter but does not set
            // terrainPlan.
            if (!canDamageTerrain || plan == null) return;
            blockChanges += plan.carveInstant(level);
        }

        /** Sets the terrain plan once; a plan already in progress is kept. */
        private void startTerrainPlan(LegendaryTerrainPlan plan) {
            if (!canDamageTerrain || terrainPlan != null) return;
            terrainPlan = plan;
        }

        /** Carves the next batch of the terrain plan, at least 128 blocks per call. */
        private void pumpTerrain(ServerLevel level, int blockBudget) {
            // The 128-block floor keeps a zero or negative budget from stalling the plan.
            if (!canDamageTerrain || terrainPlan == null || terrainPlan.isDone()) return;
            blockChanges += terrainPlan.carveSilentBatch(level, Math.max(128, blockBudget));
        }

        private void igniteSurface(ServerLevel level, double radius, int attempts, int fireCap, int magmaCap, boolean soulVariant) {
            if (!canDamageTerrain || !TntReforgedConfig.ALLOW_FIRE.get()) return;
            // Magma and fire share one cap. Magma is tried only while the total placed is still
            // below magmaCap, and only one time in four.
            int cap = Math.max(0, fireCap) + Math.max(0, magmaCap);
            for (int i = 0; i < attempts && firePlacements < cap; i++) {
                BlockPos surface = randomGroundishPos(level, radius);
                if (!level.m_46749_(surface)) continue;
                BlockState existing = level.m_8055_(surface);
                if (firePlacements < magmaCap && ExplosionSafetyLimiter.canBreak(level, surface, existing) && existing.m_280555_() && level.f_46441_.m_188503_(4) == 0) {
                    // Flag 3 updates neighbours and clients. Fire below uses 11, which adds the
                    // flag that skips a re-render on the client.
                    level.m_7731_(surface, Blocks.f_50450_.m_49966_(), 3);
                    firePlacements++;
                    continue;
                }
                BlockPos flame = surface.m_7494_();
                // Soul fire is chosen only when the soul variant is asked for and the block below
                // is one of the two listed blocks. Otherwise normal fire is placed.
                BlockState fire = soulVariant && (existing.m_60713_(Blocks.f_50135_) || existing.m_60713_(Blocks.f_50136_)) ? Blocks.f_50084_.m_49966_() : Blocks.f_50083_.m_49966_();
                // Fire goes only into an air block where that fire state can survive.
                if (firePlacements < cap && level.m_46859_(flame) && fire.m_60710_(level, flame)) {
                    level.m_7731_(flame, fire, 11);
                    firePlacements++;
                }
            }
        }

        private void igniteOrChar(ServerLevel level, double radius) {
            igniteSurface(level, radius, 72,
                    TntReforgedConfig.HELLFIRE_FIRE_CAP.get(),
                    TntReforgedConfig.HELLFIRE_MAGMA_CAP.get(),
                    true);
        }

        private void freezeArea(ServerLevel level, double radius) {
            // Freezes water, turns lava to obsidian and puts out fire on random surface spots.
            int cap = TntReforgedConfig.FROST_NOVA_WATER_FREEZE_CAP.get();
            // surfaceConversions is shared by every kind of conversion, so freezing water, lava
            // and fire all draw from one cap.
            if (!canDamageTerrain || surfaceConversions >= cap) return;
            int attempts = 110;
            for (int i = 0; i < attempts && surfaceConversions < cap; i++) {
                BlockPos pos = randomGroundishPos(level, radius);
                if (!level.m_46749_(pos)) continue;
                BlockState state = level.m_8055_(pos);
                if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                    level.m_7731_(pos, Blocks.f_50354_.m_49966_(), 11);
                    surfaceConversions++;
                } else if (state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                    level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 11);
                    surfaceConversions++;
                } else if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
                    surfaceConversions++;
                }
            }
        }

        private void spawnLightning(ServerLevel level, BlockPos strikePos) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt == null) return;
            bolt.m_6027_(strikePos.m_123341_() + 0.5, strikePos.m_123342_(), strikePos.m_123343_() + 0.5);
            // The call is passed the inverse of the lightning-fire setting, so turning off
            // lightning fire changes how the bolt behaves.
            bolt.m_20874_(!TntReforgedConfig.ALLOW_LIGHTNING_FIRE.get());
            bolt.setDamage(TntReforgedConfig.STORM_GOD_DAMAGE.get().floatValue());
            level.m_7967_(bolt);
        }

        private BlockPos randomGroundishPos(ServerLevel level, double radius) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // Taking the square root of the random value spreads picks evenly over the disc area
            // rather than bunching them near the center.
            double distance = Math.sqrt(level.f_46441_.m_188500_()) * radius;
            int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            // Subtracting one aims at the topmost surface block itself, not the air above it.
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            return new BlockPos(x, y, z);
        }

        private void ring(ServerLevel level, DustParticleOptions particle, double radius, int requestedPoints, double yOffset, double speed) {
            // The point count is limited to a twelfth of the particle budget but never drops below
            // 8, unless fewer points were requested.
            int max = Math.min(requestedPoints, Math.max(8, TntReforgedConfig.MAX_PARTICLES_PER_EXPLOSION.get() / 12));
            for (int i = 0; i < max; i++) {
                // The age term turns the ring by 0.035 radians per tick, which is about one full
                // turn every 180 ticks.
                double angle = (Math.PI * 2.0 * i / max) + age * 0.035;
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(particle, x, center.f_82480_ + yOffset, z, 2, 0.05, 0.05, 0.05, speed);
            }
        }

    }
}
