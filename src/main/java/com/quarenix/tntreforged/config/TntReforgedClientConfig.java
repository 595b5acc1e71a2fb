/*
 * Declares the client-side visual settings for placed-TNT glow, primed-TNT particle effects,
 * detonation cinematics and fuse animations as one Forge config spec. A static initializer feeds a
 * single builder section by section. Each DEFAULT_ constant becomes a typed config value with its
 * key, a comment and, for numbers, an allowed range, and SPEC is built from the result. Render
 * code reads the public value handles. resetToDefaults writes the same DEFAULT_ constants back and
 * saves through SPEC, so the initial values and the reset values come from one set of constants.
 */
package com.quarenix.tntreforged.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Acts as a static holder: the value handles and SPEC are public static finals, so callers read
 * settings straight off the class rather than from an instance.
 */
public final class TntReforgedClientConfig
{
    /**
     * The defaults live in constants so that the define calls in the static block and
     * resetToDefaults use the same numbers. Changing one here moves both the value a fresh config
     * file gets and the value a reset restores.
     */
    public static final boolean DEFAULT_ENABLE_PLACED_TNT_GLOW = true;
    /**
     * Each numeric default sits inside the range passed to its defineInRange call, for example
     * 0.25 within 0.0 to 1.0. Keep that true when editing either the constant or the bounds.
     */
    public static final double DEFAULT_PLACED_TNT_GLOW_INTENSITY = 0.25D;
    public static final double DEFAULT_PLACED_TNT_GLOW_SPEED = 1.0D;
    public static final int DEFAULT_PLACED_TNT_GLOW_RENDER_DISTANCE = 48;
    public static final int DEFAULT_MAX_GLOWING_TNT_BLOCKS_PER_FRAME = 128;
    public static final boolean DEFAULT_GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS = true;
    /**
     * Advanced primed FX start disabled, unlike the master switches of the glow, cinematic and
     * fuse-animation groups, which all default to true.
     */
    public static final boolean DEFAULT_ENABLE_ADVANCED_PRIMED_FX = false;
    public static final boolean DEFAULT_ENABLE_CUSTOM_PARTICLES = true;
    public static final double DEFAULT_ADVANCED_FX_INTENSITY = 1.0D;
    public static final double DEFAULT_FX_PARTICLE_DENSITY = 0.75D;
    public static final int DEFAULT_FX_RENDER_DISTANCE = 64;
    public static final int DEFAULT_MAX_FX_PARTICLES_PER_TNT = 24;
    public static final int DEFAULT_MAX_ANIMATED_TNTS_PER_FRAME = 64;
    public static final boolean DEFAULT_LEGENDARY_FX_BOOST = true;
    public static final boolean DEFAULT_ENABLE_CINEMATIC_DETONATION_FX = true;
    public static final double DEFAULT_CINEMATIC_FX_INTENSITY = 1.5D;
    public static final boolean DEFAULT_CINEMATIC_HIGH_QUALITY_MODE = true;
    public static final int DEFAULT_CINEMATIC_FX_RENDER_DISTANCE = 200;
    public static final int DEFAULT_MAX_ACTIVE_CINEMATIC_FX = 32;
    public static final int DEFAULT_MAX_CINEMATIC_PARTICLES_PER_FX = 720;
    public static final boolean DEFAULT_ENABLE_SCREEN_SHAKE = true;
    public static final double DEFAULT_SCREEN_SHAKE_INTENSITY = 1.35D;
    public static final boolean DEFAULT_ENABLE_WHITE_FLASH = true;
    public static final boolean DEFAULT_ENABLE_SHOCKWAVE_DISTORTION = true;
    public static final boolean DEFAULT_ENABLE_LEGENDARY_CINEMATIC_BOOST = true;
    public static final boolean DEFAULT_ENABLE_LINGERING_AFTERGLOW = true;
    public static final boolean DEFAULT_ENABLE_PRIMED_TNT_ANIMATIONS = true;
    public static final int DEFAULT_MAX_FUSE_ANIMATION_ELEMENTS = 56;
    public static final int DEFAULT_ANIMATION_RENDER_DISTANCE = 160;
    /**
     * Besides the advanced primed FX switch, this debug marker is the only boolean whose default
     * is false.
     */
    public static final boolean DEFAULT_ENABLE_WORLD_ANCHOR_DEBUG = false;

    /**
     * Shared by the whole static block, and it tracks which section is currently open. Java runs
     * static initializers in source order, and this field comes before the block, so it already
     * exists when the block starts.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Each handle is final and assigned exactly once in the static block below. The compiler
     * rejects a handle that is left unassigned or assigned twice.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_PLACED_TNT_GLOW;
    public static final ForgeConfigSpec.DoubleValue PLACED_TNT_GLOW_INTENSITY;
    public static final ForgeConfigSpec.DoubleValue PLACED_TNT_GLOW_SPEED;
    public static final ForgeConfigSpec.IntValue PLACED_TNT_GLOW_RENDER_DISTANCE;
    public static final ForgeConfigSpec.IntValue MAX_GLOWING_TNT_BLOCKS_PER_FRAME;
    public static final ForgeConfigSpec.BooleanValue GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ADVANCED_PRIMED_FX;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CUSTOM_PARTICLES;
    public static final ForgeConfigSpec.DoubleValue ADVANCED_FX_INTENSITY;
    public static final ForgeConfigSpec.DoubleValue FX_PARTICLE_DENSITY;
    public static final ForgeConfigSpec.IntValue FX_RENDER_DISTANCE;
    public static final ForgeConfigSpec.IntValue MAX_FX_PARTICLES_PER_TNT;
    public static final ForgeConfigSpec.IntValue MAX_ANIMATED_TNTS_PER_FRAME;
    public static final ForgeConfigSpec.BooleanValue LEGENDARY_FX_BOOST;

    public static final ForgeConfigSpec.BooleanValue ENABLE_CINEMATIC_DETONATION_FX;
    public static final ForgeConfigSpec.DoubleValue CINEMATIC_FX_INTENSITY;
    public static final ForgeConfigSpec.BooleanValue CINEMATIC_HIGH_QUALITY_MODE;
    public static final ForgeConfigSpec.IntValue CINEMATIC_FX_RENDER_DISTANCE;
    public static final ForgeConfigSpec.IntValue MAX_ACTIVE_CINEMATIC_FX;
    public static final ForgeConfigSpec.IntValue MAX_CINEMATIC_PARTICLES_PER_FX;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SCREEN_SHAKE;
    public static final ForgeConfigSpec.DoubleValue SCREEN_SHAKE_INTENSITY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WHITE_FLASH;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SHOCKWAVE_DISTORTION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LEGENDARY_CINEMATIC_BOOST;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LINGERING_AFTERGLOW;

    public static final ForgeConfigSpec.BooleanValue ENABLE_PRIMED_TNT_ANIMATIONS;
    public static final ForgeConfigSpec.IntValue MAX_FUSE_ANIMATION_ELEMENTS;
    public static final ForgeConfigSpec.IntValue ANIMATION_RENDER_DISTANCE;

    public static final ForgeConfigSpec.BooleanValue ENABLE_WORLD_ANCHOR_DEBUG;

    /**
     * Built last, from everything defined on BUILDER, and it is the object save() delegates to. A
     * value defined after build() would not be part of this spec.
     */
    public static final ForgeConfigSpec SPEC;

    static
    {
        // Each push opens a section, so the keys inside become dotted paths; for example,
        // placedTntGlowIntensity is stored as placed_tnt_glow.placedTntGlowIntensity. Every push
        // needs its matching pop before the next section opens, or the following keys would nest
        // inside the previous section.
        BUILDER.push("placed_tnt_glow");
        ENABLE_PLACED_TNT_GLOW = BUILDER.comment("Client-only surface glow for placed TNT: Reforged blocks.").define("enablePlacedTntGlow", DEFAULT_ENABLE_PLACED_TNT_GLOW);
        // defineInRange stores the bounds with the value, and Forge checks loaded file values
        // against them. A hand-edited 1.4 here therefore falls outside the accepted 0.0 to 1.0.
        PLACED_TNT_GLOW_INTENSITY = BUILDER.comment("Surface glow overlay strength. This does not change real block light.").defineInRange("placedTntGlowIntensity", DEFAULT_PLACED_TNT_GLOW_INTENSITY, 0.0D, 1.0D);
        PLACED_TNT_GLOW_SPEED = BUILDER.comment("Smooth pulse speed for placed TNT glow.").defineInRange("placedTntGlowSpeed", DEFAULT_PLACED_TNT_GLOW_SPEED, 0.1D, 5.0D);
        // Integer ranges work the same way: the default of 48 blocks lies between the limits of 8
        // and 96.
        PLACED_TNT_GLOW_RENDER_DISTANCE = BUILDER.comment("Maximum client-side scan/render distance in blocks.").defineInRange("placedTntGlowRenderDistance", DEFAULT_PLACED_TNT_GLOW_RENDER_DISTANCE, 8, 96);
        MAX_GLOWING_TNT_BLOCKS_PER_FRAME = BUILDER.comment("Hard cap for placed TNT glow overlays rendered per frame.").defineInRange("maxGlowingTntBlocksPerFrame", DEFAULT_MAX_GLOWING_TNT_BLOCKS_PER_FRAME, 16, 512);
        GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS = BUILDER.comment("When true, only TNT: Reforged blocks receive placed glow.").define("glowAffectsOnlyTntReforgedBlocks", DEFAULT_GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS);
        BUILDER.pop();

        BUILDER.push("advanced_primed_fx");
        ENABLE_ADVANCED_PRIMED_FX = BUILDER.comment("Client-only advanced visual FX for primed TNT: Reforged entities.").define("enableAdvancedPrimedFx", DEFAULT_ENABLE_ADVANCED_PRIMED_FX);
        // This switch only picks which particle sprites the advanced FX use. Nothing in this class
        // links it to ENABLE_ADVANCED_PRIMED_FX, so the two are stored independently.
        ENABLE_CUSTOM_PARTICLES = BUILDER.comment("Uses TNT: Reforged custom particle sprites. When false, advanced FX fall back to vanilla particles.").define("enableCustomParticles", DEFAULT_ENABLE_CUSTOM_PARTICLES);
        ADVANCED_FX_INTENSITY = BUILDER.comment("Advanced primed FX intensity multiplier.").defineInRange("advancedFxIntensity", DEFAULT_ADVANCED_FX_INTENSITY, 0.0D, 2.0D);
        FX_PARTICLE_DENSITY = BUILDER.comment("Advanced primed FX particle density multiplier.").defineInRange("fxParticleDensity", DEFAULT_FX_PARTICLE_DENSITY, 0.0D, 1.5D);
        FX_RENDER_DISTANCE = BUILDER.comment("Maximum render distance in blocks for advanced primed FX particles.").defineInRange("fxRenderDistance", DEFAULT_FX_RENDER_DISTANCE, 16, 128);
        MAX_FX_PARTICLES_PER_TNT = BUILDER.comment("Hard cap for advanced FX particles spawned by one primed TNT on a spawn tick.").defineInRange("maxFxParticlesPerTnt", DEFAULT_MAX_FX_PARTICLES_PER_TNT, 4, 64);
        // The range here runs from 8 to 128, so even the lowest setting lets eight primed TNT
        // entities emit advanced FX per client tick.
        MAX_ANIMATED_TNTS_PER_FRAME = BUILDER.comment("Hard cap for primed TNT entities allowed to emit advanced FX each client tick.").defineInRange("maxAnimatedTntsPerFrame", DEFAULT_MAX_ANIMATED_TNTS_PER_FRAME, 8, 128);
        LEGENDARY_FX_BOOST = BUILDER.comment("Allows extra controlled final-fuse FX for legendary/endgame TNT profiles.").define("legendaryFxBoost", DEFAULT_LEGENDARY_FX_BOOST);
        BUILDER.pop();

        BUILDER.push("cinematic_detonation_fx");
        // Passing several strings to comment writes each one as its own comment line above the key
        // in the config file.
        ENABLE_CINEMATIC_DETONATION_FX = BUILDER.comment(
                "Client-only procedural cinematic detonation FX (rings, beams, vortices, mushroom clouds, glitch panels...).",
                "Driven by a server-to-client packet; disabling it removes all custom detonation visuals but not gameplay."
        ).define("enableCinematicDetonationFx", DEFAULT_ENABLE_CINEMATIC_DETONATION_FX);
        // At the top of its range, 3.0 is twice the default of 1.5.
        CINEMATIC_FX_INTENSITY = BUILDER.comment("Master multiplier for cinematic FX size, particle count and opacity.")
                .defineInRange("cinematicFxIntensity", DEFAULT_CINEMATIC_FX_INTENSITY, 0.0D, 3.0D);
        CINEMATIC_HIGH_QUALITY_MODE = BUILDER.comment("High quality mode draws more layers/segments per shape. Turn off on weak GPUs.")
                .define("cinematicHighQualityMode", DEFAULT_CINEMATIC_HIGH_QUALITY_MODE);
        CINEMATIC_FX_RENDER_DISTANCE = BUILDER.comment("Maximum distance in blocks at which cinematic detonation FX are drawn.")
                .defineInRange("cinematicFxRenderDistance", DEFAULT_CINEMATIC_FX_RENDER_DISTANCE, 32, 512);
        MAX_ACTIVE_CINEMATIC_FX = BUILDER.comment("Hard cap on simultaneously active cinematic detonation effects. Oldest are dropped past this cap.")
                .defineInRange("maxActiveCinematicFx", DEFAULT_MAX_ACTIVE_CINEMATIC_FX, 1, 128);
        MAX_CINEMATIC_PARTICLES_PER_FX = BUILDER.comment("Hard cap on procedural billboards/segments drawn per cinematic effect per frame.")
                .defineInRange("maxCinematicParticlesPerFx", DEFAULT_MAX_CINEMATIC_PARTICLES_PER_FX, 32, 4096);
        ENABLE_SCREEN_SHAKE = BUILDER.comment("Camera shake when a nearby cinematic detonation lands. Disable for motion sickness.")
                .define("enableScreenShake", DEFAULT_ENABLE_SCREEN_SHAKE);
        // The default of 1.35 is above 1.0, so out of the box the shake is stronger than an
        // unscaled multiplier would give. The range still allows 0.0 to 3.0.
        SCREEN_SHAKE_INTENSITY = BUILDER.comment("Multiplier for camera shake strength.")
                .defineInRange("screenShakeIntensity", DEFAULT_SCREEN_SHAKE_INTENSITY, 0.0D, 3.0D);
        ENABLE_WHITE_FLASH = BUILDER.comment("Brief screen flash for the most violent detonations (nuke, supernova...).")
                .define("enableWhiteFlash", DEFAULT_ENABLE_WHITE_FLASH);
        ENABLE_SHOCKWAVE_DISTORTION = BUILDER.comment("Adds an expanding translucent shockwave shell to blast-type detonations.")
                .define("enableShockwaveDistortion", DEFAULT_ENABLE_SHOCKWAVE_DISTORTION);
        ENABLE_LEGENDARY_CINEMATIC_BOOST = BUILDER.comment("Legendary/endgame TNT get bigger, longer, brighter cinematic FX.")
                .define("enableLegendaryCinematicBoost", DEFAULT_ENABLE_LEGENDARY_CINEMATIC_BOOST);
        ENABLE_LINGERING_AFTERGLOW = BUILDER.comment("Keep the slow LINGER/FADE afterglow phase of detonations. Disable to end effects sooner.")
                .define("enableLingeringAfterglow", DEFAULT_ENABLE_LINGERING_AFTERGLOW);
        BUILDER.pop();

        // This section holds both the fuse-animation settings and the world-anchor debug switch,
        // so the debug key is stored as primed_fuse_animations.enableWorldAnchorDebug.
        BUILDER.push("primed_fuse_animations");
        ENABLE_PRIMED_TNT_ANIMATIONS = BUILDER.comment(
                "Client-only procedural per-type ignition/fuse animations drawn around primed TNT",
                "(rings, orbits, vortices, runes, charge beams...). Distinct from the detonation cinematics."
        ).define("enablePrimedTntAnimations", DEFAULT_ENABLE_PRIMED_TNT_ANIMATIONS);
        MAX_FUSE_ANIMATION_ELEMENTS = BUILDER.comment("Hard cap on procedural elements drawn per primed TNT per frame.")
                .defineInRange("maxFuseAnimationElements", DEFAULT_MAX_FUSE_ANIMATION_ELEMENTS, 6, 128);
        ANIMATION_RENDER_DISTANCE = BUILDER.comment("Maximum distance in blocks at which primed fuse animations are drawn.")
                .defineInRange("animationRenderDistance", DEFAULT_ANIMATION_RENDER_DISTANCE, 32, 384);
        ENABLE_WORLD_ANCHOR_DEBUG = BUILDER.comment(
                "Debug: draw a fixed world-axis marker (X=red, Y=green, Z=blue) at every TNT",
                "effect centre. If these axes stay pinned to the world while you rotate the camera, the FX are",
                "world-anchored. Default off."
        ).define("enableWorldAnchorDebug", DEFAULT_ENABLE_WORLD_ANCHOR_DEBUG);
        BUILDER.pop();

        // build() must follow the last pop so that every section is closed. The result fixes the
        // set of keys and ranges that the config file is checked against.
        SPEC = BUILDER.build();
    }

    /**
     * Kept private so the holder cannot be instantiated; all of its state is static.
     */
    private TntReforgedClientConfig()
    {
    }

    /**
     * Writes each DEFAULT_ constant back into its value handle, in the same section order as the
     * static block, and saves only once at the end. Every handle defined above is reset here. A
     * setting added to the static block needs a matching line here, or a reset leaves its user
     * value in place.
     */
    public static void resetToDefaults()
    {
        // set acts on the config that Forge has loaded for SPEC, so call this only after Forge has
        // loaded the client config file.
        ENABLE_PLACED_TNT_GLOW.set(DEFAULT_ENABLE_PLACED_TNT_GLOW);
        PLACED_TNT_GLOW_INTENSITY.set(DEFAULT_PLACED_TNT_GLOW_INTENSITY);
        PLACED_TNT_GLOW_SPEED.set(DEFAULT_PLACED_TNT_GLOW_SPEED);
        PLACED_TNT_GLOW_RENDER_DISTANCE.set(DEFAULT_PLACED_TNT_GLOW_RENDER_DISTANCE);
        MAX_GLOWING_TNT_BLOCKS_PER_FRAME.set(DEFAULT_MAX_GLOWING_TNT_BLOCKS_PER_FRAME);
        GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS.set(DEFAULT_GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS);

        ENABLE_ADVANCED_PRIMED_FX.set(DEFAULT_ENABLE_ADVANCED_PRIMED_FX);
        ENABLE_CUSTOM_PARTICLES.set(DEFAULT_ENABLE_CUSTOM_PARTICLES);
        ADVANCED_FX_INTENSITY.set(DEFAULT_ADVANCED_FX_INTENSITY);
        FX_PARTICLE_DENSITY.set(DEFAULT_FX_PARTICLE_DENSITY);
        FX_RENDER_DISTANCE.set(DEFAULT_FX_RENDER_DISTANCE);
        MAX_FX_PARTICLES_PER_TNT.set(DEFAULT_MAX_FX_PARTICLES_PER_TNT);
        MAX_ANIMATED_TNTS_PER_FRAME.set(DEFAULT_MAX_ANIMATED_TNTS_PER_FRAME);
        LEGENDARY_FX_BOOST.set(DEFAULT_LEGENDARY_FX_BOOST);

        ENABLE_CINEMATIC_DETONATION_FX.set(DEFAULT_ENABLE_CINEMATIC_DETONATION_FX);
        CINEMATIC_FX_INTENSITY.set(DEFAULT_CINEMATIC_FX_INTENSITY);
        CINEMATIC_HIGH_QUALITY_MODE.set(DEFAULT_CINEMATIC_HIGH_QUALITY_MODE);
        CINEMATIC_FX_RENDER_DISTANCE.set(DEFAULT_CINEMATIC_FX_RENDER_DISTANCE);
        MAX_ACTIVE_CINEMATIC_FX.set(DEFAULT_MAX_ACTIVE_CINEMATIC_FX);
        MAX_CINEMATIC_PARTICLES_PER_FX.set(DEFAULT_MAX_CINEMATIC_PARTICLES_PER_FX);
        ENABLE_SCREEN_SHAKE.set(DEFAULT_ENABLE_SCREEN_SHAKE);
        SCREEN_SHAKE_INTENSITY.set(DEFAULT_SCREEN_SHAKE_INTENSITY);
        ENABLE_WHITE_FLASH.set(DEFAULT_ENABLE_WHITE_FLASH);
        ENABLE_SHOCKWAVE_DISTORTION.set(DEFAULT_ENABLE_SHOCKWAVE_DISTORTION);
        ENABLE_LEGENDARY_CINEMATIC_BOOST.set(DEFAULT_ENABLE_LEGENDARY_CINEMATIC_BOOST);
        ENABLE_LINGERING_AFTERGLOW.set(DEFAULT_ENABLE_LINGERING_AFTERGLOW);

        ENABLE_PRIMED_TNT_ANIMATIONS.set(DEFAULT_ENABLE_PRIMED_TNT_ANIMATIONS);
        MAX_FUSE_ANIMATION_ELEMENTS.set(DEFAULT_MAX_FUSE_ANIMATION_ELEMENTS);
        ANIMATION_RENDER_DISTANCE.set(DEFAULT_ANIMATION_RENDER_DISTANCE);
        ENABLE_WORLD_ANCHOR_DEBUG.set(DEFAULT_ENABLE_WORLD_ANCHOR_DEBUG);
        // A single save after all the sets writes the whole reset to disk in one pass, instead of
        // once per value.
        save();
    }

    /**
     * Other code that changes handles with set can call this to persist them, as resetToDefaults
     * does after its sets.
     */
    public static void save()
    {
        // Delegates to the spec, which writes the values its loaded config currently holds.
        SPEC.save();
    }
}
