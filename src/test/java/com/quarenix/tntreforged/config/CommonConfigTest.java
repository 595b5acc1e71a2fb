/*
 * Tests the common config file: a balance value read from the TOML changes the mini TNT's crater,
 * an old file is migrated to configVersion 12, and per-type and master enable toggles stop
 * priming. Each test writes TOML under its temp directory, boots or reloads the mod, checks
 * behaviour in the world or on disk, and then calls restoreDefaults. Because the config values are
 * shared across tests, that final reload is needed so later tests see default values.
 */
package com.quarenix.tntreforged.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.explosion.tnt.CustomTntBlock;
import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: values of config/tntreforged-common.toml, the migration to configVersion 12 and the enable gates. */
class CommonConfigTest {
    /**
     * Per-test folder. Config files are written under it, and restoreDefaults reloads from its
     * defaults subfolder.
     */
    @TempDir
    Path dir;

    @Test
    void miniRadiusFromTheFileSizesTheCrater() throws IOException {
        // Crater size with no config file written, the baseline for radius 3.0.
        int byDefault = removed(dir.resolve("default"));
        write(dir.resolve("small"), "[balance]\nminiRadius = 3.0\n");
        try {
            int small = removed(dir.resolve("small"));
            // Radius 3 must still remove blocks, but fewer than a quarter of the baseline count.
            assertTrue(small > 0 && small < byDefault / 4, small + " blocks at radius 3 vs " + byDefault + " at the default");
        } finally {
            restoreDefaults();
        }
    }

    @Test
    void migrationRaisesAnOldFileToVersion12AndRetunesOnlyOldDefaults() throws IOException {
        // An old file at version 1, holding maxBlocksPerTick at 2560 and a custom tornado duration
        // of 500.
        Path file = write(dir, "[general]\nconfigVersion = 1\n[performance]\nmaxBlocksPerTick = 2560\n[balance]\ntornadoDurationTicks = 500\n");
        Game game = TntReforgedExample.boot(dir, "migration");
        try {
            Config saved = read(file);
            assertEquals(12, saved.<Integer>get("general.configVersion"));
            // The 2560 is raised to 5120, while the tornado's 500 is kept as written.
            assertEquals(5120, saved.<Integer>get("performance.maxBlocksPerTick"));
            assertEquals(500, saved.<Integer>get("balance.tornadoDurationTicks"));

            // Once at version 12 the file is taken as it is: the old default now counts as a user's choice.
            Files.writeString(file, Files.readString(file).replace("maxBlocksPerTick = 5120", "maxBlocksPerTick = 2560"));
            // Reloading with the file already at version 12 keeps 2560 both in memory and on disk.
            ModLoader.reloadConfigs(TntReforged.MOD_ID);
            assertEquals(2560, TntReforgedConfig.MAX_BLOCKS_PER_TICK.get());
            assertEquals(2560, read(file).<Integer>get("performance.maxBlocksPerTick"));
        } finally {
            game.server().stop();
            restoreDefaults();
        }
    }

    @Test
    void aTypeSwitchedOffInTheFileCannotBePrimed() throws IOException {
        Game game = TntReforgedExample.boot(dir, "gates");
        try {
            // Written after boot, so the reload below is what applies the toggle.
            write(dir, "[toggles]\nenableMiniTnt = false\n");
            ModLoader.reloadConfigs(TntReforged.MOD_ID);
            BlockPos mini = new BlockPos(0, 64, 0);
            BlockPos mega = new BlockPos(0, 64, 6);
            // The switched-off MINI gives no primed entity, and its block stays in place.
            assertNull(ignite(game, TntType.MINI, mini));
            assertSame(ModBlocks.get(TntType.MINI).get(), game.level().m_8055_(mini).m_60734_());
            // MEGA still primes, since only the MINI toggle is off.
            assertNotNull(ignite(game, TntType.MEGA, mega));

            // The master switch turns off every type, whatever its own toggle says.
            TntReforgedConfig.ENABLE_TNT_REFORGED.set(false);
            // A fresh position, because the block at mega was already primed.
            BlockPos other = new BlockPos(6, 64, 0);
            assertNull(ignite(game, TntType.MEGA, other));
            assertSame(ModBlocks.get(TntType.MEGA).get(), game.level().m_8055_(other).m_60734_());
        } finally {
            game.server().stop();
            restoreDefaults();
        }
    }

    /** Blocks the example's mini_tnt run turns into air in a world started from runDir. */
    private static int removed(Path runDir) {
        Game game = TntReforgedExample.boot(runDir, "radius");
        try {
            // Runs for up to 400 ticks and sums the counts of block changes whose key ends in "->
            // air".
            Map<String, Integer> blocks = TntReforgedExample.run(game, TntType.MINI, false, 400).blocks();
            return blocks.entrySet().stream().filter(e -> e.getKey().endsWith("-> air")).mapToInt(Map.Entry::getValue).sum();
        } finally {
            game.server().stop();
        }
    }

    /** Places the type's block and uses the player's flint and steel on it; the primed entity or null. */
    private static CustomTntEntity ignite(Game game, TntType type, BlockPos pos) {
        CustomTntBlock block = ModBlocks.get(type).get();
        game.level().m_7731_(pos, block.m_49966_(), 3);
        block.m_6227_(block.m_49966_(), game.level(), pos, game.player(), InteractionHand.MAIN_HAND,
            new BlockHitResult(Vec3.m_82512_(pos), Direction.WEST, pos, false));
        // The primed entity at the block's position, or null if nothing primed there.
        return game.level().allEntities().stream().filter(e -> e instanceof CustomTntEntity && e.m_20183_().equals(pos))
            .map(CustomTntEntity.class::cast).findFirst().orElse(null);
    }

    private static Path write(Path runDir, String toml) throws IOException {
        // Every write goes to config/tntreforged-common.toml under runDir, creating folders as
        // needed.
        Path file = runDir.resolve("config/tntreforged-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, toml);
        return file;
    }

    private static Config read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            // Parses the saved file as TOML, so the checks see what is on disk rather than what is
            // in memory.
            return new TomlParser().parse(reader);
        }
    }

    private void restoreDefaults() {
        // Reloads the mod for the client side from dir/defaults, where no test writes a config.
        ModLoader.loadMod(TntReforged.class, Dist.CLIENT, dir.resolve("defaults"));
    }
}
