/*
 * Drives the mod's timed cleanup from start to finish. Each test boots its own example world, sets
 * off a slime or necro TNT through detonate, then ticks the server a counted number of times and
 * checks which slime blocks or summons remain. The config values the tests change are global, so
 * each test reads them first and restores them in a finally block before stopping the server. The
 * two journal tests stop the first server after the blast, then open a new MinecraftServer on the
 * same world directory, so the removal after loading has to come from what was saved with the
 * world.
 */
package com.quarenix.tntreforged.explosion.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.config.TntReforgedConfig;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9: slime blocks and necro summons cleaned up after their time, and the journal clearing leftovers after a restart. */
class CleanupTest {
    /**
     * Shared example TNT position: detonate places the block here and slimeBlocks scans around it.
     */
    private static final BlockPos TNT = TntReforgedExample.TNT_POS;

    /**
     * JUnit supplies this directory; each test passes it to boot together with its own world name.
     */
    @TempDir
    Path dir;

    @Test
    void slimeBlocksAreRemovedAfterTheCleanupDelay() {
        Game game = TntReforgedExample.boot(dir, "slime");
        // Saved so the finally block can put back the global value the other tests rely on.
        int delay = TntReforgedConfig.SLIME_CLEANUP_DELAY_TICKS.get();
        // A 20-tick delay keeps the test short and makes the tick counts below exact.
        TntReforgedConfig.SLIME_CLEANUP_DELAY_TICKS.set(20);
        try {
            ServerLevel level = game.level();
            detonate(game, "slime_tnt");
            int placed = slimeBlocks(level);
            // More than 48 ensures there is more than two ticks' worth of removal at 24 a tick, so
            // the per-tick checks below mean something.
            assertTrue(placed > 48, "slime patches were laid: " + placed);
            // The cleanup ticks first at the end of the detonation tick; its 20th tick is 19 ticks later.
            for (int i = 0; i < 18; i++) {
                game.server().tickServer();
            }
            // After these 18 ticks the cleanup has counted 19 of its 20 ticks, one short of
            // removing anything.
            assertEquals(placed, slimeBlocks(level), "nothing is removed before the delay");
            // The 19th tick after the detonation is the cleanup's 20th, the first that removes
            // blocks.
            game.server().tickServer();
            assertEquals(placed - 24, slimeBlocks(level), "then 24 a tick");
            // placed / 24 more ticks always cover the rest: with 100 blocks, 76 remain after the
            // first removal and 4 ticks take up to 96.
            for (int i = 0; i < placed / 24; i++) {
                game.server().tickServer();
            }
            assertEquals(0, slimeBlocks(level));
        } finally {
            // Restored even when an assertion fails, since the value outlives this test.
            TntReforgedConfig.SLIME_CLEANUP_DELAY_TICKS.set(delay);
            game.server().stop();
        }
    }

    @Test
    void necroSummonsAreRemovedAfterTheirLifetime() {
        Game game = TntReforgedExample.boot(dir, "necro");
        // Each value changed below is captured first so the finally block can restore it.
        int lifetime = TntReforgedConfig.NECRO_SUMMON_LIFETIME_TICKS.get();
        int count = TntReforgedConfig.NECRO_SUMMON_COUNT.get();
        double damage = TntReforgedConfig.NECRO_DAMAGE.get();
        boolean terrain = TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get();
        // A 60-tick lifetime and four summons give the exact counts checked below.
        TntReforgedConfig.NECRO_SUMMON_LIFETIME_TICKS.set(60);
        TntReforgedConfig.NECRO_SUMMON_COUNT.set(4);
        // Harmless and without a crater, so the summons live until the cleanup.
        TntReforgedConfig.NECRO_DAMAGE.set(0.0);
        TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.set(false);
        try {
            ServerLevel level = game.level();
            // What was in the level before the blast, so new entities can be told apart from what
            // was already loaded.
            Set<Entity> before = new HashSet<>(level.allEntities());
            detonate(game, "necro_tnt");
            List<Entity> summons = new ArrayList<>();
            for (Entity e : level.allEntities()) {
                // Anything new that is a Mob counts as a summon.
                if (!before.contains(e) && e instanceof Mob) summons.add(e);
            }
            assertEquals(4, summons.size(), "the necro TNT raises its summons");
            // The last summon is taken out of the list and named, so the list holds only the three
            // that should be cleaned up.
            Entity named = summons.remove(3);
            named.setCustomName(Component.m_237113_("Kept"));
            // As in the slime test, the 60th tick of life falls 59 ticks after the detonation
            // tick, so after 58 ticks every summon must still be there.
            for (int i = 0; i < 58; i++) {
                game.server().tickServer();
            }
            assertTrue(summons.stream().noneMatch(Entity::m_213877_), "the summons live through their lifetime");
            // This 59th tick is the 60th of their life.
            game.server().tickServer();
            assertTrue(summons.stream().allMatch(Entity::m_213877_), "and are removed at its end");
            // The custom name exempts this summon from the timed removal.
            assertTrue(named.m_6084_(), "a summon given a name is left alive");
        } finally {
            TntReforgedConfig.NECRO_SUMMON_LIFETIME_TICKS.set(lifetime);
            TntReforgedConfig.NECRO_SUMMON_COUNT.set(count);
            TntReforgedConfig.NECRO_DAMAGE.set(damage);
            TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.set(terrain);
            game.server().stop();
        }
    }

    @Test
    void slimeLeftWhenTheServerStopsIsRemovedWhenTheWorldIsLoadedAgain() {
        Game game = TntReforgedExample.boot(dir, "journal");
        // Kept so a second server can reopen the same world after the first one stops.
        Path world = game.server().getWorldDir();
        int placed;
        BlockPos replaced;
        try {
            detonate(game, "slime_tnt");
            placed = slimeBlocks(game.level());
            // Over 64, so that after one block is replaced at least 64 slime blocks remain for the
            // first tick after loading.
            assertTrue(placed > 64, "slime patches were laid: " + placed);
            // A slime block the player replaced is no longer the journal's to remove.
            replaced = firstSlime(game.level());
            // Overwrites one slime block with another block, so what is at that position no longer
            // matches its journal entry.
            game.level().m_7731_(replaced, Blocks.f_50493_.m_49966_(), 3);
            // The replaced block is no longer slime, so it drops out of the expected count.
            placed--;
        } finally {
            // Stopping saves the world, and the next assertion checks that the journal file was
            // saved with it.
            game.server().stop();
        }
        assertTrue(Files.exists(world.resolve("overworld/data/tntreforged_cleanup_journal.dat")), "the journal is saved with the world");

        // A new server over the same directory starts with no state from the first one, so the
        // removal has to come from the journal read back from disk.
        MinecraftServer server = new MinecraftServer(world);
        try {
            ServerLevel level = server.createLevel(Level.OVERWORLD);
            // Nothing was removed during the stop: every remaining slime block is still there
            // after loading.
            assertEquals(placed, slimeBlocks(level), "the slime was saved with its chunks");
            server.tickServer();
            int removed = placed - slimeBlocks(level);
            // 64 entries a tick; one of them may be the replaced block.
            assertTrue(removed == 64 || removed == 63, "the journal removes 64 leftovers a tick: " + removed);
            // The journal holds placed + 1 entries, including the replaced block, and 1 + placed /
            // 64 ticks always handle more than that: with 130 slime blocks, three ticks cover 192
            // entries for 131.
            for (int i = 0; i < placed / 64; i++) {
                server.tickServer();
            }
            assertEquals(0, slimeBlocks(level));
            // The replaced position still holds the block that was set before the restart.
            assertTrue(level.m_8055_(replaced).m_60713_(Blocks.f_50493_), "a replaced block stays");
        } finally {
            server.stop();
        }
    }

    @Test
    void summonsLeftWhenTheServerStopsAreRemovedWhenTheWorldIsLoadedAgain() {
        Game game = TntReforgedExample.boot(dir, "journal-summons");
        Path world = game.server().getWorldDir();
        int count = TntReforgedConfig.NECRO_SUMMON_COUNT.get();
        double damage = TntReforgedConfig.NECRO_DAMAGE.get();
        boolean terrain = TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get();
        // Twelve harmless summons with no crater, so none die before the test decides which of
        // them survive.
        TntReforgedConfig.NECRO_SUMMON_COUNT.set(12);
        TntReforgedConfig.NECRO_DAMAGE.set(0.0);
        TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.set(false);
        // Stores UUIDs rather than entities, because the reloaded world holds its own entity
        // objects.
        Set<UUID> left = new HashSet<>();
        UUID stranger;
        try {
            Set<Entity> before = new HashSet<>(game.level().allEntities());
            detonate(game, "necro_tnt");
            List<Entity> summons = new ArrayList<>();
            for (Entity e : game.level().allEntities()) {
                if (!before.contains(e) && e instanceof Mob) summons.add(e);
            }
            assertEquals(12, summons.size());
            // The first eight summons fall in the fight; the four others outlive the server.
            for (int i = 0; i < 12; i++) {
                // These are removed now, so only four summons are saved with the world.
                if (i < 8) summons.get(i).m_146870_();
                else left.add(summons.get(i).m_20148_());
            }
            // A mob that the TNT did not raise, spawned away from the blast, which the journal
            // must leave alone.
            Entity zombie = EntityType.f_20501_.m_20615_(game.level());
            zombie.m_6034_(200.5, 64, 0.5);
            game.level().m_7967_(zombie);
            stranger = zombie.m_20148_();
            game.server().tickServer();
        } finally {
            TntReforgedConfig.NECRO_SUMMON_COUNT.set(count);
            TntReforgedConfig.NECRO_DAMAGE.set(damage);
            TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.set(terrain);
            game.server().stop();
        }

        MinecraftServer server = new MinecraftServer(world);
        try {
            ServerLevel level = server.createLevel(Level.OVERWORLD);
            // Each recorded UUID resolves to a loaded entity before any tick has run.
            assertTrue(left.stream().allMatch(id -> level.m_8791_(id) != null), "the summons were saved with the world");
            // Three ticks give the journal its chance to act after loading.
            for (int i = 0; i < 3; i++) {
                server.tickServer();
            }
            assertTrue(left.stream().allMatch(id -> level.m_8791_(id) == null), "the journal removes the summons left");
            // The stranger was never raised by the TNT and must survive the same ticks.
            assertTrue(level.m_8791_(stranger) != null, "and no other entity");
        } finally {
            server.stop();
        }
    }

    /** Places and ignites the TNT, then ticks until it has detonated. */
    private static void detonate(Game game, String id) {
        // Looks up the mod's block by its id and uses the block's default state.
        BlockState tnt = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(TntReforged.MOD_ID, id)).m_49966_();
        game.level().m_7731_(TNT, tnt, 3);
        // Uses the block as the example player would, with the item in the main hand, which primes
        // it.
        tnt.m_60734_().m_6227_(tnt, game.level(), TNT, game.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(TNT), Direction.WEST, TNT, false));
        // Ticks until no CustomTntEntity remains, capped at 400 ticks so a TNT that never goes off
        // cannot hang the test; if the cap is hit, the later assertions fail instead.
        for (int i = 0; i < 400 && game.level().allEntities().stream().anyMatch(e -> e instanceof CustomTntEntity); i++) {
            game.server().tickServer();
        }
    }

    /**
     * Returns the first slime block found, scanning x and then z, so the caller gets a position
     * that holds slime at that moment; throws if there is none.
     */
    private static BlockPos firstSlime(ServerLevel level) {
        // Scans absolute coordinates from -40 to 40, at y 64 only.
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                BlockPos pos = new BlockPos(x, 64, z);
                if (level.m_8055_(pos).m_60713_(Blocks.f_50374_)) return pos;
            }
        }
        throw new AssertionError("no slime block");
    }

    /** Slime blocks on the flat ground (y 64 to 67) within 40 blocks of the TNT. */
    private static int slimeBlocks(ServerLevel level) {
        int n = 0;
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                for (int y = 64; y <= 67; y++) {
                    // Each position in the 81 by 81 by 4 box is checked once, so counts from
                    // different calls can be compared.
                    if (level.m_8055_(TNT.m_7918_(x, y - TNT.m_123342_(), z)).m_60713_(Blocks.f_50374_)) n++;
                }
            }
        }
        return n;
    }
}
