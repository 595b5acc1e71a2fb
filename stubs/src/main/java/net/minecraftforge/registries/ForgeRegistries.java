// Stand-in for net.minecraftforge.registries.ForgeRegistries (Forge 47): the registries the mod uses.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    /** Every registry by name, in the order RegisterEvents fire: the four below first, then the others as created. */
    private static final Map<ResourceLocation, IForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    /**
     * Only four registries are declared here; Forge declares many more, such as fluids and sound
     * events.
     */
    public static final IForgeRegistry<Block> BLOCKS = create("block");
    public static final IForgeRegistry<Item> ITEMS = create("item");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = create("particle_type");

    private ForgeRegistries() {
    }

    private static <T> IForgeRegistry<T> create(String name) {
        return registry(ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name)));
    }

    /** Stand-in: the registry behind a registry key (e.g. Registries.CREATIVE_MODE_TAB), made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> IForgeRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (IForgeRegistry<T>) REGISTRIES.computeIfAbsent(key.m_135782_(),
            k -> new ForgeRegistry<>((ResourceKey<Registry<T>>) key));
    }

    /** Stand-in: all registries in firing order (blocks, items, entity types, particle types, then the rest). */
    public static synchronized List<IForgeRegistry<?>> all() {
        return new ArrayList<>(REGISTRIES.values());
    }
}
