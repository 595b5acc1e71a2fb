// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** A source state of a fluid (the stand-in has no flowing levels). */
public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return fluid == Fluids.EMPTY;
    }

    /** is(TagKey) */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    /** The block this fluid stands for (air for the empty fluid). */
    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock();
    }

    public float getExplosionResistance() {
        return fluid.getExplosionResistance();
    }

    @Override
    public String toString() {
        return "FluidState{" + createLegacyBlock() + "}";
    }
}
