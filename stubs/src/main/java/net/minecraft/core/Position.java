// Stand-in for net.minecraft.core.Position (Minecraft 1.20.1): only the members the stand-in needs.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
