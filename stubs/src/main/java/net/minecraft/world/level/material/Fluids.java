// Stand-in for net.minecraft.world.level.material.Fluids (Minecraft 1.20.1): the empty fluid, water and lava.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid EMPTY = new Fluid(() -> Blocks.f_50016_.m_49966_(), 0.0F);
    public static final Fluid WATER = new Fluid(() -> Blocks.f_49990_.m_49966_(), 100.0F);
    public static final Fluid LAVA = new Fluid(() -> Blocks.f_49991_.m_49966_(), 100.0F);

    static {
        // The game loads these tags from data instead.
        WATER.tags().add(FluidTags.f_13131_);
        LAVA.tags().add(FluidTags.f_13132_);
    }
}
