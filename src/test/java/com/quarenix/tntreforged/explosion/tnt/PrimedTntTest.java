/*
 * Primes mini TNT through its block in a fresh game per test and drives the server one whole tick
 * at a time. The tests check four things: the fuse count-down with detonation at zero; the
 * save-and-load round trip of fuse, type, tunnel direction and owner, including fallbacks for
 * unknown names; the fall onto the ground; and a fizzle when the type is turned off mid-fuse.
 * Every test stops its server afterwards, so the next boot starts from a clean world.
 */
package com.quarenix.tntreforged.explosion.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.common.registry.ModEntities;
import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.network.ClientboundTntCinematicFxPacket;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: the primed CustomTntEntity - fuse, detonation at 0, NBT, gravity. */
class PrimedTntTest {
    private static final BlockPos POS = TntReforgedExample.TNT_POS;
    private Game game;
    private CustomTntBlock mini;

    /**
     * Each test boots its own world under a fresh temporary directory, so ground carved by one
     * detonation never reaches the next test.
     */
    @BeforeEach
    void boot(@TempDir Path dir) {
        game = TntReforgedExample.boot(dir, "primed");
        mini = ModBlocks.get(TntType.MINI).get();
    }

    @AfterEach
    void stop() {
        game.server().stop();
    }

    @Test
    void theFuseCountsDownAndTheTypeDetonatesAtZero() {
        // Priming goes through the block with the player as igniter, which gives the entity the
        // type's default fuse.
        CustomTntEntity tnt = mini.prime(game.level(), POS, game.player());
        tick(1);
        // One tick takes one off the fuse; if the default were 80, the fuse would read 79 here,
        // and the next 79 ticks would bring it to zero.
        assertEquals(TntType.MINI.defaultFuseTicks() - 1, tnt.getFuse());
        tick(TntType.MINI.defaultFuseTicks() - 1);
        // Once the last fuse tick has run, the entity's m_213877_ flag must be set, which is how
        // this test reads detonation at zero.
        assertTrue(tnt.m_213877_());
        // The detonation must have pushed a cinematic fx packet into the packets recorded for the
        // player.
        assertTrue(game.player().f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundTntCinematicFxPacket));
        // Ten more ticks give the crater time to reach the grass under POS, since the carve may
        // land after the entity's last fuse tick.
        tick(10);
        assertTrue(game.level().m_8055_(POS.m_7495_()).m_60795_(), "the mini crater took the grass under it");
    }

    @Test
    void fuseTypeDirectionAndOwnerSurviveSaveAndLoad() {
        // The entity is built directly so that TUNNEL and EAST can be set, and both differ from
        // the load fallbacks checked below.
        CustomTntEntity tnt = new CustomTntEntity(game.level(), 0.5, 64, 0.5, TntType.TUNNEL, game.player(), Direction.EAST);
        tnt.setFuse(33);
        CompoundTag tag = tnt.saveWithoutId(new CompoundTag());

        // A blank entity from the registered type starts with none of these values, so anything it
        // reports after load came from the tag.
        CustomTntEntity loaded = ModEntities.CUSTOM_TNT.get().m_20615_(game.level());
        loaded.load(tag);
        assertEquals(33, loaded.getFuse());
        assertEquals(TntType.TUNNEL, loaded.getTntType());
        assertEquals(Direction.EAST, loaded.getTunnelDirection());
        // The owner must resolve back to the very same live player instance, not just an equal
        // one.
        assertSame(game.player(), loaded.getOwner());

        // Names the game no longer knows fall back to MINI and NORTH; no Owner means no owner.
        tag.m_128359_("TntType", "REMOVED_TYPE");
        tag.m_128359_("TunnelDirection", "SIDEWAYS");
        // Removing the Owner key, rather than blanking it, is the case that must yield a null
        // owner.
        tag.remove("Owner");
        CustomTntEntity unknown = ModEntities.CUSTOM_TNT.get().m_20615_(game.level());
        unknown.load(tag);
        assertEquals(TntType.MINI, unknown.getTntType());
        assertEquals(Direction.NORTH, unknown.getTunnelDirection());
        assertNull(unknown.getOwner());
    }

    @Test
    void primedTntFallsAndLandsOnTheGround() {
        // The TNT is primed 10 blocks above the y 64 rest height with no owner, and the test
        // relies on the fuse not running out within the 30 ticks.
        CustomTntEntity tnt = mini.prime(game.level(), 0.5, 74.0, 0.5, null);
        tick(30);
        assertFalse(tnt.m_213877_());
        // 64.0 is the top face of the grass block at y 63; the tolerance allows for floating-point
        // rounding only.
        assertEquals(64.0, tnt.m_20186_(), 1.0E-6);
        assertTrue(tnt.m_20096_());
    }

    @Test
    void aTypeDisabledWhileLitFizzlesWithoutABlast() {
        CustomTntEntity tnt = mini.prime(game.level(), POS, null);
        // The flag is turned off only after priming, so the entity was lit while the type was
        // enabled. The finally block restores it even if ticking throws, because later tests read
        // the same config value.
        TntReforgedConfig.ENABLE_MINI_TNT.set(false);
        try {
            // Ten ticks past the default fuse are enough to reach and pass zero.
            tick(TntType.MINI.defaultFuseTicks() + 10);
        } finally {
            TntReforgedConfig.ENABLE_MINI_TNT.set(true);
        }
        assertTrue(tnt.m_213877_());
        // The grass under POS is still grass, so the fizzle removed the entity without carving
        // anything.
        assertSame(Blocks.GRASS_BLOCK, game.level().m_8055_(POS.m_7495_()).m_60734_());
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) game.server().tickServer();
    }
}
