/*
 * Runs long-lived special TNT effects on the server. Each start method builds an event object, and
 * most of them register a cinematic FX handle through beginEventFx before handing the event to
 * addEvent. addEvent applies the per-dimension boss replacement and cap rules, then appends the
 * event to the shared ACTIVE_EVENTS list. At the end of every server tick, onServerTick calls tick
 * on each event with the ServerLevel of its dimension, stops the FX and drops the event once tick
 * returns true, and then runs the cleanup journal restore for every level. ACTIVE_EVENTS and
 * EVENT_FX are shared static state and are only touched under the ACTIVE_EVENTS monitor. Server
 * stop and level unload empty that state, removing tsunami water first because only the tsunami
 * event records where it placed water.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/**
 * Holds the running special TNT events for all dimensions in one static list, guarded by
 * synchronizing on that list. Each event is tagged with its dimension. Cap and replacement rules
 * are applied per dimension, never globally.
 *
 * Drives long-running special TNT events; the code shown covers the reality-breaker field and the
 * helpers that carve terrain, place fire, freeze surfaces and push, damage or teleport entities
 * around a fixed center.
 */
public final class SpecialTntEventManager {
    /**
     * Each event is ticked on the server level of its own dimension until tick returns true.
     *
     * An event is bound to one dimension and is ticked until tick returns true, which marks it
     * finished.
     */
    private interface ActiveEvent {
        /**
         * Key that onServerTick passes to the server to fetch the ServerLevel this event is ticked
         * on. addEvent, startTsunami and onLevelUnload compare it so that replacement, the cap and
         * removal only ever affect events of one dimension.
         */
        ResourceKey<Level> dimension();

        // Returns true once the event has finished.
        /** Return true when the event has finished all of its work. */
        boolean tick(ServerLevel level);
    }

    /**
     * Pairs the numeric FX id sent to the cinematic dispatcher at start with the center the effect
     * started at. endEventFx can then send the matching stop message from the handle alone,
     * without asking the event for anything.
     */
    private record FxHandle(int id, Vec3 center) {
    }

    /**
     * Ticks a quantum field spends cycling its ghost nodes before the bursts begin. tickQuantum
     * starts its terrain plan at age 36, so carving overlaps the last 12 ticks of this window.
     */
    private static final int QUANTUM_SUPERPOSITION_TICKS = 48;
    /**
     * Every running event of every dimension, in start order. addEvent only appends, so the first
     * matching entry an iterator meets is the oldest one, and the cap eviction relies on that. The
     * list also serves as the lock that guards EVENT_FX and nextFxId.
     */
    private static final List<ActiveEvent> ACTIVE_EVENTS = new ArrayList<>();
    /**
     * Arm order for the laser cross. Each tick handles the four arms in this order, which only
     * sets the order of positions in the batch that is queued.
     */
    private static final Direction[] CARDINAL_DIRECTIONS = {Direction.NORTH, Direction.SOUTH, Direction.EAST,
            Direction.WEST};
    /**
     * Dust colours (RGB in 0..1) and particle scales, one shared static instance per effect look,
     * used by the particle helpers of the matching event types.
     */
    private static final DustParticleOptions RED_LASER = new DustParticleOptions(new Vector3f(1.0f, 0.04f, 0.02f), 1.45f);
    private static final DustParticleOptions ACID_DUST = new DustParticleOptions(new Vector3f(0.62f, 1.0f, 0.08f), 1.15f);
    private static final DustParticleOptions CRYSTAL_DUST = new DustParticleOptions(new Vector3f(0.58f, 0.86f, 1.0f), 1.25f);
    private static final DustParticleOptions PLASMA_DUST = new DustParticleOptions(new Vector3f(0.82f, 0.22f, 1.0f), 1.35f);
    private static final DustParticleOptions SAND_DUST = new DustParticleOptions(new Vector3f(0.88f, 0.66f, 0.28f), 1.2f);
    private static final DustParticleOptions MAGNETIC_BLUE = new DustParticleOptions(new Vector3f(0.15f, 0.52f, 1.0f), 1.15f);
    private static final DustParticleOptions MAGNETIC_RED = new DustParticleOptions(new Vector3f(1.0f, 0.18f, 0.12f), 1.15f);
    private static final DustParticleOptions LUNAR_DUST = new DustParticleOptions(new Vector3f(0.55f, 0.72f, 1.0f), 1.2f);
    private static final DustParticleOptions SLIME_DUST = new DustParticleOptions(new Vector3f(0.38f, 1.0f, 0.18f), 1.15f);
    private static final DustParticleOptions PORTAL_DUST = new DustParticleOptions(new Vector3f(0.65f, 0.18f, 1.0f), 1.25f);
    private static final DustParticleOptions SUPERNOVA_DUST = new DustParticleOptions(new Vector3f(1.0f, 0.78f, 0.18f), 1.45f);
    private static final DustParticleOptions SINGULARITY_DUST = new DustParticleOptions(new Vector3f(0.38f, 0.12f, 0.82f), 1.35f);
    private static final DustParticleOptions CHRONO_DUST = new DustParticleOptions(new Vector3f(0.45f, 0.58f, 1.0f), 1.25f);
    private static final DustParticleOptions QUANTUM_DUST = new DustParticleOptions(new Vector3f(0.28f, 0.95f, 1.0f), 1.2f);
    private static final DustParticleOptions STORM_DUST = new DustParticleOptions(new Vector3f(1.0f, 0.86f, 0.18f), 1.25f);
    private static final DustParticleOptions DRAGON_DUST = new DustParticleOptions(new Vector3f(0.78f, 0.22f, 1.0f), 1.25f);
    private static final DustParticleOptions HELLFIRE_DUST = new DustParticleOptions(new Vector3f(1.0f, 0.16f, 0.05f), 1.3f);
    private static final DustParticleOptions FROST_DUST = new DustParticleOptions(new Vector3f(0.56f, 0.92f, 1.0f), 1.2f);
    private static final DustParticleOptions REALITY_DUST = new DustParticleOptions(new Vector3f(1.0f, 0.18f, 0.5f), 1.25f);
    /**
     * FX handle for each event, matched by reference. An event present here counts toward the
     * per-dimension cap in addEvent. Tsunami, slime cleanup and necro cleanup events are started
     * without beginEventFx, so they are never keys and the cap neither counts nor evicts them.
     */
    private static final Map<ActiveEvent, FxHandle> EVENT_FX = new IdentityHashMap<>();
    /**
     * Next FX id to hand out. It starts at 1, grows by one per started effect, and is only read
     * and incremented under the ACTIVE_EVENTS lock.
     */
    private static int nextFxId = 1;

    /**
     * No instances; all state is static.
     */
    private SpecialTntEventManager() {}

    /**
     * Allows at most one tsunami per dimension. If one is already running there, the request is
     * dropped with a backpressure warning. The check and the later addEvent run in separate lock
     * sections. Tsunamis get no FX handle, so the per-dimension cap in addEvent ignores them.
     */
    public static void startTsunami(ServerLevel level, Vec3 center, BlockPos origin, Vec3 dir, boolean canDamageTerrain) {
        synchronized (ACTIVE_EVENTS) {
            for (ActiveEvent active : ACTIVE_EVENTS) {
                if (active.dimension().equals(level.m_46472_()) && active instanceof TsunamiWaveEvent) {
                    ExplosionQueueManager.warnBackpressure(level, "concurrent tsunami event");
                    return;
                }
            }
        }
        // Constructed only after the duplicate check passes, so a rejected request leaves no state
        // behind.
        TsunamiWaveEvent event = new TsunamiWaveEvent(level.m_46472_(), center, origin, dir, canDamageTerrain);
        addEvent(level, event);
    }

    /**
     * The int returned by beginEventFx is stored as the tornado's fxSeed before the event is
     * queued. core() feeds that seed, the age and the same drift speed and radius config values
     * into TornadoDriftPath. The server-side core path is therefore derived from the same inputs
     * that were handed to the FX dispatcher.
     */
    public static void startTornado(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        TornadoEvent event = new TornadoEvent(level.m_46472_(), center, origin, canDamageTerrain);
        event.fxSeed = beginEventFx(level, event, TntType.TORNADO, center,
                TntReforgedConfig.TORNADO_RADIUS.get(), TntReforgedConfig.TORNADO_DURATION_TICKS.get(),
                (float) TntReforgedConfig.TORNADO_DRIFT_SPEED.get().doubleValue(),
                (float) TntReforgedConfig.TORNADO_DRIFT_RADIUS.get().doubleValue());
        addEvent(level, event);
    }

    /**
     * The FX lasts five earthquake phases, which matches the age at which EarthquakeEvent.tick
     * returns true (phaseLen * 5). For example, a phase duration of 40 gives a 200-tick effect.
     */
    public static void startEarthquake(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        EarthquakeEvent event = new EarthquakeEvent(level.m_46472_(), center, origin, canDamageTerrain);
        int duration = TntReforgedConfig.EARTHQUAKE_PHASE_DURATION.get() * 5;
        beginEventFx(level, event, TntType.EARTHQUAKE, center, TntReforgedConfig.EARTHQUAKE_RADIUS.get(), duration);
        addEvent(level, event);
    }

    /**
     * The FX lasts as long as the beam needs to reach full length, plus 20 ticks. For example,
     * length 64 and step 4 give 64 / 4 + 20 = 36 ticks, while the event itself finishes on its
     * 16th tick. Math.max keeps the division defined when the step config is 0. The FX radius is
     * half the beam length.
     */
    public static void startLaserCross(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LaserCrossEvent event = new LaserCrossEvent(level.m_46472_(), center, origin, canDamageTerrain);
        int duration = TntReforgedConfig.LASER_LENGTH.get() / Math.max(1, TntReforgedConfig.LASER_STEP_PER_TICK.get()) + 20;
        beginEventFx(level, event, TntType.LASER, center, TntReforgedConfig.LASER_LENGTH.get() * 0.5, duration);
        addEvent(level, event);
    }

    /**
     * The FX gets the same duration config that AcidCloudEvent.tick uses for its end test, so both
     * finish on the same tick while the config is unchanged.
     */
    public static void startAcidCloud(ServerLevel level, Vec3 center, BlockPos origin) {
        AcidCloudEvent event = new AcidCloudEvent(level.m_46472_(), center, origin);
        beginEventFx(level, event, TntType.ACID, center, TntReforgedConfig.ACID_RADIUS.get(),
                TntReforgedConfig.ACID_CLOUD_DURATION_TICKS.get());
        addEvent(level, event);
    }

    /**
     * The FX is started with the full PLASMA_RADIUS, while PlasmaFieldEvent.tick pulses and draws
     * particles within 72% of it.
     */
    public static void startPlasmaField(ServerLevel level, Vec3 center, BlockPos origin) {
        PlasmaFieldEvent event = new PlasmaFieldEvent(level.m_46472_(), center, origin);
        beginEventFx(level, event, TntType.PLASMA, center, TntReforgedConfig.PLASMA_RADIUS.get(),
                TntReforgedConfig.PLASMA_FIELD_DURATION_TICKS.get());
        addEvent(level, event);
    }

    /**
     * The FX duration and SandstormEvent's end test read the same config value.
     */
    public static void startSandstorm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        SandstormEvent event = new SandstormEvent(level.m_46472_(), center, origin, canDamageTerrain);
        beginEventFx(level, event, TntType.SANDSTORM, center, TntReforgedConfig.SANDSTORM_RADIUS.get(),
                TntReforgedConfig.SANDSTORM_DURATION_TICKS.get());
        addEvent(level, event);
    }

    /**
     * The FX duration matches the tick at which MagneticFieldEvent sends its final pulse and
     * finishes.
     */
    public static void startMagneticField(ServerLevel level, Vec3 center, BlockPos origin) {
        MagneticFieldEvent event = new MagneticFieldEvent(level.m_46472_(), center, origin);
        beginEventFx(level, event, TntType.MAGNETIC, center, TntReforgedConfig.MAGNETIC_RADIUS.get(),
                TntReforgedConfig.MAGNETIC_DURATION_TICKS.get());
        addEvent(level, event);
    }

    /**
     * The FX duration of 150 matches the duration local in tickMega. The event itself may run past
     * it, up to age 360, while its terrain plan is still carving.
     */
    public static void startMegaBurst(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.MEGA, center, origin, canDamageTerrain, TntReforgedConfig.MEGA_RADIUS.get(), 150);
    }

    /**
     * The FX and tickLunarCataclysm use the same duration config. The event can outlast the FX by
     * up to 220 ticks while its terrain plan finishes.
     */
    public static void startLunarField(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.LUNAR, center, origin, canDamageTerrain, TntReforgedConfig.LUNAR_RADIUS.get(),
                TntReforgedConfig.LUNAR_FIELD_DURATION_TICKS.get());
    }

    /**
     * A fixed 220-tick FX, matching the duration local in tickSolarCataclysm; the event may run to
     * age 480 while terrain carving continues.
     */
    public static void startSolarCataclysm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.SOLAR, center, origin, canDamageTerrain, TntReforgedConfig.SOLAR_RADIUS.get(), 220);
    }

    /**
     * A fixed 220-tick FX, matching tickNecroCataclysm's duration; the event may run to age 460
     * while carving continues.
     */
    public static void startNecroCataclysm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.NECRO, center, origin, canDamageTerrain, TntReforgedConfig.NECRO_RADIUS.get(), 220);
    }

    /**
     * Picks a random horizontal unit axis from an angle in [0, π) and stores it on the event
     * before the FX starts. The FX call and the terrain plan that tickPortalCataclysm builds on
     * tick 1 therefore both use this one axis.
     */
    public static void startPortalRift(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(TntType.PORTAL, level.m_46472_(), center, origin, canDamageTerrain);
        double angle = level.f_46441_.m_188500_() * Math.PI;
        event.riftAxis = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        beginEventFx(level, event, TntType.PORTAL, center, TntReforgedConfig.PORTAL_RADIUS.get(), 200,
                0.0f, 0.0f, event.riftAxis);
        addEvent(level, event);
    }

    /**
     * The FX radius is the configured radius, while tickTimeWarpCataclysm works within 1.35 times
     * that value.
     */
    public static void startTimeWarpCataclysm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.TIME_WARP, center, origin, canDamageTerrain,
                TntReforgedConfig.TIME_WARP_RADIUS.get(), 220);
    }

    /**
     * Same random axis setup as the portal rift. The FX uses the configured radius, while
     * tickVoidCataclysm scales it by 1.18.
     */
    public static void startVoidCataclysm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(TntType.VOID, level.m_46472_(), center, origin, canDamageTerrain);
        double angle = level.f_46441_.m_188500_() * Math.PI;
        event.riftAxis = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        beginEventFx(level, event, TntType.VOID, center, TntReforgedConfig.VOID_RADIUS.get(), 220,
                0.0f, 0.0f, event.riftAxis);
        addEvent(level, event);
    }

    /**
     * Uses the same radius formula as NukeEvent.tick, so the FX covers the area the damage
     * reaches. For example, NUKE_RADIUS 60 gives max(104, 78) = 104, and 100 gives 130.
     */
    public static void startNuke(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        NukeEvent event = new NukeEvent(level.m_46472_(), center, origin, canDamageTerrain);
        double radius = Math.max(104.0, TntReforgedConfig.NUKE_RADIUS.get() * 1.30);
        // The FX lasts NukeEvent.DURATION_TICKS, although the event can continue up to its
        // 1,000-tick hard stop while its terrain plan is unfinished.
        beginEventFx(level, event, TntType.NUKE, center, radius, NukeEvent.DURATION_TICKS);
        addEvent(level, event);
    }

    /**
     * Uses the same radius formula as tickSupernova, with a floor of 112. For example,
     * SUPERNOVA_RADIUS 60 gives 87.6, which the floor raises to 112. The duration of 340 matches
     * tickSupernova's duration local.
     */
    public static void startSupernovaAfterglow(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(TntType.SUPERNOVA, level.m_46472_(), center, origin, canDamageTerrain);
        double radius = Math.max(112.0, TntReforgedConfig.SUPERNOVA_RADIUS.get() * 1.46);
        // Supernova goes through LegendaryFieldEvent, but isTrinityBossEvent recognises it by
        // type, so it still replaces any nuke or black hole in the same dimension.
        beginEventFx(level, event, TntType.SUPERNOVA, center, radius, 340);
        addEvent(level, event);
    }

    /**
     * The FX duration and tickSingularity's duration come from the same config value. The event
     * can run up to 700 ticks longer while carving.
     */
    public static void startSingularityCollapse(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.SINGULARITY, center, origin, canDamageTerrain,
                TntReforgedConfig.SINGULARITY_RADIUS.get(), TntReforgedConfig.SINGULARITY_DURATION_TICKS.get());
    }

    /**
     * Same random axis setup as the portal rift, with configured duration and radius.
     * tickChronoRift places its alternating slices along this axis.
     */
    public static void startChronoRift(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(TntType.CHRONO_RIFT, level.m_46472_(), center, origin, canDamageTerrain);
        double angle = level.f_46441_.m_188500_() * Math.PI;
        event.riftAxis = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        beginEventFx(level, event, TntType.CHRONO_RIFT, center, TntReforgedConfig.CHRONO_RIFT_RADIUS.get(),
                TntReforgedConfig.CHRONO_RIFT_DURATION_TICKS.get(), 0.0f, 0.0f, event.riftAxis);
        addEvent(level, event);
    }

    /**
     * The fixed 520-tick FX does not drive the end. tickQuantum finishes when every burst has
     * fired and terrain is done, or at age 1,100.
     */
    public static void startQuantumField(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.QUANTUM, center, origin, canDamageTerrain,
                TntReforgedConfig.QUANTUM_RADIUS.get(), 520);
    }

    /**
     * The FX duration and tickStormGod's final crown tick come from the same config value.
     */
    public static void startStormGodEvent(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.STORM_GOD, center, origin, canDamageTerrain,
                TntReforgedConfig.STORM_GOD_RADIUS.get(), TntReforgedConfig.STORM_GOD_DURATION_TICKS.get());
    }

    /**
     * breathAxis is stored and passed to the FX as given; it is not normalized here.
     * tickDragonBreath multiplies it by distances to place the breath front and cone.
     */
    public static void startDragonBreathCloud(ServerLevel level, Vec3 center, BlockPos origin,
            Vec3 breathAxis, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(
                TntType.DRAGON_BREATH, level.m_46472_(), center, origin, canDamageTerrain);
        event.riftAxis = breathAxis;
        beginEventFx(level, event, TntType.DRAGON_BREATH, center,
                TntReforgedConfig.DRAGON_BREATH_RADIUS.get(),
                TntReforgedConfig.DRAGON_BREATH_CLOUD_DURATION_TICKS.get(),
                0, 0, breathAxis);
        addEvent(level, event);
    }

    /**
     * The FX and tickHellfire share the duration config; the hellfire tick finishes exactly at
     * that age.
     */
    public static void startHellfireZone(ServerLevel level, Vec3 center, BlockPos origin,
            boolean canDamageTerrain) {
        startLegendary(level, TntType.HELLFIRE, center, origin, canDamageTerrain,
                TntReforgedConfig.HELLFIRE_RADIUS.get(),
                TntReforgedConfig.HELLFIRE_ZONE_DURATION_TICKS.get());
    }

    /**
     * The FX and tickFrostNova share the duration config; the frost tick finishes exactly at that
     * age.
     */
    public static void startFrostNovaField(ServerLevel level, Vec3 center, BlockPos origin,
            boolean canDamageTerrain) {
        startLegendary(level, TntType.FROST_NOVA, center, origin, canDamageTerrain,
                TntReforgedConfig.FROST_NOVA_RADIUS.get(),
                TntReforgedConfig.FROST_NOVA_FIELD_DURATION_TICKS.get());
    }

    /**
     * The FX and tickRealityBreaker share radius and duration configs. The event can continue up
     * to 780 ticks past the duration while its terrain plan carves.
     */
    public static void startRealityBreak(ServerLevel level, Vec3 center, BlockPos origin,
            boolean canDamageTerrain) {
        startLegendary(level, TntType.REALITY_BREAKER, center, origin, canDamageTerrain,
                TntReforgedConfig.REALITY_BREAKER_RADIUS.get(),
                TntReforgedConfig.REALITY_BREAKER_DURATION_TICKS.get());
    }

    /**
     * Common path for the legendary types that need no random axis. One LegendaryFieldEvent
     * dispatches on type each tick. beginEventFx runs before addEvent, so the event is already in
     * EVENT_FX when addEvent decides whether the cap applies.
     */
    private static void startLegendary(ServerLevel level, TntType type, Vec3 center, BlockPos origin,
            boolean canDamageTerrain, double radius, int durationTicks) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(type, level.m_46472_(), center, origin, canDamageTerrain);
        beginEventFx(level, event, type, center, radius, durationTicks);
        addEvent(level, event);
    }

    /**
     * Uses the same boss radius formula as BlackHoleEvent.tick. For example, a pull radius of 20
     * gives 77, which the floor raises to 92.
     */
    public static void startBlackHole(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        BlackHoleEvent event = new BlackHoleEvent(level.m_46472_(), center, origin, canDamageTerrain);
        double radius = Math.max(92.0, TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get() * 3.85);
        beginEventFx(level, event, TntType.BLACK_HOLE, center, radius, BlackHoleEvent.DURATION_TICKS);
        addEvent(level, event);
    }

    /**
     * Ignores an empty list or a non-positive decay time. Every position is written to the cleanup
     * journal here. SlimeCleanupEvent later removes matching blocks, at most 24 per tick once
     * decayTicks have passed, and untracks each loaded position it visits.
     */
    public static void trackSlimeCleanup(ServerLevel level, List<BlockPos> blocks, int decayTicks) {
        if (blocks.isEmpty() || decayTicks <= 0) {
            return;
        }
        TntCleanupJournal journal = TntCleanupJournal.get(level);
        // Every block is written to the journal as KIND_SLIME before the event is queued.
        for (BlockPos block : blocks) {
            journal.trackBlock(block, TntCleanupJournal.KIND_SLIME);
        }
        addEvent(level, new SlimeCleanupEvent(level.m_46472_(), blocks, decayTicks));
    }

    /**
     * Ids that no longer resolve to an entity are not journaled. They are still handed to
     * NecroCleanupEvent, which skips them again at expiry. Empty lists and non-positive lifetimes
     * are ignored.
     */
    public static void trackNecroSummons(ServerLevel level, List<Integer> entityIds, int lifetimeTicks) {
        if (entityIds.isEmpty() || lifetimeTicks <= 0) {
            return;
        }
        TntCleanupJournal journal = TntCleanupJournal.get(level);
        for (Integer id : entityIds) {
            Entity entity = level.m_6815_(id);
            if (entity == null) {
                continue;
            }
            journal.trackEntity(entity.m_20148_());
        }
        addEvent(level, new NecroCleanupEvent(level.m_46472_(), entityIds, lifetimeTicks));
    }

    /**
     * Fires CRYSTAL_SHARD_COUNT rays spread over a sphere and traces them all within this call; no
     * event is queued. The shared hit list means each entity is damaged by at most one shard per
     * burst: the first shard, in index order, whose ray reaches it.
     */
    public static void crystalShardBurst(ServerLevel level, Vec3 center, BlockPos origin, double damage) {
        int shards = TntReforgedConfig.CRYSTAL_SHARD_COUNT.get();
        int range = TntReforgedConfig.CRYSTAL_SHARD_RANGE.get();
        int density = TntReforgedConfig.CRYSTAL_PARTICLE_DENSITY.get();
        ArrayList<Integer> hit = new ArrayList<>();
        for (int i = 0; i < shards; i++) {
            Vec3 dir = randomShardDirection(level, i, shards);
            traceCrystalShard(level, center, origin, dir, range, damage, density, hit);
        }
        // One particle burst half a block above the center after all rays are traced.
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 6, 1.4, 1.0,
                1.4, 0.0);
    }

    /**
     * Runs entirely under the lock, in a fixed order: boss replacement, then the cap, then the
     * append. It calls endEventFx while holding the lock, which re-enters the same monitor.
     * Removed events get no further tick, and their FX is stopped at once.
     */
    private static void addEvent(ServerLevel level, ActiveEvent event) {
        synchronized (ACTIVE_EVENTS) {
            // Only one nuke, black hole or supernova may run per dimension; the newest replaces the older ones.
            if (isTrinityBossEvent(event)) {
                // Removal goes through the Iterator so the list stays consistent while it is
                // walked. Every older boss event of the same dimension is removed, not just one.
                Iterator<ActiveEvent> bossIt = ACTIVE_EVENTS.iterator();
                while (bossIt.hasNext()) {
                    ActiveEvent active = bossIt.next();
                    if (active.dimension().equals(event.dimension()) && isTrinityBossEvent(active)) {
                        bossIt.remove();
                        endEventFx(level, active);
                    }
                }
            }
            // Only events registered in EVENT_FX are capped. The new event is already in EVENT_FX
            // but not yet in the list, so the count covers existing events only. Example: with cap
            // 3 and three capped events in this dimension, active is 3, the loop removes the
            // oldest one, active becomes 2, and the new event is appended, leaving three.
            if (EVENT_FX.containsKey(event)) {
                int cap = TntReforgedConfig.MAX_ACTIVE_SPECIAL_EVENTS_PER_DIMENSION.get();
                int active = 0;
                for (ActiveEvent existing : ACTIVE_EVENTS) {
                    if (existing.dimension().equals(event.dimension()) && EVENT_FX.containsKey(existing)) {
                        active++;
                    }
                }
                if (active >= cap) {
                    // Walks from the front of the list, where the oldest events sit, and removes
                    // same-dimension capped events until the count drops below the cap. With a cap
                    // of 0, every capped event of the dimension is removed and the new one is
                    // still added.
                    Iterator<ActiveEvent> oldest = ACTIVE_EVENTS.iterator();
                    while (oldest.hasNext() && active >= cap) {
                        ActiveEvent existing = oldest.next();
                        if (existing.dimension().equals(event.dimension()) && EVENT_FX.containsKey(existing)) {
                            oldest.remove();
                            active--;
                            if (existing instanceof TsunamiWaveEvent tsunami) {
                                tsunami.clearAllWaterInstant(level);
                            }
                            endEventFx(level, existing);
                        }
                    }
                    // One warning per eviction round, however many events were removed.
                    ExplosionQueueManager.warnBackpressure(level, "active persistent special event");
                }
            }
            // The append happens even after evictions, so a new event is never refused here.
            ACTIVE_EVENTS.add(event);
        }
    }

    /**
     * Nuke, black hole and supernova are the boss events limited to one per dimension. Supernova
     * is recognised by its type field because it shares LegendaryFieldEvent with the other
     * legendary types.
     */
    private static boolean isTrinityBossEvent(ActiveEvent event) {
        return event instanceof NukeEvent
                || event instanceof BlackHoleEvent
                || (event instanceof LegendaryFieldEvent legendary && legendary.type == TntType.SUPERNOVA);
    }

    /**
     * Overload for effects that have drift parameters but no axis; it forwards a null axis.
     */
    private static int beginEventFx(ServerLevel level, ActiveEvent event, TntType type, Vec3 center,
            double radius, int durationTicks, float driftSpeed, float driftRadius) {
        return beginEventFx(level, event, type, center, radius, durationTicks, driftSpeed, driftRadius, null);
    }

    /**
     * Allocates the id and records the handle under the lock, then calls the dispatcher outside
     * it. It returns whatever the dispatcher returns; only startTornado keeps that value, as
     * fxSeed.
     */
    private static int beginEventFx(ServerLevel level, ActiveEvent event, TntType type, Vec3 center,
            double radius, int durationTicks, float driftSpeed, float driftRadius, Vec3 axis) {
        int id;
        synchronized (ACTIVE_EVENTS) {
            id = nextFxId++;
            EVENT_FX.put(event, new FxHandle(id, center));
        }
        // Without an axis, the dispatcher overload without one is used. Portal, void, chrono rift
        // and dragon breath pass their axis through the other overload.
        if (axis == null) {
            return TntCinematicFxDispatcher.dispatchEventStart(level, type, center, (float) radius,
                    durationTicks, id, driftSpeed, driftRadius);
        }
        return TntCinematicFxDispatcher.dispatchEventStart(level, type, center, axis, (float) radius,
                durationTicks, id, driftSpeed, driftRadius);
    }

    /**
     * Shorthand for effects with no drift: speed and drift radius are both 0.
     */
    private static int beginEventFx(ServerLevel level, ActiveEvent event, TntType type,
                                    Vec3 center, double radius, int durationTicks) {
        return beginEventFx(level, event, type, center, radius, durationTicks, 0.0F, 0.0F);
    }

    /**
     * Removes the handle under the lock and sends the stop message outside it. Calling this twice,
     * or for an event that never had FX, does nothing. A null level, which onServerTick passes for
     * a dimension that no longer resolves, still drops the handle but sends no stop.
     */
    private static void endEventFx(ServerLevel level, ActiveEvent event) {
        FxHandle handle;
        synchronized (ACTIVE_EVENTS) {
            handle = EVENT_FX.remove(event);
        }
        if (handle != null && level != null) {
            TntCinematicFxDispatcher.dispatchEventStop(level, handle.center(), handle.id());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each event advances once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        // The whole sweep runs under the lock. Each event is ticked with its own dimension's
        // level, in list order.
        synchronized (ACTIVE_EVENTS) {
            Iterator<ActiveEvent> iterator = ACTIVE_EVENTS.iterator();
            while (iterator.hasNext()) {
                ActiveEvent activeEvent = iterator.next();
                // When the dimension resolves to no level, the event ends at once without a final
                // tick, and its handle is dropped with no stop message.
                ServerLevel level = server.m_129880_(activeEvent.dimension());
                if (level != null && !activeEvent.tick(level)) {
                    continue;
                }
                // The FX is stopped before the event leaves the list, so a finished event's handle
                // is never left behind in EVENT_FX.
                endEventFx(level, activeEvent);
                iterator.remove();
            }
        }
        // Runs after the event sweep and outside the lock. Every loaded level gets its cleanup
        // journal restore tick, whether or not any event ran there.
        for (ServerLevel level : server.m_129785_()) {
            TntCleanupJournal.get(level).tickRestore(level);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Tsunami water is recorded only in the event's own lists, so it is removed synchronously
        // before the list is cleared. Other events are dropped mid-run, and no stop FX is sent,
        // because the handles are simply cleared.
        synchronized (ACTIVE_EVENTS) {
            for (ActiveEvent active : ACTIVE_EVENTS) {
                if (active instanceof TsunamiWaveEvent tsunami) {
                    ServerLevel level = event.getServer().m_129880_(active.dimension());
                    if (level != null) {
                        tsunami.clearAllWaterInstant(level);
                    }
                }
            }
            ACTIVE_EVENTS.clear();
            EVENT_FX.clear();
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Client-side levels are ignored; only server levels hold events.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Drops every event of the unloading dimension. Tsunami water is cleared first using the
        // still-available level. FX handles are removed directly, so no stop message is sent.
        synchronized (ACTIVE_EVENTS) {
            Iterator<ActiveEvent> iterator = ACTIVE_EVENTS.iterator();
            while (iterator.hasNext()) {
                ActiveEvent activeEvent = iterator.next();
                if (!activeEvent.dimension().equals(serverLevel.m_46472_())) {
                    continue;
                }
                if (activeEvent instanceof TsunamiWaveEvent tsunami) {
                    tsunami.clearAllWaterInstant(serverLevel);
                }
                EVENT_FX.remove(activeEvent);
                iterator.remove();
            }
        }
    }

    /**
     * Spreads count directions over a sphere in a spiral. y steps evenly from 1 - 1/count down to
     * -(1 - 1/count), the ring radius is sqrt(1 - y²), and the angle advances by π(3 - √5) per
     * index plus a small random twist. Example: count 8 and index 0 give y = 0.875 and a ring
     * radius of about 0.48. The y value is then squashed by 0.85 and shifted by a random amount in
     * [-0.12, 0.23) before normalizing, so rays lean slightly upward on average.
     */
    private static Vec3 randomShardDirection(ServerLevel level, int index, int count) {
        double golden = Math.PI * (3.0D - Math.sqrt(5.0D));
        double y = 1.0D - (2.0D * index + 1.0D) / count;
        double radius = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
        double angle = golden * index + level.f_46441_.m_188500_() * 0.18D;
        return new Vec3(
                Math.cos(angle) * radius,
                y * 0.85D + level.f_46441_.m_188500_() * 0.35D - 0.12D,
                Math.sin(angle) * radius
        ).m_82541_();
    }

    /**
     * Samples every second block along the ray, from step 2 to range. Each sample emits dust, and
     * every sixth block adds an extra particle. Entities in a 0.65-inflated box around the
     * sample's block take falling-off damage and a 0.35 push along the ray, unless the shared hit
     * list already holds their id or shouldAffectEntity rejects them.
     */
    private static void traceCrystalShard(ServerLevel level, Vec3 center, BlockPos origin, Vec3 direction,
                                          int range, double damage, int density,
                                          List<Integer> damaged) {
        for (int step = 2; step <= range; step += 2) {
            Vec3 pos = center.m_82549_(direction.m_82490_(step));
            level.m_8767_(CRYSTAL_DUST, pos.f_82479_, pos.f_82480_ + 0.35D, pos.f_82481_,
                    density, 0.06D, 0.06D, 0.06D, 0.02D);
            if (step % 6 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.35D, pos.f_82481_,
                        2, 0.04D, 0.04D, 0.04D, 0.02D);
            }
            AABB hitBox = new AABB(BlockPos.m_274446_(pos)).m_82400_(0.65D);
            for (Entity entity : level.m_6249_(null, hitBox, Entity::m_6084_)) {
                if (damaged.contains(entity.m_19879_()) || !TntEntityEffects.shouldAffectEntity(entity, TntType.CRYSTAL)) {
                    continue;
                }
                // falloff runs from 1 at the center down to 0.28, because the min caps the drop at
                // 72%. Example: range 24 and step 12 give 0.5, so damage 10 becomes 5. At step 24
                // the falloff is 0.28, giving 2.8, which the max raises to 3.
                double falloff = 1.0D - Math.min((double) step / range, 0.72D);
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), (float) Math.max(3.0D, damage * falloff), TntType.CRYSTAL);
                TntEntityEffects.applyKnockback(entity, direction.m_82490_(0.35D), TntType.CRYSTAL);
                damaged.add(entity.m_19879_());
            }
        }
    }

    /**
     * Builds a moving wall of water one block at a time. Each integer distance along the wave
     * direction is one WaveSlice covering 2 * halfWidth + 1 lanes, filled column by column under a
     * per-tick budget. Only the newest 86 slices stay active; older ones are retired and their
     * water removed gradually. The two rows just above each lane's ground go into floodWater
     * instead, and stay until the final cleanup, after which touched chunks are resent in batches.
     */
    private static final class TsunamiWaveEvent implements ActiveEvent {
        /**
         * Most placement attempts per tick while building, counted per position whether or not
         * water is actually placed.
         */
        private static final int BUILD_BLOCK_BUDGET = 16_000;
        /**
         * Most tracked positions removed per tick from retiring slices while the wave is still
         * advancing.
         */
        private static final int ACTIVE_RETIRE_BUDGET = 9_000;
        /**
         * Removal budget per tick once the wave has ended. Retiring slices use it first; flood
         * rows get whatever is left.
         */
        private static final int FINAL_CLEANUP_BUDGET = 24_000;
        /**
         * Number of completed slices kept as the wave body; each newly completed slice beyond this
         * pushes the oldest one into retiring.
         */
        private static final int BODY_DEPTH_BLOCKS = 86;
        /**
         * Distance between crests. waveHeightAt measures phase from distance 10, so crests sit at
         * 10, 34, 58 and so on.
         */
        private static final int WAVE_PERIOD_BLOCKS = 24;
        /**
         * Distances within 2 of a crest get the full CREST_HEIGHT, so each crest is 5 slices
         * thick.
         */
        private static final int CREST_HALF_THICKNESS = 2;
        private static final int CREST_HEIGHT = 76;
        private static final int TROUGH_HEIGHT = 24;
        /**
         * Each lane rises at least this far above its own ground, even where the ground reaches
         * above the common water top.
         */
        private static final int MIN_GROUND_CONTACT_HEIGHT = 20;
        /**
         * Rows ground + 1 and ground + 2 of each lane are tracked as flood water, which outlasts
         * its slice.
         */
        private static final int FLOOD_DEPTH = 2;
        /**
         * Cap on non-air blocks replaced by water over the whole event.
         */
        private static final int MAX_SCOUR_BLOCKS = 18_000;
        /**
         * Chunk resend limit per tick in the final phase.
         */
        private static final int FINAL_CHUNK_SYNCS_PER_TICK = 48;

        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        /**
         * One of the four axis directions, chosen by the constructor.
         */
        private final Vec3 direction;
        /**
         * Horizontal perpendicular to direction; lanes are offset along it.
         */
        private final Vec3 side;
        private final boolean canDamageTerrain;
        /**
         * Completed slices in order of distance, with the front slice last.
         */
        private final ArrayDeque<WaveSlice> activeSlices = new ArrayDeque<>();
        /**
         * Slices whose water is being removed, oldest first. processRetiring only ever works on
         * the head.
         */
        private final ArrayDeque<WaveSlice> retiringSlices = new ArrayDeque<>();
        /**
         * Flood-row positions packed as longs, preallocated for 300,000 entries. cleanupFlood
         * walks it from floodCleanupIndex onward.
         */
        private final LongBag floodWater = new LongBag(300_000);
        /**
         * Chunks touched by silent removal, without duplicates and in first-touched order. Keys
         * come from chunkKey.
         */
        private final LinkedHashSet<Long> finalTouchedChunks = new LinkedHashSet<>();
        /**
         * Filled once from finalTouchedChunks and drained by flushFinalChunkSync.
         */
        private final ArrayDeque<Long> finalChunkSync = new ArrayDeque<>();
        private int age;
        /**
         * Distance of the next slice to build. Building starts at 10 blocks from origin.
         */
        private int nextSliceDistance = 10;
        /**
         * Distance of the last completed slice, never below 10. pushEntities centers its box on
         * it.
         */
        private double currentFront = 10.0D;
        /**
         * Slice being filled across ticks; null between slices.
         */
        private WaveSlice buildingSlice;
        /**
         * Distance of buildingSlice, fixed while that slice is filled.
         */
        private double buildingDistance;
        /**
         * Index of the lane within the slice. symmetricLane maps it to a signed offset.
         */
        private int laneCursor;
        /**
         * Ground, next Y and top Y of the lane in progress. prepareLane sets them, and they are
         * only meaningful while lanePrepared is true.
         */
        private int laneGround;
        private int laneY;
        private int laneTop;
        /**
         * Sentinel until the first tick fixes the common water level.
         */
        private int referenceWaterY = Integer.MIN_VALUE;
        private boolean lanePrepared;
        /**
         * Counts non-air blocks replaced, checked against MAX_SCOUR_BLOCKS.
         */
        private int scouredBlocks;
        /**
         * Next floodWater index to remove.
         */
        private int floodCleanupIndex;
        /**
         * Latch so the switch from building to cleanup runs only once.
         */
        private boolean cleanupStarted;
        /**
         * Latch so finalTouchedChunks is copied into the resend queue only once.
         */
        private boolean finalSyncQueued;

        /**
         * Flattens the requested direction to the horizontal plane, falls back to +X when it is
         * null or nearly zero, and snaps it to the dominant axis. Example: (0.3, 0.5, -0.8)
         * becomes (0, 0, -1), and side becomes (1, 0, 0). When |x| and |z| are equal, the x axis
         * wins.
         */
        private TsunamiWaveEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin,
                                 Vec3 requestedDirection, boolean canDamageTerrain) {
            this.dimension = dimension;
            this.center = center;
            this.origin = origin.m_7949_();
            Vec3 horizontal = requestedDirection == null
                    ? new Vec3(1.0D, 0.0D, 0.0D)
                    : new Vec3(requestedDirection.f_82479_, 0.0D, requestedDirection.f_82481_);
            if (horizontal.m_82556_() < 0.000001D) {
                horizontal = new Vec3(1.0D, 0.0D, 0.0D);
            }
            if (Math.abs(horizontal.f_82479_) >= Math.abs(horizontal.f_82481_)) {
                direction = new Vec3(horizontal.f_82479_ >= 0.0D ? 1.0D : -1.0D, 0.0D, 0.0D);
            } else {
                direction = new Vec3(0.0D, 0.0D, horizontal.f_82481_ >= 0.0D ? 1.0D : -1.0D);
            }
            // side = (-dz, 0, dx), which is direction turned a quarter turn in the horizontal
            // plane, so lanes cross the wave direction at right angles.
            side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
            this.canDamageTerrain = canDamageTerrain;
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        @Override
        public boolean tick(ServerLevel level) {
            age++;
            int duration = Math.max(600, TntReforgedConfig.TSUNAMI_WAVE_DURATION_TICKS.get());
            if (age <= duration) {
                // The common water level is fixed on the first tick. It is the heightmap value at
                // origin, but never below origin.y + 1, and every later lane measures its top from
                // this one level.
                if (referenceWaterY == Integer.MIN_VALUE) {
                    referenceWaterY = Math.max(origin.m_123342_() + 1,
                            level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                    origin.m_123341_(), origin.m_123343_()));
                }
                // Retiring runs before building each tick, with its own 9,000 budget separate from
                // the 16,000 build budget. Removal here is not silent, so each position is
                // reported to the chunk source as it goes.
                processRetiring(level, ACTIVE_RETIRE_BUDGET, false);
                // Example: duration 600 at age 300 gives 10 + floor(330 * 300 / 600) = 175, so the
                // build loop may complete slices up to distance 175 this tick if the budget
                // allows.
                int targetFront = 10 + (int) Math.floor(330.0D * age / duration);
                buildWaterMass(level, targetFront);
                // nextSliceDistance - 1 is the last completed slice.
                currentFront = Math.max(10.0D, nextSliceDistance - 1.0D);
                if ((age & 1) == 0) {
                    pushEntities(level);
                }
                return false;
            }

            // Runs once. The half-built slice and every active slice move to the retiring queue,
            // keeping their order.
            if (!cleanupStarted) {
                cleanupStarted = true;
                if (buildingSlice != null) {
                    retiringSlices.addLast(buildingSlice);
                    buildingSlice = null;
                }
                while (!activeSlices.isEmpty()) {
                    retiringSlices.addLast(activeSlices.removeFirst());
                }
            }
            // Example: if retiring slices use 20,000 of the 24,000 budget this tick, flood cleanup
            // gets the remaining 4,000.
            int remaining = FINAL_CLEANUP_BUDGET;
            remaining -= processRetiring(level, remaining, true);
            if (remaining > 0) {
                cleanupFlood(level, remaining, true);
            }
            // Resending starts only after both removal queues are empty. It is queued once and
            // then drained 48 chunks per tick until the queue is empty, which ends the event.
            if (retiringSlices.isEmpty() && floodCleanupIndex >= floodWater.size()) {
                queueFinalChunkSync();
                flushFinalChunkSync(level, FINAL_CHUNK_SYNCS_PER_TICK);
                return finalChunkSync.isEmpty();
            }
            return false;
        }

        /**
         * Configured radius, rounded and clamped to 180..200. For example, radius 150 gives 180
         * and radius 250 gives 200, so a slice spans 361 to 401 lanes.
         */
        private int halfWidth() {
            return Math.max(180, Math.min(200, (int) Math.round(TntReforgedConfig.TSUNAMI_WAVE_RADIUS.get())));
        }

        /**
         * A resumable fill loop. It keeps buildingSlice, laneCursor and laneY between ticks, so a
         * slice or lane cut off by the budget continues next tick exactly where it stopped. It
         * keeps going while budget remains and either a slice is in progress or the next distance
         * is within targetFront.
         */
        private void buildWaterMass(ServerLevel level, int targetFront) {
            int budget = BUILD_BLOCK_BUDGET;
            int halfWidth = halfWidth();
            while (budget > 0 && (buildingSlice != null || nextSliceDistance <= targetFront)) {
                if (buildingSlice == null) {
                    buildingDistance = nextSliceDistance;
                    int expectedHeight = waveHeightAt(nextSliceDistance);
                    // Capacity guess of lanes times the expected height, at least 8,192. Example:
                    // halfWidth 180 at a crest gives 361 * 76 = 27,436. Lanes can use more than
                    // this because of ground contact; LongBag grows when that happens.
                    buildingSlice = new WaveSlice(Math.max(8192, (halfWidth * 2 + 1) * expectedHeight));
                    laneCursor = 0;
                    lanePrepared = false;
                }

                if (!lanePrepared) {
                    // All lanes are done. The slice becomes active, the next distance is chosen,
                    // and any slices beyond 86 move to retiring from the oldest end.
                    if (laneCursor > halfWidth * 2) {
                        activeSlices.addLast(buildingSlice);
                        buildingSlice = null;
                        nextSliceDistance++;
                        while (activeSlices.size() > BODY_DEPTH_BLOCKS) {
                            retiringSlices.addLast(activeSlices.removeFirst());
                        }
                        continue;
                    }
                    prepareLane(level, halfWidth);
                    // A lane that prepareLane rejects, because it is unloaded or has no room, is
                    // skipped for this slice without spending any budget.
                    if (!lanePrepared) {
                        laneCursor++;
                        continue;
                    }
                }

                // Each placement attempt costs one unit of budget, whether or not water ends up
                // placed.
                while (budget > 0 && laneY <= laneTop) {
                    int lane = symmetricLane(laneCursor);
                    int x = origin.m_123341_() + (int) Math.round(direction.f_82479_ * buildingDistance + side.f_82479_ * lane);
                    int z = origin.m_123343_() + (int) Math.round(direction.f_82481_ * buildingDistance + side.f_82481_ * lane);
                    BlockPos pos = new BlockPos(x, laneY, z);
                    // The lowest FLOOD_DEPTH rows above the lane's ground go to floodWater;
                    // everything above goes to the slice and is removed when the slice retires.
                    boolean persistentFlood = laneY <= laneGround + FLOOD_DEPTH;
                    placeTrackedWater(level, pos, buildingSlice, persistentFlood);
                    laneY++;
                    budget--;
                }
                // A finished column moves the cursor on, while a column cut off by the budget
                // leaves laneY where it stopped.
                if (laneY > laneTop) {
                    lanePrepared = false;
                    laneCursor++;
                }
            }
        }

        /**
         * Works out the lane's column: the symmetricLane offset along side and the slice distance
         * along direction, both rounded. The top is the higher of the common water top and 20
         * above local ground, each kept below the build limit. Example: reference level 64, crest
         * height 76 and ground 70 give a common top of 139 and a contact top of 90, so the lane
         * runs from 71 to 139.
         */
        private void prepareLane(ServerLevel level, int halfWidth) {
            int lane = symmetricLane(laneCursor);
            int x = origin.m_123341_() + (int) Math.round(direction.f_82479_ * buildingDistance + side.f_82479_ * lane);
            int z = origin.m_123343_() + (int) Math.round(direction.f_82481_ * buildingDistance + side.f_82481_ * lane);
            BlockPos probe = new BlockPos(x, origin.m_123342_(), z);
            // Unloaded columns are rejected before the heightmap is read, which leaves
            // lanePrepared false.
            if (!level.m_46749_(probe)) {
                return;
            }

            // The heightmap value minus one is the column's top blocking block; water starts one
            // above it.
            int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            int height = waveHeightAt((int) Math.round(buildingDistance));
            int commonTop = Math.min(level.m_151558_() - 1, referenceWaterY + height - 1);
            int groundContactTop = Math.min(level.m_151558_() - 1, ground + MIN_GROUND_CONTACT_HEIGHT);
            laneGround = ground;
            laneY = ground + 1;
            laneTop = Math.max(commonTop, groundContactTop);
            lanePrepared = laneY <= laneTop;
        }

        /**
         * A periodic profile with smoothstep slopes. phase is the distance past the crest at 10,
         * modulo 24, and distanceToCrest is the shorter way to either crest. Examples: distance 10
         * gives 76; distance 17 is 5 past the crest band, so t = 0.5, smooth = 0.5 and the height
         * is 50; distance 22 is 12 from a crest, so t = 1 and the height is the trough value of
         * 24.
         */
        private int waveHeightAt(int distance) {
            int phase = Math.floorMod(distance - 10, WAVE_PERIOD_BLOCKS);
            int distanceToCrest = Math.min(phase, WAVE_PERIOD_BLOCKS - phase);
            if (distanceToCrest <= CREST_HALF_THICKNESS) {
                return CREST_HEIGHT;
            }
            int slopeDistance = distanceToCrest - CREST_HALF_THICKNESS;
            int slopeLength = 10;
            double t = Math.min(1.0D, (double) slopeDistance / Math.max(1, slopeLength));
            double smooth = t * t * (3.0D - 2.0D * t);
            return (int) Math.round(CREST_HEIGHT + (TROUGH_HEIGHT - CREST_HEIGHT) * smooth);
        }

        /**
         * Maps 0, 1, 2, 3, 4, ... to 0, 1, -1, 2, -2, ..., so lanes fill outward from the center
         * line alternately on each side. Step 2 * halfWidth ends at -halfWidth.
         */
        private int symmetricLane(int step) {
            if (step == 0) {
                return 0;
            }
            int offset = (step + 1) / 2;
            return (step & 1) == 1 ? offset : -offset;
        }

        /**
         * Writes water straight into the chunk returned by m_7131_, and does nothing when that is
         * null. Positions that already have the water tag are left alone and not tracked, so the
         * event never removes water it did not place. Non-air blocks are replaced only when
         * canWashAway allows it, and they count toward the scour cap even if the write that
         * follows fails.
         */
        private void placeTrackedWater(ServerLevel level, BlockPos pos, WaveSlice slice, boolean persistentFlood) {
            LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            if (chunk == null) {
                return;
            }
            BlockState state = chunk.m_8055_(pos);
            if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                return;
            }
            if (!state.m_60795_()) {
                if (!canWashAway(level, pos, state)) {
                    return;
                }
                scouredBlocks++;
            }
            BlockState replaced = chunk.m_6978_(pos, Blocks.f_49990_.m_49966_(), false);
            // A null result, or water already present in the replaced state, means nothing new was
            // placed, so nothing is tracked.
            if (replaced == null || replaced.m_60819_().m_205070_(FluidTags.f_13131_)) {
                return;
            }
            chunk.m_8092_(true);
            level.m_7726_().m_8450_(pos);
            // The choice of list sets the water's lifetime: flood water lasts until the final
            // cleanup, while slice water goes when its slice retires.
            if (persistentFlood) {
                floodWater.add(pos.m_121878_());
            } else {
                slice.water.add(pos.m_121878_());
            }
        }

        /**
         * Washing is refused when terrain damage is off, after 18,000 scoured blocks, for states
         * failing the m_155947_ or fluid checks, or when ExplosionSafetyLimiter forbids the break.
         */
        private boolean canWashAway(ServerLevel level, BlockPos pos, BlockState state) {
            if (!canDamageTerrain || scouredBlocks >= MAX_SCOUR_BLOCKS || state.m_155947_()
                    || !state.m_60819_().m_76178_() || !ExplosionSafetyLimiter.canBreak(level, pos, state)) {
                return false;
            }
            // Only blocks with a destroy speed between 0 and 3 are washed away.
            float speed = state.m_60800_(level, pos);
            // A negative speed value is also refused.
            return speed >= 0.0F && speed <= 3.0F;
        }

        /**
         * Removes water from the head slice until that slice is finished, then moves to the next.
         * When the budget runs out mid-slice, cleanupIndex keeps the position so the slice resumes
         * on the next call. Returns the number of positions processed, including positions whose
         * water was already gone.
         */
        private int processRetiring(ServerLevel level, int budget, boolean silent) {
            int processed = 0;
            while (processed < budget && !retiringSlices.isEmpty()) {
                WaveSlice slice = retiringSlices.peekFirst();
                while (processed < budget && slice.cleanupIndex < slice.water.size()) {
                    BlockPos pos = BlockPos.m_122022_(slice.water.get(slice.cleanupIndex++));
                    removeTrackedWater(level, pos, silent);
                    processed++;
                }
                if (slice.cleanupIndex >= slice.water.size()) {
                    retiringSlices.removeFirst();
                    continue;
                }
                break;
            }
            return processed;
        }

        /**
         * Same budgeted walk over floodWater. The index persists between calls, so flood cleanup
         * can span many ticks.
         */
        private int cleanupFlood(ServerLevel level, int budget, boolean silent) {
            int processed = 0;
            while (processed < budget && floodCleanupIndex < floodWater.size()) {
                BlockPos pos = BlockPos.m_122022_(floodWater.get(floodCleanupIndex++));
                removeTrackedWater(level, pos, silent);
                processed++;
            }
            return processed;
        }

        /**
         * Clears a position only if it still has the water tag, so blocks changed since placement
         * are left alone. Silent removal records the chunk for a later full resend instead of
         * reporting each position to the chunk source.
         */
        private void removeTrackedWater(ServerLevel level, BlockPos pos, boolean silent) {
            LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            if (chunk == null) {
                return;
            }
            BlockState state = chunk.m_8055_(pos);
            if (!state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                return;
            }
            chunk.m_6978_(pos, Blocks.f_50016_.m_49966_(), false);
            chunk.m_8092_(true);
            if (silent) {
                finalTouchedChunks.add(chunkKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
            } else {
                level.m_7726_().m_8450_(pos);
            }
        }

        /**
         * Searches a box around the front's center, then keeps entities within 58 blocks along the
         * wave direction and within halfWidth sideways. edge is 1 on the center line and 0 at the
         * side limit. Example: lateral 90 with halfWidth 180 gives edge 0.5, a forward push of
         * 1.55 + 1.275 = 2.825 with 0.61 upward, and 12 damage on ages divisible by 10.
         */
        private void pushEntities(ServerLevel level) {
            int halfWidth = halfWidth();
            Vec3 frontCenter = center.m_82549_(direction.m_82490_(currentFront));
            AABB area = new AABB(BlockPos.m_274446_(frontCenter))
                    .m_82377_(halfWidth, 110.0D, 58.0D);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.TSUNAMI)) {
                    continue;
                }
                Vec3 relative = entity.m_20182_().m_82546_(frontCenter);
                double along = relative.f_82479_ * direction.f_82479_ + relative.f_82481_ * direction.f_82481_;
                double lateral = Math.abs(relative.f_82479_ * side.f_82479_ + relative.f_82481_ * side.f_82481_);
                if (Math.abs(along) > 58.0D || lateral > halfWidth) {
                    continue;
                }
                double edge = 1.0D - Math.min(1.0D, lateral / halfWidth);
                Vec3 shove = direction.m_82490_(1.55D + 2.55D * edge)
                        .m_82520_(0.0D, 0.30D + 0.62D * edge, 0.0D);
                TntEntityEffects.applyMotion(entity, shove, TntType.TSUNAMI);
                // Ages divisible by 10 are even, so every damage tick is also a push tick.
                if (age % 10 == 0) {
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269063_(),
                            (float) (6.0D + 12.0D * edge), TntType.TSUNAMI);
                }
            }
        }

        /**
         * Copies the touched-chunk set into the queue once; later calls do nothing.
         */
        private void queueFinalChunkSync() {
            if (finalSyncQueued) {
                return;
            }
            finalSyncQueued = true;
            finalChunkSync.addAll(finalTouchedChunks);
            finalTouchedChunks.clear();
        }

        /**
         * Sends up to maxChunks chunks per call. For each loaded chunk it takes a Y from the
         * WORLD_SURFACE heightmap at the chunk's middle, kept inside the build range, and passes
         * that position to the light engine's m_7174_. It then builds a chunk-with-light packet
         * and sends it to each player the chunk map returns for the chunk. Chunks that are no
         * longer loaded are dropped and do not count toward the limit.
         */
        private void flushFinalChunkSync(ServerLevel level, int maxChunks) {
            int sent = 0;
            while (sent < maxChunks && !finalChunkSync.isEmpty()) {
                long key = finalChunkSync.removeFirst();
                // Unpacks chunkKey. The arithmetic shift restores a negative X, and the int cast
                // keeps the low 32 bits as Z.
                int chunkX = (int) (key >> 32);
                int chunkZ = (int) key;
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }
                int centerX = (chunkX << 4) + 8;
                int centerZ = (chunkZ << 4) + 8;
                int lightY = Math.max(level.m_141937_() + 1, Math.min(level.m_151558_() - 1,
                        level.m_6924_(Heightmap.Types.WORLD_SURFACE, centerX, centerZ)));
                level.m_7726_().m_7827_().m_7174_(new BlockPos(centerX, lightY, centerZ));
                ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(
                        chunk, level.m_7726_().m_7827_(), null, null
                );
                for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(chunk.m_7697_(), false)) {
                    player.f_8906_.m_9829_((Packet<?>) packet);
                }
                sent++;
            }
        }

        /**
         * Packs X into the high 32 bits and Z, masked to avoid sign extension, into the low 32.
         * Example: X = -1 and Z = -2 give 0xFFFFFFFFFFFFFFFE; shifting right by 32 returns -1, and
         * the int cast returns -2.
         */
        private static long chunkKey(int chunkX, int chunkZ) {
            return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
        }

        /**
         * Removes every tracked water block in one call with unlimited budgets. onServerStopped
         * and onLevelUnload use it. Removal is silent, so touched chunks are only recorded in
         * finalTouchedChunks here.
         */
        private void clearAllWaterInstant(ServerLevel level) {
            if (buildingSlice != null) {
                retiringSlices.addLast(buildingSlice);
                buildingSlice = null;
            }
            while (!activeSlices.isEmpty()) {
                retiringSlices.addLast(activeSlices.removeFirst());
            }
            while (!retiringSlices.isEmpty()) {
                processRetiring(level, Integer.MAX_VALUE, true);
            }
            while (floodCleanupIndex < floodWater.size()) {
                cleanupFlood(level, Integer.MAX_VALUE, true);
            }
        }

        /**
         * One distance step of the wave: the positions of non-flood water it placed, and a cursor
         * that lets removal resume.
         */
        private static final class WaveSlice {
            private final LongBag water;
            private int cleanupIndex;

            private WaveSlice(int expected) {
                this.water = new LongBag(expected);
            }
        }

        /**
         * Append-only growable array of packed positions, which avoids boxed Long objects. It
         * starts with at least 16 slots and doubles when full.
         */
        private static final class LongBag {
            private long[] values;
            private int size;

            private LongBag(int expected) {
                values = new long[Math.max(16, expected)];
            }

            private void add(long value) {
                if (size == values.length) {
                    values = Arrays.copyOf(values, values.length * 2);
                }
                values[size++] = value;
            }

            /**
             * Indexes the backing array directly; callers stay below size().
             */
            private long get(int index) {
                return values[index];
            }

            private int size() {
                return size;
            }
        }
    }

    /**
     * A tornado whose core drifts away from center along a seeded path. Every tick it swirls
     * entities and steers debris. When pickup is enabled and terrain damage is allowed, it
     * alternately lifts and strips blocks. It ends with a capped blast. Lifted blocks can become
     * orbiting debris that is flung outward near the end.
     */
    private static final class TornadoEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        /**
         * Shared by ripBlocks and scourGround, both checked against the same cap.
         */
        private int disruptedBlocks;
        /**
         * Assigned by startTornado before the event is queued, so core() already has it on the
         * first tick.
         */
        int fxSeed;
        /**
         * Falling blocks spawned so far, limited by maxFalling.
         */
        private int fallingBlocksSpawned;
        /**
         * Falling blocks steered by orbitDebris. An entry leaves the list when its entity is gone
         * or has been flung.
         */
        private final List<FallingBlockEntity> orbitingDebris = new ArrayList<>();

        private TornadoEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
            this.dimension = dimension;
            this.center = center;
            this.origin = origin.m_7949_();
            this.canDamageTerrain = canDamageTerrain;
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        /**
         * Center plus the drift offset for the current age. tick computes it once and passes it to
         * every helper, so all of them agree on where the core is.
         */
        private Vec3 core() {
            return center.m_82549_(TornadoDriftPath.offset(
                    fxSeed,
                    age,
                    TntReforgedConfig.TORNADO_DRIFT_SPEED.get().floatValue(),
                    TntReforgedConfig.TORNADO_DRIFT_RADIUS.get().floatValue()
            ));
        }

        @Override
        public boolean tick(ServerLevel level) {
            age++;
            int duration = TntReforgedConfig.TORNADO_DURATION_TICKS.get();
            double radius = TntReforgedConfig.TORNADO_RADIUS.get();
            Vec3 core = core();
            swirlEntities(level, core, radius, duration);
            orbitDebris(core, duration);
            // Alternate between lifting loose blocks and stripping the ground surface
            if (TntReforgedConfig.TORNADO_BLOCK_PICKUP_ENABLED.get() && canDamageTerrain) {
                if (age % 2 == 0) {
                    ripBlocks(level, core);
                } else {
                    scourGround(level, core);
                }
            }

            if (age % 3 == 0) {
                tornadoParticles(level, core, radius, duration);
            }
            if (age >= duration) {
                finalBlast(level, core);
                return true;
            }
            return false;
        }

        /**
         * The force is an inward pull plus a tangential spin plus an upward lift. Pull and lift
         * scale with falloff, which is 1 at the core and 0 at the radius, and spin keeps a base
         * part even at the edge. All three scale with intensify, which grows from 1 to 2.1 over
         * the duration; halfway through it is 1.55. Horizontal distance is floored at 0.15.
         */
        private void swirlEntities(ServerLevel level, Vec3 core, double radius, int duration) {
            double pull = TntReforgedConfig.TORNADO_PULL_STRENGTH.get();
            double spin = TntReforgedConfig.TORNADO_SPIN_STRENGTH.get();
            double lift = TntReforgedConfig.TORNADO_LIFT_STRENGTH.get();
            double intensify = 1.0 + 1.1 * Math.min(1.0, (double) age / (double) duration);
            AABB area = new AABB(BlockPos.m_274446_(core)).m_82377_(radius, radius * 0.9, radius);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.TORNADO)) {
                    continue;
                }

                Vec3 delta = entity.m_20182_().m_82546_(core);
                double horizontalDistance = Math.max(delta.m_165924_(), 0.15);
                double falloff = 1.0 - Math.min(horizontalDistance / radius, 1.0);
                Vec3 inward = new Vec3(-delta.f_82479_, 0.0, -delta.f_82481_)
                        .m_82541_()
                        .m_82490_(pull * falloff * 0.3 * intensify);
                Vec3 tangent = new Vec3(-delta.f_82481_, 0.0, delta.f_82479_)
                        .m_82541_()
                        .m_82490_(spin * (0.15 + falloff * 0.26) * intensify);

                // Even at the edge, with falloff 0, every affected entity gets a 0.11 upward part.
                double yBoost = 0.11 + lift * falloff * 0.17 * intensify;
                TntEntityEffects.applyMotion(entity, inward.m_82549_(tangent).m_82520_(0.0, yBoost, 0.0), TntType.TORNADO);

                if (entity instanceof LivingEntity livingEntity && age % 20 == 0) {
                    livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 80, 0));
                }
                // Damage applies only within 45% of the radius, every 10 ticks, growing from 4 at
                // the start to 8.4 at the end.
                if (age % 10 == 0 && horizontalDistance < radius * 0.45) {
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), (float) (4.0 * intensify), TntType.TORNADO);
                }
            }
        }

        /**
         * Config values are raised to floors: the cap to at least 18,000 but never above
         * MAX_BLOCKS_PER_EXPLOSION, at least 72 blocks per tick, 360 falling blocks and a pickup
         * radius of 34. A configured value of 0 or less sets that limit to 0 instead: a zero cap
         * or per-tick limit returns at once, and zero falling blocks means blocks are removed
         * without entities.
         */
        private void ripBlocks(ServerLevel level, Vec3 core) {
            int configuredCap = TntReforgedConfig.TORNADO_BLOCK_DISRUPTION_CAP.get();
            int configuredPerTick = TntReforgedConfig.TORNADO_MAX_BLOCKS_PER_TICK.get();
            int configuredFalling = TntReforgedConfig.TORNADO_MAX_FALLING_BLOCKS.get();
            int cap = configuredCap <= 0 ? 0 : Math.min(TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get(), Math.max(configuredCap, 18000));
            int perTick = configuredPerTick <= 0 ? 0 : Math.max(configuredPerTick, 72);
            int maxFalling = configuredFalling <= 0 ? 0 : Math.max(configuredFalling, 360);
            int pickupRadius = Math.max(TntReforgedConfig.TORNADO_BLOCK_PICKUP_RADIUS.get(), 34);
            if (perTick <= 0 || disruptedBlocks >= cap) {
                return;
            }

            BlockPos corePos = BlockPos.m_274446_(core);
            int spawnAllowance = 12;
            // Each attempt samples a random column in the pickup disc. Up to 14 tries per allowed
            // block absorb misses from the disc test, unloaded columns, out-of-range heights and
            // blocks that cannot be lifted.
            int attempts = perTick * 14;
            for (int attempt = 0; attempt < attempts && perTick > 0 && disruptedBlocks < cap; attempt++) {
                int x = corePos.m_123341_() + level.f_46441_.m_188503_(pickupRadius * 2 + 1) - pickupRadius;
                int z = corePos.m_123343_() + level.f_46441_.m_188503_(pickupRadius * 2 + 1) - pickupRadius;
                double dx = (x + 0.5) - core.f_82479_;
                double dz = (z + 0.5) - core.f_82481_;
                if (dx * dx + dz * dz > (double) pickupRadius * (double) pickupRadius) {
                    continue;
                }

                BlockPos loadedProbe = new BlockPos(x, corePos.m_123342_(), z);
                if (!level.m_46749_(loadedProbe)) {
                    continue;
                }

                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                // Columns whose top is more than 36 above or 20 below the core are skipped,
                // keeping the work near the tornado's level.
                if (top > corePos.m_123342_() + 36 || top < corePos.m_123342_() - 20) {
                    continue;
                }

                final int y;
                // Three picks in four take a block at most 10 below the column top, fewer near the
                // bottom of the world; for example, top 70 picks from 60 to 70. The rest pick
                // evenly between 5 below and 22 above the core, clipped to the top, and skip the
                // column when that range is empty.
                if (level.f_46441_.m_188503_(4) != 0) {
                    y = top - level.f_46441_.m_188503_(1 + Math.min(10, Math.max(0, top - level.m_141937_())));
                } else {
                    int minY = Math.max(level.m_141937_() + 1, corePos.m_123342_() - 5);
                    int maxY = Math.min(top, corePos.m_123342_() + 22);
                    if (maxY < minY) {
                        continue;
                    }
                    y = minY + level.f_46441_.m_188503_(maxY - minY + 1);
                }

                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level.m_8055_(pos);
                if (!canTornadoLift(level, pos, state)) {
                    continue;
                }

                // At most 12 falling blocks per call and maxFalling overall. Beyond that, the
                // block is removed without an entity, but it still counts toward the cap and the
                // per-tick limit.
                if (spawnAllowance > 0 && fallingBlocksSpawned < maxFalling) {
                    FallingBlockEntity fallingBlock = FallingBlockEntity.m_201971_(level, pos, state);
                    fallingBlock.f_31943_ = false;
                    Vec3 delta = Vec3.m_82512_(pos).m_82546_(core);
                    Vec3 horizontal = new Vec3(delta.f_82479_, 0.0, delta.f_82481_);
                    if (horizontal.m_82556_() < 1.0E-5) {
                        horizontal = new Vec3(1.0, 0.0, 0.0);
                    }
                    Vec3 radial = horizontal.m_82541_();
                    Vec3 tangent = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_);
                    // Launch velocity is 1.0 to 1.9 tangential, 0.28 to 0.50 inward and 1.15 to
                    // 2.10 upward, so debris starts out circling the core.
                    fallingBlock.m_20256_(tangent.m_82490_(1.0 + level.f_46441_.m_188500_() * 0.9)
                            .m_82549_(radial.m_82490_(-0.28 - level.f_46441_.m_188500_() * 0.22))
                            .m_82520_(0.0, 1.15 + level.f_46441_.m_188500_() * 0.95, 0.0));
                    // Only tracked blocks are steered later; when orbiting is disabled the block
                    // just flies on its launch velocity.
                    if (TntReforgedConfig.TORNADO_DEBRIS_ORBIT_ENABLED.get()) {
                        orbitingDebris.add(fallingBlock);
                    }
                    fallingBlocksSpawned++;
                    spawnAllowance--;
                } else {
                    level.m_7471_(pos, false);
                }

                disruptedBlocks++;
                perTick--;
            }
        }

        /**
         * Strips columns within a smaller disc, about 68% of the pickup radius and at least 12;
         * for example, a pickup radius of 34 gives 23. It uses the same per-tick and overall caps
         * as ripBlocks, with 7 attempts per allowed block.
         */
        private void scourGround(ServerLevel level, Vec3 core) {
            int configuredCap = TntReforgedConfig.TORNADO_BLOCK_DISRUPTION_CAP.get();
            int configuredPerTick = TntReforgedConfig.TORNADO_MAX_BLOCKS_PER_TICK.get();
            int cap = configuredCap <= 0 ? 0 : Math.min(TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get(), Math.max(configuredCap, 18000));
            int perTick = configuredPerTick <= 0 ? 0 : Math.max(configuredPerTick, 72);
            if (perTick <= 0 || disruptedBlocks >= cap) {
                return;
            }

            BlockPos corePos = BlockPos.m_274446_(core);
            int pickupRadius = Math.max(TntReforgedConfig.TORNADO_BLOCK_PICKUP_RADIUS.get(), 34);
            int scourRadius = Math.max(12, (int) Math.round(pickupRadius * 0.68));
            for (int attempt = 0; attempt < perTick * 7 && perTick > 0 && disruptedBlocks < cap; attempt++) {
                int x = corePos.m_123341_() + level.f_46441_.m_188503_(scourRadius * 2 + 1) - scourRadius;
                int z = corePos.m_123343_() + level.f_46441_.m_188503_(scourRadius * 2 + 1) - scourRadius;
                double dx = (x + 0.5) - core.f_82479_;
                double dz = (z + 0.5) - core.f_82481_;
                double flatSq = dx * dx + dz * dz;
                if (flatSq > (double) scourRadius * (double) scourRadius) {
                    continue;
                }

                BlockPos loadedProbe = new BlockPos(x, corePos.m_123342_(), z);
                if (!level.m_46749_(loadedProbe)) {
                    continue;
                }

                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                if (top > corePos.m_123342_() + 36 || top < corePos.m_123342_() - 20) {
                    continue;
                }

                // Strip deeper columns closer to the core
                double normalized = flatSq / Math.max(1.0, (double) scourRadius * (double) scourRadius);
                // Example: a column 10 blocks from the core with scour radius 23 gives 100 / 529 ≈
                // 0.19, so up to 6 blocks are stripped. Beyond about 72% of the radius, only 2
                // are.
                int strip = normalized < 0.22 ? 6 : normalized < 0.52 ? 4 : 2;
                boolean sentParticle = false;
                for (int down = 0; down < strip && perTick > 0 && disruptedBlocks < cap; down++) {
                    BlockPos pos = new BlockPos(x, top - down, z);
                    BlockState state = level.m_8055_(pos);
                    // Unliftable blocks are skipped, but the loop keeps going deeper, unlike the
                    // sandstorm strip, which stops at the first resistant block.
                    if (!canTornadoLift(level, pos, state)) {
                        continue;
                    }
                    level.m_7471_(pos, false);
                    // One particle burst per column, at the first block removed, however many
                    // follow.
                    if (!sentParticle) {
                        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), x + 0.5, top + 0.6, z + 0.5, 4, 0.42, 0.32, 0.42, 0.075);
                        sentParticle = true;
                    }
                    disruptedBlocks++;
                    perTick--;
                }
            }
        }

        /**
         * Steers each tracked falling block around the core. A spring pulls it toward a target
         * radius that grows with height, a tangential push grows with height, and blocks below
         * height 20 get lift. The old velocity is damped by 0.55 before the new part is added.
         * From 84% of the duration, each block gets a one-time outward fling and leaves the list.
         */
        private void orbitDebris(Vec3 core, int duration) {
            if (orbitingDebris.isEmpty()) {
                return;
            }
            double orbit = TntReforgedConfig.TORNADO_DEBRIS_ORBIT_STRENGTH.get() * 1.18;
            boolean finale = age >= duration * 0.84;
            double throwStrength = TntReforgedConfig.TORNADO_DEBRIS_THROW_STRENGTH.get() * 1.35;
            Iterator<FallingBlockEntity> debris = orbitingDebris.iterator();
            while (debris.hasNext()) {
                FallingBlockEntity block = debris.next();
                // Blocks that are gone or fail m_6084_ are dropped from tracking first.
                if (block.m_213877_() || !block.m_6084_()) {
                    debris.remove();
                    continue;
                }

                Vec3 delta = block.m_20182_().m_82546_(core);
                double height = Math.max(0.0, delta.f_82480_);
                double horizontal = Math.max(delta.m_165924_(), 0.05);
                Vec3 radial = new Vec3(delta.f_82479_ / horizontal, 0.0, delta.f_82481_ / horizontal);
                Vec3 tangent = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_);
                if (finale) {
                    block.m_20256_(
                            radial.m_82490_(throwStrength)
                                    .m_82549_(tangent.m_82490_(throwStrength * 0.65))
                                    .m_82520_(0.0, 0.68, 0.0)
                    );
                    debris.remove();
                    continue;
                }

                // Example: a block 10 above the core aims for radius 6.8; at horizontal distance 4
                // the spring gives 0.28 * orbit outward.
                double targetRadius = 2.8 + Math.min(height * 0.4, 10.0);
                double spring = (targetRadius - horizontal) * 0.1 * orbit;
                double lift = height < 20.0 ? 0.11 * orbit : 0.015;
                Vec3 velocity = radial.m_82490_(spring)
                        .m_82549_(tangent.m_82490_((0.65 + 0.025 * height) * orbit))
                        .m_82520_(0.0, lift, 0.0);
                block.m_20256_(block.m_20184_().m_82490_(0.55).m_82549_(velocity));
                // f_19789_ is reset to 0 on every steering tick.
                block.f_19789_ = 0.0f;
            }
        }

        /**
         * Refuses air, blocks the safety limiter protects, states failing the m_155947_ or fluid
         * checks, and speed values outside 0..8, including negative ones.
         */
        private boolean canTornadoLift(ServerLevel level, BlockPos pos, BlockState state) {
            if (state.m_60795_()
                    || !ExplosionSafetyLimiter.canBreak(level, pos, state)
                    || state.m_155947_()
                    || !state.m_60819_().m_76178_()) {
                return false;
            }
            float speed = state.m_60800_(level, pos);
            return speed >= 0.0f && speed <= 8.0f;
        }

        /**
         * Ten rings stacked 1.2 apart. Each ring is narrower by 2.4% of the radius, with a floor
         * of 0.8, and they rotate 0.22 rad per tick. Particle speed rises slightly as the tornado
         * ages.
         */
        private void tornadoParticles(ServerLevel level, Vec3 core, double radius, int duration) {
            double progress = (double) age / (double) duration;
            int height = 10;
            for (int i = 0; i < height; i++) {
                double y = core.f_82480_ + 0.4 + i * 1.2;
                double ringRadius = Math.max(0.8, radius * (0.42 - i * 0.024));
                double angle = age * 0.22 + i * 0.8;
                double x = core.f_82479_ + Math.cos(angle) * ringRadius;
                double z = core.f_82481_ + Math.sin(angle) * ringRadius;
                level.m_8767_(ParticleTypes.f_123796_, x, y, z, 2, 0.35, 0.18, 0.35, 0.08 + progress * 0.04);
            }
        }

        /**
         * The explosion strength is capped at 12 and uses ExplosionInteraction.NONE. Entities
         * within twice the configured blast radius get knockback and damage that fall off linearly
         * with 3D distance, with a minimum lift of 0.4 and a minimum damage of 4.
         */
        private void finalBlast(ServerLevel level, Vec3 core) {
            double radius = TntReforgedConfig.TORNADO_FINAL_BLAST_RADIUS.get();
            BlockPos corePos = BlockPos.m_274446_(core);
            level.m_255391_(null, core.f_82479_, core.f_82480_, core.f_82481_, Math.min((float) radius, 12.0f), false, Level.ExplosionInteraction.NONE);
            double knockback = TntReforgedConfig.TORNADO_FINAL_KNOCKBACK.get();
            for (Entity entity : level.m_6249_(null, new AABB(corePos).m_82400_(radius * 2.0), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.TORNADO)) {
                    continue;
                }
                Vec3 delta = entity.m_20182_().m_82546_(core);
                double distance = Math.max(delta.m_82553_(), 0.1);
                double falloff = 1.0 - Math.min(distance / (radius * 2.0), 1.0);
                TntEntityEffects.applyKnockback(
                        entity,
                        delta.m_82541_().m_82490_(falloff * knockback).m_82520_(0.0, 1.1 * falloff + 0.4, 0.0),
                        TntType.TORNADO
                );
                TntEntityEffects.applyDamage(
                        entity,
                        level.m_269111_().m_269425_(),
                        (float) Math.max(4.0, 18.0 * falloff),
                        TntType.TORNADO
                );
            }
            level.m_8767_(ParticleTypes.f_123812_, core.f_82479_, core.f_82480_, core.f_82481_, 3, 1.5, 1.0, 1.5, 0.0);
        }
    }

    /**
     * An earthquake in five equal phases of EARTHQUAKE_PHASE_DURATION ticks, from sparse staggers
     * to a final chasm. Over the event, the crack and chasm passes request 0.40, then 0.25 split
     * across the aftershocks, then 0.20 and 0.15 of EARTHQUAKE_MAX_BLOCKS, which adds up to the
     * full budget.
     */
    private static final class EarthquakeEvent implements ActiveEvent {
        // Share of the earthquake block budget spent when the ground breaks open.
        private static final double CRACK_FRACTION_BREAK = 0.40;

        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        /**
         * Positions queued so far. It is only checked before a pass starts, not while positions
         * are collected.
         */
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
            // Example with phase length 40: ages 1-39 are build-up, 40-79 crescendo, 80-119 the
            // break, 120-159 aftershocks, and from 160 the rupture; the event finishes at age 200.
            // The min keeps later ages in phase 4 until then.
            int phase = Math.min(4, age / phaseLen);
            double radius = TntReforgedConfig.EARTHQUAKE_RADIUS.get();
            switch (phase) {
                // Build-up staggers reach only 70% of the radius.
                case 0 -> {
                    // build-up: sparse, weak staggers
                    if (age % 10 == 0) stagger(level, radius * 0.7, 0.12);
                }
                case 1 -> {
                    // crescendo: more frequent staggers and knock pulses
                    if (age % 5 == 0) stagger(level, radius, 0.32);
                    // Knock pulses cover only the inner half of the radius, every 15 ticks.
                    if (age % 15 == 0) knockPulse(level, radius * 0.5, 0.7);
                }
                case 2 -> {
                    // break: the ground opens in one blow
                    if (!breakStarted) {
                        // The latch makes the 40% crack pass, the strength-6 blast and the pulse
                        // happen once, on the first tick of phase 2.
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
                    // Aftershocks are spread evenly across phase 3. Example: phase length 40 and 4
                    // aftershocks give interval 10, firing at ages 120, 130, 140 and 150, each
                    // crack pass getting 0.25 / 4 of the block budget. The count check stops extra
                    // firings when the interval divides the phase more often.
                    int interval = Math.max(1, phaseLen / count);
                    if ((age - phaseLen * 3) % interval == 0 && aftershocksFired < count) {
                        aftershocksFired += 1;
                        stagger(level, radius, 0.55);
                        crackPass(level, 0.25 / count, radius * 0.9);
                        TntCinematicFxDispatcher.dispatchPulse(level, TntType.EARTHQUAKE, center,
                                (float) (radius * 0.5), 25);
                    }
                }
                default -> {
                    // final rupture: chasm, blast and strong knockback
                    if (!ruptureStarted) {
                        // Runs once on entering phase 4. Later ticks only wait for age phaseLen *
                        // 5.
                        ruptureStarted = true;
                        crackPass(level, 0.20, radius);
                        ruptureChasm(level, radius);
                        level.m_255391_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                                13.0F, false, Level.ExplosionInteraction.NONE);
                        // The rupture borrows the tornado's final knockback config, scaled by 0.9,
                        // for a pulse reaching 120% of the radius.
                        knockPulse(level, radius * 1.2,
                                TntReforgedConfig.TORNADO_FINAL_KNOCKBACK.get() * 0.9);
                        TntCinematicFxDispatcher.dispatchPulse(level, TntType.EARTHQUAKE, center,
                                (float) radius, 50);
                    }
                    if (age >= phaseLen * 5) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * A random horizontal kick with a small upward part, applied within a box flattened to 40%
         * of its height. Each entity gets its own random angle.
         */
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

        /**
         * Pushes away from center with linear falloff to 0 at the radius, plus a fixed 0.5 upward.
         */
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
            // Does nothing without terrain damage. The cracks are collected as a list and queued
            // in one call to ExplosionQueueManager.
            if (!canDamageTerrain) {
                return;
            }
            int totalBudget = TntReforgedConfig.EARTHQUAKE_MAX_BLOCKS.get();
            // This pass's budget is a share of the total; for example, 2,000 total and fraction
            // 0.40 give 800 positions. blocksBudgetUsed only stops a pass once the total has
            // already been reached.
            int budget = (int) (totalBudget * budgetFraction);
            if (budget <= 0 || blocksBudgetUsed >= totalBudget) {
                return;
            }
            List<BlockPos> positions = new ArrayList<>();
            // At least 4 cracks. Length is capped by reach, so cracks stay inside the affected
            // radius.
            int count = Math.max(4, TntReforgedConfig.EARTHQUAKE_CRACK_COUNT.get() / 2);
            int length = (int) Math.min(TntReforgedConfig.EARTHQUAKE_CRACK_LENGTH.get(), reach);
            for (int i = 0; i < count && positions.size() < budget; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                double dx = Math.cos(angle);
                double dz = Math.sin(angle);
                for (int step = 2; step <= length && positions.size() < budget; step++) {
                    // meander so the cracks are not straight lines
                    double wobble = Math.sin(step * 0.31 + i * 2.3) * 2.6;
                    // Each step moves along the crack direction and sideways by the wobble,
                    // rounded to whole blocks.
                    BlockPos base = origin.m_7918_(
                            (int) Math.round(dx * step - dz * wobble), 0,
                            (int) Math.round(dz * step + dx * wobble));
                    // deeper near the epicenter, shallower toward the tips
                    double tip = 1.0 - (double) step / (length + 1);
                    // Example: step 2 with length 30 gives tip = 1 - 2/31 ≈ 0.94, so depth is 4 +
                    // 4 = 8 plus the hash remainder.
                    int depth = 4 + (int) Math.round(4.0 * tip)
                            + (ExplosionShapeHelper.scatterHash(base.m_123341_(), i, base.m_123343_()) % 3);
                    // Every third step widens the crack to 5 columns; other steps use 3.
                    int halfWidth = (step % 3 == 0) ? 2 : 1;
                    for (int side = -halfWidth; side <= halfWidth && positions.size() < budget; side++) {
                        BlockPos column = base.m_7918_(
                                (int) Math.round(-dz * side), 1, (int) Math.round(dx * side));
                        // column from one block above the origin level downwards
                        for (int down = 0; down <= depth && positions.size() < budget; down++) {
                            // Each column runs from one above the origin level down depth + 1
                            // blocks.
                            positions.add(column.m_6625_(down));
                        }
                    }
                }
            }
            blocksBudgetUsed += positions.size();
            // The queue gets the pass budget as its limit, and the state filter accepts every
            // state.
            ExplosionQueueManager.enqueue(level, positions, state -> true,
                    TntReforgedConfig.DROP_ITEMS.get(), budget, origin);
        }

        // Finale: one broad chasm through the epicenter, widest and deepest in the middle,
        // with spherical pockets carved beside it every 16 steps.
        private void ruptureChasm(ServerLevel level, double radius) {
            // One chasm with a gentle wobble, through the epicenter in both directions. At step 0,
            // taper is 1, so halfWidth is 5 (11 columns) and depth 16, each column running from 2
            // above down 19 blocks. Near the ends, taper close to 0 gives 3 columns of 9 blocks
            // each.
            if (!canDamageTerrain) {
                return;
            }
            int totalBudget = TntReforgedConfig.EARTHQUAKE_MAX_BLOCKS.get();
            // Budget share is 15% of the total.
            int budget = (int) (totalBudget * 0.15);
            if (budget <= 0 || blocksBudgetUsed >= totalBudget) {
                return;
            }
            List<BlockPos> positions = new ArrayList<>();
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            int length = (int) Math.min(TntReforgedConfig.EARTHQUAKE_CRACK_LENGTH.get(), radius);
            for (int step = -length; step <= length && positions.size() < budget; step++) {
                double wobble = Math.sin(step * 0.17) * 2.0;
                BlockPos base = origin.m_7918_(
                        (int) Math.round(dx * step - dz * wobble), 0,
                        (int) Math.round(dz * step + dx * wobble));
                double taper = 1.0 - (double) Math.abs(step) / (length + 1);
                int halfWidth = 1 + (int) Math.round(4.0 * taper);
                int depth = 6 + (int) Math.round(10.0 * taper);
                for (int side = -halfWidth; side <= halfWidth && positions.size() < budget; side++) {
                    BlockPos column = base.m_7918_(
                            (int) Math.round(-dz * side), 2, (int) Math.round(dx * side));
                    for (int down = 0; down <= depth + 2 && positions.size() < budget; down++) {
                        positions.add(column.m_6625_(down));
                    }
                }
                // periodic underground pocket beside the chasm
                if (step % 16 == 0) {
                    // Java's remainder makes steps -16, 0 and 16 all qualify, so pockets appear on
                    // both halves and at the center. Each pocket sits two blocks past the chasm
                    // edge and two blocks down, and takes up to 160 positions of a radius-3
                    // sphere.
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

    /**
     * Four beams grow outward from origin along the cardinal directions, LASER_STEP_PER_TICK
     * blocks per tick. Each tick handles blocks, damage and particles only for the new segment
     * distance + 1 to next, so no segment is queued twice. Reaching full length queues a sphere at
     * each beam end and finishes.
     */
    private static final class LaserCrossEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        /**
         * Entity id mapped to the age of its last hit. It enforces a 5-tick gap between hits, and
         * entries are pruned once they are more than 10 ticks old.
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
            // Example: length 64 and step 4 give 1-4 on tick 1 and 5-8 on tick 2; tick 16 reaches
            // 64 and ends the event.
            int next = Math.min(length, distance + step);
            List<BlockPos> blocks = new ArrayList<>();
            for (Direction direction : CARDINAL_DIRECTIONS) {
                collectBeamBlocks(blocks, direction, distance + 1, next);
                damageBeamEntities(level, direction, distance + 1, next);
                laserParticles(level, direction, distance + 1, next);
            }
            if (canDamageTerrain && !blocks.isEmpty()) {
                // The budget is at least the batch size, so the whole new segment is always
                // allowed even when LASER_MAX_BLOCKS_PER_TICK is lower.
                ExplosionQueueManager.enqueue(level, blocks, state -> true, TntReforgedConfig.DROP_ITEMS.get(),
                        Math.max(blocks.size(), TntReforgedConfig.LASER_MAX_BLOCKS_PER_TICK.get()), origin);
            }
            distance = next;
            // Pruning runs after this tick's hits are recorded.
            hitCooldowns.entrySet().removeIf(entry -> age - entry.getValue() > 10);
            if (distance >= length) {
                if (canDamageTerrain) {
                    for (Direction direction : CARDINAL_DIRECTIONS) {
                        BlockPos end = origin.m_5484_(direction, length);
                        // End spheres are queued only where the end position is loaded, with
                        // radius 6.5, at most 2,400 positions each, and no drops.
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

        /**
         * The cross-section is 2 * width + 1 lanes by lower + upper + 1 rows. Example: width 1 and
         * height 5 give lower 2 and upper 3, so 3 × 6 = 18 blocks per step; four arms at step 4
         * add 288 positions per tick.
         */
        private void collectBeamBlocks(List<BlockPos> blocks, Direction direction, int from,
                                       int to) {
            // Lanes are offset along the direction returned by m_122427_ for this arm.
            Direction side = direction.m_122427_();
            int width = TntReforgedConfig.LASER_WIDTH.get();
            int height = TntReforgedConfig.LASER_HEIGHT.get();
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

        /**
         * The box covers the new segment, padded by 0.75. Fire via m_20254_(5) is applied only
         * when applyDamage returns true; the knockback along the beam is applied regardless.
         */
        private void damageBeamEntities(ServerLevel level, Direction direction, int from, int to) {
            int width = TntReforgedConfig.LASER_WIDTH.get();
            int height = TntReforgedConfig.LASER_HEIGHT.get();
            AABB box = beamBox(direction, from, to, width + 0.75, height + 0.75);
            for (Entity entity : level.m_6249_(null, box, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.LASER)) continue;
                Integer lastHit = hitCooldowns.get(entity.m_19879_());
                if (lastHit != null && age - lastHit < 5) continue;
                if (TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(),
                        TntReforgedConfig.LASER_DAMAGE.get().floatValue(), TntType.LASER)) {
                    entity.m_20254_(5);
                }
                Vec3 push = Vec3.m_82528_(direction.m_122436_()).m_82541_().m_82490_(1.15);
                TntEntityEffects.applyKnockback(entity, push, TntType.LASER);
                hitCooldowns.put(entity.m_19879_(), age);
            }
        }

        /**
         * A box from step from to step to on the beam's side. Negative directions subtract from
         * origin, positive ones add, with one block of padding on the far edge. The vertical span
         * is centered on origin's Y. Any other direction falls back to origin's own block.
         */
        private AABB beamBox(Direction direction, int from, int to, double width, double height) {
            double minY = origin.m_123342_() - height / 2.0;
            double maxY = origin.m_123342_() + height / 2.0 + 1.0;
            return switch (direction) {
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

        /**
         * Particles at every even step, measured from center rather than origin and raised 0.35.
         */
        private void laserParticles(ServerLevel level, Direction direction, int from, int to) {
            Vec3 forward = Vec3.m_82528_(direction.m_122436_()).m_82541_();
            for (int step = from; step <= to; step++) {
                if (step % 2 != 0) continue;
                Vec3 pos = center.m_82549_(forward.m_82490_(step));
                level.m_8767_(RED_LASER, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                        9, 0.08, 0.08, 0.08, 0.02);
                level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                        3, 0.05, 0.05, 0.05, 0.03);
            }
        }
    }

    /**
     * Every ACID_EFFECT_PULSE_INTERVAL ticks, damages and debuffs living entities in a cube around
     * origin; draws particles every 5 ticks. Finishes after ACID_CLOUD_DURATION_TICKS.
     */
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
            // Effects last a third of the configured duration, at most 120 ticks; for example, 300
            // gives 100.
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
            // 2.5 points per block of radius, clamped to 22..70; for example, radius 12 gives 30.
            int points = Math.min(70, Math.max(22, (int) (radius * 2.5)));
            for (int i = 0; i < points; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                // The distance is linear in the random value, so particles crowd toward the
                // center.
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

    /**
     * Sets nearby living entities alight and damages them on a pulse interval, drawing a rotating
     * particle ring every 4 ticks.
     */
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
            // Pulses and particles use 72% of the configured radius, while the FX was started with
            // the full radius.
            double radius = TntReforgedConfig.PLASMA_RADIUS.get() * 0.72;
            if (age % TntReforgedConfig.PLASMA_PULSE_INTERVAL.get() == 0) {
                for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                        new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                    if (!TntEntityEffects.shouldAffectEntity(entity, TntType.PLASMA)) continue;
                    // Each pulse deals 32% of PLASMA_DAMAGE, and also applies m_20254_(4) and a
                    // 60-tick effect.
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(),
                            (float) (TntReforgedConfig.PLASMA_DAMAGE.get() * 0.32), TntType.PLASMA);
                    entity.m_20254_(4);
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0));
                }
            }
            if (age % 4 == 0) {
                // Example: config radius 20 gives 14.4, and 2 points per block makes 28 points,
                // within the 18..52 clamp.
                int points = Math.min(52, Math.max(18, (int) (radius * 2.0)));
                for (int i = 0; i < points; i++) {
                    // Points are spaced evenly around the circle and rotate 0.05 rad per tick;
                    // only their distance is random.
                    double angle = Math.PI * 2.0 * i / points + age * 0.05;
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

    /**
     * Swirls entities every 4 ticks, strips weak surface blocks every 10 ticks when terrain damage
     * is allowed, and draws particles every other tick until SANDSTORM_DURATION_TICKS.
     */
    private static final class SandstormEvent implements ActiveEvent {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        /**
         * Checked against SANDSTORM_BLOCK_DISRUPTION_CAP for the whole event.
         */
        private int disruptedBlocks;

        private SandstormEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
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
            double radius = TntReforgedConfig.SANDSTORM_RADIUS.get();

            if (age % 4 == 0) {
                pushEntities(level, radius);
            }

            if (canDamageTerrain && age % 10 == 0) {
                disruptWeakSurface(level, radius);
            }

            if (age % 2 == 0) {
                particles(level, radius);
            }

            return age >= TntReforgedConfig.SANDSTORM_DURATION_TICKS.get();
        }

        /**
         * Tangential swirl of 0.11 and outward drift of 0.05, both times knockback and falloff,
         * plus a fixed 0.04 upward, within a box 5 blocks tall on each side. Living entities get
         * effects every 20 ticks, which always falls on a push tick, and damage up to 4 when more
         * than 20% in from the edge.
         */
        private void pushEntities(ServerLevel level, double radius) {
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82377_(radius, 5.0D, radius), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.SANDSTORM)) {
                    continue;
                }

                Vec3 delta = entity.m_20182_().m_82546_(center);
                double distance = Math.max(delta.m_165924_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / radius, 1.0D);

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

                if (age % 20 == 0) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
                    // The second effect is skipped when SANDSTORM_BLINDNESS_DURATION is 0 or less.
                    if (TntReforgedConfig.SANDSTORM_BLINDNESS_DURATION.get() > 0) {
                        living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, TntReforgedConfig.SANDSTORM_BLINDNESS_DURATION.get(), 0));
                    }

                    if (falloff > 0.2D) {
                        TntEntityEffects.applyDamage(living, level.m_269111_().m_269264_(), (float) (4.0D * falloff), TntType.SANDSTORM);
                    }
                }
            }
        }

        /**
         * Tries 90 random columns per call until the overall cap. Taking the sqrt of the random
         * value spreads columns evenly over the disc's area. Columns whose top is more than 16
         * above or 10 below origin are skipped.
         */
        private void disruptWeakSurface(ServerLevel level, double radius) {
            int cap = TntReforgedConfig.SANDSTORM_BLOCK_DISRUPTION_CAP.get();

            for (int attempt = 0; attempt < 90 && disruptedBlocks < cap; attempt++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                double dist = Math.sqrt(level.f_46441_.m_188500_()) * radius;
                int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
                int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * dist);

                if (!level.m_46749_(new BlockPos(x, origin.m_123342_(), z))) {
                    continue;
                }

                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                if (top > origin.m_123342_() + 16 || top < origin.m_123342_() - 10) {
                    continue;
                }

                // Inside 45% of the radius two blocks may be stripped; further out only one.
                int strip = dist < radius * 0.45D ? 2 : 1;
                // Strip weak blocks from the top down, stopping at the first block that resists.
                for (int down = 0; down < strip && disruptedBlocks < cap; down++) {
                    // Removal stops at the first block that is air, fails the m_155947_ or fluid
                    // checks, is protected, or has a speed value outside 0..1.2, so deeper blocks
                    // are never exposed past a resistant one.
                    BlockPos pos = new BlockPos(x, top - down, z);
                    BlockState state = level.m_8055_(pos);

                    if (state.m_60795_()
                            || state.m_155947_()
                            || !state.m_60819_().m_76178_()
                            || !ExplosionSafetyLimiter.canBreak(level, pos, state)) {
                        break;
                    }

                    float speed = state.m_60800_(level, pos);
                    if (speed < 0.0F || speed > 1.20F) {
                        break;
                    }

                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    disruptedBlocks++;
                }
            }
        }

        private void particles(ServerLevel level, double radius) {
            int points = Math.min(70, Math.max(22, (int) (radius * 2.20D)));

            for (int i = 0; i < points; i++) {
                double angle = age * 0.12D + (Math.PI * 2.0D * i / points);
                // Spreads points between 25% and 100% of the radius with a pattern that shifts
                // with age, rather than at random.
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

    /**
     * Pulls entities toward center and pushes them away in alternating 40-tick windows, draws a
     * two-colour ring every third tick, and ends with an outward fling and damage.
     */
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

            if (age >= duration) {
                finalPulse(level, radius);
                return true;
            }

            return false;
        }

        private void pullEntities(ServerLevel level, double radius) {
            // Alternates between attracting and repelling every 40 ticks.
            boolean attracting = ((age / 40) % 2) == 0;

            // Attraction covers ages 1-39, 80-119 and so on; repulsion covers ages 40-79, 120-159
            // and so on.
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.MAGNETIC)) {
                    continue;
                }

                Vec3 delta = center.m_82546_(entity.m_20182_());
                double distance = Math.max(delta.m_82553_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / radius, 1.0D);
                // Items and other entities use separate multipliers.
                double multiplier = entity instanceof ItemEntity
                        ? TntReforgedConfig.MAGNETIC_ITEM_MULTIPLIER.get()
                        : TntReforgedConfig.MAGNETIC_ENTITY_MULTIPLIER.get();

                Vec3 force;
                // Attraction uses a factor of 0.13; repulsion uses 0.085 plus a small lift. Both
                // are capped at length 2.5. Example: pull strength 4, falloff 0.5 and multiplier 1
                // give 0.26 while attracting.
                if (attracting) {
                    force = delta.m_82541_()
                            .m_82490_(TntReforgedConfig.MAGNETIC_PULL_STRENGTH.get() * falloff * 0.13D * multiplier);
                } else {
                    force = delta.m_82541_()
                            .m_82490_(-TntReforgedConfig.MAGNETIC_PULL_STRENGTH.get() * falloff * 0.085D * multiplier)
                            .m_82520_(0.0D, 0.05D * falloff, 0.0D);
                }

                if (force.m_82553_() > 2.50D) {
                    force = force.m_82541_().m_82490_(2.50D);
                }

                TntEntityEffects.applyMotion(entity, force, TntType.MAGNETIC);
            }
        }

        /**
         * Reaches 25% past the field radius, caps the fling at 5, and damages only living
         * entities, scaling MAGNETIC_FINAL_SHOCKWAVE_DAMAGE by falloff.
         */
        private void finalPulse(ServerLevel level, double radius) {
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82400_(radius * 1.25D), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.MAGNETIC)) {
                    continue;
                }

                Vec3 delta = entity.m_20182_().m_82546_(center);
                double distance = Math.max(delta.m_82553_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / (radius * 1.25D), 1.0D);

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
                for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                    if (!TntEntityEffects.shouldAffectEntity(entity, TntType.LUNAR)) {
                        continue;
                    }

                    Vec3 delta = entity.m_20182_().m_82546_(center);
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

                    entity.m_7292_(new MobEffectInstance(
                            MobEffects.f_19591_,
                            Math.min(80, TntReforgedConfig.LUNAR_SLOW_FALLING_DURATION.get()),
                            0
                    ));
                }
            }

            if (age % 5 == 0) {
                int points = Math.min(46, Math.max(18, (int) (radius * 1.80D)));
                for (int i = 0; i < points; i++) {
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

            return age >= 55;
        }
    }

    /**
     * A nuclear blast in stages. The terrain plan is created on tick 1; the blast and instant
     * carving happen on tick 2; water is purged at fixed ages; a dust ring expands; fire spreads
     * later. Ends once 360 ticks have passed and the plan is done, or at 1,000 regardless.
     */
    private static final class NukeEvent implements ActiveEvent {
        private static final int DURATION_TICKS = 360;
        private static final int HARD_STOP_TICKS = 1000;
        /**
         * Block budget passed to BossTerrainPlan.nuke.
         */
        private static final int BLOCK_BUDGET = 16_000_000;
        /**
         * Fire placements over the whole event.
         */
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
            // Same radius formula as startNuke, so damage ranges match the FX radius.
            double radius = Math.max(104.0D, TntReforgedConfig.NUKE_RADIUS.get() * 1.3D);

            // The plan only exists when terrain damage is allowed. Without it, terrainDone is true
            // and the event ends at 360.
            if (age == 1 && canDamageTerrain) {
                terrainPlan = BossTerrainPlan.nuke(origin, TntReforgedConfig.NUKE_RADIUS.get(), BLOCK_BUDGET);
            }
            // Tick 2 carries the heavy work: pulse, particles, sound, instant carving with a
            // 700,000 water purge, then shockwave and damage out to 155% and 125% of the radius.
            if (age == 2) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.NUKE, center, (float) (radius * 1.55D), 92);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 16, 2.8D, 1.3D, 2.8D, 0.0D);
                level.m_5594_(null, origin, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F, 0.23F);
                if (terrainPlan != null && !terrainPlan.isDone()) {
                    // The count returned by carveInstant is added to destroyedBlocks.
                    destroyedBlocks += terrainPlan.carveInstant(level);
                    terrainPlan.purgeWater(level, 700_000);
                }
                shockwave(level, radius * 1.55D, 10.8D, 1.85D);
                damagePulse(level, radius * 1.25D, 58.0F);
            }
            // Extra water purges at ages 8, 24, 72 and 180, with a lower limit than the first
            // purge.
            if (terrainPlan != null && (age == 8 || age == 24 || age == 72 || age == 180)) {
                terrainPlan.purgeWater(level, 240_000);
            }
            // Every 4 ticks from age 2 to 92, the dust ring grows from 26% to 156% of the radius.
            // Example: age 48 gives progress 46/90 ≈ 0.51 and a ring at about 92% of the radius.
            if (age >= 2 && age <= 92 && (age & 3) == 0) {
                double progress = Math.min(1.0D, (age - 2) / 90.0D);
                dustFront(level, radius * (0.26D + progress * 1.3D));
            }
            // Fire from age 36 onward, 30 attempts every 10 ticks, reaching 118% of the radius,
            // only with NUKE_FIRE.
            if (age >= 36 && age % 10 == 0 && TntReforgedConfig.NUKE_FIRE.get()) {
                igniteSurface(level, radius * 1.18D, 30);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            // The ending tick runs one more water purge before returning true.
            if ((age >= DURATION_TICKS && terrainDone) || age >= HARD_STOP_TICKS) {
                if (terrainPlan != null) {
                    terrainPlan.purgeWater(level, 420_000);
                }
                return true;
            }
            return false;
        }

        /**
         * A box flattened to 72% height. Falloff is linear in 3D distance, and damage is at least
         * 3. With NUKE_FIRE, entities more than 24% in from the edge get m_20254_ with 8 to 16.
         */
        private void damagePulse(ServerLevel level, double radius, float damage) {
            AABB area = new AABB(origin).m_82377_(radius, radius * 0.72D, radius);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.NUKE)) {
                    continue;
                }
                double distance = entity.m_20182_().m_82554_(center);
                double falloff = 1.0D - Math.min(distance / Math.max(1.0D, radius), 1.0D);
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269549_(), (float) Math.max(3.0D, damage * falloff), TntType.NUKE);
                if (TntReforgedConfig.NUKE_FIRE.get() && falloff > 0.24D) {
                    entity.m_20254_(8 + (int) Math.round(falloff * 8.0D));
                }
            }
        }

        /**
         * Horizontal push away from center, with length capped at 7. Lift is at least 25% of lift
         * even at the edge. An entity directly above center is pushed toward +X.
         */
        private void shockwave(ServerLevel level, double radius, double strength, double lift) {
            AABB area = new AABB(origin).m_82377_(radius, radius * 0.65D, radius);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.NUKE)) {
                    continue;
                }
                Vec3 delta = entity.m_20182_().m_82546_(center);
                double distance = Math.max(0.35D, delta.m_82553_());
                double falloff = 1.0D - Math.min(distance / radius, 1.0D);
                Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
                if (horizontal.m_82556_() < 0.00001D) {
                    horizontal = new Vec3(1.0D, 0.0D, 0.0D);
                }
                Vec3 motion = horizontal.m_82541_().m_82490_(strength * falloff).m_82520_(0.0D, lift * (0.25D + falloff), 0.0D);
                if (motion.m_82553_() > 7.0D) {
                    motion = motion.m_82541_().m_82490_(7.0D);
                }
                TntEntityEffects.applyKnockback(entity, motion, TntType.NUKE);
            }
        }

        /**
         * 54 points with fixed per-index angle jitter and a radius between 86% and 102% that
         * shifts with age.
         */
        private void dustFront(ServerLevel level, double radius) {
            int points = 54;
            for (int i = 0; i < points; i++) {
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

        /**
         * Random spots spread evenly over the disc. Fire goes one above the heightmap top when
         * that spot is air and the block beneath passes m_60804_. Failed attempts do not count
         * toward MAX_FIRE.
         */
        private void igniteSurface(ServerLevel level, double radius, int attempts) {
            if (firePlacements >= MAX_FIRE) {
                return;
            }
            for (int i = 0; i < attempts && firePlacements < MAX_FIRE; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                double dist = radius * Math.sqrt(level.f_46441_.m_188500_());
                int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
                int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * dist);
                BlockPos probe = new BlockPos(x, origin.m_123342_(), z);
                if (!level.m_46749_(probe)) {
                    continue;
                }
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
     *
     * Counters such as blockChanges, firePlacements and surfaceConversions only grow, and each
     * helper checks its cap against them, so budgets hold across the whole event rather than per
     * call.
     */
    private static final class LegendaryFieldEvent implements ActiveEvent {
        private static final int STORM_GOD_SCAR_BLOCK_CAP = 64_000;
        private static final int HELLFIRE_RIFT_BLOCK_CAP = 110_000;
        /**
         * Pillar eruptions per hellfire zone, counted in ruptures.
         */
        private static final int HELLFIRE_PILLAR_CAP = 10;
        /**
         * Cap for frostGround conversions. The counter, surfaceConversions, is shared with
         * freezeArea, which has its own configured cap.
         */
        private static final int FROST_SURFACE_CAP = 2400;
        private static final int FROST_SHATTER_BLOCK_CAP = 48_000;

        private final TntType type;
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final boolean canDamageTerrain;
        private int age;
        /**
         * Blocks changed by terrain plans and supernova carving.
         */
        private int blockChanges;
        /**
         * Storm god strikes, checked against STORM_GOD_LIGHTNING_COUNT.
         */
        private int lightningStrikes;
        /**
         * Reused per type: chrono slices, quantum bursts, hellfire pillars and reality-breaker
         * irruptions.
         */
        private int ruptures;
        /**
         * Defaults to +X. Portal, void, chrono rift and dragon breath overwrite it before the
         * first tick.
         */
        private Vec3 riftAxis = new Vec3(1.0D, 0.0D, 0.0D);
        /**
         * Built lazily on the first quantum tick and reused for every burst.
         */
        private List<BlockPos> quantumNodes;
        /**
         * Node index for the next quantum burst; it wraps through the list by modulo.
         */
        private int nodeCursor;
        /**
         * Frost nova shells fired, at most 3.
         */
        private int shellsFired;
        /**
         * Latch for the storm god's one-time central strike.
         */
        private boolean centralStrikeDone;
        /**
         * Counts both fire and magma placements by igniteSurface against one combined cap.
         */
        private int firePlacements;
        private int surfaceConversions;
        /**
         * Legendary plan, set once by startTerrainPlan and carved by pumpTerrain. It stays null
         * when terrain damage is off.
         */
        private LegendaryTerrainPlan terrainPlan;
        /**
         * Used only by tickSupernova.
         */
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
            // age is incremented before dispatch, so every handler sees 1 on its first tick.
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

        /**
         * Tick 1 starts a plan capped at the lower of 175,000 and the global limit, with damage
         * and a shockwave. The plan carves 4,800 per tick. Extra pulses fire at ages 14 (72% of
         * the radius) and 28 (full radius), and dust every 6 ticks before age 70. Ends at 150 once
         * the plan is done, or at 360.
         */
        private boolean tickMega(ServerLevel level) {
            double radius = TntReforgedConfig.MEGA_RADIUS.get();
            int duration = 150;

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
            return age >= 360 || (age >= duration && terrainDone);
        }

        /**
         * Entities in the radius are drawn inward and lifted for the first 72% of the duration,
         * then pushed down every third tick. Example: with duration 200, the lift lasts until age
         * 144, the slam follows, and the big pulse fires at age 172 (duration - 28). Ends at the
         * duration once the plan is done, or at duration + 220.
         */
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
                if (age < duration * 0.72D) {
                    TntEntityEffects.applyMotion(entity, new Vec3(-delta.f_82479_, 0.0D, -delta.f_82481_).m_82541_().m_82490_(0.035D * falloff).m_82520_(0.0D, 0.085D + 0.16D * falloff, 0.0D), type);
                } else if (age % 3 == 0) {
                    TntEntityEffects.applyMotion(entity, new Vec3(0.0D, -0.34D - 0.48D * falloff, 0.0D), type);
                }
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 45, 0));
            }
            if (age % 5 == 0) {
                // The ring radius grows from 38% to 82% of the radius over the duration.
                ring(level, LUNAR_DUST, radius * (0.38D + 0.44D * Math.min(1.0D, (double) age / duration)), 42, 0.55D, 0.04D);
            }
            if (age == duration - 28) {
                pulseDamage(level, radius * 0.82D, 38.0F, MobEffects.f_19597_, 100, 3);
                shockwave(level, radius, 5.2D, 0.35D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.LUNAR, center, (float) radius, 46);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            return age >= duration + 220 || (age >= duration && terrainDone);
        }

        /**
         * Every 12 ticks up to age 150: damage, fire and magma spots, and a ring. Pulses fire at
         * ages 72 and 132, and the closing damage and shockwave at 220.
         */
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
                // fireCap and magmaCap are added into one total, so SOLAR_FIRE_CAP + 260
                // placements are allowed, of which at most 260 can be magma.
                igniteSurface(level, radius * 0.95D, 70, TntReforgedConfig.SOLAR_FIRE_CAP.get(), 260, false);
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
            // The cap is the lowest of 70,000, NECRO_BLOCK_CAP and the global limit.
            int cap = Math.min(70_000, Math.min(TntReforgedConfig.NECRO_BLOCK_CAP.get(), TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get()));
            float damage = TntReforgedConfig.NECRO_DAMAGE.get().floatValue();
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.necro(origin, radius, cap));
                pulseDamage(level, radius * 0.76D, damage * 0.55F, MobEffects.f_19615_, 160, 1);
            }
            pumpTerrain(level, 2600);
            // Every 14 ticks before the duration: damage, a pull toward center, particles, and
            // soul-variant fire with 360 fire plus 90 magma allowed.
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
            // Clamped into 640,000..820,000. The outer max raises the value even when the global
            // limit is lower; for example, a global 500,000 gives 640,000.
            int cap = Math.max(640_000, Math.min(820_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get()));
            float damage = TntReforgedConfig.PORTAL_DAMAGE.get().floatValue();
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.portal(origin, riftAxis, radius, cap));
                pulseDamage(level, radius * 0.72D, damage * 0.62F, MobEffects.f_19604_, 120, 0);
            }
            pumpTerrain(level, 3800);
            // Pull strength grows from 0.28 to 0.64, reached at age 180.
            pullEntities(level, radius, 0.28D + Math.min(0.36D, age / 500.0D));
            if (age % 18 == 0) {
                // Teleport chance is 22% of the quantum config, at most 0.24, moving entities up
                // to 12 blocks.
                teleportJitter(level, radius * 0.9D, Math.min(0.24D, TntReforgedConfig.QUANTUM_TELEPORT_CHANCE.get().doubleValue() * 0.22D), 12.0D);
                pulseDamage(level, radius * 0.74D, damage * 0.18F, MobEffects.f_19604_, 70, 0);
                // The ring radius cycles every 60 ticks between 32% and 91% of the radius.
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
            // The working radius is 1.35 times the config value.
            double radius = TntReforgedConfig.TIME_WARP_RADIUS.get() * 1.35D;
            int duration = 220;
            int cap = Math.min(300_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
            if (age == 1) {
                startTerrainPlan(LegendaryTerrainPlan.timeWarp(origin, radius, cap));
            }
            pumpTerrain(level, 2600);
            // Every tick, affected living entities get three 55-tick effects, refreshed before
            // they run out.
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 4));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 55, 3));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 55, 1));
            }
            // Pulses at ages 36, 92 and 154 reach 57%, about 76% and about 96% of the radius, with
            // damage 19.88, 24.36 and 29.32.
            if (age == 36 || age == 92 || age == 154) {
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

      private boolean tickVoidCataclysm(ServerLevel level) {
         double radius = TntReforgedConfig.VOID_RADIUS.get() * 1.18;
         int duration = 220;
         // Clamped into 760,000..980,000 even when VOID_MAX_BLOCKS or the global limit is lower.
         int cap = Math.max(760000, Math.min(980000, Math.min(TntReforgedConfig.VOID_MAX_BLOCKS.get(), TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
         if (this.age == 1) {
            this.startTerrainPlan(LegendaryTerrainPlan.voidTear(this.origin, this.riftAxis, radius, cap));
            this.pulseDamage(level, radius * 0.58, 34.0F, MobEffects.f_19613_, 120, 2);
         }

         this.pumpTerrain(level, 4200);
         // Pull strength grows from 0.42 and reaches 1.0 at about age 151.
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
         return this.age >= 520 || this.age >= duration && terrainDone;
      }

      /**
       * The boss variant. Tick 1 creates a BossTerrainPlan with an 18,000,000 budget. Tick 2
       * carves it, purges water, places the mantle, purges again, then deals heavy damage and a
       * shockwave. Rings and fire follow every 6 ticks. Ends once age 340 is reached and the plan
       * is done, or at 1,000.
       */
      private boolean tickSupernova(ServerLevel level) {
         double configuredRadius = TntReforgedConfig.SUPERNOVA_RADIUS.get();
         double radius = Math.max(112.0, configuredRadius * 1.46);
         int duration = 340;
         int hardStop = 1000;
         float pulse = TntReforgedConfig.SUPERNOVA_PULSE_DAMAGE.get().floatValue();
         if (this.age == 1 && this.canDamageTerrain) {
            this.bossTerrainPlan = BossTerrainPlan.supernova(this.origin, configuredRadius, 18_000_000);
         }

         if (this.age == 2) {
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.SUPERNOVA, this.center, (float)(radius * 1.52), 100);
            level.m_8767_(ParticleTypes.f_123747_, this.center.f_82479_, this.center.f_82480_ + 1.0, this.center.f_82481_, 18, 3.0, 1.5, 3.0, 0.0);
            level.m_5594_(null, this.origin, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F, 0.22F);
            if (this.bossTerrainPlan != null && !this.bossTerrainPlan.isDone()) {
               this.blockChanges += this.bossTerrainPlan.carveInstant(level);
               this.bossTerrainPlan.purgeWater(level, 760_000);
               // The mantle placement count is also added to blockChanges.
               this.blockChanges += this.bossTerrainPlan.placeSupernovaMantle(level);
               this.bossTerrainPlan.purgeWater(level, 360_000);
            }

            this.pulseDamage(level, radius * 1.1, pulse * 4.8F, MobEffects.f_19610_, 100, 1);
            this.shockwave(level, radius * 1.52, 9.4, 1.28);
         }

         if (this.bossTerrainPlan != null && (this.age == 8 || this.age == 24 || this.age == 72 || this.age == 180)) {
            this.bossTerrainPlan.purgeWater(level, 260_000);
         }

         if (this.age >= 2 && this.age <= duration && this.age % 6 == 0) {
            double progress = Math.min(1.0, (double)this.age / (double)duration);
            // Example: age 170 gives progress 0.5 and a ring at 80% of radius.
            this.ring(level, SpecialTntEventManager.SUPERNOVA_DUST, radius * (0.34 + progress * 0.92), 58, 0.72, 0.1);
            level.m_8767_(ParticleTypes.f_123810_, this.center.f_82479_, this.center.f_82480_ + 0.9, this.center.f_82481_, 72, radius * (0.14 + progress * 0.14), 2.0, radius * (0.14 + progress * 0.14), 0.075);
            if (this.age >= 42) {
               // Fire starts at age 42, capped at the lower of 1,400 and the config value, with no
               // magma.
               this.igniteSurface(level, radius * 1.08, 28, Math.min(1400, TntReforgedConfig.SUPERNOVA_FIRE_CAP.get()), 0, false);
            }
         }

         boolean terrainDone = this.bossTerrainPlan == null || this.bossTerrainPlan.isDone();
         if (this.age >= duration && terrainDone || this.age >= hardStop) {
            if (this.bossTerrainPlan != null) {
               this.bossTerrainPlan.purgeWater(level, 420_000);
            }

            return true;
         } else {
            return false;
         }
      }

      /**
       * progress rises from 0 to 1 over the duration. Pull strength grows from 0.1 to 0.38 times
       * the config, and the crush radius grows from 18% to 52%, while the ring shrinks from the
       * full radius to a floor of 1.5. At the duration, a strong pull of 4.2 and 1.55 times the
       * final damage fire once. Ends once the plan is done, or 700 ticks later.
       */
      private boolean tickSingularity(ServerLevel level) {
         double radius = TntReforgedConfig.SINGULARITY_RADIUS.get();
         int duration = TntReforgedConfig.SINGULARITY_DURATION_TICKS.get();
         double progress = Math.min(1.0, (double)this.age / (double)duration);
         float finalDamage = TntReforgedConfig.SINGULARITY_FINAL_DAMAGE.get().floatValue();
         // Clamped into 600,000..760,000.
         int cap = Math.max(600000, Math.min(760000, Math.min(TntReforgedConfig.SINGULARITY_BLOCK_CAP.get(), TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
         if (this.age == 1) {
            this.startTerrainPlan(LegendaryTerrainPlan.singularity(this.origin, radius, cap));
         }

         this.pumpTerrain(level, 3400);
         this.pullEntities(level, radius * 1.05, TntReforgedConfig.SINGULARITY_PULL_STRENGTH.get() * (0.1 + 0.28 * progress));
         if (this.age % 4 == 0) {
            double crushRadius = radius * (0.18 + 0.34 * progress);
            this.pulseDamage(level, crushRadius, finalDamage * (0.1F + 0.24F * (float)progress), MobEffects.f_19597_, 50, 4);
         }

         if (this.age % 3 == 0) {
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
         return this.age >= duration && terrainDone || this.age >= duration + 700;
      }

      /**
       * Every interval ticks, damages a spot along the rift line, pulses the FX, debuffs entities
       * near the line, may teleport some, shifts primed TNT fuses and draws a ring. Ends at the
       * duration once the plan is done, or 560 ticks later.
       */
      private boolean tickChronoRift(ServerLevel level) {
         int duration = TntReforgedConfig.CHRONO_RIFT_DURATION_TICKS.get();
         int interval = TntReforgedConfig.CHRONO_RIFT_PULSE_INTERVAL.get();
         double radius = TntReforgedConfig.CHRONO_RIFT_RADIUS.get();
         // The rift line reaches 1.72 radii each way along riftAxis.
         double halfLen = radius * 1.72;
         float damage = TntReforgedConfig.CHRONO_RIFT_DAMAGE.get().floatValue();
         int cap = Math.max(460000, Math.min(680000, Math.min(TntReforgedConfig.CHRONO_RIFT_BLOCK_CAP.get(), TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
         if (this.age == 1) {
            this.startTerrainPlan(LegendaryTerrainPlan.chronoRift(this.origin, this.riftAxis, radius, cap));
         }

         this.pumpTerrain(level, 3000);
         if (this.age % interval == 0) {
            // Slices cycle through maxSlices positions, alternating sides. Example: duration 200
            // and interval 20 give maxSlices 8; rupture 3 gives ft = 0.375, on the negative side,
            // so the slice sits 0.375 half-lengths back from center.
            int maxSlices = Math.max(4, duration / interval - 2);
            double ft = (double)(this.ruptures % maxSlices) / (double)maxSlices;
            double along = ft * halfLen * (this.ruptures % 2 == 0 ? 1.0 : -1.0);
            // A small sideways offset, derived from origin X and the rupture count, so slices
            // zigzag around the line.
            double jag = (double)(((this.origin.m_123341_() * 31 + this.ruptures * 47) % 7) - 3) * 0.7;
            Vec3 side = new Vec3(-this.riftAxis.f_82481_, 0.0, this.riftAxis.f_82479_);
            Vec3 slice = this.center.m_82549_(this.riftAxis.m_82490_(along)).m_82549_(side.m_82490_(jag));
            this.damageAround(level, slice, 9.5, damage * 0.85F);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.CHRONO_RIFT, slice, 6.5F, 26);
            this.ruptures++;
            this.applyTemporalDebuffs(level, radius, halfLen);
            this.teleportJitter(level, radius * 0.7, TntReforgedConfig.CHRONO_RIFT_TELEPORT_CHANCE.get() * 0.6, 5.0);
            this.affectPrimedTnt(level, radius);
            // The ring radius cycles between 38% and 98% of the radius every three intervals.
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

      /**
       * Projects each entity onto the rift line, clamped to ±halfLen, and measures the distance to
       * that point. Entities within 8 get three debuffs, and those within 3 also get an 8-tick
       * effect.
       */
      private void applyTemporalDebuffs(ServerLevel level, double radius, double halfLen) {
         for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(this.origin).m_82400_(radius), LivingEntity::m_6084_)) {
            if (TntEntityEffects.shouldAffectEntity(entity, this.type)) {
               Vec3 rel = entity.m_20182_().m_82546_(this.center);
               double along = Math.max(-halfLen, Math.min(halfLen, rel.f_82479_ * this.riftAxis.f_82479_ + rel.f_82481_ * this.riftAxis.f_82481_));
               Vec3 lineNear = this.center.m_82549_(this.riftAxis.m_82490_(along));
               double distToLine = entity.m_20182_().m_82554_(lineNear);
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

      /**
       * Nodes are fixed on first use. During the first 48 ticks, a ghost node pulses every 4
       * ticks. After that, up to two bursts fire every 3 ticks at nodes in turn until
       * QUANTUM_BURST_COUNT is reached. The finale fires once every burst has fired and terrain is
       * done; otherwise the event ends at age 1,100.
       */
      private boolean tickQuantum(ServerLevel level) {
         double radius = TntReforgedConfig.QUANTUM_RADIUS.get();
         int targetBursts = TntReforgedConfig.QUANTUM_BURST_COUNT.get();
         float burstDamage = TntReforgedConfig.QUANTUM_BURST_DAMAGE.get().floatValue();
         // Clamped into 900,000..1,100,000.
         int cap = Math.max(900000, Math.min(1100000, Math.min(TntReforgedConfig.QUANTUM_BLOCK_CAP.get(), TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
         if (this.quantumNodes == null) {
            this.quantumNodes = new ArrayList<>();
            // Seeded from the packed origin mixed with a fixed constant, so the same origin always
            // yields the same nodes.
            Random rand = new Random(this.origin.m_121878_() ^ 0x9e3779b97f4a7cL);
            // Example: 60 bursts give 10 nodes; the count is clamped to 6..24.
            int nodeCount = Math.min(24, Math.max(6, targetBursts / 6));

            for (int i = 0; i < nodeCount; i++) {
               double angle = rand.nextDouble() * Math.PI * 2.0;
               // sqrt spreads nodes evenly over the disc, within 80% of the radius and 3 blocks up
               // or down.
               double dist = Math.sqrt(rand.nextDouble()) * radius * 0.8;
               this.quantumNodes.add(this.origin.m_7918_((int)Math.round(Math.cos(angle) * dist), rand.nextInt(7) - 3, (int)Math.round(Math.sin(angle) * dist)));
            }
         }

         if (this.age == 36) {
            this.startTerrainPlan(LegendaryTerrainPlan.quantum(this.origin, radius, cap, this.quantumNodes));
         }

         if (this.age >= 36) {
            this.pumpTerrain(level, 4200);
         }

         if (this.age <= QUANTUM_SUPERPOSITION_TICKS) {
            if (this.age % 4 == 0) {
               // Cycles nodes: age 4 shows index 1, age 8 index 2, wrapping by list size.
               BlockPos ghost = this.quantumNodes.get(this.age / 4 % this.quantumNodes.size());
               level.m_8767_(SpecialTntEventManager.QUANTUM_DUST, ghost.m_123341_() + 0.5, ghost.m_123342_() + 0.6, ghost.m_123343_() + 0.5, 26, 0.6, 0.5, 0.6, 0.05);
               level.m_8767_(ParticleTypes.f_123810_, ghost.m_123341_() + 0.5, ghost.m_123342_() + 0.6, ghost.m_123343_() + 0.5, 8, 0.4, 0.4, 0.4, 0.03);
               this.damageAround(level, Vec3.m_82512_(ghost), 3.5, burstDamage * 0.25F);
            }

            return false;
         } else {
            if (this.age % 3 == 0 && this.ruptures < targetBursts) {
               // Example: 60 bursts at 2 per 3 ticks take 30 firing ticks, roughly ages 51 to 138.
               int burstsThisTick = Math.min(2, targetBursts - this.ruptures);

               for (int ix = 0; ix < burstsThisTick; ix++) {
                  BlockPos node = this.quantumNodes.get(this.nodeCursor % this.quantumNodes.size());
                  // Burst offsets are seeded from the node and the rupture count, so they are
                  // repeatable.
                  Random jrand = new Random(node.m_121878_() ^ this.ruptures * 20903L);
                  BlockPos burst = node.m_7918_(jrand.nextInt(5) - 2, jrand.nextInt(3) - 1, jrand.nextInt(5) - 2);
                  this.damageAround(level, Vec3.m_82512_(burst), 6.5, burstDamage);
                  // The FX pulse only fires during the first pass through the node list.
                  if (this.nodeCursor < this.quantumNodes.size()) {
                     TntCinematicFxDispatcher.dispatchPulse(level, TntType.QUANTUM, Vec3.m_82512_(burst), 6.5F, 26);
                  }

                  level.m_8767_(SpecialTntEventManager.QUANTUM_DUST, burst.m_123341_() + 0.5, burst.m_123342_() + 0.5, burst.m_123343_() + 0.5, 28, 0.55, 0.45, 0.55, 0.06);
                  this.nodeCursor++;
                  this.ruptures++;
               }

               // This only runs on burst ticks, so jitter happens every 9 ticks while bursts
               // remain.
               if (this.age % 9 == 0) {
                  this.teleportJitter(level, radius, Math.min(0.42, TntReforgedConfig.QUANTUM_TELEPORT_CHANCE.get()), 4.0);
               }
            }

            boolean terrainDone = this.terrainPlan == null || this.terrainPlan.isDone();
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

      /**
       * A 36-tick charge, then one central strike of up to 3 bolts with damage and a shockwave.
       * Targeted strikes follow on an interval, and a crown of bolts comes at the end. Terrain
       * starts with the central strike and carves 1,000 per tick.
       */
      private boolean tickStormGod(ServerLevel level) {
         double radius = TntReforgedConfig.STORM_GOD_RADIUS.get();
         int duration = TntReforgedConfig.STORM_GOD_DURATION_TICKS.get();
         int maxStrikes = TntReforgedConfig.STORM_GOD_LIGHTNING_COUNT.get();
         float damage = TntReforgedConfig.STORM_GOD_DAMAGE.get().floatValue();
         double knockback = TntReforgedConfig.STORM_GOD_KNOCKBACK.get();
         int chargeTicks = 36;
         if (this.age % 3 == 0) {
            this.ring(level, SpecialTntEventManager.STORM_DUST, radius * 0.62, 38, 0.6, 0.08);
            level.m_8767_(ParticleTypes.f_123796_, this.center.f_82479_, this.center.f_82480_ + 0.65, this.center.f_82481_, 44, radius * 0.3, 1.3, radius * 0.3, 0.04);
         }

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
            if (!this.centralStrikeDone) {
               this.centralStrikeDone = true;
               int cap = Math.min(150000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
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
            // Interval strikes stop 12 short of the maximum, keeping them for the crown, and also
            // stop 20 ticks before the end. Example: with a maximum of 40, the central strike
            // takes 3, interval strikes continue until 28, and the crown fires the last 12.
            if (this.age % TntReforgedConfig.STORM_GOD_LIGHTNING_INTERVAL.get() == 0 && this.lightningStrikes < maxStrikes - 12 && this.age < duration - 20) {
               int strikes = Math.min(4, maxStrikes - 12 - this.lightningStrikes);
               List<LivingEntity> targets = level.m_6443_(
                  LivingEntity.class, new AABB(this.origin).m_82400_(radius * 0.9), entity -> entity.m_6084_() && TntEntityEffects.shouldAffectEntity(entity, this.type)
               );

               for (int ix = 0; ix < strikes; ix++) {
                  // Two times in three, a strike lands on a random affected entity when there are
                  // any; otherwise it lands on a random surface spot.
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
               // The crown bolts are spread evenly around a circle at 45% of the radius; there are
               // none if the strikes are already used up.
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

        /**
         * Inhales for 24 ticks, then a breath front sweeps along riftAxis from 4 blocks out to
         * 1.32 radii, damaging within a cone. After that, the cone lingers with weaker pulses, and
         * a blast at the far end closes it.
         */
        private boolean tickDragonBreath(ServerLevel level) {
            double radius = TntReforgedConfig.DRAGON_BREATH_RADIUS.get();
            int duration = TntReforgedConfig.DRAGON_BREATH_CLOUD_DURATION_TICKS.get();
            float pulse = TntReforgedConfig.DRAGON_BREATH_PULSE_DAMAGE.get().floatValue();
            double range = radius * 1.32D;
            int inhaleTicks = 24;
            // Example: duration 200 gives a sweep of 110 ticks, at least 40.
            int sweepTicks = Math.max(40, duration * 11 / 20);

            if (age < inhaleTicks) {
                if (age % 4 == 0) {
                    pullEntities(level, radius * 0.50D, 0.35D);
                    for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                            new AABB(origin).m_82400_(radius * 0.5D), LivingEntity::m_6084_)) {
                        if (TntEntityEffects.shouldAffectEntity(entity, type)) {
                            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                        }
                    }
                }
                return false;
            }

            if (age == inhaleTicks) {
                int cap = Math.max(620_000, Math.min(820_000, Math.min(
                        TntReforgedConfig.DRAGON_BREATH_BLOCK_CAP.get(),
                        TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
                startTerrainPlan(LegendaryTerrainPlan.dragonBreath(origin, riftAxis, radius, cap));
            }
            pumpTerrain(level, 3400);

            if (age < inhaleTicks + sweepTicks) {
                // Example: 55 ticks into a 110-tick sweep with range 26.4, the front sits 15.2
                // blocks out.
                double sweep = (double) (age - inhaleTicks) / sweepTicks;
                double frontDist = 4.0D + sweep * (range - 4.0D);
                double width = coneWidth(frontDist, range);
                if (age % 4 == 0) {
                    Vec3 front = center.m_82549_(riftAxis.m_82490_(frontDist));
                    breathConeDamage(level, frontDist, pulse * 1.10F, true);
                    level.m_8767_(ParticleTypes.f_123799_, front.f_82479_, front.f_82480_ + 0.6D,
                            front.f_82481_, 34, width * 0.48D, 0.9D, width * 0.48D, 0.05D);
                }
                if (age % 30 == 0) {
                    TntCinematicFxDispatcher.dispatchPulse(level, TntType.DRAGON_BREATH,
                            center.m_82549_(riftAxis.m_82490_(frontDist)), (float) Math.min(width, 8.0D), 24);
                }
                return false;
            }

            // The lingering pulses cover the full range at half strength and stop 20 ticks before
            // the end.
            if (age % 10 == 0 && age < duration - 20) {
                breathConeDamage(level, range, pulse * 0.50F, false);
                ring(level, DRAGON_DUST, radius * 0.40D, 30, 0.35D, 0.04D);
            }
            if (age % 6 == 0) {
                Vec3 mid = center.m_82549_(riftAxis.m_82490_(range * 0.5D));
                level.m_8767_(ParticleTypes.f_123799_, mid.f_82479_, mid.f_82480_ + 0.5D, mid.f_82481_,
                        40, range * 0.28D, 0.7D, range * 0.28D, 0.03D);
            }
            if (age == duration) {
                Vec3 end = center.m_82549_(riftAxis.m_82490_(range));
                damageAround(level, end, 15.0D, pulse * 2.8F);
                shockwave(level, radius * 0.75D, 3.2D, 0.45D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.DRAGON_BREATH, end, 11.0F, 30);
                level.m_8767_(ParticleTypes.f_123747_, end.f_82479_, end.f_82480_ + 0.5D, end.f_82481_,
                        4, 1.0D, 0.6D, 1.0D, 0.0D);
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            return age >= duration && terrainDone || age >= duration + 620;
        }

        private double coneWidth(double dist, double range) {
            // Width grows linearly from 2.5 at the mouth to 7.0 at full range.
            return 2.5D + 4.5D * (dist / Math.max(1.0D, range));
        }

        /**
         * Keeps entities between 2 blocks behind and 2 past reach along the axis, and within the
         * cone width plus 1.5 of the line. centerline runs from 1 on the line down to 0.15, so
         * damage is 0.55 to 1.4 times the pulse, at least 2. Widths here are measured against 95%
         * of the configured radius.
         */
        private void breathConeDamage(ServerLevel level, double reach, float damage, boolean knockback) {
            double range = TntReforgedConfig.DRAGON_BREATH_RADIUS.get() * 0.95D;
            Vec3 mid = center.m_82549_(riftAxis.m_82490_(reach * 0.5D));
            double half = reach * 0.5D + 8.0D;
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(BlockPos.m_274446_(mid))
                    .m_82377_(half, 9.0D, half), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                Vec3 rel = entity.m_20182_().m_82546_(center);
                double along = rel.f_82479_ * riftAxis.f_82479_ + rel.f_82481_ * riftAxis.f_82481_;
                if (along < -2.0D || along > reach + 2.0D) {
                    continue;
                }
                double width = coneWidth(Math.max(0.0D, along), range);
                double offLine = entity.m_20182_().m_82554_(center.m_82549_(riftAxis.m_82490_(Math.max(0.0D, along))));
                if (offLine > width + 1.5D) {
                    continue;
                }
                float centerline = (float) (1.0D - Math.min(offLine / (width + 1.5D), 0.85D));
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(),
                        Math.max(2.0F, damage * (0.4F + centerline)), type);
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 90, 1));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1));
                if (knockback) {
                    TntEntityEffects.applyKnockback(entity,
                            riftAxis.m_82490_(0.9D * centerline).m_82520_(0.0D, 0.18D * centerline, 0.0D), type);
                }
            }
        }

        /**
         * Seals for 30 ticks while pulling entities in. It then starts the plan, damages and
         * pushes, erupts up to 10 pillars, burns every 7 ticks, and ends with a final pulse at the
         * duration.
         */
        private boolean tickHellfire(ServerLevel level) {
            double radius = TntReforgedConfig.HELLFIRE_RADIUS.get();
            int duration = TntReforgedConfig.HELLFIRE_ZONE_DURATION_TICKS.get();
            float damage = TntReforgedConfig.HELLFIRE_DAMAGE.get().floatValue();
            int sealTicks = 30;

            if (age < sealTicks) {
                if (age % 5 == 0) {
                    pullEntities(level, radius * 0.45D, 0.30D);
                    level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_ + 0.3D,
                            center.f_82481_, 20, radius * 0.10D, 0.3D, radius * 0.10D, 0.02D);
                }
                return false;
            }

            if (age == sealTicks) {
                int cap = Math.min(210_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
                startTerrainPlan(LegendaryTerrainPlan.hellfire(origin, radius, cap));
                pulseDamage(level, radius * 0.70D, damage * 0.65F, MobEffects.f_19613_, 100, 1);
                shockwave(level, radius * 0.65D, 2.8D, 0.50D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.HELLFIRE, center, 12.0F, 30);
            }
            pumpTerrain(level, 1500);

            // Pillars come every 18 ticks until 10 have fired or 50 ticks before the end.
            if (age % 18 == 0 && age < duration - 50 && ruptures < HELLFIRE_PILLAR_CAP) {
                double ang = eventAngle() + (ruptures % 6) * Math.PI / 3.0D;
                // Pillars step by 60° from the fixed event angle. The distance is 10 plus
                // (ruptures * 37) mod 31: rupture 1 gives 16 and rupture 2 gives 22.
                double dist = 10.0D + ruptures * 37 % 31;
                pillarEruption(level, center.m_82520_(Math.cos(ang) * dist, 0.0D, Math.sin(ang) * dist), damage);
                ruptures++;
            }
            if (age % 7 == 0) {
                pulseDamage(level, radius * 0.82D, damage * 0.32F, MobEffects.f_19613_, 60, 0);
                for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                        new AABB(origin).m_82400_(radius * 0.42D), LivingEntity::m_6084_)) {
                    if (TntEntityEffects.shouldAffectEntity(entity, type)) {
                        entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 1));
                    }
                }
                // igniteOrChar uses the hellfire fire and magma caps with the soul variant.
                igniteOrChar(level, radius);
                ring(level, HELLFIRE_DUST, radius * 0.58D, 42, 0.32D, 0.07D);
            }
            if (age % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_ + 0.4D,
                        center.f_82481_, 42, radius * 0.24D, 0.8D, radius * 0.24D, 0.06D);
                level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_ + 0.55D,
                        center.f_82481_, 36, radius * 0.20D, 0.9D, radius * 0.20D, 0.04D);
            }
            if (age >= duration) {
                pulseDamage(level, radius * 0.80D, damage * 1.35F, MobEffects.f_19613_, 120, 1);
                shockwave(level, radius, 4.8D, 0.85D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.HELLFIRE, center, 14.0F, 34);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5D,
                        center.f_82481_, 5, 1.2D, 0.7D, 1.2D, 0.0D);
                return true;
            }
            return false;
        }

        /**
         * Damages and launches entities within 6 blocks straight up by 1.25, and applies
         * m_20254_(7).
         */
        private void pillarEruption(ServerLevel level, Vec3 pillar, float damage) {
            BlockPos pos = BlockPos.m_274446_(pillar);
            for (Entity entity : level.m_6249_(null, new AABB(pos).m_82400_(6.0D), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269387_(), damage * 0.55F, type);
                entity.m_20254_(7);
                TntEntityEffects.applyKnockback(entity, new Vec3(0.0D, 1.25D, 0.0D), type);
            }
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.HELLFIRE, pillar, 6.5F, 26);
            level.m_8767_(ParticleTypes.f_123745_, pillar.f_82479_, pillar.f_82480_ + 1.2D, pillar.f_82481_,
                    46, 0.7D, 1.9D, 0.7D, 0.06D);
        }

        // Stable per-origin angle derived from a hash of the origin's x and z.
        private float eventAngle() {
            // Masks the mixed hash to 16 bits and scales it to [0, 2π), so each origin always gets
            // the same angle.
            return ((origin.m_123341_() * 73856093 ^ origin.m_123343_() * 19349663) & 0xFFFF)
                    / 65536.0F * (float) (Math.PI * 2.0D);
        }

        /**
         * Compresses for 12 ticks, then detonates: plan, damage, shockwave, freezing near the
         * center and frost on the ground. Three expanding frost shells follow, and a finish that
         * hits slowed entities harder.
         */
        private boolean tickFrostNova(ServerLevel level) {
            double radius = TntReforgedConfig.FROST_NOVA_RADIUS.get();
            int duration = TntReforgedConfig.FROST_NOVA_FIELD_DURATION_TICKS.get();
            float damage = TntReforgedConfig.FROST_NOVA_DAMAGE.get().floatValue();
            int freeze = TntReforgedConfig.FROST_NOVA_FREEZE_DURATION.get();
            int compressTicks = 12;

            if (age < compressTicks) {
                if (age % 3 == 0) {
                    pullEntities(level, radius * 0.40D, 0.40D);
                }
                return false;
            }

            if (age == compressTicks) {
                int cap = Math.min(180_000, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
                startTerrainPlan(LegendaryTerrainPlan.frostNova(origin, radius, cap));
                pulseDamage(level, radius * 0.75D, damage, MobEffects.f_19597_, freeze, 4);
                shockwave(level, radius * 0.80D, 4.4D, 0.35D);
                freezeArea(level, radius * 0.5D);
                frostGround(level, 2.0D, radius * 0.35D, 120);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.FROST_NOVA, center,
                        (float) (radius * 0.28D), 30);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5D,
                        center.f_82481_, 4, 1.0D, 0.6D, 1.0D, 0.0D);
            }
            pumpTerrain(level, 1400);

            // Example: duration 200 gives (int)110 / 3 = 36, so shells fire at ages 36, 72 and
            // 108, reaching 55%, 75% and 95% of the radius.
            int shellInterval = Math.max(1, (int) (duration * 0.55D) / 3);
            if (age % shellInterval == 0 && shellsFired < 3) {
                shellsFired++;
                double front = radius * (0.35D + 0.20D * shellsFired);
                annulusFreeze(level, front - 5.0D, front + 2.0D, damage * 0.70F, freeze);
                frostGround(level, front - 5.0D, front + 2.0D, 100);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.FROST_NOVA, center,
                        (float) (front * 0.38D), 24);
            }

            if (age % 10 == 0) {
                freezeArea(level, radius);
                ring(level, FROST_DUST, radius * (0.32D + age / 280.0D), 44, 0.28D, 0.035D);
            }
            if (age % 4 == 0) {
                level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_ + 0.45D,
                        center.f_82481_, 72, radius * 0.32D, 0.8D, radius * 0.32D, 0.04D);
                level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.5D,
                        center.f_82481_, 22, radius * 0.18D, 0.45D, radius * 0.18D, 0.02D);
            }
            if (age >= duration) {
                for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                        new AABB(origin).m_82400_(radius * 0.70D), LivingEntity::m_6084_)) {
                    if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                        continue;
                    }
                    // Entities still carrying f_19597_ take 2.2 times damage; others take 1.2
                    // times.
                    float brittle = entity.m_21023_(MobEffects.f_19597_) ? 2.2F : 1.2F;
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), damage * brittle, type);
                }
                shockwave(level, radius * 0.85D, 4.2D, 0.40D);
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.FROST_NOVA, center, 14.0F, 34);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5D,
                        center.f_82481_, 5, 1.2D, 0.7D, 1.2D, 0.0D);
                return true;
            }
            return false;
        }

        /**
         * Affects only entities whose 3D distance lies between inner and outer. Each is damaged,
         * debuffed and pushed outward by 1.8 with 0.3 upward.
         */
        private void annulusFreeze(ServerLevel level, double inner, double outer, float damage, int freezeTicks) {
            for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                    new AABB(origin).m_82400_(outer), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) {
                    continue;
                }
                double dist = entity.m_20182_().m_82554_(center);
                if (dist < inner || dist > outer) {
                    continue;
                }
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269109_(), damage, type);
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, freezeTicks, 4));
                // m_146917_ is set to at least 200, keeping a higher m_146888_ value if one
                // exists.
                entity.m_146917_(Math.max(entity.m_146888_(), 200));
                Vec3 out = entity.m_20182_().m_82546_(center);
                TntEntityEffects.applyKnockback(entity, new Vec3(out.f_82479_, 0.0D, out.f_82481_)
                        .m_82541_().m_82490_(1.8D).m_82520_(0.0D, 0.3D, 0.0D), type);
            }
        }

        /**
         * Samples random spots in the annulus and stops at FROST_SURFACE_CAP. The heightmap Y is
         * the first position above the column. Water just below it becomes f_50126_; otherwise, an
         * air spot that accepts f_50125_ gets it. Spots more than 90 from origin's Y, or unloaded,
         * are skipped.
         */
        private void frostGround(ServerLevel level, double inner, double outer, int samples) {
            if (!canDamageTerrain) {
                return;
            }
            for (int i = 0; i < samples && surfaceConversions < FROST_SURFACE_CAP; i++) {
                double ang = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                double dist = inner + level.f_46441_.m_188500_() * Math.max(0.5D, outer - inner);
                int x = origin.m_123341_() + (int) Math.round(Math.cos(ang) * dist);
                int z = origin.m_123343_() + (int) Math.round(Math.sin(ang) * dist);
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
                BlockPos top = new BlockPos(x, y, z);
                if (Math.abs(top.m_123342_() - origin.m_123342_()) > 90 || !level.m_46749_(top)) {
                    continue;
                }
                if (level.m_8055_(top.m_7495_()).m_60819_().m_205070_(FluidTags.f_13131_)) {
                    level.m_7731_(top.m_7495_(), Blocks.f_50126_.m_49966_(), 3);
                    surfaceConversions++;
                } else if (level.m_46859_(top) && Blocks.f_50125_.m_49966_().m_60710_(level, top)) {
                    level.m_7731_(top, Blocks.f_50125_.m_49966_(), 3);
                    surfaceConversions++;
                }
            }
        }

        /**
         * Moves through phases. Before age 30, it nudges and debuffs entities. From 30, the plan
         * carves. Until 45% of the duration, ring-shaped irruptions spread outward. Until 75%,
         * central pulses fire every 28 ticks. Until the end, pulls alternate with shockwaves. A
         * finale comes at the duration.
         */
        private boolean tickRealityBreaker(ServerLevel level) {
            double radius = TntReforgedConfig.REALITY_BREAKER_RADIUS.get();
            int duration = TntReforgedConfig.REALITY_BREAKER_DURATION_TICKS.get();
            float damage = TntReforgedConfig.REALITY_BREAKER_DAMAGE.get().floatValue();
            // Terrain budget: the configured caps, clamped to 1,080,000..1,350,000 blocks.
            int cap = Math.max(1_080_000, Math.min(1_350_000,
                    Math.min(TntReforgedConfig.REALITY_BREAKER_BLOCK_CAP.get(),
                            TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
            // Example: duration 400 gives a fracture end of 180 and a collapse start of 300.
            int ruptureTarget = TntReforgedConfig.REALITY_BREAKER_RUPTURE_COUNT.get();
            int pulseInterval = TntReforgedConfig.REALITY_BREAKER_PULSE_INTERVAL.get();
            int physicsStart = 30;
            int fractureEnd = (int) (duration * 0.45);
            int collapseStart = (int) (duration * 0.75);

            // Opening phase: nudge and debuff nearby entities before the terrain starts to break.
            if (age < physicsStart) {
                // Each wave turns its push by 2.399 rad from the previous one.
                if (age % 8 == 0) {
                    int wave = age / 8;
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
                // The plan axis comes from the same fixed event angle, so its orientation is
                // repeatable per origin.
                Vec3 axis = new Vec3(Math.cos(eventAngle()), 0.0, Math.sin(eventAngle()));
                startTerrainPlan(LegendaryTerrainPlan.realityBreaker(origin, axis, radius, cap));
            }
            pumpTerrain(level, 4_800);

            if (age < fractureEnd) {
                if (age % pulseInterval == 0 && ruptures < ruptureTarget) {
                    // Example: pulse interval 10 at age 50 gives step 2, so irruptions sit 14.6
                    // from center.
                    int step = (age - physicsStart) / pulseInterval;
                    float baseAngle = eventAngle();
                    for (int irruption = 0; irruption < 6 && ruptures < ruptureTarget; irruption++) {
                        double angle = baseAngle + irruption * Math.PI / 3.0 + Math.sin(step * 1.7 + irruption * 3.1) * 0.22;
                        double distance = 7.0 + step * 3.8;
                        // Irruptions beyond 95% of the radius are skipped without being counted.
                        // Once the distance passes that, pulses produce no more irruptions, though
                        // teleport jitter still runs.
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
                    // Even 28-tick windows pull entities in; odd ones push them out.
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
                // The ring radius cycles every 50 ticks from 25% to about 86% of the radius.
                ring(level, REALITY_DUST, radius * (0.25 + (age % 50) / 80.0), 40, 0.45, 0.07);
                level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 44, radius * 0.28, 0.8, radius * 0.28, 0.05);
            }
            if (age == duration) {
                shockwave(level, radius * 1.18, 6.2, 0.72);
                pulseDamage(level, radius * 1.08, damage * 1.25f, MobEffects.f_19604_, 120, 0);
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 7, 1.4, 0.7, 1.4, 0.0);
            }
            // Finish once the duration has passed and the terrain plan is done,
            // or unconditionally after a hard timeout.
            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            // Without a plan, terrainDone is true and the event ends at the duration.
            return (age >= duration && terrainDone) || age >= duration + 780;
        }

        /**
         * Magnitude is strength * (0.3 + radius / (3d + 2)), capped at 3.2. Example: radius 30,
         * distance 8 and strength 0.3 give 0.3 * 1.454 ≈ 0.44.
         */
        private void pullEntities(ServerLevel level, double radius, double strength) {
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                Vec3 pull = center.m_82546_(entity.m_20182_());
                double distance = Math.max(pull.m_82553_(), 0.2);
                double magnitude = strength * (0.3 + radius / (distance * 3.0 + 2.0));
                TntEntityEffects.applyMotion(entity, pull.m_82541_().m_82490_(Math.min(magnitude, 3.2)), type);
            }
        }

        /**
         * falloff never drops below 0.1, so even edge entities take 10% of the damage, with a
         * floor of 1. An effect is added only for a positive duration. Hellfire and supernova also
         * apply m_20254_ with 5 or 3.
         */
        private void pulseDamage(ServerLevel level, double radius, float damage, MobEffect effect, int duration, int amplifier) {
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(origin).m_82400_(radius), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                double distance = Math.max(entity.m_20182_().m_82554_(center), 0.2);
                float falloff = (float) (1.0 - Math.min(distance / radius, 0.9));
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), Math.max(1.0f, damage * falloff), type);
                if (duration > 0) entity.m_7292_(new MobEffectInstance(effect, duration, amplifier));
                if (type == TntType.HELLFIRE || type == TntType.SUPERNOVA) {
                    entity.m_20254_(type == TntType.HELLFIRE ? 5 : 3);
                }
            }
        }

        /**
         * Same falloff as pulseDamage, centered on an arbitrary point instead of origin, with no
         * effects.
         */
        private void damageAround(ServerLevel level, Vec3 burstCenter, double radius, float damage) {
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(BlockPos.m_274446_(burstCenter)).m_82400_(radius), LivingEntity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                double distance = Math.max(entity.m_20182_().m_82554_(burstCenter), 0.2);
                float falloff = (float) (1.0 - Math.min(distance / radius, 0.9));
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), Math.max(1.0f, damage * falloff), type);
            }
        }

        /**
         * Falloff reaches 0 at the radius, so edge entities get neither push nor lift.
         */
        private void shockwave(ServerLevel level, double radius, double strength, double lift) {
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                Vec3 push = entity.m_20182_().m_82546_(center);
                double distance = Math.max(push.m_82553_(), 0.2);
                double falloff = 1.0 - Math.min(distance / radius, 1.0);
                TntEntityEffects.applyKnockback(entity, push.m_82541_().m_82490_(strength * falloff).m_82520_(0.0, lift * falloff, 0.0), type);
            }
        }

        /**
         * Moves at most 28 entities per call. The random roll comes before the entity filter, so a
         * roll is spent even on entities that would be rejected. Players are moved with m_8999_,
         * keeping their rotation; other entities with m_6021_. Entities with no valid destination
         * stay put.
         */
        private void teleportJitter(ServerLevel level, double radius, double chance, double distance) {
            if (chance <= 0.0 || distance <= 0.0) return;
            int moved = 0;
            for (Entity entity : level.m_6249_(null, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                // An entity is skipped when the roll exceeds chance, so chance is the probability
                // of a move attempt.
                if (moved >= 28 || level.f_46441_.m_188500_() > chance) continue;
                if (!TntEntityEffects.shouldAffectEntity(entity, type)) continue;
                BlockPos target = jitterDestination(level, entity.m_20183_(), distance);
                if (target == null) continue;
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

        /**
         * Eight tries within ±distance horizontally and ±2 vertically. A valid spot has air for
         * feet and head, a block below passing m_280555_, and no f_13132_ fluid below. Returns
         * null after eight misses.
         */
        private BlockPos jitterDestination(ServerLevel level, BlockPos origin, double distance) {
            for (int attempt = 0; attempt < 8; attempt++) {
                int x = origin.m_123341_() + level.f_46441_.m_188503_((int) distance * 2 + 1) - (int) distance;
                int z = origin.m_123343_() + level.f_46441_.m_188503_((int) distance * 2 + 1) - (int) distance;
                int y = origin.m_123342_() + level.f_46441_.m_188503_(5) - 2;
                BlockPos feet = new BlockPos(x, y, z);
                BlockPos below = feet.m_7495_();
                if (level.m_8055_(feet).m_60795_()
                        && level.m_8055_(feet.m_7494_()).m_60795_()
                        && level.m_8055_(below).m_280555_()
                        && !level.m_8055_(below).m_60819_().m_205070_(FluidTags.f_13132_)) return feet.m_7949_();
            }
            return null;
        }

        /**
         * Up to 12 primed TNT entities, chrono rift TNT excepted, have their fuse raised by 16 or
         * lowered by 10 on a coin flip, kept within 8..220. Example: fuse 12 minus 10 gives 2,
         * which becomes 8.
         */
        private void affectPrimedTnt(ServerLevel level, double radius) {
            if (!TntReforgedConfig.CHRONO_RIFT_AFFECTS_PRIMED_TNT.get()) return;
            int affected = 0;
            for (CustomTntEntity tnt : level.m_6443_(CustomTntEntity.class, new AABB(origin).m_82400_(radius), Entity::m_6084_)) {
                if (affected >= 12 || tnt.getTntType() == TntType.CHRONO_RIFT) continue;
                int delta = level.f_46441_.m_188499_() ? 16 : -10;
                tnt.setFuse(Math.max(8, Math.min(220, tnt.getFuse() + delta)));
                level.m_8767_(CHRONO_DUST, tnt.m_20185_(), tnt.m_20186_() + 0.5, tnt.m_20189_(), 12, 0.25, 0.28, 0.25, 0.04);
                affected++;
            }
        }

        private void queueRupture(ServerLevel level, BlockPos ruptureCenter, double radius, int maxBlocks, boolean silent) {
            if (!canDamageTerrain || blockChanges >= maxBlocks) return;
            int allowed = Math.max(0, maxBlocks - blockChanges);
            ArrayList<BlockPos> positions = new ArrayList<>();
            double radiusSq = radius * radius;
            // The inner 70% of the sphere is carved fully; the outer rim is thinned out.
            double innerSq = (radius * 0.7) * (radius * 0.7);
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
            if (!canDamageTerrain || plan == null) return;
            blockChanges += plan.carveInstant(level);
        }

        /** Sets the terrain plan once; a plan already in progress is kept. */
        private void startTerrainPlan(LegendaryTerrainPlan plan) {
            // Terrain damage being off also keeps terrainPlan null, so every terrainDone check
            // passes.
            if (!canDamageTerrain || terrainPlan != null) return;
            terrainPlan = plan;
        }

        /** Carves the next batch of the terrain plan, at least 128 blocks per call. */
        private void pumpTerrain(ServerLevel level, int blockBudget) {
            // The count returned by carveSilentBatch is added to blockChanges.
            if (!canDamageTerrain || terrainPlan == null || terrainPlan.isDone()) return;
            blockChanges += terrainPlan.carveSilentBatch(level, Math.max(128, blockBudget));
        }

        /**
         * Magma goes in first: while placements are below magmaCap, a 1-in-4 roll on a breakable
         * spot passing m_280555_ replaces it with f_50450_. Otherwise fire goes one above, with
         * soul fire on the two matching blocks in the soul variant. Both kinds count toward the
         * combined cap. Nothing happens without terrain damage or ALLOW_FIRE.
         */
        private void igniteSurface(ServerLevel level, double radius, int attempts, int fireCap, int magmaCap, boolean soulVariant) {
            if (!canDamageTerrain || !TntReforgedConfig.ALLOW_FIRE.get()) return;
            int cap = Math.max(0, fireCap) + Math.max(0, magmaCap);
            for (int i = 0; i < attempts && firePlacements < cap; i++) {
                BlockPos surface = randomGroundishPos(level, radius);
                if (!level.m_46749_(surface)) continue;
                BlockState existing = level.m_8055_(surface);
                if (firePlacements < magmaCap && ExplosionSafetyLimiter.canBreak(level, surface, existing) && existing.m_280555_() && level.f_46441_.m_188503_(4) == 0) {
                    level.m_7731_(surface, Blocks.f_50450_.m_49966_(), 3);
                    firePlacements++;
                    continue;
                }
                BlockPos flame = surface.m_7494_();
                BlockState fire = soulVariant && (existing.m_60713_(Blocks.f_50135_) || existing.m_60713_(Blocks.f_50136_)) ? Blocks.f_50084_.m_49966_() : Blocks.f_50083_.m_49966_();
                if (firePlacements < cap && level.m_46859_(flame) && fire.m_60710_(level, flame)) {
                    level.m_7731_(flame, fire, 11);
                    firePlacements++;
                }
            }
        }

        /**
         * 72 attempts with the hellfire caps and the soul variant.
         */
        private void igniteOrChar(ServerLevel level, double radius) {
            igniteSurface(level, radius, 72,
                    TntReforgedConfig.HELLFIRE_FIRE_CAP.get(),
                    TntReforgedConfig.HELLFIRE_MAGMA_CAP.get(),
                    true);
        }

        private void freezeArea(ServerLevel level, double radius) {
            // Freezes water, turns lava to obsidian and puts out fire on random surface spots.
            int cap = TntReforgedConfig.FROST_NOVA_WATER_FREEZE_CAP.get();
            // The cap check uses surfaceConversions, which frostGround also increments, so
            // frosting the ground uses up this budget too.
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

        /**
         * Places the bolt at the block's center, disables its fire when ALLOW_LIGHTNING_FIRE is
         * off, sets STORM_GOD_DAMAGE on it, and adds it to the level. Returns quietly if the
         * entity type creates nothing.
         */
        private void spawnLightning(ServerLevel level, BlockPos strikePos) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt == null) return;
            bolt.m_6027_(strikePos.m_123341_() + 0.5, strikePos.m_123342_(), strikePos.m_123343_() + 0.5);
            bolt.m_20874_(!TntReforgedConfig.ALLOW_LIGHTNING_FIRE.get());
            bolt.setDamage(TntReforgedConfig.STORM_GOD_DAMAGE.get().floatValue());
            level.m_7967_(bolt);
        }

        /**
         * Spread evenly over the disc. WORLD_SURFACE minus one is the top block itself, not the
         * air above it.
         */
        private BlockPos randomGroundishPos(ServerLevel level, double radius) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double distance = Math.sqrt(level.f_46441_.m_188500_()) * radius;
            int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            return new BlockPos(x, y, z);
        }

        /**
         * Points are limited to the lower of the request and MAX_PARTICLES_PER_EXPLOSION / 12, at
         * least 8. Example: 480 allows 40, so a request for 58 draws 40. The ring turns 0.035 rad
         * per tick.
         */
        private void ring(ServerLevel level, DustParticleOptions particle, double radius, int requestedPoints, double yOffset, double speed) {
            int max = Math.min(requestedPoints, Math.max(8, TntReforgedConfig.MAX_PARTICLES_PER_EXPLOSION.get() / 12));
            for (int i = 0; i < max; i++) {
                double angle = (Math.PI * 2.0 * i / max) + age * 0.035;
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(particle, x, center.f_82480_ + yOffset, z, 2, 0.05, 0.05, 0.05, speed);
            }
        }

    }

    /** Long singularity event: entities are pulled in, terrain is cleared in batches, blocks are ripped as falling debris, then everything collapses. */
    private static final class BlackHoleEvent implements ActiveEvent {
        /**
         * Baseline length. The event ends once this is reached and the plan is done, or at
         * HARD_STOP_TICKS.
         */
        private static final int DURATION_TICKS = 340;
        private static final int HARD_STOP_TICKS = 720;
        /**
         * Block budget passed to BossTerrainPlan.blackHole.
         */
        private static final int BLOCK_BUDGET = 6_000_000;
        /**
         * Total falling blocks captured by tree and cluster rips.
         */
        private static final int MAX_CAPTURED_BLOCKS = 300;
        /**
         * Most blocks collected for one tree.
         */
        private static final int MAX_TREE_BLOCKS = 132;
        /**
         * Cap on the length of the per-tick pull.
         */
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

        /**
         * Pulls and steers every tick; ingests on even ticks; carves terrain from age 18 in
         * batches sized by age; purges water every 20 ticks from age 20; rips a tree at age 24 and
         * clusters every 19 ticks from 40 to 259; pulses every 28 ticks. The collapse finale runs
         * on the ending tick.
         */
        @Override
        public boolean tick(ServerLevel level) {
            age++;
            // Example: a pull radius config of 20 gives 77, floored to 92, and a working pull
            // radius of 114.08.
            double bossRadius = Math.max(92.0D, TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get() * 3.85D);
            double pullRadius = bossRadius * 1.24D;
            double progress = Math.min(1.0D, (double)age / (double)DURATION_TICKS);
            // Scales from 0.075 to 0.13 times the config as progress reaches 1.
            double pullStrength = TntReforgedConfig.BLACK_HOLE_PULL_STRENGTH.get()
                    * (0.075D + progress * 0.055D);

            if (age == 1 && canDamageTerrain) {
                terrainPlan = BossTerrainPlan.blackHole(origin, TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get(), BLOCK_BUDGET);
            }

            orbitalPull(level, pullRadius, pullStrength);
            updateCapturedDebris(level, pullRadius, progress);

            if ((age & 1) == 0) ingestEntities(level, pullRadius);

            if (canDamageTerrain && age >= 18 && terrainPlan != null && !terrainPlan.isDone()) {
                // 6,200 per tick before age 90, 8,200 until 360, then 6,500.
                int batch = age < 90 ? 6_200 : (age < 360 ? 8_200 : 6_500);
                pumpTerrain(level, batch);
            }

            if (canDamageTerrain && terrainPlan != null && age >= 20 && age % 20 == 0) {
                terrainPlan.purgeWater(level, 96_000);
            }

            if (canDamageTerrain && age == 24 && !treeClusterAttempted) {
                treeClusterAttempted = true;
                ripConnectedTree(level, bossRadius);
            }

            // Cluster rips fall at ages 57, 76, up to 247, while fewer than 300 blocks have been
            // captured.
            if (canDamageTerrain && age >= 40 && age < 260 && age % 19 == 0 && capturedBlocks < MAX_CAPTURED_BLOCKS) {
                ripTerrainCluster(level, bossRadius);
            }

            if (age % 2 == 0) debrisStreams(level, pullRadius, progress);

            if (age % 28 == 0 && age < DURATION_TICKS) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.BLACK_HOLE, center, (float)(bossRadius * (0.55D + progress * 0.55D)), 44);
                level.m_5594_(null, origin, SoundEvents.f_11913_, SoundSource.BLOCKS, 3.2f, 0.24f + (float)(0.10D * progress));
            }

            boolean terrainDone = terrainPlan == null || terrainPlan.isDone();
            if ((age >= DURATION_TICKS && terrainDone) || age >= HARD_STOP_TICKS) {
                if (terrainPlan != null) terrainPlan.purgeWater(level, 420_000);
                collapseFinale(level, pullRadius, bossRadius);
                return true;
            }
            return false;
        }

        /**
         * Sets each batch position that is not air and passes the safety limiter to air with flag
         * 2, counting successful writes in blockChanges. tick only calls this when the plan exists
         * and is unfinished.
         */
        private void pumpTerrain(ServerLevel level, int requested) {
            List<BlockPos> batch = terrainPlan.nextBatch(level, requested);
            for (BlockPos pos : batch) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;
                if (!ExplosionSafetyLimiter.canBreak(level, pos, state)) continue;
                if (level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2)) blockChanges++;
            }
        }

        /**
         * Aims one block above center. singular grows as distance shrinks: strength * (0.65 +
         * radius / (1.8d + 2)). The inward part, a smaller tangential part and a lift capped at
         * 0.22 are combined, then capped at 6.5. Falling blocks are left to updateCapturedDebris.
         */
        private void orbitalPull(ServerLevel level, double radius, double strength) {
            AABB area = new AABB(origin).m_82377_(radius, radius * 0.92D, radius);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.BLACK_HOLE) || entity instanceof FallingBlockEntity) continue;
                Vec3 delta = center.m_82520_(0.0D, 1.0D, 0.0D).m_82546_(entity.m_20182_());
                double distance = Math.max(delta.m_82553_(), 0.2D);
                double falloff = 1.0D - Math.min(distance / radius, 1.0D);
                Vec3 inward = delta.m_82541_();
                Vec3 tangent = new Vec3(-inward.f_82481_, 0.0D, inward.f_82479_);
                double singular = strength * (0.65D + radius / (distance * 1.8D + 2.0D));
                Vec3 pull = inward.m_82490_(singular * (0.45D + falloff))
                        .m_82549_(tangent.m_82490_(singular * (0.18D + falloff * 0.32D)))
                        .m_82520_(0.0D, Math.min(0.22D, singular * 0.06D), 0.0D);
                if (pull.m_82553_() > MAX_PULL) pull = pull.m_82541_().m_82490_(MAX_PULL);
                TntEntityEffects.applyMotion(entity, pull, TntType.BLACK_HOLE);
            }
        }

        /**
         * Ingestion radius is max(5, 8.5% of pull radius), and accretion is 72%. Example: pull
         * radius 114 gives about 9.7 and 82. Inside ingestion, entities take 28 damage; between
         * the two, living entities take 11 down to 0 linearly, at least 2.
         */
        private void ingestEntities(ServerLevel level, double pullRadius) {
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
                    float shred = (float)(11.0D * (1.0D - ((distance - ingestion) / Math.max(1.0D, accretion - ingestion))));
                    TntEntityEffects.applyDamage(living, level.m_269111_().m_269425_(), Math.max(2.0F, shred), TntType.BLACK_HOLE);
                }
            }
        }

        /**
         * Tries 120 random spots in the 24%-82% band, scanning 5×5 columns from 8 above to 24
         * below the top for a block tagged f_13106_. From the first hit, a breadth-first walk over
         * the six neighbours collects up to 132 capturable blocks tagged f_13106_ or f_13035_,
         * which are then captured with one shared phase.
         */
        private void ripConnectedTree(ServerLevel level, double bossRadius) {
            BlockPos seedPos = null;
            int attempts = 120;
            for (int i = 0; i < attempts && seedPos == null; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                double dist = bossRadius * (0.24D + level.f_46441_.m_188500_() * 0.58D);
                int x = origin.m_123341_() + (int)Math.round(Math.cos(angle) * dist);
                int z = origin.m_123343_() + (int)Math.round(Math.sin(angle) * dist);
                BlockPos probe = new BlockPos(x, origin.m_123342_(), z);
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
            while (!open.isEmpty() && cluster.size() < MAX_TREE_BLOCKS) {
                BlockPos pos = open.removeFirst();
                // Positions are marked visited before the checks, so each one is examined only
                // once.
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
                if (capturedBlocks >= MAX_CAPTURED_BLOCKS) break;
                captureBlock(level, pos, groupPhase, true);
            }
            if (!cluster.isEmpty()) {
                TntCinematicFxDispatcher.dispatchPulse(level, TntType.BLACK_HOLE, Vec3.m_82512_(seedPos), (float)Math.max(12.0D, Math.sqrt(cluster.size()) * 2.4D), 55);
            }
        }

        /**
         * Picks a random spot in the 30%-92% band and captures a rough disc, radius 2-4, from 2
         * above the top down to depth 2-4, stopping after 18-35 blocks or at the overall capture
         * cap.
         */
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
                        // The disc edge is randomised per block between 72% and 110% of radius
                        // squared, giving a ragged outline.
                        if (dx * dx + dz * dz > radius * radius * (0.72D + level.f_46441_.m_188500_() * 0.38D)) continue;
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = level.m_8055_(pos);
                        if (!canCapture(level, pos, state)) continue;
                        captureBlock(level, pos, groupPhase, false);
                        captured++;
                        if (capturedBlocks >= MAX_CAPTURED_BLOCKS) return;
                    }
                }
            }
        }

        /**
         * Refuses air, states failing the m_155947_ or fluid checks, protected blocks, and speed
         * values outside 0..50.
         */
        private boolean canCapture(ServerLevel level, BlockPos pos, BlockState state) {
            if (state.m_60795_() || state.m_155947_() || !state.m_60819_().m_76178_()) return false;
            if (!ExplosionSafetyLimiter.canBreak(level, pos, state)) return false;
            float hardness = state.m_60800_(level, pos);
            return hardness >= 0.0f && hardness <= 50.0f;
        }

        /**
         * Rechecks the state before spawning the falling block. The block flies toward a point 5
         * above center; tree blocks start slower and flatter than terrain blocks.
         */
        private void captureBlock(ServerLevel level, BlockPos pos, double groupPhase, boolean tree) {
            BlockState state = level.m_8055_(pos);
            if (!canCapture(level, pos, state)) return;
            Vec3 start = Vec3.m_82512_(pos);
            FallingBlockEntity block = FallingBlockEntity.m_201971_(level, pos, state);
            block.f_31943_ = false;
            block.m_20242_(true);
            block.f_19789_ = 0.0f;
            Vec3 inward = center.m_82520_(0, 5.0D, 0).m_82546_(start).m_82541_();
            Vec3 tangent = new Vec3(-inward.f_82481_, 0.0D, inward.f_82479_);
            double initial = tree ? 0.26D : 0.42D;
            block.m_20256_(inward.m_82490_(initial).m_82549_(tangent.m_82490_(tree ? 0.18D : 0.30D)).m_82520_(0, tree ? 0.42D : 0.66D, 0.0D));
            capturedDebris.add(new CapturedDebris(block, groupPhase, tree));
            capturedBlocks++;
        }

        /**
         * Each tracked block heads for a target that bobs ±2 around 3 above center, with a suction
         * that grows with progress and closeness, and a spiral. Blocks within 3.4 of the target
         * are discarded with particles; blocks already gone leave the list.
         */
        private void updateCapturedDebris(ServerLevel level, double pullRadius, double progress) {
            Iterator<CapturedDebris> iterator = capturedDebris.iterator();
            while (iterator.hasNext()) {
                CapturedDebris captured = iterator.next();
                FallingBlockEntity block = captured.entity;
                if (block.m_213877_() || !block.m_6084_()) {
                    iterator.remove();
                    continue;
                }
                Vec3 target = center.m_82520_(0.0D, 3.0D + Math.sin(captured.phase + age * 0.04D) * 2.0D, 0.0D);
                Vec3 delta = target.m_82546_(block.m_20182_());
                double distance = Math.max(0.1D, delta.m_82553_());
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
                // Old velocity keeps 76% for tree blocks and 68% for others before the new part is
                // added.
                block.m_20256_(block.m_20184_().m_82490_(captured.tree ? 0.76D : 0.68D).m_82549_(desired));
                block.m_20242_(true);
                block.f_19789_ = 0.0f;
            }
        }

        /**
         * 18 particle streams. Each point moves inward over 40 ticks, from 96% to 16% of the pull
         * radius, while spinning faster as progress grows. A count of 0 is passed with the
         * velocity as offsets.
         */
        private void debrisStreams(ServerLevel level, double pullRadius, double progress) {
            int streams = 18;
            for (int i = 0; i < streams; i++) {
                double phase = (age * 0.025D + i / (double)streams) % 1.0D;
                double dist = pullRadius * (0.16D + (1.0D - phase) * 0.80D);
                double angle = age * (0.10D + progress * 0.08D) + i * Math.PI * 2.0D / streams + phase * 5.0D;
                double x = center.f_82479_ + Math.cos(angle) * dist;
                double z = center.f_82481_ + Math.sin(angle) * dist;
                double y = center.f_82480_ + 0.8D + Math.sin(angle * 1.7D) * (2.0D + dist * 0.05D);
                Vec3 velocity = center.m_82520_(0.0D, 2.0D, 0.0D).m_82546_(new Vec3(x, y, z)).m_82541_().m_82490_(0.80D);
                level.m_8767_(ParticleTypes.f_123789_, x, y, z, 0, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1.0D);
                if ((i & 3) == 0) level.m_8767_(ParticleTypes.f_123760_, x, y, z, 0, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 0.9D);
            }
        }

        /**
         * Discards every remaining captured block with particles, clears the list, then damages
         * (at least 8, up to 48) and pulls inward every entity within 112% of the pull radius,
         * with the pull capped at 6.5.
         */
        private void collapseFinale(ServerLevel level, double pullRadius, double bossRadius) {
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
     * Once delayTicks have passed, walks the recorded positions and removes up to 24 matching
     * blocks per tick. Each loaded position is untracked from the journal whether or not a block
     * was removed. Unloaded positions are skipped and stay tracked. Finishes when the cursor
     * passes the end.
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
            // Only actual removals count toward the 24; positions without a match cost nothing
            // against the limit.
            while (cursor < positions.size() && removed < 24) {
                BlockPos pos = positions.get(cursor++);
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
     * Waits lifetimeTicks, then in one tick untracks every id that still resolves and discards
     * those that pass m_6084_ and fail m_8077_. Ids that no longer resolve are skipped. Always
     * finishes on that tick.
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
                if (entity.m_6084_() && !entity.m_8077_()) entity.m_146870_();
            }
            return true;
        }
    }

}
