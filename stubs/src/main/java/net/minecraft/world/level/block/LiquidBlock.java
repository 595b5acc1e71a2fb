// Stand-in for net.minecraft.world.level.block.LiquidBlock (Minecraft 1.20.1): a source block of a fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // This always gives the fluid's default state; vanilla picks the fluid state from the
        // block's level property.
        return fluid.defaultFluidState();
    }
}
