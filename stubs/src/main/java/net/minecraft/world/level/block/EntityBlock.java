// Stand-in for net.minecraft.world.level.block.EntityBlock (Minecraft 1.20.1): marks blocks that carry a block entity.
package net.minecraft.world.level.block;

/**
 * An empty marker in this stub; vanilla declares newBlockEntity, which every implementor must
 * provide.
 */
public interface EntityBlock {
}
