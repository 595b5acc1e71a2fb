/*
 * Carries one TNT cinematic effect from server to client: a type ordinal, a position, a direction,
 * a seed, scale, radius, duration, tier, mode, an event id and drift values. encode writes all
 * sixteen fields to the buffer and decode reads them back in the same order to rebuild the packet.
 * handle then passes the packet to ClientCinematicPacketHandler.handle on the client's main
 * thread, and ModNetwork registers these three static methods for the play-to-client direction.
 */
package com.quarenix.tntreforged.network;

import com.quarenix.tntreforged.client.cinematic.ClientCinematicPacketHandler;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClientboundTntCinematicFxPacket {
    /**
     * Named values for the mode field; the byte is written and read as is, with no check against
     * these.
     */
    public static final byte MODE_FIXED = 0;
    public static final byte MODE_EVENT_BOUND = 1;

    public final int typeOrdinal;
    public final double x;
    public final double y;
    public final double z;
    public final float dirX;
    public final float dirY;
    public final float dirZ;
    public final int seed;
    public final float powerScale;
    public final float radius;
    public final int durationTicks;
    public final byte tier;
    public final byte mode;
    /**
     * ClientboundTntFxStopPacket carries a field of the same name, which its handler passes to
     * ClientCinematicPacketHandler.handleStop.
     */
    public final int eventId;
    public final float driftSpeed;
    public final float driftRadius;

    public ClientboundTntCinematicFxPacket(
        int typeOrdinal,
        double x,
        double y,
        double z,
        float dirX,
        float dirY,
        float dirZ,
        int seed,
        float powerScale,
        float radius,
        int durationTicks,
        byte tier,
        byte mode,
        int eventId,
        float driftSpeed,
        float driftRadius
    ) {
        this.typeOrdinal = typeOrdinal;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dirX = dirX;
        this.dirY = dirY;
        this.dirZ = dirZ;
        this.seed = seed;
        this.powerScale = powerScale;
        this.radius = radius;
        this.durationTicks = durationTicks;
        this.tier = tier;
        this.mode = mode;
        this.eventId = eventId;
        this.driftSpeed = driftSpeed;
        this.driftRadius = driftRadius;
    }

    /**
     * Only the int is stored, so each call resolves it again through TntType.byOrdinal.
     */
    public TntType type() {
        return TntType.byOrdinal(this.typeOrdinal);
    }

    /**
     * The order of these writes is the wire format: decode must read the same fields in the same
     * order, and adding, removing or moving a write here without the matching change there shifts
     * every later field. The int fields are written with m_130130_ and read back with m_130242_.
     */
    public static void encode(ClientboundTntCinematicFxPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.typeOrdinal);
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
        buf.writeFloat(packet.dirX);
        buf.writeFloat(packet.dirY);
        buf.writeFloat(packet.dirZ);
        buf.m_130130_(packet.seed);
        buf.writeFloat(packet.powerScale);
        buf.writeFloat(packet.radius);
        buf.m_130130_(packet.durationTicks);
        buf.writeByte(packet.tier);
        buf.writeByte(packet.mode);
        buf.m_130130_(packet.eventId);
        buf.writeFloat(packet.driftSpeed);
        buf.writeFloat(packet.driftRadius);
    }

    /**
     * Java evaluates arguments left to right, so each read takes the next field in the order
     * encode wrote it and lands in the constructor parameter at the same position.
     */
    public static ClientboundTntCinematicFxPacket decode(FriendlyByteBuf buf) {
        return new ClientboundTntCinematicFxPacket(
            buf.m_130242_(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat(),
            buf.m_130242_(),
            buf.readFloat(),
            buf.readFloat(),
            buf.m_130242_(),
            buf.readByte(),
            buf.readByte(),
            buf.m_130242_(),
            buf.readFloat(),
            buf.readFloat()
        );
    }

    /**
     * enqueueWork moves the call off the network thread onto the main thread, and DistExecutor
     * runs the inner supplier only on the client dist, so the client handler is not reached on a
     * dedicated server. The packet is marked handled right away, before the queued work runs.
     */
    public static void handle(ClientboundTntCinematicFxPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCinematicPacketHandler.handle(packet)));
        context.setPacketHandled(true);
    }
}
