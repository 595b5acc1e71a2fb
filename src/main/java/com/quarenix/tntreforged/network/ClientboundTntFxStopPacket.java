/*
 * Tells the client to stop the cinematic effect tied to one event id, carrying only that int,
 * which handle passes to ClientCinematicPacketHandler.handleStop.
 */
package com.quarenix.tntreforged.network;

import com.quarenix.tntreforged.client.cinematic.ClientCinematicPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundTntFxStopPacket {
    public final int eventId;

    public ClientboundTntFxStopPacket(int eventId) {
        this.eventId = eventId;
    }

    public static void encode(ClientboundTntFxStopPacket packet, FriendlyByteBuf buf) {
        // decode reads back with m_130242_ the single value written here with m_130130_, so the
        // two calls must stay paired.
        buf.m_130130_(packet.eventId);
    }

    public static ClientboundTntFxStopPacket decode(FriendlyByteBuf buf) {
        return new ClientboundTntFxStopPacket(buf.m_130242_());
    }

    /**
     * Uses the same deferral as the cinematic packet, so the stop runs on the main thread and only
     * on the client dist.
     */
    public static void handle(ClientboundTntFxStopPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCinematicPacketHandler.handleStop(packet.eventId)));
        context.setPacketHandled(true);
    }
}
