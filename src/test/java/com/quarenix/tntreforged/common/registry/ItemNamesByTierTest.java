/*
 * Checks that each mod TNT item's hover name is styled by its power tier: controlled names green,
 * heavy gold, legendary light purple and bold, bosses red and bold. It also checks that the Black
 * Hole item's name reads as a full multi-word title.
 */
package com.quarenix.tntreforged.common.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quarenix.tntreforged.explosion.tnt.TntPowerRanking;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: TieredTntBlockItem names each item in its tier's colour. */
class ItemNamesByTierTest {
    @Test
    void eachItemNameIsStyledByItsTier(@TempDir Path dir) {
        TntReforgedExample.Game game = TntReforgedExample.boot(dir, "names");
        try {
            assertTier(TntPowerRanking.controlled(), ChatFormatting.GREEN, false);
            assertTier(TntPowerRanking.heavy(), ChatFormatting.GOLD, false);
            assertTier(TntPowerRanking.legendary(), ChatFormatting.LIGHT_PURPLE, true);
            assertTier(TntPowerRanking.bosses(), ChatFormatting.RED, true);
            assertEquals("Black Hole TNT", new ItemStack(ModItems.get(TntType.BLACK_HOLE).get()).getHoverName().getString());
        } finally {
            game.server().stop();
        }
    }

    /**
     * Asserts the colour and boldness of every listed type's item name. The type id labels any
     * failure.
     */
    private static void assertTier(List<TntType> types, ChatFormatting color, boolean bold) {
        for (TntType type : types) {
            Component name = new ItemStack(ModItems.get(type).get()).getHoverName();
            assertEquals(color, name.getStyle().getColor(), type.id());
            assertEquals(bold, name.getStyle().isBold(), type.id());
        }
    }
}
