// Stand-in for net.minecraft.network.syncher.EntityDataSerializer (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
