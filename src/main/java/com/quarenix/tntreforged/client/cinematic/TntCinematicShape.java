/*
 * Lists the visual forms a profile can choose from; each profile holds exactly one, and several
 * TNT types share the same form.
 */
package com.quarenix.tntreforged.client.cinematic;

public enum TntCinematicShape {
    SPHERE_BURST,
    SHOCKWAVE_DOME,
    DEBRIS_BURST,
    MUSHROOM_CLOUD,
    SUPERNOVA_SHELL,
    ACCRETION_DISK,
    RING_WAVE,
    VORTEX_CONE,
    SPIRAL_WELL,
    BEAM,
    FLAME_WAVE,
    FROST_NOVA,
    SHARD_BURST,
    ELECTRIC_CROWN,
    RIFT,
    GLITCH_PANELS,
    METEOR_RAIN,
    MIST_DOME,
    CRACK_LINES,
    SOLAR_CORONA,
    BOUNCE_BLOB
}
