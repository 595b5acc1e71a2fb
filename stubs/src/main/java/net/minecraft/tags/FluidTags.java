// Stand-in for net.minecraft.tags.FluidTags (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private static final ResourceKey<Registry<Fluid>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("fluid"));

    /** WATER */
    public static final TagKey<Fluid> f_13131_ = create(new ResourceLocation("water"));
    /** LAVA */
    public static final TagKey<Fluid> f_13132_ = create(new ResourceLocation("lava"));

    private FluidTags() {
    }

    public static TagKey<Fluid> create(ResourceLocation location) {
        return TagKey.create(REGISTRY, location);
    }
}
