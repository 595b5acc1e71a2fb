// Stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener (Minecraft 1.20.1): the client side of the game protocol.
package net.minecraft.network.protocol.game;

/**
 * Declares none of the game's handle methods.
 */
public interface ClientGamePacketListener {
}
