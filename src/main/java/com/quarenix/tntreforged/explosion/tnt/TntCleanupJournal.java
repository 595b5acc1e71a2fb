/*
 * Saved per-level journal of block positions, each tagged with a kind, and entity UUIDs that
 * callers register for later cleanup. Entries tracked during this session are held as live; saving
 * writes live and orphan entries together, and loading turns everything into orphans. tickRestore
 * works only on orphans. It clears a recorded block only when the expected block is still there,
 * and it discards recorded entities that can be found. Work per call is bounded, so a large
 * journal is drained over many calls.
 */
package com.quarenix.tntreforged.explosion.tnt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public final class TntCleanupJournal extends SavedData {
    private static final String DATA_NAME = "tntreforged_cleanup_journal";
    /**
     * These caps apply only to the live collections. Tracking beyond a cap is dropped silently,
     * while loaded orphans are not capped.
     */
    private static final int MAX_BLOCK_ENTRIES = 40_000;
    private static final int MAX_ENTITY_ENTRIES = 1024;
    private static final int RESTORE_PER_TICK = 64;
    private static final int SCAN_PER_TICK = 256;
    private static final int ENTITY_LOOKUPS_PER_TICK = 8;
    /**
     * 6000 calls, which is five minutes at 20 ticks per second. It counts restoreEntities calls,
     * not world time.
     */
    private static final int ENTITY_RESTORE_WINDOW_TICKS = 20 * 60 * 5;

    public static final byte KIND_WATER = 0;
    public static final byte KIND_SLIME = 1;

    /**
     * Keyed by packed BlockPos longs. Insertion order lets restoration go from oldest to newest
     * and lets deferred entries be moved to the end.
     */
    private final Map<Long, Byte> liveBlocks = new LinkedHashMap<>();
    private final Set<UUID> liveEntities = new LinkedHashSet<>();

    /**
     * Entries loaded from disk. Only these are restored; live entries are just saved for the next
     * load.
     */
    private final Map<Long, Byte> orphanBlocks = new LinkedHashMap<>();
    private final Set<UUID> orphanEntities = new LinkedHashSet<>();
    /**
     * This counter is not saved, so it starts at 0 after every load.
     */
    private int entityRestoreTicks;

    /**
     * Gets the level's saved instance under DATA_NAME, either loaded or newly created.
     */
    public static TntCleanupJournal get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                TntCleanupJournal::load,
                TntCleanupJournal::new,
                DATA_NAME);
    }

    /**
     * Every entry on disk becomes an orphan. A missing kind defaults to KIND_WATER, so 3 blocks
     * with 2 kinds load the third block as water.
     */
    private static TntCleanupJournal load(CompoundTag tag) {
        TntCleanupJournal self = new TntCleanupJournal();

        long[] blocks = tag.m_128467_("Blocks");
        byte[] kinds = tag.m_128463_("Kinds");
        for (int i = 0; i < blocks.length; i++) {
            self.orphanBlocks.put(blocks[i], i < kinds.length ? kinds[i] : KIND_WATER);
        }

        // 11 is the int array tag type used for stored UUIDs.
        ListTag entityTags = tag.m_128437_("Entities", 11);
        for (int i = 0; i < entityTags.size(); i++) {
            self.orphanEntities.add(NbtUtils.m_129233_(entityTags.get(i)));
        }

        return self;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes live and orphan entries into parallel arrays with the same index, so each kind
        // lines up with its position for load.
        int blockCount = this.liveBlocks.size() + this.orphanBlocks.size();
        long[] blocks = new long[blockCount];
        byte[] kinds = new byte[blockCount];
        int index = 0;
        for (Map.Entry<Long, Byte> entry : this.liveBlocks.entrySet()) {
            blocks[index] = entry.getKey();
            kinds[index++] = entry.getValue();
        }
        for (Map.Entry<Long, Byte> entry : this.orphanBlocks.entrySet()) {
            blocks[index] = entry.getKey();
            kinds[index++] = entry.getValue();
        }
        tag.m_128388_("Blocks", blocks);
        tag.m_128382_("Kinds", kinds);

        ListTag entities = new ListTag();
        for (UUID uuid : this.liveEntities) {
            entities.add(NbtUtils.m_129226_(uuid));
        }
        for (UUID uuid : this.orphanEntities) {
            entities.add(NbtUtils.m_129226_(uuid));
        }
        tag.m_128365_("Entities", entities);
        return tag;
    }

    /**
     * Putting a key that is already tracked updates its kind but keeps its place in the order.
     */
    public void trackBlock(BlockPos pos, byte kind) {
        if (this.liveBlocks.size() >= MAX_BLOCK_ENTRIES) return;
        this.liveBlocks.put(pos.m_121878_(), kind);
        this.m_77762_();
    }

    /**
     * Removes the key from both maps and marks the data dirty only if something was removed.
     */
    public void untrackBlock(BlockPos pos) {
        long key = pos.m_121878_();
        boolean changed = this.liveBlocks.remove(key) != null;
        changed |= this.orphanBlocks.remove(key) != null;
        if (!changed) return;
        this.m_77762_();
    }

    public void trackEntity(UUID uuid) {
        if (this.liveEntities.size() >= MAX_ENTITY_ENTRIES) return;
        // Marks the data dirty only when the UUID is new.
        if (this.liveEntities.add(uuid)) this.m_77762_();
    }

    public void untrackEntity(UUID uuid) {
        boolean changed = this.liveEntities.remove(uuid);
        changed |= this.orphanEntities.remove(uuid);
        if (changed) this.m_77762_();
    }

    /**
     * Does nothing while both orphan collections are empty.
     */
    public void tickRestore(ServerLevel level) {
        if (!this.orphanBlocks.isEmpty()) {
            this.restoreBlocks(level);
        }

        if (!this.orphanEntities.isEmpty()) {
            this.restoreEntities(level);
        }
    }

    private void restoreBlocks(ServerLevel level) {
        int restored = 0;
        int scanned = 0;
        List<Map.Entry<Long, Byte>> deferred = new ArrayList<>();
        Iterator<Map.Entry<Long, Byte>> it = this.orphanBlocks.entrySet().iterator();

        // Each call examines at most 256 entries and acts on at most 64 loaded ones. For example,
        // 300 unloaded entries take 256 checks, all of which are deferred.
        while (it.hasNext() && restored < RESTORE_PER_TICK && scanned++ < SCAN_PER_TICK) {
            Map.Entry<Long, Byte> entry = it.next();
            BlockPos pos = BlockPos.m_122022_(entry.getKey());
            if (!level.m_46749_(pos)) {
                // Entries in unloaded chunks are moved to the back of the queue.
                it.remove();
                deferred.add(Map.entry(entry.getKey(), entry.getValue()));
                continue;
            }

            // Counts every loaded entry, even when the block no longer matches and nothing is
            // changed.
            restored++;
            BlockState state = level.m_8055_(pos);
            // The block is cleared only if it still matches the expected kind, so whatever now
            // stands there otherwise is left in place.
            boolean shouldRemove = entry.getValue() == KIND_SLIME
                    ? state.m_60713_(Blocks.f_50374_)
                    : state.m_60713_(Blocks.f_49990_);
            if (shouldRemove) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }

            // The entry leaves the journal whether or not the block was cleared.
            it.remove();
            this.m_77762_();
        }

        // Deferred entries are added back only after the loop, because changing the map while
        // iterating would break the iterator.
        for (Map.Entry<Long, Byte> entry : deferred) {
            this.orphanBlocks.put(entry.getKey(), entry.getValue());
        }
    }

    private void restoreEntities(ServerLevel level) {
        // Counts only calls made while orphans remain, and each call does at most 8 UUID lookups.
        this.entityRestoreTicks++;
        int checked = 0;
        List<UUID> deferred = new ArrayList<>();
        Iterator<UUID> it = this.orphanEntities.iterator();
        while (it.hasNext() && checked < ENTITY_LOOKUPS_PER_TICK) {
            UUID uuid = it.next();
            checked++;
            Entity entity = level.m_8791_(uuid);
            if (entity == null) {
                // Moved to the back, as for blocks, so it does not hold up the entries behind it.
                it.remove();
                deferred.add(uuid);
                continue;
            }

            // A found entity is discarded only when both checks pass; in either case its UUID
            // leaves the journal.
            if (entity.m_6084_() && !entity.m_8077_()) {
                entity.m_146870_();
            }

            it.remove();
            this.m_77762_();
        }
        // Unfound UUIDs go back at the end after the loop, for the same iterator reason as for
        // blocks.
        this.orphanEntities.addAll(deferred);

        // After the window passes, all remaining orphans are dropped even if they were never
        // found.
        if (this.entityRestoreTicks > ENTITY_RESTORE_WINDOW_TICKS) {
            // Stop watching for orphaned entities once the restore window has passed.
            this.orphanEntities.clear();
            this.m_77762_();
        }
    }
}
