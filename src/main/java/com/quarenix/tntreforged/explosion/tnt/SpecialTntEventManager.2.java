package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public final class SpecialTntEventManager {
    private static final List<ActiveEvent> ACTIVE_EVENTS = new ArrayList<>();
    private static final DustParticleOptions CRYSTAL_DUST = new DustParticleOptions(
            new Vector3f(0.58F, 0.86F, 1.0F), 1.25F
    );

    private static final Map<ActiveEvent, FxHandle> EVENT_FX =
            new IdentityHashMap<ActiveEvent, FxHandle>();

    private record FxHandle(int id, Vec3 center) {}

    private static int beginEventFx(ServerLevel level, ActiveEvent event, TntType type,
                                    Vec3 center, double radius, int durationTicks) {
        return beginEventFx(level, event, type, center, radius, durationTicks, 0.0F, 0.0F);
    }

    private static void endEventFx(ServerLevel level, ActiveEvent event) {
        FxHandle handle;
        synchronized (ACTIVE_EVENTS) {
            handle = EVENT_FX.remove(event);
        }
        if (handle != null && level != null) {
            TntCinematicFxDispatcher.dispatchEventStop(level, handle.center(), handle.id());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        synchronized (ACTIVE_EVENTS) {
            Iterator<ActiveEvent> iterator = ACTIVE_EVENTS.iterator();
            while (iterator.hasNext()) {
                ActiveEvent activeEvent = iterator.next();
                // Events whose dimension is no longer loaded are dropped together with their
                // effects. Events that report they are finished are dropped as well.
                ServerLevel level = server.m_129880_(activeEvent.dimension());
                if (level != null && !activeEvent.tick(level)) {
                    continue;
                }
                endEventFx(level, activeEvent);
                iterator.remove();
            }
        }
        // Cleanup-journal restoration runs for every level on every tick, whether or not any event
        // is active.
        for (ServerLevel level : server.m_129785_()) {
            TntCleanupJournal.get(level).tickRestore(level);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (ACTIVE_EVENTS) {
            for (ActiveEvent active : ACTIVE_EVENTS) {
                if (active instanceof TsunamiWaveEvent tsunami) {
                    ServerLevel level = event.getServer().m_129880_(active.dimension());
                    if (level != null) {
                        tsunami.clearAllWaterInstant(level);
                    }
                }
            }
            // Tsunami water is cleared before the list is emptied, so no placed water outlives the
            // server run.
            ACTIVE_EVENTS.clear();
            EVENT_FX.clear();
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        synchronized (ACTIVE_EVENTS) {
            Iterator<ActiveEvent> iterator = ACTIVE_EVENTS.iterator();
            while (iterator.hasNext()) {
                ActiveEvent activeEvent = iterator.next();
                // Only events in the unloading dimension are removed. Their water is cleared while
                // the level is still available.
                if (!activeEvent.dimension().equals(serverLevel.m_46472_())) {
                    continue;
                }
                if (activeEvent instanceof TsunamiWaveEvent tsunami) {
                    tsunami.clearAllWaterInstant(serverLevel);
                }
                EVENT_FX.remove(activeEvent);
                iterator.remove();
            }
        }
    }

    private static Vec3 randomShardDirection(ServerLevel level, int index, int count) {
        // This is the golden angle. Shards are spread on a Fibonacci sphere by index, and a small
        // random jitter is added to the angle and the height.
        double golden = Math.PI * (3.0D - Math.sqrt(5.0D));
        double y = 1.0D - (2.0D * index + 1.0D) / count;
        double radius = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
        double angle = golden * index + level.f_46441_.m_188500_() * 0.18D;
        return new Vec3(
                Math.cos(angle) * radius,
                y * 0.85D + level.f_46441_.m_188500_() * 0.35D - 0.12D,
                Math.sin(angle) * radius
        ).m_82541_();
    }

    private static void traceCrystalShard(ServerLevel level, Vec3 center, BlockPos origin, Vec3 direction,
                                          int range, double damage, int density,
                                          List<Integer> damaged) {
        // The shard is sampled every 2 blocks, with an extra particle burst every 6 blocks.
        for (int step = 2; step <= range; step += 2) {
            Vec3 pos = center.m_82549_(direction.m_82490_(step));
            level.m_8767_(CRYSTAL_DUST, pos.f_82479_, pos.f_82480_ + 0.35D, pos.f_82481_,
                    density, 0.06D, 0.06D, 0.06D, 0.02D);
            if (step % 6 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.35D, pos.f_82481_,
                        2, 0.04D, 0.04D, 0.04D, 0.02D);
            }
            AABB hitBox = new AABB(BlockPos.m_274446_(pos)).m_82400_(0.65D);
            for (Entity entity : level.m_6249_(null, hitBox, Entity::m_6084_)) {
                // The shared list of damaged IDs ensures an entity is hit at most once across all
                // shards.
                if (damaged.contains(entity.m_19879_()) || !TntEntityEffects.shouldAffectEntity(entity, TntType.CRYSTAL)) {
                    continue;
                }
                // Falloff drops with distance but is capped at a 72% reduction, and damage never
                // goes below 3. For example, at step 10 of range 20 the falloff is 0.5.
                double falloff = 1.0D - Math.min((double) step / range, 0.72D);
                TntEntityEffects.applyDamage(entity, level.m_269111_().m_269425_(), (float) Math.max(3.0D, damage * falloff), TntType.CRYSTAL);
                TntEntityEffects.applyKnockback(entity, direction.m_82490_(0.35D), TntType.CRYSTAL);
                damaged.add(entity.m_19879_());
            }
        }
    }

    private static final class TsunamiWaveEvent implements ActiveEvent {
        private static final int BUILD_BLOCK_BUDGET = 16_000;
        private static final int ACTIVE_RETIRE_BUDGET = 9_000;
        private static final int FINAL_CLEANUP_BUDGET = 24_000;
        private static final int BODY_DEPTH_BLOCKS = 86;
        private static final int WAVE_PERIOD_BLOCKS = 24;
        private static final int CREST_HALF_THICKNESS = 2;
        private static final int CREST_HEIGHT = 76;
        private static final int TROUGH_HEIGHT = 24;
        private static final int MIN_GROUND_CONTACT_HEIGHT = 20;
        private static final int FLOOD_DEPTH = 2;
        private static final int MAX_SCOUR_BLOCKS = 18_000;
        private static final int FINAL_CHUNK_SYNCS_PER_TICK = 48;

        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final BlockPos origin;
        private final Vec3 direction;
        private final Vec3 side;
        private final boolean canDamageTerrain;
        private final ArrayDeque<WaveSlice> activeSlices = new ArrayDeque<>();
        private final ArrayDeque<WaveSlice> retiringSlices = new ArrayDeque<>();
        private final LongBag floodWater = new LongBag(300_000);
        private final LinkedHashSet<Long> finalTouchedChunks = new LinkedHashSet<>();
        private final ArrayDeque<Long> finalChunkSync = new ArrayDeque<>();
        private int age;
        private int nextSliceDistance = 10;
        private double currentFront = 10.0D;
        private WaveSlice buildingSlice;
        private double buildingDistance;
        private int laneCursor;
        private int laneGround;
        private int laneY;
        private int laneTop;
        private int referenceWaterY = Integer.MIN_VALUE;
        private boolean lanePrepared;
        private int scouredBlocks;
        private int floodCleanupIndex;
        private boolean cleanupStarted;
        private boolean finalSyncQueued;

        private TsunamiWaveEvent(ResourceKey<Level> dimension, Vec3 center, BlockPos origin,
                                 Vec3 requestedDirection, boolean canDamageTerrain) {
            this.dimension = dimension;
            this.center = center;
            this.origin = origin.m_7949_();
            // A missing direction or one with no horizontal part falls back to +X.
            Vec3 horizontal = requestedDirection == null
                    ? new Vec3(1.0D, 0.0D, 0.0D)
                    : new Vec3(requestedDirection.f_82479_, 0.0D, requestedDirection.f_82481_);
            if (horizontal.m_82556_() < 0.000001D) {
                horizontal = new Vec3(1.0D, 0.0D, 0.0D);
            }
            // The wave always travels along a single axis. The dominant horizontal component picks
            // X or Z, and ties go to X. Grid-aligned slices let each lane map to whole block
            // columns.
            if (Math.abs(horizontal.f_82479_) >= Math.abs(horizontal.f_82481_)) {
                direction = new Vec3(horizontal.f_82479_ >= 0.0D ? 1.0D : -1.0D, 0.0D, 0.0D);
            } else {
                direction = new Vec3(0.0D, 0.0D, horizontal.f_82481_ >= 0.0D ? 1.0D : -1.0D);
            }
            // This rotates the direction 90 degrees in the horizontal plane to give the lateral
            // axis along which lanes spread.
            side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
            this.canDamageTerrain = canDamageTerrain;
        }

        @Override
        public ResourceKey<Level> dimension() {
            return dimension;
        }

        @Override
        public boolean tick(ServerLevel level) {
            age++;
            // The config value is clamped to at least 600 ticks, which also keeps the divisor in
            // the front formula nonzero.
            int duration = Math.max(600, TntReforgedConfig.TSUNAMI_WAVE_DURATION_TICKS.get());
            if (age <= duration) {
                // The reference water height is captured once on the first tick and is at least
                // one above the origin, so every slice's crest is measured from the same baseline
                // even as the terrain changes.
                if (referenceWaterY == Integer.MIN_VALUE) {
                    referenceWaterY = Math.max(origin.m_123342_() + 1,
                            level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                    origin.m_123341_(), origin.m_123343_()));
                }
                processRetiring(level, ACTIVE_RETIRE_BUDGET, false);
                // The front moves from distance 10 to 340 over the duration. With the minimum
                // duration of 600 ticks, tick 300 targets 10 + floor(330 * 300 / 600) = 175.
                int targetFront = 10 + (int) Math.floor(330.0D * age / duration);
                buildWaterMass(level, targetFront);
                // The pushing front trails the last finished slice by one block and never drops
                // below the starting distance of 10.
                currentFront = Math.max(10.0D, nextSliceDistance - 1.0D);
                if ((age & 1) == 0) {
                    pushEntities(level);
                }
                return false;
            }

            // The first tick past the duration moves the half-built slice and all active slices
            // onto the retiring queue exactly once, so the budgeted cleanup below reaches every
            // tracked block.
            if (!cleanupStarted) {
                cleanupStarted = true;
                if (buildingSlice != null) {
                    retiringSlices.addLast(buildingSlice);
                    buildingSlice = null;
                }
                while (!activeSlices.isEmpty()) {
                    retiringSlices.addLast(activeSlices.removeFirst());
                }
            }
            int remaining = FINAL_CLEANUP_BUDGET;
            // The final phase shares one budget of 24,000 removals per tick. Retiring slices are
            // drained first and any remaining budget goes to the flood layer. For example, if
            // 20,000 slice blocks are removed, 4,000 flood blocks are cleared in the same tick.
            remaining -= processRetiring(level, remaining, true);
            if (remaining > 0) {
                cleanupFlood(level, remaining, true);
            }
            // Cleanup is done only once every retiring slice is drained and the flood cursor has
            // passed every recorded position; only then are the touched chunks queued and flushed,
            // and the event ends once the sync queue is empty.
            if (retiringSlices.isEmpty() && floodCleanupIndex >= floodWater.size()) {
                queueFinalChunkSync();
                flushFinalChunkSync(level, FINAL_CHUNK_SYNCS_PER_TICK);
                return finalChunkSync.isEmpty();
            }
            return false;
        }

        private int halfWidth() {
            return Math.max(180, Math.min(200, (int) Math.round(TntReforgedConfig.TSUNAMI_WAVE_RADIUS.get())));
        }

        private void buildWaterMass(ServerLevel level, int targetFront) {
            int budget = BUILD_BLOCK_BUDGET;
            int halfWidth = halfWidth();
            // Building resumes across ticks. The half-built slice, the lane cursor, the lane Y
            // position and the prepared flag are all fields, so a budget of 16,000 placements can
            // stop mid-column and continue on the next tick.
            while (budget > 0 && (buildingSlice != null || nextSliceDistance <= targetFront)) {
                if (buildingSlice == null) {
                    buildingDistance = nextSliceDistance;
                    int expectedHeight = waveHeightAt(nextSliceDistance);
                    buildingSlice = new WaveSlice(Math.max(8192, (halfWidth * 2 + 1) * expectedHeight));
                    laneCursor = 0;
                    lanePrepared = false;
                }

                if (!lanePrepared) {
                    // Lanes are numbered 0 to 2 * halfWidth, which is 2 * halfWidth + 1 columns.
                    // Once past the last one, the slice is complete and the next distance starts.
                    if (laneCursor > halfWidth * 2) {
                        activeSlices.addLast(buildingSlice);
                        buildingSlice = null;
                        nextSliceDistance++;
                        // At most 86 slices stay active. Older slices move to the retiring queue,
                        // so only the body behind the front holds non-flood water.
                        while (activeSlices.size() > BODY_DEPTH_BLOCKS) {
                            retiringSlices.addLast(activeSlices.removeFirst());
                        }
                        continue;
                    }
                    prepareLane(level, halfWidth);
                    // Unloaded columns or columns with no height to fill are skipped without
                    // spending any budget.
                    if (!lanePrepared) {
                        laneCursor++;
                        continue;
                    }
                }

                while (budget > 0 && laneY <= laneTop) {
                    int lane = symmetricLane(laneCursor);
                    int x = origin.m_123341_() + (int) Math.round(direction.f_82479_ * buildingDistance + side.f_82479_ * lane);
                    int z = origin.m_123343_() + (int) Math.round(direction.f_82481_ * buildingDistance + side.f_82481_ * lane);
                    BlockPos pos = new BlockPos(x, laneY, z);
                    // The lowest two blocks above ground are recorded as flood water rather than
                    // slice water. They survive slice retirement and are removed only in the final
                    // cleanup.
                    boolean persistentFlood = laneY <= laneGround + FLOOD_DEPTH;
                    placeTrackedWater(level, pos, buildingSlice, persistentFlood);
                    laneY++;
                    budget--;
                }
                if (laneY > laneTop) {
                    lanePrepared = false;
                    laneCursor++;
                }
            }
        }

        private void prepareLane(ServerLevel level, int halfWidth) {
            int lane = symmetricLane(laneCursor);
            int x = origin.m_123341_() + (int) Math.round(direction.f_82479_ * buildingDistance + side.f_82479_ * lane);
            int z = origin.m_123343_() + (int) Math.round(direction.f_82481_ * buildingDistance + side.f_82481_ * lane);
            BlockPos probe = new BlockPos(x, origin.m_123342_(), z);
            if (!level.m_46749_(probe)) {
                return;
            }

            int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            int height = waveHeightAt((int) Math.round(buildingDistance));
            int commonTop = Math.min(level.m_151558_() - 1, referenceWaterY + height - 1);
            int groundContactTop = Math.min(level.m_151558_() - 1, ground + MIN_GROUND_CONTACT_HEIGHT);
            laneGround = ground;
            laneY = ground + 1;
            // The column reaches whichever is higher: the shared wave height from the reference
            // level, or 20 blocks above the local ground. Both are capped below the world's top
            // build limit.
            laneTop = Math.max(commonTop, groundContactTop);
            lanePrepared = laneY <= laneTop;
        }

        private int waveHeightAt(int distance) {
            // Crests repeat every 24 blocks starting at distance 10. Within 2 blocks of a crest
            // the height is 76. Beyond that, a smoothstep over 10 blocks falls to 24. For example,
            // 5 blocks from a crest gives t = 0.3, smooth = 0.216, and a height of round(76 - 52 *
            // 0.216) = 65.
            int phase = Math.floorMod(distance - 10, WAVE_PERIOD_BLOCKS);
            int distanceToCrest = Math.min(phase, WAVE_PERIOD_BLOCKS - phase);
            if (distanceToCrest <= CREST_HALF_THICKNESS) {
                return CREST_HEIGHT;
            }
            int slopeDistance = distanceToCrest - CREST_HALF_THICKNESS;
            int slopeLength = 10;
            double t = Math.min(1.0D, (double) slopeDistance / Math.max(1, slopeLength));
            double smooth = t * t * (3.0D - 2.0D * t);
            return (int) Math.round(CREST_HEIGHT + (TROUGH_HEIGHT - CREST_HEIGHT) * smooth);
        }

        /**
         * Lane steps alternate outward from the centre: 0, 1, -1, 2, -2, and so on. Step 2k - 1
         * maps to k and step 2k maps to -k.
         */
        private int symmetricLane(int step) {
            if (step == 0) {
                return 0;
            }
            int offset = (step + 1) / 2;
            return (step & 1) == 1 ? offset : -offset;
        }

        private void placeTrackedWater(ServerLevel level, BlockPos pos, WaveSlice slice, boolean persistentFlood) {
            LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            if (chunk == null) {
                return;
            }
            BlockState state = chunk.m_8055_(pos);
            // Positions that already hold water are left alone and not tracked, so cleanup never
            // removes water the wave did not place.
            if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                return;
            }
            if (!state.m_60795_()) {
                if (!canWashAway(level, pos, state)) {
                    return;
                }
                scouredBlocks++;
            }
            BlockState replaced = chunk.m_6978_(pos, Blocks.f_49990_.m_49966_(), false);
            // A position is tracked only when the chunk actually replaced a non-water state. The
            // block change is then marked for clients.
            if (replaced == null || replaced.m_60819_().m_205070_(FluidTags.f_13131_)) {
                return;
            }
            chunk.m_8092_(true);
            level.m_7726_().m_8450_(pos);
            // Water placed in the flood layer goes to the event-wide bag, and all other water goes
            // to the slice, which decides when it gets removed.
            if (persistentFlood) {
                floodWater.add(pos.m_121878_());
            } else {
                slice.water.add(pos.m_121878_());
            }
        }

        private boolean canWashAway(ServerLevel level, BlockPos pos, BlockState state) {
            // Washing away is refused for block entities, blocks holding a fluid, blocks the
            // safety limiter protects, and anything after 18,000 scoured blocks.
            if (!canDamageTerrain || scouredBlocks >= MAX_SCOUR_BLOCKS || state.m_155947_()
                    || !state.m_60819_().m_76178_() || !ExplosionSafetyLimiter.canBreak(level, pos, state)) {
                return false;
            }
            // Only blocks with a destroy speed between 0 and 3 are washed away.
            float speed = state.m_60800_(level, pos);
            return speed >= 0.0F && speed <= 3.0F;
        }

        private int processRetiring(ServerLevel level, int budget, boolean silent) {
            int processed = 0;
            while (processed < budget && !retiringSlices.isEmpty()) {
                WaveSlice slice = retiringSlices.peekFirst();
                // Each slice keeps its own cleanup cursor, so a slice cut off by the budget
                // resumes at the same index next tick. Only the head slice is worked on, so slices
                // retire in order.
                while (processed < budget && slice.cleanupIndex < slice.water.size()) {
                    BlockPos pos = BlockPos.m_122022_(slice.water.get(slice.cleanupIndex++));
                    removeTrackedWater(level, pos, silent);
                    processed++;
                }
                if (slice.cleanupIndex >= slice.water.size()) {
                    retiringSlices.removeFirst();
                    continue;
                }
                break;
            }
            return processed;
        }

        private int cleanupFlood(ServerLevel level, int budget, boolean silent) {
            int processed = 0;
            while (processed < budget && floodCleanupIndex < floodWater.size()) {
                BlockPos pos = BlockPos.m_122022_(floodWater.get(floodCleanupIndex++));
                removeTrackedWater(level, pos, silent);
                processed++;
            }
            return processed;
        }

        private void removeTrackedWater(ServerLevel level, BlockPos pos, boolean silent) {
            LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            if (chunk == null) {
                return;
            }
            BlockState state = chunk.m_8055_(pos);
            // Only water is cleared. A position whose water has since been replaced by something
            // else is left untouched.
            if (!state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                return;
            }
            chunk.m_6978_(pos, Blocks.f_50016_.m_49966_(), false);
            chunk.m_8092_(true);
            // Silent removals skip per-block updates. Instead they record the chunk, which is
            // later resent whole to its viewers.
            if (silent) {
                finalTouchedChunks.add(chunkKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
            } else {
                level.m_7726_().m_8450_(pos);
            }
        }

        private void pushEntities(ServerLevel level) {
            int halfWidth = halfWidth();
            Vec3 frontCenter = center.m_82549_(direction.m_82490_(currentFront));
            AABB area = new AABB(BlockPos.m_274446_(frontCenter))
                    .m_82377_(halfWidth, 110.0D, 58.0D);
            for (Entity entity : level.m_6249_(null, area, Entity::m_6084_)) {
                if (!TntEntityEffects.shouldAffectEntity(entity, TntType.TSUNAMI)) {
                    continue;
                }
                Vec3 relative = entity.m_20182_().m_82546_(frontCenter);
                double along = relative.f_82479_ * direction.f_82479_ + relative.f_82481_ * direction.f_82481_;
                double lateral = Math.abs(relative.f_82479_ * side.f_82479_ + relative.f_82481_ * side.f_82481_);
                // The query box is axis-aligned, so entities are filtered again in front-relative
                // coordinates: within 58 blocks along the travel axis and within halfWidth
                // laterally.
                if (Math.abs(along) > 58.0D || lateral > halfWidth) {
                    continue;
                }
                // Push strength and damage scale linearly from full at the centre line to the base
                // amount at the lateral edge. For example, at lateral = halfWidth / 2, edge is
                // 0.5, the push is 2.825 along and 0.61 up, and the damage is 12.
                double edge = 1.0D - Math.min(1.0D, lateral / halfWidth);
                Vec3 shove = direction.m_82490_(1.55D + 2.55D * edge)
                        .m_82520_(0.0D, 0.30D + 0.62D * edge, 0.0D);
                TntEntityEffects.applyMotion(entity, shove, TntType.TSUNAMI);
                // Pushes happen on even ages, so damage lands every 10 ticks.
                if (age % 10 == 0) {
                    TntEntityEffects.applyDamage(entity, level.m_269111_().m_269063_(),
                            (float) (6.0D + 12.0D * edge), TntType.TSUNAMI);
                }
            }
        }

        private void queueFinalChunkSync() {
            // The touched-chunk set is moved into the send queue only once, and the later flush
            // calls drain that queue.
            if (finalSyncQueued) {
                return;
            }
            finalSyncQueued = true;
            finalChunkSync.addAll(finalTouchedChunks);
            finalTouchedChunks.clear();
        }

        private void flushFinalChunkSync(ServerLevel level, int maxChunks) {
            int sent = 0;
            while (sent < maxChunks && !finalChunkSync.isEmpty()) {
                long key = finalChunkSync.removeFirst();
                int chunkX = (int) (key >> 32);
                int chunkZ = (int) key;
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }
                int centerX = (chunkX << 4) + 8;
                int centerZ = (chunkZ << 4) + 8;
                // The light check is taken at the surface height of the chunk's centre column,
                // clamped inside the world's vertical bounds, before the full chunk and light
                // packet is built.
                int lightY = Math.max(level.m_141937_() + 1, Math.min(level.m_151558_() - 1,
                        level.m_6924_(Heightmap.Types.WORLD_SURFACE, centerX, centerZ)));
                level.m_7726_().m_7827_().m_7174_(new BlockPos(centerX, lightY, centerZ));
                ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(
                        chunk, level.m_7726_().m_7827_(), null, null
                );
                // At most 48 chunks per tick are resent, to every player tracking that chunk.
                for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(chunk.m_7697_(), false)) {
                    player.f_8906_.m_9829_((Packet<?>) packet);
                }
                sent++;
            }
        }

        private static long chunkKey(int chunkX, int chunkZ) {
            // The chunk X coordinate fills the high 32 bits and the Z coordinate fills the low 32
            // bits. Z is masked to keep negative values from overwriting X, and the decoder
            // reverses this with a shift and an int cast.
            return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
        }

        /**
         * This removes every tracked block in one call with no budget. It is used when the server
         * stops or the level unloads, since those can't wait for later ticks.
         */
        private void clearAllWaterInstant(ServerLevel level) {
            if (buildingSlice != null) {
                retiringSlices.addLast(buildingSlice);
                buildingSlice = null;
            }
            while (!activeSlices.isEmpty()) {
                retiringSlices.addLast(activeSlices.removeFirst());
            }
            while (!retiringSlices.isEmpty()) {
                processRetiring(level, Integer.MAX_VALUE, true);
            }
            while (floodCleanupIndex < floodWater.size()) {
                cleanupFlood(level, Integer.MAX_VALUE, true);
            }
        }

        private static final class WaveSlice {
            private final LongBag water;
            private int cleanupIndex;

            private WaveSlice(int expected) {
                this.water = new LongBag(expected);
            }
        }

        private static final class LongBag {
            private long[] values;
            private int size;

            private LongBag(int expected) {
                // Storage starts at the expected size or at least 16 entries, and doubles whenever
                // it is full.
                values = new long[Math.max(16, expected)];
            }

            private void add(long value) {
                if (size == values.length) {
                    values = Arrays.copyOf(values, values.length * 2);
                }
                values[size++] = value;
            }

            private long get(int index) {
                return values[index];
            }

            private int size() {
                return size;
            }
        }
    }

    private interface ActiveEvent {
        ResourceKey<Level> dimension();
        boolean tick(ServerLevel level);
    }
}
