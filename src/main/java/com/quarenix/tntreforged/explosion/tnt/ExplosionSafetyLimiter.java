/*
 * Decides whether explosions may act, using config switches, a game rule, a per-dimension cap on
 * active custom TNT entities, and per-block break checks. Counts live in a concurrent map keyed by
 * dimension, which ExplosionQueueManager clears when a level unloads or the server stops.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

public final class ExplosionSafetyLimiter {
	private static final Map<ResourceKey<Level>, AtomicInteger> ACTIVE_TNT_COUNTS = new ConcurrentHashMap<>();

	private ExplosionSafetyLimiter() {
	}

	public static boolean canDamageTerrain(ServerLevel level, @Nullable Entity source) {
		if (!TntReforgedConfig.ENABLE_TNT_REFORGED.get() || !TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get()) {
			return false;
		}
		// Only Mob sources are refused, and only when respect is configured and the checked rule
		// is off; player sources and a null source pass.
		if (TntReforgedConfig.RESPECT_MOB_GRIEFING.get()
				&& source instanceof Mob
				&& !level.m_46469_().m_46207_(GameRules.f_46132_)
				&& !(source instanceof Player)) {
			return false;
		}
		return true;
	}

	public static boolean canSpawnCustomTnt(ServerLevel level) {
		return activeCustomTntCount(level) < TntReforgedConfig.MAX_ACTIVE_CUSTOM_TNT_ENTITIES.get();
	}

	public static int activeCustomTntCount(ServerLevel level) {
		AtomicInteger count = ACTIVE_TNT_COUNTS.get(level.m_46472_());
		// A negative stored value reads as zero.
		return count == null ? 0 : Math.max(0, count.get());
	}

	static void onCustomTntAdded(ServerLevel level) {
		ACTIVE_TNT_COUNTS.computeIfAbsent(level.m_46472_(), key -> new AtomicInteger()).incrementAndGet();
	}

	static void onCustomTntRemoved(ServerLevel level) {
		AtomicInteger count = ACTIVE_TNT_COUNTS.get(level.m_46472_());
		// Removing with no entry does nothing, and a decrement below zero is clamped back to zero.
		if (count != null && count.decrementAndGet() < 0) {
			count.set(0);
		}
	}

	static void clearActiveTntCount(ResourceKey<Level> dimension) {
		ACTIVE_TNT_COUNTS.remove(dimension);
	}

	static void clearAllActiveTntCounts() {
		ACTIVE_TNT_COUNTS.clear();
	}

	public static List<BlockPos> limit(Collection<BlockPos> positions) {
		return limit(positions, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
	}

	/**
	 * Takes positions in iteration order up to the smaller of max and the global cap, and stops
	 * reading once full.
	 */
	public static List<BlockPos> limit(Collection<BlockPos> positions, int max) {
		max = Math.max(0, Math.min(max, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get()));
		List<BlockPos> limited = new ArrayList<>(Math.min(positions.size(), max));
		for (BlockPos pos : positions) {
			if (limited.size() >= max) break;
			limited.add(pos.m_7949_());
		}
		return limited;
	}

	@SuppressWarnings("deprecation")
	public static boolean canBreak(ServerLevel level, BlockPos pos, BlockState state) {
		// Rejects a state failing its own first check, a negative value from the per-position
		// query, and, unless block-entity destruction is enabled, a state flagged by the last
		// check.
		if (state.m_60795_()) return false;
		if (state.m_60800_(level, pos) < 0.0F) return false;
		return TntReforgedConfig.CUSTOM_TNT_DESTROY_BLOCK_ENTITIES.get() || !state.m_155947_();
	}

	public static boolean isOre(BlockState state) {
		return state.m_204336_(Tags.Blocks.ORES);
	}
}
