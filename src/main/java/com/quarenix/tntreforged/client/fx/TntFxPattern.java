/*
 * Names the motion shapes that place and move each effect particle around a primed TNT.
 */
package com.quarenix.tntreforged.client.fx;

public enum TntFxPattern {
    ENERGY_ORBIT,
    INWARD_COLLAPSE,
    EXPANDING_RING,
    SPIRAL_COLUMN,
    ELECTRIC_CHARGE,
    PORTAL_RING,
    FROST_AURA,
    FIRE_EMBER_AURA,
    GLITCH_JITTER,
    WATER_RIPPLE,
    SAND_SWIRL,
    SLIME_BOUNCE,
    LASER_CHARGE,
    GRAVITY_PULL,
    COSMIC_PULSE
}
