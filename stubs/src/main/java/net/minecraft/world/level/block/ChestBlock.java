// Stand-in for net.minecraft.world.level.block.ChestBlock (Minecraft 1.20.1): a block with a block entity.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Holds no inventory in this stub; a vanilla chest makes a ChestBlockEntity.
 */
public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
