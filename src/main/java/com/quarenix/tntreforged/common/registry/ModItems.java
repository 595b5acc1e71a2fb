/*
 * Registers a TieredTntBlockItem for every TntType under the same id as its block, and exposes the
 * handles through get. Each supplier resolves ModBlocks.get(type).get(). It must therefore run
 * only after block registration has filled those handles.
 */
package com.quarenix.tntreforged.common.registry;

import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
	public static final DeferredRegister<Item> ITEMS =
		DeferredRegister.create(ForgeRegistries.ITEMS, "tntreforged");

	private static final Map<TntType, RegistryObject<Item>> TNT_ITEMS =
		new EnumMap<>(TntType.class);

	static {
		for (TntType type : TntType.values()) {
			TNT_ITEMS.put(type, ITEMS.register(type.id(), () -> new TieredTntBlockItem(
				ModBlocks.get(type).get(), new Item.Properties(), type)));
		}
	}

	private ModItems() {
	}

	/**
	 * The static block fills every constant, so a non-null type always has an entry here.
	 */
	public static RegistryObject<Item> get(TntType type) {
		return TNT_ITEMS.get(type);
	}
}
