// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.server.level;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A server level stored under <worldDir>/<dimension path>: saved data in data/, chunks that were
 * changed in chunks/<x>_<z>.bin (read back instead of generating), entities other than players in entities.dat
 * (added back when the level is made again).
 */
public class ServerLevel extends Level {
    private static final int CHUNK_FORMAT = 1;

    private final Path dimensionDir;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, null);
        ResourceLocation location = dimension.m_135782_();
        // The game keeps the overworld at the world root, the vanilla nether and end under DIM-1
        // and DIM1, and other dimensions under dimensions/<namespace>/<path>, while this stub uses
        // <path>, or <namespace>_<path> outside the minecraft namespace.
        this.dimensionDir = server.getWorldDir().resolve(location.getNamespace().equals("minecraft")
            ? location.getPath() : location.getNamespace() + "_" + location.getPath());
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(dimensionDir.resolve("data").toFile());
        // All saved entities are read back when the level is made, while the game loads entities
        // per chunk from entity region files as chunks load.
        readEntities();
    }

    @Override
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity instanceof ServerPlayer player) {
                list.add(player);
            }
        }
        return list;
    }

    public boolean addNewPlayer(ServerPlayer player) {
        return m_7967_(player);
    }

    /** getEntity(UUID) */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    /**
     * addParticle: recorded. The game's server draws nothing, but here entities are shared with the integrated
     * client's view, whose renderers add particles through the entity's level: those reach that view.
     */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.m_7106_(options, x, y, z, dx, dy, dz);
        ClientLevel view = FMLEnvironment.dist == Dist.CLIENT ? Minecraft.m_91087_().f_91073_ : null;
        if (view != null && view.serverLevel() == this) {
            view.m_7106_(options, x, y, z, dx, dy, dz);
        }
    }

    /** sendParticles: recorded as "id x y z count=N"; returns how many players are within 32 blocks. */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                 double dx, double dy, double dz, double speed) {
        particles.add(record(describe(options), x, y, z) + " count=" + count);
        int players = 0;
        for (ServerPlayer player : players()) {
            double ox = player.m_20185_() - x;
            double oy = player.m_20186_() - y;
            double oz = player.m_20189_() - z;
            if (ox * ox + oy * oy + oz * oz <= 32.0D * 32.0D) {
                players++;
            }
        }
        return players;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        chunkSource.m_8450_(pos);
    }

    /** One tick: entities (see Level.tick), then the tick's block changes go out to the watching players. */
    @Override
    public void tick() {
        super.tick();
        chunkSource.tick();
    }

    /** Writes the dirty saved data, every changed chunk and the entities. */
    public void save() {
        dataStorage.save();
        saveChunksAndEntities();
    }

    private void saveChunksAndEntities() {
        for (LevelChunk chunk : loadedChunks()) {
            if (chunk.isUnsaved()) {
                writeChunk(chunk);
                chunk.m_8092_(false);
            }
        }
        ListTag entities = new ListTag();
        for (Entity entity : allEntities()) {
            // Players are not written here or anywhere else in this stub, while the game saves
            // each one apart in the world's player data.
            if (!(entity instanceof Player)) {
                CompoundTag tag = entity.saveWithoutId(new CompoundTag());
                tag.m_128359_("id", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(entity.getType())));
                entities.add(tag);
            }
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", entities);
        try {
            Files.createDirectories(dimensionDir);
            NbtIo.writeCompressed(root, dimensionDir.resolve("entities.dat").toFile());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save the entities of " + dimensionDir, e);
        }
    }

    private void readEntities() {
        Path file = dimensionDir.resolve("entities.dat");
        if (!Files.exists(file)) {
            return;
        }
        try {
            ListTag entities = NbtIo.readCompressed(file.toFile()).m_128437_("Entities", 10);
            for (int i = 0; i < entities.size(); i++) {
                CompoundTag tag = entities.getCompound(i);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
                Entity entity = type == null ? null : type.m_20615_(this);
                if (entity != null) {
                    entity.load(tag);
                    m_7967_(entity);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    /** The level closes: as the game's chunk cache and entity manager do, it writes its changed chunks and its entities, then takes the entities out (onRemovedFromWorld). */
    public void close() {
        saveChunksAndEntities();
        removeAllEntities();
    }

    private Path chunkFile(int chunkX, int chunkZ) {
        return dimensionDir.resolve("chunks").resolve(chunkX + "_" + chunkZ + ".bin");
    }

    @Override
    protected LevelChunk createChunk(int chunkX, int chunkZ) {
        Path file = chunkFile(chunkX, chunkZ);
        if (!Files.exists(file)) {
            return super.createChunk(chunkX, chunkZ);
        }
        LevelChunk chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file)), 1 << 16))) {
            if (in.readInt() != CHUNK_FORMAT || in.readInt() != chunk.m_7103_().length) {
                throw new IOException("Unknown chunk format in " + file);
            }
            for (int i = 0; i < chunk.m_7103_().length; i++) {
                if (in.readBoolean()) {
                    chunk.setSection(i, new LevelChunkSection(blockState(in.readUTF())));
                    continue;
                }
                BlockState[] palette = new BlockState[in.readShort()];
                for (int p = 0; p < palette.length; p++) {
                    palette[p] = blockState(in.readUTF());
                }
                LevelChunkSection section = new LevelChunkSection(Blocks.f_50016_.m_49966_());
                for (int y = 0; y < 16; y++) {
                    for (int z = 0; z < 16; z++) {
                        for (int x = 0; x < 16; x++) {
                            section.setBlockState(x, y, z, palette[in.readShort()]);
                        }
                    }
                }
                chunk.setSection(i, section);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read chunk " + file, e);
        }
        chunk.primeHeightmaps();
        return chunk;
    }

    private static BlockState blockState(String id) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        return block == null ? Blocks.f_50016_.m_49966_() : block.m_49966_();
    }

    /**
     * Only each section's blocks are kept, as registry ids that are read back as default states,
     * so unlike the game's region-file chunks this loses state properties, block entities, biomes
     * and light.
     */
    private void writeChunk(LevelChunk chunk) {
        Path file = chunkFile(chunk.m_7697_().x, chunk.m_7697_().z);
        try {
            Files.createDirectories(file.getParent());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(1 << 16);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(CHUNK_FORMAT);
            out.writeInt(chunk.m_7103_().length);
            for (LevelChunkSection section : chunk.m_7103_()) {
                if (section.uniformState() != null) {
                    out.writeBoolean(true);
                    out.writeUTF(blockId(section.uniformState()));
                    continue;
                }
                out.writeBoolean(false);
                List<BlockState> palette = new ArrayList<>();
                int[] paletteIndex = new int[Block.stateCount()];
                ByteBuffer indices = ByteBuffer.allocate(2 * LevelChunkSection.SIZE);
                for (int y = 0; y < 16; y++) {
                    for (int z = 0; z < 16; z++) {
                        for (int x = 0; x < 16; x++) {
                            BlockState state = section.m_62982_(x, y, z);
                            if (paletteIndex[state.id()] == 0) {
                                palette.add(state);
                                paletteIndex[state.id()] = palette.size();
                            }
                            indices.putShort((short) (paletteIndex[state.id()] - 1));
                        }
                    }
                }
                out.writeShort(palette.size());
                for (BlockState state : palette) {
                    out.writeUTF(blockId(state));
                }
                out.write(indices.array());
            }
            try (OutputStream file0 = new GZIPOutputStream(Files.newOutputStream(file), 1 << 16)) {
                bytes.writeTo(file0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save chunk " + file, e);
        }
    }

    private static String blockId(BlockState state) {
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }
}
