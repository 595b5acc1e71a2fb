/*
 * Adds power-tier and description lines to the tooltip of any item stack that matches a TntType,
 * listening on the Forge bus on the client only. addTntTooltips finds the type with findType and
 * gets its tier from TntPowerRanking. It maps the tier to a translation key and a colour, and
 * builds the description keys from the type's id. Three detail lines are added only when
 * Screen.m_96638_() returns true; otherwise a hint line is shown instead.
 */
package com.quarenix.tntreforged.client;

import com.quarenix.tntreforged.common.registry.ModItems;
import com.quarenix.tntreforged.explosion.tnt.TntPowerRanking;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tntreforged", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TntTooltipHandler {
    private TntTooltipHandler() {
    }

    @SubscribeEvent
    public static void addTntTooltips(ItemTooltipEvent event) {
        TntType type = findType(event.getItemStack());
        // Stacks of any item that no TntType matches stop here, leaving the tooltip unchanged.
        if (type == null) {
            return;
        }

        TntPowerRanking.Tier tier = TntPowerRanking.tierOf(type);
        event.getToolTip().add(Component.m_237115_(tierTranslationKey(tier)).m_130940_(tierColor(tier)));

        // For an id of example the key is item.tntreforged.example.tooltip, and the detail keys
        // append .shift_1 to .shift_3.
        String key = "item.tntreforged." + type.id() + ".tooltip";
        event.getToolTip().add(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
        if (!Screen.m_96638_()) {
            event.getToolTip().add(Component.m_237115_("tooltip.tntreforged.hold_shift")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }

        event.getToolTip().add(Component.m_237115_(key + ".shift_1").m_130940_(ChatFormatting.AQUA));
        event.getToolTip().add(Component.m_237115_(key + ".shift_2").m_130940_(ChatFormatting.BLUE));
        event.getToolTip().add(Component.m_237115_(key + ".shift_3").m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static String tierTranslationKey(TntPowerRanking.Tier tier) {
        // These switch expressions have no default, so a new Tier fails to compile until it has a
        // case both here and in tierColor.
        return switch (tier) {
            case CONTROLLED -> "tooltip.tntreforged.power_tier.controlled";
            case HEAVY -> "tooltip.tntreforged.power_tier.heavy";
            case LEGENDARY -> "tooltip.tntreforged.power_tier.legendary";
            case BOSS -> "tooltip.tntreforged.power_tier.boss";
        };
    }

    private static ChatFormatting tierColor(TntPowerRanking.Tier tier) {
        return switch (tier) {
            case CONTROLLED -> ChatFormatting.GREEN;
            case HEAVY -> ChatFormatting.GOLD;
            case LEGENDARY -> ChatFormatting.LIGHT_PURPLE;
            case BOSS -> ChatFormatting.RED;
        };
    }

    private static TntType findType(ItemStack stack) {
        // Compares the stack's item by identity with each type's registered item, in declaration
        // order. It returns the first match, or null when no type matches.
        for (TntType type : TntType.values()) {
            if (stack.m_41720_() == ModItems.get(type).get()) {
                return type;
            }
        }
        return null;
    }
}
