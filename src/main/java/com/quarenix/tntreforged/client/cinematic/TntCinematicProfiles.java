/*
 * Keeps one prebuilt cinematic profile per TntType and hands back a shared default profile for any
 * type without its own entry. The table is an EnumMap filled once, through the private put helper,
 * in the static initializer. Class initialization finishes before get or allTypesCovered can run,
 * so lookups always see the complete table. get gives the stored instance itself, so every caller
 * asking for the same type receives the same object. allTypesCovered checks the table against the
 * current enum constants, which lets a caller detect a constant that would otherwise quietly fall
 * back to the default.
 */
package com.quarenix.tntreforged.client.cinematic;

import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Cinematic profile per TntType, with a default for types that have none.
 */
public final class TntCinematicProfiles {
    /**
     * This field must stay declared above the static block, because static initializers run in
     * textual order and put would otherwise write into a map that is still null.
     */
    private static final Map<TntType, TntCinematicProfile> PROFILES = new EnumMap<>(TntType.class);
    /**
     * The fallback sets only the shape, the two colors and density 80. Every other field keeps its
     * builder default: size and height 1.0, shake 0.35, no flash and not legendary.
     */
    private static final TntCinematicProfile DEFAULT = TntCinematicProfile.builder(TntCinematicShape.SPHERE_BURST, 0xFF8030).secondary(0xFFD060).density(80).build();

    static {
        // Each entry applies its setters left to right, and any field not named keeps its builder
        // default. MINI sets no height and so stays at 1.0, and because it calls secondary() its
        // secondary color differs from the primary.
        put(TntType.MINI, TntCinematicProfile.builder(TntCinematicShape.SPHERE_BURST, 0xFF9838).secondary(0xFFE382).accent(0xFFFFFF).size(0.60F).density(70).shake(0.38F).flash(0.28F, 0xFFFFFF).build());
        put(TntType.MEGA, TntCinematicProfile.builder(TntCinematicShape.SHOCKWAVE_DOME, 0xFF7020).secondary(0xFFC24C).accent(0xFFFFD0).size(1.50F).density(230).shake(0.90F).flash(0.55F, 0xFFE0B0).build());
        put(TntType.MINING, TntCinematicProfile.builder(TntCinematicShape.DEBRIS_BURST, 0x9C8770).secondary(0x6B5A46).accent(0xFFD86A).size(0.90F).density(160).shake(0.42F).flash(0.12F, 0xFFE9C0).build());
        put(TntType.TUNNEL, TntCinematicProfile.builder(TntCinematicShape.BEAM, 0xCBA44E).secondary(0xFFE59B).accent(0xFFFFFF).size(1.00F).density(170).spin(14.0F).shake(0.50F).flash(0.15F, 0xFFF4D8).build());
        // QUARRY never calls flash(), so its flash intensity stays 0; SMOKE, EARTHQUAKE, DRILL,
        // TSUNAMI, TORNADO, ACID, SANDSTORM, MAGNETIC and SLIME do the same.
        put(TntType.QUARRY, TntCinematicProfile.builder(TntCinematicShape.DEBRIS_BURST, 0x8C8C8C).secondary(0x5E5E5E).accent(0xBFA98A).size(1.20F).height(1.60F).density(200).shake(0.60F).build());
        put(TntType.FIRE, TntCinematicProfile.builder(TntCinematicShape.FLAME_WAVE, 0xFF5A18).secondary(0xFFC030).accent(0xFFF090).size(1.15F).height(1.30F).density(190).shake(0.50F).flash(0.35F, 0xFFB060).build());
        put(TntType.ICE, TntCinematicProfile.builder(TntCinematicShape.FROST_NOVA, 0x8FE3FF).secondary(0xFFFFFF).accent(0xB0F0FF).size(1.10F).density(170).shake(0.45F).flash(0.25F, 0xE8F8FF).build());
        put(TntType.LIGHTNING, TntCinematicProfile.builder(TntCinematicShape.ELECTRIC_CROWN, 0x9FD0FF).secondary(0xFFFFFF).accent(0xC0E4FF).size(1.15F).height(1.50F).density(180).shake(0.62F).flash(0.45F, 0xE8F4FF).build());
        put(TntType.SMOKE, TntCinematicProfile.builder(TntCinematicShape.MIST_DOME, 0x3C3C42).secondary(0x18181C).accent(0x8A8A92).size(1.25F).density(220).shake(0.22F).build());
        put(TntType.REPULSION, TntCinematicProfile.builder(TntCinematicShape.SHOCKWAVE_DOME, 0x6CF2D8).secondary(0xBFFFF0).accent(0xFFFFFF).size(1.30F).density(170).shake(0.65F).flash(0.22F, 0xD8FFF4).build());
        put(TntType.GRAVITY, TntCinematicProfile.builder(TntCinematicShape.SPIRAL_WELL, 0x9B59B6).secondary(0x5B2C6F).accent(0xD0A0F0).size(1.20F).density(180).spin(13.0F).shake(0.55F).flash(0.15F, 0xC0A0FF).build());
        // CHAIN shares the SPHERE_BURST shape with MINI, CLUSTER and the default, so the shape
        // alone does not identify a type; colors, size and density tell them apart.
        put(TntType.CHAIN, TntCinematicProfile.builder(TntCinematicShape.SPHERE_BURST, 0xFF7A2A).secondary(0xFFD24C).accent(0xFFF0B0).size(1.00F).density(190).shake(0.55F).flash(0.20F, 0xFFE0B0).build());
        // NUKE calls legendary(), which lifts shake from 0.35 to 0.75, and the later shake(1.00F)
        // then sets the final value to 1.00. For each field, the last setter in the chain wins.
        put(TntType.NUKE, TntCinematicProfile.builder(TntCinematicShape.MUSHROOM_CLOUD, 0xFFE9B0).secondary(0xFF7A1E).accent(0xFF3010).size(1.60F).height(1.80F).density(340).legendary().shake(1.00F).flash(1.00F, 0xFFFFFF).build());
        // BLACK_HOLE ends with shake 0.85 because shake(0.85F) follows legendary() and replaces
        // the 0.75 floor it set.
        put(TntType.BLACK_HOLE, TntCinematicProfile.builder(TntCinematicShape.ACCRETION_DISK, 0x14001E).secondary(0x8A2BE2).accent(0x00E5FF).size(1.45F).density(300).spin(28.0F).legendary().shake(0.85F).flash(0.40F, 0x9040FF).build());
        put(TntType.METEOR, TntCinematicProfile.builder(TntCinematicShape.METEOR_RAIN, 0xFF6A20).secondary(0x7A4030).accent(0xFFC060).size(1.35F).height(1.80F).density(240).shake(0.80F).flash(0.45F, 0xFFD090).build());
        put(TntType.VOLCANO, TntCinematicProfile.builder(TntCinematicShape.FLAME_WAVE, 0xFF4500).secondary(0xFFB020).accent(0x904000).size(1.30F).height(1.80F).density(230).shake(0.70F).flash(0.35F, 0xFF8030).build());
        put(TntType.EARTHQUAKE, TntCinematicProfile.builder(TntCinematicShape.CRACK_LINES, 0x8B6A47).secondary(0x5A4632).accent(0xC8A070).size(1.30F).density(210).shake(0.85F).build());
        put(TntType.VOID, TntCinematicProfile.builder(TntCinematicShape.RIFT, 0x2A0A3A).secondary(0x7A2FD0).accent(0xB060FF).size(1.30F).height(1.60F).density(200).spin(7.0F).shake(0.60F).flash(0.15F, 0xB060FF).build());
        put(TntType.CLUSTER, TntCinematicProfile.builder(TntCinematicShape.SPHERE_BURST, 0xFF8020).secondary(0xFFD060).accent(0xFFFFFF).size(1.00F).density(220).shake(0.60F).flash(0.20F, 0xFFE0B0).build());
        put(TntType.DRILL, TntCinematicProfile.builder(TntCinematicShape.SPIRAL_WELL, 0xC9A24B).secondary(0x8A6A2A).accent(0xFFE59B).size(0.95F).height(1.40F).density(170).spin(26.0F).shake(0.50F).build());
        put(TntType.TSUNAMI, TntCinematicProfile.builder(TntCinematicShape.RING_WAVE, 0x2080E0).secondary(0x90D0FF).accent(0xFFFFFF).size(1.50F).height(1.30F).density(280).shake(0.80F).build());
        // TORNADO's height of 2.90 is the largest height scale in the table; most other entries
        // leave height at 1.0 or use values between 1.3 and 1.8.
        put(TntType.TORNADO, TntCinematicProfile.builder(TntCinematicShape.VORTEX_CONE, 0x4A4A54).secondary(0x24242C).accent(0x8A8A96).size(1.30F).height(2.90F).density(320).spin(30.0F).shake(0.85F).build());
        put(TntType.LASER, TntCinematicProfile.builder(TntCinematicShape.BEAM, 0xFF2030).secondary(0xFF8080).accent(0xFFFFFF).size(1.00F).density(200).spin(6.0F).shake(0.60F).flash(0.35F, 0xFFC0C0).build());
        put(TntType.ACID, TntCinematicProfile.builder(TntCinematicShape.MIST_DOME, 0x8FE020).secondary(0x4A8010).accent(0xC8FF60).size(1.05F).density(200).shake(0.40F).build());
        put(TntType.CRYSTAL, TntCinematicProfile.builder(TntCinematicShape.SHARD_BURST, 0x60F0FF).secondary(0xB080FF).accent(0xFFFFFF).size(1.10F).density(210).shake(0.55F).flash(0.20F, 0xC0F8FF).build());
        put(TntType.SONIC, TntCinematicProfile.builder(TntCinematicShape.RING_WAVE, 0xE0F0FF).secondary(0xA0C0E0).accent(0xFFFFFF).size(1.10F).density(200).shake(0.65F).flash(0.25F, 0xFFFFFF).build());
        // TIME_WARP is the only entry with a negative spin, -4.0. The builder accepts any float
        // here and applies no range check.
        put(TntType.TIME_WARP, TntCinematicProfile.builder(TntCinematicShape.RING_WAVE, 0x7FE0D0).secondary(0xE0C060).accent(0xFFF0C0).size(1.00F).density(190).spin(-4.0F).shake(0.50F).flash(0.20F, 0xFFFFFF).build());
        put(TntType.PLASMA, TntCinematicProfile.builder(TntCinematicShape.ELECTRIC_CROWN, 0xC060FF).secondary(0x60C0FF).accent(0xFFFFFF).size(1.10F).density(210).shake(0.60F).flash(0.35F, 0xE0C0FF).build());
        put(TntType.SANDSTORM, TntCinematicProfile.builder(TntCinematicShape.VORTEX_CONE, 0xD8B472).secondary(0xA8843C).accent(0xF0D8A0).size(1.25F).height(1.40F).density(270).spin(14.0F).shake(0.50F).build());
        put(TntType.MAGNETIC, TntCinematicProfile.builder(TntCinematicShape.SPIRAL_WELL, 0xFF4040).secondary(0x4060FF).accent(0xFFFFFF).size(1.10F).density(200).spin(13.0F).shake(0.55F).build());
        put(TntType.SOLAR, TntCinematicProfile.builder(TntCinematicShape.SOLAR_CORONA, 0xFFD030).secondary(0xFF8000).accent(0xFFFFF0).size(1.35F).density(230).shake(0.60F).flash(0.50F, 0xFFF0C0).build());
        put(TntType.LUNAR, TntCinematicProfile.builder(TntCinematicShape.MIST_DOME, 0xB0C8FF).secondary(0x6078B0).accent(0xE0E8FF).size(1.20F).height(1.40F).density(190).shake(0.40F).flash(0.20F, 0xE8F0FF).build());
        put(TntType.NECRO, TntCinematicProfile.builder(TntCinematicShape.MIST_DOME, 0x40C060).secondary(0x8040A0).accent(0xC0FFC0).size(1.10F).density(200).spin(4.0F).shake(0.45F).flash(0.15F, 0x80FFA0).build());
        put(TntType.SLIME, TntCinematicProfile.builder(TntCinematicShape.BOUNCE_BLOB, 0x70E040).secondary(0x40A020).accent(0xC0FF80).size(1.05F).density(170).shake(0.50F).build());
        put(TntType.RAILGUN, TntCinematicProfile.builder(TntCinematicShape.BEAM, 0x50A0FF).secondary(0xE0F0FF).accent(0xFFFFFF).size(1.10F).density(220).spin(10.0F).shake(0.75F).flash(0.45F, 0xE0F0FF).build());
        put(TntType.PORTAL, TntCinematicProfile.builder(TntCinematicShape.RIFT, 0x9020E0).secondary(0xC060FF).accent(0xE0A0FF).size(1.15F).height(1.30F).density(210).spin(11.0F).shake(0.50F).flash(0.20F, 0xD0A0FF).build());
        // Each legendary entry here calls shake() after legendary(), so the 0.75 floor never
        // decides the final value in this table; SUPERNOVA ends at 0.95.
        put(TntType.SUPERNOVA, TntCinematicProfile.builder(TntCinematicShape.SUPERNOVA_SHELL, 0xFFF0C0).secondary(0xFF9030).accent(0xFF4040).size(1.50F).density(320).spin(4.0F).legendary().shake(0.95F).flash(1.00F, 0xFFFFFF).build());
        put(TntType.SINGULARITY, TntCinematicProfile.builder(TntCinematicShape.ACCRETION_DISK, 0x0A0014).secondary(0x6020C0).accent(0x00FFE0).size(1.25F).density(280).spin(34.0F).legendary().shake(0.90F).flash(0.60F, 0x60E0FF).build());
        put(TntType.CHRONO_RIFT, TntCinematicProfile.builder(TntCinematicShape.GLITCH_PANELS, 0x40A0FF).secondary(0x80E0FF).accent(0xFFFFFF).size(1.30F).density(260).spin(5.0F).legendary().shake(0.80F).flash(0.40F, 0xC0E8FF).build());
        // QUANTUM ends with shake 0.70, below the 0.75 floor that legendary() sets, because
        // shake(0.70F) comes after it; DRAGON_BREATH and FROST_NOVA end at 0.70 the same way.
        put(TntType.QUANTUM, TntCinematicProfile.builder(TntCinematicShape.GLITCH_PANELS, 0x00E0E0).secondary(0x40FFC0).accent(0xFFFFFF).size(1.30F).density(260).spin(9.0F).legendary().shake(0.70F).flash(0.45F, 0xC0FFF0).build());
        put(TntType.STORM_GOD, TntCinematicProfile.builder(TntCinematicShape.ELECTRIC_CROWN, 0xFFE040).secondary(0x60A0FF).accent(0xFFFFFF).size(1.50F).height(1.60F).density(300).spin(7.0F).legendary().shake(1.00F).flash(0.50F, 0xFFF4C0).build());
        put(TntType.DRAGON_BREATH, TntCinematicProfile.builder(TntCinematicShape.MIST_DOME, 0xB040E0).secondary(0x6020A0).accent(0xE080FF).size(1.35F).density(240).spin(6.0F).legendary().shake(0.70F).flash(0.25F, 0xE080FF).build());
        put(TntType.HELLFIRE, TntCinematicProfile.builder(TntCinematicShape.FLAME_WAVE, 0xE01810).secondary(0x400000).accent(0xFF8020).size(1.35F).density(250).spin(3.0F).legendary().shake(0.75F).flash(0.35F, 0xFF5020).build());
        put(TntType.FROST_NOVA, TntCinematicProfile.builder(TntCinematicShape.FROST_NOVA, 0x90E0FF).secondary(0xFFFFFF).accent(0xC0F0FF).size(1.40F).density(250).spin(5.0F).legendary().shake(0.70F).flash(0.50F, 0xE0F8FF).build());
        put(TntType.REALITY_BREAKER, TntCinematicProfile.builder(TntCinematicShape.GLITCH_PANELS, 0xFF40C0).secondary(0x8040FF).accent(0x40FFE0).size(1.50F).height(1.50F).density(320).spin(7.0F).legendary().shake(1.00F).flash(0.50F, 0xFF80E0).build());
    }

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private TntCinematicProfiles() {}

    /**
     * Map.put replaces any existing entry, so if a type were listed twice, the later line in the
     * static block would win without any error.
     */
    private static void put(TntType type, TntCinematicProfile profile) {
        PROFILES.put(type, profile);
    }

    /**
     * getOrDefault returns DEFAULT whenever the type has no entry, so a missing mapping never
     * shows up as null. The profile returned is the stored shared instance.
     */
    public static TntCinematicProfile get(TntType type) {
        return PROFILES.getOrDefault(type, DEFAULT);
    }

    /**
     * Walks TntType.values() in declaration order and returns false at the first constant without
     * an entry. It returns true only when no constant is missing. For example, a newly added
     * constant with no put line makes this false, while get still returns DEFAULT for it.
     */
    public static boolean allTypesCovered() {
        for (TntType type : TntType.values()) {
            if (!PROFILES.containsKey(type)) {
                return false;
            }
        }
        return true;
    }
}
