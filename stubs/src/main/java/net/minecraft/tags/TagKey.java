// Stand-in for net.minecraft.tags.TagKey (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Tags are identified by registry and location; members are kept on the tagged objects (Block.tags(), Fluid.tags()). */
public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final int hash;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
        this.hash = location.hashCode();
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        // New key each call; the game interns them, making equal keys identical.
        return new TagKey<>(registry, location);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TagKey<?> other && hash == other.hash && location.equals(other.location)
            && registry.m_135782_().equals(other.registry.m_135782_());
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
