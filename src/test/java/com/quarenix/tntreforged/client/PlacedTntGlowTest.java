/*
 * Checks that the placed-TNT glow covers only blocks within the configured glow distance, that
 * newly placed blocks appear only after the next periodic rescan, and that vanilla TNT glows once
 * the mod-only setting is off. Each test advances server and client together, renders one frame
 * and counts the vertices credited to the PlacedTntGlowRenderer source. Every glowing block adds
 * 24 of them.
 */
package com.quarenix.tntreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: placed mod TNT near the player glows. */
class PlacedTntGlowTest {
    private static final BlockPos POS = TntReforgedExample.TNT_POS;
    /**
     * Vertices one glowing block adds: 6 faces of 4 vertices each, so 24. The assertions compare
     * against multiples of this.
     */
    private static final long FACES_OF_ONE_BLOCK = 6 * 4;
    private Game game;

    @BeforeEach
    void boot(@TempDir Path dir) {
        game = TntReforgedExample.boot(dir, "glow");
    }

    @AfterEach
    void stop() {
        // Sets back the shared config value that the second test switches off, so later tests
        // start from the default.
        TntReforgedClientConfig.GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS.set(TntReforgedClientConfig.DEFAULT_GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS);
        game.server().stop();
    }

    @Test
    void placedModTntNearThePlayerGlows() {
        game.level().m_7731_(POS, ModBlocks.get(TntType.MINI).get().m_49966_(), 3);
        // A second block 10 blocks past the glow distance along x must add nothing, so only the
        // MINI block's 24 vertices count.
        game.level().m_7731_(POS.m_7918_(TntReforgedClientConfig.PLACED_TNT_GLOW_RENDER_DISTANCE.get() + 10, 0, 0),
                ModBlocks.get(TntType.NUKE).get().m_49966_(), 3);
        assertEquals(FACES_OF_ONE_BLOCK, glowAfterTicks(1), "only the block within the glow distance");
    }

    @Test
    void newBlocksGlowFromTheNextScanAndVanillaTntOnlyWhenTheGlowIsNotLimitedToModBlocks() {
        // Runs one scan while nothing is placed, so the blocks placed next are missed until the
        // following rescan.
        glowAfterTicks(1);
        game.level().m_7731_(POS, ModBlocks.get(TntType.ICE).get().m_49966_(), 3);
        game.level().m_7731_(POS.m_7918_(0, 0, 3), Blocks.f_50077_.m_49966_(), 3);
        assertEquals(0, glowAfterTicks(1), "the cache is rescanned every 10 ticks");
        // Nine more ticks make 10 since the previous scan. The ICE block now counts, but the
        // vanilla block at z+3 does not while the glow is limited to mod blocks.
        assertEquals(FACES_OF_ONE_BLOCK, glowAfterTicks(9));

        TntReforgedClientConfig.GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS.set(false);
        // With the limit off, the next rescan also picks up the vanilla block, which doubles the
        // count to 48.
        assertEquals(2 * FACES_OF_ONE_BLOCK, glowAfterTicks(10));
    }

    /**
     * Ticks the server and then the client the given number of times, then resets the counters and
     * renders one frame at partial tick 0.5. Only that frame's glow vertices are returned, or 0 if
     * the renderer drew nothing.
     */
    private long glowAfterTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.server().tickServer();
            Minecraft.m_91087_().tick();
        }
        BufferUploader.resetCounters();
        Minecraft.m_91087_().gameRenderer.render(0.5F);
        return BufferUploader.verticesBySource.getOrDefault("PlacedTntGlowRenderer", 0L);
    }
}
