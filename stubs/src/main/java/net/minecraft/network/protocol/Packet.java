// Stand-in for net.minecraft.network.protocol.Packet (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

/** A packet encodes itself into a buffer; handling on the receiving side is up to the listener. */
public interface Packet<T> {
    void write(FriendlyByteBuf buf);

    default void handle(T listener) {
    }
}
