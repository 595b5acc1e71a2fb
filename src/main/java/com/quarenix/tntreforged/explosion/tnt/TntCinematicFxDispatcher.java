/*
 * Builds cinematic FX packets for TNT explosions on the server and sends them to players near the
 * blast. A one-shot effect comes from dispatch, which takes its radius from config and its
 * duration from a fixed table, or from dispatchPulse for short effects. Types in EVENT_BACKED are
 * skipped by dispatch(ExplosionContext); their long effect is started with dispatchEventStart
 * under an event id and ended by dispatchEventStop with that same id. Every cinematic packet goes
 * out through send, which sets the delivery range from the clamped radius. Types in LEGENDARY
 * carry tier 1 in start and dispatch packets.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.network.ClientboundTntCinematicFxPacket;
import com.quarenix.tntreforged.network.ClientboundTntFxStopPacket;
import com.quarenix.tntreforged.network.ModNetwork;

import java.util.EnumSet;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side bridge that turns TNT explosions into cinematic client FX
 * packets. Event-backed effects are started with an event id and stopped
 * again through {@link #dispatchEventStop}.
 */
public final class TntCinematicFxDispatcher {

    /**
     * Only these types send tier 1, and only through dispatch and dispatchEventStart;
     * dispatchPulse always sends tier 0.
     */
    private static final EnumSet<TntType> LEGENDARY = EnumSet.of(
            TntType.NUKE, TntType.BLACK_HOLE, TntType.SUPERNOVA, TntType.TSUNAMI,
            TntType.TORNADO, TntType.LUNAR, TntType.SOLAR, TntType.NECRO,
            TntType.PORTAL, TntType.TIME_WARP, TntType.VOID,
            TntType.SINGULARITY, TntType.CHRONO_RIFT,
            TntType.QUANTUM, TntType.STORM_GOD,
            TntType.DRAGON_BREATH, TntType.HELLFIRE,
            TntType.FROST_NOVA, TntType.REALITY_BREAKER);

    // These types are skipped by dispatch(ExplosionContext): their special event sends its own
    // cinematic through dispatchEventStart. TSUNAMI is not one: its event starts no FX, so its
    // cinematic is the boom packet.
    private static final EnumSet<TntType> EVENT_BACKED = EnumSet.of(
            TntType.TORNADO, TntType.MEGA, TntType.NUKE,
            TntType.LASER, TntType.ACID, TntType.PLASMA, TntType.SANDSTORM,
            TntType.MAGNETIC, TntType.LUNAR, TntType.SOLAR, TntType.NECRO,
            TntType.PORTAL, TntType.TIME_WARP, TntType.VOID, TntType.SUPERNOVA,
            TntType.SINGULARITY, TntType.CHRONO_RIFT, TntType.QUANTUM,
            TntType.STORM_GOD, TntType.DRAGON_BREATH, TntType.HELLFIRE,
            TntType.FROST_NOVA, TntType.REALITY_BREAKER,
            TntType.EARTHQUAKE, TntType.BLACK_HOLE);

    private TntCinematicFxDispatcher() {}

    /**
     * For types not in EVENT_BACKED, the radius comes from effectRadius and the duration from
     * effectDuration, with power scale 1.0. For example, MINI is sent with MINI_RADIUS and 40
     * ticks.
     */
    public static void dispatch(ExplosionContext context) {
        if (EVENT_BACKED.contains(context.type())) return;
        dispatch(context, effectRadius(context.type()), effectDuration(context.type()), 1.0f);
    }

    /**
     * A null context or level sends nothing. The radius is floored at 1.5 and the duration at 20
     * ticks, so a radius of 0.5 with 10 ticks goes out as 1.5 with 20. A null direction falls back
     * to NORTH.
     */
    public static void dispatch(ExplosionContext context, float radius, int duration, float powerScale) {
        if (context == null) return;
        ServerLevel level = context.level();
        if (level == null) return;

        Vec3 c = context.center();
        Direction dir = context.direction() == null ? Direction.NORTH : context.direction();
        byte tier = (byte) (LEGENDARY.contains(context.type()) ? 1 : 0);
        // A new seed is drawn from the level for each packet, so two dispatches of the same type
        // do not share one.
        int seed = level.f_46441_.m_188502_();
        float safeRadius = Math.max(1.5f, radius);
        int safeDuration = Math.max(20, duration);

        // MODE_FIXED and event id -1 mark this as a one-shot effect with no matching stop
        // packet. Drift speed and drift radius stay at zero.
        ClientboundTntCinematicFxPacket pkt = new ClientboundTntCinematicFxPacket(
                context.type().ordinal(),
                c.f_82479_, c.f_82480_, c.f_82481_,
                dir.m_122429_(), dir.m_122430_(), dir.m_122431_(),
                seed, powerScale, safeRadius, safeDuration,
                tier, ClientboundTntCinematicFxPacket.MODE_FIXED, -1, 0f, 0f);
        send(level, c, safeRadius, pkt);
    }

    /**
     * Overload with no direction; it sends the vector (0, 0, -1).
     */
    public static int dispatchEventStart(ServerLevel level, TntType type, Vec3 c, float radius,
                                         int eventDurationTicks, int eventId,
                                         float driftSpeed, float driftRadius) {
        return dispatchEventStart(level, type, c, new Vec3(0, 0, -1),
                radius, eventDurationTicks, eventId, driftSpeed, driftRadius);
    }

    /**
     * Returns the seed put into the packet, or 0 when the level is null and nothing is sent. The
     * direction components are narrowed to float. Power scale is fixed at 1, unlike dispatch,
     * which takes it as an argument.
     */
    public static int dispatchEventStart(ServerLevel level, TntType type, Vec3 c, Vec3 direction, float radius,
                                         int eventDurationTicks, int eventId,
                                         float driftSpeed, float driftRadius) {
        if (level == null) return 0;
        int seed = level.f_46441_.m_188502_();
        float safeRadius = Math.max(1.5f, radius);
        byte tier = (byte) (LEGENDARY.contains(type) ? 1 : 0);
        // MODE_EVENT_BOUND and eventId tie this effect to a later dispatchEventStop with the same
        // id. Event duration is floored at 40 ticks, twice the floor used for one-shot effects.
        ClientboundTntCinematicFxPacket pkt = new ClientboundTntCinematicFxPacket(
                type.ordinal(),
                c.f_82479_, c.f_82480_, c.f_82481_,
                (float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_,
                seed, 1f, safeRadius, Math.max(40, eventDurationTicks),
                tier, ClientboundTntCinematicFxPacket.MODE_EVENT_BOUND, eventId, driftSpeed, driftRadius);
        send(level, c, safeRadius, pkt);
        return seed;
    }

    /**
     * Overload with no direction; the direction becomes null, which dispatchPulse sends as (0, 0,
     * -1).
     */
    public static void dispatchPulse(ServerLevel level, TntType type, Vec3 c, float radius, int durationTicks) {
        dispatchPulse(level, type, c, null, radius, durationTicks);
    }

    /**
     * Sends a short one-shot effect. The duration is floored at 15 ticks, lower than the other
     * paths, and the tier is always 0. Event id -1 means dispatchEventStop never applies to a
     * pulse.
     */
    public static void dispatchPulse(ServerLevel level, TntType type, Vec3 c, Direction direction, float radius, int durationTicks) {
        if (level == null) return;
        float safeRadius = Math.max(1.5f, radius);
        ClientboundTntCinematicFxPacket pkt = new ClientboundTntCinematicFxPacket(
                type.ordinal(),
                c.f_82479_, c.f_82480_, c.f_82481_,
                direction == null ? 0f : direction.m_122429_(),
                direction == null ? 0f : direction.m_122430_(),
                direction == null ? -1f : direction.m_122431_(),
                level.f_46441_.m_188502_(), 1f, safeRadius, Math.max(15, durationTicks),
                (byte) 0, ClientboundTntCinematicFxPacket.MODE_FIXED, -1, 0f, 0f);
        send(level, c, safeRadius, pkt);
    }

    public static void dispatchEventStop(ServerLevel level, Vec3 c, int eventId) {
        // Negative ids are ignored, which covers the -1 carried by one-shot packets.
        if (level == null || eventId < 0) return;
        // The stop uses range 320, the largest range send can use. If the same center is passed,
        // every player who could get the start packet also gets the stop.
        ModNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        c.f_82479_, c.f_82480_, c.f_82481_, 320.0, level.m_46472_())),
                new ClientboundTntFxStopPacket(eventId));
    }

    private static void send(ServerLevel level, Vec3 c, float safeRadius, ClientboundTntCinematicFxPacket pkt) {
        // The range is radius times 4 plus 64, capped at 320. A radius of 10 gives 104, and any
        // radius from 64 up hits the cap. Because the radius is floored at 1.5, the smallest range
        // is 70.
        double range = Math.min(320.0, safeRadius * 4.0 + 64.0);
        ModNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        c.f_82479_, c.f_82480_, c.f_82481_, range, level.m_46472_())),
                pkt);
    }

    /**
     * Gives each type's FX radius from config. The switch expression has no default, so every
     * TntType needs a case here for the code to compile.
     */
    private static float effectRadius(TntType type) {
        return switch (type) {
            case MINI -> (float) (double) TntReforgedConfig.MINI_RADIUS.get();
            case MEGA -> (float) (double) TntReforgedConfig.MEGA_RADIUS.get();
            case MINING -> (float) (double) TntReforgedConfig.MINING_RADIUS.get();
            // Length-based types use half the length, capped. A TUNNEL_LENGTH of 120 gives 60,
            // which is cut to 48.
            case TUNNEL -> Math.min(48.0f, TntReforgedConfig.TUNNEL_LENGTH.get() * 0.5f);
            case QUARRY -> TntReforgedConfig.QUARRY_RADIUS.get();
            case FIRE -> (float) (double) TntReforgedConfig.FIRE_RADIUS.get();
            case ICE -> (float) (double) TntReforgedConfig.ICE_RADIUS.get();
            case LIGHTNING -> (float) (double) TntReforgedConfig.LIGHTNING_RADIUS.get();
            case SMOKE -> (float) (double) TntReforgedConfig.SMOKE_RADIUS.get();
            case REPULSION -> (float) (double) TntReforgedConfig.REPULSION_RADIUS.get();
            case GRAVITY -> (float) (double) TntReforgedConfig.GRAVITY_RADIUS.get();
            case CHAIN -> (float) (double) TntReforgedConfig.CHAIN_RADIUS.get();
            case NUKE -> (float) (double) TntReforgedConfig.NUKE_RADIUS.get();
            case BLACK_HOLE -> (float) (double) TntReforgedConfig.BLACK_HOLE_PULL_RADIUS.get();
            // METEOR and CLUSTER add 6 to their config value so the effect reaches past the impact
            // or spread area.
            case METEOR -> (float) (double) TntReforgedConfig.METEOR_IMPACT_RADIUS.get() + 6.0f;
            case VOLCANO -> (float) (double) TntReforgedConfig.VOLCANO_RADIUS.get();
            case EARTHQUAKE -> (float) (double) TntReforgedConfig.EARTHQUAKE_RADIUS.get();
            case VOID -> (float) (double) TntReforgedConfig.VOID_RADIUS.get();
            case CLUSTER -> (float) (double) TntReforgedConfig.CLUSTER_SPREAD.get() + 6.0f;
            // DRILL adds 4 to its config radius.
            case DRILL -> TntReforgedConfig.DRILL_RADIUS.get() + 4.0f;
            case TSUNAMI -> (float) (double) TntReforgedConfig.TSUNAMI_WAVE_RADIUS.get();
            case TORNADO -> (float) (double) TntReforgedConfig.TORNADO_RADIUS.get();
            case LASER -> Math.min(64.0f, TntReforgedConfig.LASER_LENGTH.get() * 0.5f);
            case ACID -> (float) (double) TntReforgedConfig.ACID_RADIUS.get();
            case CRYSTAL -> (float) (double) TntReforgedConfig.CRYSTAL_RADIUS.get();
            case SONIC -> (float) (double) TntReforgedConfig.SONIC_RADIUS.get();
            case TIME_WARP -> (float) (double) TntReforgedConfig.TIME_WARP_RADIUS.get();
            case PLASMA -> (float) (double) TntReforgedConfig.PLASMA_RADIUS.get();
            case SANDSTORM -> (float) (double) TntReforgedConfig.SANDSTORM_RADIUS.get();
            case MAGNETIC -> (float) (double) TntReforgedConfig.MAGNETIC_RADIUS.get();
            case SOLAR -> (float) (double) TntReforgedConfig.SOLAR_RADIUS.get();
            case LUNAR -> (float) (double) TntReforgedConfig.LUNAR_RADIUS.get();
            case NECRO -> (float) (double) TntReforgedConfig.NECRO_RADIUS.get();
            case SLIME -> (float) (double) TntReforgedConfig.SLIME_RADIUS.get();
            case RAILGUN -> Math.min(72.0f, TntReforgedConfig.RAILGUN_LENGTH.get().floatValue() * 0.5f);
            case PORTAL -> (float) (double) TntReforgedConfig.PORTAL_RADIUS.get();
            case SUPERNOVA -> (float) (double) TntReforgedConfig.SUPERNOVA_RADIUS.get();
            case SINGULARITY -> (float) (double) TntReforgedConfig.SINGULARITY_RADIUS.get();
            case CHRONO_RIFT -> (float) (double) TntReforgedConfig.CHRONO_RIFT_RADIUS.get();
            case QUANTUM -> (float) (double) TntReforgedConfig.QUANTUM_RADIUS.get();
            case STORM_GOD -> (float) (double) TntReforgedConfig.STORM_GOD_RADIUS.get();
            case DRAGON_BREATH -> (float) (double) TntReforgedConfig.DRAGON_BREATH_RADIUS.get();
            case HELLFIRE -> (float) (double) TntReforgedConfig.HELLFIRE_RADIUS.get();
            case FROST_NOVA -> (float) (double) TntReforgedConfig.FROST_NOVA_RADIUS.get();
            case REALITY_BREAKER -> (float) (double) TntReforgedConfig.REALITY_BREAKER_RADIUS.get();
        };
    }

    /**
     * Gives each one-shot duration in ticks; like effectRadius, it needs a case for every TntType.
     * The smallest value is 40, so the 20-tick floor in dispatch never raises a value from this
     * table.
     */
    private static int effectDuration(TntType type) {
        return switch (type) {
            case MINI -> 40;
            case MEGA, TUNNEL, CHAIN, LASER -> 70;
            case MINING, REPULSION -> 55;
            case QUARRY, METEOR, NECRO -> 100;
            case FIRE, ICE, LIGHTNING, CRYSTAL, SONIC -> 60;
            case SMOKE, TIME_WARP -> 90;
            case NUKE -> 150;
            case BLACK_HOLE -> 160;
            case EARTHQUAKE, ACID, PLASMA, SANDSTORM, MAGNETIC, LUNAR, PORTAL -> 100;
            case GRAVITY, SOLAR -> 65;
            case VOID, CLUSTER, DRILL -> 85;
            case RAILGUN -> 50;
            case SLIME -> 45;
            case TSUNAMI, TORNADO -> 175;
            case VOLCANO -> 95;
            case SUPERNOVA -> 200;
            case SINGULARITY -> 200;
            case REALITY_BREAKER -> 200;
            case CHRONO_RIFT -> 200;
            case STORM_GOD -> 200;
            case DRAGON_BREATH -> 150;
            case HELLFIRE -> 150;
            case QUANTUM -> 150;
            case FROST_NOVA -> 150;
        };
    }
}
