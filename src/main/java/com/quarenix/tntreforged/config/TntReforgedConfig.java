/*
 * Declares the mod's common configuration as one Forge config spec and keeps it current on load. A
 * static initializer walks a single shared builder through five sections (general, performance,
 * toggles, balance, utility), assigning each public handle as it goes, then freezes the result
 * into SPEC. When Forge loads or reloads a config, onConfigLoad picks out the common file of mod
 * id tntreforged and hands it to migrateOldPowerDefaults. That method compares the stored
 * configVersion with CURRENT_CONFIG_VERSION, applies the version-gated rewrites, stamps the new
 * version and saves. isEnabled is the read path other code uses to gate a TNT type on the master
 * switch and that type's own toggle.
 */
package com.quarenix.tntreforged.config;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * A static holder with no instances: every handle is a public static final assigned once during
 * class initialization. Values read through get() therefore come from whatever file Forge has
 * loaded into SPEC, so reads belong after that load.
 */
public final class TntReforgedConfig {
    // Stored in configVersion; older files are migrated once in migrateOldPowerDefaults.
    private static final int CURRENT_CONFIG_VERSION = 12;

    /**
     * Shared by every define in the static block. It must stay declared above that block, because
     * static initializers run in text order; moved below it, BUILDER would still be null when the
     * block starts defining values.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Defaults to 1 with an accepted range of 1 to CURRENT_CONFIG_VERSION. A newly generated file
     * therefore starts at 1 and passes through migration once, which stamps it to 12. Raising
     * CURRENT_CONFIG_VERSION also widens the range that a stored version must fall in.
     */
    public static final ForgeConfigSpec.IntValue CONFIG_VERSION;
    /**
     * Switches from the general section. ENABLE_TNT_REFORGED is the gate isEnabled checks before
     * any per-type toggle, and DROP_ITEMS is the one value migration may switch off for files
     * older than version 11.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_TNT_REFORGED, RESPECT_MOB_GRIEFING, ALLOW_TERRAIN_DAMAGE,
            ALLOW_FIRE, ALLOW_LIGHTNING_FIRE, DROP_ITEMS, ENABLE_DEBUG_EXPLOSION_LOGGING;

    /**
     * Global performance limits, all defined in the performance section with both a default and an
     * inclusive range. MAX_BLOCKS_PER_TICK is also rewritten by the v12 retune when it still holds
     * 2560.
     */
    public static final ForgeConfigSpec.IntValue MAX_BLOCKS_PER_EXPLOSION, MAX_BLOCKS_PER_TICK, MAX_DROPS_PER_EXPLOSION,
            MAX_PARTICLES_PER_EXPLOSION, MAX_CHAIN_REACTIONS, MAX_ACTIVE_CUSTOM_TNT_ENTITIES;
    /**
     * Defined in the performance section with a default of true.
     */
    public static final ForgeConfigSpec.BooleanValue USE_EXPLOSION_QUEUE;
    /**
     * Stored in the file by constant name through defineEnum, with BURST_QUEUE as the default.
     */
    public static final ForgeConfigSpec.EnumValue<LargeExplosionDestructionMode> LARGE_EXPLOSION_DESTRUCTION_MODE;
    /**
     * Stored by constant name, with SURFACE_FIRST as the default.
     */
    public static final ForgeConfigSpec.EnumValue<ExplosionProcessingOrder> LARGE_EXPLOSION_PROCESSING_ORDER;
    /**
     * Both accept 0 to 32768. Their defaults, 28000 and 30000, are also the targets passed to
     * raiseInt during migration.
     */
    public static final ForgeConfigSpec.IntValue INITIAL_BURST_BLOCK_LIMIT, INSTANT_EXPLOSION_BLOCK_LIMIT;
    /**
     * Bounded to 0.0 to 4.0 with a default of 1.5. Under its description, the default limits give
     * 28000 × 1.5 = 42000, which is above the 32768 maximum the limit itself may be set to.
     */
    public static final ForgeConfigSpec.DoubleValue LARGE_EXPLOSION_BURST_MULTIPLIER;
    /**
     * Defined in the performance section with a default of true.
     */
    public static final ForgeConfigSpec.BooleanValue USE_BURST_QUEUE_FOR_LARGE_EXPLOSIONS;
    /**
     * Defaults to false.
     */
    public static final ForgeConfigSpec.BooleanValue CUSTOM_TNT_DESTROY_BLOCK_ENTITIES;

    // Per-dimension backpressure limits on queued destruction and special events.
    public static final ForgeConfigSpec.IntValue MAX_ACTIVE_QUEUES_PER_DIMENSION,
            MAX_PENDING_QUEUE_BLOCKS_PER_DIMENSION, MAX_ACTIVE_SPECIAL_EVENTS_PER_DIMENSION,
            MAX_SCHEDULED_EVENT_TASKS_PER_DIMENSION;

    /**
     * Animation settings from the performance section. Intensity runs 0.0 to 2.5 with a default of
     * 1.6, and the particle budget runs 0 to 10 with a default of 4. Migration passes both
     * defaults to raise calls, which leave them unchanged.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_CUSTOM_TNT_ANIMATIONS;
    public static final ForgeConfigSpec.DoubleValue TNT_ANIMATION_INTENSITY;
    public static final ForgeConfigSpec.IntValue TNT_PARTICLE_ANIMATION_BUDGET;
    public static final ForgeConfigSpec.BooleanValue FINAL_FUSE_ANIMATION_BOOST;

    /**
     * One switch per TNT type, 45 in all, each defined in the toggles section with a default of
     * true. Each has exactly one matching case in isEnabled, so adding a type means adding a
     * handle here, a define in the toggles section and a case there.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_MINI_TNT, ENABLE_MEGA_TNT, ENABLE_MINING_TNT,
            ENABLE_TUNNEL_TNT, ENABLE_QUARRY_TNT, ENABLE_FIRE_TNT, ENABLE_ICE_TNT, ENABLE_LIGHTNING_TNT,
            ENABLE_SMOKE_TNT, ENABLE_REPULSION_TNT, ENABLE_GRAVITY_TNT, ENABLE_CHAIN_TNT,
            ENABLE_NUKE_TNT, ENABLE_BLACK_HOLE_TNT, ENABLE_METEOR_TNT, ENABLE_VOLCANO_TNT,
            ENABLE_EARTHQUAKE_TNT, ENABLE_VOID_TNT, ENABLE_CLUSTER_TNT, ENABLE_DRILL_TNT,
            ENABLE_TSUNAMI_TNT, ENABLE_TORNADO_TNT, ENABLE_LASER_TNT, ENABLE_ACID_TNT,
            ENABLE_CRYSTAL_TNT, ENABLE_SONIC_TNT, ENABLE_TIME_WARP_TNT, ENABLE_PLASMA_TNT,
            ENABLE_SANDSTORM_TNT, ENABLE_MAGNETIC_TNT, ENABLE_SOLAR_TNT, ENABLE_LUNAR_TNT,
            ENABLE_NECRO_TNT, ENABLE_SLIME_TNT, ENABLE_RAILGUN_TNT, ENABLE_PORTAL_TNT,
            ENABLE_SUPERNOVA_TNT, ENABLE_SINGULARITY_TNT, ENABLE_CHRONO_RIFT_TNT,
            ENABLE_QUANTUM_TNT, ENABLE_STORM_GOD_TNT, ENABLE_DRAGON_BREATH_TNT,
            ENABLE_HELLFIRE_TNT, ENABLE_FROST_NOVA_TNT, ENABLE_REALITY_BREAKER_TNT;

    /**
     * Fractional tuning values from the balance section: radii and lengths in blocks, strengths,
     * damages, multipliers and the three teleport chances, whose range stops at 1.0. Many have a
     * maximum of 1.25 times their default, for example nukeRadius at 84.0 with a maximum of 105.0.
     */
    public static final ForgeConfigSpec.DoubleValue MINI_RADIUS, MEGA_RADIUS, MINING_RADIUS,
            FIRE_RADIUS, ICE_RADIUS, LIGHTNING_RADIUS, SMOKE_RADIUS, REPULSION_RADIUS, GRAVITY_RADIUS,
            CHAIN_RADIUS, NUKE_RADIUS, BLACK_HOLE_PULL_RADIUS, BLACK_HOLE_PULL_STRENGTH, BLACK_HOLE_FINAL_RADIUS, METEOR_SPREAD,
            METEOR_IMPACT_RADIUS, VOLCANO_RADIUS, EARTHQUAKE_RADIUS, VOID_RADIUS, CLUSTER_CHILD_RADIUS,
            CLUSTER_SPREAD, TSUNAMI_RADIUS, TSUNAMI_WAVE_RADIUS, TSUNAMI_KNOCKBACK, TORNADO_RADIUS,
            TORNADO_LIFT_STRENGTH, TORNADO_PULL_STRENGTH, TORNADO_SPIN_STRENGTH,
            TORNADO_FINAL_BLAST_RADIUS, TORNADO_FINAL_KNOCKBACK, LASER_DAMAGE,
            ACID_RADIUS, ACID_DAMAGE_PER_PULSE, CRYSTAL_RADIUS, CRYSTAL_SHARD_DAMAGE,
            SONIC_RADIUS, SONIC_KNOCKBACK, TIME_WARP_RADIUS, TIME_WARP_BLAST_RADIUS,
            PLASMA_RADIUS, PLASMA_DAMAGE, SANDSTORM_RADIUS, SANDSTORM_KNOCKBACK,
            MAGNETIC_RADIUS, MAGNETIC_PULL_STRENGTH, MAGNETIC_PUSH_STRENGTH,
            MAGNETIC_ITEM_MULTIPLIER, MAGNETIC_ENTITY_MULTIPLIER, MAGNETIC_FINAL_SHOCKWAVE_DAMAGE,
            SOLAR_RADIUS, SOLAR_DAMAGE, SOLAR_UNDEAD_BONUS_DAMAGE, LUNAR_RADIUS,
            LUNAR_LEVITATION_STRENGTH, LUNAR_BLAST_RADIUS, NECRO_RADIUS, NECRO_DAMAGE,
            SLIME_RADIUS, SLIME_BOUNCE_STRENGTH, RAILGUN_LENGTH, RAILGUN_DAMAGE, PORTAL_RADIUS,
            PORTAL_RUPTURE_RADIUS, PORTAL_DAMAGE, SUPERNOVA_RADIUS, SUPERNOVA_DAMAGE,
            SUPERNOVA_PULSE_DAMAGE, SINGULARITY_RADIUS, SINGULARITY_PULL_STRENGTH,
            SINGULARITY_FINAL_DAMAGE, CHRONO_RIFT_RADIUS, CHRONO_RIFT_DAMAGE,
            CHRONO_RIFT_TELEPORT_CHANCE, CHRONO_RIFT_FINAL_BLAST_RADIUS, QUANTUM_RADIUS,
            QUANTUM_BURST_DAMAGE, QUANTUM_TELEPORT_CHANCE, STORM_GOD_RADIUS,
            STORM_GOD_DAMAGE, STORM_GOD_KNOCKBACK, DRAGON_BREATH_RADIUS,
            DRAGON_BREATH_PULSE_DAMAGE, HELLFIRE_RADIUS, HELLFIRE_DAMAGE, FROST_NOVA_RADIUS,
            FROST_NOVA_DAMAGE, REALITY_BREAKER_RADIUS, REALITY_BREAKER_DAMAGE,
            REALITY_BREAKER_TELEPORT_CHANCE;

    /**
     * Whole-number tuning values from the balance section: sizes, tick durations, counts,
     * intervals and block, fire or placement caps. The v12 retune rewrites a set of these
     * durations and intervals, but only where they still equal the earlier default.
     */
    public static final ForgeConfigSpec.IntValue TUNNEL_LENGTH, TUNNEL_WIDTH, TUNNEL_HEIGHT, QUARRY_RADIUS,
            QUARRY_DEPTH, TSUNAMI_WATER_PLACEMENT_CAP, TSUNAMI_WAVE_DURATION_TICKS, TSUNAMI_WAVE_HEIGHT,
            TSUNAMI_WAVE_THICKNESS, TSUNAMI_CLEANUP_DELAY_TICKS, TSUNAMI_CLEANUP_BLOCKS_PER_TICK,
            TORNADO_DURATION_TICKS, TORNADO_BLOCK_DISRUPTION_CAP, LASER_LENGTH, LASER_WIDTH, LASER_HEIGHT,
            LASER_STEP_PER_TICK, LASER_MAX_BLOCKS_PER_TICK, ACID_EFFECT_DURATION, ACID_CLOUD_DURATION_TICKS,
            ACID_BLOCK_REMOVAL_CAP, ACID_EFFECT_PULSE_INTERVAL, CRYSTAL_SHARD_COUNT, CRYSTAL_SHARD_RANGE,
            CRYSTAL_BLOCK_DESTRUCTION_CAP, CRYSTAL_PARTICLE_DENSITY, TIME_WARP_SLOW_DURATION, PLASMA_FIELD_DURATION_TICKS,
            PLASMA_PULSE_INTERVAL, PLASMA_BLOCK_CAP, PLASMA_PARTICLE_DENSITY, SANDSTORM_DURATION_TICKS, SANDSTORM_BLINDNESS_DURATION,
            SANDSTORM_BLOCK_DISRUPTION_CAP, SANDSTORM_PARTICLE_DENSITY,
            MAGNETIC_DURATION_TICKS, SOLAR_FIRE_CAP, SOLAR_BLINDNESS_DURATION, SOLAR_GLOWING_DURATION,
            SOLAR_PARTICLE_DENSITY, SOLAR_BLOCK_CAP, LUNAR_FIELD_DURATION_TICKS, LUNAR_SLOW_FALLING_DURATION, NECRO_WITHER_DURATION,
            NECRO_WEAKNESS_DURATION, NECRO_SUMMON_COUNT, NECRO_SUMMON_LIFETIME_TICKS, NECRO_BLOCK_CAP,
            SLIME_STICKY_DURATION, SLIME_TEMPORARY_BLOCK_CAP, SLIME_CLEANUP_DELAY_TICKS,
            RAILGUN_WIDTH, RAILGUN_HEIGHT,
            RAILGUN_BLOCK_CAP, PORTAL_TELEPORT_RANGE, PORTAL_TELEPORT_ENTITY_CAP, PORTAL_SAFE_TELEPORT_ATTEMPTS,
            SUPERNOVA_AFTERGLOW_DURATION_TICKS, SUPERNOVA_BLOCK_CAP, SUPERNOVA_FIRE_CAP,
            SINGULARITY_DURATION_TICKS, SINGULARITY_BLOCK_CAP, CHRONO_RIFT_DURATION_TICKS,
            CHRONO_RIFT_PULSE_INTERVAL, CHRONO_RIFT_BLOCK_CAP, QUANTUM_BURST_COUNT, QUANTUM_BLOCK_CAP,
            STORM_GOD_DURATION_TICKS, STORM_GOD_LIGHTNING_COUNT, STORM_GOD_LIGHTNING_INTERVAL,
            DRAGON_BREATH_CLOUD_DURATION_TICKS, DRAGON_BREATH_EFFECT_DURATION, DRAGON_BREATH_BLOCK_CAP,
            HELLFIRE_ZONE_DURATION_TICKS, HELLFIRE_FIRE_CAP, HELLFIRE_MAGMA_CAP, FROST_NOVA_FREEZE_DURATION,
            FROST_NOVA_FIELD_DURATION_TICKS, FROST_NOVA_WATER_FREEZE_CAP, REALITY_BREAKER_DURATION_TICKS,
            REALITY_BREAKER_PULSE_INTERVAL, REALITY_BREAKER_RUPTURE_COUNT, REALITY_BREAKER_BLOCK_CAP,
            NUKE_MAX_BLOCKS, EARTHQUAKE_CRACK_LENGTH, EARTHQUAKE_CRACK_COUNT, EARTHQUAKE_MAX_BLOCKS, VOID_MAX_BLOCKS,
            VOLCANO_MAX_LAVA_PLACEMENTS,
            CLUSTER_CHILD_COUNT, CLUSTER_FUSE_TICKS, METEOR_COUNT, DRILL_DEPTH, DRILL_RADIUS;

    /**
     * Defined in the balance section next to the other chrono rift values, not among the utility
     * switches, with a default of true.
     */
    public static final ForgeConfigSpec.BooleanValue CHRONO_RIFT_AFFECTS_PRIMED_TNT;

    /**
     * Switches defined in the utility section. Most are per-type player-impact toggles that
     * default to true. VOID_DROPS is the exception and defaults to false, alongside the
     * ore-preservation, lava conversion and fire switches.
     */
    public static final ForgeConfigSpec.BooleanValue PRESERVE_ORES_MINING_TNT, PRESERVE_ORES_TUNNEL_TNT,
            PRESERVE_ORES_QUARRY_TNT, CONVERT_LAVA_WITH_ICE_TNT, SMOKE_APPLIES_BLINDNESS,
            AFFECT_PLAYERS_BY_SPECIAL_TNT, GRAVITY_AFFECTS_PLAYERS, REPULSION_AFFECTS_PLAYERS,
            NUKE_FIRE, NUKE_SHOCKWAVE, BLACK_HOLE_AFFECTS_PLAYERS, METEOR_FIRE, VOLCANO_FIRE,
            EARTHQUAKE_APPLIES_SLOWNESS, VOID_DROPS, PRESERVE_ORES_DRILL_TNT,
            ENABLE_TSUNAMI_TEMPORARY_WATER_CLEANUP, TSUNAMI_AFFECTS_PLAYERS, TORNADO_AFFECTS_PLAYERS,
            LASER_DAMAGES_PLAYERS, CRYSTAL_SHARDS_DAMAGE_PLAYERS, SONIC_AFFECTS_PLAYERS,
            PLASMA_AFFECTS_PLAYERS, SANDSTORM_AFFECTS_PLAYERS, MAGNETIC_AFFECTS_PLAYERS,
            SOLAR_AFFECTS_PLAYERS, LUNAR_AFFECTS_PLAYERS, NECRO_AFFECTS_PLAYERS, ENABLE_NECRO_SUMMONS,
            SLIME_AFFECTS_PLAYERS, RAILGUN_AFFECTS_PLAYERS, RAILGUN_PIERCE_ENTITIES,
            PORTAL_AFFECTS_PLAYERS, SUPERNOVA_AFFECTS_PLAYERS, SINGULARITY_AFFECTS_PLAYERS,
            CHRONO_RIFT_AFFECTS_PLAYERS, QUANTUM_AFFECTS_PLAYERS, STORM_GOD_AFFECTS_PLAYERS,
            DRAGON_BREATH_AFFECTS_PLAYERS, HELLFIRE_AFFECTS_PLAYERS, FROST_NOVA_AFFECTS_PLAYERS,
            REALITY_BREAKER_AFFECTS_PLAYERS;

    // Player-impact controls. Creative and spectator players are excluded by default.
    public static final ForgeConfigSpec.BooleanValue AFFECT_CREATIVE_PLAYERS, AFFECT_SPECTATOR_PLAYERS;
    /**
     * Player-only scaling factors, each bounded to 0.0 to 4.0 with a default of 1.0, so an
     * untouched config leaves player effects at their base values.
     */
    public static final ForgeConfigSpec.DoubleValue PLAYER_MOTION_MULTIPLIER,
            PLAYER_DAMAGE_MULTIPLIER, PLAYER_KNOCKBACK_MULTIPLIER;

    /**
     * Assigned only by the final build() call at the end of the static block. A define placed
     * after that call would not become part of SPEC.
     */
    public static final ForgeConfigSpec SPEC;

    // Tornado block pickup: blocks can be ripped up and orbited as falling debris.
    public static final ForgeConfigSpec.IntValue TORNADO_BLOCK_PICKUP_RADIUS,
            TORNADO_MAX_BLOCKS_PER_TICK, TORNADO_MAX_FALLING_BLOCKS;
    /**
     * Defined in the utility section even though the pickup radius and limits it governs are
     * defined in the balance section.
     */
    public static final ForgeConfigSpec.BooleanValue TORNADO_BLOCK_PICKUP_ENABLED;
    /**
     * Defined in the balance section. Drift speed is in radians per tick and drift radius is in
     * blocks, both of which may be set to 0.
     */
    public static final ForgeConfigSpec.DoubleValue TORNADO_DRIFT_SPEED, TORNADO_DRIFT_RADIUS,
            TORNADO_DEBRIS_ORBIT_STRENGTH, TORNADO_DEBRIS_THROW_STRENGTH;
    /**
     * Defaults to true and sits in the balance section next to the orbit and throw strengths.
     */
    public static final ForgeConfigSpec.BooleanValue TORNADO_DEBRIS_ORBIT_ENABLED;
    /**
     * Phase duration defaults to 40 ticks, and the v12 retune also moves 60 to 40. The aftershock
     * count runs 0 to 8 with a default of 3.
     */
    public static final ForgeConfigSpec.IntValue EARTHQUAKE_PHASE_DURATION, EARTHQUAKE_AFTERSHOCK_COUNT;

    static {
        // Each push opens a table in the TOML file and must be matched by a pop before build(). A
        // value's key path is its section name plus its key, for example general.configVersion, so
        // moving a define between sections changes where its value is read from.
        BUILDER.push("general");
        // With a minimum and default of 1 and a maximum of CURRENT_CONFIG_VERSION, a file written
        // before this key existed also reads as version 1 and goes through migration.
        CONFIG_VERSION = BUILDER
                .comment("Internal config migration version. Old files are raised to current endgame power defaults once.")
                .defineInRange("configVersion", 1, 1, CURRENT_CONFIG_VERSION);
        // The same handle isEnabled tests first, so setting it to false turns off every TNT type
        // no matter what its own toggle says.
        ENABLE_TNT_REFORGED = BUILDER.comment("Master switch for TNT: Reforged runtime behavior.").define("enableTntReforged", true);
        RESPECT_MOB_GRIEFING = BUILDER.define("respectMobGriefing", true);
        ALLOW_TERRAIN_DAMAGE = BUILDER.define("allowTerrainDamage", true);
        ALLOW_FIRE = BUILDER.define("allowFire", true);
        ALLOW_LIGHTNING_FIRE = BUILDER.define("allowLightningFire", true);
        // The default is false here, and migration separately forces true to false once for any
        // file below version 11. A file created at the current version keeps whatever value the
        // user sets.
        DROP_ITEMS = BUILDER
                .comment("V11: custom TNT block destruction no longer drops items by default - thousands of item",
                        "entities from huge blasts were the main freeze source. Vanilla/player mining drops are unaffected.")
                .define("dropItems", false);
        ENABLE_DEBUG_EXPLOSION_LOGGING = BUILDER.comment("Logs real TNT type, behavior, radius/power, queued block counts, and queue progress for testing.").define("enableDebugExplosionLogging", false);
        BUILDER.pop();

        // Limits that bound the cost of a single detonation and the work done per tick. Each range
        // keeps a hand-edited value inside fixed bounds.
        BUILDER.push("performance");
        // The range runs 128 to 300000 with a default of 240000. Some per-type caps have higher
        // ceilings, for example nukeMaxBlocks and voidMaxBlocks, which both allow up to 375000.
        MAX_BLOCKS_PER_EXPLOSION = BUILDER
                .comment("Global hard cap on blocks per blast/event. The effective limit for any TNT is always min(its own block cap, this value) - per-TNT caps above this are clamped, never used.")
                .defineInRange("maxBlocksPerExplosion", 240000, 128, 300000);
        // The default of 5120 matches the newDefault of the v12 retune. That retune moves a file
        // still at the earlier 2560 up to 5120, while any other value the user chose stays in
        // place.
        MAX_BLOCKS_PER_TICK = BUILDER
                .comment("Shared per-tick block-work budget: initial detonation bursts and queued destruction all draw from this one budget each tick. V12: raised so giant craters finish while their cinematic is still on screen.")
                .defineInRange("maxBlocksPerTick", 5120, 16, 16384);
        // Drops and particles allow a minimum of 0. Chain reactions and active custom entities
        // require at least 1.
        MAX_DROPS_PER_EXPLOSION = BUILDER.defineInRange("maxDropsPerExplosion", 4096, 0, 8192);
        MAX_PARTICLES_PER_EXPLOSION = BUILDER.defineInRange("maxParticlesPerExplosion", 1536, 0, 4096);
        MAX_CHAIN_REACTIONS = BUILDER.defineInRange("maxChainReactions", 384, 1, 512);
        MAX_ACTIVE_CUSTOM_TNT_ENTITIES = BUILDER.defineInRange("maxActiveCustomTntEntities", 384, 1, 1024);
        USE_EXPLOSION_QUEUE = BUILDER.define("useExplosionQueue", true);
        // The file stores the constant's name. If a constant in LargeExplosionDestructionMode is
        // renamed, a file still holding the old name no longer matches any value.
        LARGE_EXPLOSION_DESTRUCTION_MODE = BUILDER
                .comment("SAFE_QUEUE keeps pure per-tick queueing. BURST_QUEUE processes an initial capped burst, then queues the rest. INSTANT_UNDER_CAP processes small capped explosions immediately.")
                .defineEnum("largeExplosionDestructionMode", LargeExplosionDestructionMode.BURST_QUEUE);
        LARGE_EXPLOSION_PROCESSING_ORDER = BUILDER
                .comment("Controls queued block ordering to avoid visible line-by-line deletion.")
                .defineEnum("largeExplosionProcessingOrder", ExplosionProcessingOrder.SURFACE_FIRST);
        // The limit may be 0. The default of 28000 is the same value migration passes to raiseInt.
        INITIAL_BURST_BLOCK_LIMIT = BUILDER.comment("Maximum blocks inspected immediately when BURST_QUEUE is active.")
                .defineInRange("initialBurstBlockLimit", 28000, 0, 32768);
        INSTANT_EXPLOSION_BLOCK_LIMIT = BUILDER.comment("When INSTANT_UNDER_CAP is active, explosions at or below this count are processed in one capped burst.")
                .defineInRange("instantExplosionBlockLimit", 30000, 0, 32768);
        // By its description, this factor scales initialBurstBlockLimit. With the defaults that is
        // 28000 × 1.5 = 42000 blocks.
        LARGE_EXPLOSION_BURST_MULTIPLIER = BUILDER.comment("Multiplier applied to initialBurstBlockLimit. Keep this capped for watchdog safety.")
                .defineInRange("largeExplosionBurstMultiplier", 1.5, 0.0, 4.0);
        USE_BURST_QUEUE_FOR_LARGE_EXPLOSIONS = BUILDER.define("useBurstQueueForLargeExplosions", true);
        // The default of false pairs with dropItems also defaulting to false. By its description,
        // block-entity blocks are skipped rather than destroyed without drops.
        CUSTOM_TNT_DESTROY_BLOCK_ENTITIES = BUILDER.comment("Whether custom TNT destruction may delete blocks that have a block entity (chests, shulkers, furnaces, modded machines). When false (default) such blocks are always skipped, so drops-disabled blasts can never silently erase container contents.")
                .define("customTntDestroyBlockEntities", false);
        MAX_ACTIVE_QUEUES_PER_DIMENSION = BUILDER.comment("Backpressure: maximum simultaneously active block-destruction queues per dimension. Blasts beyond this keep their initial burst but their queued remainder is dropped (one throttled warning).")
                .defineInRange("maxActiveDestructionQueuesPerDimension", 40, 1, 256);
        MAX_PENDING_QUEUE_BLOCKS_PER_DIMENSION = BUILDER.comment("Backpressure: maximum total queued block positions per dimension. New destruction beyond this is truncated (outermost blocks dropped first).")
                .defineInRange("maxPendingQueuedBlocksPerDimension", 1500000, 10000, 8000000);
        MAX_ACTIVE_SPECIAL_EVENTS_PER_DIMENSION = BUILDER.comment("Backpressure: maximum simultaneously active persistent special TNT events per dimension. This is the authoritative shared limit for client persistent FX (keep it at or below the client maxActiveCinematicFx). The oldest event is ended with its proper stop/fade packet when a new one would exceed it.")
                .defineInRange("maxActiveSpecialEventsPerDimension", 24, 1, 64);
        MAX_SCHEDULED_EVENT_TASKS_PER_DIMENSION = BUILDER.comment("Backpressure: maximum pending scheduled special-event tasks per dimension. Excess tasks are dropped with one throttled warning.")
                .defineInRange("maxScheduledEventTasksPerDimension", 512, 16, 4096);
        // Animation controls live in the performance section, so their key paths start with
        // performance rather than with a section of their own.
        ENABLE_CUSTOM_TNT_ANIMATIONS = BUILDER.define("enableCustomTntAnimations", true);
        TNT_ANIMATION_INTENSITY = BUILDER.defineInRange("tntAnimationIntensity", 1.6, 0.0, 2.5);
        TNT_PARTICLE_ANIMATION_BUDGET = BUILDER.defineInRange("tntParticleAnimationBudget", 4, 0, 10);
        FINAL_FUSE_ANIMATION_BOOST = BUILDER.define("finalFuseAnimationBoost", true);
        BUILDER.pop();

        // Every toggle is read back only through its handle. isEnabled maps each TntType constant
        // onto exactly one of these handles.
        BUILDER.push("toggles");
        ENABLE_MINI_TNT = BUILDER.define("enableMiniTnt", true);
        ENABLE_MEGA_TNT = BUILDER.define("enableMegaTnt", true);
        ENABLE_MINING_TNT = BUILDER.define("enableMiningTnt", true);
        ENABLE_TUNNEL_TNT = BUILDER.define("enableTunnelTnt", true);
        ENABLE_QUARRY_TNT = BUILDER.define("enableQuarryTnt", true);
        ENABLE_FIRE_TNT = BUILDER.define("enableFireTnt", true);
        ENABLE_ICE_TNT = BUILDER.define("enableIceTnt", true);
        ENABLE_LIGHTNING_TNT = BUILDER.define("enableLightningTnt", true);
        ENABLE_SMOKE_TNT = BUILDER.define("enableSmokeTnt", true);
        ENABLE_REPULSION_TNT = BUILDER.define("enableRepulsionTnt", true);
        ENABLE_GRAVITY_TNT = BUILDER.define("enableGravityTnt", true);
        ENABLE_CHAIN_TNT = BUILDER.define("enableChainTnt", true);
        ENABLE_NUKE_TNT = BUILDER.define("enableNukeTnt", true);
        ENABLE_BLACK_HOLE_TNT = BUILDER.define("enableBlackHoleTnt", true);
        ENABLE_METEOR_TNT = BUILDER.define("enableMeteorTnt", true);
        ENABLE_VOLCANO_TNT = BUILDER.define("enableVolcanoTnt", true);
        ENABLE_EARTHQUAKE_TNT = BUILDER.define("enableEarthquakeTnt", true);
        ENABLE_VOID_TNT = BUILDER.define("enableVoidTnt", true);
        ENABLE_CLUSTER_TNT = BUILDER.define("enableClusterTnt", true);
        ENABLE_DRILL_TNT = BUILDER.define("enableDrillTnt", true);
        ENABLE_TSUNAMI_TNT = BUILDER.define("enableTsunamiTnt", true);
        ENABLE_TORNADO_TNT = BUILDER.define("enableTornadoTnt", true);
        ENABLE_LASER_TNT = BUILDER.define("enableLaserTnt", true);
        ENABLE_ACID_TNT = BUILDER.define("enableAcidTnt", true);
        ENABLE_CRYSTAL_TNT = BUILDER.define("enableCrystalTnt", true);
        ENABLE_SONIC_TNT = BUILDER.define("enableSonicTnt", true);
        ENABLE_TIME_WARP_TNT = BUILDER.define("enableTimeWarpTnt", true);
        ENABLE_PLASMA_TNT = BUILDER.define("enablePlasmaTnt", true);
        ENABLE_SANDSTORM_TNT = BUILDER.define("enableSandstormTnt", true);
        ENABLE_MAGNETIC_TNT = BUILDER.define("enableMagneticTnt", true);
        ENABLE_SOLAR_TNT = BUILDER.define("enableSolarTnt", true);
        ENABLE_LUNAR_TNT = BUILDER.define("enableLunarTnt", true);
        ENABLE_NECRO_TNT = BUILDER.define("enableNecroTnt", true);
        ENABLE_SLIME_TNT = BUILDER.define("enableSlimeTnt", true);
        ENABLE_RAILGUN_TNT = BUILDER.define("enableRailgunTnt", true);
        ENABLE_PORTAL_TNT = BUILDER.define("enablePortalTnt", true);
        ENABLE_SUPERNOVA_TNT = BUILDER.define("enableSupernovaTnt", true);
        ENABLE_SINGULARITY_TNT = BUILDER.define("enableSingularityTnt", true);
        ENABLE_CHRONO_RIFT_TNT = BUILDER.define("enableChronoRiftTnt", true);
        ENABLE_QUANTUM_TNT = BUILDER.define("enableQuantumTnt", true);
        ENABLE_STORM_GOD_TNT = BUILDER.define("enableStormGodTnt", true);
        ENABLE_DRAGON_BREATH_TNT = BUILDER.define("enableDragonBreathTnt", true);
        ENABLE_HELLFIRE_TNT = BUILDER.define("enableHellfireTnt", true);
        ENABLE_FROST_NOVA_TNT = BUILDER.define("enableFrostNovaTnt", true);
        ENABLE_REALITY_BREAKER_TNT = BUILDER.define("enableRealityBreakerTnt", true);
        BUILDER.pop();

        // Sizes, strengths, durations and caps for each type, grouped by type. The ranges are
        // inclusive and keep hand-edited values within their bounds.
        BUILDER.push("balance");
        // miniRadius allows 0.5 to 16.0, and its default of 8.4 is the target passed to
        // raiseDouble during migration.
        MINI_RADIUS = BUILDER.defineInRange("miniRadius", 8.4, 0.5, 16.0);
        MEGA_RADIUS = BUILDER.defineInRange("megaRadius", 42.0, 1.0, 52.5);
        MINING_RADIUS = BUILDER.defineInRange("miningRadius", 22.4, 1.0, 32.0);
        TUNNEL_LENGTH = BUILDER.defineInRange("tunnelLength", 120, 4, 150);
        TUNNEL_WIDTH = BUILDER.defineInRange("tunnelWidth", 12, 1, 15);
        TUNNEL_HEIGHT = BUILDER.defineInRange("tunnelHeight", 9, 1, 11);
        QUARRY_RADIUS = BUILDER.defineInRange("quarryRadius", 31, 2, 40);
        QUARRY_DEPTH = BUILDER.defineInRange("quarryDepth", 120, 1, 160);
        FIRE_RADIUS = BUILDER.defineInRange("fireRadius", 25.2, 1.0, 32.0);
        ICE_RADIUS = BUILDER.defineInRange("iceRadius", 28.0, 1.0, 35.0);
        LIGHTNING_RADIUS = BUILDER.defineInRange("lightningRadius", 33.6, 1.0, 42.0);
        SMOKE_RADIUS = BUILDER.defineInRange("smokeRadius", 33.6, 1.0, 42.0);
        REPULSION_RADIUS = BUILDER.defineInRange("repulsionRadius", 33.6, 1.0, 42.0);
        GRAVITY_RADIUS = BUILDER.defineInRange("gravityRadius", 36.4, 1.0, 45.5);
        CHAIN_RADIUS = BUILDER.defineInRange("chainRadius", 33.6, 1.0, 42.0);
        NUKE_RADIUS = BUILDER.defineInRange("nukeRadius", 84.0, 4.0, 105.0);
        // The default and maximum, 300000 and 375000, are both above the 240000 default of
        // maxBlocksPerExplosion.
        NUKE_MAX_BLOCKS = BUILDER.defineInRange("nukeMaxBlocks", 300000, 256, 375000);
        // Unlike most balance values, its maximum of 64.0 is not tied to 1.25 times its default of
        // 24.0.
        BLACK_HOLE_PULL_RADIUS = BUILDER.defineInRange("blackHolePullRadius", 24.0, 2.0, 64.0);
        BLACK_HOLE_PULL_STRENGTH = BUILDER.defineInRange("blackHolePullStrength", 9.0, 0.05, 11.2);
        BLACK_HOLE_FINAL_RADIUS = BUILDER.defineInRange("blackHoleFinalRadius", 39.2, 1.0, 49.0);
        // Count and spread are defined together. Meteor spread may be 0.0, while the count must be
        // at least 1.
        METEOR_COUNT = BUILDER.defineInRange("meteorCount", 18, 1, 22);
        METEOR_SPREAD = BUILDER.defineInRange("meteorSpread", 47.6, 0.0, 59.5);
        METEOR_IMPACT_RADIUS = BUILDER.defineInRange("meteorImpactRadius", 28.0, 1.0, 35.0);
        VOLCANO_RADIUS = BUILDER.defineInRange("volcanoRadius", 36.4, 1.0, 45.5);
        // The minimum of 0 allows lava placement to be turned off through the cap alone.
        VOLCANO_MAX_LAVA_PLACEMENTS = BUILDER.defineInRange("volcanoMaxLavaPlacements", 320, 0, 400);
        EARTHQUAKE_RADIUS = BUILDER.defineInRange("earthquakeRadius", 58.8, 2.0, 73.5);
        EARTHQUAKE_CRACK_LENGTH = BUILDER.defineInRange("earthquakeCrackLength", 120, 4, 150);
        EARTHQUAKE_CRACK_COUNT = BUILDER.defineInRange("earthquakeCrackCount", 54, 1, 68);
        EARTHQUAKE_MAX_BLOCKS = BUILDER.defineInRange("earthquakeMaxBlocks", 198000, 128, 247500);
        VOID_RADIUS = BUILDER.defineInRange("voidRadius", 47.6, 1.0, 59.5);
        VOID_MAX_BLOCKS = BUILDER.defineInRange("voidMaxBlocks", 300000, 128, 375000);
        CLUSTER_CHILD_COUNT = BUILDER.defineInRange("clusterChildCount", 50, 1, 63);
        CLUSTER_CHILD_RADIUS = BUILDER.defineInRange("clusterChildRadius", 9.1, 0.5, 11.4);
        // 16 ticks is 0.8 seconds at the standard 20 ticks per second. The range is 5 to 80 ticks.
        CLUSTER_FUSE_TICKS = BUILDER.defineInRange("clusterFuseTicks", 16, 5, 80);
        CLUSTER_SPREAD = BUILDER.defineInRange("clusterSpread", 16.8, 0.5, 21.0);
        DRILL_DEPTH = BUILDER.defineInRange("drillDepth", 120, 4, 160);
        // Unlike most sizes, drillRadius accepts 0 as its minimum.
        DRILL_RADIUS = BUILDER.defineInRange("drillRadius", 7, 0, 9);
        TSUNAMI_RADIUS = BUILDER.defineInRange("tsunamiRadius", 42.0, 2.0, 52.5);
        TSUNAMI_WATER_PLACEMENT_CAP = BUILDER.defineInRange("tsunamiWaterPlacementCap", 4000, 0, 6000);
        TSUNAMI_KNOCKBACK = BUILDER.defineInRange("tsunamiKnockback", 15.3, 0.0, 19.1);
        TSUNAMI_WAVE_RADIUS = BUILDER.defineInRange("tsunamiWaveRadius", 84.0, 8.0, 105.0);
        // The default of 190 comes from the v12 retune, which moves 352 to 190. The earlier value
        // is still the target passed to raiseInt in migration.
        TSUNAMI_WAVE_DURATION_TICKS = BUILDER.defineInRange("tsunamiWaveDurationTicks", 190, 40, 440);
        TSUNAMI_WAVE_HEIGHT = BUILDER.defineInRange("tsunamiWaveHeight", 9, 1, 11);
        TSUNAMI_WAVE_THICKNESS = BUILDER.defineInRange("tsunamiWaveThickness", 6, 1, 8);
        // The cleanup delay runs 20 to 240 ticks. The cleanup rate runs 16 to 1024 blocks per
        // tick, which stays below maxBlocksPerTick's 16384 ceiling.
        TSUNAMI_CLEANUP_DELAY_TICKS = BUILDER.defineInRange("tsunamiCleanupDelayTicks", 70, 20, 240);
        TSUNAMI_CLEANUP_BLOCKS_PER_TICK = BUILDER.defineInRange("tsunamiCleanupBlocksPerTick", 480, 16, 1024);
        TORNADO_RADIUS = BUILDER.defineInRange("tornadoRadius", 67.2, 2.0, 84.0);
        TORNADO_LIFT_STRENGTH = BUILDER.defineInRange("tornadoLiftStrength", 8.2, 0.0, 9.0);
        // The default of 300 ticks, 15 seconds, is the v12 newDefault. A file still at the earlier
        // 640 is moved to 300 once.
        TORNADO_DURATION_TICKS = BUILDER.defineInRange("tornadoDurationTicks", 300, 40, 720);
        TORNADO_PULL_STRENGTH = BUILDER.defineInRange("tornadoPullStrength", 5.5, 0.0, 5.9);
        TORNADO_SPIN_STRENGTH = BUILDER.defineInRange("tornadoSpinStrength", 8.4, 0.0, 9.0);
        TORNADO_BLOCK_DISRUPTION_CAP = BUILDER.defineInRange("tornadoBlockDisruptionCap", 6400, 0, 12000);
        TORNADO_FINAL_BLAST_RADIUS = BUILDER.defineInRange("tornadoFinalBlastRadius", 34.0, 1.0, 38.5);
        TORNADO_FINAL_KNOCKBACK = BUILDER.defineInRange("tornadoFinalKnockback", 20.0, 0.0, 22.5);
        // The pickup radius, per-tick limit and lifetime debris limit are defined here in balance,
        // while their on/off switch tornadoBlockPickupEnabled is defined later in utility. A
        // per-tick limit or debris limit of 0 is within range.
        TORNADO_BLOCK_PICKUP_RADIUS = BUILDER.comment("Radius around the tornado core in which blocks can be ripped up.")
                .defineInRange("tornadoBlockPickupRadius", 26, 2, 48);
        TORNADO_MAX_BLOCKS_PER_TICK = BUILDER.comment("Hard cap on blocks the tornado may rip up per tick.")
                .defineInRange("tornadoMaxBlocksPerTick", 26, 0, 64);
        TORNADO_MAX_FALLING_BLOCKS = BUILDER.comment("Hard cap on debris (falling block entities) one tornado may spawn over its lifetime.")
                .defineInRange("tornadoMaxFallingBlocks", 240, 0, 512);
        // At the default of 0.022 radians per tick, one full circle takes about 6.283 / 0.022 ≈
        // 286 ticks. That is close to the 300-tick default tornado duration.
        TORNADO_DRIFT_SPEED = BUILDER.comment("Angular wander speed of the tornado core in radians per tick (0 = static).")
                .defineInRange("tornadoDriftSpeed", 0.022, 0.0, 0.2);
        TORNADO_DRIFT_RADIUS = BUILDER.comment("Maximum distance in blocks the tornado core wanders from its origin.")
                .defineInRange("tornadoDriftRadius", 40.0, 0.0, 96.0);
        TORNADO_DEBRIS_ORBIT_ENABLED = BUILDER.comment("Ripped blocks orbit the funnel as debris instead of instantly flying away.")
                .define("tornadoDebrisOrbitEnabled", true);
        TORNADO_DEBRIS_ORBIT_STRENGTH = BUILDER.comment("How hard orbiting debris is spun/held around the funnel.")
                .defineInRange("tornadoDebrisOrbitStrength", 1.6, 0.0, 4.0);
        TORNADO_DEBRIS_THROW_STRENGTH = BUILDER.comment("Outward throw speed applied to orbiting debris in the tornado's final phase.")
                .defineInRange("tornadoDebrisThrowStrength", 3.0, 0.0, 5.0);
        // With five phases at the default of 40 ticks, a quake lasts 200 ticks, 10 seconds. The
        // v12 retune lowers a file still at 60 to 40, which shortens it from 300 ticks.
        EARTHQUAKE_PHASE_DURATION = BUILDER.comment("Length in ticks of each of the 5 earthquake phases (tremor, main shake, break, aftershocks, rupture).")
                .defineInRange("earthquakePhaseDuration", 40, 20, 200);
        EARTHQUAKE_AFTERSHOCK_COUNT = BUILDER.comment("Number of aftershock pulses in phase 4.")
                .defineInRange("earthquakeAftershockCount", 3, 0, 8);
        // Laser length, width and height are whole numbers, and width may be 0. The per-tick
        // limits run from 64 to 8192 blocks.
        LASER_LENGTH = BUILDER.defineInRange("laserLength", 120, 4, 180);
        LASER_WIDTH = BUILDER.defineInRange("laserWidth", 6, 0, 8);
        LASER_HEIGHT = BUILDER.defineInRange("laserHeight", 10, 1, 13);
        LASER_STEP_PER_TICK = BUILDER.defineInRange("laserStepPerTick", 10, 1, 12);
        LASER_MAX_BLOCKS_PER_TICK = BUILDER.defineInRange("laserMaxBlocksPerTick", 4506, 64, 8192);
        LASER_DAMAGE = BUILDER.defineInRange("laserDamage", 154.0, 0.0, 192.5);
        ACID_RADIUS = BUILDER.defineInRange("acidRadius", 47.6, 1.0, 59.5);
        ACID_EFFECT_DURATION = BUILDER.defineInRange("acidEffectDuration", 900, 20, 1600);
        // The default of 240 comes from the v12 retune, which moves 480 to 240. In the same retune
        // the pulse interval below moves from 20 to 14.
        ACID_CLOUD_DURATION_TICKS = BUILDER.defineInRange("acidCloudDurationTicks", 240, 20, 600);
        ACID_DAMAGE_PER_PULSE = BUILDER.defineInRange("acidDamagePerPulse", 17.6, 0.0, 22.0);
        ACID_BLOCK_REMOVAL_CAP = BUILDER.defineInRange("acidBlockRemovalCap", 132000, 128, 165000);
        ACID_EFFECT_PULSE_INTERVAL = BUILDER.defineInRange("acidEffectPulseInterval", 14, 5, 80);
        CRYSTAL_RADIUS = BUILDER.defineInRange("crystalRadius", 47.6, 1.0, 59.5);
        CRYSTAL_SHARD_DAMAGE = BUILDER.defineInRange("crystalShardDamage", 74.8, 0.0, 93.5);
        CRYSTAL_SHARD_COUNT = BUILDER.defineInRange("crystalShardCount", 220, 8, 275);
        CRYSTAL_SHARD_RANGE = BUILDER.defineInRange("crystalShardRange", 101, 4, 126);
        CRYSTAL_BLOCK_DESTRUCTION_CAP = BUILDER.defineInRange("crystalBlockDestructionCap", 176000, 128, 220000);
        CRYSTAL_PARTICLE_DENSITY = BUILDER.defineInRange("crystalParticleDensity", 3, 1, 8);
        SONIC_RADIUS = BUILDER.defineInRange("sonicRadius", 42.0, 2.0, 52.5);
        SONIC_KNOCKBACK = BUILDER.defineInRange("sonicKnockback", 15.3, 0.0, 19.1);
        TIME_WARP_RADIUS = BUILDER.defineInRange("timeWarpRadius", 36.4, 2.0, 45.5);
        TIME_WARP_SLOW_DURATION = BUILDER.defineInRange("timeWarpSlowDuration", 900, 20, 1200);
        TIME_WARP_BLAST_RADIUS = BUILDER.defineInRange("timeWarpBlastRadius", 22.4, 1.0, 28.0);
        PLASMA_RADIUS = BUILDER.defineInRange("plasmaRadius", 50.4, 2.0, 63.0);
        PLASMA_DAMAGE = BUILDER.defineInRange("plasmaDamage", 99.0, 0.0, 123.8);
        // The default field duration of 160 comes from the v12 retune, which moves 288 to 160.
        // Magnetic duration follows the same 288 to 160 pairing.
        PLASMA_FIELD_DURATION_TICKS = BUILDER.defineInRange("plasmaFieldDurationTicks", 160, 20, 360);
        PLASMA_PULSE_INTERVAL = BUILDER.defineInRange("plasmaPulseInterval", 10, 4, 40);
        PLASMA_BLOCK_CAP = BUILDER.defineInRange("plasmaBlockCap", 176000, 128, 220000);
        PLASMA_PARTICLE_DENSITY = BUILDER.defineInRange("plasmaParticleDensity", 4, 1, 10);
        SANDSTORM_RADIUS = BUILDER.defineInRange("sandstormRadius", 61.6, 4.0, 77.0);
        // The v12 retune moves 480 to 240. The blindness duration below allows 0.
        SANDSTORM_DURATION_TICKS = BUILDER.defineInRange("sandstormDurationTicks", 240, 40, 600);
        SANDSTORM_KNOCKBACK = BUILDER.defineInRange("sandstormKnockback", 9.0, 0.0, 11.2);
        SANDSTORM_BLINDNESS_DURATION = BUILDER.defineInRange("sandstormBlindnessDuration", 352, 0, 440);
        SANDSTORM_BLOCK_DISRUPTION_CAP = BUILDER.defineInRange("sandstormBlockDisruptionCap", 6600, 0, 8250);
        SANDSTORM_PARTICLE_DENSITY = BUILDER.defineInRange("sandstormParticleDensity", 4, 1, 10);
        MAGNETIC_RADIUS = BUILDER.defineInRange("magneticRadius", 50.4, 2.0, 63.0);
        MAGNETIC_DURATION_TICKS = BUILDER.defineInRange("magneticDurationTicks", 160, 20, 360);
        MAGNETIC_PULL_STRENGTH = BUILDER.defineInRange("magneticPullStrength", 6.5, 0.0, 8.1);
        MAGNETIC_PUSH_STRENGTH = BUILDER.defineInRange("magneticPushStrength", 16.2, 0.0, 20.2);
        MAGNETIC_ITEM_MULTIPLIER = BUILDER.defineInRange("magneticItemMultiplier", 7.5, 0.0, 9.4);
        MAGNETIC_ENTITY_MULTIPLIER = BUILDER.defineInRange("magneticEntityMultiplier", 3.0, 0.0, 4.0);
        MAGNETIC_FINAL_SHOCKWAVE_DAMAGE = BUILDER.defineInRange("magneticFinalShockwaveDamage", 52.8, 0.0, 66.0);
        SOLAR_RADIUS = BUILDER.defineInRange("solarRadius", 50.4, 2.0, 63.0);
        SOLAR_DAMAGE = BUILDER.defineInRange("solarDamage", 88.0, 0.0, 110.0);
        SOLAR_FIRE_CAP = BUILDER.defineInRange("solarFireCap", 1800, 0, 2250);
        SOLAR_UNDEAD_BONUS_DAMAGE = BUILDER.defineInRange("solarUndeadBonusDamage", 52.8, 0.0, 66.0);
        SOLAR_BLINDNESS_DURATION = BUILDER.defineInRange("solarBlindnessDuration", 288, 0, 360);
        SOLAR_GLOWING_DURATION = BUILDER.defineInRange("solarGlowingDuration", 640, 0, 800);
        SOLAR_PARTICLE_DENSITY = BUILDER.defineInRange("solarParticleDensity", 4, 1, 10);
        SOLAR_BLOCK_CAP = BUILDER.defineInRange("solarBlockCap", 154000, 128, 192500);
        LUNAR_RADIUS = BUILDER.defineInRange("lunarRadius", 47.6, 2.0, 59.5);
        // The v12 retune moves 448 to 220. The slow-falling duration keeps 672, which is also the
        // target passed to raiseInt.
        LUNAR_FIELD_DURATION_TICKS = BUILDER.defineInRange("lunarFieldDurationTicks", 220, 20, 560);
        LUNAR_LEVITATION_STRENGTH = BUILDER.defineInRange("lunarLevitationStrength", 1.8, 0.0, 2.2);
        LUNAR_SLOW_FALLING_DURATION = BUILDER.defineInRange("lunarSlowFallingDuration", 672, 20, 840);
        LUNAR_BLAST_RADIUS = BUILDER.defineInRange("lunarBlastRadius", 25.2, 1.0, 32.0);
        NECRO_RADIUS = BUILDER.defineInRange("necroRadius", 44.8, 2.0, 56.0);
        NECRO_DAMAGE = BUILDER.defineInRange("necroDamage", 66.0, 0.0, 82.5);
        NECRO_WITHER_DURATION = BUILDER.defineInRange("necroWitherDuration", 576, 0, 720);
        NECRO_WEAKNESS_DURATION = BUILDER.defineInRange("necroWeaknessDuration", 800, 0, 1000);
        NECRO_SUMMON_COUNT = BUILDER.defineInRange("necroSummonCount", 22, 0, 27);
        NECRO_SUMMON_LIFETIME_TICKS = BUILDER.defineInRange("necroSummonLifetimeTicks", 900, 60, 2400);
        NECRO_BLOCK_CAP = BUILDER.defineInRange("necroBlockCap", 110000, 128, 137500);
        SLIME_RADIUS = BUILDER.defineInRange("slimeRadius", 42.0, 2.0, 52.5);
        SLIME_BOUNCE_STRENGTH = BUILDER.defineInRange("slimeBounceStrength", 18.0, 0.0, 22.5);
        SLIME_STICKY_DURATION = BUILDER.defineInRange("slimeStickyDuration", 576, 0, 720);
        SLIME_TEMPORARY_BLOCK_CAP = BUILDER.defineInRange("slimeTemporaryBlockCap", 660, 0, 825);
        SLIME_CLEANUP_DELAY_TICKS = BUILDER.defineInRange("slimeCleanupDelayTicks", 120, 20, 600);
        // The railgun's length is a double, while its width and height are integers. Width may be
        // 0.
        RAILGUN_LENGTH = BUILDER.defineInRange("railgunLength", 120.0, 8.0, 256.0);
        RAILGUN_WIDTH = BUILDER.defineInRange("railgunWidth", 4, 0, 5);
        RAILGUN_HEIGHT = BUILDER.defineInRange("railgunHeight", 8, 1, 10);
        RAILGUN_DAMAGE = BUILDER.defineInRange("railgunDamage", 220.0, 0.0, 275.0);
        RAILGUN_BLOCK_CAP = BUILDER.defineInRange("railgunBlockCap", 154000, 128, 192500);
        PORTAL_RADIUS = BUILDER.defineInRange("portalRadius", 47.6, 2.0, 59.5);
        PORTAL_TELEPORT_RANGE = BUILDER.defineInRange("portalTeleportRange", 101, 4, 126);
        PORTAL_RUPTURE_RADIUS = BUILDER.defineInRange("portalRuptureRadius", 28.0, 1.0, 35.0);
        PORTAL_DAMAGE = BUILDER.defineInRange("portalDamage", 52.8, 0.0, 66.0);
        PORTAL_TELEPORT_ENTITY_CAP = BUILDER.defineInRange("portalTeleportEntityCap", 144, 0, 180);
        PORTAL_SAFE_TELEPORT_ATTEMPTS = BUILDER.defineInRange("portalSafeTeleportAttempts", 48, 1, 64);
        SUPERNOVA_RADIUS = BUILDER.defineInRange("supernovaRadius", 78.4, 4.0, 98.0);
        SUPERNOVA_DAMAGE = BUILDER.defineInRange("supernovaDamage", 198.0, 0.0, 247.5);
        // The v12 retune moves 416 to 200. The afterglow's upper bound is 520 ticks.
        SUPERNOVA_AFTERGLOW_DURATION_TICKS = BUILDER.defineInRange("supernovaAfterglowDurationTicks", 200, 20, 520);
        SUPERNOVA_PULSE_DAMAGE = BUILDER.defineInRange("supernovaPulseDamage", 26.4, 0.0, 33.0);
        SUPERNOVA_BLOCK_CAP = BUILDER.defineInRange("supernovaBlockCap", 242000, 128, 300000);
        SUPERNOVA_FIRE_CAP = BUILDER.defineInRange("supernovaFireCap", 3000, 0, 3750);
        SINGULARITY_RADIUS = BUILDER.defineInRange("singularityRadius", 67.2, 4.0, 84.0);
        SINGULARITY_PULL_STRENGTH = BUILDER.defineInRange("singularityPullStrength", 16.2, 0.0, 20.2);
        // The v12 retune moves 288 to 150. The final damage allows up to 312.5.
        SINGULARITY_DURATION_TICKS = BUILDER.defineInRange("singularityDurationTicks", 150, 20, 360);
        SINGULARITY_FINAL_DAMAGE = BUILDER.defineInRange("singularityFinalDamage", 250.0, 0.0, 312.5);
        SINGULARITY_BLOCK_CAP = BUILDER.defineInRange("singularityBlockCap", 220000, 128, 275000);
        CHRONO_RIFT_RADIUS = BUILDER.defineInRange("chronoRiftRadius", 61.6, 4.0, 77.0);
        // The v12 retune moves 384 to 200. The pulse interval of 18 is unchanged by that retune.
        CHRONO_RIFT_DURATION_TICKS = BUILDER.defineInRange("chronoRiftDurationTicks", 200, 40, 480);
        CHRONO_RIFT_PULSE_INTERVAL = BUILDER.defineInRange("chronoRiftPulseInterval", 18, 5, 60);
        CHRONO_RIFT_DAMAGE = BUILDER.defineInRange("chronoRiftDamage", 57.2, 0.0, 80.0);
        // Bounded to 0.0 to 1.0 like the quantum and reality-breaker chances.
        CHRONO_RIFT_TELEPORT_CHANCE = BUILDER.defineInRange("chronoRiftTeleportChance", 0.75, 0.0, 1.0);
        CHRONO_RIFT_AFFECTS_PRIMED_TNT = BUILDER.define("chronoRiftAffectsPrimedTnt", true);
        CHRONO_RIFT_FINAL_BLAST_RADIUS = BUILDER.defineInRange("chronoRiftFinalBlastRadius", 36.4, 2.0, 45.5);
        CHRONO_RIFT_BLOCK_CAP = BUILDER.defineInRange("chronoRiftBlockCap", 176000, 128, 220000);
        QUANTUM_RADIUS = BUILDER.defineInRange("quantumRadius", 61.6, 4.0, 77.0);
        QUANTUM_BURST_COUNT = BUILDER.defineInRange("quantumBurstCount", 144, 1, 180);
        QUANTUM_BURST_DAMAGE = BUILDER.defineInRange("quantumBurstDamage", 48.4, 0.0, 80.0);
        QUANTUM_TELEPORT_CHANCE = BUILDER.defineInRange("quantumTeleportChance", 0.83, 0.0, 1.0);
        QUANTUM_BLOCK_CAP = BUILDER.defineInRange("quantumBlockCap", 176000, 128, 220000);
        STORM_GOD_RADIUS = BUILDER.defineInRange("stormGodRadius", 78.4, 4.0, 98.0);
        // The v12 retune lowers the duration from 480 to 240 and the lightning interval from 8 to
        // 6.
        STORM_GOD_DURATION_TICKS = BUILDER.defineInRange("stormGodDurationTicks", 240, 40, 600);
        STORM_GOD_LIGHTNING_COUNT = BUILDER.defineInRange("stormGodLightningCount", 198, 1, 248);
        STORM_GOD_LIGHTNING_INTERVAL = BUILDER.defineInRange("stormGodLightningInterval", 6, 2, 40);
        STORM_GOD_DAMAGE = BUILDER.defineInRange("stormGodDamage", 99.0, 0.0, 123.8);
        STORM_GOD_KNOCKBACK = BUILDER.defineInRange("stormGodKnockback", 18.0, 0.0, 22.5);
        DRAGON_BREATH_RADIUS = BUILDER.defineInRange("dragonBreathRadius", 64.4, 4.0, 80.5);
        // Dragon breath, hellfire and reality breaker durations each move from 480 to 240 in the
        // v12 retune, and frost nova's field moves from 416 to 200.
        DRAGON_BREATH_CLOUD_DURATION_TICKS = BUILDER.defineInRange("dragonBreathCloudDurationTicks", 240, 20, 600);
        DRAGON_BREATH_PULSE_DAMAGE = BUILDER.defineInRange("dragonBreathPulseDamage", 35.2, 0.0, 44.0);
        DRAGON_BREATH_EFFECT_DURATION = BUILDER.defineInRange("dragonBreathEffectDuration", 640, 0, 800);
        DRAGON_BREATH_BLOCK_CAP = BUILDER.defineInRange("dragonBreathBlockCap", 154000, 128, 192500);
        HELLFIRE_RADIUS = BUILDER.defineInRange("hellfireRadius", 70.0, 4.0, 87.5);
        HELLFIRE_DAMAGE = BUILDER.defineInRange("hellfireDamage", 154.0, 0.0, 192.5);
        HELLFIRE_ZONE_DURATION_TICKS = BUILDER.defineInRange("hellfireZoneDurationTicks", 240, 20, 600);
        HELLFIRE_FIRE_CAP = BUILDER.defineInRange("hellfireFireCap", 3600, 0, 4500);
        HELLFIRE_MAGMA_CAP = BUILDER.defineInRange("hellfireMagmaCap", 1000, 0, 1250);
        FROST_NOVA_RADIUS = BUILDER.defineInRange("frostNovaRadius", 70.0, 4.0, 87.5);
        FROST_NOVA_FREEZE_DURATION = BUILDER.defineInRange("frostNovaFreezeDuration", 900, 0, 1125);
        FROST_NOVA_FIELD_DURATION_TICKS = BUILDER.defineInRange("frostNovaFieldDurationTicks", 200, 20, 520);
        FROST_NOVA_WATER_FREEZE_CAP = BUILDER.defineInRange("frostNovaWaterFreezeCap", 4000, 0, 6000);
        FROST_NOVA_DAMAGE = BUILDER.defineInRange("frostNovaDamage", 74.8, 0.0, 93.5);
        REALITY_BREAKER_RADIUS = BUILDER.defineInRange("realityBreakerRadius", 81.2, 4.0, 101.5);
        REALITY_BREAKER_DURATION_TICKS = BUILDER.defineInRange("realityBreakerDurationTicks", 240, 40, 600);
        REALITY_BREAKER_PULSE_INTERVAL = BUILDER.defineInRange("realityBreakerPulseInterval", 10, 3, 40);
        REALITY_BREAKER_RUPTURE_COUNT = BUILDER.defineInRange("realityBreakerRuptureCount", 198, 1, 248);
        REALITY_BREAKER_DAMAGE = BUILDER.defineInRange("realityBreakerDamage", 99.0, 0.0, 123.8);
        REALITY_BREAKER_BLOCK_CAP = BUILDER.defineInRange("realityBreakerBlockCap", 264000, 128, 300000);
        REALITY_BREAKER_TELEPORT_CHANCE = BUILDER.defineInRange("realityBreakerTeleportChance", 0.9, 0.0, 1.0);
        BUILDER.pop();

        // Behavior switches and player-impact controls. Only the three player multipliers here
        // carry numeric ranges.
        BUILDER.push("utility");
        PRESERVE_ORES_MINING_TNT = BUILDER.define("preserveOresForMiningTnt", true);
        PRESERVE_ORES_TUNNEL_TNT = BUILDER.define("preserveOresForTunnelTnt", true);
        PRESERVE_ORES_QUARRY_TNT = BUILDER.define("preserveOresForQuarryTnt", true);
        CONVERT_LAVA_WITH_ICE_TNT = BUILDER.define("convertLavaWithIceTnt", true);
        SMOKE_APPLIES_BLINDNESS = BUILDER.define("smokeAppliesBlindness", true);
        // Per-type AFFECTS_PLAYERS switches are defined below it. By its description, this one
        // governs special entity effects against players as a whole.
        AFFECT_PLAYERS_BY_SPECIAL_TNT = BUILDER.comment("Master switch for TNT: Reforged special entity effects against players. Survival/adventure players are affected by default.")
                .define("affectPlayersBySpecialTnt", true);
        // Both default to false, so by their descriptions creative and spectator players are left
        // out unless these are turned on.
        AFFECT_CREATIVE_PLAYERS = BUILDER.comment("Allows special TNT motion/damage/effects to affect creative players. Default false keeps builders safe.")
                .define("affectCreativePlayers", false);
        AFFECT_SPECTATOR_PLAYERS = BUILDER.comment("Allows special TNT motion/damage/effects to affect spectator players. Default false avoids camera disruption.")
                .define("affectSpectatorPlayers", false);
        // By their descriptions these scale player effects. For example, a playerDamageMultiplier
        // of 0.5 would turn the default 99.0 plasma damage into 49.5, and 0.0, the lower bound,
        // would reduce it to nothing.
        PLAYER_MOTION_MULTIPLIER = BUILDER.comment("Multiplier applied to continuous player pull/spin/beam movement from special TNT.")
                .defineInRange("playerMotionMultiplier", 1.0, 0.0, 4.0);
        PLAYER_DAMAGE_MULTIPLIER = BUILDER.comment("Multiplier applied to direct special TNT damage against players.")
                .defineInRange("playerDamageMultiplier", 1.0, 0.0, 4.0);
        PLAYER_KNOCKBACK_MULTIPLIER = BUILDER.comment("Multiplier applied to burst/shockwave knockback against players.")
                .defineInRange("playerKnockbackMultiplier", 1.0, 0.0, 4.0);
        GRAVITY_AFFECTS_PLAYERS = BUILDER.define("gravityAffectsPlayers", true);
        REPULSION_AFFECTS_PLAYERS = BUILDER.define("repulsionAffectsPlayers", true);
        NUKE_FIRE = BUILDER.define("nukeFire", true);
        NUKE_SHOCKWAVE = BUILDER.define("nukeShockwave", true);
        BLACK_HOLE_AFFECTS_PLAYERS = BUILDER.define("blackHoleAffectsPlayers", true);
        METEOR_FIRE = BUILDER.define("meteorFire", true);
        VOLCANO_FIRE = BUILDER.define("volcanoFire", true);
        EARTHQUAKE_APPLIES_SLOWNESS = BUILDER.define("earthquakeAppliesSlowness", true);
        // The one per-type drop switch, and it defaults to false like the global dropItems.
        VOID_DROPS = BUILDER.define("voidDrops", false);
        PRESERVE_ORES_DRILL_TNT = BUILDER.define("preserveOresForDrillTnt", true);
        ENABLE_TSUNAMI_TEMPORARY_WATER_CLEANUP = BUILDER.define("enableTsunamiTemporaryWaterCleanup", true);
        TSUNAMI_AFFECTS_PLAYERS = BUILDER.define("tsunamiAffectsPlayers", true);
        TORNADO_AFFECTS_PLAYERS = BUILDER.define("tornadoAffectsPlayers", true);
        // The on/off switch for tornado block pickup lives here in utility. The pickup radius and
        // limits are in balance.
        TORNADO_BLOCK_PICKUP_ENABLED = BUILDER.define("tornadoBlockPickupEnabled", true);
        LASER_DAMAGES_PLAYERS = BUILDER.define("laserDamagesPlayers", true);
        CRYSTAL_SHARDS_DAMAGE_PLAYERS = BUILDER.define("crystalShardsDamagePlayers", true);
        SONIC_AFFECTS_PLAYERS = BUILDER.define("sonicAffectsPlayers", true);
        PLASMA_AFFECTS_PLAYERS = BUILDER.define("plasmaAffectsPlayers", true);
        SANDSTORM_AFFECTS_PLAYERS = BUILDER.define("sandstormAffectsPlayers", true);
        MAGNETIC_AFFECTS_PLAYERS = BUILDER.define("magneticAffectsPlayers", true);
        SOLAR_AFFECTS_PLAYERS = BUILDER.define("solarAffectsPlayers", true);
        LUNAR_AFFECTS_PLAYERS = BUILDER.define("lunarAffectsPlayers", true);
        NECRO_AFFECTS_PLAYERS = BUILDER.define("necroAffectsPlayers", true);
        // Separate from necroAffectsPlayers. necroSummonCount in balance may also be set to 0.
        ENABLE_NECRO_SUMMONS = BUILDER.define("enableNecroSummons", true);
        SLIME_AFFECTS_PLAYERS = BUILDER.define("slimeAffectsPlayers", true);
        RAILGUN_AFFECTS_PLAYERS = BUILDER.define("railgunAffectsPlayers", true);
        RAILGUN_PIERCE_ENTITIES = BUILDER.define("railgunPierceEntities", true);
        PORTAL_AFFECTS_PLAYERS = BUILDER.define("portalAffectsPlayers", true);
        SUPERNOVA_AFFECTS_PLAYERS = BUILDER.define("supernovaAffectsPlayers", true);
        SINGULARITY_AFFECTS_PLAYERS = BUILDER.define("singularityAffectsPlayers", true);
        CHRONO_RIFT_AFFECTS_PLAYERS = BUILDER.define("chronoRiftAffectsPlayers", true);
        QUANTUM_AFFECTS_PLAYERS = BUILDER.define("quantumAffectsPlayers", true);
        STORM_GOD_AFFECTS_PLAYERS = BUILDER.define("stormGodAffectsPlayers", true);
        DRAGON_BREATH_AFFECTS_PLAYERS = BUILDER.define("dragonBreathAffectsPlayers", true);
        HELLFIRE_AFFECTS_PLAYERS = BUILDER.define("hellfireAffectsPlayers", true);
        FROST_NOVA_AFFECTS_PLAYERS = BUILDER.define("frostNovaAffectsPlayers", true);
        REALITY_BREAKER_AFFECTS_PLAYERS = BUILDER.define("realityBreakerAffectsPlayers", true);
        BUILDER.pop();

        // Freezes every define made above into the spec. It must remain the last statement, since
        // later defines would never reach SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Private so the class is used only through its static members.
     */
    private TntReforgedConfig() {
    }

    /**
     * Handles any ModConfigEvent passed to it. After a successful migration the stored version
     * equals CURRENT_CONFIG_VERSION, so later loads and reloads return early inside
     * migrateOldPowerDefaults.
     */
    public static void onConfigLoad(ModConfigEvent event) {
        ModConfig config = event.getConfig();
        // Skips client and server configs and configs of other mods. Calling equals on the literal
        // avoids dereferencing a null mod id.
        if (config.getType() != ModConfig.Type.COMMON || !"tntreforged".equals(config.getModId())) {
            return;
        }
        // Receives the ModConfig so the migration can save that same file after changing values.
        migrateOldPowerDefaults(config);
    }

    /**
     * Migrates a config file older than CURRENT_CONFIG_VERSION once, then writes the
     * current version and saves the file.
     */
    private static void migrateOldPowerDefaults(ModConfig config) {
        // Read before anything is changed, so the later version checks and the log message all
        // refer to the version the file had on disk.
        int version = CONFIG_VERSION.get();
        // Returns for files already at version 12. A stored value above 12 would be out of the
        // defined range.
        if (version >= CURRENT_CONFIG_VERSION) {
            return;
        }

        // raiseInt/raiseDouble never change a value; only the dropItems switch and the
        // retunes below can set "changed".
        boolean changed = raiseInt(MAX_BLOCKS_PER_EXPLOSION, 240000);
        // The target of 2560 is the earlier default, which is also the oldDefault in the v12
        // retune. It is not the current spec default of 5120.
        changed |= raiseInt(MAX_BLOCKS_PER_TICK, 2560);
        changed |= raiseInt(MAX_DROPS_PER_EXPLOSION, 4096);
        changed |= raiseInt(MAX_PARTICLES_PER_EXPLOSION, 1536);
        changed |= raiseInt(MAX_CHAIN_REACTIONS, 384);
        changed |= raiseInt(MAX_ACTIVE_CUSTOM_TNT_ENTITIES, 384);
        changed |= raiseInt(INITIAL_BURST_BLOCK_LIMIT, 28000);
        changed |= raiseInt(INSTANT_EXPLOSION_BLOCK_LIMIT, 30000);
        changed |= raiseDouble(TNT_ANIMATION_INTENSITY, 1.6);
        changed |= raiseInt(TNT_PARTICLE_ANIMATION_BUDGET, 4);

        changed |= raiseDouble(MINI_RADIUS, 8.4);
        changed |= raiseDouble(MEGA_RADIUS, 42.0);
        changed |= raiseDouble(MINING_RADIUS, 22.4);
        changed |= raiseInt(TUNNEL_LENGTH, 120);
        changed |= raiseInt(TUNNEL_WIDTH, 12);
        changed |= raiseInt(TUNNEL_HEIGHT, 9);
        changed |= raiseInt(QUARRY_RADIUS, 31);
        changed |= raiseInt(QUARRY_DEPTH, 120);
        changed |= raiseDouble(FIRE_RADIUS, 25.2);
        changed |= raiseDouble(ICE_RADIUS, 28.0);
        changed |= raiseDouble(LIGHTNING_RADIUS, 33.6);
        changed |= raiseDouble(SMOKE_RADIUS, 33.6);
        changed |= raiseDouble(REPULSION_RADIUS, 33.6);
        changed |= raiseDouble(GRAVITY_RADIUS, 36.4);
        changed |= raiseDouble(CHAIN_RADIUS, 33.6);
        changed |= raiseDouble(NUKE_RADIUS, 84.0);
        changed |= raiseInt(NUKE_MAX_BLOCKS, 300000);
        changed |= raiseDouble(BLACK_HOLE_PULL_RADIUS, 24.0);
        changed |= raiseDouble(BLACK_HOLE_PULL_STRENGTH, 9.0);
        changed |= raiseDouble(BLACK_HOLE_FINAL_RADIUS, 39.2);
        changed |= raiseInt(METEOR_COUNT, 18);
        changed |= raiseDouble(METEOR_SPREAD, 47.6);
        changed |= raiseDouble(METEOR_IMPACT_RADIUS, 28.0);
        changed |= raiseDouble(VOLCANO_RADIUS, 36.4);
        changed |= raiseInt(VOLCANO_MAX_LAVA_PLACEMENTS, 320);
        changed |= raiseDouble(EARTHQUAKE_RADIUS, 58.8);
        changed |= raiseInt(EARTHQUAKE_CRACK_LENGTH, 120);
        changed |= raiseInt(EARTHQUAKE_CRACK_COUNT, 54);
        changed |= raiseInt(EARTHQUAKE_MAX_BLOCKS, 198000);
        changed |= raiseDouble(VOID_RADIUS, 47.6);
        changed |= raiseInt(VOID_MAX_BLOCKS, 300000);
        changed |= raiseInt(CLUSTER_CHILD_COUNT, 50);
        changed |= raiseDouble(CLUSTER_CHILD_RADIUS, 9.1);
        changed |= raiseInt(CLUSTER_FUSE_TICKS, 16);
        changed |= raiseDouble(CLUSTER_SPREAD, 16.8);
        changed |= raiseInt(DRILL_DEPTH, 120);
        changed |= raiseInt(DRILL_RADIUS, 7);
        changed |= raiseDouble(TSUNAMI_RADIUS, 42.0);
        changed |= raiseInt(TSUNAMI_WATER_PLACEMENT_CAP, 4000);
        changed |= raiseDouble(TSUNAMI_KNOCKBACK, 15.3);
        changed |= raiseDouble(TSUNAMI_WAVE_RADIUS, 84.0);
        // The targets here and at tornadoDurationTicks, 352 and 640, match the oldDefault
        // arguments of the v12 retune rather than the current defaults of 190 and 300.
        changed |= raiseInt(TSUNAMI_WAVE_DURATION_TICKS, 352);
        changed |= raiseInt(TSUNAMI_WAVE_HEIGHT, 9);
        changed |= raiseInt(TSUNAMI_WAVE_THICKNESS, 6);
        changed |= raiseInt(TSUNAMI_CLEANUP_DELAY_TICKS, 70);
        changed |= raiseInt(TSUNAMI_CLEANUP_BLOCKS_PER_TICK, 480);
        changed |= raiseDouble(TORNADO_RADIUS, 67.2);
        changed |= raiseDouble(TORNADO_LIFT_STRENGTH, 8.2);
        changed |= raiseInt(TORNADO_DURATION_TICKS, 640);
        changed |= raiseDouble(TORNADO_PULL_STRENGTH, 5.5);
        changed |= raiseDouble(TORNADO_SPIN_STRENGTH, 8.4);
        changed |= raiseInt(TORNADO_BLOCK_DISRUPTION_CAP, 6400);
        changed |= raiseDouble(TORNADO_FINAL_BLAST_RADIUS, 34.0);
        changed |= raiseDouble(TORNADO_FINAL_KNOCKBACK, 20.0);
        changed |= raiseInt(TORNADO_BLOCK_PICKUP_RADIUS, 26);
        changed |= raiseInt(TORNADO_MAX_BLOCKS_PER_TICK, 26);
        changed |= raiseInt(TORNADO_MAX_FALLING_BLOCKS, 240);
        changed |= raiseDouble(TORNADO_DRIFT_SPEED, 0.022);
        changed |= raiseDouble(TORNADO_DRIFT_RADIUS, 40.0);
        changed |= raiseDouble(TORNADO_DEBRIS_ORBIT_STRENGTH, 1.6);
        changed |= raiseDouble(TORNADO_DEBRIS_THROW_STRENGTH, 3.0);
        changed |= raiseInt(LASER_LENGTH, 120);
        changed |= raiseInt(LASER_WIDTH, 6);
        changed |= raiseInt(LASER_HEIGHT, 10);
        changed |= raiseInt(LASER_STEP_PER_TICK, 10);
        changed |= raiseInt(LASER_MAX_BLOCKS_PER_TICK, 4506);
        changed |= raiseDouble(LASER_DAMAGE, 154.0);
        changed |= raiseDouble(ACID_RADIUS, 47.6);
        changed |= raiseInt(ACID_EFFECT_DURATION, 900);
        changed |= raiseInt(ACID_CLOUD_DURATION_TICKS, 480);
        changed |= raiseDouble(ACID_DAMAGE_PER_PULSE, 17.6);
        changed |= raiseInt(ACID_BLOCK_REMOVAL_CAP, 132000);
        changed |= raiseInt(ACID_EFFECT_PULSE_INTERVAL, 20);
        changed |= raiseDouble(CRYSTAL_RADIUS, 47.6);
        changed |= raiseDouble(CRYSTAL_SHARD_DAMAGE, 74.8);
        changed |= raiseInt(CRYSTAL_SHARD_COUNT, 220);
        changed |= raiseInt(CRYSTAL_SHARD_RANGE, 101);
        changed |= raiseInt(CRYSTAL_BLOCK_DESTRUCTION_CAP, 176000);
        changed |= raiseInt(CRYSTAL_PARTICLE_DENSITY, 3);
        changed |= raiseDouble(SONIC_RADIUS, 42.0);
        changed |= raiseDouble(SONIC_KNOCKBACK, 15.3);
        changed |= raiseDouble(TIME_WARP_RADIUS, 36.4);
        changed |= raiseInt(TIME_WARP_SLOW_DURATION, 900);
        changed |= raiseDouble(TIME_WARP_BLAST_RADIUS, 22.4);
        changed |= raiseDouble(PLASMA_RADIUS, 50.4);
        changed |= raiseDouble(PLASMA_DAMAGE, 99.0);
        changed |= raiseInt(PLASMA_FIELD_DURATION_TICKS, 288);
        changed |= raiseInt(PLASMA_PULSE_INTERVAL, 10);
        changed |= raiseInt(PLASMA_BLOCK_CAP, 176000);
        changed |= raiseInt(PLASMA_PARTICLE_DENSITY, 4);
        changed |= raiseDouble(SANDSTORM_RADIUS, 61.6);
        changed |= raiseInt(SANDSTORM_DURATION_TICKS, 480);
        changed |= raiseDouble(SANDSTORM_KNOCKBACK, 9.0);
        changed |= raiseInt(SANDSTORM_BLINDNESS_DURATION, 352);
        changed |= raiseInt(SANDSTORM_BLOCK_DISRUPTION_CAP, 6600);
        changed |= raiseInt(SANDSTORM_PARTICLE_DENSITY, 4);
        changed |= raiseDouble(MAGNETIC_RADIUS, 50.4);
        changed |= raiseInt(MAGNETIC_DURATION_TICKS, 288);
        changed |= raiseDouble(MAGNETIC_PULL_STRENGTH, 6.5);
        changed |= raiseDouble(MAGNETIC_PUSH_STRENGTH, 16.2);
        changed |= raiseDouble(MAGNETIC_ITEM_MULTIPLIER, 7.5);
        changed |= raiseDouble(MAGNETIC_ENTITY_MULTIPLIER, 3.0);
        changed |= raiseDouble(MAGNETIC_FINAL_SHOCKWAVE_DAMAGE, 52.8);
        changed |= raiseDouble(SOLAR_RADIUS, 50.4);
        changed |= raiseDouble(SOLAR_DAMAGE, 88.0);
        changed |= raiseInt(SOLAR_FIRE_CAP, 1800);
        changed |= raiseDouble(SOLAR_UNDEAD_BONUS_DAMAGE, 52.8);
        changed |= raiseInt(SOLAR_BLINDNESS_DURATION, 288);
        changed |= raiseInt(SOLAR_GLOWING_DURATION, 640);
        changed |= raiseInt(SOLAR_PARTICLE_DENSITY, 4);
        changed |= raiseInt(SOLAR_BLOCK_CAP, 154000);
        changed |= raiseDouble(LUNAR_RADIUS, 47.6);
        changed |= raiseInt(LUNAR_FIELD_DURATION_TICKS, 448);
        changed |= raiseDouble(LUNAR_LEVITATION_STRENGTH, 1.8);
        changed |= raiseInt(LUNAR_SLOW_FALLING_DURATION, 672);
        changed |= raiseDouble(LUNAR_BLAST_RADIUS, 25.2);
        changed |= raiseDouble(NECRO_RADIUS, 44.8);
        changed |= raiseDouble(NECRO_DAMAGE, 66.0);
        changed |= raiseInt(NECRO_WITHER_DURATION, 576);
        changed |= raiseInt(NECRO_WEAKNESS_DURATION, 800);
        changed |= raiseInt(NECRO_SUMMON_COUNT, 22);
        changed |= raiseInt(NECRO_SUMMON_LIFETIME_TICKS, 900);
        changed |= raiseInt(NECRO_BLOCK_CAP, 110000);
        changed |= raiseDouble(SLIME_RADIUS, 42.0);
        changed |= raiseDouble(SLIME_BOUNCE_STRENGTH, 18.0);
        changed |= raiseInt(SLIME_STICKY_DURATION, 576);
        changed |= raiseInt(SLIME_TEMPORARY_BLOCK_CAP, 660);
        changed |= raiseInt(SLIME_CLEANUP_DELAY_TICKS, 120);
        changed |= raiseDouble(RAILGUN_LENGTH, 120.0);
        changed |= raiseInt(RAILGUN_WIDTH, 4);
        changed |= raiseInt(RAILGUN_HEIGHT, 8);
        changed |= raiseDouble(RAILGUN_DAMAGE, 220.0);
        changed |= raiseInt(RAILGUN_BLOCK_CAP, 154000);
        changed |= raiseDouble(PORTAL_RADIUS, 47.6);
        changed |= raiseInt(PORTAL_TELEPORT_RANGE, 101);
        changed |= raiseDouble(PORTAL_RUPTURE_RADIUS, 28.0);
        changed |= raiseDouble(PORTAL_DAMAGE, 52.8);
        changed |= raiseInt(PORTAL_TELEPORT_ENTITY_CAP, 144);
        changed |= raiseInt(PORTAL_SAFE_TELEPORT_ATTEMPTS, 48);
        changed |= raiseDouble(SUPERNOVA_RADIUS, 78.4);
        changed |= raiseDouble(SUPERNOVA_DAMAGE, 198.0);
        changed |= raiseInt(SUPERNOVA_AFTERGLOW_DURATION_TICKS, 416);
        changed |= raiseDouble(SUPERNOVA_PULSE_DAMAGE, 26.4);
        changed |= raiseInt(SUPERNOVA_BLOCK_CAP, 242000);
        changed |= raiseInt(SUPERNOVA_FIRE_CAP, 3000);
        changed |= raiseDouble(SINGULARITY_RADIUS, 67.2);
        changed |= raiseDouble(SINGULARITY_PULL_STRENGTH, 16.2);
        changed |= raiseInt(SINGULARITY_DURATION_TICKS, 288);
        changed |= raiseDouble(SINGULARITY_FINAL_DAMAGE, 250.0);
        changed |= raiseInt(SINGULARITY_BLOCK_CAP, 220000);
        changed |= raiseDouble(CHRONO_RIFT_RADIUS, 61.6);
        changed |= raiseInt(CHRONO_RIFT_DURATION_TICKS, 384);
        changed |= raiseInt(CHRONO_RIFT_PULSE_INTERVAL, 18);
        changed |= raiseDouble(CHRONO_RIFT_DAMAGE, 57.2);
        changed |= raiseDouble(CHRONO_RIFT_TELEPORT_CHANCE, 0.75);
        changed |= raiseDouble(CHRONO_RIFT_FINAL_BLAST_RADIUS, 36.4);
        changed |= raiseInt(CHRONO_RIFT_BLOCK_CAP, 176000);
        changed |= raiseDouble(QUANTUM_RADIUS, 61.6);
        changed |= raiseInt(QUANTUM_BURST_COUNT, 144);
        changed |= raiseDouble(QUANTUM_BURST_DAMAGE, 48.4);
        changed |= raiseDouble(QUANTUM_TELEPORT_CHANCE, 0.83);
        changed |= raiseInt(QUANTUM_BLOCK_CAP, 176000);
        changed |= raiseDouble(STORM_GOD_RADIUS, 78.4);
        changed |= raiseInt(STORM_GOD_DURATION_TICKS, 480);
        changed |= raiseInt(STORM_GOD_LIGHTNING_COUNT, 198);
        changed |= raiseInt(STORM_GOD_LIGHTNING_INTERVAL, 8);
        changed |= raiseDouble(STORM_GOD_DAMAGE, 99.0);
        changed |= raiseDouble(STORM_GOD_KNOCKBACK, 18.0);
        changed |= raiseDouble(DRAGON_BREATH_RADIUS, 64.4);
        changed |= raiseInt(DRAGON_BREATH_CLOUD_DURATION_TICKS, 480);
        changed |= raiseDouble(DRAGON_BREATH_PULSE_DAMAGE, 35.2);
        changed |= raiseInt(DRAGON_BREATH_EFFECT_DURATION, 640);
        changed |= raiseInt(DRAGON_BREATH_BLOCK_CAP, 154000);
        changed |= raiseDouble(HELLFIRE_RADIUS, 70.0);
        changed |= raiseDouble(HELLFIRE_DAMAGE, 154.0);
        changed |= raiseInt(HELLFIRE_ZONE_DURATION_TICKS, 480);
        changed |= raiseInt(HELLFIRE_FIRE_CAP, 3600);
        changed |= raiseInt(HELLFIRE_MAGMA_CAP, 1000);
        changed |= raiseDouble(FROST_NOVA_RADIUS, 70.0);
        changed |= raiseInt(FROST_NOVA_FREEZE_DURATION, 900);
        changed |= raiseInt(FROST_NOVA_FIELD_DURATION_TICKS, 416);
        changed |= raiseInt(FROST_NOVA_WATER_FREEZE_CAP, 4000);
        changed |= raiseDouble(FROST_NOVA_DAMAGE, 74.8);
        changed |= raiseDouble(REALITY_BREAKER_RADIUS, 81.2);
        changed |= raiseInt(REALITY_BREAKER_DURATION_TICKS, 480);
        changed |= raiseInt(REALITY_BREAKER_PULSE_INTERVAL, 10);
        changed |= raiseInt(REALITY_BREAKER_RUPTURE_COUNT, 198);
        changed |= raiseDouble(REALITY_BREAKER_DAMAGE, 99.0);
        changed |= raiseInt(REALITY_BREAKER_BLOCK_CAP, 264000);
        changed |= raiseDouble(REALITY_BREAKER_TELEPORT_CHANCE, 0.9);

        // Configs older than v11 get dropItems switched off once.
        if (version < 11 && DROP_ITEMS.get()) {
            // Runs only for version 10 or lower with dropItems true. For example, a version-10
            // file with true ends up false, while a version-11 file keeps true.
            DROP_ITEMS.set(false);
            changed = true;
        }

        // v12 retune: each value moves to its new default only while it still equals the old one.
        if (version < 12) {
            // Runs after the raise calls. For example, a version-11 file with maxBlocksPerTick
            // 2560 becomes 5120 and sets changed, while one at 3000 is left as it is.
            changed |= retuneInt(MAX_BLOCKS_PER_TICK, 2560, 5120);
            changed |= retuneInt(TSUNAMI_WAVE_DURATION_TICKS, 352, 190);
            changed |= retuneInt(TORNADO_DURATION_TICKS, 640, 300);
            // earthquakePhaseDuration has no raise call above, so this retune is the only step in
            // migration that changes it.
            changed |= retuneInt(EARTHQUAKE_PHASE_DURATION, 60, 40);
            changed |= retuneInt(ACID_CLOUD_DURATION_TICKS, 480, 240);
            changed |= retuneInt(ACID_EFFECT_PULSE_INTERVAL, 20, 14);
            changed |= retuneInt(PLASMA_FIELD_DURATION_TICKS, 288, 160);
            changed |= retuneInt(SANDSTORM_DURATION_TICKS, 480, 240);
            changed |= retuneInt(MAGNETIC_DURATION_TICKS, 288, 160);
            changed |= retuneInt(LUNAR_FIELD_DURATION_TICKS, 448, 220);
            changed |= retuneInt(SUPERNOVA_AFTERGLOW_DURATION_TICKS, 416, 200);
            changed |= retuneInt(SINGULARITY_DURATION_TICKS, 288, 150);
            changed |= retuneInt(CHRONO_RIFT_DURATION_TICKS, 384, 200);
            changed |= retuneInt(STORM_GOD_DURATION_TICKS, 480, 240);
            changed |= retuneInt(STORM_GOD_LIGHTNING_INTERVAL, 8, 6);
            changed |= retuneInt(DRAGON_BREATH_CLOUD_DURATION_TICKS, 480, 240);
            changed |= retuneInt(HELLFIRE_ZONE_DURATION_TICKS, 480, 240);
            changed |= retuneInt(FROST_NOVA_FIELD_DURATION_TICKS, 416, 200);
            changed |= retuneInt(REALITY_BREAKER_DURATION_TICKS, 480, 240);
        }

        // Stamps the version before saving so that one write persists both the edits and the
        // version. Without it, every load would rerun the migration and switch a re-enabled
        // dropItems off again on files below version 11.
        CONFIG_VERSION.set(CURRENT_CONFIG_VERSION);
        // Writes the in-memory edits made by set() back to the file. It runs even when changed is
        // false, which persists the new version by itself.
        config.save();
        // The parenthetical suffix is appended only when changed is true. The old and new version
        // numbers are logged in either case.
        TntReforged.LOGGER.info("TNT: Reforged common config migrated from version {} to {}. All existing values were preserved{}. Delete config/tntreforged-common.toml to adopt the current defaults.",
                version, CURRENT_CONFIG_VERSION, changed ? " (except dropItems, which was disabled once for watchdog safety)" : "");
    }

    /**
     * The result is OR-ed into changed. Because it returns false, that flag is left untouched.
     */
    private static boolean raiseInt(ForgeConfigSpec.IntValue value, int target) {
        // No-op: never changes the value.
        return false;
    }

    /**
     * Used the same way as raiseInt, for the double-valued settings.
     */
    private static boolean raiseDouble(ForgeConfigSpec.DoubleValue value, double target) {
        // No-op: never changes the value.
        return false;
    }

    /**
     * Rewrites a value only on an exact match with the old default. For example,
     * tornadoDurationTicks at 640 becomes 300 and returns true, while 641 is left alone and
     * returns false.
     */
    private static boolean retuneInt(ForgeConfigSpec.IntValue value, int oldDefault, int newDefault) {
        // get() returns a boxed Integer. Comparing it with the primitive oldDefault unboxes it, so
        // the comparison is numeric rather than by reference.
        if (value.get() == oldDefault) {
            // Changes only the loaded config in memory. The migration persists it later through
            // config.save().
            value.set(newDefault);
            return true;
        }
        return false;
    }

    /**
     * Returns false for every type when the master switch is off. Otherwise it returns that type's
     * own toggle, so both must be true for a type to be enabled.
     */
    public static boolean isEnabled(TntType type) {
        // Checked first, so no per-type toggle is read while the master switch is off.
        if (!ENABLE_TNT_REFORGED.get()) return false;
        // The switch expression must cover every TntType constant. A new constant without a case
        // here stops compilation instead of falling through to a default.
        return switch (type) {
            case MINI -> ENABLE_MINI_TNT.get();
            case MEGA -> ENABLE_MEGA_TNT.get();
            case MINING -> ENABLE_MINING_TNT.get();
            case TUNNEL -> ENABLE_TUNNEL_TNT.get();
            case QUARRY -> ENABLE_QUARRY_TNT.get();
            case FIRE -> ENABLE_FIRE_TNT.get();
            case ICE -> ENABLE_ICE_TNT.get();
            case LIGHTNING -> ENABLE_LIGHTNING_TNT.get();
            case SMOKE -> ENABLE_SMOKE_TNT.get();
            case REPULSION -> ENABLE_REPULSION_TNT.get();
            case GRAVITY -> ENABLE_GRAVITY_TNT.get();
            case CHAIN -> ENABLE_CHAIN_TNT.get();
            case NUKE -> ENABLE_NUKE_TNT.get();
            case BLACK_HOLE -> ENABLE_BLACK_HOLE_TNT.get();
            case METEOR -> ENABLE_METEOR_TNT.get();
            case VOLCANO -> ENABLE_VOLCANO_TNT.get();
            case EARTHQUAKE -> ENABLE_EARTHQUAKE_TNT.get();
            case VOID -> ENABLE_VOID_TNT.get();
            case CLUSTER -> ENABLE_CLUSTER_TNT.get();
            case DRILL -> ENABLE_DRILL_TNT.get();
            case TSUNAMI -> ENABLE_TSUNAMI_TNT.get();
            case TORNADO -> ENABLE_TORNADO_TNT.get();
            case LASER -> ENABLE_LASER_TNT.get();
            case ACID -> ENABLE_ACID_TNT.get();
            case CRYSTAL -> ENABLE_CRYSTAL_TNT.get();
            case SONIC -> ENABLE_SONIC_TNT.get();
            case TIME_WARP -> ENABLE_TIME_WARP_TNT.get();
            case PLASMA -> ENABLE_PLASMA_TNT.get();
            case SANDSTORM -> ENABLE_SANDSTORM_TNT.get();
            case MAGNETIC -> ENABLE_MAGNETIC_TNT.get();
            case SOLAR -> ENABLE_SOLAR_TNT.get();
            case LUNAR -> ENABLE_LUNAR_TNT.get();
            case NECRO -> ENABLE_NECRO_TNT.get();
            case SLIME -> ENABLE_SLIME_TNT.get();
            case RAILGUN -> ENABLE_RAILGUN_TNT.get();
            case PORTAL -> ENABLE_PORTAL_TNT.get();
            case SUPERNOVA -> ENABLE_SUPERNOVA_TNT.get();
            case SINGULARITY -> ENABLE_SINGULARITY_TNT.get();
            case CHRONO_RIFT -> ENABLE_CHRONO_RIFT_TNT.get();
            case QUANTUM -> ENABLE_QUANTUM_TNT.get();
            case STORM_GOD -> ENABLE_STORM_GOD_TNT.get();
            case DRAGON_BREATH -> ENABLE_DRAGON_BREATH_TNT.get();
            case HELLFIRE -> ENABLE_HELLFIRE_TNT.get();
            case FROST_NOVA -> ENABLE_FROST_NOVA_TNT.get();
            case REALITY_BREAKER -> ENABLE_REALITY_BREAKER_TNT.get();
        };
    }

    /**
     * Selected by largeExplosionDestructionMode and stored by name, so renaming a constant affects
     * existing files.
     */
    public enum LargeExplosionDestructionMode {SAFE_QUEUE, BURST_QUEUE, INSTANT_UNDER_CAP}

    /**
     * Selected by largeExplosionProcessingOrder, with SURFACE_FIRST as the default, and stored by
     * constant name.
     */
    public enum ExplosionProcessingOrder {RADIAL, RANDOMIZED, SURFACE_FIRST, SHAPE_NATURAL}
}
