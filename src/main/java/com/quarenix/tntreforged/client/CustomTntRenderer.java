/*
 * Draws a CustomTntEntity as the block registered for its TNT type, optionally animated from the
 * TntAnimationProfile for that type. Each render call combines f_19797_ and partialTick into a
 * time value, turns the profile's pulse, bob and wobble settings plus a per-pattern switch into
 * scale factors, and passes them through poseStack together with the rotations from
 * applyPatternPose before drawing the block state. The same render call asks spawnProfileParticles
 * for a particle burst, which is throttled per entity through lastParticleTicks, the profile's
 * interval and the configured budget, and shaped per pattern in spawnPatternParticle. The config
 * values for animation, intensity and the final-fuse boost are read fresh on every call.
 */
package com.quarenix.tntreforged.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.quarenix.tntreforged.client.fx.AdvancedTntFxRenderer;
import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class CustomTntRenderer extends EntityRenderer<CustomTntEntity> {
    /**
     * Light value passed to the block draw in place of packedLight, but only when animation is on,
     * the profile's finalFuseFullBright() is true and getFuse() is 20 or less.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    /**
     * Taken once from the context in the constructor and reused for every entity this renderer
     * draws.
     */
    private final BlockRenderDispatcher blockRenderer;
    // Tick of the last particle burst, keyed by entity id.
    private final Map<Integer, Integer> lastParticleTicks = new HashMap<>();

    public CustomTntRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.m_234597_();
        this.f_114477_ = 0.5F;
    }

    @Override
    public void m_7392_(
            CustomTntEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // profile may be null for a type with no entry; animate is then false, and every later use
        // of profile sits behind animate, including the short-circuit in the light argument of the
        // block draw.
        TntAnimationProfile profile = TntAnimationProfiles.get(entity.getTntType());
        float intensity = TntReforgedConfig.TNT_ANIMATION_INTENSITY.get().floatValue();
        // animate needs the config switch, a profile and a positive intensity; with intensity 0
        // the scales stay 1 and no particles spawn, because spawnProfileParticles is only called
        // inside the animate branch.
        boolean animate = TntReforgedConfig.ENABLE_CUSTOM_TNT_ANIMATIONS.get() && profile != null && intensity > 0.0F;
        // finalBoost is 1.65 during the last 20 fuse values when the boost option is on, otherwise
        // 1.0; it multiplies the pulse, the wobble and most pattern terms, and divides the
        // particle interval.
        float finalBoost = TntReforgedConfig.FINAL_FUSE_ANIMATION_BOOST.get() && entity.getFuse() <= 20 ? 1.65F : 1.0F;
        // time adds the frame's partialTick to the whole-tick f_19797_, so the m_14031_ terms
        // change between ticks; particle timing uses f_19797_ alone.
        float time = entity.f_19797_ + partialTick;

        // Neutral starting values; without animation they stay 1, 1, 1 and 0, 0, and the
        // animate-only pose calls below are skipped entirely.
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        float scaleZ = 1.0F;
        float bob = 0.0F;
        float wobble = 0.0F;

        if (animate) {
            // Called on every render, but spawnProfileParticles emits at most one burst per
            // f_19797_ value per entity.
            spawnProfileParticles(entity, profile, finalBoost);
            // pulse is signed and drives the uniform scale, while its absolute value drives the
            // per-pattern axis changes below, so each of those changes keeps one direction for its
            // pattern.
            float pulse = Mth.m_14031_(time * profile.pulseSpeed());
            // The same amount goes on all three axes. Example: pulse 0.5, pulseAmount 0.04,
            // intensity 1 and finalBoost 1.65 give 0.033 on each axis.
            float scaledPulse = pulse * profile.pulseAmount() * intensity * finalBoost;
            scaleX += scaledPulse;
            scaleY += scaledPulse;
            scaleZ += scaledPulse;
            // bob and wobble use 0.7 and 0.9 of pulseSpeed so they drift out of phase with the
            // pulse; bob is not multiplied by finalBoost.
            bob = Mth.m_14031_(time * profile.pulseSpeed() * 0.7F) * profile.bobAmount() * intensity;
            wobble = Mth.m_14031_(time * profile.pulseSpeed() * 0.9F) * profile.wobbleAmount() * intensity * finalBoost;

            // Example: pulse -0.6 with intensity 1 and finalBoost 1.65 gives absPulse 0.99, and
            // SINGULARITY_COLLAPSE then removes about 0.0446 from X and Z and adds about 0.0545 to
            // Y.
            float absPulse = Math.abs(pulse) * intensity * finalBoost;
            // Each case reshapes the block on top of the uniform pulse; a pattern without a case
            // falls to default and keeps only the uniform pulse.
            switch (profile.animationPattern()) {
                case MEGA_SHOCKWAVE, REPULSION_RING -> {
                    scaleX += absPulse * 0.045F;
                    scaleZ += absPulse * 0.045F;
                    scaleY -= absPulse * 0.018F;
                }
                case GRAVITY_WELL, BLACK_HOLE_SPIRAL, VOID_RIFT -> {
                    scaleX -= absPulse * 0.025F;
                    scaleZ -= absPulse * 0.025F;
                    scaleY += absPulse * 0.038F;
                }
                case VOLCANO_VENT, QUARRY_COLUMN -> scaleY += absPulse * 0.04F;
                case TSUNAMI_RIPPLE, SONIC_WAVES -> {
                    scaleX += absPulse * 0.038F;
                    scaleZ += absPulse * 0.038F;
                    scaleY -= absPulse * 0.012F;
                }
                case TORNADO_SPIRAL -> {
                    scaleY += absPulse * 0.05F;
                    scaleX -= absPulse * 0.012F;
                    scaleZ -= absPulse * 0.012F;
                }
                case LASER_CHARGE -> {
                    scaleX += absPulse * 0.03F;
                    scaleZ -= absPulse * 0.018F;
                }
                case ACID_BUBBLES -> scaleY += absPulse * 0.026F;
                case CRYSTAL_SHARDS -> scaleY += absPulse * 0.022F;
                case TIME_WARP_SPIRAL -> {
                    scaleX -= absPulse * 0.018F;
                    scaleZ += absPulse * 0.018F;
                    scaleY += absPulse * 0.03F;
                }
                case PLASMA_CORE, SOLAR_FLARE, SUPERNOVA_STAR -> {
                    scaleX += absPulse * 0.034F;
                    scaleZ += absPulse * 0.034F;
                    scaleY += absPulse * 0.018F;
                }
                case SINGULARITY_COLLAPSE -> {
                    scaleX -= absPulse * 0.045F;
                    scaleZ -= absPulse * 0.045F;
                    scaleY += absPulse * 0.055F;
                }
                // X and Z follow their own m_14031_ at a fixed 0.33 rate, with opposite signs, so
                // one axis grows while the other shrinks and then the reverse; only Y follows
                // absPulse.
                case CHRONO_RIFT_CLOCK -> {
                    scaleX += Mth.m_14031_(time * 0.33F) * 0.026F * intensity * finalBoost;
                    scaleZ -= Mth.m_14031_(time * 0.33F) * 0.026F * intensity * finalBoost;
                    scaleY += absPulse * 0.026F;
                }
                // The per-axis rates here mix m_14031_ and m_14089_ and do not depend on
                // pulseSpeed, so the three axes move out of step with each other and with the
                // shared pulse.
                case QUANTUM_JITTER -> {
                    scaleX += Mth.m_14031_(time * 2.7F) * 0.026F * intensity * finalBoost;
                    scaleY += Mth.m_14031_(time * 3.1F) * 0.018F * intensity * finalBoost;
                    scaleZ += Mth.m_14089_(time * 2.4F) * 0.026F * intensity * finalBoost;
                }
                case STORM_GOD_CHARGE -> {
                    scaleX += absPulse * 0.042F;
                    scaleZ += absPulse * 0.042F;
                    scaleY += Mth.m_14031_(time * 1.2F) * 0.024F * intensity * finalBoost;
                }
                case DRAGON_BREATH_MIST -> {
                    scaleY += absPulse * 0.032F;
                    scaleX -= absPulse * 0.012F;
                    scaleZ += absPulse * 0.018F;
                }
                case HELLFIRE_PULSE -> {
                    scaleX += absPulse * 0.03F;
                    scaleZ += absPulse * 0.03F;
                    scaleY += absPulse * 0.035F;
                }
                case FROST_NOVA_CRYSTAL -> {
                    scaleX += absPulse * 0.024F;
                    scaleZ += absPulse * 0.024F;
                    scaleY -= absPulse * 0.008F;
                }
                // Same approach as QUANTUM_JITTER with larger factors and different rates per
                // axis.
                case REALITY_BREAKER_GLITCH -> {
                    scaleX += Mth.m_14031_(time * 3.4F) * 0.038F * intensity * finalBoost;
                    scaleY += Mth.m_14089_(time * 2.8F) * 0.030F * intensity * finalBoost;
                    scaleZ += Mth.m_14031_(time * 4.1F) * 0.034F * intensity * finalBoost;
                }
                case SANDSTORM_SPIRAL, PORTAL_SWIRL -> {
                    scaleX -= absPulse * 0.014F;
                    scaleZ += absPulse * 0.024F;
                    scaleY += absPulse * 0.032F;
                }
                // Only X and Z change, in opposite directions at a fixed 0.9 rate; Y keeps just
                // the uniform pulse.
                case MAGNETIC_POLES -> {
                    scaleX += Mth.m_14031_(time * 0.9F) * 0.026F * intensity * finalBoost;
                    scaleZ -= Mth.m_14031_(time * 0.9F) * 0.026F * intensity * finalBoost;
                }
                case LUNAR_FLOAT, NECRO_SOUL -> scaleY += absPulse * 0.024F;
                case SLIME_SQUISH -> {
                    scaleX += absPulse * 0.060F;
                    scaleZ += absPulse * 0.060F;
                    scaleY -= absPulse * 0.035F;
                }
                case RAILGUN_COIL -> {
                    scaleX += absPulse * 0.040F;
                    scaleZ -= absPulse * 0.022F;
                }
                // Replaces the bob computed above with 0 and adds a second, faster wobble term
                // scaled by 2.2, intensity and finalBoost to the wobble already computed.
                case EARTHQUAKE_CRACK -> {
                    bob = 0.0F;
                    wobble += Mth.m_14031_(time * 1.7F) * 2.2F * intensity * finalBoost;
                }
                case DRILL_COLUMN -> scaleY += absPulse * 0.025F;
                // Lowers bob by 0.018 per unit of absPulse on top of the shared bob; the scales
                // keep the uniform pulse.
                case METEOR_DESCENT -> bob -= absPulse * 0.018F;
                default -> {
                }
            }

            // Lower bound only: each axis is floored at 0.82 so a negative pulse plus a shrinking
            // pattern cannot flatten the block, while growth has no cap. Example: scaleY 0.79
            // becomes 0.82 and 1.1 stays 1.1.
            scaleX = Math.max(0.82F, scaleX);
            scaleY = Math.max(0.82F, scaleY);
            scaleZ = Math.max(0.82F, scaleZ);
        }

        // Paired with the m_85849_ call after the block draw; the offsets, rotations and scale
        // applied between the two belong to the block draw only.
        poseStack.m_85836_();
        // Applied on every render; bob is 0 when animate is false, and the -0.5 on X and Z is
        // outside the animate branch.
        poseStack.m_85837_(-0.5D, bob, -0.5D);

        if (animate) {
            // The +0.5 offsets here and the -0.5 offsets after the scale bracket the wobble, the
            // pattern rotations and the scale, so these act about the block's middle rather than
            // its corner; moving calls out of this bracket changes that point.
            poseStack.m_85837_(0.5D, 0.5D, 0.5D);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(wobble));
            // The second axis gets 35 percent of the same wobble value, so both tilts share one
            // phase.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(wobble * 0.35F));
            // Runs after the wobble calls and before m_85841_ applies the scale, so the pattern
            // rotation composes with them in that order.
            applyPatternPose(profile, time, intensity, finalBoost, poseStack);
            poseStack.m_85841_(scaleX, scaleY, scaleZ);
            poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
        }

        // The block state comes from the block that ModBlocks holds for entity.getTntType(), so
        // every TNT type used here needs a registered block; the light argument short-circuits on
        // animate, so profile is only read when it is non-null.
        blockRenderer.m_110912_(
                ModBlocks.get(entity.getTntType()).get().m_49966_(),
            poseStack,
            buffer,
            animate && profile.finalFuseFullBright() && entity.getFuse() <= 20 ? FULL_BRIGHT : packedLight,
                OverlayTexture.f_118083_
        );
        poseStack.m_85849_();
        // Runs after the pose pair closes, receives only the entity and partialTick, and runs
        // whether or not animate is true.
        AdvancedTntFxRenderer.render(entity, partialTick);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(CustomTntEntity entity) {
        // Returns the same TextureAtlas constant for every entity; which block is shown is decided
        // in the m_110912_ call instead.
        return TextureAtlas.f_118259_;
    }

    /**
     * Adds one or two extra rotations per pattern inside the animated pose. Terms of the form time
     * times a constant grow without limit and give a steady spin, with a negative sign for
     * TIME_WARP_SPIRAL, CHRONO_RIFT_CLOCK and PORTAL_SWIRL; terms wrapped in m_14031_ or m_14089_
     * swing back and forth. Cases without finalBoost keep the same motion through the final fuse,
     * and patterns with no case, such as MEGA_SHOCKWAVE, add nothing. Example: TORNADO_SPIRAL at
     * time 20.5 with intensity 1 and finalBoost 1 passes 225.5.
     */
    private void applyPatternPose(
            TntAnimationProfile profile,
            float time,
            float intensity,
            float finalBoost,
            PoseStack poseStack
    ) {
        switch (profile.animationPattern()) {
            case BLACK_HOLE_SPIRAL, VOID_RIFT ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 5.0F * intensity * finalBoost));
            case TSUNAMI_RIPPLE ->
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14031_(time * 0.34F) * 2.8F * intensity));
            case SONIC_WAVES ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 1.4F) * 3.2F * intensity * finalBoost));
            case TORNADO_SPIRAL -> poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 11.0F * intensity * finalBoost));
            case LASER_CHARGE ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 1.9F) * 2.5F * intensity * finalBoost));
            case ACID_BUBBLES ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 0.55F) * 2.0F * intensity));
            case CRYSTAL_SHARDS ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(time * 0.65F) * 4.0F * intensity * finalBoost));
            case TIME_WARP_SPIRAL ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(-time * 7.0F * intensity * finalBoost));
            case PLASMA_CORE ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 9.0F * intensity * finalBoost));
            case SOLAR_FLARE ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(time * 0.35F) * 3.0F * intensity * finalBoost));
            case SUPERNOVA_STAR ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(time * 0.28F) * 4.5F * intensity * finalBoost));
            case SINGULARITY_COLLAPSE ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 12.0F * intensity * finalBoost));
            case CHRONO_RIFT_CLOCK -> poseStack.m_252781_(Axis.f_252436_.m_252977_(-time * 6.0F * intensity * finalBoost));
            // Two rotations on different axes at unrelated rates, one from m_14031_ and one from
            // m_14089_.
            case QUANTUM_JITTER -> {
                poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14031_(time * 3.7F) * 2.4F * intensity * finalBoost));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14089_(time * 4.3F) * 2.8F * intensity * finalBoost));
            }
            case STORM_GOD_CHARGE ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 1.75F) * 4.2F * intensity * finalBoost));
            case DRAGON_BREATH_MIST ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(time * 0.48F) * 3.0F * intensity));
            case HELLFIRE_PULSE ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 0.72F) * 2.8F * intensity * finalBoost));
            case FROST_NOVA_CRYSTAL ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(time * 0.52F) * 5.0F * intensity));
            // Same two-axis shape as QUANTUM_JITTER, with the first rotation on a different axis
            // and larger factors.
            case REALITY_BREAKER_GLITCH -> {
                poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(time * 2.4F) * 4.0F * intensity * finalBoost));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14089_(time * 3.1F) * 3.8F * intensity * finalBoost));
            }
            case SANDSTORM_SPIRAL -> poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 10.0F * intensity));
            case PORTAL_SWIRL ->
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(-time * 9.0F * intensity * finalBoost));
            case MAGNETIC_POLES ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 1.2F) * 4.0F * intensity * finalBoost));
            case LUNAR_FLOAT ->
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14031_(time * 0.22F) * 2.0F * intensity));
            case NECRO_SOUL ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 0.42F) * 2.6F * intensity));
            case SLIME_SQUISH ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 1.15F) * 3.6F * intensity));
            case RAILGUN_COIL ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 2.1F) * 2.8F * intensity * finalBoost));
            case EARTHQUAKE_CRACK ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 2.1F) * 3.5F * intensity * finalBoost));
            // The fastest steady rate in this switch, 13 per unit of time, and it ignores
            // finalBoost.
            case DRILL_COLUMN -> poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 13.0F * intensity));
            case METEOR_DESCENT ->
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14031_(time * 0.42F) * 6.0F * intensity));
            case LIGHTNING_ARC ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 1.3F) * 5.0F * intensity * finalBoost));
            case CHAIN_SPARKS ->
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 0.75F) * 4.0F * intensity * finalBoost));
            default -> {
            }
        }
    }

    /**
     * Emits at most one burst per entity per f_19797_ value, limited by the configured budget and
     * spaced by the profile's particle interval.
     */
    private void spawnProfileParticles(CustomTntEntity entity, TntAnimationProfile profile, float finalBoost) {
        int budget = TntReforgedConfig.TNT_PARTICLE_ANIMATION_BUDGET.get();
        // A budget of 0 or less turns particles off for every profile while the block animation
        // continues.
        if (budget <= 0) {
            return;
        }

        // Dividing by finalBoost shortens the interval in the final fuse. Example:
        // particleInterval 5 stays 5 normally and becomes round(5 / 1.65) = 3 with the boost; the
        // max keeps it at 1 or more so the modulo below never divides by zero.
        int interval = Math.max(1, Math.round(profile.particleInterval() / finalBoost));
        // -1 stands in for an id with no stored tick, so its first burst is not blocked by a stale
        // value.
        int lastTick = lastParticleTicks.getOrDefault(entity.m_19879_(), -1);
        // Render runs for several frames with the same f_19797_; the lastTick check stops a burst
        // repeating in those frames, and the modulo limits bursts to multiples of interval.
        if (entity.f_19797_ == lastTick || entity.f_19797_ % interval != 0) {
            return;
        }
        // Stored before the loop, so the next render call in the same tick returns at the check
        // above.
        lastParticleTicks.put(entity.m_19879_(), entity.f_19797_);

        // The budget caps the count. Example: a three-particle pattern with getFuse() 15 asks for
        // 4, and a budget of 3 runs the loop 3 times.
        int count = Math.min(budget, desiredParticleCount(entity, profile));
        // index and count go to spawnPatternParticle so it can space the burst around a circle and
        // pick primary or secondary particles.
        for (int i = 0; i < count; i++) {
            spawnPatternParticle(entity, profile, i, count);
        }
    }

    /**
     * Base count is 3 for the second group and 2 for the first group and the default; getFuse()
     * above 40 removes one, 20 or less adds one, and 21 to 40 keeps the base. Results run from 1
     * to 4 before the budget cap. Example: base 2 with getFuse() 60 gives max(1, 1) = 1.
     */
    private int desiredParticleCount(CustomTntEntity entity, TntAnimationProfile profile) {
        int count = switch (profile.animationPattern()) {
            case REPULSION_RING, GRAVITY_WELL, VOID_RIFT, VOLCANO_VENT, TSUNAMI_RIPPLE, SONIC_WAVES,
                    ACID_BUBBLES, CHRONO_RIFT_CLOCK, DRAGON_BREATH_MIST, HELLFIRE_PULSE, FROST_NOVA_CRYSTAL,
                    LUNAR_FLOAT, NECRO_SOUL, SLIME_SQUISH, FIRE_FLICKER, SMOKE_STACK -> 2;
            case BLACK_HOLE_SPIRAL, TORNADO_SPIRAL, LASER_CHARGE, CRYSTAL_SHARDS, TIME_WARP_SPIRAL,
                    PLASMA_CORE, SOLAR_FLARE, SUPERNOVA_STAR, SINGULARITY_COLLAPSE, QUANTUM_JITTER,
                    STORM_GOD_CHARGE, REALITY_BREAKER_GLITCH, SANDSTORM_SPIRAL, PORTAL_SWIRL,
                    MAGNETIC_POLES, RAILGUN_COIL, LIGHTNING_ARC, CLUSTER_SPARKS, NUKE_WARNING -> 3;
            default -> 2;
        };
        if (entity.getFuse() > 40) {
            count = Math.max(1, count - 1);
        } else if (entity.getFuse() <= 20) {
            count++;
        }
        return Math.max(1, count);
    }

    /**
     * Starts from the entity position lifted by 0.55 with a base velocity from particleSpeed, lets
     * the pattern's case add its own offsets and push, then spawns one particle through m_7106_ on
     * entity.m_9236_().
     */
    private void spawnPatternParticle(CustomTntEntity entity, TntAnimationProfile profile, int index, int count) {
        // Index 0 takes the primary particle and every later index the secondary one.
        ParticleOptions particle = index > 0 ? profile.secondaryParticle() : profile.primaryParticle();
        // For NUKE_WARNING in the final 20 fuse values, index 0 also switches to the secondary
        // particle, so the whole burst uses it.
        if (profile.animationPattern() == TntAnimationProfile.AnimationPattern.NUKE_WARNING
                && entity.getFuse() <= 20 && index == 0) {
            particle = profile.secondaryParticle();
        }

        double x = entity.m_20185_();
        double y = entity.m_20186_() + 0.55D;
        double z = entity.m_20189_();
        // spread grows by 30 percent in the last 20 fuse values; cases with fixed radii, such as
        // QUARRY_COLUMN or NUKE_WARNING, do not use it.
        double spread = profile.particleSpread() * (entity.getFuse() <= 20 ? 1.3D : 1.0D);
        // Subtracting 0.5 from the m_188500_ draw lets dx and dz go either way, while dy is not
        // shifted; all three scale with particleSpeed before the pattern adds its own push.
        double dx = (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * profile.particleSpeed();
        double dy = entity.m_9236_().f_46441_.m_188500_() * profile.particleSpeed();
        double dz = (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * profile.particleSpeed();
        // Spaces the burst evenly around a circle that turns with f_19797_. Example: count 3 gives
        // index offsets of 0, about 2.094 and about 4.189 radians, all advanced 0.26 radians per
        // tick; max(1, count) guards the division.
        double angle = entity.f_19797_ * 0.26D + Math.PI * 2.0D * index / Math.max(1, count);
        // cos and sin form a radial direction reused by most cases: adding them to dx and dz
        // pushes particles outward, subtracting them pulls particles inward.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        switch (profile.animationPattern()) {
            // The ring widens by 22 percent per index, so later particles sit further out.
            case MEGA_SHOCKWAVE -> {
                x += cos * spread * (1.0D + index * 0.22D);
                y += 0.18D;
                z += sin * spread * (1.0D + index * 0.22D);
                dx += cos * 0.095D;
                dz += sin * 0.095D;
            }
            case REPULSION_RING -> {
                x += cos * spread * 1.12D;
                y += 0.24D;
                z += sin * spread * 1.12D;
                dx += cos * 0.130D;
                dz += sin * 0.130D;
            }
            // This case and the other inward ones below subtract the radial direction from dx and
            // dz, so particles placed on the ring move back toward the entity.
            case GRAVITY_WELL -> {
                x += cos * spread * 1.18D;
                y += 0.28D + Math.sin(entity.f_19797_ * 0.18D + index) * 0.12D;
                z += sin * spread * 1.18D;
                dx -= cos * 0.090D;
                dz -= sin * 0.090D;
            }
            case BLACK_HOLE_SPIRAL -> {
                x += cos * spread * 1.28D;
                y += 0.35D + Math.sin(entity.f_19797_ * 0.22D + index) * 0.25D;
                z += sin * spread * 1.28D;
                dx -= cos * 0.105D;
                dy += Math.cos(angle) * 0.012D;
                dz -= sin * 0.105D;
            }
            case VOID_RIFT -> {
                x += cos * spread * 0.75D;
                // Stacks the burst around its middle index. Example: count 3 gives (index - 1.5) *
                // 0.32 of -0.48, -0.16 and 0.16, so y offsets of -0.03, 0.29 and 0.61 before the
                // 0.55 lift.
                y += 0.45D + (index - count / 2.0D) * 0.32D;
                z += sin * spread * 0.75D;
                dx -= cos * 0.080D;
                dz -= sin * 0.080D;
            }
            // Fixed 0.25 radius, with each index 0.34 lower; counting the 0.55 lift, index 0 sits
            // 1.0 above m_20186_ and index 3 about 0.02 below it.
            case QUARRY_COLUMN -> {
                x += cos * 0.25D;
                y += 0.45D - index * 0.34D;
                z += sin * 0.25D;
                dy -= 0.060D;
            }
            // Starts 1.4 above m_20186_ (0.55 plus 0.85) and adds 0.11 plus a further draw scaled
            // by 0.05 to dy, so it rises faster than the base velocity alone.
            case VOLCANO_VENT -> {
                x += cos * 0.20D;
                y += 0.85D;
                z += sin * 0.20D;
                dx += cos * 0.018D;
                dy += 0.11D + entity.m_9236_().f_46441_.m_188500_() * 0.05D;
                dz += sin * 0.018D;
            }
            case TSUNAMI_RIPPLE -> {
                double ring = spread * (0.85D + index * 0.28D);
                x += cos * ring;
                y += 0.12D + Math.sin(entity.f_19797_ * 0.22D + index) * 0.05D;
                z += sin * ring;
                dx += cos * 0.070D;
                dz += sin * 0.070D;
            }
            case SONIC_WAVES -> {
                double wave = spread * (1.0D + index * 0.35D);
                x += cos * wave;
                y += 0.42D;
                z += sin * wave;
                dx += cos * 0.120D;
                dz += sin * 0.120D;
            }
            // The radius grows with index and with f_19797_ % 8, widening over eight ticks and
            // then snapping back; the velocity (-sin, cos) is at right angles to the radial
            // direction, so particles circle while rising. Example: index 1 at f_19797_ 13 gives
            // 0.22 + 0.16 + 5 * 0.025 = 0.505.
            case TORNADO_SPIRAL -> {
                double spiral = 0.22D + index * 0.16D + (entity.f_19797_ % 8) * 0.025D;
                x += cos * spiral;
                y += 0.12D + index * 0.25D;
                z += sin * spiral;
                dx += -sin * 0.060D;
                dy += 0.075D + index * 0.018D;
                dz += cos * 0.060D;
            }
            // Ignores the ring angle and places particles along getTunnelDirection(): each index
            // sits 0.28 further along forward's f_82479_ and f_82481_ components, starting at
            // 0.35, and is pushed on in the same direction.
            case LASER_CHARGE -> {
                Direction direction = entity.getTunnelDirection();
                Vec3 forward = Vec3.m_82528_(direction.m_122436_());
                x += forward.f_82479_ * (0.35D + index * 0.28D);
                y += 0.35D + entity.m_9236_().f_46441_.m_188500_() * 0.36D;
                z += forward.f_82481_ * (0.35D + index * 0.28D);
                dx += forward.f_82479_ * 0.110D;
                dz += forward.f_82481_ * 0.110D;
            }
            // Scatters x and z around the center with a width of 0.85 times spread and ignores
            // angle; only height and upward speed vary otherwise.
            case ACID_BUBBLES -> {
                x += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread * 0.85D;
                y += 0.10D + entity.m_9236_().f_46441_.m_188500_() * 0.68D;
                z += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread * 0.85D;
                dy += 0.055D + entity.m_9236_().f_46441_.m_188500_() * 0.035D;
            }
            case CRYSTAL_SHARDS -> {
                x += cos * spread * 0.90D;
                y += 0.24D + index * 0.18D;
                z += sin * spread * 0.90D;
                dx += cos * 0.090D;
                dy += 0.025D + index * 0.010D;
                dz += sin * 0.090D;
            }
            case TIME_WARP_SPIRAL -> {
                // Like TSUNAMI_RIPPLE's ring growth, but the push is inward and dy follows
                // cos(angle), so particles on different sides of the ring drift up or down.
                double spiral = spread * (0.72D + index * 0.24D);
                x += cos * spiral;
                y += 0.36D + Math.sin(entity.f_19797_ * 0.20D + index) * 0.28D;
                z += sin * spiral;
                dx -= cos * 0.075D;
                dy += Math.cos(angle) * 0.018D;
                dz -= sin * 0.075D;
            }
            case PLASMA_CORE -> {
                double ring = spread * (0.62D + index * 0.22D);
                x += cos * ring;
                y += 0.42D + Math.sin(entity.f_19797_ * 0.32D + index) * 0.18D;
                z += sin * ring;
                dx += cos * 0.110D;
                dy += 0.035D;
                dz += sin * 0.110D;
            }
            case SOLAR_FLARE -> {
                double flare = spread * (0.90D + index * 0.28D);
                x += cos * flare;
                y += 0.52D + index * 0.10D;
                z += sin * flare;
                dx += cos * 0.130D;
                dy += 0.070D;
                dz += sin * 0.130D;
            }
            case SUPERNOVA_STAR -> {
                double flare = spread * (1.0D + index * 0.36D);
                x += cos * flare;
                y += 0.50D + index * 0.16D;
                z += sin * flare;
                dx += cos * 0.150D;
                dy += 0.085D;
                dz += sin * 0.150D;
            }
            case SINGULARITY_COLLAPSE -> {
                double ring = spread * (1.35D + index * 0.28D);
                x += cos * ring;
                y += 0.40D + Math.sin(entity.f_19797_ * 0.28D + index) * 0.22D;
                z += sin * ring;
                dx -= cos * 0.140D;
                dy -= 0.010D;
                dz -= sin * 0.140D;
            }
            case CHRONO_RIFT_CLOCK -> {
                // Even indices use the long arm 0.75 and odd indices the short arm 0.35, so
                // alternate particles sit on two radii.
                double tickArm = (index % 2 == 0) ? 0.75D : 0.35D;
                x += cos * spread * tickArm;
                y += 0.44D + Math.sin(entity.f_19797_ * 0.16D + index) * 0.28D;
                z += sin * spread * tickArm;
                dx -= cos * 0.055D;
                dz -= sin * 0.055D;
            }
            case QUANTUM_JITTER -> {
                // The radius is drawn per particle from spread, and a separate 0.35-wide offset is
                // added on x and z, so angle sets only the direction.
                double jitter = entity.m_9236_().f_46441_.m_188500_() * spread;
                x += cos * jitter + (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.35D;
                y += 0.18D + entity.m_9236_().f_46441_.m_188500_() * 0.72D;
                z += sin * jitter + (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.35D;
                dx += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.18D;
                dy += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.08D;
                dz += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.18D;
            }
            case STORM_GOD_CHARGE -> {
                double arc = spread * (0.78D + index * 0.24D);
                x += cos * arc;
                y += 0.28D + entity.m_9236_().f_46441_.m_188500_() * 0.82D;
                z += sin * arc;
                dx += cos * 0.130D;
                // Subtracting 0.35 rather than 0.5 tilts this extra dy toward upward values.
                dy += (entity.m_9236_().f_46441_.m_188500_() - 0.35D) * 0.11D;
                dz += sin * 0.130D;
            }
            case DRAGON_BREATH_MIST -> {
                x += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread * 0.95D;
                y += 0.12D + entity.m_9236_().f_46441_.m_188500_() * 0.75D;
                z += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread * 0.95D;
                dx += cos * 0.025D;
                dy += 0.045D;
                dz += sin * 0.025D;
            }
            case HELLFIRE_PULSE -> {
                double flame = spread * (0.65D + index * 0.18D);
                x += cos * flame;
                y += 0.16D + entity.m_9236_().f_46441_.m_188500_() * 0.72D;
                z += sin * flame;
                dx += cos * 0.035D;
                dy += 0.090D;
                dz += sin * 0.035D;
            }
            case FROST_NOVA_CRYSTAL -> {
                double shard = spread * (0.90D + index * 0.28D);
                x += cos * shard;
                y += 0.22D + index * 0.18D;
                z += sin * shard;
                dx += cos * 0.075D;
                dy += 0.018D;
                dz += sin * 0.075D;
            }
            case REALITY_BREAKER_GLITCH -> {
                double glitch = spread * (0.48D + index * 0.28D);
                // On top of the ring position, x and z get second offsets from m_14031_ and
                // m_14089_ of f_19797_ plus index, each scaled by 0.18.
                x += cos * glitch + Mth.m_14031_(entity.f_19797_ * 0.7F + index) * 0.18D;
                y += 0.20D + entity.m_9236_().f_46441_.m_188500_() * 0.82D;
                z += sin * glitch + Mth.m_14089_(entity.f_19797_ * 0.63F + index) * 0.18D;
                dx += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.19D;
                dy += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.09D;
                dz += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.19D;
            }
            case SANDSTORM_SPIRAL -> {
                // Same shape as TORNADO_SPIRAL but cycling over nine ticks in 0.035 steps, so the
                // radius adds 0 to 0.28 to 0.28 + index * 0.16 and then snaps back.
                double spiral = 0.28D + index * 0.16D + (entity.f_19797_ % 9) * 0.035D;
                x += cos * spiral;
                y += 0.16D + index * 0.16D;
                z += sin * spiral;
                dx += -sin * 0.075D;
                dy += 0.030D;
                dz += cos * 0.075D;
            }
            case PORTAL_SWIRL -> {
                double spiral = spread * (0.80D + index * 0.25D);
                x += cos * spiral;
                y += 0.42D + Math.sin(entity.f_19797_ * 0.26D + index) * 0.32D;
                z += sin * spiral;
                dx -= cos * 0.085D;
                dy += Math.cos(angle) * 0.018D;
                dz -= sin * 0.085D;
            }
            case MAGNETIC_POLES -> {
                // Alternates sides by index parity: even indices start 0.46 toward +x, odd toward
                // -x, and dx points back toward the middle in both cases.
                double side = (index % 2 == 0) ? 1.0D : -1.0D;
                x += side * 0.46D;
                y += 0.38D + entity.m_9236_().f_46441_.m_188500_() * 0.32D;
                z += sin * 0.16D;
                dx -= side * 0.080D;
                dy += 0.025D;
            }
            case LUNAR_FLOAT -> {
                x += cos * spread * 0.54D;
                y += 0.78D + Math.sin(entity.f_19797_ * 0.14D + index) * 0.24D;
                z += sin * spread * 0.54D;
                dy += 0.018D;
            }
            case NECRO_SOUL -> {
                x += cos * spread * 0.55D;
                y += 0.32D + index * 0.22D;
                z += sin * spread * 0.55D;
                dx += cos * 0.025D;
                dy += 0.065D;
                dz += sin * 0.025D;
            }
            case SLIME_SQUISH -> {
                x += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread;
                y += 0.18D + entity.m_9236_().f_46441_.m_188500_() * 0.45D;
                z += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread;
                dx += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.12D;
                dy += 0.060D + index * 0.025D;
                dz += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.12D;
            }
            case RAILGUN_COIL -> {
                Direction direction = entity.getTunnelDirection();
                Vec3 forward = Vec3.m_82528_(direction.m_122436_());
                // coil swings the particle sideways along right while the cosine of the same phase
                // moves y, so each particle traces a loop as the burst steps forward 0.34 per
                // index.
                Vec3 right = Vec3.m_82528_(direction.m_122427_().m_122436_());
                double coil = Math.sin(entity.f_19797_ * 0.42D + index) * 0.24D;
                x += forward.f_82479_ * (0.35D + index * 0.34D) + right.f_82479_ * coil;
                y += 0.38D + Math.cos(entity.f_19797_ * 0.42D + index) * 0.18D;
                z += forward.f_82481_ * (0.35D + index * 0.34D) + right.f_82481_ * coil;
                dx += forward.f_82479_ * 0.130D;
                dz += forward.f_82481_ * 0.130D;
            }
            // (f_19797_ / 4 + index) & 3 uses integer division and then masks to 0..3, so each
            // index starts one direction further on. Example: f_19797_ 10 and index 1 give (2 + 1)
            // & 3 = 3; each particle sits 0.45 plus 0.28 per index out along that direction.
            case EARTHQUAKE_CRACK -> {
                // Cycles through the four horizontal directions every four ticks.
                Direction crackDirection = Direction.m_122407_(((entity.f_19797_ / 4) + index) & 3);
                Vec3 step = Vec3.m_82528_(crackDirection.m_122436_());
                x += step.f_82479_ * (0.45D + index * 0.28D);
                y += 0.08D;
                z += step.f_82481_ * (0.45D + index * 0.28D);
                dx += step.f_82479_ * 0.045D;
                dz += step.f_82481_ * 0.045D;
            }
            // Works downward: y drops 0.10 plus 0.23 per index from the lifted start and dy is
            // reduced by 0.085.
            case DRILL_COLUMN -> {
                x += cos * 0.30D;
                y -= 0.10D + index * 0.23D;
                z += sin * 0.30D;
                dx += cos * 0.022D;
                dy -= 0.085D;
                dz += sin * 0.022D;
            }
            // Starts 1.7 plus 0.26 per index above m_20186_ with a small x and z scatter and no
            // use of angle, then falls with dy reduced by 0.09.
            case METEOR_DESCENT -> {
                x += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.28D;
                y += 1.15D + index * 0.26D;
                z += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.28D;
                dy -= 0.090D;
            }
            case LIGHTNING_ARC -> {
                double jitter = entity.m_9236_().f_46441_.m_188500_() * 0.5D;
                x += cos * spread * (0.65D + jitter);
                y += entity.m_9236_().f_46441_.m_188500_() * 0.85D;
                z += sin * spread * (0.65D + jitter);
                dx += cos * 0.12D;
                dy += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.13D;
                dz += sin * 0.12D;
            }
            case CHAIN_SPARKS -> {
                x += cos * spread * 0.85D;
                y += 0.35D + entity.m_9236_().f_46441_.m_188500_() * 0.45D;
                z += sin * spread * 0.85D;
                dx += cos * 0.105D;
                dy += 0.035D;
                dz += sin * 0.105D;
            }
            case CLUSTER_SPARKS -> {
                x += cos * 0.35D;
                y += entity.m_9236_().f_46441_.m_188500_() * 0.85D;
                z += sin * 0.35D;
                dx += cos * (0.095D + index * 0.018D);
                dy += 0.045D;
                dz += sin * (0.095D + index * 0.018D);
            }
            // Fixed 0.38 radius, stacked upward 0.22 per index from 1.45 above m_20186_.
            case NUKE_WARNING -> {
                x += cos * 0.38D;
                y += 0.90D + index * 0.22D;
                z += sin * 0.38D;
                dy += 0.075D;
            }
            // FIRE_FLICKER, SMOKE_STACK, MINI_POP, MINING_DUST, TUNNEL_TRAIL, ICE_MIST and
            // CLUSTER_SPARKS have particle cases here but no scale or rotation case in the render
            // switches, so their blocks only pulse uniformly.
            case FIRE_FLICKER -> {
                x += cos * 0.28D;
                y += entity.m_9236_().f_46441_.m_188500_() * 0.70D;
                z += sin * 0.28D;
                dx += cos * 0.020D;
                dy += 0.070D + entity.m_9236_().f_46441_.m_188500_() * 0.040D;
                dz += sin * 0.020D;
            }
            case SMOKE_STACK -> {
                x += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.42D;
                y += 0.65D + index * 0.18D;
                z += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.42D;
                dy += 0.060D + index * 0.012D;
            }
            case MINI_POP -> {
                x += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread * 0.6D;
                y += entity.m_9236_().f_46441_.m_188500_() * 0.35D;
                z += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread * 0.6D;
                dy += 0.040D;
            }
            case MINING_DUST -> {
                x += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread;
                // Subtracting the draw lets particles start at or below the lifted start, and dy
                // is reduced so they sink.
                y += 0.12D - entity.m_9236_().f_46441_.m_188500_() * 0.30D;
                z += (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * spread;
                dy -= 0.055D;
            }
            case TUNNEL_TRAIL -> {
                Direction direction = entity.getTunnelDirection();
                Vec3 forward = Vec3.m_82528_(direction.m_122436_());
                Vec3 right = Vec3.m_82528_(direction.m_122427_().m_122436_());
                // lane scatters each particle sideways along right, while forward spacing grows by
                // 0.32 per index from 0.65.
                double lane = (entity.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.55D;
                x += forward.f_82479_ * (0.65D + index * 0.32D) + right.f_82479_ * lane;
                y += 0.20D + entity.m_9236_().f_46441_.m_188500_() * 0.35D;
                z += forward.f_82481_ * (0.65D + index * 0.32D) + right.f_82481_ * lane;
                dx += forward.f_82479_ * 0.075D;
                dz += forward.f_82481_ * 0.075D;
            }
            case ICE_MIST -> {
                x += cos * spread * 0.65D;
                y += 0.12D + index * 0.12D;
                z += sin * spread * 0.65D;
                dx += cos * 0.012D;
                dz += sin * 0.012D;
            }
            // A pattern without a case keeps the lifted start position and the base velocity.
            default -> {
            }
        }

        // Runs once per particle in the burst, on the render path, with the final position and
        // velocity built above.
        entity.m_9236_().m_7106_(particle, x, y, z, dx, dy, dz);
    }
}
