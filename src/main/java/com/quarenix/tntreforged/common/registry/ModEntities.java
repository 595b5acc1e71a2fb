/*
 * Registers the single entity type that is used for every custom TNT variant, built from
 * CustomTntEntity's constructor in the MISC category. No entity type is registered per variant
 * here.
 */
package com.quarenix.tntreforged.common.registry;

import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
		DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tntreforged");

	/**
	 * "custom_tnt" appears both as the registry name and in the builder's final call, so change
	 * both together.
	 */
	public static final RegistryObject<EntityType<CustomTntEntity>> CUSTOM_TNT = ENTITY_TYPES.register(
		"custom_tnt", () -> EntityType.Builder.<CustomTntEntity>m_20704_(CustomTntEntity::new, MobCategory.MISC)
			.m_20699_(0.98F, 0.98F)
			.m_20702_(10)
			.m_20717_(10)
			.m_20712_("custom_tnt")
	);

	private ModEntities() {
	}
}
