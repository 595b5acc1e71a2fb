package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
    private static final DustParticleOptions LUNAR_DUST = new DustParticleOptions(new Vector3f(0.55F, 0.72F, 1.0F), 1.2F);
    private static final DustParticleOptions PORTAL_DUST = new DustParticleOptions(new Vector3f(0.65F, 0.18F, 1.0F), 1.25F);
    private static final DustParticleOptions SUPERNOVA_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.18F), 1.45F);

    private interface ActiveEvent {
        ResourceKey<Level> dimension();

        boolean tick(ServerLevel level);
    }

    private static final class NukeEvent implements ActiveEvent {
        private static final int DURATION_TICKS = 360;
        private static final int HARD_STOP_TICKS = 1000;
        private static final int BLOCK_BUDGET = 16_000_000;
        private static final int MAX_FIRE = 1200;

        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        private int destroyedBlocks;
        private int firePlacements;
        private BossTerrainPlan terrainPlan;

        private NukeEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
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
            age++;
            // The effect radius is never below 104 blocks, whatever the config says; the terrain
            // plan on tick 1 uses the raw config radius instead.
            double radius = Math.max(104.0D, TntReforgedConfig.NUKE_RADIUS.get() * 1.3D);

            // The terrain plan is built only on the first tick and only when terrain damage is
            // allowed; with no plan, every terrain step below is skipped and the event can finish
            // at tick 360.
            if (age == 1 && canDamageTerrain) {
                terrainPlan = BossTerrainPlan.nuke(origin, TntReforgedConfig.NUKE_RADIUS.get(), BLOCK_BUDGET);
            }
            // The blast lands on tick 2, one tick after the plan is built. The instant carve and
            // water purge run before the shockwave and damage pulse.
            if (age == 2) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.NUKE, center, (float) (radius * 1.55D), 92);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 16, 2.8D, 1.3D, 2.8D, 0.0D);
                level.m_5594_(null, origin, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F, 0.23F);
                if (terrainPlan != null && !terrainPlan.isDone()) {
                    destroyedBlocks += terrainPlan.carveInstant(level);
                    terrainPlan.purgeWater(level, 700_000);
                }
                shockwave(level, radius * 1.55D, 10.8D, 1.85D);
                damagePulse(level, radius * 1.25D, 58.0F);
            }
            // Repeated water purges at fixed ticks clear water that flows back into the crater
            // after the carve.
            if (terrainPlan != null && (age == 8 || age == 24 || age == 72 || age == 180)) {
                terrainPlan.purgeWater(level, 240_000);
            }
            // Dust ring every fourth tick from age 4 to 92; progress runs 0 to 1 over those 90
            // ticks, so the ring radius grows from 0.26 to 1.56 times the radius.
            if (age >= 2 && age <= 92 && (age & 3) == 0) {
                double progress = Math.min(1.0D, (age - 2) / 90.0D);
                dustFront(level, radius * (0.26D + progress * 1.3D));
            }
            // From tick 36 the surface is ignited every 10 ticks, 30 attempts each, until the
            // event-wide cap of MAX_FIRE placements is reached.
            if (age >= 36 && age % 10 == 0 && TntReforgedConfig.NUKE_FIRE.get()) {
                igniteSurface(level, radius * 1.18D, 30);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            // The event ends once the 360-tick show is over and the terrain plan is finished, but
            // never later than tick 1000, even if carving is still pending.
            if ((age >= DURATION_TICKS && terrainDone) || age >= HARD_STOP_TICKS) {
                if (terrainPlan != null) {
                    terrainPlan.purgeWater(level, 420_000);
                }
                return true;
            }
            return false;
        }

        private void damagePulse(ServerLevel level, double radius, float damage) {
            AABB area = new AABB(origin).m_82377_(radius, radius * 0.72D, radius);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.NUKE)) {
                    continue;
                }
                double distance = entity.m_20182_().m_82554_(center);
                // Falloff is linear from 1 at the center to 0 at the pulse radius. Damage never
                // drops below 3, so every affected entity in the box is hurt. Example: 58 damage
                // at half the radius gives 29.
                double falloff = 1.0D - Math.min(distance / Math.max(1.0D, radius), 1.0D);
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269549_(), (float) Math.max(3.0D, damage * falloff), TntType.NUKE);
                // Only entities inside roughly the inner three quarters of the radius catch fire,
                // for 8 to 16 seconds depending on falloff.
                if (TntReforgedConfig.NUKE_FIRE.get() && falloff > 0.24D) {
                    entity.m_20254_(8 + (int) Math.round(falloff * 8.0D));
                }
            }
        }

        private void shockwave(ServerLevel level, double radius, double strength, double lift) {
            AABB area = new AABB(origin).m_82377_(radius, radius * 0.65D, radius);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.NUKE)) {
                    continue;
                }
                Vec3 delta = entity.m_20182_().m_82546_(center);
                // The distance is floored at 0.35 so an entity at the center still gets nearly
                // full strength, without a division by a value near zero.
                double distance = Math.max(0.35D, delta.m_82553_());
                double falloff = 1.0D - Math.min(distance / radius, 1.0D);
                Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
                // An entity directly above or below the center has no horizontal direction, so it
                // is pushed along +X instead of normalizing a zero vector.
                if (horizontal.m_82556_() < 0.00001D) {
                    horizontal = new Vec3(1.0D, 0.0D, 0.0D);
                }
                Vec3 motion = horizontal.m_82541_().m_82490_(strength * falloff).m_82520_(0.0D, lift * (0.25D + falloff), 0.0D);
                // The push is limited to 7 blocks per tick so entities near the center cannot be
                // flung hard enough to skip through terrain.
                if (motion.m_82553_() > 7.0D) {
                    motion = motion.m_82541_().m_82490_(7.0D);
                }
                TntEntityEffects.applyKnockback(entity, motion, TntType.NUKE);
            }
        }

        private void dustFront(ServerLevel level, double radius) {
            int points = 54;
            for (int i = 0; i < points; i++) {
                // The small sine offsets on angle and wobble break up the perfect circle. The age
                // term makes the wobble shift from one pulse to the next.
                double angle = (Math.PI * 2.0D * i / points) + Math.sin(i * 2.71D) * 0.08D;
                double wobble = radius * (0.94D + 0.08D * Math.sin(i * 1.93D + age * 0.11D));
                double x = center.f_82479_ + Math.cos(angle) * wobble;
                double z = center.f_82481_ + Math.sin(angle) * wobble;
                level.m_8767_(ParticleTypes.f_123777_, x, center.f_82480_ + 0.8D, z, 2, 0.55D, 0.65D, 0.55D, 0.045D);
                if ((i & 3) == 0) {
                    level.m_8767_(ParticleTypes.f_123744_, x, center.f_82480_ + 0.35D, z, 1, 0.35D, 0.25D, 0.35D, 0.025D);
                }
            }
        }

        private void igniteSurface(ServerLevel level, double radius, int attempts) {
            if (firePlacements >= MAX_FIRE) {
                return;
            }
            for (int i = 0; i < attempts && firePlacements < MAX_FIRE; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                // Taking the square root of a uniform sample spreads attempts evenly over the disc
                // area, instead of bunching them near the center.
                double dist = radius * Math.sqrt(level.f_46441_.m_188500_());
                int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
                int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * dist);
                BlockPos probe = new BlockPos(x, origin.m_123342_(), z);
                // Attempts that land in unloaded chunks are skipped and do not count toward the
                // fire cap.
                if (!level.m_46749_(probe)) {
                    continue;
                }
                // Fire is placed in the first air block above the motion-blocking surface, and
                // only when the block below it is solid.
                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                BlockPos firePos = new BlockPos(x, top + 1, z);
                if (level.m_8055_(firePos).m_60795_() && level.m_8055_(firePos.m_7495_()).m_60804_(level, firePos.m_7495_())) {
                    level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                    firePlacements++;
                }
            }
        }
    }

    /**
     * One event type drives all legendary TNT variants. tick() dispatches on type, and any type
     * without a handler ends on its first tick.
     */
    private static final class LegendaryFieldEvent implements ActiveEvent {
        private static final int STORM_GOD_SCAR_BLOCK_CAP = 64_000;
        private static final int HELLFIRE_RIFT_BLOCK_CAP = 110_000;
        private static final int HELLFIRE_PILLAR_CAP = 10;
        private static final int FROST_SURFACE_CAP = 2400;
        private static final int FROST_SHATTER_BLOCK_CAP = 48_000;

        private final TntType type;
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        private int blockChanges;
        private int lightningStrikes;
        private int ruptures;
        private Vec3 riftAxis = new Vec3(1.0D, 0.0D, 0.0D);
        private List<BlockPos> quantumNodes;
        private int nodeCursor;
        private int shellsFired;
        private boolean centralStrikeDone;
        private int firePlacements;
        private int surfaceConversions;
        private LegendaryTerrainPlan terrainPlan;
        private BossTerrainPlan bossTerrainPlan;

        private LegendaryFieldEvent(TntType type, ResourceKey<Level> dimension, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
            this.type = type;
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
            age++;
            return switch (type) {
                case MEGA -> tickMega(level);
                case LUNAR -> tickLunarCataclysm(level);
                case SOLAR -> tickSolarCataclysm(level);
                case NECRO -> tickNecroCataclysm(level);
                case PORTAL -> tickPortalCataclysm(level);
                case TIME_WARP -> tickTimeWarpCataclysm(level);
                case VOID -> tickVoidCataclysm(level);
                case SUPERNOVA -> tickSupernova(level);
                case SINGULARITY -> tickSingularity(level);
                case CHRONO_RIFT -> tickChronoRift(level);
                case QUANTUM -> tickQuantum(level);
                case STORM_GOD -> tickStormGod(level);
                case DRAGON_BREATH -> tickDragonBreath(level);
                case HELLFIRE -> tickHellfire(level);
                case FROST_NOVA -> tickFrostNova(level);
                case REALITY_BREAKER -> tickRealityBreaker(level);
                default -> true;
            };
        }

        private boolean tickMega(ServerLevel level) {
            double radius = TntReforgedConfig.MEGA_RADIUS.get();
            int duration = 150;

            // Each variant caps its terrain plan at both its own block limit and the global
            // MAX_BLOCKS_PER_EXPLOSION setting, whichever is lower.
            int cap = Math.min(175_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.mega(origin, radius, cap));
                pulseDamage(level, radius * 0.72D, 20.0F, MobEffects.f_19613_, 50, 0);
                shockwave(level, radius, 4.6D, 0.72D);
            }
            pumpTerrain(level, 4800);
            if (age == 14 || age == 28) {
                double scale = age == 14 ? 0.72D : 1.0D;
                pulseDamage(level, radius * scale, age == 14 ? 12.0F : 16.0F, MobEffects.f_19597_, 45, 1);
                shockwave(level, radius * scale, age == 14 ? 3.1D : 4.0D, 0.5D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.MEGA, center, (float) (radius * scale), 32);
            }
            if (age % 6 == 0 && age < 70) {
                level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_, 18, radius * 0.28D, 0.9D, radius * 0.28D, 0.04D);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            // Each variant finishes at its duration once its terrain is done, and a fixed hard
            // stop ends it even if carving is still unfinished.
            return age >= 360 || (age >= duration && terrainDone);
        }

        private boolean tickLunarCataclysm(ServerLevel level) {
            double radius = TntReforgedConfig.LUNAR_RADIUS.get();
            int duration = TntReforgedConfig.LUNAR_FIELD_DURATION_TICKS.get();

            int cap = Math.min(300_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.lunar(origin, radius, cap));
                pulseDamage(level, radius * 0.72D, 19.0F, MobEffects.f_19591_, 100, 0);
            }
            pumpTerrain(level, 2600);
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                Vec3 delta = entity.m_20182_().m_82546_(center);
                double falloff = 1.0D - Math.min(delta.m_165924_() / radius, 1.0D);
                // For the first 72% of the duration, entities are drawn inward and lifted. After
                // that, every third tick slams them downward.
                if (age < duration * 0.72D) {
                    TntEntityEffects.applyMotion(entity, new Vec3(-delta.f_82479_, 0.0D, -delta.f_82481_).m_82541_().m_82490_(0.035D * falloff).m_82520_(0.0D, 0.085D + 0.16D * falloff, 0.0D), type);
                } else if (age % 3 == 0) {
                    TntEntityEffects.applyMotion(entity, new Vec3(0.0D, -0.34D - 0.48D * falloff, 0.0D), type);
                }
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 45, 0));
            }
            if (age % 5 == 0) {
                ring(level, LUNAR_DUST, radius * (0.38D + 0.44D * Math.min(1.0D, (double) age / duration)), 42, 0.55D, 0.04D);
            }
            // The closing lunar blast fires 28 ticks before the field ends. If the configured
            // duration is 28 or less, this tick is never reached.
            if (age == duration - 28) {
                pulseDamage(level, radius * 0.82D, 38.0F, MobEffects.f_19597_, 100, 3);
                shockwave(level, radius, 5.2D, 0.35D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.LUNAR, center, (float) radius, 46);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            // The hard stop here follows the configured duration: duration plus 220 ticks.
            return age >= duration + 220 || (age >= duration && terrainDone);
        }

        private boolean tickSolarCataclysm(ServerLevel level) {
            double radius = TntReforgedConfig.SOLAR_RADIUS.get();
            int duration = 220;
            int cap = Math.min(300_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
            float damage = TntReforgedConfig.SOLAR_DAMAGE.get().floatValue();
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.solar(origin, radius, cap));
                pulseDamage(level, radius * 0.9D, damage * 0.72F, MobEffects.f_19610_, 100, 0);
                shockwave(level, radius, 5.8D, 0.85D);
            }
            pumpTerrain(level, 3000);
            if (age % 12 == 0 && age <= 150) {
                pulseDamage(level, radius * 0.84D, damage * 0.2F, MobEffects.f_19619_, 100, 0);
                igniteSurface(level, radius * 0.95D, 70, TntReforgedConfig.SOLAR_FIRE_CAP.get(), 260, false);
                // The solar ring grows with age: at tick 12 it sits at 0.45 times the radius, at
                // tick 144 at 0.82.
                ring(level, SUPERNOVA_DUST, radius * (0.42D + age / 360.0D), 48, 0.48D, 0.07D);
            }
            if (age == 72 || age == 132) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.SOLAR, center, (float) (radius * (age == 72 ? 0.72D : 1.0D)), 42);
            }
            if (age == duration) {
                pulseDamage(level, radius, damage * 0.85F, MobEffects.f_19610_, 80, 1);
                shockwave(level, radius * 1.05D, 6.2D, 1.0D);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            return age >= 480 || (age >= duration && terrainDone);
        }

        private boolean tickNecroCataclysm(ServerLevel level) {
            double radius = TntReforgedConfig.NECRO_RADIUS.get();
            int duration = 220;
            // The Necro cap is the smallest of 70,000, the Necro block cap and the global
            // per-explosion cap.
            int cap = Math.min(70_000, Math.min(TntReforgedConfig.NECRO_BLOCK_CAP.get(), TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get()));
            float damage = TntReforgedConfig.NECRO_DAMAGE.get().floatValue();
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.necro(origin, radius, cap));
                pulseDamage(level, radius * 0.76D, damage * 0.55F, MobEffects.f_19615_, 160, 1);
            }
            pumpTerrain(level, 2600);
            if (age % 14 == 0 && age < duration) {
                pulseDamage(level, radius * 0.86D, damage * 0.18F, MobEffects.f_19615_, 90, 1);
                pullEntities(level, radius * 0.78D, 0.34D);
                level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_, 54, radius * 0.32D, 0.8D, radius * 0.32D, 0.055D);
                igniteSurface(level, radius * 0.82D, 34, 360, 90, true);
            }
            if (age == 70 || age == 140) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.NECRO, center, (float) (radius * (age == 70 ? 0.65D : 0.92D)), 38);
            }
            if (age == duration) {
                pulseDamage(level, radius, damage, MobEffects.f_19615_, 180, 2);
                shockwave(level, radius, 4.8D, 0.62D);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            return age >= 460 || (age >= duration && terrainDone);
        }

        private boolean tickPortalCataclysm(ServerLevel level) {
            double radius = TntReforgedConfig.PORTAL_RADIUS.get();
            int duration = 200;
            // Unlike the other variants, the portal cap is kept inside 640,000 to 820,000, so it
            // can exceed MAX_BLOCKS_PER_EXPLOSION when that setting is below 640,000.
            int cap = Math.max(640_000, Math.min(820_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get()));
            float damage = TntReforgedConfig.PORTAL_DAMAGE.get().floatValue();
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.portal(origin, riftAxis, radius, cap));
                pulseDamage(level, radius * 0.72D, damage * 0.62F, MobEffects.f_19604_, 120, 0);
            }
            pumpTerrain(level, 3800);
            // The portal pull grows with age, from 0.28 at the start to a maximum of 0.64 once age
            // reaches 180.
            pullEntities(level, radius, 0.28D + Math.min(0.36D, age / 500.0D));
            if (age % 18 == 0) {
                // The teleport chance borrows the Quantum setting, scaled by 0.22 and capped at
                // 0.24.
                teleportJitter(level, radius * 0.9D, Math.min(0.24D, TntReforgedConfig.QUANTUM_TELEPORT_CHANCE.get().doubleValue() * 0.22D), 12.0D);
                pulseDamage(level, radius * 0.74D, damage * 0.18F, MobEffects.f_19604_, 70, 0);
                // The portal ring radius cycles every 60 ticks, between 0.32 and 0.91 times the
                // radius.
                ring(level, PORTAL_DUST, radius * (0.32D + (age % 60) / 100.0D), 42, 0.52D, 0.06D);
            }
            if (age == 60 || age == 126) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.PORTAL, center, (float) (radius * (age == 60 ? 0.70D : 1.0D)), 40);
            }
            if (age == duration) {
                pulseDamage(level, radius, damage * 0.9F, MobEffects.f_19613_, 120, 2);
                shockwave(level, radius, 5.0D, 0.72D);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            return age >= 460 || (age >= duration && terrainDone);
        }

        private boolean tickTimeWarpCataclysm(ServerLevel level) {
            // Time Warp works over 1.35 times its configured radius, and the terrain plan uses
            // that scaled value too.
            double radius = TntReforgedConfig.TIME_WARP_RADIUS.get() * 1.35D;
            int duration = 220;
            int cap = Math.min(300_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.timeWarp(origin, radius, cap));
            }
            pumpTerrain(level, 2600);
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 4));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 55, 3));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 55, 1));
            }
            if (age == 36 || age == 92 || age == 154) {
                // Pulse radius and damage rise with age. At tick 36 the pulse covers 0.57 times
                // the radius and deals about 19.9; at tick 154 it covers about 0.96 times the
                // radius and deals about 29.3.
                float pulseRadius = (float) (radius * (0.45D + age / 300.0D));
                pulseDamage(level, pulseRadius, 17.0F + age * 0.08F, MobEffects.f_19597_, 100, 5);
                shockwave(level, pulseRadius, 3.0D + age / 90.0D, 0.35D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.TIME_WARP, center, pulseRadius, 38);
            }
            if (age % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_ + 0.6D, center.f_82481_, 44, radius * 0.32D, 0.9D, radius * 0.32D, 0.06D);
            }
            if (age == duration) {
                pulseDamage(level, radius, 46.0F, MobEffects.f_19597_, 160, 6);
                shockwave(level, radius, 5.6D, 0.65D);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            return age >= 470 || (age >= duration && terrainDone);
        }

    }
}
