// Stand-in for net.minecraft.world.level.block.SnowLayerBlock (Minecraft 1.20.1): one snow layer on solid ground.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SnowLayerBlock extends Block {
    public SnowLayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Survives on a solid block or leaves, never on ice, packed ice or bedrock-like barriers. */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below.m_60713_(Blocks.f_50126_) || below.m_60713_(Blocks.f_50354_)) {
            return false;
        }
        // Vanilla checks for a full top collision face, not for solid rendering.
        return below.m_204336_(BlockTags.f_13035_) || below.m_60804_(level, pos.m_7495_());
    }
}
