// Stand-in for net.minecraft.world.level.material.Fluid (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final Supplier<BlockState> legacyBlock;
    private final float explosionResistance;
    private final Set<TagKey<Fluid>> tags = new HashSet<>();
    private final FluidState defaultState = new FluidState(this);

    public Fluid(Supplier<BlockState> legacyBlock, float explosionResistance) {
        this.legacyBlock = legacyBlock;
        this.explosionResistance = explosionResistance;
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }

    /** Stand-in: the tags this fluid is in; mutable. */
    public Set<TagKey<Fluid>> tags() {
        return tags;
    }

    /**
     * The game's abstract createLegacyBlock takes a FluidState; this stub takes none and returns
     * the supplier's block.
     */
    protected BlockState createLegacyBlock() {
        return legacyBlock.get();
    }

    protected float getExplosionResistance() {
        return explosionResistance;
    }
}
