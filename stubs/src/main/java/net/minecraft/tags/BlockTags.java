// Stand-in for net.minecraft.tags.BlockTags (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static final ResourceKey<Registry<Block>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("block"));

    /** SAND */
    public static final TagKey<Block> f_13029_ = create(new ResourceLocation("sand"));
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create(new ResourceLocation("leaves"));
    /** BASE_STONE_OVERWORLD */
    public static final TagKey<Block> f_13061_ = create(new ResourceLocation("base_stone_overworld"));
    /** BASE_STONE_NETHER */
    public static final TagKey<Block> f_13062_ = create(new ResourceLocation("base_stone_nether"));
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create(new ResourceLocation("logs"));
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create(new ResourceLocation("dirt"));

    private BlockTags() {
    }

    public static TagKey<Block> create(ResourceLocation location) {
        return TagKey.create(REGISTRY, location);
    }
}
