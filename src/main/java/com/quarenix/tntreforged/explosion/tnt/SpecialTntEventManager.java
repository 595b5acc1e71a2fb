package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Holds the running special TNT events for all dimensions in one static list, guarded by
 * synchronizing on that list. Each event is tagged with its dimension. Cap and replacement rules
 * are applied per dimension, never globally.
 */
public final class SpecialTntEventManager {
    private interface ActiveEvent {
        ResourceKey<Level> dimension();

        boolean tick(ServerLevel level);
    }

    private record FxHandle(int id, Vec3 center) {
    }

    private static final int QUANTUM_SUPERPOSITION_TICKS = 48;
    private static final List<ActiveEvent> ACTIVE_EVENTS = new ArrayList<>();
    private static final Direction[] CARDINAL_DIRECTIONS = {Direction.NORTH, Direction.SOUTH, Direction.EAST,
            Direction.WEST};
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
     * Keyed by instance identity, so two events that compare equal still get their own FX handles.
     * An event is in this map only if beginEventFx ran for it. This membership is what addEvent
     * uses to decide which events count toward the per-dimension cap.
     */
    private static final Map<ActiveEvent, FxHandle> EVENT_FX = new IdentityHashMap<>();
    /**
     * Ids start at 1 and are handed out under the ACTIVE_EVENTS lock, so two concurrent starts
     * never share an id.
     */
    private static int nextFxId = 1;

    private SpecialTntEventManager() {}

    /**
     * Allows at most one tsunami per dimension. A second request is dropped with a backpressure
     * warning instead of replacing the running wave.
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
        // Tsunamis get no FX handle, so they are not counted toward the per-dimension cap in
        // addEvent.
        TsunamiWaveEvent event = new TsunamiWaveEvent(level.m_46472_(), center, origin, dir, canDamageTerrain);
        addEvent(level, event);
    }

    public static void startTornado(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        TornadoEvent event = new TornadoEvent(level.m_46472_(), center, origin, canDamageTerrain);
        // Drift speed and radius come from double config values narrowed to float for the
        // dispatcher.
        event.fxSeed = beginEventFx(level, event, TntType.TORNADO, center,
                TntReforgedConfig.TORNADO_RADIUS.get(), TntReforgedConfig.TORNADO_DURATION_TICKS.get(),
                (float) TntReforgedConfig.TORNADO_DRIFT_SPEED.get().doubleValue(),
                (float) TntReforgedConfig.TORNADO_DRIFT_RADIUS.get().doubleValue());
        addEvent(level, event);
    }

    public static void startEarthquake(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        EarthquakeEvent event = new EarthquakeEvent(level.m_46472_(), center, origin, canDamageTerrain);
        // The FX duration is five phases long, for example a phase of 40 gives 200 ticks.
        int duration = TntReforgedConfig.EARTHQUAKE_PHASE_DURATION.get() * 5;
        beginEventFx(level, event, TntType.EARTHQUAKE, center, TntReforgedConfig.EARTHQUAKE_RADIUS.get(), duration);
        addEvent(level, event);
    }

    public static void startLaserCross(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LaserCrossEvent event = new LaserCrossEvent(level.m_46472_(), center, origin, canDamageTerrain);
        // Duration is the ticks the beam needs to reach full length plus 20. For example, length
        // 64 with step 4 gives 64/4 + 20 = 36. Math.max(1, ...) keeps a step of 0 or less from
        // dividing by zero.
        int duration = TntReforgedConfig.LASER_LENGTH.get() / Math.max(1, TntReforgedConfig.LASER_STEP_PER_TICK.get()) + 20;
        // The beam runs both ways from the center, so half the configured length is used as the FX
        // radius.
        beginEventFx(level, event, TntType.LASER, center, TntReforgedConfig.LASER_LENGTH.get() * 0.5, duration);
        addEvent(level, event);
    }

    public static void startAcidCloud(ServerLevel level, Vec3 center, BlockPos origin) {
        AcidCloudEvent event = new AcidCloudEvent(level.m_46472_(), center, origin);
        beginEventFx(level, event, TntType.ACID, center, TntReforgedConfig.ACID_RADIUS.get(),
                TntReforgedConfig.ACID_CLOUD_DURATION_TICKS.get());
        addEvent(level, event);
    }

    public static void startPlasmaField(ServerLevel level, Vec3 center, BlockPos origin) {
        PlasmaFieldEvent event = new PlasmaFieldEvent(level.m_46472_(), center, origin);
        beginEventFx(level, event, TntType.PLASMA, center, TntReforgedConfig.PLASMA_RADIUS.get(),
                TntReforgedConfig.PLASMA_FIELD_DURATION_TICKS.get());
        addEvent(level, event);
    }

    public static void startSandstorm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        SandstormEvent event = new SandstormEvent(level.m_46472_(), center, origin, canDamageTerrain);
        beginEventFx(level, event, TntType.SANDSTORM, center, TntReforgedConfig.SANDSTORM_RADIUS.get(),
                TntReforgedConfig.SANDSTORM_DURATION_TICKS.get());
        addEvent(level, event);
    }

    public static void startMagneticField(ServerLevel level, Vec3 center, BlockPos origin) {
        MagneticFieldEvent event = new MagneticFieldEvent(level.m_46472_(), center, origin);
        beginEventFx(level, event, TntType.MAGNETIC, center, TntReforgedConfig.MAGNETIC_RADIUS.get(),
                TntReforgedConfig.MAGNETIC_DURATION_TICKS.get());
        addEvent(level, event);
    }

    public static void startMegaBurst(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.MEGA, center, origin, canDamageTerrain, TntReforgedConfig.MEGA_RADIUS.get(), 150);
    }

    public static void startLunarField(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.LUNAR, center, origin, canDamageTerrain, TntReforgedConfig.LUNAR_RADIUS.get(),
                TntReforgedConfig.LUNAR_FIELD_DURATION_TICKS.get());
    }

    public static void startSolarCataclysm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.SOLAR, center, origin, canDamageTerrain, TntReforgedConfig.SOLAR_RADIUS.get(), 220);
    }

    public static void startNecroCataclysm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.NECRO, center, origin, canDamageTerrain, TntReforgedConfig.NECRO_RADIUS.get(), 220);
    }

    public static void startPortalRift(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(TntType.PORTAL, level.m_46472_(), center, origin, canDamageTerrain);
        // The angle lies in [0, π), so the axis is a unit vector on the horizontal plane. The same
        // axis is stored on the event and sent to the FX so both line up.
        double angle = level.f_46441_.m_188500_() * Math.PI;
        event.riftAxis = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        beginEventFx(level, event, TntType.PORTAL, center, TntReforgedConfig.PORTAL_RADIUS.get(), 200,
                0.0f, 0.0f, event.riftAxis);
        addEvent(level, event);
    }

    public static void startTimeWarpCataclysm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.TIME_WARP, center, origin, canDamageTerrain,
                TntReforgedConfig.TIME_WARP_RADIUS.get(), 220);
    }

    public static void startVoidCataclysm(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(TntType.VOID, level.m_46472_(), center, origin, canDamageTerrain);
        // Same random horizontal axis as the portal rift, shared by the event and its FX.
        double angle = level.f_46441_.m_188500_() * Math.PI;
        event.riftAxis = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        beginEventFx(level, event, TntType.VOID, center, TntReforgedConfig.VOID_RADIUS.get(), 220,
                0.0f, 0.0f, event.riftAxis);
        addEvent(level, event);
    }

    public static void startNuke(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        NukeEvent event = new NukeEvent(level.m_46472_(), center, origin, canDamageTerrain);
        // The FX radius is 1.3 times the configured radius but never below 104. A radius of 60
        // gives 104, and 100 gives 130.
        double radius = Math.max(104.0, TntReforgedConfig.NUKE_RADIUS.get() * 1.30);
        beginEventFx(level, event, TntType.NUKE, center, radius, 360);
        addEvent(level, event);
    }

    public static void startSupernovaAfterglow(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        // A supernova counts as a boss event, so starting one removes any running nuke, black hole
        // or supernova in the same dimension.
        LegendaryFieldEvent event = new LegendaryFieldEvent(TntType.SUPERNOVA, level.m_46472_(), center, origin, canDamageTerrain);
        // The FX radius is 1.46 times the configured radius with a floor of 112. A radius of 100
        // gives 146.
        double radius = Math.max(112.0, TntReforgedConfig.SUPERNOVA_RADIUS.get() * 1.46);
        beginEventFx(level, event, TntType.SUPERNOVA, center, radius, 340);
        addEvent(level, event);
    }

    public static void startSingularityCollapse(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.SINGULARITY, center, origin, canDamageTerrain,
                TntReforgedConfig.SINGULARITY_RADIUS.get(), TntReforgedConfig.SINGULARITY_DURATION_TICKS.get());
    }

    public static void startChronoRift(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(TntType.CHRONO_RIFT, level.m_46472_(), center, origin, canDamageTerrain);
        // Random horizontal axis as for the portal rift. The FX duration comes from config rather
        // than a fixed number.
        double angle = level.f_46441_.m_188500_() * Math.PI;
        event.riftAxis = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        beginEventFx(level, event, TntType.CHRONO_RIFT, center, TntReforgedConfig.CHRONO_RIFT_RADIUS.get(),
                TntReforgedConfig.CHRONO_RIFT_DURATION_TICKS.get(), 0.0f, 0.0f, event.riftAxis);
        addEvent(level, event);
    }

    public static void startQuantumField(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.QUANTUM, center, origin, canDamageTerrain,
                TntReforgedConfig.QUANTUM_RADIUS.get(), 520);
    }

    public static void startStormGodEvent(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        startLegendary(level, TntType.STORM_GOD, center, origin, canDamageTerrain,
                TntReforgedConfig.STORM_GOD_RADIUS.get(), TntReforgedConfig.STORM_GOD_DURATION_TICKS.get());
    }

    public static void startDragonBreathCloud(ServerLevel level, Vec3 center, BlockPos origin,
            Vec3 breathAxis, boolean canDamageTerrain) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(
                TntType.DRAGON_BREATH, level.m_46472_(), center, origin, canDamageTerrain);
        // The axis is used as given, with no normalising, for both the event and the FX.
        event.riftAxis = breathAxis;
        beginEventFx(level, event, TntType.DRAGON_BREATH, center,
                TntReforgedConfig.DRAGON_BREATH_RADIUS.get(),
                TntReforgedConfig.DRAGON_BREATH_CLOUD_DURATION_TICKS.get(),
                0, 0, breathAxis);
        addEvent(level, event);
    }

    public static void startHellfireZone(ServerLevel level, Vec3 center, BlockPos origin,
            boolean canDamageTerrain) {
        startLegendary(level, TntType.HELLFIRE, center, origin, canDamageTerrain,
                TntReforgedConfig.HELLFIRE_RADIUS.get(),
                TntReforgedConfig.HELLFIRE_ZONE_DURATION_TICKS.get());
    }

    public static void startFrostNovaField(ServerLevel level, Vec3 center, BlockPos origin,
            boolean canDamageTerrain) {
        startLegendary(level, TntType.FROST_NOVA, center, origin, canDamageTerrain,
                TntReforgedConfig.FROST_NOVA_RADIUS.get(),
                TntReforgedConfig.FROST_NOVA_FIELD_DURATION_TICKS.get());
    }

    public static void startRealityBreak(ServerLevel level, Vec3 center, BlockPos origin,
            boolean canDamageTerrain) {
        startLegendary(level, TntType.REALITY_BREAKER, center, origin, canDamageTerrain,
                TntReforgedConfig.REALITY_BREAKER_RADIUS.get(),
                TntReforgedConfig.REALITY_BREAKER_DURATION_TICKS.get());
    }

    /**
     * Shared path for field events that need no axis and no drift. Duration and radius go straight
     * to the FX.
     */
    private static void startLegendary(ServerLevel level, TntType type, Vec3 center, BlockPos origin,
            boolean canDamageTerrain, double radius, int durationTicks) {
        LegendaryFieldEvent event = new LegendaryFieldEvent(type, level.m_46472_(), center, origin, canDamageTerrain);
        beginEventFx(level, event, type, center, radius, durationTicks);
        addEvent(level, event);
    }

    public static void startBlackHole(ServerLevel level, Vec3 center, BlockPos origin, boolean canDamageTerrain) {
        BlackHoleEvent event = new BlackHoleEvent(level.m_46472_(), center, origin, canDamageTerrain);
        // The FX radius is 3.85 times the pull radius with a floor of 92. A pull radius of 30
        // gives 115.5.
        double radius = Math.max(92.0, TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get() * 3.85);
        beginEventFx(level, event, TntType.BLACK_HOLE, center, radius, 340);
        addEvent(level, event);
    }

    /**
     * Nothing is recorded when the list is empty or decayTicks is 0 or less. The journal only
     * receives blocks that are also handed to a cleanup event.
     */
    public static void trackSlimeCleanup(ServerLevel level, List<BlockPos> blocks, int decayTicks) {
        if (blocks.isEmpty() || decayTicks <= 0) {
            return;
        }
        TntCleanupJournal journal = TntCleanupJournal.get(level);
        // Every block is written to the journal with tag 1 before the event is queued.
        for (BlockPos block : blocks) {
            journal.trackBlock(block, (byte) 1);
        }
        addEvent(level, new SlimeCleanupEvent(level.m_46472_(), blocks, decayTicks));
    }

    /**
     * An empty list or a lifetime of 0 or less adds neither journal entries nor an event.
     */
    public static void trackNecroSummons(ServerLevel level, List<Integer> entityIds, int lifetimeTicks) {
        if (entityIds.isEmpty() || lifetimeTicks <= 0) {
            return;
        }
        TntCleanupJournal journal = TntCleanupJournal.get(level);
        for (Integer id : entityIds) {
            Entity entity = level.m_6815_(id);
            // Ids that no longer resolve to an entity are left out of the journal. The full id
            // list is still passed to the cleanup event.
            if (entity == null) {
                continue;
            }
            journal.trackEntity(entity.m_20148_());
        }
        addEvent(level, new NecroCleanupEvent(level.m_46472_(), entityIds, lifetimeTicks));
    }

    public static void crystalShardBurst(ServerLevel level, Vec3 center, BlockPos origin, double damage) {
        int shards = TntReforgedConfig.CRYSTAL_SHARD_COUNT.get();
        int range = TntReforgedConfig.CRYSTAL_SHARD_RANGE.get();
        int density = TntReforgedConfig.CRYSTAL_PARTICLE_DENSITY.get();
        // This list is shared by every shard in the burst, so each trace sees the entries left by
        // earlier shards.
        ArrayList<Integer> hit = new ArrayList<>();
        for (int i = 0; i < shards; i++) {
            // The shard index and total are passed to the direction helper. With a shard count of
            // 0 or less, no shards are traced, but the particles below still play.
            Vec3 dir = randomShardDirection(level, i, shards);
            traceCrystalShard(level, center, origin, dir, range, damage, density, hit);
        }
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 6, 1.4, 1.0,
                1.4, 0.0);
    }

    /**
     * Order matters: callers must run beginEventFx before this, or the new event is not in
     * EVENT_FX and skips the cap check entirely. Tsunami and cleanup events never get FX handles,
     * so they are never counted or evicted by the cap.
     */
    private static void addEvent(ServerLevel level, ActiveEvent event) {
        synchronized (ACTIVE_EVENTS) {
            // Only one nuke, black hole or supernova may run per dimension; the newest replaces the older ones.
            if (isTrinityBossEvent(event)) {
                Iterator<ActiveEvent> bossIt = ACTIVE_EVENTS.iterator();
                while (bossIt.hasNext()) {
                    ActiveEvent active = bossIt.next();
                    if (active.dimension().equals(event.dimension()) && isTrinityBossEvent(active)) {
                        bossIt.remove();
                        endEventFx(level, active);
                    }
                }
            }
            // Boss replacement runs first, so removed bosses no longer count toward the cap below.
            if (EVENT_FX.containsKey(event)) {
                int cap = TntReforgedConfig.MAX_ACTIVE_SPECIAL_EVENTS_PER_DIMENSION.get();
                int active = 0;
                for (ActiveEvent existing : ACTIVE_EVENTS) {
                    if (existing.dimension().equals(event.dimension()) && EVENT_FX.containsKey(existing)) {
                        active++;
                    }
                }
                // Evicts in list order, which is insertion order, so the oldest FX events go
                // first. It stops once one slot is free for the new event. Example: cap 3 with 3
                // active removes one, leaving 3 after the add. With a cap of 0 or less, every FX
                // event in the dimension is removed and the new one is still added.
                if (active >= cap) {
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
                    ExplosionQueueManager.warnBackpressure(level, "active persistent special event");
                }
            }
            ACTIVE_EVENTS.add(event);
        }
    }

    /**
     * Nuke, black hole and supernova form one exclusive group. A non-supernova legendary field is
     * not part of it.
     */
    private static boolean isTrinityBossEvent(ActiveEvent event) {
        return event instanceof NukeEvent
                || event instanceof BlackHoleEvent
                || (event instanceof LegendaryFieldEvent legendary && legendary.type == TntType.SUPERNOVA);
    }

    /**
     * Overload without an axis. Passing null selects the dispatcher variant that takes no axis.
     */
    private static int beginEventFx(ServerLevel level, ActiveEvent event, TntType type, Vec3 center,
            double radius, int durationTicks, float driftSpeed, float driftRadius) {
        return beginEventFx(level, event, type, center, radius, durationTicks, driftSpeed, driftRadius, null);
    }

    /**
     * Registers the handle before dispatching, so the id is already known to addEvent and
     * endEventFx. The return value is whatever the dispatcher returns; startTornado keeps it as
     * fxSeed.
     */
    private static int beginEventFx(ServerLevel level, ActiveEvent event, TntType type, Vec3 center,
            double radius, int durationTicks, float driftSpeed, float driftRadius, Vec3 axis) {
        int id;
        synchronized (ACTIVE_EVENTS) {
            id = nextFxId++;
            EVENT_FX.put(event, new FxHandle(id, center));
        }
        if (axis == null) {
            return TntCinematicFxDispatcher.dispatchEventStart(level, type, center, (float) radius,
                    durationTicks, id, driftSpeed, driftRadius);
        }
        return TntCinematicFxDispatcher.dispatchEventStart(level, type, center, axis, (float) radius,
                durationTicks, id, driftSpeed, driftRadius);
    }

}
