// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft 1.20.1): the vanilla blocks the mod and the flat world use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/** Each block is registered in ForgeRegistries.BLOCKS as minecraft:<id>; fields the mod reads keep their SRG names. */
public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.of().noCollission().noLootTable().air()));
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F).noLootTable()));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)), BlockTags.f_13061_);
    /** GRANITE */
    public static final Block f_50122_ = register("granite", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)), BlockTags.f_13061_);
    /** DIORITE */
    public static final Block f_50228_ = register("diorite", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)), BlockTags.f_13061_);
    /** ANDESITE */
    public static final Block f_50334_ = register("andesite", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)), BlockTags.f_13061_);
    /** DEEPSLATE */
    public static final Block f_152550_ = register("deepslate", new Block(BlockBehaviour.Properties.of().m_60913_(3.0F, 6.0F)), BlockTags.f_13061_);
    /** TUFF */
    public static final Block f_152496_ = register("tuff", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)), BlockTags.f_13061_);
    /** CALCITE */
    public static final Block f_152497_ = register("calcite", new Block(BlockBehaviour.Properties.of().strength(0.75F)));
    /** DIRT */
    public static final Block f_50493_ = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)), BlockTags.f_144274_);
    /**
     * A plain Block here, unlike vanilla's GrassBlock, which spreads onto nearby dirt and turns
     * back to dirt when covered; neither happens in this stub.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of().strength(0.6F)), BlockTags.f_144274_);
    /** GRAVEL */
    public static final Block f_49994_ = register("gravel", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    /** SANDSTONE */
    public static final Block f_50062_ = register("sandstone", new Block(BlockBehaviour.Properties.of().strength(0.8F)));
    /** RED_SANDSTONE */
    public static final Block f_50394_ = register("red_sandstone", new Block(BlockBehaviour.Properties.of().strength(0.8F)));
    /** CLAY */
    public static final Block f_50129_ = register("clay", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    /** NETHERRACK */
    public static final Block f_50134_ = register("netherrack", new Block(BlockBehaviour.Properties.of().strength(0.4F)), BlockTags.f_13062_);
    /** BASALT */
    public static final Block f_50137_ = register("basalt", new Block(BlockBehaviour.Properties.of().m_60913_(1.25F, 4.2F)), BlockTags.f_13062_);
    /** BLACKSTONE */
    public static final Block f_50730_ = register("blackstone", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)), BlockTags.f_13062_);
    /** SOUL_SAND */
    public static final Block f_50135_ = register("soul_sand", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    /** SOUL_SOIL */
    public static final Block f_50136_ = register("soul_soil", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    /** WATER */
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().noCollission().strength(100.0F).noLootTable()));
    /** LAVA */
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().noCollission().strength(100.0F).noLootTable()));
    /** TNT */
    public static final Block f_50077_ = register("tnt", new TntBlock(BlockBehaviour.Properties.of().instabreak()));
    /** OBSIDIAN */
    public static final Block f_50080_ = register("obsidian", new Block(BlockBehaviour.Properties.of().m_60913_(50.0F, 1200.0F)));
    /** FIRE */
    public static final Block f_50083_ = register("fire", new BaseFireBlock(BlockBehaviour.Properties.of().noCollission().instabreak().noLootTable()));
    /** SOUL_FIRE */
    public static final Block f_50084_ = register("soul_fire", new BaseFireBlock(BlockBehaviour.Properties.of().noCollission().instabreak().noLootTable(), f_50135_, f_50136_));
    /** SNOW */
    public static final Block f_50125_ = register("snow", new SnowLayerBlock(BlockBehaviour.Properties.of().strength(0.1F).forceSolidOff().noOcclusion()));
    /** ICE */
    public static final Block f_50126_ = register("ice", new Block(BlockBehaviour.Properties.of().strength(0.5F).noOcclusion().noLootTable()));
    /** PACKED_ICE */
    public static final Block f_50354_ = register("packed_ice", new Block(BlockBehaviour.Properties.of().strength(0.5F).noLootTable()));
    /** SLIME_BLOCK */
    public static final Block f_50374_ = register("slime_block", new Block(BlockBehaviour.Properties.of().instabreak().noOcclusion()));
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = register("magma_block", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    /** AMETHYST_BLOCK */
    public static final Block f_152490_ = register("amethyst_block", new Block(BlockBehaviour.Properties.of().strength(1.5F)));
    /** AMETHYST_CLUSTER */
    public static final Block f_152492_ = register("amethyst_cluster", new Block(BlockBehaviour.Properties.of().strength(1.5F).forceSolidOff().noOcclusion()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(BlockBehaviour.Properties.of().m_60913_(5.0F, 6.0F)));
    /**
     * These ores are plain Blocks here; in vanilla mining coal or diamond ore drops experience and
     * all three need the correct tool to drop anything, but nothing here does either.
     */
    public static final Block COAL_ORE = register("coal_ore", new Block(BlockBehaviour.Properties.of().m_60913_(3.0F, 3.0F)), Tags.Blocks.ORES);
    public static final Block IRON_ORE = register("iron_ore", new Block(BlockBehaviour.Properties.of().m_60913_(3.0F, 3.0F)), Tags.Blocks.ORES);
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(BlockBehaviour.Properties.of().m_60913_(3.0F, 3.0F)), Tags.Blocks.ORES);
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of().strength(2.5F)));

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        for (TagKey<Block> tag : tags) {
            // The tag is written onto the block when it is registered, so tag membership is fixed
            // by this file; in the game, block tags come from tag data loaded with data packs.
            block.tags().add(tag);
        }
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
