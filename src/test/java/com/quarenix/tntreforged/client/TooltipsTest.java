/*
 * Checks the Nuke TNT item's tooltip with and without Shift held, including line order, text and
 * colours, and checks that a vanilla item gains no extra lines. Holding Shift is simulated by
 * marking a key as down on the client window. The finally block releases the key before stopping
 * the server, so later tests see it up.
 */
package com.quarenix.tntreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quarenix.tntreforged.common.registry.ModItems;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: tooltips of the mod's items: the tier line, the description and the details shown with Shift. */
class TooltipsTest {
    /**
     * Key code passed to the window's setKeyDown to simulate holding Shift.
     */
    private static final int LEFT_SHIFT = 340;

    @Test
    void tooltipsHaveTheTierLineAndTheShiftDetails(@TempDir Path dir) {
        Game game = TntReforgedExample.boot(dir, "tooltips");
        try {
            ItemStack nuke = new ItemStack(ModItems.get(TntType.NUKE).get());
            List<Component> lines = nuke.getTooltipLines(game.player(), TooltipFlag.NORMAL);
            // Without Shift there are four lines in this order: name, tier line, the item's
            // description and the hint.
            assertEquals(List.of("Nuke TNT", "Power Tier: Boss", text("item.tntreforged.nuke_tnt.tooltip"), "Hold Shift for details"),
                    lines.stream().map(Component::getString).toList());
            assertEquals(ChatFormatting.RED, lines.get(1).getStyle().getColor());

            Minecraft.m_91087_().getWindow().setKeyDown(LEFT_SHIFT, true);
            lines = nuke.getTooltipLines(game.player(), TooltipFlag.NORMAL);
            // With Shift the hint is gone: name, tier and description, then three detail lines at
            // indices 3 to 5, 6 lines in all.
            assertEquals(6, lines.size());
            for (int i = 1; i <= 3; i++) {
                assertEquals(text("item.tntreforged.nuke_tnt.tooltip.shift_" + i), lines.get(2 + i).getString());
            }
            // The three detail lines are coloured aqua, blue and dark grey, in that order.
            assertEquals(List.of(ChatFormatting.AQUA, ChatFormatting.BLUE, ChatFormatting.DARK_GRAY),
                    lines.subList(3, 6).stream().map(line -> line.getStyle().getColor()).toList());

            // A vanilla item's tooltip keeps only its single name line.
            assertEquals(1, new ItemStack(Items.f_42409_).getTooltipLines(game.player(), TooltipFlag.NORMAL).size(), "other items get no lines");
        } finally {
            Minecraft.m_91087_().getWindow().setKeyDown(LEFT_SHIFT, false);
            game.server().stop();
        }
    }

    /**
     * Resolves a translation key through the loaded language, so the expected text follows the
     * language file and is not hard-coded.
     */
    private static String text(String key) {
        return Component.m_237115_(key).getString();
    }
}
