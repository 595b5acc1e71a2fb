/*
 * Sorts every TntType into one of four tiers and also keeps one ordered list. That list holds the
 * CONTROLLED types, then HEAVY, LEGENDARY and BOSS, each in its own list's order. A static check
 * at class load makes sure every enum constant appears exactly once in the ordered list. tierOf
 * finds a type's tier by scanning the tier lists in turn.
 */
package com.quarenix.tntreforged.explosion.tnt;

import java.util.List;

public final class TntPowerRanking {
    public enum Tier {
        CONTROLLED,
        HEAVY,
        LEGENDARY,
        BOSS
    }

    /**
     * The tier lists must not share a type: tierOf checks them in order, so a duplicate would
     * report only the first tier, and the startup check does not look at these lists.
     */
    private static final List<TntType> CONTROLLED = List.of(
            TntType.MINI, TntType.SMOKE, TntType.REPULSION, TntType.SLIME, TntType.ICE,
            TntType.FIRE, TntType.LIGHTNING, TntType.SONIC, TntType.MINING
    );
    private static final List<TntType> HEAVY = List.of(
            TntType.CHAIN, TntType.MAGNETIC, TntType.CRYSTAL, TntType.ACID, TntType.CLUSTER,
            TntType.DRILL, TntType.TUNNEL, TntType.LASER, TntType.RAILGUN, TntType.GRAVITY,
            TntType.PLASMA, TntType.SANDSTORM, TntType.MEGA, TntType.QUARRY, TntType.METEOR,
            TntType.VOLCANO, TntType.EARTHQUAKE, TntType.TSUNAMI
    );
    private static final List<TntType> LEGENDARY = List.of(
            TntType.TORNADO, TntType.LUNAR, TntType.SOLAR, TntType.NECRO, TntType.PORTAL,
            TntType.TIME_WARP, TntType.VOID, TntType.QUANTUM, TntType.FROST_NOVA,
            TntType.HELLFIRE, TntType.DRAGON_BREATH, TntType.CHRONO_RIFT, TntType.SINGULARITY,
            TntType.STORM_GOD, TntType.REALITY_BREAKER
    );
    private static final List<TntType> BOSS = List.of(
            TntType.NUKE, TntType.BLACK_HOLE, TntType.SUPERNOVA
    );
    /**
     * Must equal the four tier lists joined in tier order (9, 18, 15 and 3 entries, 45 in all);
     * only the once-each rule is checked.
     */
    private static final List<TntType> ORDERED = List.of(
            TntType.MINI, TntType.SMOKE, TntType.REPULSION, TntType.SLIME, TntType.ICE,
            TntType.FIRE, TntType.LIGHTNING, TntType.SONIC, TntType.MINING, TntType.CHAIN,
            TntType.MAGNETIC, TntType.CRYSTAL, TntType.ACID, TntType.CLUSTER, TntType.DRILL,
            TntType.TUNNEL, TntType.LASER, TntType.RAILGUN, TntType.GRAVITY, TntType.PLASMA,
            TntType.SANDSTORM, TntType.MEGA, TntType.QUARRY, TntType.METEOR, TntType.VOLCANO,
            TntType.EARTHQUAKE, TntType.TSUNAMI, TntType.TORNADO, TntType.LUNAR, TntType.SOLAR,
            TntType.NECRO, TntType.PORTAL, TntType.TIME_WARP, TntType.VOID, TntType.QUANTUM,
            TntType.FROST_NOVA, TntType.HELLFIRE, TntType.DRAGON_BREATH, TntType.CHRONO_RIFT,
            TntType.SINGULARITY, TntType.STORM_GOD, TntType.REALITY_BREAKER, TntType.NUKE,
            TntType.BLACK_HOLE, TntType.SUPERNOVA
    );

    static {
        // Equal size plus an equal distinct count means each constant appears exactly once, so a
        // new enum constant left out of this list makes class initialisation fail.
        if (ORDERED.size() != TntType.values().length || ORDERED.stream().distinct().count() != TntType.values().length) {
            throw new IllegalStateException("TNT power ranking must contain every TNT type exactly once");
        }
    }

    private TntPowerRanking() {
    }

    /**
     * List.of lists are unmodifiable, so these getters hand out the shared lists directly.
     */
    public static List<TntType> ordered() {
        return ORDERED;
    }

    public static List<TntType> controlled() {
        return CONTROLLED;
    }

    public static List<TntType> heavy() {
        return HEAVY;
    }

    public static List<TntType> legendary() {
        return LEGENDARY;
    }

    public static List<TntType> bosses() {
        return BOSS;
    }

    /**
     * For example, SONIC is found in the first list, while NUKE misses three lists before matching
     * BOSS.
     */
    public static Tier tierOf(TntType type) {
        if (CONTROLLED.contains(type)) {
            return Tier.CONTROLLED;
        }
        if (HEAVY.contains(type)) {
            return Tier.HEAVY;
        }
        if (LEGENDARY.contains(type)) {
            return Tier.LEGENDARY;
        }
        if (BOSS.contains(type)) {
            return Tier.BOSS;
        }
        // Reached only for a type in none of the tier lists, which the static check does not rule
        // out.
        throw new IllegalArgumentException("Unranked TNT type: " + type);
    }

    /**
     * Throws the same exception as tierOf for an unranked type.
     */
    public static boolean isBoss(TntType type) {
        return tierOf(type) == Tier.BOSS;
    }
}
