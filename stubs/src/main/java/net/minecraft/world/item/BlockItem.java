// Stand-in for net.minecraft.world.item.BlockItem (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    // A block item is named after its block: block.<namespace>.<path>.
    @Override
    public String getDescriptionId() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        return key == null ? super.getDescriptionId() : "block." + key.getNamespace() + "." + key.getPath();
    }
}
