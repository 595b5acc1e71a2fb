/*
 * Exercises the special TNT event manager by starting lasting events directly, or by lighting a
 * magnetic TNT, and then reading the packets recorded for the player. Event-bound cinematic fx
 * packets mark each start and carry the event id, and stop packets carry the id of each event that
 * ended. Tests shrink config values and restore them in finally blocks, and each boots its own
 * game under the shared temporary directory with a distinct name. Helpers count packets, sampled
 * water, carved chunks and solid blocks around the TNT, so that lifetimes, the per-dimension cap,
 * boss replacement, clearing, and batched or instant terrain carving can all be checked by number.
 */
package com.quarenix.tntreforged.explosion.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.network.ClientboundTntCinematicFxPacket;
import com.quarenix.tntreforged.network.ClientboundTntFxStopPacket;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: SpecialTntEventManager - lasting events, their cap and replacement rules, clearing, terrain plans. */
class SpecialEventTest {
    private static final BlockPos TNT = TntReforgedExample.TNT_POS;
    private static final Vec3 CENTER = Vec3.m_82512_(TNT);

    /**
     * The directory is created per test method, and each test boots a named game under it.
     */
    @TempDir
    Path dir;

    @Test
    void magneticFieldRunsForItsConfiguredTicksThenStops() {
        Game game = TntReforgedExample.boot(dir, "magnetic");
        // The original duration is read before the override so that the finally block can put it
        // back.
        int duration = TntReforgedConfig.MAGNETIC_DURATION_TICKS.get();
        TntReforgedConfig.MAGNETIC_DURATION_TICKS.set(20);
        try {
            // The magnetic TNT block is looked up by the mod id and its own id, then placed and
            // used by the player against its west face, which lights it.
            BlockState tnt = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(TntReforged.MOD_ID, "magnetic_tnt")).m_49966_();
            game.level().m_7731_(TNT, tnt, 3);
            tnt.m_60734_().m_6227_(tnt, game.level(), TNT, game.player(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(CENTER, Direction.WEST, TNT, false));
            // Ticking stops on the first tick after which no custom TNT entity is left, which is
            // the tick in which the magnetic event started.
            while (primed(game.level())) {
                game.server().tickServer();
            }
            List<ClientboundTntCinematicFxPacket> starts = fx(game);
            // fx keeps only event-bound packets, so any other fx sent by the blast is not counted
            // here.
            assertEquals(1, starts.size(), "the detonation sends the event's start packet only");
            int id = starts.get(0).eventId;
            assertEquals(TntType.MAGNETIC, starts.get(0).type());
            assertEquals(ClientboundTntCinematicFxPacket.MODE_EVENT_BOUND, starts.get(0).mode);
            // The event ticks at the end of the detonation tick: 20 ticks of life end 19 ticks later.
            for (int i = 0; i < 18; i++) {
                game.server().tickServer();
            }
            assertEquals(List.of(), stops(game), "still running after 19 of its 20 ticks");
            // This is the event's 20th tick of life; it must send exactly one stop, carrying the
            // start packet's id.
            game.server().tickServer();
            assertEquals(List.of(id), stops(game), "ends on its 20th tick with a stop for its id");
            // Five more ticks must add no second stop, so the ended event was dropped rather than
            // left to run on.
            for (int i = 0; i < 5; i++) {
                game.server().tickServer();
            }
            assertEquals(List.of(id), stops(game), "an ended event is gone");
        } finally {
            TntReforgedConfig.MAGNETIC_DURATION_TICKS.set(duration);
            game.server().stop();
        }
    }

    @Test
    void overThePerDimensionCapTheOldestEventIsEnded() {
        Game game = TntReforgedExample.boot(dir, "cap");
        int cap = TntReforgedConfig.MAX_ACTIVE_SPECIAL_EVENTS_PER_DIMENSION.get();
        // With a cap of 2, the third start must end one of the running events at once, before any
        // tick passes.
        TntReforgedConfig.MAX_ACTIVE_SPECIAL_EVENTS_PER_DIMENSION.set(2);
        try {
            ServerLevel level = game.level();
            SpecialTntEventManager.startMagneticField(level, CENTER, TNT);
            SpecialTntEventManager.startPlasmaField(level, CENTER, TNT);
            assertEquals(List.of(), stops(game));
            // The starts run magnetic, plasma, acid in that order, so starts index 0 is the
            // magnetic field and that is the id expected to stop.
            SpecialTntEventManager.startAcidCloud(level, CENTER, TNT);
            List<ClientboundTntCinematicFxPacket> starts = fx(game);
            assertEquals(3, starts.size());
            assertEquals(List.of(starts.get(0).eventId), stops(game), "the third event ends the oldest");
            // One tick passes without a new stop, so the cap did not also end the plasma field or
            // the acid cloud.
            game.server().tickServer();
            assertEquals(List.of(starts.get(0).eventId), stops(game), "the other two keep running");
        } finally {
            TntReforgedConfig.MAX_ACTIVE_SPECIAL_EVENTS_PER_DIMENSION.set(cap);
            game.server().stop();
        }
    }

    @Test
    void aNewNukeBlackHoleOrSupernovaReplacesTheRunningOne() {
        Game game = TntReforgedExample.boot(dir, "bosses");
        try {
            ServerLevel level = game.level();
            // Starts land in call order: black hole at index 0, acid cloud at 1, nuke at 2.
            SpecialTntEventManager.startBlackHole(level, CENTER, TNT, false);
            SpecialTntEventManager.startAcidCloud(level, CENTER, TNT);
            // The nuke stops the black hole even though the acid cloud started between them,
            // because the acid cloud is not a boss event.
            SpecialTntEventManager.startNuke(level, CENTER, TNT, false);
            List<ClientboundTntCinematicFxPacket> starts = fx(game);
            int blackHole = starts.get(0).eventId;
            int nuke = starts.get(2).eventId;
            assertEquals(List.of(blackHole), stops(game), "the nuke replaces the black hole");
            game.server().tickServer();
            // The supernova afterglow stops the nuke but leaves the acid cloud, so the stop list
            // grows by the nuke's id alone.
            SpecialTntEventManager.startSupernovaAfterglow(level, CENTER, TNT, false);
            assertEquals(List.of(blackHole, nuke), stops(game), "the supernova replaces the nuke, not the acid cloud");
            // A singularity collapse adds no stop, so it does not replace the running supernova.
            SpecialTntEventManager.startSingularityCollapse(level, CENTER, TNT, false);
            assertEquals(List.of(blackHole, nuke), stops(game), "another legendary field is no boss");
        } finally {
            game.server().stop();
        }
    }

    @Test
    void levelUnloadAndServerStopClearRunningEvents() {
        Game game = TntReforgedExample.boot(dir, "clear");
        int duration = TntReforgedConfig.MAGNETIC_DURATION_TICKS.get();
        TntReforgedConfig.MAGNETIC_DURATION_TICKS.set(20);
        try {
            ServerLevel level = game.level();
            SpecialTntEventManager.startMagneticField(level, CENTER, TNT);
            // Posting the unload event on the Forge bus calls the manager's listener while the
            // level stays loaded. The following 25 ticks exceed the 20-tick duration, so an event
            // that survived the clear would have sent a stop.
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
            for (int i = 0; i < 25; i++) {
                game.server().tickServer();
            }
            assertEquals(List.of(), stops(game), "an event cleared on unload never ticks to its end");
            SpecialTntEventManager.startMagneticField(level, CENTER, TNT);
            // The same check runs for ServerStoppedEvent; the server itself keeps ticking after
            // the post.
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(game.server()));
            for (int i = 0; i < 25; i++) {
                game.server().tickServer();
            }
            // Both starts were sent even though neither event ever reached a stop.
            assertEquals(2, fx(game).size());
            assertEquals(List.of(), stops(game), "nor one cleared on server stop");
            // After both clears, a third field started directly ends after its 20 ticks, which
            // shows the manager still accepts events.
            SpecialTntEventManager.startMagneticField(level, CENTER, TNT);
            for (int i = 0; i < 20; i++) {
                game.server().tickServer();
            }
            assertEquals(List.of(fx(game).get(2).eventId), stops(game), "events started afterwards run");
        } finally {
            TntReforgedConfig.MAGNETIC_DURATION_TICKS.set(duration);
            game.server().stop();
        }
    }

    @Test
    void aTsunamiCutShortByTheServerStopLeavesNoWaterInTheSavedWorld() {
        Game game = TntReforgedExample.boot(dir, "tsunami");
        Path world = game.server().getWorldDir();
        try {
            // The wave is started towards +x, which is where water samples its grid.
            SpecialTntEventManager.startTsunami(game.level(), CENTER, TNT, new Vec3(1, 0, 0), true);
            for (int i = 0; i < 20; i++) {
                game.server().tickServer();
            }
            // The grid samples one block in eight and starts at y 64, so the ground-level pond is
            // never counted and 1000 samples means a large risen wave.
            assertTrue(water(game.level()) > 1000, "the wave is up: " + water(game.level()));
        } finally {
            game.server().stop();
        }
        // A new server on the same world directory reloads the saved overworld; zero sampled water
        // means the wave blocks were removed before the save.
        MinecraftServer server = new MinecraftServer(world);
        try {
            assertEquals(0, water(server.createLevel(Level.OVERWORLD)), "its water was cleared when the level unloaded");
        } finally {
            server.stop();
        }
    }

    @Test
    void legendaryTerrainIsCarvedInBatchesAndItsChunksResentWhenDone() {
        Game game = TntReforgedExample.boot(dir, "mega");
        try {
            ServerLevel level = game.level();
            SpecialTntEventManager.startMegaBurst(level, CENTER, TNT, true);
            List<Integer> carved = new ArrayList<>();
            List<Integer> chunkPackets = new ArrayList<>();
            // last holds the solid count from the previous tick, so each entry of carved is the
            // number of blocks removed in one tick.
            int last = solidAround(level, 60);
            // The loop runs at most 60 ticks and stops one tick after the first tick that carved
            // other than 4800. For example, carved 4800, 4800, 4800, 4800, 1234, 0 ends the loop
            // at size 6, leaving a trailing tick to check.
            for (int i = 0; i < 60 && (carved.size() < 2 || carved.get(carved.size() - 2) == 4800); i++) {
                game.server().tickServer();
                int now = solidAround(level, 60);
                carved.add(last - now);
                last = now;
                // chunkPackets is cumulative, so each entry is the total number of chunk packets
                // sent up to that tick.
                chunkPackets.add(chunkPackets(game));
            }
            // lastCarve is the tick of the final partial batch. If none is found, -1 makes the
            // next assertion fail.
            int lastCarve = firstIndex(carved, n -> n < 4800);
            // lastCarve > 3 demands at least four full batches before the final one, and the final
            // batch must carve something.
            assertTrue(lastCarve > 3 && carved.get(lastCarve) > 0, "the plan is carved over several ticks: " + carved);
            assertTrue(carved.subList(0, lastCarve).stream().allMatch(n -> n == 4800), "4800 blocks a tick: " + carved);
            assertTrue(carved.subList(lastCarve + 1, carved.size()).stream().allMatch(n -> n == 0), carved.toString());
            // The total at the tick before the final batch must still be zero, so no chunk was
            // resent while carving was under way.
            assertEquals(0, chunkPackets.get(lastCarve - 1), "no chunk is resent before the plan is carved: " + chunkPackets);
            // At the final batch the total equals the number of distinct chunks with missing
            // grass, so each chunk is sent once.
            assertEquals(carvedChunks(level, 60), chunkPackets.get(lastCarve), "then each carved chunk once: " + chunkPackets);
            // The last total equals the total at the final batch, so later ticks resend nothing.
            assertEquals(chunkPackets.get(lastCarve), chunkPackets.get(chunkPackets.size() - 1), chunkPackets.toString());
        } finally {
            game.server().stop();
        }
    }

    @Test
    void nukeTerrainIsCarvedAtOnceAndItsChunksResent() {
        Game game = TntReforgedExample.boot(dir, "nuke");
        double radius = TntReforgedConfig.NUKE_RADIUS.get();
        // A radius of 4, the smallest set here, still leads to a core that the checks below expect
        // to reach far beyond 4 blocks.
        TntReforgedConfig.NUKE_RADIUS.set(4.0);
        try {
            ServerLevel level = game.level();
            SpecialTntEventManager.startNuke(level, CENTER, TNT, true);
            game.server().tickServer();
            // After the first tick no chunk packet has been sent and the block 20 below the TNT is
            // still there, so nothing was carved yet.
            assertEquals(0, chunkPackets(game), "the plan is only built on the first tick");
            assertFalse(level.m_8055_(TNT.m_6625_(20)).m_60795_());
            game.server().tickServer();
            // The smallest nuke core still reaches 135 blocks out and down to the bedrock.
            assertTrue(level.m_8055_(TNT.m_6625_(100)).m_60795_(), "carved to the bottom in one tick");
            assertTrue(level.m_8055_(TNT.m_7918_(120, -20, 0)).m_60795_(), "carved wide in one tick");
            // m_141937_ gives the bottom layer's y; the block there at 0, 0 must still be there
            // after the carve.
            assertFalse(level.m_8055_(new BlockPos(0, level.m_141937_(), 0)).m_60795_(), "the bottom layer stays");
            int packets = chunkPackets(game);
            // Every touched chunk in the player's view is resent in the same tick as the carve,
            // which is more than 100 packets.
            assertTrue(packets > 100, "the touched chunks in view are resent at once: " + packets);
            game.server().tickServer();
            // A further tick leaves the total unchanged.
            assertEquals(packets, chunkPackets(game), "and only once");
        } finally {
            TntReforgedConfig.NUKE_RADIUS.set(radius);
            game.server().stop();
        }
    }

    /**
     * Returns true while any custom TNT entity is present in the level, whether or not its fuse is
     * still running.
     */
    private static boolean primed(ServerLevel level) {
        for (Entity e : level.allEntities()) {
            if (e instanceof CustomTntEntity) return true;
        }
        return false;
    }

    private static List<ClientboundTntCinematicFxPacket> fx(Game game) {
        List<ClientboundTntCinematicFxPacket> list = new ArrayList<>();
        // Only event-bound cinematic packets are kept, and the list is in send order, so index 0
        // is the oldest start.
        for (Object packet : game.player().f_8906_.sent) {
            if (packet instanceof ClientboundTntCinematicFxPacket p && p.mode == ClientboundTntCinematicFxPacket.MODE_EVENT_BOUND) list.add(p);
        }
        return list;
    }

    /**
     * Collects the stop ids over everything sent since boot, in send order, so later checks
     * compare growing prefixes.
     */
    private static List<Integer> stops(Game game) {
        List<Integer> ids = new ArrayList<>();
        for (Object packet : game.player().f_8906_.sent) {
            if (packet instanceof ClientboundTntFxStopPacket p) ids.add(p.eventId);
        }
        return ids;
    }

    /**
     * Counts every chunk-with-light packet since boot, including any sent before the event
     * started.
     */
    private static int chunkPackets(Game game) {
        int n = 0;
        for (Object packet : game.player().f_8906_.sent) {
            if (packet instanceof ClientboundLevelChunkWithLightPacket) n++;
        }
        return n;
    }

    /**
     * Returns the index of the first element that passes the test, or -1 when none does.
     */
    private static int firstIndex(List<Integer> list, java.util.function.IntPredicate test) {
        for (int i = 0; i < list.size(); i++) {
            if (test.test(list.get(i))) return i;
        }
        return -1;
    }

    /** Water blocks on a 2-block grid ahead of the TNT, east, from the ground up to y 100. */
    private static int water(ServerLevel level) {
        int n = 0;
        // A step of 2 on all three axes samples one block in eight; z spans 61 values and x spans
        // 61, over 18 layers from y 64 to y 98.
        for (int x = 0; x <= 120; x += 2) {
            for (int z = -60; z <= 60; z += 2) {
                for (int y = 64; y < 100; y += 2) {
                    if (level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_49990_)) n++;
                }
            }
        }
        return n;
    }

    /** Chunks within r of the TNT where some grass block (y 63) is gone: carving runs from the top down. */
    private static int carvedChunks(ServerLevel level, int r) {
        java.util.Set<Long> chunks = new java.util.HashSet<>();
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                // The chunk key packs chunk x into the high 32 bits and chunk z into the low 32.
                // Masking z keeps a negative chunk z such as -1 from setting the high bits and
                // colliding with another chunk.
                if (level.m_8055_(new BlockPos(x, 63, z)).m_60795_()) chunks.add(((long) (x >> 4) << 32) ^ ((z >> 4) & 0xffffffffL));
            }
        }
        return chunks.size();
    }

    /** Solid blocks in the columns within r of the TNT, above the bottom layer. */
    private static int solidAround(ServerLevel level, int r) {
        // For r 60 this scans 121 × 121 columns from one above the bottom layer up to y 70, offset
        // by the TNT's x and z.
        int n = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                for (int y = level.m_141937_() + 1; y <= 70; y++) {
                    if (!level.m_8055_(pos.m_122178_(TNT.m_123341_() + x, y, TNT.m_123343_() + z)).m_60795_()) n++;
                }
            }
        }
        return n;
    }
}
