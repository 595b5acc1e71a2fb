/*
 * Writes info-level debug lines about TNT detonations and their queued block destruction, and each
 * method returns at once unless ENABLE_DEBUG_EXPLOSION_LOGGING is on. The four public methods
 * cover four things: a detonation's global and type-specific settings, a queue plan taken from a
 * QueueResult, per-tick queue progress in a dimension, and queue completion. The class keeps no
 * state. Every logged value comes from the arguments or from TntReforgedConfig at the moment of
 * the call, so a line shows the configuration as it stood then. The private configuredPower turns
 * the per-type settings into one text field of the detonation line.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.config.TntReforgedConfig;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class ExplosionDebugLogger {

    /**
     * Private so the class is only used through its static methods.
     */
    private ExplosionDebugLogger() {
    }

    /**
     * Logs the type id, the runtime simple class name of behavior, the type-specific settings
     * string and the global block and queue settings. All arguments, including the configuredPower
     * call, are evaluated only after the early return, so with logging off this method builds no
     * strings and reads no setting except the flag.
     */
    public static void detonationStart(ExplosionContext context, TntBehavior behavior) {
        // The flag is read on every call and not cached in this class.
        if (!TntReforgedConfig.ENABLE_DEBUG_EXPLOSION_LOGGING.get()) {
            return;
        }

        // Each {} placeholder is filled in argument order, and eight markers match eight
        // arguments. A new field must be added in the same position in both, or the labels shift
        // onto the wrong values.
        TntReforged.LOGGER.info(
                "[TNT: Reforged Debug] Detonating type={} behavior={} power={} maxBlocksPerExplosion={} maxBlocksPerTick={} queueEnabled={} destructionMode={} processingOrder={}",
                context.type().id(),
                behavior.getClass().getSimpleName(),
                configuredPower(context.type()),
                TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get(),
                TntReforgedConfig.MAX_BLOCKS_PER_TICK.get(),
                TntReforgedConfig.USE_EXPLOSION_QUEUE.get(),
                TntReforgedConfig.LARGE_EXPLOSION_DESTRUCTION_MODE.get(),
                TntReforgedConfig.LARGE_EXPLOSION_PROCESSING_ORDER.get()
        );
    }

    /**
     * Records how a queue plan split an explosion. requestedMaxBlocks is the caller's own cap and
     * is printed beside the global MAX_BLOCKS_PER_EXPLOSION, so the two can be compared on one
     * line. Unlike detonationStart, destructionMode and processingOrder here come from the result,
     * not from the config.
     */
    public static void queuePlanned(
            ExplosionContext context,
            TntBehavior behavior,
            ExplosionQueueManager.QueueResult result,
            boolean dropItems,
            int requestedMaxBlocks
    ) {
        if (!TntReforgedConfig.ENABLE_DEBUG_EXPLOSION_LOGGING.get()) {
            return;
        }

        // Twelve placeholders match twelve arguments in order. The label queuedRemainingBlocks is
        // filled from result.queuedBlocks(), so search the accessor by that name, not by the
        // label.
        TntReforged.LOGGER.info(
                "[TNT: Reforged Debug] Queue type={} behavior={} plannedBlocks={} initialBurstBlocks={} queuedRemainingBlocks={} immediateBlocks={} destructionMode={} processingOrder={} requestedMaxBlocks={} globalMaxBlocks={} maxBlocksPerTick={} dropItems={}",
                context.type().id(),
                behavior.getClass().getSimpleName(),
                result.plannedBlocks(),
                result.initialBurstBlocks(),
                result.queuedBlocks(),
                result.immediateBlocks(),
                result.destructionMode(),
                result.processingOrder(),
                requestedMaxBlocks,
                TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get(),
                TntReforgedConfig.MAX_BLOCKS_PER_TICK.get(),
                dropItems
        );
    }

    /**
     * Reports one tick of queue work for a dimension, which is printed as the value m_135782_()
     * returns on the key.
     */
    public static void queueTick(ResourceKey<Level> dimension, int destroyed, int remaining) {
        // Ticks with destroyed zero or negative return early, so idle ticks leave no line, while a
        // tick with destroyed 3 and remaining 0 is still logged. queueCompleted has no such guard
        // and logs even when destroyed is 0.
        if (!TntReforgedConfig.ENABLE_DEBUG_EXPLOSION_LOGGING.get() || destroyed <= 0) {
            return;
        }

        TntReforged.LOGGER.info(
                "[TNT: Reforged Debug] Queue tick dimension={} destroyedBlocks={} remainingQueuedBlocks={}",
                dimension.m_135782_(),
                destroyed,
                remaining
        );
    }

    /**
     * No arithmetic happens here: ticks and destroyed are printed exactly as the caller
     * accumulated them.
     */
    public static void queueCompleted(ResourceKey<Level> dimension, int ticks, int destroyed) {
        if (!TntReforgedConfig.ENABLE_DEBUG_EXPLOSION_LOGGING.get()) {
            return;
        }

        TntReforged.LOGGER.info(
                "[TNT: Reforged Debug] Queue complete dimension={} completionTicks={} destroyedBlocks={}",
                dimension.m_135782_(),
                ticks,
                destroyed
        );
    }

    /**
     * Builds the type-specific part of the detonation line as key=value pairs joined by ", ", and
     * reads each setting at call time. A one-setting type gives one pair: MINI with MINI_RADIUS 4
     * gives "radius=4". Keys are shorter than the setting names, and some rename them outright, so
     * use the mappings noted below when tracing a logged value back to its setting.
     */
    private static String configuredPower(TntType type) {
        return switch (type) {
            // MINI, MEGA, MINING and FIRE through CHAIN each emit only a radius, so only the type
            // id printed beside them tells their lines apart.
            case MINI -> "radius=" + TntReforgedConfig.MINI_RADIUS.get();
            case MEGA -> "radius=" + TntReforgedConfig.MEGA_RADIUS.get();
            case MINING -> "radius=" + TntReforgedConfig.MINING_RADIUS.get();
            // With TUNNEL_LENGTH 32, TUNNEL_WIDTH 3 and TUNNEL_HEIGHT 3, this case yields
            // "length=32, width=3, height=3". Any added setting needs its own leading ", " to keep
            // the pairs apart.
            case TUNNEL -> "length=" + TntReforgedConfig.TUNNEL_LENGTH.get()
                    + ", width=" + TntReforgedConfig.TUNNEL_WIDTH.get()
                    + ", height=" + TntReforgedConfig.TUNNEL_HEIGHT.get();
            case QUARRY -> "radius=" + TntReforgedConfig.QUARRY_RADIUS.get()
                    + ", depth=" + TntReforgedConfig.QUARRY_DEPTH.get();
            case FIRE -> "radius=" + TntReforgedConfig.FIRE_RADIUS.get();
            case ICE -> "radius=" + TntReforgedConfig.ICE_RADIUS.get();
            case LIGHTNING -> "radius=" + TntReforgedConfig.LIGHTNING_RADIUS.get();
            case SMOKE -> "radius=" + TntReforgedConfig.SMOKE_RADIUS.get();
            case REPULSION -> "radius=" + TntReforgedConfig.REPULSION_RADIUS.get();
            case GRAVITY -> "radius=" + TntReforgedConfig.GRAVITY_RADIUS.get();
            case CHAIN -> "radius=" + TntReforgedConfig.CHAIN_RADIUS.get();
            // nukeMaxBlocks is NUKE_MAX_BLOCKS, and it lands in the same line as the global
            // maxBlocksPerExplosion, so both caps can be read together.
            case NUKE -> "radius=" + TntReforgedConfig.NUKE_RADIUS.get()
                    + ", nukeMaxBlocks=" + TntReforgedConfig.NUKE_MAX_BLOCKS.get();
            // BLACK_HOLE has no plain radius key, and its two radii appear as pullRadius and
            // finalRadius.
            case BLACK_HOLE -> "pullRadius=" + TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get()
                    + ", finalRadius=" + TntReforgedConfig.BLACK_HOLE_FINAL_RADIUS.get()
                    + ", pullStrength=" + TntReforgedConfig.BLACK_HOLE_PULL_STRENGTH.get();
            // METEOR, and CLUSTER below, start with a count instead of a size, and both print a
            // spread.
            case METEOR -> "count=" + TntReforgedConfig.METEOR_COUNT.get()
                    + ", spread=" + TntReforgedConfig.METEOR_SPREAD.get()
                    + ", impactRadius=" + TntReforgedConfig.METEOR_IMPACT_RADIUS.get();
            case VOLCANO -> "radius=" + TntReforgedConfig.VOLCANO_RADIUS.get()
                    + ", lavaPlacements=" + TntReforgedConfig.VOLCANO_MAX_LAVA_PLACEMENTS.get();
            // earthquakeMaxBlocks, and voidMaxBlocks in VOID, are per-type caps that print
            // alongside the global cap in the detonation line.
            case EARTHQUAKE -> "radius=" + TntReforgedConfig.EARTHQUAKE_RADIUS.get()
                    + ", crackLength=" + TntReforgedConfig.EARTHQUAKE_CRACK_LENGTH.get()
                    + ", crackCount=" + TntReforgedConfig.EARTHQUAKE_CRACK_COUNT.get()
                    + ", earthquakeMaxBlocks=" + TntReforgedConfig.EARTHQUAKE_MAX_BLOCKS.get();
            case VOID -> "radius=" + TntReforgedConfig.VOID_RADIUS.get()
                    + ", voidMaxBlocks=" + TntReforgedConfig.VOID_MAX_BLOCKS.get();
            case CLUSTER -> "childCount=" + TntReforgedConfig.CLUSTER_CHILD_COUNT.get()
                    + ", childRadius=" + TntReforgedConfig.CLUSTER_CHILD_RADIUS.get()
                    + ", spread=" + TntReforgedConfig.CLUSTER_SPREAD.get();
            case DRILL -> "depth=" + TntReforgedConfig.DRILL_DEPTH.get()
                    + ", radius=" + TntReforgedConfig.DRILL_RADIUS.get();
            // waveDuration is TSUNAMI_WAVE_DURATION_TICKS. Here and in many later cases the key
            // drops the _TICKS part of the setting name, and the tsunami knockback reuses the same
            // key that SONIC and others print.
            case TSUNAMI -> "radius=" + TntReforgedConfig.TSUNAMI_RADIUS.get()
                    + ", waveRadius=" + TntReforgedConfig.TSUNAMI_WAVE_RADIUS.get()
                    + ", waveDuration=" + TntReforgedConfig.TSUNAMI_WAVE_DURATION_TICKS.get()
                    + ", waterPlacementCap=" + TntReforgedConfig.TSUNAMI_WATER_PLACEMENT_CAP.get()
                    + ", knockback=" + TntReforgedConfig.TSUNAMI_KNOCKBACK.get();
            case TORNADO -> "radius=" + TntReforgedConfig.TORNADO_RADIUS.get()
                    + ", duration=" + TntReforgedConfig.TORNADO_DURATION_TICKS.get()
                    + ", liftStrength=" + TntReforgedConfig.TORNADO_LIFT_STRENGTH.get()
                    + ", blockDisruptionCap=" + TntReforgedConfig.TORNADO_BLOCK_DISRUPTION_CAP.get()
                    + ", finalBlastRadius=" + TntReforgedConfig.TORNADO_FINAL_BLAST_RADIUS.get();
            case LASER -> "length=" + TntReforgedConfig.LASER_LENGTH.get()
                    + ", width=" + TntReforgedConfig.LASER_WIDTH.get()
                    + ", height=" + TntReforgedConfig.LASER_HEIGHT.get()
                    + ", stepPerTick=" + TntReforgedConfig.LASER_STEP_PER_TICK.get()
                    + ", damage=" + TntReforgedConfig.LASER_DAMAGE.get();
            case ACID -> "radius=" + TntReforgedConfig.ACID_RADIUS.get()
                    + ", effectDuration=" + TntReforgedConfig.ACID_EFFECT_DURATION.get()
                    + ", cloudDuration=" + TntReforgedConfig.ACID_CLOUD_DURATION_TICKS.get()
                    + ", blockRemovalCap=" + TntReforgedConfig.ACID_BLOCK_REMOVAL_CAP.get();
            // blockCap here is CRYSTAL_BLOCK_DESTRUCTION_CAP. The same blockCap key is reused for
            // SANDSTORM_BLOCK_DISRUPTION_CAP and for the plain *_BLOCK_CAP settings of later
            // types, so the key alone does not name the setting.
            case CRYSTAL -> "radius=" + TntReforgedConfig.CRYSTAL_RADIUS.get()
                    + ", shardDamage=" + TntReforgedConfig.CRYSTAL_SHARD_DAMAGE.get()
                    + ", shardCount=" + TntReforgedConfig.CRYSTAL_SHARD_COUNT.get()
                    + ", shardRange=" + TntReforgedConfig.CRYSTAL_SHARD_RANGE.get()
                    + ", blockCap=" + TntReforgedConfig.CRYSTAL_BLOCK_DESTRUCTION_CAP.get();
            case SONIC -> "radius=" + TntReforgedConfig.SONIC_RADIUS.get()
                    + ", knockback=" + TntReforgedConfig.SONIC_KNOCKBACK.get();
            case TIME_WARP -> "radius=" + TntReforgedConfig.TIME_WARP_RADIUS.get()
                    + ", slowDuration=" + TntReforgedConfig.TIME_WARP_SLOW_DURATION.get()
                    + ", blastRadius=" + TntReforgedConfig.TIME_WARP_BLAST_RADIUS.get();
            case PLASMA -> "radius=" + TntReforgedConfig.PLASMA_RADIUS.get()
                    + ", damage=" + TntReforgedConfig.PLASMA_DAMAGE.get()
                    + ", fieldDuration=" + TntReforgedConfig.PLASMA_FIELD_DURATION_TICKS.get()
                    + ", blockCap=" + TntReforgedConfig.PLASMA_BLOCK_CAP.get();
            case SANDSTORM -> "radius=" + TntReforgedConfig.SANDSTORM_RADIUS.get()
                    + ", duration=" + TntReforgedConfig.SANDSTORM_DURATION_TICKS.get()
                    + ", knockback=" + TntReforgedConfig.SANDSTORM_KNOCKBACK.get()
                    + ", blockCap=" + TntReforgedConfig.SANDSTORM_BLOCK_DISRUPTION_CAP.get();
            case MAGNETIC -> "radius=" + TntReforgedConfig.MAGNETIC_RADIUS.get()
                    + ", duration=" + TntReforgedConfig.MAGNETIC_DURATION_TICKS.get()
                    + ", pull=" + TntReforgedConfig.MAGNETIC_PULL_STRENGTH.get()
                    + ", push=" + TntReforgedConfig.MAGNETIC_PUSH_STRENGTH.get();
            case SOLAR -> "radius=" + TntReforgedConfig.SOLAR_RADIUS.get()
                    + ", damage=" + TntReforgedConfig.SOLAR_DAMAGE.get()
                    + ", fireCap=" + TntReforgedConfig.SOLAR_FIRE_CAP.get()
                    + ", blockCap=" + TntReforgedConfig.SOLAR_BLOCK_CAP.get();
            case LUNAR -> "radius=" + TntReforgedConfig.LUNAR_RADIUS.get()
                    + ", fieldDuration=" + TntReforgedConfig.LUNAR_FIELD_DURATION_TICKS.get()
                    + ", blastRadius=" + TntReforgedConfig.LUNAR_BLAST_RADIUS.get();
            // summons is NECRO_SUMMON_COUNT.
            case NECRO -> "radius=" + TntReforgedConfig.NECRO_RADIUS.get()
                    + ", damage=" + TntReforgedConfig.NECRO_DAMAGE.get()
                    + ", summons=" + TntReforgedConfig.NECRO_SUMMON_COUNT.get()
                    + ", blockCap=" + TntReforgedConfig.NECRO_BLOCK_CAP.get();
            // temporaryBlocks is SLIME_TEMPORARY_BLOCK_CAP, a cap despite the key.
            case SLIME -> "radius=" + TntReforgedConfig.SLIME_RADIUS.get()
                    + ", bounce=" + TntReforgedConfig.SLIME_BOUNCE_STRENGTH.get()
                    + ", temporaryBlocks=" + TntReforgedConfig.SLIME_TEMPORARY_BLOCK_CAP.get();
            case RAILGUN -> "length=" + TntReforgedConfig.RAILGUN_LENGTH.get()
                    + ", width=" + TntReforgedConfig.RAILGUN_WIDTH.get()
                    + ", damage=" + TntReforgedConfig.RAILGUN_DAMAGE.get()
                    + ", blockCap=" + TntReforgedConfig.RAILGUN_BLOCK_CAP.get();
            // teleportCap is PORTAL_TELEPORT_ENTITY_CAP.
            case PORTAL -> "radius=" + TntReforgedConfig.PORTAL_RADIUS.get()
                    + ", teleportRange=" + TntReforgedConfig.PORTAL_TELEPORT_RANGE.get()
                    + ", ruptureRadius=" + TntReforgedConfig.PORTAL_RUPTURE_RADIUS.get()
                    + ", teleportCap=" + TntReforgedConfig.PORTAL_TELEPORT_ENTITY_CAP.get();
            case SUPERNOVA -> "radius=" + TntReforgedConfig.SUPERNOVA_RADIUS.get()
                    + ", damage=" + TntReforgedConfig.SUPERNOVA_DAMAGE.get()
                    + ", afterglow=" + TntReforgedConfig.SUPERNOVA_AFTERGLOW_DURATION_TICKS.get()
                    + ", blockCap=" + TntReforgedConfig.SUPERNOVA_BLOCK_CAP.get()
                    + ", fireCap=" + TntReforgedConfig.SUPERNOVA_FIRE_CAP.get();
            // damage here is SINGULARITY_FINAL_DAMAGE, while the plain damage key of the other
            // types maps to a setting named *_DAMAGE.
            case SINGULARITY -> "radius=" + TntReforgedConfig.SINGULARITY_RADIUS.get()
                    + ", pull=" + TntReforgedConfig.SINGULARITY_PULL_STRENGTH.get()
                    + ", duration=" + TntReforgedConfig.SINGULARITY_DURATION_TICKS.get()
                    + ", damage=" + TntReforgedConfig.SINGULARITY_FINAL_DAMAGE.get()
                    + ", blockCap=" + TntReforgedConfig.SINGULARITY_BLOCK_CAP.get();
            case CHRONO_RIFT -> "radius=" + TntReforgedConfig.CHRONO_RIFT_RADIUS.get()
                    + ", duration=" + TntReforgedConfig.CHRONO_RIFT_DURATION_TICKS.get()
                    + ", pulseInterval=" + TntReforgedConfig.CHRONO_RIFT_PULSE_INTERVAL.get()
                    + ", finalBlastRadius=" + TntReforgedConfig.CHRONO_RIFT_FINAL_BLAST_RADIUS.get()
                    + ", blockCap=" + TntReforgedConfig.CHRONO_RIFT_BLOCK_CAP.get();
            case QUANTUM -> "radius=" + TntReforgedConfig.QUANTUM_RADIUS.get()
                    + ", bursts=" + TntReforgedConfig.QUANTUM_BURST_COUNT.get()
                    + ", burstDamage=" + TntReforgedConfig.QUANTUM_BURST_DAMAGE.get()
                    + ", blockCap=" + TntReforgedConfig.QUANTUM_BLOCK_CAP.get();
            case STORM_GOD -> "radius=" + TntReforgedConfig.STORM_GOD_RADIUS.get()
                    + ", duration=" + TntReforgedConfig.STORM_GOD_DURATION_TICKS.get()
                    + ", lightningCount=" + TntReforgedConfig.STORM_GOD_LIGHTNING_COUNT.get()
                    + ", damage=" + TntReforgedConfig.STORM_GOD_DAMAGE.get()
                    + ", knockback=" + TntReforgedConfig.STORM_GOD_KNOCKBACK.get();
            case DRAGON_BREATH -> "radius=" + TntReforgedConfig.DRAGON_BREATH_RADIUS.get()
                    + ", cloudDuration=" + TntReforgedConfig.DRAGON_BREATH_CLOUD_DURATION_TICKS.get()
                    + ", pulseDamage=" + TntReforgedConfig.DRAGON_BREATH_PULSE_DAMAGE.get()
                    + ", blockCap=" + TntReforgedConfig.DRAGON_BREATH_BLOCK_CAP.get();
            case HELLFIRE -> "radius=" + TntReforgedConfig.HELLFIRE_RADIUS.get()
                    + ", damage=" + TntReforgedConfig.HELLFIRE_DAMAGE.get()
                    + ", zoneDuration=" + TntReforgedConfig.HELLFIRE_ZONE_DURATION_TICKS.get()
                    + ", fireCap=" + TntReforgedConfig.HELLFIRE_FIRE_CAP.get()
                    + ", magmaCap=" + TntReforgedConfig.HELLFIRE_MAGMA_CAP.get();
            // freezeCap is FROST_NOVA_WATER_FREEZE_CAP. freezeDuration comes from a setting
            // without _TICKS in its name, while fieldDuration comes from one with it.
            case FROST_NOVA -> "radius=" + TntReforgedConfig.FROST_NOVA_RADIUS.get()
                    + ", freezeDuration=" + TntReforgedConfig.FROST_NOVA_FREEZE_DURATION.get()
                    + ", fieldDuration=" + TntReforgedConfig.FROST_NOVA_FIELD_DURATION_TICKS.get()
                    + ", freezeCap=" + TntReforgedConfig.FROST_NOVA_WATER_FREEZE_CAP.get();
            case REALITY_BREAKER -> "radius=" + TntReforgedConfig.REALITY_BREAKER_RADIUS.get()
                    + ", duration=" + TntReforgedConfig.REALITY_BREAKER_DURATION_TICKS.get()
                    + ", pulseInterval=" + TntReforgedConfig.REALITY_BREAKER_PULSE_INTERVAL.get()
                    + ", ruptures=" + TntReforgedConfig.REALITY_BREAKER_RUPTURE_COUNT.get()
                    + ", blockCap=" + TntReforgedConfig.REALITY_BREAKER_BLOCK_CAP.get();
            // A TntType constant with no case here reaches default and throws
            // IncompatibleClassChangeError instead of returning. configuredPower is called only
            // from detonationStart after the flag check, so this shows up only while debug logging
            // is on. A new type therefore needs a case here.
            default -> throw new IncompatibleClassChangeError();
        };
    }
}
