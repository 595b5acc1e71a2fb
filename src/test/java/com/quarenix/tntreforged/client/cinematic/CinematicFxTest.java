/*
 * Tests the client-side cinematic effects held by TntCinematicFxManager: an effect starts from the
 * server's packet during a real detonation, is drawn with shake and flash, and is cleared on a
 * level change. The tests also check that every type renders a scene, that event-bound effects
 * last until their stop packet, and that the config switches suppress effects, shake or flash.
 * Effects are sent either by running the example detonation or by calling TntCinematicFxDispatcher
 * directly, after one client tick following boot. Client ticks then advance them and a rendered
 * frame is inspected.
 */
package com.quarenix.tntreforged.client.cinematic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13: cinematic effects start on the server's packet, are drawn after particles and end. */
class CinematicFxTest {
    /**
     * Manager shared by all tests here. Tests clear it themselves or rely on the level change to
     * empty it.
     */
    private static final TntCinematicFxManager FX = TntCinematicFxManager.get();
    /**
     * Centre of the example's TNT block, used as the origin of the dispatched effects.
     */
    private static final Vec3 NEAR = Vec3.m_82512_(TntReforgedExample.TNT_POS);

    @Test
    void detonationPacketStartsAnEffectDrawnWithShakeAndFlashThatEndsOnLevelChange(@TempDir Path dir) {
        Game game = TntReforgedExample.boot(dir, "cinematic");
        // One-element arrays let the tick callback below store the first frame and its vertex
        // count.
        GameRenderer.Frame[] first = new GameRenderer.Frame[1];
        long[] vertices = new long[1];
        TntReforgedExample.run(game, TntType.MINI, false, 200, tick -> {
            // Acts only on the first tick on which an effect is active, rendering one frame right
            // then.
            if (first[0] == null && !FX.active().isEmpty()) {
                BufferUploader.resetCounters();
                first[0] = Minecraft.m_91087_().gameRenderer.render(0.5F);
                vertices[0] = BufferUploader.verticesBySource.getOrDefault("TntCinematicFxRenderer", 0L);
            }
        });
        game.server().stop();
        assertEquals(TntType.MINI, FX.active().get(0).type());
        assertTrue(vertices[0] > 4, "cinematic vertices: " + vertices[0]);
        // A non-zero camera roll on that frame shows that the screen shake was applied.
        assertNotEquals(0.0F, first[0].roll());
        // Shifting right by 24 keeps the alpha byte of the fill colour, and a visible fill is the
        // flash.
        assertTrue(first[0].gui().drawn.stream().anyMatch(d -> d.kind().equals("fill") && d.color() >>> 24 > 0), "white flash");

        // Booting and stopping a second world and then ticking the client is the level change that
        // must empty the effect list.
        TntReforgedExample.boot(dir, "cinematic-2").server().stop();
        Minecraft.m_91087_().tick();
        assertTrue(FX.active().isEmpty());
    }

    @Test
    void tsunamiDetonationSendsItsCinematic(@TempDir Path dir) {
        Game game = TntReforgedExample.boot(dir, "tsunami");
        try {
            // Runs 2 ticks past the tsunami's default fuse, so the detonation has happened before
            // the check.
            TntReforgedExample.run(game, TntType.TSUNAMI, false, TntType.TSUNAMI.defaultFuseTicks() + 2);
            assertTrue(FX.active().stream().anyMatch(fx -> fx.type() == TntType.TSUNAMI), "tsunami effect on the client");
        } finally {
            game.server().stop();
        }
    }

    @Test
    void everyTypeHasAProfileAndAScene(@TempDir Path dir) {
        Game game = TntReforgedExample.boot(dir, "scenes");
        try {
            Minecraft.m_91087_().tick();
            for (TntType type : TntType.values()) {
                FX.clear();
                TntCinematicFxDispatcher.dispatchPulse(game.level(), type, NEAR, 8.0F, 60);
                // 10 client ticks let the pulse get going before a single frame is measured.
                for (int i = 0; i < 10; i++) Minecraft.m_91087_().tick();
                BufferUploader.resetCounters();
                Minecraft.m_91087_().gameRenderer.render(0.5F);
                // More than the transparent quad the renderer seeds its buffer with.
                assertTrue(BufferUploader.verticesBySource.getOrDefault("TntCinematicFxRenderer", 0L) > 4, type.id());
            }
        } finally {
            game.server().stop();
        }
    }

    @Test
    void anEventEffectOutlivesItsDurationUntilItsStopPacket(@TempDir Path dir) {
        Game game = TntReforgedExample.boot(dir, "event");
        try {
            Minecraft.m_91087_().tick();
            TntCinematicFxDispatcher.dispatchEventStart(game.level(), TntType.ACID, NEAR, 6.0F, 40, 7, 0.0F, 0.0F);
            TntCinematicFxDispatcher.dispatchPulse(game.level(), TntType.ACID, NEAR, 6.0F, 15);
            // After 100 client ticks the short pulse is gone, but the event-bound effect remains,
            // whatever its own duration.
            tick(100);
            List<ActiveTntCinematicFx> left = FX.active();
            assertEquals(1, left.size());
            assertTrue(left.get(0).eventBound());

            // The stop uses the same 7 given at the start and empties the list within 100 ticks.
            TntCinematicFxDispatcher.dispatchEventStop(game.level(), NEAR, 7);
            tick(100);
            assertTrue(FX.active().isEmpty());
        } finally {
            game.server().stop();
        }
    }

    @Test
    void theSwitchesDropPacketsShakeAndFlash(@TempDir Path dir) {
        Game game = TntReforgedExample.boot(dir, "switches");
        try {
            Minecraft.m_91087_().tick();
            TntReforgedClientConfig.ENABLE_CINEMATIC_DETONATION_FX.set(false);
            TntCinematicFxDispatcher.dispatchPulse(game.level(), TntType.SUPERNOVA, NEAR, 6.0F, 40);
            // With cinematic FX off, a pulse starts nothing on the client.
            assertTrue(FX.active().isEmpty());

            TntReforgedClientConfig.ENABLE_CINEMATIC_DETONATION_FX.set(true);
            TntReforgedClientConfig.ENABLE_SCREEN_SHAKE.set(false);
            TntReforgedClientConfig.ENABLE_WHITE_FLASH.set(false);
            TntCinematicFxDispatcher.dispatchPulse(game.level(), TntType.SUPERNOVA, NEAR, 6.0F, 40);
            // The effect still runs, but with shake and flash off the frame has zero roll and
            // nothing drawn on the GUI.
            GameRenderer.Frame frame = Minecraft.m_91087_().gameRenderer.render(0.0F);
            assertEquals(1, FX.active().size());
            assertEquals(0.0F, frame.roll());
            assertTrue(frame.gui().drawn.isEmpty());
        } finally {
            // Turns the three switches back on, the values the other tests in this class expect.
            TntReforgedClientConfig.ENABLE_CINEMATIC_DETONATION_FX.set(true);
            TntReforgedClientConfig.ENABLE_SCREEN_SHAKE.set(true);
            TntReforgedClientConfig.ENABLE_WHITE_FLASH.set(true);
            game.server().stop();
        }
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) Minecraft.m_91087_().tick();
    }
}
