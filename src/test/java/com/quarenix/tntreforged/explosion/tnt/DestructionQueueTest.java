/*
 * Exercises ExplosionQueueManager, both directly and through a real mini TNT. Blocks passed to
 * enqueue are partly removed at once as a burst, within the current tick's block budget, and the
 * rest is queued and worked off on later ticks; schedule runs callbacks after a tick delay. The
 * tests lower the per-tick budget and the per-dimension queue, pending-block and task caps so that
 * small boxes of stone reach the limits, then count the solid blocks in those boxes after ticks.
 * The caps are global config, so each test saves them and restores them in finally; the
 * backpressure test also resets a static warning timestamp by reflection and captures System.err
 * to see the warning.
 */
package com.quarenix.tntreforged.explosion.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.config.TntReforgedConfig;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7: ExplosionQueueManager - bursts, queued destruction within the tick budget, scheduled tasks, backpressure. */
class DestructionQueueTest {
    private static final BlockPos TNT = TntReforgedExample.TNT_POS;

    @TempDir
    Path dir;

    @Test
    void miniCraterPopsAtItsScheduledTickAndIsRemovedOverSeveralTicksWithinTheBudget() {
        Game game = TntReforgedExample.boot(dir, "queue");
        int budget = TntReforgedConfig.MAX_BLOCKS_PER_TICK.get();
        TntReforgedConfig.MAX_BLOCKS_PER_TICK.set(64);
        try {
            ServerLevel level = game.level();
            ignite(game, "mini_tnt");
            // Solid blocks in the 21-block cube around the TNT; every later count is compared with
            // this baseline.
            int before = solidAround(level, TNT, 10);
            int tick = 0;
            // Checked on every fuse tick: the primed entity alone must not dig anything.
            while (hasPrimedTnt(level)) {
                game.server().tickServer();
                tick++;
                assertEquals(before, solidAround(level, TNT, 10), "nothing is removed before the detonation (tick " + tick + ")");
            }
            // The mini TNT's real blast is scheduled 7 ticks after the detonation tick.
            for (int i = 1; i < 7; i++) {
                // Ticks 1 to 6 after the detonation must still leave the cube untouched.
                game.server().tickServer();
                assertEquals(before, solidAround(level, TNT, 10), "the scheduled pop does not run early (" + i + " ticks after)");
            }
            List<Integer> removedPerTick = new ArrayList<>();
            int last = before;
            // Stops after the first tick that removes nothing, or after 200 ticks; the first pass
            // always runs because the list starts empty.
            for (int i = 0; i < 200 && (removedPerTick.isEmpty() || removedPerTick.get(removedPerTick.size() - 1) > 0); i++) {
                game.server().tickServer();
                int now = solidAround(level, TNT, 10);
                removedPerTick.add(last - now);
                last = now;
            }
            // The first tick of this loop is the 7th after the detonation.
            assertTrue(removedPerTick.get(0) > 0, "the pop runs 7 ticks after the detonation with a burst: " + removedPerTick);
            assertTrue(removedPerTick.stream().allMatch(n -> n <= 64), "never more than maxBlocksPerTick a tick: " + removedPerTick);
            assertTrue(removedPerTick.stream().filter(n -> n > 0).count() >= 5, "the crater takes several ticks: " + removedPerTick);
            // More than five full budgets were removed, so the crater could not have been dug by
            // the burst alone.
            assertTrue(before - last > 64 * 5, "a real crater was dug: " + (before - last));
            assertTrue(level.m_8055_(TNT.m_7495_()).m_60795_(), "the block under the TNT is gone");
        } finally {
            TntReforgedConfig.MAX_BLOCKS_PER_TICK.set(budget);
            game.server().stop();
        }
    }

    @Test
    void overTheQueueAndTaskCapsTheExcessIsDroppedWithAWarning() throws Exception {
        Game game = TntReforgedExample.boot(dir, "backpressure");
        int budget = TntReforgedConfig.MAX_BLOCKS_PER_TICK.get();
        int queues = TntReforgedConfig.MAX_ACTIVE_QUEUES_PER_DIMENSION.get();
        int pending = TntReforgedConfig.MAX_PENDING_QUEUE_BLOCKS_PER_DIMENSION.get();
        int tasks = TntReforgedConfig.MAX_SCHEDULED_EVENT_TASKS_PER_DIMENSION.get();
        // A 16-block budget, room for 10,000 pending blocks and a cap of 16 tasks keep the numbers
        // below small and exact.
        TntReforgedConfig.MAX_BLOCKS_PER_TICK.set(16);
        TntReforgedConfig.MAX_PENDING_QUEUE_BLOCKS_PER_DIMENSION.set(10_000);
        TntReforgedConfig.MAX_SCHEDULED_EVENT_TASKS_PER_DIMENSION.set(16);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            ServerLevel level = game.level();
            game.server().tickServer();
            // Warnings are throttled to one per 10 s for the whole JVM: start this test unthrottled.
            Field lastWarn = ExplosionQueueManager.class.getDeclaredField("lastBackpressureWarnMs");
            lastWarn.setAccessible(true);
            // The field is static, so the target passed to setLong is null; 0 places the last
            // warning far enough in the past that the next one prints.
            lastWarn.setLong(null, 0L);
            // Captures the warning; the real stream is restored right after the two enqueue calls,
            // and again in finally.
            System.setErr(new PrintStream(log, true));

            // Queue cap 1: the first blast takes the tick's budget as its burst and queues its rest;
            // the second finds neither budget nor queue room.
            TntReforgedConfig.MAX_ACTIVE_QUEUES_PER_DIMENSION.set(1);
            // Two boxes of 4 x 4 x 4 = 64 stone blocks each, far apart.
            List<BlockPos> first = box(new BlockPos(-100, 40, 100), 4, 4);
            List<BlockPos> second = box(new BlockPos(-100, 40, -100), 4, 4);
            // The predicate accepts every block state.
            var queued = ExplosionQueueManager.enqueue(level, first, s -> true, false);
            var dropped = ExplosionQueueManager.enqueue(level, second, s -> true, false);
            System.setErr(err);
            // The 64 planned blocks are split into a 16-block burst and 48 queued.
            assertEquals(16, queued.initialBurstBlocks(), "the burst takes this tick's budget");
            assertEquals(48, queued.queuedBlocks());
            assertEquals(0, dropped.initialBurstBlocks(), "the tick's budget is spent: no burst");
            assertEquals(0, dropped.queuedBlocks(), "at the queue cap the rest is dropped");
            assertTrue(log.toString().contains("backpressure: active destruction queue limit reached in minecraft:overworld"), log.toString());
            // At 16 a tick the 48 queued blocks take three of these four ticks.
            for (int i = 0; i < 4; i++) {
                game.server().tickServer();
            }
            assertEquals(0, solid(level, first), "a queue under the caps is worked off, 16 blocks a tick");
            assertEquals(64, solid(level, second), "a dropped remainder never runs");

            // 40 x 40 x 8 = 12800 blocks: after the burst the rest is cut to the 10000 blocks of room.
            var big = ExplosionQueueManager.enqueue(level, box(new BlockPos(100, 40, 100), 40, 8), s -> true, false);
            assertEquals(12_800, big.plannedBlocks());
            assertEquals(10_000, big.queuedBlocks(), "the remainder is truncated to the pending-block room");

            AtomicInteger ran = new AtomicInteger();
            // Seventeen zero-delay tasks against a cap of 16; ran counts the ones that actually
            // run.
            for (int i = 0; i < 17; i++) {
                ExplosionQueueManager.schedule(level, 0, l -> ran.incrementAndGet());
            }
            game.server().tickServer();
            assertEquals(16, ran.get(), "the 17th scheduled task is over the per-dimension cap");
        } finally {
            System.setErr(err);
            TntReforgedConfig.MAX_BLOCKS_PER_TICK.set(budget);
            TntReforgedConfig.MAX_ACTIVE_QUEUES_PER_DIMENSION.set(queues);
            TntReforgedConfig.MAX_PENDING_QUEUE_BLOCKS_PER_DIMENSION.set(pending);
            TntReforgedConfig.MAX_SCHEDULED_EVENT_TASKS_PER_DIMENSION.set(tasks);
            game.server().stop();
        }
    }

    @Test
    void aScheduledTaskCanScheduleTheNextWave() {
        Game game = TntReforgedExample.boot(dir, "waves");
        try {
            ServerLevel level = game.level();
            List<Integer> ran = new ArrayList<>();
            // The first task schedules the second from inside its own run.
            ExplosionQueueManager.schedule(level, 0, l -> {
                ran.add(1);
                ExplosionQueueManager.schedule(l, 0, next -> ran.add(2));
            });
            // A third tick would show a task that runs twice.
            for (int i = 0; i < 3; i++) {
                game.server().tickServer();
            }
            assertEquals(List.of(1, 2), ran, "each wave runs once, the second on the next tick");
        } finally {
            game.server().stop();
        }
    }

    @Test
    void levelUnloadAndServerStopDropQueuedBlocksAndScheduledTasks() {
        Game game = TntReforgedExample.boot(dir, "unload");
        int budget = TntReforgedConfig.MAX_BLOCKS_PER_TICK.get();
        TntReforgedConfig.MAX_BLOCKS_PER_TICK.set(16);
        try {
            ServerLevel level = game.level();
            AtomicInteger ran = new AtomicInteger();
            // 6 x 6 x 6 = 216 blocks: a 16-block burst at once and 200 queued.
            List<BlockPos> first = box(new BlockPos(50, 40, 50), 6, 6);
            game.server().tickServer();
            ExplosionQueueManager.enqueue(level, first, s -> true, false);
            // Delay 1, so the task cannot run before the unload below.
            ExplosionQueueManager.schedule(level, 1, l -> ran.incrementAndGet());
            // Posts the unload event by hand, which should drop this level's queue and tasks while
            // the level itself stays in use.
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
            for (int i = 0; i < 5; i++) {
                game.server().tickServer();
            }
            // 216 - 16: the burst ran inside enqueue, before the unload event was posted.
            assertEquals(216 - 16, solid(level, first), "only the burst was removed before the unload");
            assertEquals(0, ran.get());

            List<BlockPos> second = box(new BlockPos(-50, 40, 50), 6, 6);
            ExplosionQueueManager.enqueue(level, second, s -> true, false);
            ExplosionQueueManager.schedule(level, 1, l -> ran.incrementAndGet());
            // The stopped event is posted by hand, and the server keeps ticking afterwards.
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(game.server()));
            for (int i = 0; i < 5; i++) {
                game.server().tickServer();
            }
            assertEquals(216 - 16, solid(level, second), "only the burst was removed before the stop");
            assertEquals(0, ran.get());

            // Work queued afterwards runs as usual.
            ExplosionQueueManager.schedule(level, 1, l -> ran.incrementAndGet());
            // With a delay of 1 the task is still pending after this tick and runs on the next
            // one.
            game.server().tickServer();
            assertEquals(0, ran.get(), "a delay of 1 does not run on the next tick's pass");
            game.server().tickServer();
            assertEquals(1, ran.get());
        } finally {
            TntReforgedConfig.MAX_BLOCKS_PER_TICK.set(budget);
            game.server().stop();
        }
    }

    /**
     * Sets the given TNT block and uses it with the player's held item, then fails at once if no
     * primed entity appeared.
     */
    private static void ignite(Game game, String id) {
        BlockState tnt = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(TntReforged.MOD_ID, id)).m_49966_();
        game.level().m_7731_(TNT, tnt, 3);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(TNT), Direction.WEST, TNT, false);
        tnt.m_60734_().m_6227_(tnt, game.level(), TNT, game.player(), InteractionHand.MAIN_HAND, hit);
        assertTrue(hasPrimedTnt(game.level()), "flint and steel primes the TNT");
    }

    /**
     * True while any CustomTntEntity is in the level; the crater test uses this to find the
     * detonation tick.
     */
    private static boolean hasPrimedTnt(ServerLevel level) {
        for (Entity e : level.allEntities()) {
            if (e instanceof CustomTntEntity) return true;
        }
        return false;
    }

    /** side x side x height positions from corner, all stone in the flat world below y 60. */
    private static List<BlockPos> box(BlockPos corner, int side, int height) {
        // Filled layer by layer, from the corner upward.
        List<BlockPos> list = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < side; x++) {
                for (int z = 0; z < side; z++) {
                    list.add(corner.m_7918_(x, y, z));
                }
            }
        }
        return list;
    }

    /**
     * Counts the positions still holding a block; the tests call these solid.
     */
    private static int solid(ServerLevel level, List<BlockPos> positions) {
        int n = 0;
        for (BlockPos pos : positions) {
            if (!level.m_8055_(pos).m_60795_()) n++;
        }
        return n;
    }

    /**
     * Checks (2r + 1)^3 positions, which is 9261 for r = 10.
     */
    private static int solidAround(ServerLevel level, BlockPos center, int r) {
        int n = 0;
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    if (!level.m_8055_(center.m_7918_(x, y, z)).m_60795_()) n++;
                }
            }
        }
        return n;
    }
}
