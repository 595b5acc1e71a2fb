// Stand-in for net.minecraft.world.level.SignalGetter (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface SignalGetter extends BlockGetter {
    /** Signal the block at pos emits towards the block it is seen from (direction points from that block to pos). */
    default int getSignal(BlockPos pos, Direction direction) {
        // Unlike Minecraft, power through solid blocks is ignored.
        return m_8055_(pos).getSignal(this, pos, direction);
    }

    /** hasNeighborSignal */
    default boolean m_276867_(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getSignal(pos.m_121945_(direction), direction) > 0) {
                return true;
            }
        }
        return false;
    }
}
