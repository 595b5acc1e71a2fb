// Stand-in for net.minecraftforge.network.NetworkDirection (Forge 47): which way a packet travels.
package net.minecraftforge.network;

/**
 * Only PLAY_TO_CLIENT exists in this stub, while Forge also has PLAY_TO_SERVER and the two LOGIN
 * directions.
 */
public enum NetworkDirection {
    PLAY_TO_CLIENT
}
