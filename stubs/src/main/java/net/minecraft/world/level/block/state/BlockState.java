// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** One state per block (the stand-in has no block state properties); id indexes Block.stateById. */
public final class BlockState extends BlockBehaviour.BlockStateBase {
    /**
     * Vanilla BlockState stores no id; the id is looked up in a registry.
     */
    private final int id;

    public BlockState(Block owner, int id) {
        super(owner);
        this.id = id;
    }

    public int id() {
        return id;
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    @Override
    public String toString() {
        return owner.toString();
    }
}
