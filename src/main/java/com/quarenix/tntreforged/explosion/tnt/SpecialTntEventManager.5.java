package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SpecialTntEventManager {
    private static final DustParticleOptions SAND_DUST = new DustParticleOptions(new Vector3f(0.88F, 0.66F, 0.28F), 1.20F);
    private static final DustParticleOptions MAGNETIC_BLUE = new DustParticleOptions(new Vector3f(0.15F, 0.52F, 1.00F), 1.15F);
    private static final DustParticleOptions MAGNETIC_RED = new DustParticleOptions(new Vector3f(1.00F, 0.18F, 0.12F), 1.15F);
    private static final DustParticleOptions LUNAR_DUST = new DustParticleOptions(new Vector3f(0.55F, 0.72F, 1.00F), 1.20F);
    private static final DustParticleOptions PORTAL_DUST = new DustParticleOptions(new Vector3f(0.65F, 0.18F, 1.00F), 1.25F);

    /**
     * Each event is ticked on the server level of its own dimension until tick returns true.
     */
    private interface ActiveEvent {
        ResourceKey<Level> dimension();

        // Returns true once the event has finished.
        boolean tick(ServerLevel level);
    }

    private static final class SandstormEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        private int disruptedBlocks;

        private SandstormEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
            this.dimension = dimension;
            this.center = center;
            // Stores an immutable copy so later changes to the passed position cannot move the
            // event.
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
            double radius = TntReforgedConfig.SANDSTORM_RADIUS.get();

            // Effects run at different rates: pushes every 4 ticks, terrain every 10, particles
            // every 2, and status effects every 20 ticks inside the push pass (age is a multiple
            // of 20, so also of 4).
            if (age % 4 == 0) {
                pushEntities(level, radius);
            }

            if (canDamageTerrain && age % 10 == 0) {
                disruptWeakSurface(level, radius);
            }

            if (age % 2 == 0) {
                particles(level, radius);
            }

            // Duration is read from config on every tick, so the check uses the current value
            // rather than the one at creation.
            return age >= TntReforgedConfig.SANDSTORM_DURATION_TICKS.get();
        }

        private void pushEntities(ServerLevel level, double radius) {
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82377_(radius, 5.0D, radius), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.SANDSTORM)) {
                    continue;
                }

                Vec3 delta = entity.m_20182_().m_82546_(center);
                // Horizontal distance only, floored at 0.2 so an entity at the centre still gets a
                // finite, non-zero delta; falloff runs from 1 at the centre to 0 at or beyond the
                // radius.
                double distance = Math.max(delta.m_165924_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / radius, 1.0D);

                // Rotating the horizontal offset (x, z) to (-z, x) gives a vector perpendicular to
                // it, so this part swirls entities around the centre while the outward part pushes
                // them away.
                Vec3 tangent = new Vec3(-delta.f_82481_, 0.0D, delta.f_82479_)
                        .m_82541_()
                        .m_82490_(TntReforgedConfig.SANDSTORM_KNOCKBACK.get() * falloff * 0.11D);

                Vec3 outward = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_)
                        .m_82541_()
                        .m_82490_(TntReforgedConfig.SANDSTORM_KNOCKBACK.get() * falloff * 0.05D);

                TntEntityEffects.applyKnockback(entity, tangent.m_82549_(outward).m_82520_(0.0D, 0.04D, 0.0D), TntType.SANDSTORM);

                if (!(entity instanceof LivingEntity living)) {
                    continue;
                }

                // Damage scales with falloff, e.g. falloff 0.5 gives 2.0 damage, and entities in
                // the outer 80% of the radius take none.
                if (age % 20 == 0) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
                    if (TntReforgedConfig.SANDSTORM_BLINDNESS_DURATION.get() > 0) {
                        living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, TntReforgedConfig.SANDSTORM_BLINDNESS_DURATION.get(), 0));
                    }

                    if (falloff > 0.2D) {
                        TntEntityEffects.applyDamage(living, level.m_269111_().m_269264_(), (float) (4.0D * falloff), TntType.SANDSTORM);
                    }
                }
            }
        }

        private void disruptWeakSurface(ServerLevel level, double radius) {
            int cap = TntReforgedConfig.SANDSTORM_BLOCK_DISRUPTION_CAP.get();

            // At most 90 random columns per call, and the shared counter stops all stripping for
            // the rest of the event once the configured cap is reached.
            for (int attempt = 0; attempt < 90 && disruptedBlocks < cap; attempt++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                // Square root of a uniform value spreads picks evenly over the disc's area instead
                // of bunching them near the centre.
                double dist = Math.sqrt(level.f_46441_.m_188500_()) * radius;
                int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
                int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * dist);

                // Skips columns whose chunk is not loaded so the storm never forces chunk loading.
                if (!level.m_46749_(new BlockPos(x, origin.m_123342_(), z))) {
                    continue;
                }

                // Heightmap gives the first free Y above the column, so subtracting one yields the
                // topmost motion-blocking block.
                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                // Only columns whose surface lies from 10 below to 16 above the origin are
                // touched, which keeps cliffs and caves far from the blast height untouched.
                if (top > origin.m_123342_() + 16 || top < origin.m_123342_() - 10) {
                    continue;
                }

                // Columns inside 45% of the radius lose up to two blocks, outer ones at most one.
                int strip = dist < radius * 0.45D ? 2 : 1;
                // Strip weak blocks from the top down, stopping at the first block that resists.
                for (int down = 0; down < strip && disruptedBlocks < cap; down++) {
                    BlockPos pos = new BlockPos(x, top - down, z);
                    BlockState state = level.m_8055_(pos);

                    // Air, block entities, blocks holding fluid and anything the limiter refuses
                    // end the column instead of being skipped, so nothing below them is removed.
                    if (state.m_60795_()
                            || state.m_155947_()
                            || !state.m_60819_().m_76178_()
                            || !ExplosionSafetyLimiter.canBreak(level, pos, state)) {
                        break;
                    }

                    float speed = state.m_60800_(level, pos);
                    // Negative hardness marks unbreakable blocks; anything harder than 1.2 also
                    // resists the storm.
                    if (speed < 0.0F || speed > 1.20F) {
                        break;
                    }

                    // Flag 3 updates neighbours and sends the change to clients.
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    disruptedBlocks++;
                }
            }
        }

        private void particles(ServerLevel level, double radius) {
            // Point count tracks the radius but stays within 22 to 70, e.g. radius 12 gives 26
            // points.
            int points = Math.min(70, Math.max(22, (int) (radius * 2.20D)));

            for (int i = 0; i < points; i++) {
                double angle = age * 0.12D + (Math.PI * 2.0D * i / points);
                // The stride of 37 scatters neighbouring points over different distances, and
                // adding age makes each point drift outward and wrap back, between 25% and 100% of
                // the radius.
                double distance = radius * (0.25D + 0.75D * ((i * 37 + age) % points) / points);
                double x = center.f_82479_ + Math.cos(angle) * distance;
                double z = center.f_82481_ + Math.sin(angle) * distance;

                level.m_8767_(
                        SAND_DUST,
                        x,
                        center.f_82480_ + 0.20D + level.f_46441_.m_188500_() * 1.80D,
                        z,
                        TntReforgedConfig.SANDSTORM_PARTICLE_DENSITY.get(),
                        0.22D,
                        0.12D,
                        0.22D,
                        0.04D
                );

                if (i % 5 == 0) {
                    level.m_8767_(
                            ParticleTypes.f_123796_,
                            x,
                            center.f_82480_ + 0.45D,
                            z,
                            2,
                            0.24D,
                            0.10D,
                            0.24D,
                            0.05D
                    );
                }
            }
        }
    }

    private static final class MagneticFieldEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private int age;

        private MagneticFieldEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin) {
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
            age++;
            double radius = TntReforgedConfig.MAGNETIC_RADIUS.get();
            int duration = TntReforgedConfig.MAGNETIC_DURATION_TICKS.get();

            pullEntities(level, radius);

            if (age % 3 == 0) {
                magneticParticles(level, radius);
            }

            // The final pulse fires on the same tick the event reports finished, so it runs
            // exactly once.
            if (age >= duration) {
                finalPulse(level, radius);
                return true;
            }

            return false;
        }

        private void pullEntities(ServerLevel level, double radius) {
            // Alternates between attracting and repelling every 40 ticks.
            boolean attracting = ((age / 40) % 2) == 0;

            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.MAGNETIC)) {
                    continue;
                }

                // Points from the entity towards the centre, the reverse of the other events, so a
                // positive scale attracts.
                Vec3 delta = center.m_82546_(entity.m_20182_());
                // Full 3D distance here, unlike the sandstorm, so vertical offset also weakens the
                // pull.
                double distance = Math.max(delta.m_82553_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / radius, 1.0D);
                double multiplier = entity instanceof ItemEntity
                        ? TntReforgedConfig.MAGNETIC_ITEM_MULTIPLIER.get()
                        : TntReforgedConfig.MAGNETIC_ENTITY_MULTIPLIER.get();

                Vec3 force;
                if (attracting) {
                    force = delta.m_82541_()
                            .m_82490_(TntReforgedConfig.MAGNETIC_PULL_STRENGTH.get() * falloff * 0.13D * multiplier);
                } else {
                    // The repel phase is weaker than the pull (0.085 against 0.13) and adds a
                    // small lift scaled by falloff.
                    force = delta.m_82541_()
                            .m_82490_(-TntReforgedConfig.MAGNETIC_PULL_STRENGTH.get() * falloff * 0.085D * multiplier)
                            .m_82520_(0.0D, 0.05D * falloff, 0.0D);
                }

                // Caps the per-tick force at length 2.5 so large multipliers cannot launch
                // entities arbitrarily far.
                if (force.m_82553_() > 2.50D) {
                    force = force.m_82541_().m_82490_(2.50D);
                }

                TntEntityEffects.applyMotion(entity, force, TntType.MAGNETIC);
            }
        }

        private void finalPulse(ServerLevel level, double radius) {
            // The pulse reaches 25% past the field radius, and falloff is measured against that
            // wider radius.
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82400_(radius * 1.25D), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.MAGNETIC)) {
                    continue;
                }

                Vec3 delta = entity.m_20182_().m_82546_(center);
                double distance = Math.max(delta.m_82553_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / (radius * 1.25D), 1.0D);

                // The upward 0.35 is added after scaling, so even entities at the edge get lifted;
                // the whole fling is then capped at length 5.
                Vec3 fling = delta.m_82541_()
                        .m_82490_(TntReforgedConfig.MAGNETIC_PUSH_STRENGTH.get() * falloff)
                        .m_82520_(0.0D, 0.35D, 0.0D);

                if (fling.m_82553_() > 5.0D) {
                    fling = fling.m_82541_().m_82490_(5.0D);
                }

                TntEntityEffects.applyKnockback(entity, fling, TntType.MAGNETIC);

                if (entity instanceof LivingEntity) {
                    TntEntityEffects.applyDamage(
                            entity,
                            level.m_269111_().m_269425_(),
                            TntReforgedConfig.MAGNETIC_FINAL_SHOCKWAVE_DAMAGE.get().floatValue() * (float) falloff,
                            TntType.MAGNETIC
                    );
                }
            }

            level.m_8767_(
                    ParticleTypes.f_175830_,
                    center.f_82479_,
                    center.f_82480_ + 0.5D,
                    center.f_82481_,
                    180,
                    3.6D,
                    1.4D,
                    3.6D,
                    0.18D
            );
        }

        private void magneticParticles(ServerLevel level, double radius) {
            int points = 34;

            for (int i = 0; i < points; i++) {
                double angle = age * 0.18D + (Math.PI * 2.0D * i / points);
                double x = center.f_82479_ + Math.cos(angle) * radius * 0.55D;
                double z = center.f_82481_ + Math.sin(angle) * radius * 0.55D;

                level.m_8767_(
                        i % 2 == 0 ? MAGNETIC_BLUE : MAGNETIC_RED,
                        x,
                        center.f_82480_ + 0.45D + Math.sin(angle) * 0.45D,
                        z,
                        2,
                        0.06D,
                        0.06D,
                        0.06D,
                        0.02D
                );
            }
        }
    }

    private static final class LunarFieldEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private int age;

        private LunarFieldEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin) {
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
            age++;
            double radius = TntReforgedConfig.LUNAR_RADIUS.get();

            if (age % 4 == 0) {
                // Only living entities are queried, so dropped items are never levitated.
                for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                    if (!TntEntityEffects.shouldAffectEntity(entity, TntType.LUNAR)) {
                        continue;
                    }

                    Vec3 delta = entity.m_20182_().m_82546_(center);
                    // Horizontal distance floored at 0.1; an entity exactly above the centre
                    // normalises a zero vector, leaving only the vertical lift.
                    double distance = Math.max(delta.m_165924_(), 0.1D);
                    double falloff = 1.0D - Math.min(distance / radius, 1.0D);

                    TntEntityEffects.applyMotion(
                            entity,
                            new Vec3(delta.f_82479_, 0.0D, delta.f_82481_)
                                    .m_82541_()
                                    .m_82490_(0.020D * falloff)
                                    .m_82520_(0.0D, TntReforgedConfig.LUNAR_LEVITATION_STRENGTH.get() * 0.080D * falloff, 0.0D),
                            TntType.LUNAR
                    );

                    // Slow falling is capped at 80 ticks per application, but it is reapplied
                    // every 4 ticks while the entity stays inside.
                    entity.m_7292_(new MobEffectInstance(
                            MobEffects.f_19591_,
                            Math.min(80, TntReforgedConfig.LUNAR_SLOW_FALLING_DURATION.get()),
                            0
                    ));
                }
            }

            if (age % 5 == 0) {
                // Between 18 and 46 points, e.g. radius 10 gives 18.
                int points = Math.min(46, Math.max(18, (int) (radius * 1.80D)));
                for (int i = 0; i < points; i++) {
                    // Subtracting age turns this ring the opposite way to the sandstorm and
                    // magnetic rings.
                    double angle = (Math.PI * 2.0D * i / points) - age * 0.035D;
                    double x = center.f_82479_ + Math.cos(angle) * radius * 0.62D;
                    double z = center.f_82481_ + Math.sin(angle) * radius * 0.62D;

                    level.m_8767_(
                            LUNAR_DUST,
                            x,
                            center.f_82480_ + 0.35D + Math.sin(angle + age * 0.04D) * 0.50D,
                            z,
                            2,
                            0.06D,
                            0.08D,
                            0.06D,
                            0.018D
                    );
                }
            }

            return age >= TntReforgedConfig.LUNAR_FIELD_DURATION_TICKS.get();
        }
    }

    private static final class PortalRiftEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private int age;

        /**
         * The origin argument is accepted but not stored; only the centre is used.
         */
        private PortalRiftEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin) {
            this.dimension = dimension;
            this.center = center;
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        @Override
        public boolean tick(ServerLevel level) {
            age++;
            // The ring widens as the rift ages.
            double radius = TntReforgedConfig.PORTAL_RADIUS.get() * (0.35D + age / 60.0D);

            int points = 34;
            for (int i = 0; i < points; i++) {
                double angle = age * 0.14D + (Math.PI * 2.0D * i / points);
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;

                level.m_8767_(
                        PORTAL_DUST,
                        x,
                        center.f_82480_ + 0.45D + Math.sin(angle) * 0.55D,
                        z,
                        2,
                        0.05D,
                        0.08D,
                        0.05D,
                        0.02D
                );

                if (i % 6 == 0) {
                    level.m_8767_(
                            ParticleTypes.f_123760_,
                            x,
                            center.f_82480_ + 0.5D,
                            z,
                            3,
                            0.08D,
                            0.12D,
                            0.08D,
                            0.04D
                    );
                }
            }

            // Fixed lifetime of 55 ticks, independent of configuration.
            return age >= 55;
        }
    }

}
