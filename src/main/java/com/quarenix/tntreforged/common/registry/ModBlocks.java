/*
 * Registers one block for each TntType constant under the "tntreforged" namespace through a
 * deferred register, and keeps each returned handle in an enum-keyed map. The static block runs
 * when the class is first loaded, so every type is queued at that point. ModItems later calls get
 * to reach these blocks when its own item suppliers run.
 */
package com.quarenix.tntreforged.common.registry;

import com.quarenix.tntreforged.explosion.tnt.CustomTntBlock;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
	public static final DeferredRegister<Block> BLOCKS =
		DeferredRegister.create(ForgeRegistries.BLOCKS, "tntreforged");

	private static final Map<TntType, RegistryObject<CustomTntBlock>> TNT_BLOCKS =
		new EnumMap<>(TntType.class);

	static {
		for (TntType type : TntType.values()) {
			// Nothing is built yet; the supplier runs only when the block registry fires.
			// type.id() becomes the registry path, so each type needs a distinct id.
			TNT_BLOCKS.put(type, BLOCKS.register(type.id(), () -> new CustomTntBlock(type,
				BlockBehaviour.Properties.m_60926_(Blocks.f_50077_).m_60913_(0.0F, 0.0F))));
		}
	}

	private ModBlocks() {
	}

	/**
	 * Returns the handle, not the block; its get() works only after block registration has run.
	 */
	public static RegistryObject<CustomTntBlock> get(TntType type) {
		return TNT_BLOCKS.get(type);
	}
}
