// Stand-in for net.minecraft.world.item.Items (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

// Each item is registered in ForgeRegistries.ITEMS as minecraft:<id>; every vanilla block that has
// an item in the game also gets its block item, under the block's id.
public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties()));

    /**
     * The game also gives wall_torch no item and names redstone_wire's item redstone; this stub
     * makes both.
     */
    private static final Set<String> BLOCKS_WITHOUT_ITEM = Set.of("water", "lava", "fire", "soul_fire");

    static {
        List<Block> blocks = new ArrayList<>(ForgeRegistries.BLOCKS.getValues());
        for (Block block : blocks) {
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
            if (key != null && key.getNamespace().equals("minecraft") && !Item.BY_BLOCK.containsKey(block) && !BLOCKS_WITHOUT_ITEM.contains(key.getPath())) {
                register(key.getPath(), new BlockItem(block, new Item.Properties()));
            }
        }
    }

    private Items() {
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
