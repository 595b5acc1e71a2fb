/*
 * Boots a fresh example game world for each scenario under a temporary directory, changes a config
 * value or game rule after boot, primes or runs a TNT type near a fixed position, ticks the
 * server, then checks block states or player effects. Config values are static and outlive a
 * single test, so each test that changes one resets it in a finally block, and every booted server
 * is stopped in a finally block too. runMini gives the block-change map of one mini run, and
 * blocksAround takes ordered snapshots that are compared index by index.
 */
package com.quarenix.tntreforged.explosion.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.config.TntReforgedConfig;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 10: ExplosionSafetyLimiter's terrain rules and TntEntityEffects' player protection. */
class SafetyTest {
    /**
     * Every scenario is centred here, so the offsets and the snapshot box below are relative to
     * it.
     */
    private static final BlockPos POS = TntReforgedExample.TNT_POS;

    @TempDir
    Path dir;

    @Test
    void withTerrainDamageOffADetonationLeavesEveryBlock() {
        try {
            // The config change runs after boot inside runMini, and an empty map means the run
            // reported no block changes of any kind.
            assertEquals(Map.of(), runMini("terrain-off", () -> TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.set(false)).blocks());
        } finally {
            // Resets the shared static value so later tests start from terrain damage on.
            TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.set(true);
        }
    }

    @Test
    void withMobGriefingOffTntLitByAMobLeavesTheBlocksButAPlayersDoesNot() {
        Game game = TntReforgedExample.boot(dir, "griefing");
        try {
            // The rule is switched off before either TNT is primed, so it holds for both primes
            // below.
            game.level().m_46469_().getRule(GameRules.f_46132_).set(false, game.server());
            // Relies on the booted example world holding a zombie; orElseThrow fails the test
            // otherwise.
            Zombie zombie = (Zombie) game.level().allEntities().stream().filter(e -> e instanceof Zombie).findFirst().orElseThrow();
            CustomTntBlock mini = ModBlocks.get(TntType.MINI).get();
            // The player-lit TNT sits 60 blocks along z from POS, so each check below looks under
            // its own TNT.
            BlockPos byPlayer = POS.m_7918_(0, 0, 60);
            mini.prime(game.level(), POS, zombie);
            mini.prime(game.level(), byPlayer, game.player());
            // Both were primed on the same tick, so fuse plus 15 ticks lets each one go off before
            // the checks.
            for (int i = 0; i < TntType.MINI.defaultFuseTicks() + 15; i++) game.server().tickServer();
            // Under the mob-lit TNT the grass must remain, while under the player-lit TNT the
            // block must now be air.
            assertSame(Blocks.GRASS_BLOCK, game.level().m_8055_(POS.m_7495_()).m_60734_());
            assertTrue(game.level().m_8055_(byPlayer.m_7495_()).m_60795_());
        } finally {
            game.server().stop();
        }
    }

    @Test
    void withMobGriefingOffTntLitByAMobPlacesNoFireLavaOrIce() {
        // Sorted map and sets keep the failure message in a stable order.
        Map<String, Set<String>> changed = new TreeMap<>();
        for (TntType type : new TntType[] {TntType.FIRE, TntType.METEOR, TntType.VOLCANO, TntType.ICE}) {
            // A separate world per type stops one blast's leftovers from showing up in the next
            // type's comparison.
            Game game = TntReforgedExample.boot(dir, "griefing-" + type.id());
            try {
                game.level().m_46469_().getRule(GameRules.f_46132_).set(false, game.server());
                Zombie zombie = (Zombie) game.level().allEntities().stream().filter(e -> e instanceof Zombie).findFirst().orElseThrow();
                List<BlockState> before = blocksAround(game);
                ModBlocks.get(type).get().prime(game.level(), POS, zombie);
                // The 200 extra ticks give block changes that come after the fuse time to appear.
                for (int i = 0; i < type.defaultFuseTicks() + 200; i++) game.server().tickServer();
                List<BlockState> after = blocksAround(game);
                for (int i = 0; i < before.size(); i++) {
                    // Block states are shared instances, so a different object at the same index
                    // means that position changed.
                    if (before.get(i) != after.get(i)) {
                        changed.computeIfAbsent(type.id(), k -> new TreeSet<>()).add(before.get(i) + " -> " + after.get(i));
                    }
                }
            } finally {
                game.server().stop();
            }
        }
        assertEquals(Map.of(), changed);
    }

    @Test
    void bedrockAlwaysStaysAndAChestOnlyGoesWhenBlockEntitiesMayBeDestroyed() {
        // A no-op config gives the default run; grass turning to air proves the blast happened.
        Map<String, Integer> kept = runMini("chest-kept", () -> { }).blocks();
        assertFalse(kept.containsKey("chest -> air"), kept.toString());
        assertFalse(kept.containsKey("bedrock -> air"), kept.toString());
        assertTrue(kept.containsKey("grass_block -> air"), kept.toString());

        try {
            Map<String, Integer> broken = runMini("chest-broken", () -> TntReforgedConfig.CUSTOM_TNT_DESTROY_BLOCK_ENTITIES.set(true)).blocks();
            // Exactly one chest exists in the world, so a count of 1 means it was destroyed.
            assertEquals(1, broken.get("chest -> air"), broken.toString());
            assertFalse(broken.containsKey("bedrock -> air"), broken.toString());
        } finally {
            TntReforgedConfig.CUSTOM_TNT_DESTROY_BLOCK_ENTITIES.set(false);
        }
    }

    @Test
    void aCreativePlayerIsLeftAloneUnlessCreativePlayersMayBeAffected() {
        Game game = TntReforgedExample.boot(dir, "creative");
        try {
            // Smoke TNT on a creative player must add no effects and leave health unchanged.
            game.player().setCreative(true);
            float health = game.player().getHealth();
            TntReforgedExample.run(game, TntType.SMOKE, false, 400);
            assertTrue(game.player().getActiveEffects().isEmpty(), game.player().getActiveEffects().toString());
            assertEquals(health, game.player().getHealth());
        } finally {
            game.server().stop();
        }

        Game affected = TntReforgedExample.boot(dir, "creative-affected");
        try {
            // Set after boot, the same way runMini applies its config.
            TntReforgedConfig.AFFECT_CREATIVE_PLAYERS.set(true);
            affected.player().setCreative(true);
            TntReforgedExample.run(affected, TntType.SMOKE, false, 400);
            assertTrue(affected.player().m_21023_(MobEffects.f_19597_));
        } finally {
            affected.server().stop();
            // Reset after stopping the server so the flag does not leak into other tests.
            TntReforgedConfig.AFFECT_CREATIVE_PLAYERS.set(false);
        }
    }

    /** The surface layers within reach of the largest of those blasts. */
    private static List<BlockState> blocksAround(Game game) {
        List<BlockState> states = new ArrayList<>();
        // The box spans 97 by 9 by 97 positions, which is 84,681 states, in a fixed loop order so
        // two snapshots line up index by index.
        for (int x = -48; x <= 48; x++) {
            for (int y = -4; y <= 4; y++) {
                for (int z = -48; z <= 48; z++) {
                    states.add(game.level().m_8055_(POS.m_7918_(x, y, z)));
                }
            }
        }
        return states;
    }

    /** The example's flint-and-steel mini_tnt run next to bedrock and a chest, with config set after the boot. */
    private TntReforgedExample.Result runMini(String world, Runnable config) {
        Game game = TntReforgedExample.boot(dir, world);
        try {
            config.run();
            // Bedrock and a chest go on either side of POS after the config step and before the
            // run.
            game.level().m_7731_(POS.m_7918_(2, 0, 0), Blocks.BEDROCK.m_49966_(), 3);
            game.level().m_7731_(POS.m_7918_(-2, 0, 1), Blocks.CHEST.m_49966_(), 3);
            return TntReforgedExample.run(game, TntType.MINI, false, 400);
        } finally {
            game.server().stop();
        }
    }
}
