// Stand-in for net.minecraft.world.level.chunk.LevelChunkSection (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 16x16x16 block states: a single state while the section is uniform, otherwise an array of global
 * state ids (index y<<8 | z<<4 | x) with a count per id, so "maybe has" and "only air" are exact.
 */
public class LevelChunkSection {
    public static final int SIZE = 4096;

    private BlockState uniform;
    private short[] ids;
    private int[] counts;
    private int nonAir;

    public LevelChunkSection(BlockState fill) {
        this.uniform = fill;
        this.nonAir = fill.m_60795_() ? 0 : SIZE;
    }

    private static int index(int x, int y, int z) {
        return y << 8 | z << 4 | x;
    }

    /** getBlockState(local x, y, z) */
    public BlockState m_62982_(int x, int y, int z) {
        return uniform != null ? uniform : Block.stateById(ids[index(x, y, z)]);
    }

    /** Sets a state by local coordinates and returns the previous one. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (uniform != null) {
            if (uniform == state) {
                return state;
            }
            ids = new short[SIZE];
            counts = new int[Math.max(Block.stateCount(), state.id() + 1)];
            Arrays.fill(ids, (short) uniform.id());
            counts[uniform.id()] = SIZE;
            uniform = null;
        }
        int i = index(x, y, z);
        BlockState old = Block.stateById(ids[i]);
        if (old == state) {
            return old;
        }
        if (state.id() >= counts.length) {
            counts = Arrays.copyOf(counts, Math.max(Block.stateCount(), state.id() + 1));
        }
        ids[i] = (short) state.id();
        counts[old.id()]--;
        if (++counts[state.id()] == SIZE) {
            uniform = state;
            ids = null;
            counts = null;
        }
        if (!old.m_60795_()) {
            nonAir--;
        }
        if (!state.m_60795_()) {
            nonAir++;
        }
        return old;
    }

    /** hasOnlyAir */
    public boolean m_188008_() {
        return nonAir == 0;
    }

    /** maybeHas: whether any state in the section matches. */
    public boolean m_63002_(Predicate<BlockState> predicate) {
        if (uniform != null) {
            return predicate.test(uniform);
        }
        for (int id = 0; id < counts.length; id++) {
            if (counts[id] > 0 && predicate.test(Block.stateById(id))) {
                return true;
            }
        }
        return false;
    }

    /** Stand-in: the single state of a uniform section, or null when it holds several. */
    public BlockState uniformState() {
        return uniform;
    }
}
