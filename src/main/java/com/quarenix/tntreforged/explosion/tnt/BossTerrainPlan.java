/*
 * Carves large, irregular voids for boss explosions and tracks which chunks it changes. The
 * factories nuke, blackHole and supernova build terrain fields, each answering per column whether
 * to carve, how deep and how far above the surface. The factories combine these fields by union
 * and difference and split a block budget into ordered stages, each walked by its own cursor.
 * nextBatch drains the stages a batch at a time and returns breakable positions for the caller to
 * remove. carveInstant instead sets every planned cell to air directly, then relights and resends
 * the chunks. purgeWater and placeSupernovaMantle edit the rim area and add to the same
 * touchedChunks set used for resending.
 */
package com.quarenix.tntreforged.explosion.tnt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Instances hold progress across calls: the stage index, emitted counts and touched chunks only
 * move forward, and touchedChunks is never cleared.
 */
public final class BossTerrainPlan {
    /**
     * Upper bound on how far the surface may rise above the field origin
     * when that rise is added to the carve depth.
     */
    private static final int MAX_SURFACE_RISE = 64;

    /** A surface more than this far above the origin is replaced by an origin-based height. */
    private static final int UNDERGROUND_SURFACE_CUTOFF = 72;

    /**
     * Ordered stages whose quotas sum to at most the budget; nextBatch works through them strictly
     * in list order.
     */
    private final List<PlanStage> stages;
    private final int budget;
    /**
     * Field that carveInstant carves first; when it is an IrregularBedrockField it also drives the
     * rim logic of the water purge and the mantle.
     */
    private final TerrainField primaryField;
    /**
     * Field covering everything the plan may carve, the primary field included; it is the same
     * object as the primary field for supernova.
     */
    private final TerrainField fullField;
    /**
     * Packed chunk keys of every chunk changed by any method; insertion order is kept and
     * duplicates collapse, so each chunk is resent once.
     */
    private final LinkedHashSet<Long> touchedChunks = new LinkedHashSet<>();
    /**
     * Index into stages; it moves past a stage when its quota is met or its cursor returns null.
     */
    private int stageIndex;
    private int emitted;
    /**
     * Set once no stage is left or the budget is spent; after that nextBatch returns nothing.
     */
    private boolean exhausted;

    /**
     * A negative budget becomes zero, and buildStages then yields no stages, so the plan reports
     * done at once.
     */
    private BossTerrainPlan(int budget, TerrainField primaryField, TerrainField fullField, StageDefinition... stages) {
        this.budget = Math.max(0, budget);
        this.primaryField = primaryField;
        this.fullField = fullField;
        this.stages = buildStages(this.budget, stages);
    }

    public List<BlockPos> nextBatch(ServerLevel level, int maxEmissions) {
        // Limits the batch both by the caller's cap and by what is left of the budget, e.g. budget
        // 1000, emitted 990, maxEmissions 64 gives 10.
        int remaining = Math.max(0, Math.min(maxEmissions, budget - emitted));
        if (remaining == 0 || exhausted) return Collections.emptyList();

        ArrayList<BlockPos> batch = new ArrayList<>(remaining);
        // Each loop pass uses one attempt, stage switches and skipped air or protected cells
        // included, so runs of empty cells cannot spin forever; e.g. 100 requested gives 24000
        // attempts, 500 gives 70000.
        int attempts = Math.max(24_000, remaining * 140);
        // If attempts run out, exhausted stays false, so the next call resumes from the same
        // cursor positions.
        while (batch.size() < remaining && !exhausted && attempts-- > 0) {
            PlanStage stage = currentStage();
            if (stage == null) {
                exhausted = true;
                break;
            }
            // A stage that has met its quota is left even if its cursor still has positions.
            if (stage.emitted >= stage.quota) {
                stageIndex++;
                continue;
            }

            BlockPos candidate = stage.cursor.next(level);
            // A null candidate means the cursor has run out; any unused quota of that stage is not
            // handed to later stages.
            if (candidate == null) {
                stageIndex++;
                continue;
            }
            // Positions rejected by this level check are skipped and cost nothing from the budget.
            if (!level.m_46749_(candidate)) continue;
            BlockState state = level.m_8055_(candidate);
            if (state.m_60795_() || !ExplosionSafetyLimiter.canBreak(level, candidate, state)) {
                // Air and protected cells do not count against the budget.
                continue;
            }
            batch.add(candidate.m_7949_());
            // An arithmetic shift floors negative coordinates, so block x = -1 maps to chunk -1,
            // not 0.
            touchedChunks.add(chunkKey(candidate.m_123341_() >> 4, candidate.m_123343_() >> 4));
            stage.emitted++;
            emitted++;
        }

        // Checked after the loop so a batch that spends the last of the budget, or passes the last
        // stage, marks the plan finished.
        if (stageIndex >= stages.size() || emitted >= budget) exhausted = true;
        return batch;
    }

    /** Carves the whole plan at once, then relights and resends the touched chunks. */
    public int carveInstant(ServerLevel level) {
        // Packed x/z keys of columns whose blocks changed, so each column is relit once however
        // many blocks it lost.
        HashSet<Long> columnsNeedingLight = new HashSet<>();
        // The primary field is carved with no cap, so the returned count can exceed the budget
        // while emitted is clamped to it below.
        int carved = carveFieldInstant(level, primaryField, null, Integer.MAX_VALUE, columnsNeedingLight);
        // The second pass skips columns inside the primary field and is capped by what budget is
        // left; supernova, whose two fields are the same object, carves only once.
        if (fullField != primaryField && carved < budget) {
            carved += carveFieldInstant(level, fullField, primaryField, budget - carved, columnsNeedingLight);
        }
        // Marks the staged walk as finished, so a later nextBatch returns an empty list.
        emitted = Math.min(budget, carved);
        stageIndex = stages.size();
        exhausted = true;

        for (long columnKey : columnsNeedingLight) {
            int x = columnX(columnKey);
            int z = columnZ(columnKey);
            // The surface height is clamped to stay strictly inside the range bounded by m_141937_
            // and m_151558_, so the position handed to the light engine is always inside the
            // level.
            int y = Math.max(level.m_141937_() + 1, Math.min(level.m_151558_() - 1,
                level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z)));
            level.m_7726_().m_7827_().m_7174_(new BlockPos(x, y, z));
        }
        // At most 16 rounds are run while m_75808_ reports true, so a backlog that does not drain
        // cannot stall this call.
        for (int i = 0; i < 16 && level.m_7726_().m_7827_().m_75808_(); i++) {
            level.m_7726_().m_7827_().m_9323_();
        }
        // Chunks are resent after relighting, so the packets carry the updated light data.
        syncTouchedChunks(level);
        return carved;
    }

    /**
     * Walks the field's bounds x-major, then z, and clears each sampled column from top to bottom
     * with the same top and bottom rules as ColumnFieldCursor. It writes air straight into the
     * chunk and counts only cells that were non-air before. It stops once maxCarved is reached,
     * checking both per column and per block. Columns inside skipInside are left to the pass that
     * carves that field.
     */
    private int carveFieldInstant(ServerLevel level, TerrainField field, TerrainField skipInside, int maxCarved,
                                  Set<Long> columnsNeedingLight) {
        if (field == null || maxCarved <= 0) return 0;
        int carved = 0;
        Bounds bounds = field.bounds();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int x = bounds.minX; x <= bounds.maxX; x++) {
            for (int z = bounds.minZ; z <= bounds.maxZ; z++) {
                // Checked per column as well as per block, so a full quota stops the scan without
                // sampling further columns.
                if (carved >= maxCarved) return carved;
                if (skipInside != null && skipInside.sample(x, z) != null) continue;
                CarveSpec spec = field.sample(x, z);
                if (spec == null) continue;

                // The loaded check is made at the column's origin height, before any surface
                // lookup.
                cursor.m_122178_(x, spec.originY, z);
                if (!level.m_46749_(cursor)) continue;
                // Columns whose chunk lookup returns null are left alone rather than forcing a
                // load.
                LevelChunk chunk = level.m_7726_().m_7131_(x >> 4, z >> 4);
                if (chunk == null) continue;

                int surface = resolveSurface(level, x, z, spec);
                // Deeper carving follows a raised surface, capped at 64 blocks; e.g. originY 64,
                // surface 80, depth 20 gives rise 16 and bottom 80 - 20 - 16 = 44, and topClear 6
                // gives top 86.
                int surfaceRise = Math.max(0, Math.min(MAX_SURFACE_RISE, surface - spec.originY));
                int top = Math.min(level.m_151558_() - 1, surface + spec.topClear);
                // Bedrock columns go down to one above m_141937_, whatever their depth value.
                int bottom = spec.toBedrock
                    ? level.m_141937_() + 1
                    : Math.max(level.m_141937_() + 1, surface - spec.depth - surfaceRise);
                boolean changedColumn = false;

                for (int y = top; y >= bottom && carved < maxCarved; y--) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = chunk.m_8055_(cursor);
                    if (state.m_60795_() || !ExplosionSafetyLimiter.canBreak(level, cursor, state)) continue;
                    // The returned previous state decides the count, so a cell that was already
                    // air is not counted.
                    BlockState old = chunk.m_6978_(cursor, Blocks.f_50016_.m_49966_(), false);
                    if (old != null && !old.m_60795_()) {
                        carved++;
                        changedColumn = true;
                    }
                }

                // Chunk and column are recorded only when something changed, so untouched columns
                // are neither relit nor resent.
                if (changedColumn) {
                    chunk.m_8092_(true);
                    touchedChunks.add(chunkKey(x >> 4, z >> 4));
                    columnsNeedingLight.add(columnKey(x, z));
                }
            }
        }
        return carved;
    }

    /**
     * Removes blocks whose fluid state carries the FluidTags.f_13131_ tag inside the purge area,
     * one chunk at a time, stopping after maxEmissions removals. Each chunk is scanned for
     * matching states, then the gathered positions are rechecked and set to air. Only chunks
     * changed by this call are resent, though they are also added to touchedChunks. Returns 0
     * without scanning when maxEmissions is not positive or there is no full field.
     */
    public int purgeWater(ServerLevel level, int maxEmissions) {
        if (maxEmissions <= 0 || fullField == null) return 0;
        int removed = 0;
        ArrayList<BlockPos> positions = new ArrayList<>();
        LinkedHashSet<Long> changedChunks = new LinkedHashSet<>();
        Bounds bounds = waterPurgeBounds();
        // Block bounds are shifted to chunk coordinates, e.g. minX -40 and maxX 40 give chunks -3
        // through 2.
        for (int chunkX = bounds.minX >> 4; chunkX <= bounds.maxX >> 4; chunkX++) {
            for (int chunkZ = bounds.minZ >> 4; chunkZ <= bounds.maxZ >> 4; chunkZ++) {
                if (removed >= maxEmissions) break;
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) continue;
                // Each chunk may gather at most what is still allowed, so a late chunk collects
                // only the remainder.
                int remaining = maxEmissions - removed;
                positions.clear();
                // Both the state filter and the position consumer stop accepting once remaining
                // positions are gathered, and the consumer also drops positions outside the purge
                // shape.
                chunk.m_284478_(
                    state -> positions.size() < remaining && state.m_60819_().m_205070_(FluidTags.f_13131_),
                    (pos, state) -> {
                        if (positions.size() < remaining && isInsideWaterPurge(pos.m_123341_(), pos.m_123343_())) positions.add(pos.m_7949_());
                    });

                boolean changedChunk = false;
                for (BlockPos pos : positions) {
                    BlockState state = chunk.m_8055_(pos);
                    // Each gathered position is read again and must still match the tag and pass
                    // canBreak before it is removed.
                    if (!state.m_60819_().m_205070_(FluidTags.f_13131_)) continue;
                    if (!ExplosionSafetyLimiter.canBreak(level, pos, state)) continue;
                    BlockState old = chunk.m_6978_(pos, Blocks.f_50016_.m_49966_(), false);
                    // Only a removed cell whose previous state matched the tag counts toward the
                    // limit.
                    if (old != null && old.m_60819_().m_205070_(FluidTags.f_13131_)) {
                        removed++;
                        changedChunk = true;
                        if (removed >= maxEmissions) break;
                    }
                }
                if (changedChunk) {
                    chunk.m_8092_(true);
                    long chunkKey = chunkKey(chunkX, chunkZ);
                    touchedChunks.add(chunkKey);
                    changedChunks.add(chunkKey);
                }
            }
            // Leaves the outer loop too once the limit is met; the inner break only ends one row
            // of chunks.
            if (removed >= maxEmissions) break;
        }
        syncChunks(level, changedChunks);
        return removed;
    }

    /**
     * Purge bounds are the full field's bounds, widened by 23% of the primary radii when the
     * primary field is an IrregularBedrockField; e.g. radiusX 100 adds ceil(23) = 23 blocks on
     * each x side.
     */
    private Bounds waterPurgeBounds() {
        Bounds fullBounds = fullField.bounds();
        if (!(primaryField instanceof IrregularBedrockField base)) return fullBounds;

        // Widen the purge area past the primary field's rim so water just
        // outside the lip is covered as well.
        Bounds lipBounds = base.expandedBounds(0.23);
        return new Bounds(
            Math.min(fullBounds.minX, lipBounds.minX), Math.max(fullBounds.maxX, lipBounds.maxX),
            Math.min(fullBounds.minZ, lipBounds.minZ), Math.max(fullBounds.maxZ, lipBounds.maxZ),
            Math.max(fullBounds.maxDepth, lipBounds.maxDepth), Math.max(fullBounds.maxTopClear, lipBounds.maxTopClear)
        );
    }

    /**
     * Places a ring of mantle blocks with scattered lava just outside the
     * supernova rim, plus sparse nodes on the floor inside the pit.
     */
    public int placeSupernovaMantle(ServerLevel level) {
        // Only an IrregularBedrockField primary gets a mantle, which holds for nuke and supernova
        // but not blackHole, whose primary is a CraterField.
        if (!(primaryField instanceof IrregularBedrockField field)) return 0;
        // Widening by 22% of the radii lets the scan reach the ring, whose outer limit lies near
        // edge ratio 1.185.
        Bounds bounds = field.expandedBounds(0.22);
        int placed = 0;
        for (int x = bounds.minX; x <= bounds.maxX; x++) {
            for (int z = bounds.minZ; z <= bounds.maxZ; z++) {
                double edge = field.edgeRatio(x, z);
                // Cells where the lobes collapse the edge get an infinite ratio and are skipped
                // entirely.
                if (!Double.isFinite(edge)) continue;
                BlockPos probe = new BlockPos(x, field.origin.m_123342_(), z);
                if (!level.m_46749_(probe)) continue;
                // noiseSigned lies in [-1, 1], so the ring's outer limit varies between 1.167 and
                // 1.203 in 4x4 block patches.
                double edgeWave = noiseSigned(field.seed ^ 0x4d414e54, x >> 2, z >> 2) * 0.018;
                if (edge >= 1.004 && edge <= 1.185 + edgeWave) {
                    // The heightmap minus one is the topmost blocking, non-leaf block, which is
                    // the block replaced.
                    int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                    BlockPos surface = new BlockPos(x, top, z);
                    BlockState replaced = level.m_8055_(surface);
                    // Air and protected surface blocks are skipped, so the ring has gaps rather
                    // than floating blocks.
                    if (replaced.m_60795_() || !ExplosionSafetyLimiter.canBreak(level, surface, replaced)) continue;
                    level.m_7731_(surface, Blocks.f_50450_.m_49966_(), 3);
                    touchedChunks.add(chunkKey(x >> 4, z >> 4));
                    placed++;
                    // Lava sits on top where a deterministic wave pattern peaks.
                    double sector = field.angleAt(x, z);
                    // Three sines, each in [-1, 1], sum to at most 3; only values above 1.22 get
                    // lava, so lava forms scattered streaks along the ring.
                    double lavaWave = Math.sin(sector * 6.0 + field.seed * 0.00017)
                        + Math.sin((x + z) * 0.045 - field.seed * 0.00009)
                        + Math.sin((x - z) * 0.026 + 1.4);
                    BlockPos above = surface.m_7494_();
                    // Lava is placed only into air, so existing blocks above the mantle are never
                    // replaced.
                    if (lavaWave > 1.22 && level.m_8055_(above).m_60795_()) {
                        level.m_7731_(above, Blocks.f_49991_.m_49966_(), 3);
                        touchedChunks.add(chunkKey(x >> 4, z >> 4));
                        placed++;
                    }
                    // Ring cells never also get interior nodes.
                    continue;
                }
                // Well inside the pit only sparse nodes are placed on the floor,
                // a few of them lava.
                if (edge >= 0.88) continue;
                double nodeNoise = Math.sin(x * 0.071 + field.seed * 0.00013)
                    + Math.sin(z * 0.063 - field.seed * 0.00021)
                    + Math.sin((x + z) * 0.031 + 0.8);
                // The sum peaks at 3, so only spots above 2.08 near the crest get a node, giving
                // sparse points.
                if (nodeNoise <= 2.08) continue;
                int fissureFloorY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                // The node goes one above the topmost blocking block, i.e. on the pit floor, and
                // only into air.
                BlockPos node = new BlockPos(x, fissureFloorY + 1, z);
                if (!level.m_8055_(node).m_60795_()) continue;
                // Lava needs both a strong peak above 2.48 and the low two hash bits to be zero,
                // about one in four of those peaks.
                boolean lavaNode = nodeNoise > 2.48
                    && (ExplosionShapeHelper.scatterHash(x, field.seed, z) & 3) == 0;
                level.m_7731_(node, lavaNode ? Blocks.f_49991_.m_49966_() : Blocks.f_50450_.m_49966_(), 3);
                touchedChunks.add(chunkKey(x >> 4, z >> 4));
                placed++;
            }
        }
        return placed;
    }

    /**
     * True for any column the full field samples, or within edge ratio 1.205 of an
     * IrregularBedrockField primary, which is slightly past the mantle ring's widest reach.
     */
    private boolean isInsideWaterPurge(int worldX, int worldZ) {
        if (fullField.sample(worldX, worldZ) != null) return true;
        // Also covers a thin ring just outside the supernova rim.
        return primaryField instanceof IrregularBedrockField field
            && field.edgeRatio(worldX, worldZ) <= 1.205;
    }

    private void syncTouchedChunks(ServerLevel level) {
        syncChunks(level, touchedChunks);
    }

    /**
     * Builds one chunk-with-light packet per loaded chunk and sends it to every player returned
     * for that chunk's position; chunks whose lookup returns null are skipped.
     */
    private void syncChunks(ServerLevel level, Set<Long> chunksToSync) {
        for (long packed : chunksToSync) {
            LevelChunk chunk = level.m_7726_().m_7131_(chunkX(packed), chunkZ(packed));
            if (chunk == null) continue;
            ClientboundLevelChunkWithLightPacket packet =
                new ClientboundLevelChunkWithLightPacket(chunk, level.m_7726_().m_7827_(), null, null);
            for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(chunk.m_7697_(), false)) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }

    /**
     * Also true once the budget is spent even if the last stage was never reached.
     */
    public boolean isDone() {
        return exhausted || emitted >= budget;
    }

    public int emitted() {
        return emitted;
    }

    public int budget() {
        return budget;
    }

    /**
     * A zero budget reports complete, avoiding a division by zero; e.g. 250 of 1000 gives 0.25.
     */
    public float progress() {
        return budget <= 0 ? 1.0f : Math.min(1.0f, emitted / (float) budget);
    }

    /**
     * Builds a bedrock-deep core, seven rifts and twelve small craters outside it; a radius of 100
     * gives major 130 and core radii 169 and 152.1, and any radius below 80 gives the floor of
     * 104.
     */
    public static BossTerrainPlan nuke(BlockPos center, double configuredRadius, int budget) {
        double major = Math.max(104.0D, configuredRadius * 1.30D);
        int seed = seed(center, 0x4E55_4B45);
        TerrainField core = new IrregularBedrockField(
            center, 3.0D, -2.0D, major * 1.30D, major * 1.17D, 0.17D, 22, 0.13D, seed ^ 0x10101
        );
        ArrayList<TerrainField> outerDamage = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Rifts start just beyond the core; small craters are scattered
            // further out below.
            double angle = 0.22D + i * Math.PI * 2.0 / 7.0 + noiseSigned(seed, i, 7) * 0.16D;
            // Even rifts start at 1.28 major and odd ones at 1.325, so neighbouring rifts begin at
            // staggered distances.
            double offset = major * (1.28D + (i & 1) * 0.045D);
            double length = major * (0.26D + (i % 3) * 0.055D);
            outerDamage.add(JaggedRiftField.outside(
                center, angle, offset, length, 3.4D + (i % 2) * 1.5D,
                22 + (i % 3) * 7, 7, seed ^ (0x71A3 * (i + 1)), false
            ));
        }
        for (int i = 0; i < 12; i++) {
            double angle = 0.31D + i * Math.PI * 2.0 / 12.0 + noiseSigned(seed, i, 13) * 0.16D;
            // (i * 5) % 4 cycles 0, 1, 2, 3, so craters sit between 1.43 and 1.53 major from the
            // center.
            double distance = major * (1.43D + ((i * 5) % 4) * 0.10D / 3.0D);
            BlockPos p = center.m_7918_(
                (int) Math.round(Math.cos(angle) * distance),
                0,
                (int) Math.round(Math.sin(angle) * distance)
            );
            outerDamage.add(new CraterField(
                p, 0.0D, 0.0D, 6.5D + (i % 4) * 2.3D, 5.5D + ((i + 1) % 4) * 1.9D,
                angle * 0.37D, 17 + (i % 4) * 6, 6, 5, 0.48D, 0.19D, 0.16D,
                false, seed ^ (0x3191 * (i + 1))
            ));
        }
        // Subtracting the core keeps the second stage from revisiting columns the core stage
        // already covers.
        TerrainField scatteredDamage = new DifferenceField(new UnionField(outerDamage), core);
        // The core is carved column by column first, the scattered damage
        // layer by layer afterwards.
        TerrainField fullField = new UnionField(core, scatteredDamage);
        // Stage quotas: the core gets 92% of the budget and the scattered damage, as the last
        // stage, the remaining 8%.
        return new BossTerrainPlan(
            budget,
            core,
            fullField,
            columnStage(0.92D, core, center.m_7918_(3, 0, -2)),
            layeredStage(1.0D, scatteredDamage)
        );
    }

    /**
     * Builds a bedrock throat inside a large crater, plus six rifts and thirteen small craters
     * around them; a radius of 20 gives major 77, lifted to the floor of 92.
     */
    public static BossTerrainPlan blackHole(BlockPos center, double configuredRadius, int budget) {
        double major = Math.max(92.0D, configuredRadius * 3.85D);
        int seed = seed(center, 0x4248_4F4C);
        TerrainField bedrockThroat = new IrregularBedrockField(
            center, -5.0D, 3.0D, major * 0.34D, major * 0.28D, 0.14D, 20, 0.11D, seed ^ 0x737373
        );
        TerrainField crater = new CraterField(
            center, 8.0D, -6.0D, major * 0.90D, major * 0.76D, 0.43D, 116, 24, 18,
            0.31D, 0.14D, 0.54D, true, seed ^ 0x515151
        );
        ArrayList<TerrainField> scatterCraters = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Six rifts at roughly 60 degree steps with jitter; only the rift with i == 1 gets a
            // bedrock pocket.
            double angle = 0.34D + i * Math.PI / 3.0D + noiseSigned(seed, i, 4) * 0.17D;
            double offset = major * (0.72D + (i & 1) * 0.035D);
            double length = major * (0.30D + (i % 3) * 0.07D);
            scatterCraters.add(JaggedRiftField.outside(
                center, angle, offset, length, 3.8D + (i % 2) * 1.7D,
                38 + (i % 3) * 9, 10, seed ^ (0x51D7 * (i + 1)), i == 1
            ));
        }
        // Small craters scattered around the basin; every seventh one reaches
        // bedrock at its core.
        for (int i = 0; i < 13; i++) {
            double angle = 0.19D + i * Math.PI * 2.0 / 13.0D + noiseSigned(seed, i, 21) * 0.22D;
            // (i * 7) % 6 steps through 0 to 5, spreading the craters between 0.88 and 1.22 major
            // from the center.
            double distance = major * (0.88D + ((i * 7) % 6) * 0.34D / 5.0D);
            BlockPos p = center.m_7918_(
                (int) Math.round(Math.cos(angle) * distance),
                0,
                (int) Math.round(Math.sin(angle) * distance)
            );
            double widthX = 7.0D + (i % 5) * 2.5D;
            double widthZ = 5.5D + ((i * 3) % 5) * 2.0D;
            // This flag is passed as the crater's bedrockCore argument, so for i = 0 and 7 the
            // inner columns go to bedrock.
            boolean shallowSocket = i % 7 == 0;
            scatterCraters.add(new CraterField(
                p, 0.0D, 0.0D, widthX, widthZ, angle * 0.61D, 22 + (i % 5) * 8,
                7, 6, 0.42D, 0.24D, 0.20D, shallowSocket, seed ^ (0x62A9 * (i + 1))
            ));
        }
        // The rim layer excludes every column the main crater covers, so only outlying damage is
        // walked layer by layer.
        TerrainField scatterField = new DifferenceField(new UnionField(scatterCraters), crater);
        TerrainField fullField = new UnionField(bedrockThroat, crater, scatterField);
        // Quotas: throat 16%, crater 72%, scattered damage the rest; with budget 1000 that is 160,
        // 720 and 120.
        return new BossTerrainPlan(
            budget,
            crater,
            fullField,
            columnStage(0.16D, bedrockThroat, center.m_7918_(-5, 0, 3)),
            columnStage(0.72D, crater, center.m_7918_(8, 0, -6)),
            layeredStage(1.0D, scatterField)
        );
    }

    public static BossTerrainPlan supernova(BlockPos center, double configuredRadius, int budget) {
        // A radius of 50 gives major 73, lifted to the floor of 112; the base radii are then 1.38
        // and 1.18 major.
        double major = Math.max(112.0D, configuredRadius * 1.46D);
        int seed = seed(center, 0x5355_5045);
        // A single irregular void carved down to bedrock.
        TerrainField base = new IrregularBedrockField(
            center, -4.0D, 5.0D, major * 1.38D, major * 1.18D, -0.19D, 24, 0.15D,
            seed ^ 0x222288, 5, 9, 0.105D, 0.052D, 0.024D
        );
        // One stage with share 1.0 takes the whole budget, and the same field serves as primary
        // and full field.
        return new BossTerrainPlan(budget, base, base, columnStage(1.0D, base, center.m_7918_(-4, 0, 5)));
    }

    private PlanStage currentStage() {
        return stageIndex < stages.size() ? stages.get(stageIndex) : null;
    }

    /**
     * Negative shares are clamped to zero here, though buildStages still gives any non-final stage
     * at least one block.
     */
    private static StageDefinition layeredStage(double share, TerrainField field) {
        return new StageDefinition(Math.max(0.0D, share), new LayeredFieldCursor(field));
    }

    private static StageDefinition columnStage(double share, TerrainField field, BlockPos center) {
        return new StageDefinition(Math.max(0.0D, share), new ColumnFieldCursor(field, center));
    }

    /**
     * Turns shares into integer quotas in order: a stage that is last or has share at least 0.999
     * takes the remainder, others take round(budget x share), at least 1, and no stage exceeds
     * what is left. E.g. budget 1000 with 0.16, 0.72, 1.0 gives 160, 720, 120; budget 1 with 0.16,
     * 0.72 gives 1 and 0.
     */
    private static List<PlanStage> buildStages(int budget, StageDefinition[] definitions) {
        if (budget <= 0 || definitions.length == 0) return Collections.emptyList();
        ArrayList<PlanStage> stages = new ArrayList<>(definitions.length);
        int planned = 0;
        for (int i = 0; i < definitions.length; i++) {
            StageDefinition definition = definitions[i];
            int quota = i == definitions.length - 1 || definition.share >= 0.999D
                ? Math.max(0, budget - planned)
                : Math.max(1, (int) Math.round(budget * definition.share));
            quota = Math.min(quota, Math.max(0, budget - planned));
            planned += quota;
            stages.add(new PlanStage(definition.cursor, quota));
        }
        return stages;
    }

    /**
     * A column-wise shape: sample returns null for columns outside it and otherwise how to carve
     * that column; bounds must enclose every column that can sample non-null.
     */
    private interface TerrainField {
        Bounds bounds();
        CarveSpec sample(int worldX, int worldZ);
    }

    /**
     * Stateful iterator over candidate positions; null means it has run out, and later calls keep
     * returning null.
     */
    private interface PositionCursor {
        BlockPos next(ServerLevel level);
    }

    /**
     * Walks the field in horizontal layers measured from each column's surface, starting above it
     * at -maxTopClear and going down. Within one layer every cell of the bounds rectangle is
     * visited once in a scrambled order, so removal spreads over the area instead of sweeping
     * across it. The walk ends after layer maxDepth + MAX_SURFACE_RISE.
     */
    private static final class LayeredFieldCursor implements PositionCursor {
        private final TerrainField field;
        private final Bounds bounds;
        private final int width;
        private final int depth;
        private final int cells;
        private final int step;
        private int layer;
        private int visited;

        private LayeredFieldCursor(TerrainField field) {
            this.field = field;
            this.bounds = field.bounds();
            this.width = bounds.maxX - bounds.minX + 1;
            this.depth = bounds.maxZ - bounds.minZ + 1;
            // At least one cell, so the modulo arithmetic below never divides by zero for an empty
            // bounds rectangle.
            this.cells = Math.max(1, width * depth);
            this.step = coprimeStep(cells);
            this.layer = -bounds.maxTopClear;
        }

        @Override
        public BlockPos next(ServerLevel level) {
            while (layer <= bounds.maxDepth + MAX_SURFACE_RISE) {
                while (visited < cells) {
                    // A per-layer offset changes where the scrambled order starts, so successive
                    // layers do not begin at the same cell.
                    int hash = Math.floorMod(layer * 97 + bounds.minX * 31 + bounds.minZ * 17, cells);
                    // Because step is coprime with cells, visited x step + hash mod cells hits
                    // every cell exactly once; e.g. cells 10, step 7, hash 0 gives 0, 7, 4, 1, 8,
                    // 5, 2, 9, 6, 3. The long product keeps large counts from overflowing.
                    int cell = Math.floorMod((long) visited++ * step + hash, cells);
                    int worldX = bounds.minX + (cell % width);
                    int worldZ = bounds.minZ + (cell / width);
                    CarveSpec spec = field.sample(worldX, worldZ);
                    // A negative layer lies above the surface, so cells higher than this column's
                    // own topClear are skipped.
                    if (spec == null || layer < -spec.topClear) continue;
                    if (!level.m_46749_(new BlockPos(worldX, spec.originY, worldZ))) continue;
                    int surface = resolveSurface(level, worldX, worldZ, spec);
                    int surfaceRise = Math.max(0, Math.min(MAX_SURFACE_RISE, surface - spec.originY));
                    // Bedrock columns go from the surface to one above m_141937_; others go to
                    // their depth plus the surface rise, matching the column cursor's bottom.
                    int effectiveDepth = spec.toBedrock
                        ? surface - (level.m_141937_() + 1)
                        : spec.depth + surfaceRise;
                    if (layer > effectiveDepth) continue;
                    // Layer 0 is the surface block itself and positive layers go downward; e.g.
                    // surface 70, layer 5 gives y 65.
                    int y = surface - layer;
                    if (y <= level.m_141937_() || y >= level.m_151558_()) continue;
                    return new BlockPos(worldX, y, worldZ);
                }
                layer++;
                // visited is already past the returned cell, so each call resumes the scan where
                // the last one stopped.
                visited = 0;
            }
            return null;
        }
    }

    /**
     * Walks the field one column at a time, nearest to the center first, and
     * each column from the top down.
     */
    private static final class ColumnFieldCursor implements PositionCursor {
        private final TerrainField field;
        private final List<ColumnSeed> columns;
        private int columnIndex;
        private int currentY = Integer.MIN_VALUE;
        private int currentBottom;
        private int currentX;
        private int currentZ;

        /**
         * Collects every column the field samples non-null up front and sorts them once, so memory
         * grows with the field's area.
         */
        private ColumnFieldCursor(TerrainField field, BlockPos center) {
            this.field = field;
            Bounds bounds = field.bounds();
            ArrayList<ColumnSeed> collected = new ArrayList<>();
            for (int worldX = bounds.minX; worldX <= bounds.maxX; worldX++) {
                for (int worldZ = bounds.minZ; worldZ <= bounds.maxZ; worldZ++) {
                    if (field.sample(worldX, worldZ) == null) continue;
                    int dx = worldX - center.m_123341_();
                    int dz = worldZ - center.m_123343_();
                    int hash = ExplosionShapeHelper.scatterHash(worldX, center.m_123342_(), worldZ);
                    collected.add(new ColumnSeed(worldX, worldZ, dx * dx + dz * dz, hash));
                }
            }
            // Nearest columns first; the hash breaks ties between equal distances.
            collected.sort(Comparator
                .comparingInt(ColumnSeed::distanceSq)
                .thenComparingInt(ColumnSeed::hash));
            this.columns = collected;
        }

        @Override
        public BlockPos next(ServerLevel level) {
            // Integer.MIN_VALUE marks that no column is active; a column is also finished once
            // currentY falls below its bottom. Unloaded or empty columns are skipped and the next
            // one is tried.
            while (currentY == Integer.MIN_VALUE || currentY < currentBottom) {
                currentY = Integer.MIN_VALUE;
                if (columnIndex >= columns.size()) return null;
                ColumnSeed column = columns.get(columnIndex++);
                CarveSpec spec = field.sample(column.x, column.z);
                if (spec == null || !level.m_46749_(new BlockPos(column.x, spec.originY, column.z))) continue;
                int surface = resolveSurface(level, column.x, column.z, spec);
                int surfaceRise = Math.max(0, Math.min(MAX_SURFACE_RISE, surface - spec.originY));
                currentX = column.x;
                currentZ = column.z;
                // Top and bottom use the same rules as carveFieldInstant, so staged and instant
                // carving clear the same cells.
                currentY = Math.min(level.m_151558_() - 1, surface + spec.topClear);
                currentBottom = spec.toBedrock
                    ? level.m_141937_() + 1
                    : Math.max(level.m_141937_() + 1, surface - spec.depth - surfaceRise);
            }
            // Post-decrement returns the current height and moves one block down for the next
            // call.
            return new BlockPos(currentX, currentY--, currentZ);
        }
    }

    private record ColumnSeed(int x, int z, int distanceSq, int hash) {}

    /**
     * The surface is the topmost WORLD_SURFACE block; e.g. originY 20 with a heightmap surface of
     * 100 is 80 above, over the 72 cutoff, so the result is 20 + topClear.
     */
    private static int resolveSurface(ServerLevel level, int worldX, int worldZ, CarveSpec spec) {
        int heightmapY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1;
        // A surface far above the origin is ignored in favour of a height
        // derived from the origin itself.
        if (heightmapY - spec.originY > UNDERGROUND_SURFACE_CUTOFF) {
            return spec.originY + spec.topClear;
        }
        return heightmapY;
    }

    /** Bedrock-deep void with a lobed, noisy outline. */
    private static final class IrregularBedrockField implements TerrainField {
        private final BlockPos origin;
        private final double centerX;
        private final double centerZ;
        private final double radiusX;
        private final double radiusZ;
        private final double cos;
        private final double sin;
        private final int topClear;
        private final double roughness;
        private final int seed;
        private final int broadLobeA;
        private final int broadLobeB;
        private final double broadAmplitudeA;
        private final double broadAmplitudeB;
        private final double broadAmplitudeC;
        private final Bounds bounds;

        private IrregularBedrockField(BlockPos origin, double offsetX, double offsetZ, double radiusX, double radiusZ,
                                      double rotation, int topClear, double roughness, int seed) {
            this(origin, offsetX, offsetZ, radiusX, radiusZ, rotation, topClear, roughness, seed,
                3, 5, 0.070D, 0.040D, 0.032D);
        }

        private IrregularBedrockField(BlockPos origin, double offsetX, double offsetZ, double radiusX, double radiusZ,
                                      double rotation, int topClear, double roughness, int seed,
                                      int broadLobeA, int broadLobeB, double broadAmplitudeA,
                                      double broadAmplitudeB, double broadAmplitudeC) {
            // The 512 used as depth and bounds maxDepth is nominal, since every sample of this
            // field is a bedrock column.
            this.origin = origin.m_7949_();
            this.centerX = origin.m_123341_() + offsetX;
            this.centerZ = origin.m_123343_() + offsetZ;
            // Radii of at least 8 blocks and roughness in [0, 0.28] keep the outline from
            // degenerating.
            this.radiusX = Math.max(8.0D, radiusX);
            this.radiusZ = Math.max(8.0D, radiusZ);
            this.cos = Math.cos(rotation);
            this.sin = Math.sin(rotation);
            this.topClear = Math.max(0, topClear);
            this.roughness = Math.max(0.0D, Math.min(0.28D, roughness));
            this.seed = seed;
            // Lobe counts are kept at least 2 and 3, and amplitudes non-negative.
            this.broadLobeA = Math.max(2, broadLobeA);
            this.broadLobeB = Math.max(3, broadLobeB);
            this.broadAmplitudeA = Math.max(0.0D, broadAmplitudeA);
            this.broadAmplitudeB = Math.max(0.0D, broadAmplitudeB);
            this.broadAmplitudeC = Math.max(0.0D, broadAmplitudeC);
            // Bounds reach 1.22 radii from the center on each axis, leaving room for lobes that
            // push the edge out.
            int extentX = (int) Math.ceil(this.radiusX * 1.22D);
            int extentZ = (int) Math.ceil(this.radiusZ * 1.22D);
            this.bounds = new Bounds(
                (int) Math.floor(centerX) - extentX, (int) Math.ceil(centerX) + extentX,
                (int) Math.floor(centerZ) - extentZ, (int) Math.ceil(centerZ) + extentZ,
                512, this.topClear
            );
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            double ratio = edgeRatio(worldX, worldZ);
            if (ratio > 1.0D) return null;
            // Every inside column is carved to bedrock; origin height and topClear are the same
            // for all of them.
            return new CarveSpec(origin.m_123342_(), 512, topClear, true);
        }

        /**
         * Angle in the same rotated, radius-normalized frame that edgeRatio uses, so angle-based
         * patterns line up with the lobes.
         */
        private double angleAt(int worldX, int worldZ) {
            double dx = worldX + 0.5D - centerX;
            double dz = worldZ + 0.5D - centerZ;
            double rotatedX = dx * cos + dz * sin;
            double rotatedZ = -dx * sin + dz * cos;
            return Math.atan2(rotatedZ / radiusZ, rotatedX / radiusX);
        }

        /**
         * Distance from the center in radius units, divided by a lobed, warped edge, so values up
         * to 1 are inside; e.g. normalized distance 0.9 where the edge is 0.95 gives about 0.947,
         * inside.
         */
        private double edgeRatio(int worldX, int worldZ) {
            double dx = worldX + 0.5D - centerX;
            double dz = worldZ + 0.5D - centerZ;
            double rotatedX = dx * cos + dz * sin;
            double rotatedZ = -dx * sin + dz * cos;
            double normalizedX = rotatedX / radiusX;
            double normalizedZ = rotatedZ / radiusZ;
            double ratio = Math.sqrt(normalizedX * normalizedX + normalizedZ * normalizedZ);
            double angle = Math.atan2(normalizedZ, normalizedX);
            double broadLobes = Math.sin(angle * broadLobeA + seed * 0.00019D) * broadAmplitudeA
                + Math.sin(angle * broadLobeB - seed * 0.00011D) * broadAmplitudeB
                + Math.sin(angle * 2.0D + 1.7D) * broadAmplitudeC;
            // Higher-frequency warp scaled by roughness gives a jagged outline on top of the broad
            // lobes.
            double angularWarp = Math.sin(angle * 7.0D + seed * 0.00031D) * roughness * 0.52D
                + Math.sin(angle * 11.0D - seed * 0.00017D) * roughness * 0.27D;
            double normalizedEdge = 1.0D + broadLobes + angularWarp;
            // Where the lobes pull the edge below 0.70 the ratio is infinite, so the column is
            // never inside and the mantle skips it.
            if (normalizedEdge < 0.70D) return Double.POSITIVE_INFINITY;
            return ratio / normalizedEdge;
        }

        /**
         * Grows the bounds by a fraction of each radius on both sides; negative fractions count as
         * zero, and the depth fields are unchanged.
         */
        private Bounds expandedBounds(double increase) {
            int extendX = (int) Math.ceil(radiusX * Math.max(0.0D, increase));
            int extendZ = (int) Math.ceil(radiusZ * Math.max(0.0D, increase));
            return new Bounds(
                bounds.minX - extendX, bounds.maxX + extendX,
                bounds.minZ - extendZ, bounds.maxZ + extendZ,
                bounds.maxDepth, bounds.maxTopClear
            );
        }
    }

    /** The primary field minus every column the exclusion field covers. */
    private static final class DifferenceField implements TerrainField {
        private final TerrainField primary;
        private final TerrainField exclusion;

        private DifferenceField(TerrainField primary, TerrainField exclusion) {
            this.primary = primary;
            this.exclusion = exclusion;
        }

        @Override
        public Bounds bounds() {
            // Bounds stay the primary's and are not shrunk by the exclusion.
            return primary.bounds();
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            // The exclusion is sampled first, so any column it covers is dropped whatever the
            // primary would return.
            if (exclusion.sample(worldX, worldZ) != null) return null;
            return primary.sample(worldX, worldZ);
        }
    }

    /**
     * Rotated elliptical bowl with a noisy rim; depth runs from maxDepth near the middle to
     * minDepth at the rim, and bedrockCore lets the inner floor reach bedrock.
     */
    private static final class CraterField implements TerrainField {
        private final BlockPos origin;
        private final double centerX;
        private final double centerZ;
        private final double radiusX;
        private final double radiusZ;
        private final double cos;
        private final double sin;
        private final int maxDepth;
        private final int minDepth;
        private final int topClear;
        private final double exponent;
        private final double roughness;
        private final double floorFraction;
        private final boolean bedrockCore;
        private final int seed;
        private final Bounds bounds;

        private CraterField(BlockPos origin, double offsetX, double offsetZ, double radiusX, double radiusZ,
                            double rotation, int maxDepth, int minDepth, int topClear, double exponent,
                            double roughness, double floorFraction, boolean bedrockCore, int seed) {
            this.origin = origin.m_7949_();
            this.centerX = origin.m_123341_() + offsetX;
            this.centerZ = origin.m_123343_() + offsetZ;
            // Clamps keep radii at least 3, maxDepth at least 4, minDepth at least 2 and not above
            // the given maxDepth, and floorFraction within [0, 0.82].
            this.radiusX = Math.max(3.0D, radiusX);
            this.radiusZ = Math.max(3.0D, radiusZ);
            this.cos = Math.cos(rotation);
            this.sin = Math.sin(rotation);
            this.maxDepth = Math.max(4, maxDepth);
            this.minDepth = Math.max(2, Math.min(minDepth, maxDepth));
            this.topClear = Math.max(0, topClear);
            this.exponent = Math.max(0.16D, exponent);
            this.roughness = Math.max(0.0D, roughness);
            this.floorFraction = Math.max(0.0D, Math.min(0.82D, floorFraction));
            this.bedrockCore = bedrockCore;
            this.seed = seed;
            // Bounds reach 1.24 radii on each axis to hold the noisy rim.
            int extentX = (int) Math.ceil(this.radiusX * 1.24D);
            int extentZ = (int) Math.ceil(this.radiusZ * 1.24D);
            this.bounds = new Bounds(
                (int) Math.floor(centerX) - extentX, (int) Math.ceil(centerX) + extentX,
                (int) Math.floor(centerZ) - extentZ, (int) Math.ceil(centerZ) + extentZ,
                this.maxDepth, this.topClear
            );
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            double dx = worldX + 0.5D - centerX;
            double dz = worldZ + 0.5D - centerZ;
            double rotatedX = dx * cos + dz * sin;
            double rotatedZ = -dx * sin + dz * cos;
            double normalizedX = rotatedX / radiusX;
            double normalizedZ = rotatedZ / radiusZ;
            double ratio = Math.sqrt(normalizedX * normalizedX + normalizedZ * normalizedZ);
            double angle = Math.atan2(normalizedZ, normalizedX);
            // The rim sits near radius 1, shifted by two angular sines up to 0.145, a positional
            // sine up to 0.05 and noise up to roughness.
            double angularEdge = 1.0D
                + (Math.sin(angle * 3.0D + seed * 0.00021D) * 0.090D
                + Math.sin(angle * 5.0D - seed * 0.00013D) * 0.055D)
                + Math.sin(worldX * 0.031D + worldZ * 0.019D + seed * 0.00017D) * 0.050D
                + noiseSigned(seed, worldX >> 2, worldZ >> 2) * roughness;
            // A rim pulled below 0.58 is treated as outside, so no column is carved there.
            if (ratio > angularEdge || angularEdge < 0.58D) return null;

            // Bowl is 1 at the center and 0 at the rim; e.g. exponent 0.43 at half the rim
            // distance gives 0.5^0.43, about 0.74.
            double bowl = Math.pow(1.0D - Math.max(0.0D, Math.min(1.0D, ratio / angularEdge)), exponent);
            double floor = ratio / angularEdge;
            // Inside floorFraction the bowl is raised to between 0.72 at that radius and 0.94 at
            // the center, giving a broad deep floor.
            if (floor < floorFraction && floorFraction > 0.0D) {
                double flatten = 1.0D - floor / floorFraction;
                bowl = Math.max(bowl, 0.72D + flatten * 0.22D);
            }
            // Thin bands where the sine is near zero add 10% of maxDepth, cutting step-like
            // ledges.
            double lowerTerraces = Math.abs(Math.sin(floor * 16.0D + angle * 2.0D + seed * 0.00031D)) < 0.12D
                ? maxDepth * 0.10D : 0.0D;
            // Noise of up to 5 plus a sine of up to 3 makes the depth vary by up to 8 blocks from
            // column to column.
            double storeyNoise = noiseSigned(seed ^ 0x6D2B79, worldX >> 1, worldZ >> 1) * 5.0D
                + Math.sin(worldX * 0.09D - worldZ * 0.07D + seed * 0.0009D) * 3.0D;
            // E.g. minDepth 24, maxDepth 116 and bowl 0.74 give about 24 + 92 x 0.74 = 92 before
            // terrace and noise, then clamped to [24, 116].
            int depth = (int) Math.round(minDepth + (maxDepth - minDepth) * bowl + lowerTerraces + storeyNoise);
            depth = Math.max(minDepth, Math.min(maxDepth, depth));
            // With bedrockCore, columns inside max(0.36, floorFraction + 0.10) go to bedrock; the
            // blackHole crater's 0.54 gives 0.64.
            boolean toBedrock = bedrockCore && floor < Math.max(0.36D, floorFraction + 0.10D);
            return new CarveSpec(origin.m_123342_(), depth, topClear, toBedrock);
        }
    }

    /** A bounded rift along a bending spine with an irregular width profile. */
    private static final class JaggedRiftField implements TerrainField {
        private final BlockPos origin;
        private final double centerX;
        private final double centerZ;
        private final double axisX;
        private final double axisZ;
        private final double sideX;
        private final double sideZ;
        private final double alongMin;
        private final double alongMax;
        private final double halfWidth;
        private final int maxDepth;
        private final int topClear;
        private final int seed;
        private final boolean bedrockPocket;
        private final Bounds bounds;

        private JaggedRiftField(BlockPos origin, double centerX, double centerZ, double angle, double alongMin,
                                double alongMax, double halfWidth, int maxDepth, int topClear, int seed,
                                boolean bedrockPocket) {
            this.origin = origin.m_7949_();
            this.centerX = centerX;
            this.centerZ = centerZ;
            // Unit vectors along and across the rift; sample projects offsets onto them.
            this.axisX = Math.cos(angle);
            this.axisZ = Math.sin(angle);
            this.sideX = -axisZ;
            this.sideZ = axisX;
            this.alongMin = alongMin;
            this.alongMax = alongMax;
            this.halfWidth = Math.max(2.5D, halfWidth);
            this.maxDepth = Math.max(8, maxDepth);
            this.topClear = Math.max(0, topClear);
            this.seed = seed;
            this.bedrockPocket = bedrockPocket;
            double extremeAlong = Math.max(Math.abs(alongMin), Math.abs(alongMax));
            // Square bounds padded by the farthest along-offset, 2.5 half-widths and 14 blocks, so
            // the bent, widened rift stays inside them.
            int padding = (int) Math.ceil(extremeAlong + this.halfWidth * 2.5D + 14.0D);
            this.bounds = new Bounds(
                (int) Math.floor(centerX) - padding, (int) Math.ceil(centerX) + padding,
                (int) Math.floor(centerZ) - padding, (int) Math.ceil(centerZ) + padding,
                this.maxDepth, this.topClear
            );
        }

        /** Starts at the impact point and extends radially outward. */
        private static JaggedRiftField outward(BlockPos center, double angle, double length, double halfWidth,
                                               int maxDepth, int topClear, int seed, boolean bedrockPocket) {
            // The center sits half a length out along the angle, so the along range runs from the
            // impact point to length blocks out.
            double cx = center.m_123341_() + Math.cos(angle) * length * 0.5D;
            double cz = center.m_123343_() + Math.sin(angle) * length * 0.5D;
            return new JaggedRiftField(center, cx, cz, angle, -length * 0.5D, length * 0.5D,
                halfWidth, maxDepth, topClear, seed, bedrockPocket);
        }

        /** Starts innerOffset blocks from the center and extends radially outward. */
        private static JaggedRiftField outside(BlockPos center, double angle, double innerOffset, double length,
                                               double halfWidth, int maxDepth, int topClear, int seed,
                                               boolean bedrockPocket) {
            // The midpoint sits innerOffset + length/2 out, so the rift spans innerOffset to
            // innerOffset + length; e.g. nuke's first rift with major 130 runs from 166.4 to
            // 200.2.
            double midpoint = innerOffset + length * 0.5D;
            double cx = center.m_123341_() + Math.cos(angle) * midpoint;
            double cz = center.m_123343_() + Math.sin(angle) * midpoint;
            return new JaggedRiftField(center, cx, cz, angle, -length * 0.5D, length * 0.5D,
                halfWidth, maxDepth, topClear, seed, bedrockPocket);
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            double dx = worldX + 0.5D - centerX;
            double dz = worldZ + 0.5D - centerZ;
            double along = dx * axisX + dz * axisZ;
            // Columns beyond either end of the along range are outside.
            if (along < alongMin || along > alongMax) return null;
            double across = dx * sideX + dz * sideZ;
            // The rift's spine bends sideways along two sine waves.
            double curve = Math.sin(along * 0.075D + seed * 0.00037D) * halfWidth * 1.35D
                + Math.sin(along * 0.023D + 2.4D) * halfWidth * 0.85D;
            // The length is floored at 1 so lengthRatio never divides by zero.
            double total = Math.max(1.0D, alongMax - alongMin);
            double lengthRatio = (along - alongMin) / total;
            // The width factor ranges from 0.33 to 1.11 along the rift, and noise then shifts the
            // half-width by up to 0.32 half-widths, with at least 2.2 blocks.
            double widthShape = 0.72D
                + 0.23D * Math.sin(along * 0.130D + seed * 0.00100D)
                + 0.16D * Math.sin(along * 0.047D - 0.80D);
            double localHalfWidth = Math.max(2.2D, halfWidth * widthShape
                + noiseSigned(seed, worldX >> 1, worldZ >> 1) * halfWidth * 0.32D);
            double distanceToSpine = Math.abs(across - curve);
            if (distanceToSpine > localHalfWidth) return null;
            double interiorRatio = Math.min(1.0D, distanceToSpine / localHalfWidth);
            // Depth tapers toward both ends of the rift.
            double taper = Math.min(1.0D, Math.min(lengthRatio, 1.0D - lengthRatio) * 5.0D + 0.18D);
            double pocketLength = Math.abs(Math.sin(along * 0.170D + seed * 0.00090D));
            // Where the sine is near zero a pocket adds 30% of maxDepth, making short deep
            // sections.
            double deepPocket = pocketLength < 0.12D ? maxDepth * 0.30D : 0.0D;
            // Depth falls from near maxDepth on the spine toward 8 at the edges, scaled by the
            // taper, plus pockets and up to 5 blocks of noise, then clamped to [8, maxDepth].
            int depth = (int) Math.round(8.0D
                + (maxDepth - 8.0D) * Math.pow(1.0D - interiorRatio, 0.40D) * (0.54D + 0.46D * taper)
                + deepPocket + noiseSigned(seed ^ 0x4499, worldX, worldZ) * 5.0D);
            depth = Math.max(8, Math.min(maxDepth, depth));
            // Bedrock is reached only in the narrowest pocket sections near the spine, and only
            // when bedrockPocket is set.
            boolean toBedrock = bedrockPocket && pocketLength < 0.055D && interiorRatio < 0.30D;
            return new CarveSpec(origin.m_123342_(), depth, topClear, toBedrock);
        }
    }

    private static final class UnionField implements TerrainField {
        private final List<TerrainField> fields;
        private final Bounds bounds;

        private UnionField(TerrainField... fields) {
            this(Arrays.asList(fields));
        }

        private UnionField(List<TerrainField> fields) {
            // The list is copied, so changes to the caller's list later do not alter the union.
            this.fields = new ArrayList<>(fields);
            this.bounds = unionBounds(this.fields);
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            // Merge rule in field order: a bedrock or deeper sample replaces the result whole, its
            // topClear included; otherwise only a larger topClear is taken. The result can
            // therefore depend on the order of the fields.
            CarveSpec result = null;
            for (TerrainField field : fields) {
                Bounds fieldBounds = field.bounds();
                // Fields whose bounds exclude the column are skipped without sampling.
                if (worldX < fieldBounds.minX || worldX > fieldBounds.maxX
                    || worldZ < fieldBounds.minZ || worldZ > fieldBounds.maxZ) continue;
                CarveSpec sample = field.sample(worldX, worldZ);
                if (sample == null) continue;
                if (result == null) result = sample;
                else if (sample.toBedrock || sample.depth > result.depth) result = sample;
                else if (sample.topClear > result.topClear) {
                    result = new CarveSpec(result.originY, result.depth, sample.topClear, result.toBedrock);
                }
            }
            return result;
        }
    }

    private static Bounds unionBounds(List<TerrainField> fields) {
        // An empty list gives bounds with max below min, so the loops over them visit no columns.
        if (fields.isEmpty()) return new Bounds(0, -1, 0, -1, 0, 0);
        Bounds first = fields.get(0).bounds();
        int minX = first.minX;
        int maxX = first.maxX;
        int minZ = first.minZ;
        int maxZ = first.maxZ;
        int maxDepth = first.maxDepth;
        int topClear = first.maxTopClear;
        for (int i = 1; i < fields.size(); i++) {
            Bounds b = fields.get(i).bounds();
            minX = Math.min(minX, b.minX);
            maxX = Math.max(maxX, b.maxX);
            minZ = Math.min(minZ, b.minZ);
            maxZ = Math.max(maxZ, b.maxZ);
            maxDepth = Math.max(maxDepth, b.maxDepth);
            topClear = Math.max(topClear, b.maxTopClear);
        }
        return new Bounds(minX, maxX, minZ, maxZ, maxDepth, topClear);
    }

    /**
     * Mixes the center with a salt so each factory gets a different seed for the same position.
     */
    private static int seed(BlockPos center, int salt) {
        return ExplosionShapeHelper.scatterHash(center.m_123341_() ^ salt, center.m_123342_() + salt,
            center.m_123343_() ^ Integer.rotateLeft(salt, 11));
    }

    private static double noiseSigned(int seed, int x, int z) {
        return noise01(seed, x, z) * 2.0D - 1.0D;
    }

    /**
     * Masking the sign bit and dividing by Integer.MAX_VALUE maps any hash into [0, 1].
     */
    private static double noise01(int seed, int x, int z) {
        int h = ExplosionShapeHelper.scatterHash(x ^ seed, seed * 31 + x - z, z ^ Integer.rotateLeft(seed, 13));
        return (h & Integer.MAX_VALUE) / (double) Integer.MAX_VALUE;
    }

    /**
     * Low 32 bits hold x and high 32 bits hold z; e.g. chunk (-1, 2) packs as low 0xFFFFFFFF and
     * high 2.
     */
    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX & 0xFFFFFFFFL) | (((long) chunkZ) << 32);
    }

    private static int chunkX(long key) {
        return (int) key;
    }

    private static int chunkZ(long key) {
        // The arithmetic shift keeps z's sign, so negative z unpacks correctly.
        return (int) (key >> 32);
    }

    /**
     * Same packing as chunkKey, applied to block columns.
     */
    private static long columnKey(int x, int z) {
        return ((long) x & 0xFFFFFFFFL) | (((long) z) << 32);
    }

    private static int columnX(long key) {
        return (int) key;
    }

    private static int columnZ(long key) {
        return (int) (key >> 32);
    }

    /**
     * Returns an odd step near half the cell count with no common factor with it, stepping by 2
     * until the gcd is 1; e.g. 10 gives 7 and 12 gives 7. Counts up to 2 use step 1.
     */
    private static int coprimeStep(int cells) {
        if (cells <= 2) return 1;
        int candidate = Math.max(3, cells / 2 + 1);
        if ((candidate & 1) == 0) candidate++;
        while (gcd(candidate, cells) != 1) candidate += 2;
        return candidate;
    }

    /**
     * Euclid's algorithm on absolute values; gcd(a, 0) is |a|.
     */
    private static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    private record StageDefinition(double share, PositionCursor cursor) {}

    private static final class PlanStage {
        private final PositionCursor cursor;
        private final int quota;
        /**
         * Cells returned for this stage so far, compared against its quota.
         */
        private int emitted;

        private PlanStage(PositionCursor cursor, int quota) {
            this.cursor = cursor;
            this.quota = quota;
        }
    }

    /**
     * Inclusive column bounds; maxDepth and maxTopClear set the layer range the layered cursor
     * walks.
     */
    private record Bounds(int minX, int maxX, int minZ, int maxZ, int maxDepth, int maxTopClear) {}

    /**
     * Depth is measured down from the resolved surface and topClear up from it; toBedrock
     * overrides depth.
     */
    private record CarveSpec(int originY, int depth, int topClear, boolean toBedrock) {}

    /**
     * Open-addressing set of longs with linear probing; a separate used array marks occupied
     * slots, so key 0 can be stored too.
     */
    private static final class LongDeduper {
        private final long[] keys;
        private final byte[] used;
        private final int mask;

        private LongDeduper(int expectedInsertions) {
            int capacity = 1;
            // Capacity is the next power of two at least twice the expected count, at least 512
            // and at most 2^22, so the mask wraps probes.
            long requested = Math.max(512L, expectedInsertions * 2L);
            while (capacity < requested && capacity < (1 << 22)) capacity <<= 1;
            this.keys = new long[capacity];
            this.used = new byte[capacity];
            this.mask = capacity - 1;
        }

        private boolean add(long key) {
            int index = mix(key) & mask;
            while (used[index] != 0) {
                // A key already present returns false without inserting.
                if (keys[index] == key) return false;
                index = (index + 1) & mask;
            }
            used[index] = 1;
            keys[index] = key;
            return true;
        }

        /**
         * Shifts and multiplies spread all 64 bits into the low 32, so nearby keys land in distant
         * slots.
         */
        private static int mix(long value) {
            value ^= value >>> 33;
            value *= 0xff51afd7ed558ccdL;
            value ^= value >>> 33;
            value *= 0xc4ceb9fe1a85ec53L;
            value ^= value >>> 33;
            return (int) value;
        }
    }
}
