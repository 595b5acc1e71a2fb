/*
 * Lists the special TNT kinds, each with a default fuse length in ticks. Each constant name yields
 * a lowercase id ending in "_tnt" and a title-cased display name. byOrdinal turns an index back
 * into a type and falls back to MINI when the index is out of range.
 */
package com.quarenix.tntreforged.explosion.tnt;

import java.util.Locale;

/**
 * Declaration order fixes the ordinals byOrdinal reads, so inserting or reordering constants
 * changes what a stored ordinal maps to, and every new constant must also be listed in
 * TntPowerRanking.
 */
public enum TntType {
    MINI(45),
    MEGA(100),
    MINING(80),
    TUNNEL(90),
    QUARRY(100),
    FIRE(80),
    ICE(80),
    LIGHTNING(70),
    SMOKE(60),
    REPULSION(65),
    GRAVITY(100),
    CHAIN(75),
    NUKE(140),
    BLACK_HOLE(120),
    METEOR(100),
    VOLCANO(100),
    EARTHQUAKE(90),
    VOID(100),
    CLUSTER(80),
    DRILL(90),
    TSUNAMI(90),
    TORNADO(90),
    LASER(80),
    ACID(90),
    CRYSTAL(90),
    SONIC(70),
    TIME_WARP(110),
    PLASMA(90),
    SANDSTORM(100),
    MAGNETIC(80),
    SOLAR(90),
    LUNAR(90),
    NECRO(100),
    SLIME(70),
    RAILGUN(80),
    PORTAL(100),
    SUPERNOVA(130),
    SINGULARITY(120),
    CHRONO_RIFT(130),
    QUANTUM(95),
    STORM_GOD(120),
    DRAGON_BREATH(105),
    HELLFIRE(100),
    FROST_NOVA(100),
    REALITY_BREAKER(140);

    private final int defaultFuseTicks;

    TntType(int defaultFuseTicks) {
        this.defaultFuseTicks = defaultFuseTicks;
    }

    /**
     * For example, BLACK_HOLE gives "black_hole_tnt".
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT) + "_tnt";
    }

    /**
     * For example, CHRONO_RIFT is split into "chrono" and "rift" and becomes "Chrono Rift TNT"; no
     * constant has an empty segment, so charAt(0) always finds a letter.
     */
    public String translationName() {
        String[] words = name().toLowerCase(Locale.ROOT).split("_");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (!builder.isEmpty()) builder.append(' ');
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        builder.append(" TNT");
        return builder.toString();
    }

    public int defaultFuseTicks() {
        return defaultFuseTicks;
    }

    public static TntType byOrdinal(int ordinal) {
        TntType[] values = values();
        // An out-of-range value such as -1 or 45 yields MINI instead of throwing.
        return ordinal < 0 || ordinal >= values.length ? MINI : values[ordinal];
    }
}
