// Stand-in for net.minecraftforge.registries.ForgeRegistry (Forge 47): the plain IForgeRegistry implementation.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    /**
     * Unlike Forge, which throws once a registry is locked or frozen, this stub has no lock and
     * accepts new entries at any time; it also assigns no integer ids.
     */
    @Override
    public synchronized void register(ResourceLocation id, V value) {
        if (value == null) {
            throw new IllegalArgumentException("Can't register null object " + id + " in " + getRegistryName());
        }
        V old = byId.get(id);
        if (old == value) {
            return;
        }
        if (old != null) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + getRegistryName() + ": " + old + " and " + value);
        }
        ResourceLocation oldId = byValue.get(value);
        if (oldId != null) {
            throw new IllegalStateException("The object " + value + " has been registered twice, as " + oldId + " and " + id + " in " + getRegistryName());
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    @Nullable
    public synchronized V getValue(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    @Nullable
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Set.copyOf(byId.keySet());
    }

    @Override
    public synchronized Collection<V> getValues() {
        return List.copyOf(byId.values());
    }

    @Override
    public String toString() {
        return "Registry[" + getRegistryName() + "]";
    }
}
