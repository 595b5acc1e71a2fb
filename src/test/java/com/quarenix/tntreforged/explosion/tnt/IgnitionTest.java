/*
 * Checks each way a mini CustomTntBlock is set off: using it with flint and steel or a fire
 * charge, redstone power at or after placement, another explosion, and catching fire, plus the
 * refusal when the active-TNT limit is full. Each test gets its own world from boot, and the
 * server is stopped after it. Success is read as the block position turning to air and a
 * CustomTntEntity appearing with the expected type, owner or fuse.
 */
package com.quarenix.tntreforged.explosion.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.config.TntReforgedConfig;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4: the ways CustomTntBlock is set off, and when it refuses. */
class IgnitionTest {
    private static final BlockPos POS = TntReforgedExample.TNT_POS;
    /**
     * The registered mini block, compared by identity to show that a block was left in place.
     */
    private CustomTntBlock mini;
    private Game game;

    @BeforeEach
    void boot(@TempDir Path dir) {
        game = TntReforgedExample.boot(dir, "ignition");
        mini = ModBlocks.get(TntType.MINI).get();
    }

    @AfterEach
    void stop() {
        game.server().stop();
    }

    @Test
    void flintAndSteelPrimesTheBlockAndWearsTheTool() {
        place(POS);
        // The held stack is taken before use, so its damage can be checked afterward.
        ItemStack flint = game.player().m_21120_(InteractionHand.MAIN_HAND);
        use(POS);
        assertTrue(air(POS));
        List<CustomTntEntity> primed = primed();
        assertEquals(1, primed.size());
        assertEquals(TntType.MINI, primed.get(0).getTntType());
        assertSame(game.player(), primed.get(0).getOwner());
        // One use costs one point of durability.
        assertEquals(1, flint.getDamageValue());
    }

    @Test
    void fireChargeIsUsedUpExceptInCreative() {
        // Two charges, so a charge used up shows as a count of 1.
        ItemStack charges = new ItemStack(Items.f_42613_, 2);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, charges);
        place(POS);
        use(POS);
        assertEquals(1, charges.getCount());

        // In creative mode the second use must leave the count at 1.
        game.player().setCreative(true);
        BlockPos other = POS.m_7918_(0, 0, 4);
        place(other);
        use(other);
        assertTrue(air(other));
        assertEquals(1, charges.getCount());
        assertEquals(2, primed().size());
    }

    @Test
    void redstonePrimesTheBlockPlacedPoweredOrPoweredLater() {
        // The redstone block is set first, beside the TNT position, so the TNT is powered as soon
        // as it is placed.
        game.level().m_7731_(POS.m_122029_(), Blocks.REDSTONE_BLOCK.m_49966_(), 3);
        place(POS);
        assertTrue(air(POS), "placed beside a powered block");

        BlockPos later = POS.m_7918_(0, 0, 6);
        place(later);
        // Six blocks along, out of reach of the first redstone block, so it stays a block until it
        // is powered.
        assertSame(mini, game.level().m_8055_(later).m_60734_());
        game.level().m_7731_(later.m_122029_(), Blocks.REDSTONE_BLOCK.m_49966_(), 3);
        assertTrue(air(later), "powered after placing");
        assertEquals(2, primed().size());
    }

    @Test
    void aFullActiveTntLimitLeavesTheBlockUntilRoomIsMade() {
        int limit = TntReforgedConfig.MAX_ACTIVE_CUSTOM_TNT_ENTITIES.get();
        // With room for only one active entity, the second use must be refused.
        TntReforgedConfig.MAX_ACTIVE_CUSTOM_TNT_ENTITIES.set(1);
        try {
            place(POS);
            use(POS);
            BlockPos waiting = POS.m_7918_(0, 0, 40);
            place(waiting);
            use(waiting);
            assertSame(mini, game.level().m_8055_(waiting).m_60734_());

            // The first one detonates and leaves the world, which frees its slot.
            for (int i = 0; i < TntType.MINI.defaultFuseTicks() + 2; i++) game.server().tickServer();
            assertTrue(primed().isEmpty());
            use(waiting);
            assertTrue(air(waiting));
        } finally {
            TntReforgedConfig.MAX_ACTIVE_CUSTOM_TNT_ENTITIES.set(limit);
        }
    }

    @Test
    void caughtInAnotherExplosionItPrimesWithAShortFuse() {
        place(POS);
        // A TNT explosion of power 3, centred 2 blocks from the centre of the TNT.
        game.level().m_255391_(null, POS.m_123341_() + 2.5, POS.m_123342_() + 0.5, POS.m_123343_() + 0.5, 3.0F, false, Level.ExplosionInteraction.TNT);
        assertTrue(air(POS));
        List<CustomTntEntity> primed = primed();
        assertEquals(1, primed.size());
        int fuse = primed.get(0).getFuse();
        int full = TntType.MINI.defaultFuseTicks();
        // Accepts fuses from full / 8 up to, but not including, full / 8 + full / 4: for a full
        // fuse of 80, that is 10 to 29.
        assertTrue(fuse >= full / 8 && fuse < full / 8 + full / 4, "fuse " + fuse);
    }

    @Test
    void catchingFirePrimesTheBlockForTheIgniter() {
        place(POS);
        // Calls the fire hook directly, with the player as the igniter.
        mini.onCaughtFire(mini.m_49966_(), game.level(), POS, Direction.UP, game.player());
        assertTrue(air(POS));
        assertSame(game.player(), primed().get(0).getOwner());
    }

    private void place(BlockPos pos) {
        game.level().m_7731_(pos, mini.m_49966_(), 3);
    }

    private void use(BlockPos pos) {
        // Reads the state at pos on each call, so the method works whatever block is there.
        game.level().m_8055_(pos).m_60734_().m_6227_(game.level().m_8055_(pos), game.level(), pos, game.player(),
            InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.WEST, pos, false));
    }

    private boolean air(BlockPos pos) {
        return game.level().m_8055_(pos).m_60795_();
    }

    private List<CustomTntEntity> primed() {
        return game.level().allEntities().stream()
            .filter(e -> e instanceof CustomTntEntity && !e.m_213877_()).map(e -> (CustomTntEntity) e).toList();
    }
}
