// Stand-in for net.minecraft.network.protocol.Packet (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.network.protocol;

/**
 * No write or handle, unlike the game's.
 */
public interface Packet<T> {
}
