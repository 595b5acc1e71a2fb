// Stand-in for net.minecraft.world.level.LevelWriter (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);

    /** setBlock: flag 1 updates neighbours, 2 sends to clients, 4 skips client re-render, 64 moving. */
    default boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /** removeBlock */
    boolean m_7471_(BlockPos pos, boolean isMoving);

    boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft);

    /** destroyBlock */
    default boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null, 512);
    }

    /** addFreshEntity */
    boolean m_7967_(Entity entity);
}
