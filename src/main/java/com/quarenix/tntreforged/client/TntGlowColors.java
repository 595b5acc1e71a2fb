/*
 * Maps blocks to glow colours, each with a red, green and blue channel plus an integer phase. On
 * the first lookup, an identity map is filled with one fixed colour for the block registered for
 * each TntType. A block outside that map falls back to a default colour only if it is the one
 * vanilla block checked and the client config allows glow outside this mod's blocks. Any other
 * block gets null.
 */
package com.quarenix.tntreforged.client;

import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class TntGlowColors {
    /**
     * Compares keys by reference (==) rather than `equals`, so a lookup matches only the exact
     * block instance taken from `ModBlocks`.
     */
    private static final Map<Block, GlowColor> COLORS = new IdentityHashMap<>();
    /**
     * Stays false until the map has been filled, so the fill runs at most once.
     */
    private static boolean initialized;

    private TntGlowColors() {
    }

    /**
     * Filling the map on first use means it needs `ModBlocks.get(type).get()` to return a block by
     * the time this is first called.
     */
    public static GlowColor colorFor(Block block) {
        ensureInitialized();
        GlowColor color = COLORS.get(block);
        if (color != null) {
            return color;
        }
        // Vanilla TNT gets a default glow unless the config limits glow to this mod's blocks.
        if (!TntReforgedClientConfig.GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS.get() && block == Blocks.f_50077_) {
            // A new record is made on every fallback call, with phase 3.
            return new GlowColor(1.0F, 0.28F, 0.12F, 3);
        }
        return null;
    }

    private static void ensureInitialized() {
        if (initialized) {
            return;
        }
        for (TntType type : TntType.values()) {
            COLORS.put(ModBlocks.get(type).get(), colorFor(type));
        }
        // Set only after the loop completes, so if a registry lookup throws, the flag stays false
        // and the next call tries the whole fill again.
        initialized = true;
    }

    private static GlowColor colorFor(TntType type) {
        // The phase grows with declaration order and has no upper limit; a type at ordinal 2 gets
        // 34. Reordering TntType constants therefore changes every type's phase.
        int phase = type.ordinal() * 17;
        // The switch has no default, so Java will not compile it unless every TntType constant has
        // a case.
        return switch (type) {
            case MINI -> rgb(255, 86, 44, phase);
            case MEGA -> rgb(255, 62, 28, phase);
            case MINING -> rgb(246, 198, 67, phase);
            case TUNNEL -> rgb(236, 137, 42, phase);
            case QUARRY -> rgb(242, 211, 54, phase);
            case FIRE -> rgb(255, 105, 28, phase);
            case ICE -> rgb(112, 226, 255, phase);
            case LIGHTNING -> rgb(255, 229, 62, phase);
            case SMOKE -> rgb(168, 176, 184, phase);
            case REPULSION -> rgb(76, 231, 218, phase);
            case GRAVITY -> rgb(151, 92, 255, phase);
            case CHAIN -> rgb(255, 111, 52, phase);
            case NUKE -> rgb(216, 238, 54, phase);
            case BLACK_HOLE -> rgb(118, 68, 232, phase);
            case METEOR -> rgb(255, 127, 45, phase);
            case VOLCANO -> rgb(255, 83, 28, phase);
            case EARTHQUAKE -> rgb(205, 163, 101, phase);
            case VOID -> rgb(139, 85, 255, phase);
            case CLUSTER -> rgb(255, 147, 43, phase);
            case DRILL -> rgb(226, 196, 99, phase);
            case TSUNAMI -> rgb(77, 218, 252, phase);
            case TORNADO -> rgb(210, 231, 240, phase);
            case LASER -> rgb(255, 67, 55, phase);
            case ACID -> rgb(181, 255, 55, phase);
            case CRYSTAL -> rgb(181, 117, 255, phase);
            case SONIC -> rgb(76, 224, 255, phase);
            case TIME_WARP -> rgb(130, 113, 255, phase);
            case PLASMA -> rgb(210, 72, 255, phase);
            case SANDSTORM -> rgb(226, 174, 82, phase);
            case MAGNETIC -> rgb(88, 160, 255, phase);
            case SOLAR -> rgb(255, 195, 58, phase);
            case LUNAR -> rgb(142, 176, 255, phase);
            case NECRO -> rgb(75, 224, 117, phase);
            case SLIME -> rgb(103, 255, 55, phase);
            case RAILGUN -> rgb(90, 202, 255, phase);
            case PORTAL -> rgb(166, 75, 255, phase);
            case SUPERNOVA -> rgb(255, 214, 88, phase);
            case SINGULARITY -> rgb(111, 52, 210, phase);
            case CHRONO_RIFT -> rgb(115, 142, 255, phase);
            case QUANTUM -> rgb(96, 238, 255, phase);
            case STORM_GOD -> rgb(255, 228, 72, phase);
            case DRAGON_BREATH -> rgb(210, 82, 255, phase);
            case HELLFIRE -> rgb(255, 72, 28, phase);
            case FROST_NOVA -> rgb(154, 242, 255, phase);
            case REALITY_BREAKER -> rgb(255, 64, 135, phase);
        };
    }

    private static GlowColor rgb(int red, int green, int blue, int phase) {
        // Scales each 0–255 channel to the 0–1 range, so 255 gives 1.0 and 86 gives about 0.337.
        return new GlowColor(red / 255.0F, green / 255.0F, blue / 255.0F, phase);
    }

    public record GlowColor(float red, float green, float blue, int phase) {
    }
}
