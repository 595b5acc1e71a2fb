// Stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

/** Per column of a chunk: the first free y above the highest block matching the type. */
public class Heightmap {
    /**
     * Only these three types exist here; the game also defines others, such as OCEAN_FLOOR and the
     * world-generation ones.
     */
    public enum Types {
        WORLD_SURFACE(state -> !state.m_60795_()),
        MOTION_BLOCKING(state -> state.m_280555_() || !state.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(state -> (state.m_280555_() || !state.m_60819_().m_76178_()) && !state.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }

    private final ChunkAccess chunk;
    private final Predicate<BlockState> isOpaque;
    private final int[] data = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.isOpaque = type.isOpaque();
        Arrays.fill(data, chunk.m_141937_());
    }

    public int getFirstAvailable(int x, int z) {
        return data[x + z * 16];
    }

    /** Recomputes the column from the top of the chunk downwards. */
    public void prime(int x, int z) {
        data[x + z * 16] = scanDown(x, chunk.highestFilledY(), z);
    }

    /** First free y above the highest matching block at or below fromY (min build height when none). */
    private int scanDown(int x, int fromY, int z) {
        int min = chunk.m_141937_();
        LevelChunkSection[] sections = chunk.m_7103_();
        int y = fromY;
        while (y >= min) {
            LevelChunkSection section = sections[chunk.m_151564_(y)];
            int sectionBottom = y & ~15;
            if (section.m_188008_()) {
                y = sectionBottom - 1;
                continue;
            }
            for (; y >= sectionBottom; y--) {
                if (isOpaque.test(section.m_62982_(x, y & 15, z))) {
                    return y + 1;
                }
            }
        }
        return min;
    }

    /** Updates the column after the block at local (x, z), world y, became state; true when the height changed. */
    public boolean update(int x, int y, int z, BlockState state) {
        int first = getFirstAvailable(x, z);
        if (y <= first - 2) {
            return false;
        }
        if (isOpaque.test(state)) {
            if (y >= first) {
                data[x + z * 16] = y + 1;
                return true;
            }
            return false;
        }
        if (first - 1 == y) {
            data[x + z * 16] = scanDown(x, y - 1, z);
            return true;
        }
        return false;
    }
}
