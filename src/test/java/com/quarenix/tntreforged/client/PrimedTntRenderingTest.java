/*
 * Verifies how a primed mod TNT entity is drawn on the client: the entity renderer registered for
 * it, one block model per frame, a fuse animation from PrimedTntFxRenderer, and particles from
 * both the vanilla and the mod namespace. Setup boots a game, turns advanced primed FX on, runs a
 * SUPERNOVA for 5 ticks and keeps its primed entity. It then clears the particle log and the
 * vertex counters so each test measures only its own frames. Every measured frame comes from
 * tickAndRender.
 */
package com.quarenix.tntreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.quarenix.tntreforged.client.fx.TntFxParticle;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;
import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 14: a primed mod TNT is drawn by the renderer registered for it, with its fuse animation and particles. */
class PrimedTntRenderingTest {
    private final Minecraft client = Minecraft.m_91087_();
    private Game game;
    private CustomTntEntity tnt;

    @BeforeEach
    void prime(@TempDir Path dir) {
        game = TntReforgedExample.boot(dir, "primed-render");
        // The tntreforged: particles asserted below depend on this switch. stop() puts it back to
        // its default.
        TntReforgedClientConfig.ENABLE_ADVANCED_PRIMED_FX.set(true);
        TntReforgedExample.run(game, TntType.SUPERNOVA, false, 5);
        // Keeps the first CustomTntEntity in the level. orElseThrow fails the setup if the 5-tick
        // run left none primed.
        tnt = (CustomTntEntity) game.level().allEntities().stream().filter(e -> e instanceof CustomTntEntity).findFirst().orElseThrow();
        // Drops what the setup ticks produced, so counts start at zero.
        client.f_91073_.particles.clear();
        BufferUploader.resetCounters();
    }

    @AfterEach
    void stop() {
        TntReforgedClientConfig.ENABLE_ADVANCED_PRIMED_FX.set(TntReforgedClientConfig.DEFAULT_ENABLE_ADVANCED_PRIMED_FX);
        game.server().stop();
    }

    @Test
    void primedTntIsDrawnByTheRegisteredRendererAndEmitsItsParticles() {
        assertInstanceOf(CustomTntRenderer.class, client.getEntityRenderDispatcher().getRenderer(tnt));
        for (int i = 0; i < 12; i++) tickAndRender();
        // 12 frames of one 24-vertex block model give 288 vertices for this source.
        assertEquals(12 * 24L, BufferUploader.verticesBySource.get("CustomTntRenderer"), "one block model a frame");
        assertTrue(BufferUploader.verticesBySource.getOrDefault("PrimedTntFxRenderer", 0L) > 0, "fuse animation");
        List<String> particles = client.f_91073_.particles;
        // Particles are logged as id strings. The minecraft: prefix marks vanilla ids and
        // tntreforged: marks the mod's own.
        assertTrue(particles.stream().anyMatch(p -> p.startsWith("minecraft:")), "profile particles");
        assertTrue(particles.stream().anyMatch(p -> p.startsWith("tntreforged:")), "advanced FX particles");
        // The mod's particles must also be live in the particle engine as TntFxParticle instances,
        // not only logged.
        assertTrue(client.particleEngine.particles().stream().anyMatch(p -> p instanceof TntFxParticle));
    }

    @Test
    void particlesComeOncePerTickAndAdvancedFxOnlyNearTheCamera() {
        while (client.f_91073_.particles.isEmpty()) tickAndRender();
        int burst = client.f_91073_.particles.size();
        // Another frame with no tick in between must leave the count unchanged, because emission
        // follows ticks and not frames.
        client.gameRenderer.render(0.9F);
        assertEquals(burst, client.f_91073_.particles.size(), "a second frame in the same tick adds none");

        // Puts the client player 8 blocks beyond FX_RENDER_DISTANCE along x from the entity,
        // keeping its y and z.
        client.f_91074_.m_6034_(tnt.m_20185_() + TntReforgedClientConfig.FX_RENDER_DISTANCE.get() + 8, tnt.m_20186_(), tnt.m_20189_());
        client.f_91073_.particles.clear();
        for (int i = 0; i < 12; i++) tickAndRender();
        // Vanilla particles may still appear out here; only the mod's advanced ones must stop.
        assertTrue(client.f_91073_.particles.stream().noneMatch(p -> p.startsWith("tntreforged:")), "advanced FX beyond fxRenderDistance");
    }

    @Test
    void everyTypeHasAFuseAnimationAndParticles() {
        // Takes the setup's SUPERNOVA out so that each iteration measures only the entity it
        // creates.
        tnt.m_146870_();
        for (TntType type : TntType.values()) {
            CustomTntEntity primed = new CustomTntEntity(game.level(), 0.5, 64, 0.5, type, null, Direction.NORTH);
            game.level().m_7967_(primed);
            client.f_91073_.particles.clear();
            BufferUploader.resetCounters();
            // Longer than the longest particle interval.
            for (int i = 0; i < 12; i++) tickAndRender();
            // Over 12 frames this needs more than 48 vertices, which is more than one 4-vertex
            // quad per frame on average.
            assertTrue(BufferUploader.verticesBySource.getOrDefault("PrimedTntFxRenderer", 0L) > 12 * 4, type.id());
            assertTrue(client.f_91073_.particles.stream().anyMatch(p -> p.startsWith("minecraft:")), type.id() + " profile particles");
            assertTrue(client.f_91073_.particles.stream().anyMatch(p -> p.startsWith("tntreforged:")), type.id() + " advanced FX particles");
            primed.m_146870_();
        }
    }

    /**
     * One server tick, then one client tick, then one frame at partial tick 0.5.
     */
    private void tickAndRender() {
        game.server().tickServer();
        client.tick();
        client.gameRenderer.render(0.5F);
    }
}
