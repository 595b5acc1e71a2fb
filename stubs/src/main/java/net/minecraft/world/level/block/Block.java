// Stand-in for net.minecraft.world.level.block.Block (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.extensions.IForgeBlock;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike, IForgeBlock {
    private static final List<BlockState> STATES = new ArrayList<>();

    private final BlockState defaultState;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        // Each block gets exactly one state here, numbered in creation order, while Minecraft
        // builds a state for every property combination and numbers them in its block-state
        // registry.
        synchronized (STATES) {
            this.defaultState = new BlockState(this, STATES.size());
            STATES.add(defaultState);
        }
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    public static int getId(BlockState state) {
        return state.id();
    }

    public static BlockState stateById(int id) {
        return STATES.get(id);
    }

    /** Stand-in: number of block states made so far (ids run 0..count-1). */
    public static int stateCount() {
        return STATES.size();
    }

    /** Stand-in: the tags this block is in (vanilla reads them from data packs); mutable. */
    public Set<TagKey<Block>> tags() {
        return tags;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    /** wasExploded */
    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
    }

    /** dropFromExplosion */
    public boolean m_6903_(Explosion explosion) {
        return true;
    }

    /** The block item registered for this block, or AIR when there is none. */
    @Override
    public Item asItem() {
        if (item == null) {
            for (Item candidate : ForgeRegistries.ITEMS.getValues()) {
                if (candidate instanceof BlockItem blockItem && blockItem.getBlock() == this) {
                    item = candidate;
                    break;
                }
            }
            if (item == null) {
                return Items.AIR;
            }
        }
        return item;
    }

    /** Drops what the block leaves when broken: the block's own item (stand-in loot). */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        if (level.f_46443_ || !state.m_60734_().dropsItself()) {
            return;
        }
        Item item = state.m_60734_().asItem();
        if (item != Items.AIR) {
            popResource(level, pos, new ItemStack(item));
        }
    }

    /**
     * There is no doTileDrops game-rule check and no default pickup delay here, unlike Minecraft,
     * which skips the drop when that rule is off.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.isEmpty()) {
            return;
        }
        double x = pos.m_123341_() + 0.5D + (level.f_46441_.m_188500_() - 0.5D) * 0.5D;
        double y = pos.m_123342_() + 0.5D + (level.f_46441_.m_188500_() - 0.5D) * 0.5D - 0.125D;
        double z = pos.m_123343_() + 0.5D + (level.f_46441_.m_188500_() - 0.5D) * 0.5D;
        level.m_7967_(new ItemEntity(level, x, y, z, stack));
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + key + "}";
    }
}
