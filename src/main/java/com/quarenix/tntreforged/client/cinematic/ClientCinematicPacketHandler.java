/*
 * Turns a received cinematic packet into an ActiveTntCinematicFx registered with the client FX
 * manager, or stops event-bound FX by event id. The packet is dropped when cinematic FX are
 * disabled in client config or no client level is loaded. The profile is looked up from the TNT
 * type, and legendary is set when either the profile says so or the packet tier is 1.
 */
package com.quarenix.tntreforged.client.cinematic;

import com.quarenix.tntreforged.config.TntReforgedClientConfig;
import com.quarenix.tntreforged.explosion.tnt.TntType;
import com.quarenix.tntreforged.network.ClientboundTntCinematicFxPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Bridges the cinematic FX packets to the purely client-side FX manager.
 */
public final class ClientCinematicPacketHandler {

    private ClientCinematicPacketHandler() {
    }

    public static void handle(ClientboundTntCinematicFxPacket packet) {
        if (!TntReforgedClientConfig.ENABLE_CINEMATIC_DETONATION_FX.get()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }

        TntType type = packet.type();
        TntCinematicProfile profile = TntCinematicProfiles.get(type);
        boolean legendary = profile.legendary() || packet.tier == 1;
        boolean eventBound = packet.mode == ClientboundTntCinematicFxPacket.MODE_EVENT_BOUND;

        ActiveTntCinematicFx fx = new ActiveTntCinematicFx(
                type,
                profile,
                new Vec3(packet.x, packet.y, packet.z),
                new Vec3(packet.dirX, packet.dirY, packet.dirZ),
                packet.seed,
                packet.powerScale,
                packet.radius,
                packet.durationTicks,
                legendary,
                eventBound,
                packet.eventId,
                packet.driftSpeed,
                packet.driftRadius
        );
        TntCinematicFxManager.get().add(fx);
    }

    /**
     * Only FX created in event-bound mode with this eventId begin stopping, and each one also
     * retriggers shake and flash.
     */
    public static void handleStop(int eventId) {
        TntCinematicFxManager.get().stopEvent(eventId);
    }
}
