/*
 * A block item that stores its TntType so that its display-name override can style the inherited
 * name by the type's power tier.
 */
package com.quarenix.tntreforged.common.registry;

import com.quarenix.tntreforged.explosion.tnt.TntPowerRanking;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class TieredTntBlockItem extends BlockItem {
	private final TntType type;

	public TieredTntBlockItem(Block block, Item.Properties properties, TntType type) {
		super(block, properties);
		this.type = type;
	}

	/**
	 * Looks up the tier through TntPowerRanking.tierOf and styles the name from super to match.
	 * The switch has no default branch, so adding a tier constant without a matching case here
	 * stops compilation.
	 */
	@Override
	public Component m_7626_(ItemStack stack) {
		Component baseName = super.m_7626_(stack);
		return switch (TntPowerRanking.tierOf(type)) {
			// CONTROLLED is green and HEAVY is gold. LEGENDARY (light purple) and BOSS (red) also
			// add bold.
			case CONTROLLED -> baseName.m_6881_().m_130940_(ChatFormatting.GREEN);
			case HEAVY -> baseName.m_6881_().m_130940_(ChatFormatting.GOLD);
			case LEGENDARY -> baseName.m_6881_().m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
			case BOSS -> baseName.m_6881_().m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
		};
	}
}
