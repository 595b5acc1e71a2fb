/*
 * Declares fourteen simple particle types in the mod's namespace, each created through the shared
 * register helper. The helper passes a supplier, so each particle type is constructed only when
 * the particle registry fires. The public static handles let other code reach them, and their
 * get() calls work only after registration.
 */
package com.quarenix.tntreforged.common.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
	/**
	 * This field must stay above the particle fields. Static initialisers run from top to bottom,
	 * and register reads PARTICLE_TYPES, which would still be null if it were declared later.
	 */
	public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
		DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "tntreforged");

	/**
	 * Each string becomes the registry path under "tntreforged", so renaming one changes the
	 * particle's id.
	 */
	public static final RegistryObject<SimpleParticleType> SUPERNOVA_FLARE = register("supernova_flare");
	public static final RegistryObject<SimpleParticleType> SINGULARITY_SPARK = register("singularity_spark");
	public static final RegistryObject<SimpleParticleType> CHRONO_RIFT = register("chrono_rift");
	public static final RegistryObject<SimpleParticleType> QUANTUM_SPARK = register("quantum_spark");
	public static final RegistryObject<SimpleParticleType> STORM_ARC = register("storm_arc");
	public static final RegistryObject<SimpleParticleType> DRAGON_WISP = register("dragon_wisp");
	public static final RegistryObject<SimpleParticleType> HELLFIRE_EMBER = register("hellfire_ember");
	public static final RegistryObject<SimpleParticleType> FROST_CRYSTAL = register("frost_crystal");
	public static final RegistryObject<SimpleParticleType> REALITY_SHARD = register("reality_shard");
	public static final RegistryObject<SimpleParticleType> PLASMA_ARC = register("plasma_arc");
	public static final RegistryObject<SimpleParticleType> PORTAL_RUNE = register("portal_rune");
	public static final RegistryObject<SimpleParticleType> SLIME_SPLASH = register("slime_splash");
	public static final RegistryObject<SimpleParticleType> SAND_GRAIN = register("sand_grain");
	public static final RegistryObject<SimpleParticleType> MAGNETIC_SPARK = register("magnetic_spark");

	private ModParticles() {
	}

	/**
	 * Gives every particle type the same constructor flag, false. The lambda delays construction
	 * until the registry fires.
	 */
	private static RegistryObject<SimpleParticleType> register(String name) {
		return PARTICLE_TYPES.register(name, () -> new SimpleParticleType(false));
	}
}
