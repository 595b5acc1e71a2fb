package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SpecialTntEventManager {
   private static final DustParticleOptions SUPERNOVA_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.18F), 1.45F);
   private static final DustParticleOptions SINGULARITY_DUST = new DustParticleOptions(new Vector3f(0.38F, 0.12F, 0.82F), 1.35F);
   private static final DustParticleOptions CHRONO_DUST = new DustParticleOptions(new Vector3f(0.45F, 0.58F, 1.0F), 1.25F);
   private static final DustParticleOptions QUANTUM_DUST = new DustParticleOptions(new Vector3f(0.28F, 0.95F, 1.0F), 1.2F);
   private static final DustParticleOptions STORM_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.86F, 0.18F), 1.25F);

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
      private int blockChanges;
      private int lightningStrikes;
      private int ruptures;
      private Vec3 riftAxis = new Vec3(1.0, 0.0, 0.0);
      private List<BlockPos> quantumNodes;
      private int nodeCursor;
      private boolean centralStrikeDone;
      private LegendaryTerrainPlan terrainPlan;
      private BossTerrainPlan bossTerrainPlan;

      private boolean tickVoidCataclysm(ServerLevel level) {
         double radius = (Double)TntReforgedConfig.VOID_RADIUS.get() * 1.18;
         int duration = 220;
         // Clamping the block cap: the smaller of the void cap and the global cap is taken, then
         // held to 760000..980000, so the global MAX_BLOCKS_PER_EXPLOSION cannot lower it under
         // 760000. Example: a global cap of 200000 still yields 760000.
         int cap = Math.max(760000, Math.min(980000, Math.min((Integer)TntReforgedConfig.VOID_MAX_BLOCKS.get(), (Integer)TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
         if (this.age == 1) {
            this.startTerrainPlan(LegendaryTerrainPlan.voidTear(this.origin, this.riftAxis, radius, cap));
            this.pulseDamage(level, radius * 0.58, 34.0F, MobEffects.f_19613_, 120, 2);
         }

         this.pumpTerrain(level, 4200);
         // Pull strength grows with age from 0.42 and is capped at 1.0 once age reaches about 151
         // (0.58 * 260).
         this.pullEntities(level, radius, 0.42 + Math.min(0.58, this.age / 260.0));
         if (this.age % 8 == 0) {
            this.pulseDamage(level, radius * 0.52, 9.0F, MobEffects.f_19597_, 60, 3);
            level.m_8767_(ParticleTypes.f_123789_, this.center.f_82479_, this.center.f_82480_ + 0.45, this.center.f_82481_, 48, radius * 0.28, 1.2, radius * 0.28, 0.08);
         }

         if (this.age == 70 || this.age == 145) {
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.VOID, this.center, (float)(radius * (this.age == 70 ? 0.62 : 0.94)), 40);
         }

         if (this.age == duration) {
            this.pulseDamage(level, radius * 0.84, 72.0F, MobEffects.f_19613_, 160, 3);
            this.shockwave(level, radius, 4.8, 0.35);
         }

         boolean terrainDone = this.terrainPlan == null || this.terrainPlan.isDone();
         // The event ends once terrain is finished after the 220-tick duration, or unconditionally
         // at age 520 so a slow terrain plan cannot keep it alive forever.
         return this.age >= 520 || this.age >= duration && terrainDone;
      }

      private boolean tickSupernova(ServerLevel level) {
         double configuredRadius = (Double)TntReforgedConfig.SUPERNOVA_RADIUS.get();
         // The effect radius never drops below 112 blocks, however small the configured radius is.
         // Terrain carving uses the unscaled configured radius.
         double radius = Math.max(112.0, configuredRadius * 1.46);
         int duration = 340;
         int hardStop = 1000;
         float pulse = ((Double)TntReforgedConfig.SUPERNOVA_PULSE_DAMAGE.get()).floatValue();
         if (this.age == 1 && this.canDamageTerrain) {
            // Terrain is planned only when the TNT may damage terrain. bossTerrainPlan stays null
            // otherwise, which later checks treat as terrain already done.
            this.bossTerrainPlan = BossTerrainPlan.supernova(this.origin, configuredRadius, 18_000_000);
         }

         if (this.age == 2) {
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.SUPERNOVA, this.center, (float)(radius * 1.52), 100);
            level.m_8767_(ParticleTypes.f_123747_, this.center.f_82479_, this.center.f_82480_ + 1.0, this.center.f_82481_, 18, 3.0, 1.5, 3.0, 0.0);
            level.m_5594_(null, this.origin, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F, 0.22F);
            // The whole carve and mantle placement happen in one tick here, with water purged both
            // between and after those steps.
            if (this.bossTerrainPlan != null && !this.bossTerrainPlan.isDone()) {
               this.blockChanges += this.bossTerrainPlan.carveInstant(level);
               this.bossTerrainPlan.purgeWater(level, 760_000);
               this.blockChanges += this.bossTerrainPlan.placeSupernovaMantle(level);
               this.bossTerrainPlan.purgeWater(level, 360_000);
            }

            this.pulseDamage(level, radius * 1.1, pulse * 4.8F, MobEffects.f_19610_, 100, 1);
            this.shockwave(level, radius * 1.52, 9.4, 1.28);
         }

         // Extra water purges on these fixed later ticks remove water that flows back into the
         // crater after the instant carve.
         if (this.bossTerrainPlan != null && (this.age == 8 || this.age == 24 || this.age == 72 || this.age == 180)) {
            this.bossTerrainPlan.purgeWater(level, 260_000);
         }

         if (this.age >= 2 && this.age <= duration && this.age % 6 == 0) {
            double progress = Math.min(1.0, (double)this.age / (double)duration);
            this.ring(level, SpecialTntEventManager.SUPERNOVA_DUST, radius * (0.34 + progress * 0.92), 58, 0.72, 0.1);
            level.m_8767_(ParticleTypes.f_123810_, this.center.f_82479_, this.center.f_82480_ + 0.9, this.center.f_82481_, 72, radius * (0.14 + progress * 0.14), 2.0, radius * (0.14 + progress * 0.14), 0.075);
            if (this.age >= 42) {
               this.igniteSurface(level, radius * 1.08, 28, Math.min(1400, (Integer)TntReforgedConfig.SUPERNOVA_FIRE_CAP.get()), 0, false);
            }
         }

         boolean terrainDone = this.bossTerrainPlan == null || this.bossTerrainPlan.isDone();
         // Finishing requires both the duration and the terrain plan, with a hard stop at age
         // 1000. A last water purge runs just before the event ends.
         if (this.age >= duration && terrainDone || this.age >= hardStop) {
            if (this.bossTerrainPlan != null) {
               this.bossTerrainPlan.purgeWater(level, 420_000);
            }

            return true;
         } else {
            return false;
         }
      }

      private boolean tickSingularity(ServerLevel level) {
         double radius = (Double)TntReforgedConfig.SINGULARITY_RADIUS.get();
         int duration = (Integer)TntReforgedConfig.SINGULARITY_DURATION_TICKS.get();
         // Progress goes from 0 to 1 across the configured duration. It drives pull, crush radius,
         // damage and the shrinking particle ring.
         double progress = Math.min(1.0, (double)this.age / (double)duration);
         float finalDamage = ((Double)TntReforgedConfig.SINGULARITY_FINAL_DAMAGE.get()).floatValue();
         // Clamped to 600000..760000 whatever the config says. See the void cap above for the same
         // rule.
         int cap = Math.max(600000, Math.min(760000, Math.min((Integer)TntReforgedConfig.SINGULARITY_BLOCK_CAP.get(), (Integer)TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
         if (this.age == 1) {
            this.startTerrainPlan(LegendaryTerrainPlan.singularity(this.origin, radius, cap));
         }

         this.pumpTerrain(level, 3400);
         this.pullEntities(level, radius * 1.05, (Double)TntReforgedConfig.SINGULARITY_PULL_STRENGTH.get() * (0.1 + 0.28 * progress));
         if (this.age % 4 == 0) {
            double crushRadius = radius * (0.18 + 0.34 * progress);
            this.pulseDamage(level, crushRadius, finalDamage * (0.1F + 0.24F * (float)progress), MobEffects.f_19597_, 50, 4);
         }

         if (this.age % 3 == 0) {
            // The ring shrinks inward as progress grows, but never below a radius of 1.5, so it
            // still shows at the end.
            this.ring(level, SpecialTntEventManager.SINGULARITY_DUST, Math.max(1.5, radius * (1.0 - progress)), 36, 0.45, 0.04);
            level.m_8767_(ParticleTypes.f_123789_, this.center.f_82479_, this.center.f_82480_ + 0.55, this.center.f_82481_, 54, radius * 0.32, 1.2, radius * 0.32, 0.1);
         }

         if (this.age == duration) {
            this.pullEntities(level, radius * 0.92, 4.2);
            this.pulseDamage(level, radius * 0.58, finalDamage * 1.55F, MobEffects.f_19597_, 120, 5);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.SINGULARITY, this.center, (float)(radius * 0.3), 40);
            level.m_8767_(ParticleTypes.f_123747_, this.center.f_82479_, this.center.f_82480_ + 0.45, this.center.f_82481_, 5, 1.0, 0.5, 1.0, 0.0);
         }

         boolean terrainDone = this.terrainPlan == null || this.terrainPlan.isDone();
         // Once the duration is reached, the event waits up to 700 more ticks for terrain to
         // finish before it ends anyway.
         return this.age >= duration && terrainDone || this.age >= duration + 700;
      }

      private boolean tickChronoRift(ServerLevel level) {
         int duration = (Integer)TntReforgedConfig.CHRONO_RIFT_DURATION_TICKS.get();
         int interval = (Integer)TntReforgedConfig.CHRONO_RIFT_PULSE_INTERVAL.get();
         double radius = (Double)TntReforgedConfig.CHRONO_RIFT_RADIUS.get();
         double halfLen = radius * 1.72;
         float damage = ((Double)TntReforgedConfig.CHRONO_RIFT_DAMAGE.get()).floatValue();
         // Clamped to 460000..680000 in the same way as the other legendary caps.
         int cap = Math.max(460000, Math.min(680000, Math.min((Integer)TntReforgedConfig.CHRONO_RIFT_BLOCK_CAP.get(), (Integer)TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
         if (this.age == 1) {
            this.startTerrainPlan(LegendaryTerrainPlan.chronoRift(this.origin, this.riftAxis, radius, cap));
         }

         this.pumpTerrain(level, 3000);
         // A zero pulse interval would make this modulo throw, so the config has to keep the
         // interval positive.
         if (this.age % interval == 0) {
            // This is the number of slice positions along the rift, at least 4. Example: a
            // duration of 200 with an interval of 10 gives 18.
            int maxSlices = Math.max(4, duration / interval - 2);
            double ft = (double)(this.ruptures % maxSlices) / (double)maxSlices;
            // Slices alternate from one side of the centre to the other along the axis, moving
            // outward as ruptures counts up, then wrap back to the centre.
            double along = ft * halfLen * (this.ruptures % 2 == 0 ? 1.0 : -1.0);
            // Sideways jag offset. Java's % can go negative when the origin X is negative, so the
            // value lies in -9..3 steps of 0.7, not only -3..3.
            double jag = (double)(((this.origin.m_123341_() * 31 + this.ruptures * 47) % 7) - 3) * 0.7;
            // This vector is the rift axis rotated 90 degrees in the horizontal plane, used to
            // offset slices sideways.
            Vec3 side = new Vec3(-this.riftAxis.f_82481_, 0.0, this.riftAxis.f_82479_);
            Vec3 slice = this.center.m_82549_(this.riftAxis.m_82490_(along)).m_82549_(side.m_82490_(jag));
            this.damageAround(level, slice, 9.5, damage * 0.85F);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.CHRONO_RIFT, slice, 6.5F, 26);
            // The counter is bumped after the slice position is computed, so each pulse uses the
            // position of the previous count.
            this.ruptures++;
            this.applyTemporalDebuffs(level, radius, halfLen);
            this.teleportJitter(level, radius * 0.7, (Double)TntReforgedConfig.CHRONO_RIFT_TELEPORT_CHANCE.get() * 0.6, 5.0);
            this.affectPrimedTnt(level, radius);
            this.ring(level, SpecialTntEventManager.CHRONO_DUST, radius * (0.38 + (double)(this.age % (interval * 3)) / (double)(interval * 5)), 46, 0.5, 0.06);
         }

         if (this.age == duration) {
            this.pulseDamage(level, radius * 0.8, damage * 2.0F, MobEffects.f_19613_, 120, 1);
            this.shockwave(level, radius * 0.9, 3.8, 0.4);
            level.m_8767_(ParticleTypes.f_123747_, this.center.f_82479_, this.center.f_82480_ + 0.45, this.center.f_82481_, 4, 0.9, 0.5, 0.9, 0.0);
         }

         boolean terrainDone = this.terrainPlan == null || this.terrainPlan.isDone();
         return this.age >= duration && terrainDone || this.age >= duration + 560;
      }

      private void applyTemporalDebuffs(ServerLevel level, double radius, double halfLen) {
         for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(this.origin).m_82400_(radius), LivingEntity::m_6084_)) {
            if (TntEntityEffects.shouldAffectEntity(entity, this.type)) {
               Vec3 rel = entity.m_20182_().m_82546_(this.center);
               // Projects the entity onto the rift line and clamps it to the rift's half-length,
               // so entities past the ends measure distance to the nearest endpoint.
               double along = Math.max(-halfLen, Math.min(halfLen, rel.f_82479_ * this.riftAxis.f_82479_ + rel.f_82481_ * this.riftAxis.f_82481_));
               Vec3 lineNear = this.center.m_82549_(this.riftAxis.m_82490_(along));
               double distToLine = entity.m_20182_().m_82554_(lineNear);
               // Only entities within 8 blocks of the rift line are debuffed. The extra short
               // effect applies only within 3 blocks.
               if (!(distToLine > 8.0)) {
                  entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 2));
                  entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, 1));
                  entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 90, 1));
                  if (distToLine < 3.0) {
                     entity.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 8, 0));
                  }
               }
            }
         }
      }

      private boolean tickQuantum(ServerLevel level) {
         double radius = (Double)TntReforgedConfig.QUANTUM_RADIUS.get();
         int targetBursts = (Integer)TntReforgedConfig.QUANTUM_BURST_COUNT.get();
         float burstDamage = ((Double)TntReforgedConfig.QUANTUM_BURST_DAMAGE.get()).floatValue();
         // Clamped to 900000..1100000 in the same way as the other legendary caps.
         int cap = Math.max(900000, Math.min(1100000, Math.min((Integer)TntReforgedConfig.QUANTUM_BLOCK_CAP.get(), (Integer)TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
         // Nodes are built once, on the first tick, and reused for the rest of the event.
         if (this.quantumNodes == null) {
            this.quantumNodes = new ArrayList<>();
            // Seeded from the origin, so the same origin always yields the same node layout.
            Random rand = new Random(this.origin.m_121878_() ^ 0x9e3779b97f4a7cL);
            // Between 6 and 24 nodes. Example: 60 target bursts gives 10 nodes.
            int nodeCount = Math.min(24, Math.max(6, targetBursts / 6));

            for (int i = 0; i < nodeCount; i++) {
               double angle = rand.nextDouble() * Math.PI * 2.0;
               // Taking the square root of the random value spreads nodes evenly over the disc
               // area instead of clustering them near the centre.
               double dist = Math.sqrt(rand.nextDouble()) * radius * 0.8;
               this.quantumNodes.add(this.origin.m_7918_((int)Math.round(Math.cos(angle) * dist), rand.nextInt(7) - 3, (int)Math.round(Math.sin(angle) * dist)));
            }
         }

         // Terrain starts only after the 48-tick ghost phase has begun to play out, using the
         // nodes created above.
         if (this.age == 36) {
            this.startTerrainPlan(LegendaryTerrainPlan.quantum(this.origin, radius, cap, this.quantumNodes));
         }

         if (this.age >= 36) {
            this.pumpTerrain(level, 4200);
         }

         if (this.age <= 48) {
            if (this.age % 4 == 0) {
               // During the ghost phase, nodes are visited in turn every 4 ticks, wrapping around
               // the list.
               BlockPos ghost = this.quantumNodes.get(this.age / 4 % this.quantumNodes.size());
               level.m_8767_(SpecialTntEventManager.QUANTUM_DUST, ghost.m_123341_() + 0.5, ghost.m_123342_() + 0.6, ghost.m_123343_() + 0.5, 26, 0.6, 0.5, 0.6, 0.05);
               level.m_8767_(ParticleTypes.f_123810_, ghost.m_123341_() + 0.5, ghost.m_123342_() + 0.6, ghost.m_123343_() + 0.5, 8, 0.4, 0.4, 0.4, 0.03);
               this.damageAround(level, Vec3.m_82512_(ghost), 3.5, burstDamage * 0.25F);
            }

            return false;
         } else {
            if (this.age % 3 == 0 && this.ruptures < targetBursts) {
               // At most 2 bursts every 3 ticks, and never more than the bursts still remaining.
               int burstsThisTick = Math.min(2, targetBursts - this.ruptures);

               for (int ix = 0; ix < burstsThisTick; ix++) {
                  BlockPos node = this.quantumNodes.get(this.nodeCursor % this.quantumNodes.size());
                  // Jitter is seeded from the node and the rupture count, so each burst offset can
                  // be repeated.
                  Random jrand = new Random(node.m_121878_() ^ this.ruptures * 20903L);
                  BlockPos burst = node.m_7918_(jrand.nextInt(5) - 2, jrand.nextInt(3) - 1, jrand.nextInt(5) - 2);
                  this.damageAround(level, Vec3.m_82512_(burst), 6.5, burstDamage);
                  // The cinematic pulse plays only on the first pass through the nodes, not on
                  // later visits that wrap around.
                  if (this.nodeCursor < this.quantumNodes.size()) {
                     TntCinematicFxDispatcher.dispatchPulse(level, TntType.QUANTUM, Vec3.m_82512_(burst), 6.5F, 26);
                  }

                  level.m_8767_(SpecialTntEventManager.QUANTUM_DUST, burst.m_123341_() + 0.5, burst.m_123342_() + 0.5, burst.m_123343_() + 0.5, 28, 0.55, 0.45, 0.55, 0.06);
                  this.nodeCursor++;
                  this.ruptures++;
               }

               if (this.age % 9 == 0) {
                  this.teleportJitter(level, radius, Math.min(0.42, (Double)TntReforgedConfig.QUANTUM_TELEPORT_CHANCE.get()), 4.0);
               }
            }

            boolean terrainDone = this.terrainPlan == null || this.terrainPlan.isDone();
            // The finale runs only once all bursts are done and terrain is finished. Otherwise the
            // event ends silently at age 1100.
            if (this.ruptures >= targetBursts && terrainDone) {
               this.damageAround(level, this.center, radius * 0.55, burstDamage * 2.2F);
               this.shockwave(level, radius * 0.75, 3.6, 0.4);
               level.m_8767_(ParticleTypes.f_123747_, this.center.f_82479_, this.center.f_82480_ + 0.5, this.center.f_82481_, 4, 1.0, 0.5, 1.0, 0.0);
               return true;
            } else {
               return this.age >= 1100;
            }
         }
      }

      private boolean tickStormGod(ServerLevel level) {
         double radius = (Double)TntReforgedConfig.STORM_GOD_RADIUS.get();
         int duration = (Integer)TntReforgedConfig.STORM_GOD_DURATION_TICKS.get();
         int maxStrikes = (Integer)TntReforgedConfig.STORM_GOD_LIGHTNING_COUNT.get();
         float damage = ((Double)TntReforgedConfig.STORM_GOD_DAMAGE.get()).floatValue();
         double knockback = (Double)TntReforgedConfig.STORM_GOD_KNOCKBACK.get();
         int chargeTicks = 36;
         if (this.age % 3 == 0) {
            this.ring(level, SpecialTntEventManager.STORM_DUST, radius * 0.62, 38, 0.6, 0.08);
            level.m_8767_(ParticleTypes.f_123796_, this.center.f_82479_, this.center.f_82480_ + 0.65, this.center.f_82481_, 44, radius * 0.3, 1.3, radius * 0.3, 0.04);
         }

         // During the 36-tick charge, only particles and a periodic effect are applied, and no
         // strikes happen.
         if (this.age < chargeTicks) {
            if (this.age % 10 == 0) {
               for (LivingEntity entity : level.m_6443_(
                  LivingEntity.class, new AABB(this.origin).m_82400_(radius * 0.9), LivingEntity::m_6084_
               )) {
                  if (TntEntityEffects.shouldAffectEntity(entity, this.type)) {
                     entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80, 0));
                  }
               }
            }

            return false;
         } else {
            // The central strike runs once, on the first tick after charging, and it also starts
            // the terrain plan with a cap of at most 150000.
            if (!this.centralStrikeDone) {
               this.centralStrikeDone = true;
               int cap = Math.min(150000, (Integer)TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
               this.startTerrainPlan(LegendaryTerrainPlan.stormGod(this.origin, radius, cap));

               for (int i = 0; i < 3 && this.lightningStrikes < maxStrikes; i++) {
                  this.spawnLightning(level, this.origin);
                  this.lightningStrikes++;
               }

               this.pulseDamage(level, radius * 0.55, damage, MobEffects.f_19597_, 70, 3);
               this.pulseDamage(level, radius * 0.55, 1.0F, MobEffects.f_19613_, 90, 1);
               this.shockwave(level, radius * 0.8, knockback * 0.3, 0.45);
               TntCinematicFxDispatcher.dispatchPulse(level, TntType.STORM_GOD, this.center, 11.0F, 34);
            }

            this.pumpTerrain(level, 1000);
            // 12 strikes are held back for the final crown, and periodic strikes stop 20 ticks
            // before the duration ends. An interval of zero would throw here.
            if (this.age % (Integer)TntReforgedConfig.STORM_GOD_LIGHTNING_INTERVAL.get() == 0 && this.lightningStrikes < maxStrikes - 12 && this.age < duration - 20) {
               int strikes = Math.min(4, maxStrikes - 12 - this.lightningStrikes);
               List<LivingEntity> targets = level.m_6443_(
                  LivingEntity.class, new AABB(this.origin).m_82400_(radius * 0.9), entity -> entity.m_6084_() && TntEntityEffects.shouldAffectEntity(entity, this.type)
               );

               for (int ix = 0; ix < strikes; ix++) {
                  // When there are targets, about two thirds of strikes aim at a random entity,
                  // and the rest hit a random spot.
                  BlockPos strikePos = !targets.isEmpty() && level.f_46441_.m_188503_(3) != 0
                     ? targets.get(level.f_46441_.m_188503_(targets.size())).m_20183_()
                     : this.randomGroundishPos(level, radius * 0.9);
                  this.spawnLightning(level, strikePos);
                  this.damageAround(level, Vec3.m_82512_(strikePos), 8.0, damage * 0.6F);
                  this.lightningStrikes++;
               }

               this.shockwave(level, radius * 0.7, knockback * 0.18, 0.14);
               this.pulseDamage(level, radius * 0.85, damage * 0.3F, MobEffects.f_19619_, 50, 0);
            }

            if (this.age >= duration) {
               // The crown uses whatever strikes are left, from 0 to 12. Math.max(1, crown) below
               // avoids division by zero when it is 0.
               int crown = Math.min(12, Math.max(0, maxStrikes - this.lightningStrikes));

               for (int ix = 0; ix < crown; ix++) {
                  double angle = ix * 2.0 * Math.PI / Math.max(1, crown);
                  BlockPos crownPos = BlockPos.m_274446_(this.center.m_82520_(Math.cos(angle) * radius * 0.45, 0.0, Math.sin(angle) * radius * 0.45));
                  this.spawnLightning(level, crownPos);
                  this.lightningStrikes++;
               }

               this.pulseDamage(level, radius * 0.9, damage * 1.2F, MobEffects.f_19613_, 100, 1);
               this.shockwave(level, radius, knockback * 0.5, 0.6);
               level.m_8767_(ParticleTypes.f_123747_, this.center.f_82479_, this.center.f_82480_ + 0.6, this.center.f_82481_, 6, 1.4, 0.8, 1.4, 0.0);
               return true;
            } else {
               return false;
            }
         }
      }
   }
}
