// Stand-in for net.minecraftforge.registries.RegistryObject (Forge 47): a reference filled when its registry fires.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Forge's RegistryObject, this one has no isPresent() to check first.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<? super T> registry;
    private volatile T value;

    RegistryObject(ResourceLocation name, IForgeRegistry<? super T> registry) {
        this.name = name;
        this.registry = registry;
    }

    /** Throws (as Forge does) until the registry event has created the object. */
    @Override
    public T get() {
        T ret = value;
        if (ret == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return ret;
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings("unchecked")
    void updateReference() {
        value = (T) registry.getValue(name);
    }

    @Override
    public String toString() {
        return "RegistryObject{" + name + "}";
    }
}
