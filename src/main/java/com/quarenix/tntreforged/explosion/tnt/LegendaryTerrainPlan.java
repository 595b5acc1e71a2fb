/*
 * Plans and carries out terrain removal for large explosion effects. Static factories combine
 * TerrainField shapes (rotated ellipse basins, noisy lobes, bent rifts, a widening corridor, and
 * unions of these) into stages, each holding a position cursor and a quota cut from the block
 * budget. Positions flow either incrementally, through nextBatch or carveSilentBatch, which pull
 * from the current stage's cursor and filter through a shared dedup set and
 * ExplosionSafetyLimiter, or in one call through carveInstant, which spreads the budget over the
 * columns of the union of all stage fields. Every path turns a field sample into a vertical span
 * around the column's WORLD_SURFACE height and records the chunks it edits. Chunk packets go out
 * all at once after carveInstant, or at most 48 per carveSilentBatch call once the plan is
 * exhausted, so isDone waits for that queue to drain.
 */
package com.quarenix.tntreforged.explosion.tnt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Built only through the static factories, since the constructor is private; the instance keeps
 * stage progress, the emitted count, seen positions and chunk sync queues between calls, so each
 * call on a plan continues where the previous one stopped.
 */
public final class LegendaryTerrainPlan {
    /**
     * When the WORLD_SURFACE height sits more than this many blocks above a sample's originY, the
     * surface is taken as originY plus topClear instead, so a blast deep underground carves around
     * its own height rather than down from the terrain far above.
     */
    private static final int UNDERGROUND_SURFACE_CUTOFF = 48;
    /**
     * Upper limit on the extra depth added when the surface is above originY: a surface 40 blocks
     * up adds only 36 to the carve depth. The layered cursor also runs this many layers past the
     * deepest field depth so that extra depth can be reached.
     */
    private static final int MAX_SURFACE_RISE = 36;

    /**
     * Stages run in list order; stageIndex points at the active one.
     */
    private final List<PlanStage> stages;
    /**
     * Total positions the plan may emit, or for carveInstant the amount spread across columns;
     * never negative after construction.
     */
    private final int budget;
    /**
     * Packed keys of every position nextBatch has looked at past the cursor, shared by all stages,
     * so overlapping fields or later stages never offer the same block twice.
     */
    private final LongDeduper emittedPositions;

    /**
     * Union of all stage fields, used only by carveInstant; null when no stage definition carried
     * a field.
     */
    private final TerrainField instantField;
    /**
     * Chunk keys edited so far; insertion order keeps packets in edit order and the set collapses
     * repeated edits of one chunk.
     */
    private final LinkedHashSet<Long> touchedChunks = new LinkedHashSet<>();
    /**
     * FIFO of chunk keys waiting for a packet, filled once from touchedChunks and drained a slice
     * at a time by flushTouchedChunks.
     */
    private final ArrayDeque<Long> pendingChunkSync = new ArrayDeque<>();
    /**
     * Set on the first transfer into pendingChunkSync, so later exhausted calls only drain and
     * never re-queue; isDone also reads it.
     */
    private boolean syncQueued;
    /**
     * Index of the active stage; equals stages.size() once every stage is spent.
     */
    private int stageIndex;
    /**
     * Positions emitted by nextBatch, or blocks changed by carveInstant, compared against budget.
     */
    private int emitted;
    /**
     * Becomes true once no further positions will be produced; nothing sets it back to false.
     */
    private boolean exhausted;

    /**
     * Clamps a negative budget to 0 first, and that clamped value both sizes the dedup table (for
     * at least 64 entries) and drives the stage quotas; with budget 0 the stage list is empty and
     * nextBatch returns nothing.
     */
    private LegendaryTerrainPlan(int budget, StageDefinition... definitions) {
        this.budget = Math.max(0, budget);
        this.emittedPositions = new LongDeduper(Math.max(64, this.budget));
        this.stages = buildStages(this.budget, definitions);
        this.instantField = buildInstantField(definitions);
    }

    /**
     * Collects up to requested positions by asking the current stage's cursor for one candidate at
     * a time and keeping only unseen positions that pass the level's m_46749_ check, are not
     * flagged by m_60795_, and are allowed by ExplosionSafetyLimiter.canBreak. A stage ends when
     * its quota is met or its cursor returns null; quota a stage leaves unused is not passed on to
     * later stages. The list may be shorter than requested, or empty once exhausted.
     */
    public List<BlockPos> nextBatch(ServerLevel level, int requested) {
        // Caps the batch at the unused budget: requested 500 with budget 1000 and 900 already
        // emitted gives 100; a zero or negative request gives an empty list.
        int limit = Math.max(0, Math.min(requested, budget - emitted));
        if (limit == 0 || exhausted) {
            return Collections.emptyList();
        }

        ArrayList<BlockPos> batch = new ArrayList<>(limit);
        // Bounds the loop turns in one call, counting stage switches and rejected candidates too,
        // so a long run of rejections ends the call early; limit 100 allows 4096 turns, limit 1000
        // allows 16000. Work left over resumes on the next call because cursor state is kept.
        int safety = Math.max(4096, limit * 16);
        while (batch.size() < limit && !exhausted && safety-- > 0) {
            PlanStage stage = currentStage();
            // No stage left means every cursor or quota is used up.
            if (stage == null) {
                exhausted = true;
                break;
            }
            // Quota met: move to the next stage without asking this cursor again.
            if (stage.emitted >= stage.quota) {
                stageIndex++;
                continue;
            }

            BlockPos next = stage.cursor.next(level);
            // The cursor has no more columns or layers, so this stage ends even if its quota is
            // not met.
            if (next == null) {
                stageIndex++;
                continue;
            }

            // Packs the position into a long for the shared dedup set.
            long key = next.m_121878_();
            // The key is added before the level check, so a candidate that fails here, or is later
            // skipped by the m_60795_ or canBreak test, is still recorded and no stage offers it
            // again.
            if (!emittedPositions.add(key) || !level.m_46749_(next)) {
                continue;
            }

            BlockState state = level.m_8055_(next);
            if (state.m_60795_() || !ExplosionSafetyLimiter.canBreak(level, next, state)) {
                continue;
            }

            // The stage count and the plan count advance only for positions actually returned.
            batch.add(next.m_7949_());
            stage.emitted++;
            emitted++;
        }

        // Also marks exhaustion once the budget is met, which lets the next call return at once
        // and lets carveSilentBatch start syncing chunks.
        if (stageIndex >= stages.size() || emitted >= budget) {
            exhausted = true;
        }
        return batch;
    }

    /**
     * Takes the next batch from nextBatch and removes each block by writing the state from
     * Blocks.f_50016_.m_49966_() straight into its LevelChunk with m_6978_, tracking which chunks
     * changed; no packets are sent while positions remain. Once the plan is exhausted, touched
     * chunks are queued a single time and each call sends up to 48 of them, so a caller keeps
     * calling until isDone. Returns how many blocks this call replaced.
     */
    public int carveSilentBatch(ServerLevel level, int requested) {
        int changed = 0;
        if (!exhausted) {
            // Asks for at least one position so a zero request still advances the plan.
            List<BlockPos> batch = nextBatch(level, Math.max(1, requested));
            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
            for (BlockPos pos : batch) {
                // An arithmetic shift by 4 gives the chunk coordinate for negatives too: x = -1
                // gives chunk -1, x = -17 gives chunk -2.
                int chunkX = pos.m_123341_() >> 4;
                int chunkZ = pos.m_123343_() >> 4;
                // Positions whose chunk m_7131_ returns as null are skipped.
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }

                // One mutable position is reused for every read and write in this batch.
                mutable.m_122190_(pos);
                BlockState state = chunk.m_8055_(mutable);
                // Re-reads the state from the chunk itself just before the write and applies the
                // same m_60795_ and canBreak filters as nextBatch.
                if (state.m_60795_() || !ExplosionSafetyLimiter.canBreak(level, mutable, state)) {
                    continue;
                }

                // Only a non-null previous state not flagged by m_60795_ counts as a change; that
                // marks the chunk with m_8092_(true) and records its key for the later packet.
                BlockState replaced = chunk.m_6978_(mutable, Blocks.f_50016_.m_49966_(), false);
                if (replaced != null && !replaced.m_60795_()) {
                    changed++;
                    chunk.m_8092_(true);
                    touchedChunks.add(chunkKey(chunkX, chunkZ));
                }
            }
        }

        // Checked after carving because nextBatch may have just set exhausted; from then on a call
        // carves nothing and only drains the packet queue.
        if (exhausted) {
            queueTouchedChunksForSync();
            flushTouchedChunks(level, 48);
        }
        return changed;
    }

    /**
     * Moves every touched chunk into the send queue and empties the set; the syncQueued flag makes
     * repeat calls do nothing.
     */
    private void queueTouchedChunksForSync() {
        if (syncQueued) {
            return;
        }
        syncQueued = true;
        pendingChunkSync.addAll(touchedChunks);
        touchedChunks.clear();
    }

    /**
     * Sends at most maxChunks packets in queue order; a key whose chunk is null is dropped without
     * counting against the limit. Each chunk first has a position at its centre column passed to
     * m_7174_ of the object from m_7827_, then a ClientboundLevelChunkWithLightPacket is built
     * from the chunk and that same object.
     */
    private void flushTouchedChunks(ServerLevel level, int maxChunks) {
        int sent = 0;
        while (sent < maxChunks && !pendingChunkSync.isEmpty()) {
            long key = pendingChunkSync.removeFirst();
            // Reverses chunkKey: the high 32 bits give chunkX and the cast to int keeps the low 32
            // bits as chunkZ, so key 0xFFFFFFFFFFFFFFFE decodes to (-1, -2).
            int chunkX = (int) (key >> 32);
            int chunkZ = (int) key;
            LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
            if (chunk == null) {
                continue;
            }

            // Block coordinate 8 blocks into the chunk on both axes; chunk (2, -1) gives x 40, z
            // -8.
            int centerX = (chunkX << 4) + 8;
            int centerZ = (chunkZ << 4) + 8;
            // Uses the WORLD_SURFACE height at that centre, clamped one block inside the level's
            // m_141937_ and m_151558_ limits.
            int lightY = Math.max(level.m_141937_() + 1,
                    Math.min(level.m_151558_() - 1,
                            level.m_6924_(Heightmap.Types.WORLD_SURFACE, centerX, centerZ)));
            level.m_7726_().m_7827_().m_7174_(new BlockPos(centerX, lightY, centerZ));

            ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(
                    chunk, level.m_7726_().m_7827_(), null, null);
            // One packet is built per chunk and sent to every player that m_183262_ lists for the
            // chunk position.
            for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(chunk.m_7697_(), false)) {
                player.f_8906_.m_9829_(packet);
            }
            sent++;
        }
    }

    /**
     * Removes the whole plan in one call: a first pass sums, over every column of instantField, a
     * base share (the top four blocks of its span) and a flexible share (the rest), then picks
     * scales so the total fits the budget, and a second pass carves each column from the top down
     * to its scaled target. Stage cursors are bypassed, the plan is marked finished and all
     * touched chunks are sent at once. Returns the number of blocks replaced; 0 when already
     * exhausted, without a field, or with no budget.
     */
    public int carveInstant(ServerLevel level) {
        // Every early exit still marks the plan exhausted, so later calls and nextBatch produce
        // nothing.
        if (exhausted || instantField == null || budget <= 0) {
            exhausted = true;
            return 0;
        }

        // Both passes walk the field bounds chunk by chunk, so each chunk is fetched once per pass
        // and columns in null chunks are neither measured nor carved.
        Bounds bounds = instantField.bounds();
        long baseSpans = 0L;
        long flexibleSpans = 0L;
        int sampledColumns = 0;

        // First pass: measure how many blocks each column would remove so the budget can be spread evenly.
        for (int chunkX = bounds.minX >> 4; chunkX <= (bounds.maxX >> 4); chunkX++) {
            for (int chunkZ = bounds.minZ >> 4; chunkZ <= (bounds.maxZ >> 4); chunkZ++) {
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }

                // Clips the chunk's 16 by 16 columns to the field bounds; with bounds.minX -20 and
                // chunkX -2 (blocks -32 to -17), only x -20 to -17 are visited.
                int minX = Math.max(bounds.minX, chunkX << 4);
                int maxX = Math.min(bounds.maxX, (chunkX << 4) + 15);
                int minZ = Math.max(bounds.minZ, chunkZ << 4);
                int maxZ = Math.min(bounds.maxZ, (chunkZ << 4) + 15);

                for (int x = minX; x <= maxX; x++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        CarveSpec spec = instantField.sample(x, z);
                        if (spec == null) {
                            continue;
                        }

                        // resolveSpan picks top and bottom from the current heightmap; a null span
                        // adds nothing.
                        VerticalSpan span = resolveSpan(level, x, z, spec);
                        if (span == null) {
                            continue;
                        }

                        // A span from y 70 down to 51 is 20 high: 4 go to the base sum and 16 to
                        // the flexible sum.
                        int height = span.topY - span.bottomY + 1;
                        int base = Math.min(height, 4);
                        baseSpans += base;
                        flexibleSpans += Math.max(0, height - base);
                        sampledColumns++;
                    }
                }
            }
        }

        // No column had a span, so there is nothing to carve or sync.
        if (sampledColumns == 0) {
            exhausted = true;
            return 0;
        }

        // Base blocks are kept whole when they fit the budget, otherwise scaled down, and the
        // flexible blocks share what the base leaves. Budget 1000 with 400 base and 1200 flexible
        // gives baseScale 1.0, 600 left and flexibleScale 0.5; with 2000 base, baseScale is 0.5
        // and flexibleScale 0.
        double baseScale = baseSpans <= budget ? 1.0D : (double) budget / Math.max(1L, baseSpans);
        long remainingAfterBase = Math.max(0L, budget - Math.min(budget, baseSpans));
        double flexibleScale = flexibleSpans <= 0L ? 0.0D : Math.min(1.0D, (double) remainingAfterBase / flexibleSpans);

        int changed = 0;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int chunkX = bounds.minX >> 4; chunkX <= (bounds.maxX >> 4); chunkX++) {
            for (int chunkZ = bounds.minZ >> 4; chunkZ <= (bounds.maxZ >> 4); chunkZ++) {
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }

                int minX = Math.max(bounds.minX, chunkX << 4);
                int maxX = Math.min(bounds.maxX, (chunkX << 4) + 15);
                int minZ = Math.max(bounds.minZ, chunkZ << 4);
                int maxZ = Math.min(bounds.maxZ, (chunkZ << 4) + 15);
                // Set when any block in this chunk changed, so the chunk is marked and recorded
                // once.
                boolean chunkChanged = false;

                for (int x = minX; x <= maxX; x++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        CarveSpec spec = instantField.sample(x, z);
                        if (spec == null) {
                            continue;
                        }

                        VerticalSpan span = resolveSpan(level, x, z, spec);
                        if (span == null) {
                            continue;
                        }

                        int fullHeight = span.topY - span.bottomY + 1;
                        int base = Math.min(fullHeight, 4);
                        // Rounds down, so the targets never add up to more than the scaled totals.
                        // With scales 1.0 and 0.5, a 20-high column gets floor(4 + 16 × 0.5) = 12;
                        // with baseScale 0.5 a 3-high column gets floor(1.5) = 1.
                        int target = (int) Math.floor(base * baseScale
                                + Math.max(0, fullHeight - base) * flexibleScale);
                        if (target <= 0) {
                            continue;
                        }

                        target = Math.min(fullHeight, target);
                        // Carves downward from topY: a target of 12 with topY 70 stops at 59.
                        // Positions flagged by m_60795_ or refused by canBreak are skipped but
                        // still use up part of the target.
                        int targetBottom = Math.max(span.bottomY, span.topY - target + 1);
                        for (int y = span.topY; y >= targetBottom; y--) {
                            mutable.m_122178_(x, y, z);
                            BlockState state = chunk.m_8055_(mutable);
                            if (state.m_60795_() || !ExplosionSafetyLimiter.canBreak(level, mutable, state)) {
                                continue;
                            }

                            // Same write and change test as carveSilentBatch.
                            BlockState replaced = chunk.m_6978_(mutable, Blocks.f_50016_.m_49966_(), false);
                            if (replaced != null && !replaced.m_60795_()) {
                                changed++;
                                chunkChanged = true;
                            }
                        }
                    }
                }

                if (chunkChanged) {
                    chunk.m_8092_(true);
                    touchedChunks.add(chunkKey(chunkX, chunkZ));
                }
            }
        }

        // Overwrites emitted with the real change count and moves stageIndex past the last stage,
        // so nextBatch and isDone see a finished plan; syncTouchedChunks then sends every touched
        // chunk in this call, without the queue or its 48-chunk limit.
        emitted = changed;
        stageIndex = stages.size();
        exhausted = true;
        syncTouchedChunks(level);
        return changed;
    }

    /**
     * Gathers the non-null field of each stage definition; a single field is used as is, several
     * are wrapped in a UnionField so a column takes the deepest sample, and none gives null.
     */
    private static TerrainField buildInstantField(StageDefinition[] definitions) {
        ArrayList<TerrainField> fields = new ArrayList<>(definitions.length);
        for (StageDefinition definition : definitions) {
            if (definition.field != null) {
                fields.add(definition.field);
            }
        }
        if (fields.isEmpty()) {
            return null;
        }
        return fields.size() == 1 ? fields.get(0) : new UnionField(fields);
    }

    // Columns far below the surface carve from the origin height instead of the heightmap top.
    private static VerticalSpan resolveSpan(ServerLevel level, int x, int z, CarveSpec spec) {
        // Takes one less than the WORLD_SURFACE height as the surface y. With originY 64, topClear
        // 5 and depth 30, a surface at 70 is 6 above origin, so surface stays 70, rise 6, top 75
        // and bottom 70 - 30 - 6 = 34. A surface at 130 is 66 above, past the 48 cutoff, so
        // surface becomes 69, rise 5, top 74 and bottom 34.
        int worldSurface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        int surface = worldSurface - spec.originY > UNDERGROUND_SURFACE_CUTOFF
                ? spec.originY + spec.topClear : worldSurface;
        int rise = Math.max(0, Math.min(MAX_SURFACE_RISE, surface - spec.originY));
        int top = Math.min(level.m_151558_() - 1, surface + spec.topClear);
        int bottom = Math.max(level.m_141937_() + 1, surface - spec.depth - rise);
        // The top is clamped below m_151558_ and the bottom above m_141937_; if the clamped values
        // cross, the column has no span.
        return top < bottom ? null : new VerticalSpan(top, bottom);
    }

    /**
     * Sends a packet for every key in touchedChunks in one pass, with the same light step and
     * player loop as flushTouchedChunks; the set is left as it is.
     */
    private void syncTouchedChunks(ServerLevel level) {
        for (long key : touchedChunks) {
            int chunkX = (int) (key >> 32);
            int chunkZ = (int) key;
            LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
            if (chunk == null) {
                continue;
            }

            int centerX = (chunkX << 4) + 8;
            int centerZ = (chunkZ << 4) + 8;
            int lightY = Math.max(level.m_141937_() + 1,
                    Math.min(level.m_151558_() - 1,
                            level.m_6924_(Heightmap.Types.WORLD_SURFACE, centerX, centerZ)));
            level.m_7726_().m_7827_().m_7174_(new BlockPos(centerX, lightY, centerZ));

            ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(
                    chunk, level.m_7726_().m_7827_(), null, null);
            for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(chunk.m_7697_(), false)) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }

    // Packs chunk X into the high 32 bits and chunk Z into the low 32 bits.
    private static long chunkKey(int chunkX, int chunkZ) {
        // chunkX -1 and chunkZ -2 give 0xFFFFFFFFFFFFFFFE; masking chunkZ keeps its sign bits out
        // of the high half.
        return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
    }

    public boolean isDone() {
        // True once no more positions will come and, if carveSilentBatch queued a chunk sync, that
        // queue is empty; after carveInstant nothing is queued, so it is true at once.
        return (exhausted || emitted >= budget) && (!syncQueued || pendingChunkSync.isEmpty());
    }

    public int emitted() {
        return emitted;
    }

    /**
     * Four layered stages, each lowering its field layer by layer: a deep stepped core near the
     * centre, a broad shallower body, five lobes around it, and eight rifts running outward. The
     * radius is at least 34, and every shape's seed derives from one seed built from the centre
     * and a salt.
     */
    public static LegendaryTerrainPlan supernova(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(34.0D, animationRadius);
        int seed = seed(center, 5351363);

        // maxDepth 88, minDepth 30 and step 4 make the core deep, with depths in multiples of 4;
        // topClear 7 also clears up to 7 blocks above the surface.
        TerrainField core = new IrregularLobeField(
                center, -5.0D, 4.0D, radius * 0.24D, radius * 0.20D, -0.22D, 88, 30, 7, 0.34D, 0.22D, 4,
                seed ^ 0x1a2b3c);
        TerrainField body = new IrregularLobeField(
                center, 2.0D, -3.0D, radius * 0.78D, radius * 0.67D, 0.17D, 46, 7, 6, 0.64D, 0.25D, 3,
                seed ^ 0x334455);

        List<TerrainField> lobes = new ArrayList<>();
        // Lobes sit at angles 0.55 + 1.31 i radians, with distance alternating between 0.34 and
        // 0.39 of the radius.
        for (int i = 0; i < 5; i++) {
            double angle = 0.55D + i * 1.31D;
            double distance = radius * (0.34D + 0.05D * (i % 2));
            lobes.add(new IrregularLobeField(
                    center, Math.cos(angle) * distance, Math.sin(angle) * distance,
                    radius * (0.24D + 0.025D * (i % 3)), radius * (0.19D + 0.020D * ((i + 1) % 3)),
                    angle * 0.37D, 31 + (i % 2) * 7, 6, 5, 0.58D, 0.31D, 2,
                    seed ^ (66051 * (i + 1))));
        }

        List<TerrainField> scars = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            double angle = 0.18D + i * Math.PI * 2.0D / 8.0D + noiseSigned(seed, i, 4) * 0.16D;
            // Eight rifts 45 degrees apart, each turned by up to 0.16 radians of noise, with
            // lengths cycling 0.72, 0.84 and 0.96 of the radius. Since + binds tighter than ^,
            // each seed is seed ^ (i * 17681 + 7).
            scars.add(JaggedRiftField.outward(
                    center, angle, radius * (0.72D + 0.12D * (i % 3)), 3.4D + (i % 2) * 1.5D,
                    28 + (i % 3) * 5, 5, seed ^ (i * 17681) + 7));
        }

        // Budget 10000 splits into quotas 2400, 4800 and 1500, and the last stage takes the
        // remaining 1300.
        return new LegendaryTerrainPlan(budget,
                stage(0.24D, core),
                stage(0.48D, body),
                stage(0.15D, new UnionField(lobes)),
                stage(1.00D, new UnionField(scars)));
    }

    /**
     * Builds one union of three nested basins and four sinking shelves and carves it with a single
     * centre-out column stage holding the whole budget, raised to at least 600000; the radius is
     * at least 48 and 1.18 times the animation radius.
     */
    public static LegendaryTerrainPlan singularity(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(48.0D, animationRadius * 1.18D);
        int seed = seed(center, 7453141);
        double angle = eventAngle(center) + 0.37D;

        // Basins deepen as they narrow: the outer reaches 82, the middle 118 and the throat 176
        // blocks at their centres, with edge depths rising too.
        TerrainField outerCollapse = new CinematicBasinField(
                center, 1.0D, -1.0D, radius * 1.08D, radius * 0.98D, angle, 82, 4, 12,
                4.10D, 0.060D, seed ^ 0x111111);
        TerrainField middleSink = new CinematicBasinField(
                center, -3.0D, 2.0D, radius * 0.72D, radius * 0.64D, angle - 0.19D, 118, 10, 14,
                3.78D, 0.048D, seed ^ 0x333333);
        TerrainField throat = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 0.27D, radius * 0.23D, angle + 0.11D, 176, 48, 18,
                3.18D, 0.030D, seed ^ 0x777777);

        List<TerrainField> sinkingShelves = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Four shelf centres 90 degrees apart at 0.43 of the radius; turning each ellipse a
            // quarter turn past its direction puts its long axis across the radial line.
            double a = angle + i * Math.PI * 0.5D + 0.31D;
            double distance = radius * 0.43D;
            BlockPos shelf = center.m_7918_((int) Math.round(Math.cos(a) * distance), 0,
                    (int) Math.round(Math.sin(a) * distance));
            sinkingShelves.add(new CinematicBasinField(
                    shelf, 0.0D, 0.0D, radius * 0.34D, radius * 0.18D, a + Math.PI * 0.5D,
                    78 + (i % 2) * 10, 5, 12, 3.35D, 0.052D, seed ^ (37291 * (i + 1))));
        }

        TerrainField complete = new UnionField(outerCollapse, middleSink, throat, new UnionField(sinkingShelves));
        return new LegendaryTerrainPlan(Math.max(budget, 600_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * Lays a long, narrow basin along the horizontal part of axis, plus a wider centre cut and
     * five pockets on the same line, all carved centre-out with a budget of at least 460000.
     */
    public static LegendaryTerrainPlan chronoRift(BlockPos center, Vec3 axis, double animationRadius, int budget) {
        double radius = Math.max(38.0D, animationRadius * 1.24D);
        Vec3 horizontal = horizontalAxis(axis, center, 50194);
        // atan2(z, x) turns the flattened axis into the rotation each basin takes, so the basin's
        // first radius runs along the axis.
        double angle = Math.atan2(horizontal.f_82481_, horizontal.f_82479_);
        int seed = seed(center, 12648430);
        double halfLength = radius * 1.72D;

        TerrainField mainRift = new CinematicBasinField(
                center, 0.0D, 0.0D, halfLength, radius * 0.30D, angle, 82, 5, 15,
                3.20D, 0.070D, seed ^ 0x1111);

        List<TerrainField> temporalPockets = new ArrayList<>();
        // Pocket centres at steps -2 to 2 of 0.58 of the radius along the axis, each nudged by up
        // to 3 blocks of noise; outer pockets are 6 deeper per step.
        for (int i = -2; i <= 2; i++) {
            BlockPos pocket = offset(center, horizontal, i * radius * 0.58D);
            temporalPockets.add(new CinematicBasinField(
                    pocket, noiseSigned(seed, i, 1) * 3.0D, noiseSigned(seed, i, 2) * 3.0D,
                    radius * 0.34D, radius * 0.23D, angle + i * 0.16D, 56 + Math.abs(i) * 6, 4, 13,
                    3.35D, 0.065D, seed ^ (i * 0x5191 + 0x2222)));
        }

        TerrainField centerCut = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 0.52D, radius * 0.38D, angle + 0.22D, 94, 12, 16,
                3.55D, 0.050D, seed ^ 0x7777);
        TerrainField complete = new UnionField(mainRift, centerCut, new UnionField(temporalPockets));
        return new LegendaryTerrainPlan(Math.max(budget, 460_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * Surrounds a central field and a deeper core with six lobes, each joined to the centre by a
     * connector basin; lobe directions come from animationNodes when there are any, otherwise from
     * an even ring. Budget is at least 900000, carved centre-out.
     */
    public static LegendaryTerrainPlan quantum(BlockPos center, double animationRadius, int budget,
            List<BlockPos> animationNodes) {
        double radius = Math.max(50.0D, animationRadius * 1.48D);
        int seed = seed(center, 659918);

        TerrainField centralField = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 1.08D, radius * 0.94D, 0.31D, 82, 5, 13,
                3.60D, 0.075D, seed ^ 0x55aa55);
        TerrainField phaseCore = new CinematicBasinField(
                center, -3.0D, 4.0D, radius * 0.36D, radius * 0.30D, -0.42D, 116, 28, 15,
                3.30D, 0.045D, seed ^ 0x771177);

        List<TerrainField> phaseLobes = new ArrayList<>();
        List<TerrainField> connectors = new ArrayList<>();
        int count = 6;
        for (int i = 0; i < count; i++) {
            BlockPos raw;
            if (animationNodes != null && !animationNodes.isEmpty()) {
                // Picks nodes spread through the list: 20 nodes give stride 3 and indices 0, 3, 6,
                // 9, 12, 15; 4 nodes give stride 1 and indices 0, 1, 2, 3, 0, 1.
                int index = (i * Math.max(1, animationNodes.size() / count)) % animationNodes.size();
                raw = animationNodes.get(index);
            } else {
                double fallback = 0.37D + i * Math.PI * 2.0D / count;
                raw = center.m_7918_(
                        (int) Math.round(Math.cos(fallback) * radius * 0.64D), 0,
                        (int) Math.round(Math.sin(fallback) * radius * 0.64D));
            }

            double dx = raw.m_123341_() - center.m_123341_();
            double dz = raw.m_123343_() - center.m_123343_();
            double length = Math.sqrt(dx * dx + dz * dz);
            // A node at the centre has no direction, so its slot falls back to an even 60-degree
            // step.
            double angle = length < 0.0001D ? i * Math.PI * 2.0D / count : Math.atan2(dz, dx);
            // Lobe distance is the node's distance clamped to 0.46 to 0.78 of the radius; only the
            // direction is kept as given.
            double targetDistance = Math.max(radius * 0.46D, Math.min(radius * 0.78D, length));
            BlockPos lobeCenter = center.m_7918_(
                    (int) Math.round(Math.cos(angle) * targetDistance), 0,
                    (int) Math.round(Math.sin(angle) * targetDistance));

            phaseLobes.add(new CinematicBasinField(
                    lobeCenter, 0.0D, 0.0D, radius * (0.48D + 0.035D * (i % 3)),
                    radius * (0.38D + 0.025D * ((i + 1) % 3)), angle + i * 0.18D,
                    72 + (i % 3) * 8, 5, 12, 3.45D, 0.075D, seed ^ (17713 * (i + 1))));

            // Each connector centres halfway to its lobe with a long radius of 0.62 of the lobe
            // distance plus 0.10 of the radius, so it reaches from behind the centre to past the
            // lobe centre.
            connectors.add(new CinematicBasinField(
                    center, Math.cos(angle) * targetDistance * 0.50D, Math.sin(angle) * targetDistance * 0.50D,
                    targetDistance * 0.62D + radius * 0.10D, radius * 0.18D, angle, 54 + (i % 2) * 7, 4, 11,
                    3.05D, 0.060D, seed ^ (28985 * (i + 1))));
        }

        TerrainField complete = new UnionField(centralField, phaseCore, new UnionField(phaseLobes), new UnionField(connectors));
        return new LegendaryTerrainPlan(Math.max(budget, 900_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * Three layered stages: a central impact lobe (30%), ten lightning rifts (48%) and ten strike
     * pits taking the rest; budget 10000 gives 3000, 4800 and 2200.
     */
    public static LegendaryTerrainPlan stormGod(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(34.0D, animationRadius);
        int seed = seed(center, 5702313);
        TerrainField impact = new IrregularLobeField(
                center, 2.0D, -2.0D, radius * 0.34D, radius * 0.29D, 0.17D, 48, 10, 7, 0.40D, 0.28D, 3,
                seed ^ 0xacdc);

        List<TerrainField> lightningScars = new ArrayList<>();
        List<TerrainField> strikePits = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            double angle = i * Math.PI * 2.0D / 10.0D + noiseSigned(seed, i, 5) * 0.24D;
            // The length factor cycles through (i * 37) % 11 / 10: i = 1 gives 4 / 10, so 0.48 +
            // 0.38 × 0.4 = 0.632 of the radius.
            double length = radius * (0.48D + 0.38D * ((i * 37) % 11 / 10.0D));
            lightningScars.add(JaggedRiftField.outward(
                    center, angle, length, 2.2D + (i % 3) * 0.9D, 24 + (i % 4) * 5, 4,
                    seed ^ (i * 29489 + 3)));

            // Each pit sits 72% of the way along its rift.
            BlockPos pitCenter = center.m_7918_(
                    (int) Math.round(Math.cos(angle) * length * 0.72D), 0,
                    (int) Math.round(Math.sin(angle) * length * 0.72D));
            strikePits.add(new IrregularLobeField(
                    pitCenter, 0.0D, 0.0D, 8.0D + (i % 4), 6.5D + ((i + 1) % 3), angle,
                    22 + (i % 3) * 5, 5, 4, 0.46D, 0.34D, 2, seed ^ (i * 37159)));
        }

        return new LegendaryTerrainPlan(budget,
                stage(0.30D, impact), stage(0.48D, new UnionField(lightningScars)),
                stage(1.0D, new UnionField(strikePits)));
    }

    /**
     * Traces a breath along the flattened axis: a mouth basin just ahead of the centre, a
     * DragonField corridor 1.78 radii long, four bursts along it and an impact basin near its end,
     * all in one centre-out stage with budget at least 620000.
     */
    public static LegendaryTerrainPlan dragonBreath(BlockPos center, Vec3 axis, double animationRadius, int budget) {
        double radius = Math.max(34.0D, animationRadius * 1.08D);
        Vec3 horizontal = horizontalAxis(axis, center, 53830);
        double angle = Math.atan2(horizontal.f_82481_, horizontal.f_82479_);
        int seed = seed(center, 14067211);
        double length = radius * 1.78D;

        TerrainField mouth = new CinematicBasinField(
                center, horizontal.f_82479_ * radius * 0.10D, horizontal.f_82481_ * radius * 0.10D,
                radius * 0.48D, radius * 0.34D, angle, 56, 4, 15, 3.30D, 0.060D, seed ^ 0xa0a6);
        TerrainField corridor = new DragonField(center, angle, length, radius * 0.50D, 84, 17, seed ^ 0xd0a6);

        List<TerrainField> connectedBursts = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            double progress = i / 5.0D;
            double along = length * progress;
            // Bursts alternate sides by 0.07 of the radius; the x and z below rotate (along, side)
            // by the axis, so side is measured across it.
            double side = (i % 2 == 0 ? 1.0D : -1.0D) * radius * 0.07D;
            BlockPos burstCenter = center.m_7918_(
                    (int) Math.round(horizontal.f_82479_ * along - horizontal.f_82481_ * side), 0,
                    (int) Math.round(horizontal.f_82481_ * along + horizontal.f_82479_ * side));
            // Bursts grow and deepen with progress: the first has radii 0.27 and 0.184 and depth
            // 53, the fourth 0.33 and 0.226 and depth 74.
            connectedBursts.add(new CinematicBasinField(
                    burstCenter, 0.0D, 0.0D, radius * (0.25D + progress * 0.10D),
                    radius * (0.17D + progress * 0.07D), angle + i * 0.18D,
                    46 + i * 7, 4, 15, 3.20D, 0.065D, seed ^ (i * 30487)));
        }

        // The end impact sits at 94% of the corridor length.
        BlockPos end = offset(center, horizontal, length * 0.94D);
        TerrainField impact = new CinematicBasinField(
                end, 0.0D, 0.0D, radius * 0.46D, radius * 0.34D, angle, 72, 6, 16,
                3.35D, 0.060D, seed ^ 0xf1a1);

        TerrainField complete = new UnionField(mouth, corridor, new UnionField(connectedBursts), impact);
        return new LegendaryTerrainPlan(Math.max(budget, 620_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * Four layered stages: a core lobe (28%), a wider caldera (38%), seven outward fissures (22%)
     * and seven eruption pits taking the rest; the ring is turned by eventAngle, so its
     * orientation depends on position.
     */
    public static LegendaryTerrainPlan hellfire(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(32.0D, animationRadius);
        int seed = seed(center, 0xfe11f1);
        double baseAngle = eventAngle(center);

        TerrainField core = new IrregularLobeField(
                center, 5.0D, 1.0D, radius * 0.40D, radius * 0.34D, -0.31D, 58, 12, 7, 0.38D, 0.28D, 3,
                seed ^ 0x8811);
        TerrainField caldera = new IrregularLobeField(
                center, -3.0D, -2.0D, radius * 0.66D, radius * 0.57D, 0.27D, 40, 7, 6, 0.58D, 0.27D, 3,
                seed ^ 0x9922);

        List<TerrainField> fissures = new ArrayList<>();
        List<TerrainField> eruptionPits = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            double angle = baseAngle + i * Math.PI * 2.0D / 7.0D + noiseSigned(seed, i, 7) * 0.18D;
            double length = radius * (0.54D + 0.10D * (i % 3));
            fissures.add(JaggedRiftField.outward(
                    center, angle, length, 3.3D + (i % 2) * 1.5D, 34 + (i % 3) * 6, 5,
                    seed ^ (i * 2583 + 4)));

            // Each pit sits 62% of the way along its fissure.
            BlockPos pit = center.m_7918_(
                    (int) Math.round(Math.cos(angle) * length * 0.62D), 0,
                    (int) Math.round(Math.sin(angle) * length * 0.62D));
            eruptionPits.add(new IrregularLobeField(
                    pit, 0.0D, 0.0D, 9.0D + (i % 3) * 3.0D, 7.0D + ((i + 1) % 3) * 2.0D, angle,
                    30 + (i % 2) * 8, 6, 6, 0.43D, 0.35D, 2, seed ^ (i * 2897)));
        }

        return new LegendaryTerrainPlan(budget,
                stage(0.28D, core), stage(0.38D, caldera), stage(0.22D, new UnionField(fissures)),
                stage(1.0D, new UnionField(eruptionPits)));
    }

    /**
     * Four layered stages: a shattered core (25%), a shallow basin (38%), eleven cracks (25%) and
     * shard pockets taking the rest.
     */
    public static LegendaryTerrainPlan frostNova(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(32.0D, animationRadius);
        int seed = seed(center, 991319);
        TerrainField shatterCore = new IrregularLobeField(
                center, -4.0D, 3.0D, radius * 0.38D, radius * 0.33D, 0.28D, 48, 11, 7, 0.40D, 0.30D, 4,
                seed ^ 0x1212);
        TerrainField basin = new IrregularLobeField(
                center, 3.0D, -4.0D, radius * 0.62D, radius * 0.55D, -0.19D, 31, 6, 5, 0.67D, 0.29D, 4,
                seed ^ 0x3434);

        List<TerrainField> cracks = new ArrayList<>();
        List<TerrainField> shardPockets = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            double angle = i * Math.PI * 2.0D / 11.0D + noiseSigned(seed, i, 2) * 0.14D;
            // The length factor cycles through (i * 17) % 9 / 8: i = 2 gives 7 / 8, so 0.55 + 0.27
            // × 0.875 ≈ 0.786 of the radius.
            double length = radius * (0.55D + 0.27D * ((i * 17) % 9 / 8.0D));
            cracks.add(JaggedRiftField.outward(
                    center, angle, length, 2.2D + i % 3, 24 + (i % 4) * 5, 4,
                    seed ^ (i * 61469 + 9)));
            // Only even i adds a pocket, so the last stage unions six pockets (i = 0, 2, 4, 6, 8,
            // 10).
            if (i % 2 == 0) {
                BlockPos pocket = center.m_7918_(
                        (int) Math.round(Math.cos(angle) * length * 0.66D), 0,
                        (int) Math.round(Math.sin(angle) * length * 0.66D));
                shardPockets.add(new IrregularLobeField(
                        pocket, 0.0D, 0.0D, 8.0D + (i % 4), 7.0D + ((i + 2) % 3), angle,
                        25 + (i % 3) * 5, 5, 5, 0.46D, 0.38D, 3, seed ^ (i * 49169)));
            }
        }

        return new LegendaryTerrainPlan(budget,
                stage(0.25D, shatterCore), stage(0.38D, basin), stage(0.25D, new UnionField(cracks)),
                stage(1.0D, new UnionField(shardPockets)));
    }

    /**
     * Spreads a broken core and an offset centre with six long fault basins and six displaced
     * plates; the radius is at least 62 and 1.74 times the animation radius, and the budget at
     * least 1080000, carved centre-out.
     */
    public static LegendaryTerrainPlan realityBreaker(BlockPos center, Vec3 axis, double animationRadius, int budget) {
        double radius = Math.max(62.0D, animationRadius * 1.74D);
        Vec3 horizontal = horizontalAxis(axis, center, 59921);
        double baseAngle = Math.atan2(horizontal.f_82481_, horizontal.f_82479_);
        int seed = seed(center, 732838);

        TerrainField brokenCore = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 1.16D, radius * 1.02D, baseAngle + 0.17D, 72, 4, 13,
                3.55D, 0.090D, seed ^ 0x9090);
        TerrainField shatteredCenter = new CinematicBasinField(
                center, 4.0D, -3.0D, radius * 0.54D, radius * 0.45D, baseAngle - 0.28D, 88, 15, 15,
                3.25D, 0.060D, seed ^ 0xa0a0);

        List<TerrainField> majorFaults = new ArrayList<>();
        List<TerrainField> displacedPlates = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Faults are 60 degrees apart, alternately turned +0.14 and -0.12 radians.
            double faultAngle = baseAngle + i * Math.PI / 3.0D + (i % 2 == 0 ? 0.14D : -0.12D);
            double faultDistance = radius * (0.56D + 0.04D * (i % 3));
            // Each fault is a thin ellipse, 0.19 of the radius across, whose centre lies along its
            // own angle at 0.64 of the fault distance.
            majorFaults.add(new CinematicBasinField(
                    center, Math.cos(faultAngle) * faultDistance * 0.64D, Math.sin(faultAngle) * faultDistance * 0.64D,
                    radius * (1.00D + 0.06D * (i % 2)), radius * 0.19D, faultAngle, 68 + (i % 3) * 8, 4, 13,
                    3.00D, 0.078D, seed ^ (0x1010 * (i + 1))));

            // Plates sit at 0.92 of the radius along the fault angle, turned 0.47 radians off it.
            BlockPos plate = center.m_7918_(
                    (int) Math.round(Math.cos(faultAngle) * radius * 0.92D), 0,
                    (int) Math.round(Math.sin(faultAngle) * radius * 0.92D));
            displacedPlates.add(new CinematicBasinField(
                    plate, 0.0D, 0.0D, radius * 0.56D, radius * 0.36D, faultAngle + 0.47D,
                    46 + (i % 2) * 10, 3, 10, 3.48D, 0.090D, seed ^ (24913 * (i + 1))));
        }

        TerrainField complete = new UnionField(
                brokenCore, shatteredCenter, new UnionField(majorFaults), new UnionField(displacedPlates));
        return new LegendaryTerrainPlan(Math.max(budget, 1_080_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * Builds three overlapping basins whose centre depths scale with the radius: radius 30 gives
     * 37, 49 and 28. One centre-out stage with budget at least 155000.
     */
    public static LegendaryTerrainPlan mega(BlockPos center, double configuredRadius, int budget) {
        double radius = Math.max(30.0D, configuredRadius);
        int seed = seed(center, 0x4d454741);
        double angle = eventAngle(center) + 0.18D;

        TerrainField mainCrater = new CinematicBasinField(
                center, 1.5D, -1.0D, radius * 1.08D, radius * 1.00D, angle, (int) Math.round(radius * 1.22D), 4, 9,
                2.75D, 0.070D, seed ^ 0x1010);
        TerrainField deepCore = new CinematicBasinField(
                center, -2.0D, 2.0D, radius * 0.52D, radius * 0.46D, angle - 0.34D, (int) Math.round(radius * 1.62D), 15, 11,
                3.20D, 0.045D, seed ^ 0x2020);
        TerrainField pressureBowl = new CinematicBasinField(
                center, 4.0D, -3.0D, radius * 0.78D, radius * 0.68D, angle + 0.41D, (int) Math.round(radius * 0.94D), 5, 8,
                3.45D, 0.055D, seed ^ 0x3030);
        TerrainField complete = new UnionField(mainCrater, deepCore, pressureBowl);
        return new LegendaryTerrainPlan(Math.max(budget, 155_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * Three column stages: a bent rift track through the centre (45%), a core lobe (30%) and five
     * impact lobes along the track taking the rest; column stages clear each column top to bottom
     * before moving on.
     */
    public static LegendaryTerrainPlan tornado(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(42.0D, animationRadius);
        int seed = seed(center, 7382224);
        double angle = eventAngle(center) + 0.37D;
        // full() centres the track on the blast and runs it 0.94 radii each way, with a 10-block
        // bend at frequency 0.09.
        TerrainField track = JaggedRiftField.full(center, angle, radius * 0.94D, radius * 0.12D, 34, 7, seed ^ 0x1111, 10.0D, 0.090D);
        TerrainField core = new IrregularLobeField(
                center, -4.0D, 3.0D, radius * 0.31D, radius * 0.25D, angle + 0.40D, 48, 10, 7, 0.43D, 0.31D, 3,
                seed ^ 0x2222);

        List<TerrainField> impacts = new ArrayList<>();
        Vec3 axis = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
        for (int i = -2; i <= 2; i++) {
            // Impact points at steps -2 to 2 of 0.31 of the radius along the track, moved by up to
            // 5 blocks of noise.
            BlockPos point = offset(center, axis, i * radius * 0.31D);
            impacts.add(new IrregularLobeField(
                    point, noiseSigned(seed, i, 3) * 5.0D, noiseSigned(seed, i, 5) * 5.0D,
                    radius * 0.14D, radius * 0.11D, angle + i * 0.55D, 24 + Math.abs(i) * 4,
                    6, 5, 0.48D, 0.34D, 3, seed ^ (i * 24881)));
        }

        return new LegendaryTerrainPlan(budget, columnStage(0.45D, track), columnStage(0.30D, core),
                columnStage(1.0D, new UnionField(impacts)));
    }

    /**
     * A wide basin with an edge depth of 2 and five satellite craters 72 degrees apart at 1.02 or
     * 1.09 of the radius; one centre-out stage, budget at least 400000.
     */
    public static LegendaryTerrainPlan lunar(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(47.0D, animationRadius);
        int seed = seed(center, 1715020);
        double angle = eventAngle(center) - 0.22D;
        TerrainField basin = new CinematicBasinField(
                center, -3.0D, 2.0D, radius * 1.50D, radius * 1.36D, angle, 74, 2, 7, 3.90D, 0.075D, seed ^ 0x1010);

        List<TerrainField> satellites = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            double a = angle + 0.35D + i * Math.PI * 2.0D / 5.0D;
            double distance = radius * (1.02D + 0.07D * (i % 2));
            BlockPos impact = center.m_7918_(
                    (int) Math.round(Math.cos(a) * distance), 0,
                    (int) Math.round(Math.sin(a) * distance));
            satellites.add(new CinematicBasinField(
                    impact, 0.0D, 0.0D, radius * (0.23D + 0.018D * (i % 3)),
                    radius * (0.18D + 0.012D * ((i + 1) % 3)), a, 31 + (i % 3) * 5, 2, 5,
                    3.20D, 0.065D, seed ^ (16529 * (i + 1))));
        }

        TerrainField complete = new UnionField(basin, new UnionField(satellites));
        return new LegendaryTerrainPlan(Math.max(budget, 400_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * A caldera 1.48 by 1.36 radii with six flare bays 60 degrees apart at 1.05 radii, each turned
     * by a little noise; one centre-out stage, budget at least 470000.
     */
    public static LegendaryTerrainPlan solar(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(50.0D, animationRadius);
        int seed = seed(center, 5249554);
        double angle = eventAngle(center) + 0.24D;
        TerrainField caldera = new CinematicBasinField(
                center, 2.0D, -2.0D, radius * 1.48D, radius * 1.36D, angle, 80, 3, 8, 4.15D, 0.080D, seed ^ 0x1111);

        List<TerrainField> flareBays = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            double a = angle + i * Math.PI / 3.0D + noiseSigned(seed, i, 4) * 0.10D;
            double distance = radius * 1.05D;
            BlockPos bay = center.m_7918_(
                    (int) Math.round(Math.cos(a) * distance), 0,
                    (int) Math.round(Math.sin(a) * distance));
            flareBays.add(new CinematicBasinField(
                    bay, 0.0D, 0.0D, radius * 0.24D, radius * 0.16D, a, 34 + (i % 2) * 6, 2, 5,
                    3.10D, 0.070D, seed ^ (29489 * (i + 1))));
        }

        TerrainField complete = new UnionField(caldera, new UnionField(flareBays));
        return new LegendaryTerrainPlan(Math.max(budget, 470_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * Three column stages: a wide grave lobe (48%), a deep narrow soul pit (24%) and six graves
     * taking the rest.
     */
    public static LegendaryTerrainPlan necro(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(42.0D, animationRadius);
        int seed = seed(center, 5127200);
        TerrainField grave = new IrregularLobeField(
                center, 2.0D, 5.0D, radius * 0.72D, radius * 0.61D, 0.38D, 49, 8, 7, 0.58D, 0.28D, 4,
                seed ^ 0x1010);
        TerrainField soulPit = new IrregularLobeField(
                center, -7.0D, -3.0D, radius * 0.27D, radius * 0.22D, -0.33D, 82, 26, 8, 0.31D, 0.22D, 3,
                seed ^ 0x2020);

        List<TerrainField> graves = new ArrayList<>();
        double base = eventAngle(center);
        for (int i = 0; i < 6; i++) {
            double angle = base + i * Math.PI / 3.0D;
            // Six graves 60 degrees apart at 0.55 of the radius, each a long thin lobe (0.18 by
            // 0.075 of the radius) turned along its direction.
            BlockPos c = center.m_7918_((int) Math.round(Math.cos(angle) * radius * 0.55D), 0,
                    (int) Math.round(Math.sin(angle) * radius * 0.55D));
            graves.add(new IrregularLobeField(
                    c, 0.0D, 0.0D, radius * 0.18D, radius * 0.075D, angle, 30 + (i % 3) * 5, 6, 5,
                    0.46D, 0.31D, 3, seed ^ (20817 * (i + 1))));
        }
        return new LegendaryTerrainPlan(budget, columnStage(0.48D, grave), columnStage(0.24D, soulPit),
                columnStage(1.0D, new UnionField(graves)));
    }

    /**
     * Carves a wound running across the flattened packetAxis: two bores, a central aperture and
     * two deep mouths along it, plus four side pockets, in one centre-out stage with budget at
     * least 640000.
     */
    public static LegendaryTerrainPlan portal(BlockPos center, Vec3 packetAxis, double animationRadius, int budget) {
        double radius = Math.max(50.0D, animationRadius * 1.24D);
        Vec3 normal = horizontalAxis(packetAxis, center, 722849);
        // (x, z) becomes (-z, x), a quarter turn from the normal; the same turn applied again for
        // lateral gives the negated normal.
        Vec3 woundAxis = new Vec3(-normal.f_82481_, 0.0D, normal.f_82479_);
        Vec3 lateral = new Vec3(-woundAxis.f_82481_, 0.0D, woundAxis.f_82479_);
        double angle = Math.atan2(woundAxis.f_82481_, woundAxis.f_82479_);
        int seed = seed(center, 722849);
        BlockPos forwardBoreCenter = offset(center, woundAxis, radius * 0.66D);
        BlockPos backwardBoreCenter = offset(center, woundAxis, -radius * 0.66D);

        TerrainField forwardBore = new CinematicBasinField(
                forwardBoreCenter, 0.0D, 0.0D, radius * 1.02D, radius * 0.18D, angle, 72, 4, 13,
                3.05D, 0.050D, seed ^ 0x1111);
        TerrainField backwardBore = new CinematicBasinField(
                backwardBoreCenter, 0.0D, 0.0D, radius * 1.02D, radius * 0.18D, angle, 72, 4, 13,
                3.05D, 0.050D, seed ^ 0x2222);
        TerrainField centralAperture = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 0.64D, radius * 0.25D, angle, 84, 12, 15,
                3.18D, 0.042D, seed ^ 0x3333);

        // Mouths sit 1.42 radii either way along the wound and reach depth 104, deeper than the
        // bores at 72.
        BlockPos mouthA = offset(center, woundAxis, radius * 1.42D);
        BlockPos mouthB = offset(center, woundAxis, -radius * 1.42D);
        TerrainField forwardMouth = new CinematicBasinField(
                mouthA, 0.0D, 0.0D, radius * 0.52D, radius * 0.38D, angle + 0.10D, 104, 22, 16,
                3.38D, 0.050D, seed ^ 0x4444);
        TerrainField backwardMouth = new CinematicBasinField(
                mouthB, 0.0D, 0.0D, radius * 0.52D, radius * 0.38D, angle - 0.10D, 104, 22, 16,
                3.38D, 0.050D, seed ^ 0x5555);

        List<TerrainField> displacedPockets = new ArrayList<>();
        // Two pockets per bore, one on each side, placed 0.24 of the radius further out along the
        // wound and 0.32 across; sign * 25625 + sideSign * 8823 gives each its own seed.
        for (int sign : new int[]{-1, 1}) {
            BlockPos anchor = sign > 0 ? forwardBoreCenter : backwardBoreCenter;
            for (int sideSign : new int[]{-1, 1}) {
                double along = sign * radius * 0.24D;
                double across = sideSign * radius * 0.32D;
                displacedPockets.add(new CinematicBasinField(
                        anchor, woundAxis.f_82479_ * along + lateral.f_82479_ * across,
                        woundAxis.f_82481_ * along + lateral.f_82481_ * across, radius * 0.28D, radius * 0.18D,
                        angle + sideSign * 0.42D, 46, 4, 10, 3.32D, 0.070D, seed ^ (sign * 25625 + sideSign * 8823)));
            }
        }

        TerrainField complete = new UnionField(forwardBore, backwardBore, centralAperture, forwardMouth, backwardMouth,
                new UnionField(displacedPockets));
        return new LegendaryTerrainPlan(Math.max(budget, 640_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * A present basin, past and future basins 0.52 radii either way along a position-derived axis,
     * and a long thin seam of 1.44 by 0.20 radii across them; one centre-out stage, budget at
     * least 350000.
     */
    public static LegendaryTerrainPlan timeWarp(BlockPos center, double animationRadius, int budget) {
        double radius = Math.max(42.0D, animationRadius * 1.18D);
        int seed = seed(center, 465470);
        double angle = eventAngle(center);
        Vec3 axis = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
        BlockPos past = offset(center, axis, -radius * 0.52D);
        BlockPos future = offset(center, axis, radius * 0.52D);

        TerrainField present = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 1.22D, radius * 0.98D, angle, 70, 3, 8, 3.85D, 0.075D, seed ^ 0x1010);
        TerrainField pastBasin = new CinematicBasinField(
                past, 0.0D, 0.0D, radius * 0.76D, radius * 0.62D, angle - 0.30D, 53, 2, 7, 3.55D, 0.070D, seed ^ 0x1111);
        TerrainField futureBasin = new CinematicBasinField(
                future, 0.0D, 0.0D, radius * 0.76D, radius * 0.62D, angle + 0.30D, 62, 2, 7, 3.55D, 0.070D, seed ^ 0x2222);
        TerrainField timelineSeam = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 1.44D, radius * 0.20D, angle, 36, 2, 6, 3.10D, 0.050D, seed ^ 0x3333);
        TerrainField complete = new UnionField(present, pastBasin, futureBasin, timelineSeam);
        return new LegendaryTerrainPlan(Math.max(budget, 350_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * Along the wound axis, a quarter turn from the flattened packetAxis, lays an erased strip
     * 2.02 radii long, a deeper narrow abyss channel, and collapses 0.92 radii either way pushed
     * slightly along the normal in opposite directions; budget at least 760000.
     */
    public static LegendaryTerrainPlan voidTear(BlockPos center, Vec3 packetAxis, double animationRadius, int budget) {
        double radius = Math.max(52.0D, animationRadius * 1.30D);
        Vec3 normal = horizontalAxis(packetAxis, center, 7347456);
        Vec3 woundAxis = new Vec3(-normal.f_82481_, 0.0D, normal.f_82479_);
        double angle = Math.atan2(woundAxis.f_82481_, woundAxis.f_82479_);
        int seed = seed(center, 7347456);

        TerrainField erasedStrip = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 2.02D, radius * 0.50D, angle, 112, 7, 17,
                3.35D, 0.055D, seed ^ 0x1111);
        TerrainField abyssChannel = new CinematicBasinField(
                center, 0.0D, 0.0D, radius * 1.54D, radius * 0.24D, angle, 136, 36, 19,
                3.15D, 0.035D, seed ^ 0x2222);

        BlockPos left = offset(center, woundAxis, radius * 0.92D);
        BlockPos right = offset(center, woundAxis, -radius * 0.92D);
        TerrainField leftCollapse = new CinematicBasinField(
                left, normal.f_82479_ * radius * 0.14D, normal.f_82481_ * radius * 0.14D,
                radius * 0.52D, radius * 0.34D, angle + 0.18D, 84, 6, 15, 3.45D, 0.065D, seed ^ 0x3333);
        TerrainField rightCollapse = new CinematicBasinField(
                right, -normal.f_82479_ * radius * 0.12D, -normal.f_82481_ * radius * 0.12D,
                radius * 0.52D, radius * 0.34D, angle - 0.18D, 84, 6, 15, 3.45D, 0.065D, seed ^ 0x4444);

        TerrainField complete = new UnionField(erasedStrip, abyssChannel, leftCollapse, rightCollapse);
        return new LegendaryTerrainPlan(Math.max(budget, 760_000), centerColumnStage(1.0D, complete, center));
    }

    /**
     * null once stageIndex has passed the last stage.
     */
    private PlanStage currentStage() {
        return stageIndex < stages.size() ? stages.get(stageIndex) : null;
    }

    /**
     * Layered cursor: lowers the field layer by layer over all its columns before going deeper.
     * Negative shares become 0.
     */
    private static StageDefinition stage(double share, TerrainField field) {
        return new StageDefinition(Math.max(0.0D, share), new LayeredFieldCursor(field), field);
    }

    /**
     * Column cursor: clears one column from top to bottom before the next, in a scattered column
     * order.
     */
    private static StageDefinition columnStage(double share, TerrainField field) {
        return new StageDefinition(Math.max(0.0D, share), new ColumnFieldCursor(field), field);
    }

    /**
     * Centre-out column cursor: like the column cursor, but visits columns nearest center first.
     */
    private static StageDefinition centerColumnStage(double share, TerrainField field, BlockPos center) {
        return new StageDefinition(Math.max(0.0D, share), new CenterOutColumnFieldCursor(field, center), field);
    }

    // The last stage (or any stage with a full share) receives whatever budget is left.
    private static List<PlanStage> buildStages(int budget, StageDefinition[] definitions) {
        if (budget <= 0 || definitions.length == 0) {
            return Collections.emptyList();
        }

        ArrayList<PlanStage> result = new ArrayList<>(definitions.length);
        int reserved = 0;
        for (int i = 0; i < definitions.length; i++) {
            StageDefinition definition = definitions[i];
            int quota;
            if (i == definitions.length - 1 || definition.share >= 0.999D) {
                quota = Math.max(0, budget - reserved);
            } else {
                // A non-final stage gets at least 1 while budget is left: budget 10 with share
                // 0.01 rounds to 0 but takes 1. A share of 0.999 or more takes everything left,
                // like the final stage, so any stage after it gets 0.
                quota = Math.max(1, (int) Math.round(budget * definition.share));
                quota = Math.min(quota, Math.max(0, budget - reserved));
            }
            reserved += quota;
            // Only the cursor and quota are kept; the field matters only to buildInstantField.
            result.add(new PlanStage(definition.cursor, quota));
        }
        return result;
    }

    /**
     * next gives the next candidate position, or null when none are left; implementations keep
     * their place between calls.
     */
    private interface PositionCursor {
        BlockPos next(ServerLevel level);
    }

    /**
     * bounds is the box of columns every caller samples; sample gives the carve settings for one
     * column, or null where the shape does not reach.
     */
    private interface TerrainField {
        Bounds bounds();

        CarveSpec sample(int worldX, int worldZ);
    }

    /**
     * Walks the field as horizontal layers measured down from each column's surface: layer
     * -topClear is the highest block above the surface, layer 0 the surface itself, and each
     * positive layer one block deeper. Every layer passes over all columns in scattered order
     * before the next starts, so the field is lowered evenly rather than column by column.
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
            this.cells = Math.max(1, width * depth);
            this.step = coprimeStep(cells);
            // Starting at minus the largest topClear lets the columns with the most clearance
            // clear above the surface first; columns with a smaller topClear skip the layers above
            // their own.
            this.layer = -bounds.maxTopClear;
        }

        @Override
        public BlockPos next(ServerLevel level) {
            // The last layer is the deepest field depth plus the largest possible rise.
            while (layer <= bounds.maxDepth + MAX_SURFACE_RISE) {
                while (visited < cells) {
                    // Shifts the starting cell per layer, so successive layers do not begin at the
                    // same column.
                    int offset = Math.floorMod(layer * 97 + bounds.minX * 31 + bounds.minZ * 17, cells);
                    // The long multiply keeps visited * step from overflowing int; with a step
                    // coprime to cells, visited 0 to cells-1 hits every index once. For 12 cells,
                    // step 7 and offset 0: 0, 7, 2, 9, 4, 11, 6, 1, 8, 3, 10, 5.
                    int index = Math.floorMod(offset + (long) visited++ * step, cells);
                    // Row-major index: x varies fastest.
                    int worldX = bounds.minX + index % width;
                    int worldZ = bounds.minZ + index / width;

                    CarveSpec spec = field.sample(worldX, worldZ);
                    // null means the column is outside the shape; a layer above this column's own
                    // topClear skips it.
                    if (spec == null || layer < -spec.topClear) {
                        continue;
                    }

                    BlockPos probe = new BlockPos(worldX, spec.originY, worldZ);
                    // A column whose probe at the field's origin height fails the level's m_46749_
                    // check is skipped for this layer only; the next layer tries it again.
                    if (!level.m_46749_(probe)) {
                        continue;
                    }

                    // Same surface and rise rules as resolveSpan.
                    int worldSurface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1;
                    int surface = worldSurface - spec.originY > UNDERGROUND_SURFACE_CUTOFF
                            ? spec.originY + spec.topClear : worldSurface;
                    int rise = Math.max(0, Math.min(MAX_SURFACE_RISE, surface - spec.originY));
                    int effectiveDepth = spec.depth + rise;
                    // Layers past this column's depth plus rise skip it, so shallow columns drop
                    // out while deeper ones continue.
                    if (layer > effectiveDepth) {
                        continue;
                    }

                    // Converts the layer to a y; positions at or beyond the level's m_141937_ and
                    // m_151558_ limits are skipped.
                    int y = surface - layer;
                    if (y <= level.m_141937_() || y >= level.m_151558_()) {
                        continue;
                    }

                    return new BlockPos(worldX, y, worldZ);
                }

                layer++;
                visited = 0;
            }
            return null;
        }
    }

    /**
     * Picks columns in the same scattered coprime order as the layered cursor and, for each column
     * with a span, returns every y from top down to bottom before moving to the next column.
     */
    private static final class ColumnFieldCursor implements PositionCursor {
        private final TerrainField field;
        private final Bounds bounds;
        private final int width;
        private final int cells;
        private final int step;
        private int visited;
        private int currentX;
        private int currentZ;
        private int nextY;
        private int bottomY;
        private boolean activeColumn;

        private ColumnFieldCursor(TerrainField field) {
            this.field = field;
            this.bounds = field.bounds();
            this.width = Math.max(1, bounds.maxX - bounds.minX + 1);
            int depth = Math.max(1, bounds.maxZ - bounds.minZ + 1);
            this.cells = Math.max(1, width * depth);
            this.step = coprimeStep(cells);
        }

        @Override
        public BlockPos next(ServerLevel level) {
            // Searches for a new column whenever none is active or the current one has been fully
            // returned.
            while (!activeColumn || nextY < bottomY) {
                activeColumn = false;
                while (visited < cells) {
                    // Unlike the layered cursor, the start offset is fixed, since the columns are
                    // passed over only once.
                    int offset = Math.floorMod(bounds.minX * 31 + bounds.minZ * 17, cells);
                    int index = Math.floorMod(offset + (long) visited++ * step, cells);
                    int worldX = bounds.minX + index % width;
                    int worldZ = bounds.minZ + index / width;
                    CarveSpec spec = field.sample(worldX, worldZ);
                    if (spec == null) {
                        continue;
                    }
                    BlockPos probe = new BlockPos(worldX, spec.originY, worldZ);
                    if (!level.m_46749_(probe)) {
                        continue;
                    }
                    // Same surface, rise and span rules as resolveSpan.
                    int worldSurface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1;
                    int surface = worldSurface - spec.originY > UNDERGROUND_SURFACE_CUTOFF
                            ? spec.originY + spec.topClear : worldSurface;
                    int rise = Math.max(0, Math.min(MAX_SURFACE_RISE, surface - spec.originY));
                    int top = Math.min(level.m_151558_() - 1, surface + spec.topClear);
                    int bottom = Math.max(level.m_141937_() + 1, surface - spec.depth - rise);
                    if (top < bottom) {
                        continue;
                    }
                    currentX = worldX;
                    currentZ = worldZ;
                    nextY = top;
                    bottomY = bottom;
                    activeColumn = true;
                    break;
                }
                // All columns are used up, so the cursor ends; later calls return null too.
                if (!activeColumn) {
                    return null;
                }
            }
            // Returns the current y and moves one block down; once nextY falls below bottomY, the
            // next call searches again.
            return new BlockPos(currentX, nextY--, currentZ);
        }
    }

    /**
     * Same column-by-column walk as ColumnFieldCursor, but columns are ordered by squared distance
     * to center, nearest first, so carving spreads outward from the blast centre.
     */
    private static final class CenterOutColumnFieldCursor implements PositionCursor {
        private final TerrainField field;
        private final Bounds bounds;
        private final int width;
        private final long[] order;
        private int visited;
        private int currentX;
        private int currentZ;
        private int nextY;
        private int bottomY;
        private boolean activeColumn;

        private CenterOutColumnFieldCursor(TerrainField field, BlockPos center) {
            this.field = field;
            this.bounds = field.bounds();
            this.width = Math.max(1, bounds.maxX - bounds.minX + 1);
            int depth = Math.max(1, bounds.maxZ - bounds.minZ + 1);
            int cells = Math.max(1, width * depth);
            // Holds one long per column of the bounds, filled and sorted once here.
            this.order = new long[cells];
            // Squared distance in the high bits, cell index in the low bits, so sorting visits nearest columns first.
            for (int index = 0; index < cells; index++) {
                int x = bounds.minX + index % width;
                int z = bounds.minZ + index / width;
                long dx = x - center.m_123341_();
                long dz = z - center.m_123343_();
                // Capping at Integer.MAX_VALUE keeps distance << 32 positive, so the signed sort
                // follows distance; equal distances fall back to the lower index.
                long distance = Math.min(Integer.MAX_VALUE, dx * dx + dz * dz);
                order[index] = (distance << 32) | (index & 0xFFFFFFFFL);
            }
            Arrays.sort(order);
        }

        @Override
        public BlockPos next(ServerLevel level) {
            while (!activeColumn || nextY < bottomY) {
                activeColumn = false;
                while (visited < order.length) {
                    // The int cast keeps the low 32 bits, which hold the cell index.
                    int index = (int) order[visited++];
                    int worldX = bounds.minX + index % width;
                    int worldZ = bounds.minZ + index / width;
                    CarveSpec spec = field.sample(worldX, worldZ);
                    if (spec == null) {
                        continue;
                    }
                    BlockPos probe = new BlockPos(worldX, spec.originY, worldZ);
                    if (!level.m_46749_(probe)) {
                        continue;
                    }
                    // Same surface, rise and span rules as resolveSpan.
                    int worldSurface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1;
                    int surface = worldSurface - spec.originY > UNDERGROUND_SURFACE_CUTOFF
                            ? spec.originY + spec.topClear : worldSurface;
                    int rise = Math.max(0, Math.min(MAX_SURFACE_RISE, surface - spec.originY));
                    int top = Math.min(level.m_151558_() - 1, surface + spec.topClear);
                    int bottom = Math.max(level.m_141937_() + 1, surface - spec.depth - rise);
                    if (top < bottom) {
                        continue;
                    }
                    currentX = worldX;
                    currentZ = worldZ;
                    nextY = top;
                    bottomY = bottom;
                    activeColumn = true;
                    break;
                }
                if (!activeColumn) {
                    return null;
                }
            }
            return new BlockPos(currentX, nextY--, currentZ);
        }
    }

    /**
     * Rotated ellipse basin with a wavy rim and bowl-shaped depth: maxDepth at the centre,
     * shallowing to edgeDepth at the rim, with a little noise.
     */
    private static final class CinematicBasinField implements TerrainField {
        private final BlockPos origin;
        private final double centerX;
        private final double centerZ;
        private final double radiusX;
        private final double radiusZ;
        private final double cos;
        private final double sin;
        private final int maxDepth;
        private final int edgeDepth;
        private final int topClear;
        private final double bowlExponent;
        private final double roughness;
        private final int seed;
        private final Bounds bounds;

        private CinematicBasinField(BlockPos origin, double offsetX, double offsetZ,
                double radiusX, double radiusZ, double rotation, int maxDepth, int edgeDepth, int topClear,
                double bowlExponent, double roughness, int seed) {
            // originY of every sample comes from origin, while offsetX and offsetZ move only the
            // horizontal centre.
            this.origin = origin.m_7949_();
            this.centerX = origin.m_123341_() + offsetX;
            this.centerZ = origin.m_123343_() + offsetZ;
            // Radii below 3 are raised to 3 and maxDepth below 4 to 4; edgeDepth is kept between 1
            // and the given maxDepth.
            this.radiusX = Math.max(3.0D, radiusX);
            this.radiusZ = Math.max(3.0D, radiusZ);
            this.cos = Math.cos(rotation);
            this.sin = Math.sin(rotation);
            this.maxDepth = Math.max(4, maxDepth);
            this.edgeDepth = Math.max(1, Math.min(edgeDepth, maxDepth));
            this.topClear = Math.max(0, topClear);
            // An exponent below 1 becomes 1.
            this.bowlExponent = Math.max(1.0D, bowlExponent);
            this.roughness = Math.max(0.0D, roughness);
            this.seed = seed;
            // Reach is 1.18 times the larger radius, rounded up, leaving room for rims the wobble
            // pushes past 1; radius 50 gives reach 59.
            int reach = (int) Math.ceil(Math.max(this.radiusX, this.radiusZ) * 1.18D);
            this.bounds = new Bounds((int) Math.floor(centerX) - reach, (int) Math.ceil(centerX) + reach,
                    (int) Math.floor(centerZ) - reach, (int) Math.ceil(centerZ) + reach,
                    this.maxDepth, this.topClear);
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            // Measures from the block centre (+0.5), so the distance is symmetric around the basin
            // centre.
            double dx = worldX + 0.5D - centerX;
            double dz = worldZ + 0.5D - centerZ;
            // Rotates the offset into the ellipse's frame, then divides by each radius so the
            // unwobbled rim lies at normalized distance 1.
            double rx = dx * cos + dz * sin;
            double rz = -dx * sin + dz * cos;
            double nx = rx / radiusX;
            double nz = rz / radiusZ;
            double distance = Math.sqrt(nx * nx + nz * nz);
            double angle = Math.atan2(nz, nx);
            // Two angular ripples, with 3 and 7 lobes, move the rim by at most 0.08; broadNoise,
            // constant over 4 by 4 block cells, moves it by up to roughness.
            double angular = Math.sin(angle * 3.0D + seed * 0.00019D) * 0.050D
                    + Math.sin(angle * 7.0D - seed * 0.00013D) * 0.030D;
            double broadNoise = noiseSigned(seed, worldX >> 2, worldZ >> 2) * roughness;
            // The rim never falls below 0.78, so the basin keeps at least that share of each
            // radius.
            double boundary = Math.max(0.78D, 1.0D + angular + broadNoise);
            if (distance > boundary) {
                return null;
            }
            double normalized = Math.max(0.0D, Math.min(1.0D, distance / boundary));
            // bowl is (1 - n²)^bowlExponent: 1 at the centre, 0 at the rim. With n 0.5 and
            // exponent 4.10 it is about 0.31, so edge 4 and max 82 give about 28 before noise.
            double bowl = Math.pow(Math.max(0.0D, 1.0D - normalized * normalized), bowlExponent);
            // Adds up to ±3 blocks of noise, constant over 2 by 2 block cells and fading to 0 at
            // the rim.
            double coherentNoise = noiseSigned(seed ^ 0x55a7, worldX >> 1, worldZ >> 1) * 3.0D * (1.0D - normalized);
            int depth = (int) Math.round(edgeDepth + (maxDepth - edgeDepth) * bowl + coherentNoise);
            // The final depth stays within edgeDepth and maxDepth.
            depth = Math.max(edgeDepth, Math.min(maxDepth, depth));
            return new CarveSpec(origin.m_123342_(), depth, topClear);
        }
    }

    /**
     * Rotated lobe like the basin, but with a noisier per-block rim, a sharper depth falloff,
     * occasional fracture bands and optional depth steps.
     */
    private static final class IrregularLobeField implements TerrainField {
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
        private final int stepSize;
        private final int seed;
        private final Bounds bounds;

        private IrregularLobeField(
                BlockPos origin, double offsetX, double offsetZ, double radiusX, double radiusZ,
                double rotation, int maxDepth, int minDepth, int topClear, double exponent,
                double roughness, int stepSize, int seed) {
            this.origin = origin.m_7949_();
            this.centerX = origin.m_123341_() + offsetX;
            this.centerZ = origin.m_123343_() + offsetZ;
            // Radii floor at 2 and depths at 1; minDepth stays at most the given maxDepth, the
            // exponent at least 0.18 and stepSize at least 1.
            this.radiusX = Math.max(2.0D, radiusX);
            this.radiusZ = Math.max(2.0D, radiusZ);
            this.cos = Math.cos(rotation);
            this.sin = Math.sin(rotation);
            this.maxDepth = Math.max(1, maxDepth);
            this.minDepth = Math.max(1, Math.min(minDepth, maxDepth));
            this.topClear = Math.max(0, topClear);
            this.exponent = Math.max(0.18D, exponent);
            this.roughness = Math.max(0.0D, roughness);
            this.stepSize = Math.max(1, stepSize);
            this.seed = seed;

            // Reach is 1.28 times the larger radius, leaving room for the rim wobble.
            int reach = (int) Math.ceil(Math.max(this.radiusX, this.radiusZ) * 1.28D);
            this.bounds = new Bounds(
                    (int) Math.floor(centerX) - reach, (int) Math.ceil(centerX) + reach,
                    (int) Math.floor(centerZ) - reach, (int) Math.ceil(centerZ) + reach,
                    this.maxDepth, this.topClear);
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            double dx = worldX + 0.5D - centerX;
            double dz = worldZ + 0.5D - centerZ;
            double rx = dx * cos + dz * sin;
            double rz = -dx * sin + dz * cos;
            double nx = rx / radiusX;
            double nz = rz / radiusZ;
            double distance = Math.sqrt(nx * nx + nz * nz);
            double angle = Math.atan2(nz, nx);
            // Per-block noise, so the rim is ragged block by block.
            double hash = noiseSigned(seed, worldX, worldZ);
            double wave = Math.sin(angle * 3.0D + seed * 0.00017D) * 0.085D
                    + Math.sin(angle * 7.0D - seed * 0.00011D) * 0.055D
                    + Math.sin((worldX + worldZ) * 0.105D + seed * 0.001D) * 0.035D;
            // The rim is 1 plus up to ±0.175 of waves and up to ±roughness of noise; a column
            // whose rim drops below 0.55 is left out even near the centre, leaving holes.
            double boundary = 1.0D + wave + hash * roughness;
            if (distance > boundary || boundary < 0.55D) {
                return null;
            }

            double n = Math.max(0.0D, Math.min(1.0D, distance / boundary));
            // curve is (1 - n)^exponent; an exponent under 1 keeps depth high far from the centre,
            // e.g. n 0.5 with exponent 0.34 gives about 0.79.
            double curve = Math.pow(1.0D - n, exponent);
            // Adds up to ±6.5 blocks: a diagonal sine of amplitude 3.5 and 2 by 2 cell noise of 3.
            double interference = Math.sin(worldX * 0.17D + worldZ * 0.11D + seed * 0.0007D) * 3.5D
                    + noiseSigned(seed ^ 0x7613, worldX >> 1, worldZ >> 1) * 3.0D;
            // Where this sine is near zero, in thin bands across angle and distance, depth gains
            // 16% of maxDepth: 14 for maxDepth 88.
            double fracture = Math.abs(Math.sin(angle * 5.0D + distance * 13.0D + seed * 0.0003D)) < 0.11D
                    ? maxDepth * 0.16D : 0.0D;

            int depth = (int) Math.round(minDepth + (maxDepth - minDepth) * curve + interference + fracture);
            depth = Math.max(minDepth, Math.min(maxDepth, depth));
            // Rounds down to a multiple of stepSize, kept at least minDepth: depth 37 with step 4
            // becomes 36; depth 31 with minDepth 30 becomes 28, then 30.
            if (stepSize > 1) {
                depth = Math.max(minDepth, (depth / stepSize) * stepSize);
            }
            return new CarveSpec(origin.m_123342_(), depth, topClear);
        }
    }

    /**
     * Band along a line between alongMin and alongMax whose centreline bends sideways in sine
     * waves; the width pulses along the length, and depth falls from up to maxDepth on the
     * centreline to 5 at the edges, tapering near both ends.
     */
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
        private final double bendAmplitude;
        private final double bendFrequency;
        private final Bounds bounds;

        private JaggedRiftField(
                BlockPos origin, double centerX, double centerZ, double angle, double alongMin, double alongMax,
                double halfWidth, int maxDepth, int topClear, int seed, double bendAmplitude, double bendFrequency) {
            this.origin = origin.m_7949_();
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.axisX = Math.cos(angle);
            this.axisZ = Math.sin(angle);
            // The side axis is the along axis turned a quarter turn, (x, z) to (-z, x).
            this.sideX = -axisZ;
            this.sideZ = axisX;
            this.alongMin = alongMin;
            this.alongMax = alongMax;
            // halfWidth is at least 1.5 and maxDepth at least 4.
            this.halfWidth = Math.max(1.5D, halfWidth);
            this.maxDepth = Math.max(4, maxDepth);
            this.topClear = Math.max(0, topClear);
            this.seed = seed;
            this.bendAmplitude = bendAmplitude;
            this.bendFrequency = bendFrequency;

            double maxAlong = Math.max(Math.abs(alongMin), Math.abs(alongMax));
            // The bounds square covers the farther end, the width, the bend amplitude and 5 blocks
            // of margin around the rift centre.
            int reach = (int) Math.ceil(maxAlong + this.halfWidth + Math.abs(bendAmplitude) + 5.0D);
            this.bounds = new Bounds(
                    (int) Math.floor(centerX) - reach, (int) Math.ceil(centerX) + reach,
                    (int) Math.floor(centerZ) - reach, (int) Math.ceil(centerZ) + reach,
                    this.maxDepth, this.topClear);
        }

        /**
         * Centres the rift half its length out along angle, so it runs from center out to center
         * plus length; the bend amplitude is 1.2 half-widths but at least 2.5, at frequency 0.13.
         */
        private static JaggedRiftField outward(BlockPos center, double angle, double length, double halfWidth,
                int maxDepth, int topClear, int seed) {
            double cx = center.m_123341_() + Math.cos(angle) * length * 0.5D;
            double cz = center.m_123343_() + Math.sin(angle) * length * 0.5D;
            return new JaggedRiftField(center, cx, cz, angle, -length * 0.5D, length * 0.5D, halfWidth,
                    maxDepth, topClear, seed, Math.max(2.5D, halfWidth * 1.2D), 0.13D);
        }

        /**
         * Centres the rift on center and runs it halfLength both ways, with a caller-chosen bend.
         */
        private static JaggedRiftField full(BlockPos center, double angle, double halfLength, double halfWidth,
                int maxDepth, int topClear, int seed, double bendAmplitude, double bendFrequency) {
            return new JaggedRiftField(center, center.m_123341_(), center.m_123343_(), angle,
                    -halfLength, halfLength, halfWidth, maxDepth, topClear, seed, bendAmplitude, bendFrequency);
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            double dx = worldX + 0.5D - centerX;
            double dz = worldZ + 0.5D - centerZ;
            // Projects the offset onto the axis; columns before alongMin or past alongMax are
            // outside.
            double along = dx * axisX + dz * axisZ;
            if (along < alongMin || along > alongMax) {
                return null;
            }

            double rawAcross = dx * sideX + dz * sideZ;
            // Sideways shift of the centreline here: a main sine plus a slower one at 0.37 of the
            // frequency and 0.55 of the amplitude.
            double bend = Math.sin(along * bendFrequency + seed * 0.0003D) * bendAmplitude
                    + Math.sin(along * bendFrequency * 0.37D + 1.9D) * bendAmplitude * 0.55D;
            // Position along the rift, 0 at alongMin and 1 at alongMax.
            double lengthN = (along - alongMin) / Math.max(1.0D, alongMax - alongMin);
            // Width factor between about 0.32 and 1.16 along the rift.
            double widthPulse = 0.74D + 0.24D * Math.sin(along * 0.19D + seed * 0.001D)
                    + 0.18D * Math.sin(along * 0.057D - 0.8D);
            // Per-block noise adds up to ±0.32 half-widths, and the width never drops below 1.8.
            double localWidth = Math.max(1.8D, halfWidth * widthPulse + noiseSigned(seed, worldX, worldZ) * halfWidth * 0.32D);
            double sideDistance = Math.abs(rawAcross - bend);
            if (sideDistance > localWidth) {
                return null;
            }

            double sideN = Math.min(1.0D, sideDistance / localWidth);
            // endFade rises from 0.22 at each end to 1 once the point is about 16% in: at lengthN
            // 0.1 it is 0.72, so the centre depth there uses 0.6 + 0.4 × 0.72 = 0.888 of the full
            // range.
            double endFade = Math.min(1.0D, Math.min(lengthN, 1.0D - lengthN) * 5.0D + 0.22D);
            // Pockets add 24% of maxDepth in bands along the rift where this sine is near zero.
            double pockets = Math.abs(Math.sin(along * 0.23D + seed * 0.0009D)) < 0.18D
                    ? maxDepth * 0.24D : 0.0D;
            int depth = (int) Math.round(5.0D + (maxDepth - 5.0D) * Math.pow(1.0D - sideN, 0.39D)
                    * (0.60D + 0.40D * endFade) + pockets + noiseSigned(seed ^ 0x4499, worldX, worldZ) * 4.0D);
            // The depth ends between 5 and maxDepth.
            depth = Math.max(5, Math.min(maxDepth, depth));
            return new CarveSpec(origin.m_123342_(), depth, topClear);
        }
    }

    /**
     * Corridor starting 5 blocks behind origin and running length blocks along angle; it wobbles
     * sideways, widens from 5 toward endHalfWidth, swells in repeated bursts and deepens from 20
     * toward maxDepth along its length.
     */
    private static final class DragonField implements TerrainField {
        private final BlockPos origin;
        private final double angle;
        private final double axisX;
        private final double axisZ;
        private final double sideX;
        private final double sideZ;
        private final double length;
        private final double endHalfWidth;
        private final int maxDepth;
        private final int topClear;
        private final int seed;
        private final Bounds bounds;

        private DragonField(BlockPos origin, double angle, double length, double endHalfWidth,
                int maxDepth, int topClear, int seed) {
            this.origin = origin.m_7949_();
            this.angle = angle;
            this.axisX = Math.cos(angle);
            this.axisZ = Math.sin(angle);
            this.sideX = -axisZ;
            this.sideZ = axisX;
            this.length = length;
            this.endHalfWidth = endHalfWidth;
            // maxDepth and topClear are stored without clamping.
            this.maxDepth = maxDepth;
            this.topClear = topClear;
            this.seed = seed;
            // The bounds form a square around origin, not the corridor's midpoint, with reach
            // length + endHalfWidth + 10.
            int reach = (int) Math.ceil(length + endHalfWidth + 10.0D);
            this.bounds = new Bounds(
                    origin.m_123341_() - reach, origin.m_123341_() + reach,
                    origin.m_123343_() - reach, origin.m_123343_() + reach,
                    maxDepth, topClear);
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            double dx = worldX + 0.5D - origin.m_123341_();
            double dz = worldZ + 0.5D - origin.m_123343_();
            double along = dx * axisX + dz * axisZ;
            if (along < -5.0D || along > length) {
                return null;
            }

            // progress goes from 0 to 1 along the corridor; the 5 blocks behind origin count as 0.
            double progress = Math.max(0.0D, Math.min(1.0D, along / Math.max(1.0D, length)));
            // The wobble grows with progress, from 1.5 blocks at the start to 6 at the end, plus a
            // slow 2.5-block sway.
            double wobble = Math.sin(along * 0.14D + seed * 0.0003D) * (1.5D + progress * 4.5D)
                    + Math.sin(along * 0.043D + 2.1D) * 2.5D;
            double across = dx * sideX + dz * sideZ - wobble;
            // sin(9π × progress - 0.6) kept only where positive, so width and depth swell in
            // several bursts along the corridor.
            double burst = Math.max(0.0D, Math.sin(progress * Math.PI * 9.0D - 0.6D));
            // Width rises from 5 at the start toward endHalfWidth at the end, plus 3 to 8 blocks
            // at a burst peak and ±2.2 blocks of per-block noise; endHalfWidth 25 at progress 0.5,
            // without burst or noise, gives about 5 + 20 × 0.59 ≈ 16.8.
            double width = 5.0D + (endHalfWidth - 5.0D) * Math.pow(progress, 0.76D)
                    + burst * (3.0D + progress * 5.0D) + noiseSigned(seed, worldX, worldZ) * 2.2D;
            if (Math.abs(across) > width) {
                return null;
            }

            double sideN = Math.min(1.0D, Math.abs(across) / Math.max(1.0D, width));
            // Centre depth rises from 20 toward maxDepth with progress, plus up to 10 in bursts;
            // toward the sides it falls to 7.
            double centerDepth = 20.0D + (maxDepth - 20.0D) * Math.pow(progress, 0.68D) + burst * 10.0D;
            int depth = (int) Math.round(7.0D + (centerDepth - 7.0D) * Math.pow(1.0D - sideN, 0.46D)
                    + noiseSigned(seed ^ 0xd00d, worldX, worldZ) * 4.0D);
            // Clamped between 7 and maxDepth.
            depth = Math.max(7, Math.min(maxDepth, depth));
            return new CarveSpec(origin.m_123342_(), depth, topClear);
        }
    }

    /**
     * Combines fields so each column takes the deepest sample among them; its bounds cover every
     * member.
     */
    private static final class UnionField implements TerrainField {
        private final List<TerrainField> fields;
        private final Bounds bounds;

        private UnionField(TerrainField... fields) {
            this(Arrays.asList(fields));
        }

        private UnionField(List<TerrainField> fields) {
            // Copies the list, so later changes to the caller's list do not change the union.
            this.fields = new ArrayList<>(fields);
            this.bounds = unionBounds(this.fields);
        }

        @Override
        public Bounds bounds() {
            return bounds;
        }

        // Deepest sample wins; a shallower one can still raise the top clearance.
        @Override
        public CarveSpec sample(int worldX, int worldZ) {
            CarveSpec best = null;
            for (TerrainField field : fields) {
                Bounds b = field.bounds();
                // Skips members whose bounds exclude the column before sampling them.
                if (worldX < b.minX || worldX > b.maxX || worldZ < b.minZ || worldZ > b.maxZ) {
                    continue;
                }

                CarveSpec candidate = field.sample(worldX, worldZ);
                if (candidate == null) {
                    continue;
                }

                // A deeper sample replaces the best one; an equal or shallower one can only raise
                // topClear, keeping the best one's originY and depth.
                if (best == null || candidate.depth > best.depth) {
                    best = candidate;
                } else if (candidate.topClear > best.topClear) {
                    best = new CarveSpec(best.originY, best.depth, candidate.topClear);
                }
            }
            return best;
        }
    }

    /**
     * An empty list gives a box with max below min, so loops over it run zero times.
     */
    private static Bounds unionBounds(List<TerrainField> fields) {
        if (fields.isEmpty()) {
            return new Bounds(0, -1, 0, -1, 0, 0);
        }
        Bounds first = fields.get(0).bounds();
        int minX = first.minX;
        int maxX = first.maxX;
        int minZ = first.minZ;
        int maxZ = first.maxZ;
        int maxDepth = first.maxDepth;
        int maxTop = first.maxTopClear;
        for (int i = 1; i < fields.size(); i++) {
            Bounds b = fields.get(i).bounds();
            minX = Math.min(minX, b.minX);
            maxX = Math.max(maxX, b.maxX);
            minZ = Math.min(minZ, b.minZ);
            maxZ = Math.max(maxZ, b.maxZ);
            maxDepth = Math.max(maxDepth, b.maxDepth);
            maxTop = Math.max(maxTop, b.maxTopClear);
        }
        return new Bounds(minX, maxX, minZ, maxZ, maxDepth, maxTop);
    }

    // Flattens the requested axis; falls back to a position-seeded direction when it has no horizontal part.
    private static Vec3 horizontalAxis(Vec3 requested, BlockPos center, int salt) {
        // A null axis counts as having no horizontal part; otherwise the y part is dropped and the
        // rest normalized when its squared length is at least 1.0E-6.
        Vec3 horizontal = requested == null ? Vec3.f_82478_ : new Vec3(requested.f_82479_, 0.0D, requested.f_82481_);
        if (horizontal.m_82556_() >= 1.0E-6D) {
            return horizontal.m_82541_();
        }
        // The fallback turns noise01 in [0, 1] into an angle over a full turn, derived from center
        // and salt.
        double angle = noise01(seed(center, salt), center.m_123341_(), center.m_123343_()) * Math.PI * 2.0D;
        return new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
    }

    /**
     * Moves center along axis by along blocks, rounding each horizontal component; y stays.
     */
    private static BlockPos offset(BlockPos center, Vec3 axis, double along) {
        return center.m_7918_((int) Math.round(axis.f_82479_ * along), 0,
                (int) Math.round(axis.f_82481_ * along));
    }

    private static double eventAngle(BlockPos center) {
        // Takes the low 16 bits of a hash of x and z and maps them to [0, 2π): a value of 32768
        // gives π.
        return (((center.m_123341_() * 73856093) ^ (center.m_123343_() * 19349663)) & 0xffff)
                / 65536.0D * Math.PI * 2.0D;
    }

    private static int seed(BlockPos center, int salt) {
        // Mixes the salt into each coordinate before hashing, so different salts feed different
        // inputs to the hash for the same centre.
        return ExplosionShapeHelper.scatterHash(center.m_123341_() ^ salt, center.m_123342_() + salt,
                center.m_123343_() ^ Integer.rotateLeft(salt, 11));
    }

    private static double noiseSigned(int seed, int x, int z) {
        // Maps noise01 from [0, 1] to [-1, 1].
        return noise01(seed, x, z) * 2.0D - 1.0D;
    }

    private static double noise01(int seed, int x, int z) {
        // Clearing the sign bit and dividing by Integer.MAX_VALUE gives a value in [0, 1].
        int hash = ExplosionShapeHelper.scatterHash(x ^ seed, seed * 31 + x - z, z ^ Integer.rotateLeft(seed, 13));
        return (hash & Integer.MAX_VALUE) / (double) Integer.MAX_VALUE;
    }

    // Odd step coprime with size, so stepping through indices visits every cell once in a scattered order.
    private static int coprimeStep(int size) {
        // Sizes 1 and 2 use step 1, which visits every cell in order.
        if (size <= 2) {
            return 1;
        }
        // Starts just past half the size, made odd, and steps by 2 until coprime: 12 gives 7; 15
        // gives 8, then 9 (shares 3 with 15), then 11.
        int candidate = Math.max(3, size / 2 + 1);
        if ((candidate & 1) == 0) {
            candidate++;
        }
        while (gcd(candidate, size) != 1) {
            candidate += 2;
        }
        return candidate;
    }

    /**
     * Euclid's algorithm on absolute values; gcd(9, 15) is 3.
     */
    private static int gcd(int a, int b) {
        int x = Math.abs(a);
        int y = Math.abs(b);
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return x;
    }

    /**
     * Pairs a stage's cursor with its quota; emitted counts positions returned from this stage.
     */
    private static final class PlanStage {
        private final PositionCursor cursor;
        private final int quota;
        private int emitted;

        private PlanStage(PositionCursor cursor, int quota) {
            this.cursor = cursor;
            this.quota = quota;
        }
    }

    /**
     * share is the budget fraction before quotas are fixed; field is kept only for carveInstant's
     * union.
     */
    private record StageDefinition(double share, PositionCursor cursor, TerrainField field) {}

    /**
     * Inclusive column box plus the largest depth and topClear any member field uses;
     * LayeredFieldCursor takes its layer range from those two.
     */
    private record Bounds(int minX, int maxX, int minZ, int maxZ, int maxDepth, int maxTopClear) {}

    /**
     * Per-column carve settings: the y the field is anchored at, how deep to carve below the
     * surface, and how high to clear above it.
     */
    private record CarveSpec(int originY, int depth, int topClear) {}

    /**
     * Inclusive y range, with topY at or above bottomY.
     */
    private record VerticalSpan(int topY, int bottomY) {}

    // Open-addressing hash set of packed block positions with linear probing.
    private static final class LongDeduper {
        /**
         * keys hold the packed positions while used marks occupied slots separately, because 0 is
         * a valid key and cannot mean empty.
         */
        private long[] keys;
        private byte[] used;
        private int mask;
        private int size;

        /**
         * Capacity is the smallest power of two at or above twice the expected size, at least 128
         * and capped at 2^21 here; expected 1000 gives 2048, and 1080000 stops at 2097152 and
         * grows later when needed.
         */
        private LongDeduper(int expected) {
            int capacity = 1;
            int target = Math.max(128, expected * 2);
            while (capacity < target && capacity < (1 << 21)) {
                capacity <<= 1;
            }
            this.keys = new long[capacity];
            this.used = new byte[capacity];
            this.mask = capacity - 1;
        }

        private boolean add(long key) {
            // The table doubles before it passes half full, so probing always reaches an empty slot.
            if ((size + 1) * 2 > keys.length) {
                // grow doubles the table; checking size + 1 keeps the load after this insertion at
                // most one half.
                grow();
            }
            // The power-of-two mask keeps the index in range, and probing wraps from the last slot
            // back to 0.
            int index = mix(key) & mask;
            while (used[index] != 0) {
                if (keys[index] == key) {
                    return false;
                }
                index = (index + 1) & mask;
            }
            used[index] = 1;
            keys[index] = key;
            size++;
            return true;
        }

        /**
         * Rebuilds into a table twice as large by re-adding each stored key; size is reset first
         * since add counts again, and the re-adds never grow again because the new table is at
         * most a quarter full.
         */
        private void grow() {
            long[] oldKeys = keys;
            byte[] oldUsed = used;
            keys = new long[oldKeys.length << 1];
            used = new byte[oldKeys.length << 1];
            mask = keys.length - 1;
            size = 0;
            for (int i = 0; i < oldKeys.length; i++) {
                if (oldUsed[i] != 0) {
                    add(oldKeys[i]);
                }
            }
        }

        /**
         * Mixes all 64 bits with xor-shifts and two multiplications, so packed positions that
         * differ only in high bits still spread across low table indices.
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
