// Stand-in for net.minecraft.core.Registry (Minecraft 1.20.1): a marker type for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
