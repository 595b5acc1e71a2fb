// Stand-in for net.minecraft.world.level.block.BaseFireBlock (Minecraft 1.20.1): fire needs a fitting block below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    private final Block[] bases;

    /** Without bases the fire survives on any solid block; with bases (soul fire) only on one of them. */
    public BaseFireBlock(BlockBehaviour.Properties properties, Block... bases) {
        super(properties);
        this.bases = bases;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        if (bases.length == 0) {
            // Unlike real fire, flammable neighbours never keep it alive.
            return below.m_280555_();
        }
        for (Block base : bases) {
            if (below.m_60713_(base)) {
                return true;
            }
        }
        return false;
    }
}
