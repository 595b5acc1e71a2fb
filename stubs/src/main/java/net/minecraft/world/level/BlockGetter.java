// Stand-in for net.minecraft.world.level.BlockGetter (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }
}
