/*
 * Creates the mod's single network channel and registers both clientbound effect packets on it
 * once, with sequential message ids.
 */
package com.quarenix.tntreforged.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both acceptor predicates below use exact equals, so a peer reporting any other string fails
     * the check.
     */
    private static final String PROTOCOL_VERSION = "tntreforged-2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("tntreforged", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Set on the first call so that later calls to register return early and do not register the
     * packets again.
     */
    private static boolean registered;

    private ModNetwork() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        // Ids are handed out in call order, so the cinematic packet gets 0 and the stop packet
        // gets 1. Both sides must register the same messages in the same order for the ids to
        // match.
        int id = 0;
        CHANNEL.registerMessage(
            id++,
            ClientboundTntCinematicFxPacket.class,
            ClientboundTntCinematicFxPacket::encode,
            ClientboundTntCinematicFxPacket::decode,
            ClientboundTntCinematicFxPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
            id++,
            ClientboundTntFxStopPacket.class,
            ClientboundTntFxStopPacket::encode,
            ClientboundTntFxStopPacket::decode,
            ClientboundTntFxStopPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }
}
