// Stand-in for net.minecraft.world.level.chunk.ChunkAccess (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16x16 column of sections covering the level's build height, with its heightmaps. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    protected boolean unsaved;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor levelHeightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = levelHeightAccessor;
        this.sections = new LevelChunkSection[levelHeightAccessor.m_151559_()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection(Blocks.f_50016_.m_49966_());
        }
        for (Heightmap.Types type : Heightmap.Types.values()) {
            heightmaps.put(type, new Heightmap(this, type));
        }
    }

    /** setBlockState: returns the previous state, or null when nothing changed. */
    @Nullable
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving);

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (isOutsideBuildHeight(y)) {
            return Blocks.f_50016_.m_49966_();
        }
        return sections[m_151564_(y)].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
    }

    /** getPos */
    public ChunkPos m_7697_() {
        return chunkPos;
    }

    /** getSections */
    public LevelChunkSection[] m_7103_() {
        return sections;
    }

    /** setUnsaved */
    public void m_8092_(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    @Override
    public int getHeight() {
        return levelHeightAccessor.getHeight();
    }

    @Override
    public int m_141937_() {
        return levelHeightAccessor.m_141937_();
    }

    /** y of the highest block matching the type in local column (x, z), or min - 1. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return heightmaps.get(type).getFirstAvailable(x & 15, z & 15) - 1;
    }

    /** Stand-in: the top y of the highest section holding anything but air (min - 1 when all air). */
    public int highestFilledY() {
        for (int i = sections.length - 1; i >= 0; i--) {
            if (!sections[i].m_188008_()) {
                return (m_151568_(i) << 4) + 15;
            }
        }
        return m_141937_() - 1;
    }

    /** findBlocks: every position whose state matches, sections ruled out first by their palette. */
    public void m_284478_(Predicate<BlockState> predicate, BiConsumer<BlockPos, BlockState> output) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            if (!section.m_63002_(predicate)) {
                continue;
            }
            int baseY = m_151568_(i) << 4;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState state = section.m_62982_(x, y, z);
                        if (predicate.test(state)) {
                            output.accept(pos.m_122178_(chunkPos.m_45604_() + x, baseY + y, chunkPos.m_45605_() + z), state);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stand-in for the generator: layers[i] fills the whole layer at fromY + i. Uniform sections
     * stay a single state. Heightmaps are primed afterwards.
     */
    public void fillLayers(int fromY, BlockState[] layers) {
        for (int i = 0; i < sections.length; i++) {
            int baseY = m_151568_(i) << 4;
            BlockState[] local = new BlockState[16];
            boolean same = true;
            for (int ly = 0; ly < 16; ly++) {
                int index = baseY + ly - fromY;
                local[ly] = index >= 0 && index < layers.length ? layers[index] : Blocks.f_50016_.m_49966_();
                same &= local[ly] == local[0];
            }
            if (same) {
                sections[i] = new LevelChunkSection(local[0]);
                continue;
            }
            LevelChunkSection section = new LevelChunkSection(Blocks.f_50016_.m_49966_());
            for (int ly = 0; ly < 16; ly++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        section.setBlockState(x, ly, z, local[ly]);
                    }
                }
            }
            sections[i] = section;
        }
        primeHeightmaps();
    }

    /** Stand-in: replaces a section (used when reading chunks back from disk); prime the heightmaps afterwards. */
    public void setSection(int index, LevelChunkSection section) {
        sections[index] = section;
    }

    public void primeHeightmaps() {
        for (Heightmap heightmap : heightmaps.values()) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    heightmap.prime(x, z);
                }
            }
        }
    }
}
