/*
 * Registers one creative tab that shows the MEGA item as its icon and lists every ranked TNT item,
 * grouped by power tier. Both the icon and the contents lambdas look up ModItems handles only when
 * they are invoked. Those items must therefore be registered before the tab is first shown.
 */
package com.quarenix.tntreforged.common.registry;

import com.quarenix.tntreforged.explosion.tnt.TntPowerRanking;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
		DeferredRegister.create(Registries.f_279569_, "tntreforged");

	public static final RegistryObject<CreativeModeTab> TNT_REFORGED_TAB = CREATIVE_MODE_TABS.register(
		"tnt_reforged", () -> CreativeModeTab.builder()
			.m_257941_(Component.m_237115_("itemGroup.tntreforged.tnt_reforged"))
			.m_257737_(() -> new ItemStack(ModItems.get(TntType.MEGA).get()))
			.m_257501_((parameters, output) -> {
				// The order of these four calls sets the display order, from controlled to bosses.
				// A type missing from every ranking is not shown, and a type in two rankings is
				// listed twice.
				acceptAll(output, TntPowerRanking.controlled());
				acceptAll(output, TntPowerRanking.heavy());
				acceptAll(output, TntPowerRanking.legendary());
				acceptAll(output, TntPowerRanking.bosses());
			})
			.m_257652_()
	);

	private ModCreativeTabs() {
	}

	/**
	 * Adds each type's item in the iteration order of the ranking passed in.
	 */
	private static void acceptAll(CreativeModeTab.Output output, Iterable<TntType> types) {
		for (TntType type : types) {
			output.m_246326_(ModItems.get(type).get());
		}
	}
}
