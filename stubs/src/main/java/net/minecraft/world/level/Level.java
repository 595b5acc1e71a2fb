// Stand-in for net.minecraft.world.level.Level (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A level over 16x16 chunk columns of 16x16x16 sections, build height -64..320, flat generated on
 * first access. Every chunk inside the world border counts as loaded. A level made with
 * {@code sharedWith} (the integrated client view) shares chunks, entities, time and game rules.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    private static final int WORLD_BORDER = 30_000_000;

    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final Shared shared;
    private DamageSources damageSources;
    /** Stand-in records: "id x y z" for sounds and particles, "event x y z data" for level events. */
    public final List<String> sounds = new ArrayList<>();
    public final List<String> particles = new ArrayList<>();
    public final List<String> levelEvents = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, @Nullable Level sharedWith) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.shared = sharedWith != null ? sharedWith.shared : new Shared(this);
    }

    /** Chunks, entities, time and rules of one world, shared by the server level and its client view. */
    protected static final class Shared {
        final Level owner;
        final Map<Long, LevelChunk> chunks = new HashMap<>();
        final Map<Integer, Entity> entities = new LinkedHashMap<>();
        final Map<UUID, Entity> byUuid = new HashMap<>();
        final GameRules gameRules = new GameRules();
        long gameTime;
        long lastChunkKey;
        LevelChunk lastChunk;

        Shared(Level owner) {
            this.owner = owner;
        }
    }

    // ---- dimension, time, rules ----

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getGameTime */
    public long m_46467_() {
        return shared.gameTime;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return shared.gameRules;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        // Made lazily and with no registry access here, whereas Minecraft builds DamageSources
        // from the level's registries in the level's constructor.
        if (damageSources == null) {
            damageSources = new DamageSources();
        }
        return damageSources;
    }

    /** getChunkSource */
    public abstract ChunkSource m_7726_();

    // ---- height and chunks ----

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && isInWorldBoundsHorizontal(pos.m_123341_(), pos.m_123343_());
    }

    private static boolean isInWorldBoundsHorizontal(int x, int z) {
        return x >= -WORLD_BORDER && z >= -WORLD_BORDER && x < WORLD_BORDER && z < WORLD_BORDER;
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return isInWorldBoundsHorizontal(chunkX << 4, chunkZ << 4);
    }

    /** isLoaded */
    public boolean m_46749_(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    /** The chunk column, generated (or read back from disk) on first access. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = chunkKey(chunkX, chunkZ);
        Shared world = shared;
        if (world.lastChunk != null && world.lastChunkKey == key) {
            return world.lastChunk;
        }
        LevelChunk chunk = world.chunks.get(key);
        if (chunk == null) {
            chunk = world.owner.createChunk(chunkX, chunkZ);
            world.chunks.put(key, chunk);
        }
        world.lastChunkKey = key;
        world.lastChunk = chunk;
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** Stand-in: every chunk made so far. */
    public Iterable<LevelChunk> loadedChunks() {
        return shared.chunks.values();
    }

    /** A unique key per chunk column, scrambled (bijectively) so that HashMap buckets spread well. */
    private static long chunkKey(int chunkX, int chunkZ) {
        long key = (long) chunkX & 0xFFFFFFFFL | ((long) chunkZ & 0xFFFFFFFFL) << 32;
        key ^= key >>> 33;
        key *= 0xff51afd7ed558ccdL;
        key ^= key >>> 33;
        return key;
    }

    /** Flat generator: bedrock at the bottom, stone up to 59, dirt 60..62, grass at 63, air above. */
    protected LevelChunk createChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
        int min = m_141937_();
        BlockState[] layers = new BlockState[64 - min];
        for (int y = min; y <= 63; y++) {
            BlockState state = y == min ? Blocks.BEDROCK.m_49966_()
                : y <= 59 ? Blocks.f_50069_.m_49966_()
                : y <= 62 ? Blocks.f_50493_.m_49966_()
                : Blocks.GRASS_BLOCK.m_49966_();
            layers[y - min] = state;
        }
        chunk.fillLayers(min, layers);
        return chunk;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (!isInWorldBounds(pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return getChunkAt(pos).m_8055_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        if (!isInWorldBoundsHorizontal(x, z)) {
            return m_141937_();
        }
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1;
    }

    /**
     * recursionLeft and flag 16 are ignored here, so this stub runs no neighbour shape updates;
     * Minecraft runs them when flag 16 is clear and recursionLeft is above zero.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos)) {
            return false;
        }
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) {
            return false;
        }
        if (chunk.m_8055_(pos) == state) {
            if ((flags & 2) != 0 && (!f_46443_ || (flags & 4) == 0)) {
                sendBlockUpdated(pos, old, state, flags);
            }
            if ((flags & 1) != 0) {
                updateNeighborsAt(pos, old.m_60734_());
            }
        }
        return true;
    }

    /** Server levels pass the change on to the players watching the chunk. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : UPDATE_ORDER) {
            neighborChanged(pos.m_121945_(direction), block, pos);
        }
    }

    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public void neighborChanged(BlockPos pos, Block fromBlock, BlockPos fromPos) {
        if (!f_46443_ && isInWorldBounds(pos)) {
            m_8055_(pos).neighborChanged(this, pos, fromBlock, fromPos, false);
        }
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        FluidState fluid = getFluidState(pos);
        return m_7731_(pos, fluid.createLegacyBlock(), 3 | (isMoving ? 64 : 0));
    }

    /**
     * The entity argument is ignored here; Minecraft uses it for the loot drop and the
     * block-destroy game event.
     */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        FluidState fluid = getFluidState(pos);
        if (!(state.m_60734_() instanceof BaseFireBlock)) {
            levelEvent(2001, pos, Block.getId(state));
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos);
        }
        return setBlock(pos, fluid.createLegacyBlock(), 3, recursionLeft);
    }

    /**
     * Only records a text line here, where Minecraft sends the event on to nearby players.
     */
    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvents.add(type + " " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + " " + data);
    }

    // ---- explosions ----

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    /** explode */
    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                               ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY;
            case MOB -> m_46469_().m_46207_(GameRules.f_46132_)
                ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
        };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        explosion.explode();
        explosion.finalizeExplosion(true);
        return explosion;
    }

    // ---- sounds and particles ----

    @Override
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    /**
     * Only records the sound id and position; except, source, volume and pitch are ignored,
     * whereas Minecraft plays or sends the sound.
     */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        sounds.add(record(sound.getLocation().toString(), x, y, z));
    }

    /**
     * Records the particle on either side, without its motion; in Minecraft this method draws
     * particles only on the client and does nothing on a server level.
     */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(record(describe(options), x, y, z));
    }

    protected static String record(String id, double x, double y, double z) {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f", id, x, y, z);
    }

    protected static String describe(ParticleOptions options) {
        return options.writeToString();
    }

    // ---- entities ----

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || shared.byUuid.containsKey(entity.m_20148_())) {
            return false;
        }
        shared.entities.put(entity.m_19879_(), entity);
        shared.byUuid.put(entity.m_20148_(), entity);
        entity.onAddedToWorld();
        return true;
    }

    /** getEntity */
    @Nullable
    public Entity m_6815_(int id) {
        Entity entity = shared.entities.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    @Nullable
    protected Entity entityByUuid(UUID uuid) {
        Entity entity = shared.byUuid.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** Stand-in: every entity in the level that is not removed. */
    public List<Entity> allEntities() {
        List<Entity> list = new ArrayList<>(shared.entities.size());
        for (Entity entity : shared.entities.values()) {
            if (!entity.m_213877_()) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Parts of multipart entities are not added here, unlike Minecraft, which also appends the
     * matching parts of each entity found.
     */
    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : shared.entities.values()) {
            if (entity != except && !entity.m_213877_() && entity.getBoundingBox().intersects(box) && predicate.test(entity)) {
                list.add(entity);
            }
        }
        return list;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (Entity entity : shared.entities.values()) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.getBoundingBox().intersects(box)) {
                T cast = type.cast(entity);
                if (predicate.test(cast)) {
                    list.add(cast);
                }
            }
        }
        return list;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity entity : shared.entities.values()) {
            if (entity instanceof Player player && !entity.m_213877_()) {
                list.add(player);
            }
        }
        return list;
    }

    /** Stand-in tick: drop removed entities, advance time, tick each live entity once, drop removed ones again. */
    public void tick() {
        dropRemovedEntities();
        shared.gameTime++;
        for (Entity entity : new ArrayList<>(shared.entities.values())) {
            if (!entity.m_213877_()) {
                entity.f_19797_++;
                entity.m_8119_();
            }
        }
        dropRemovedEntities();
    }

    protected void dropRemovedEntities() {
        Iterator<Entity> it = shared.entities.values().iterator();
        List<Entity> removed = null;
        while (it.hasNext()) {
            Entity entity = it.next();
            if (entity.m_213877_()) {
                it.remove();
                shared.byUuid.remove(entity.m_20148_(), entity);
                if (removed == null) {
                    removed = new ArrayList<>();
                }
                removed.add(entity);
            }
        }
        if (removed != null) {
            removed.forEach(Entity::onRemovedFromWorld);
        }
    }

    /** Stand-in: takes every entity out of the level (level closing), calling onRemovedFromWorld. */
    protected void removeAllEntities() {
        List<Entity> all = new ArrayList<>(shared.entities.values());
        shared.entities.clear();
        shared.byUuid.clear();
        all.forEach(Entity::onRemovedFromWorld);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
