/*
 * Breaks explosion blocks under a per-tick block budget that all dimensions share. enqueue caps
 * and orders the positions and destroys an initial burst at once. It then either destroys the rest
 * straight away or stores it as a per-dimension queue, subject to queue-count and pending-block
 * limits. At the end phase of each server tick, due scheduled tasks run first, and then the
 * leftover budget is split across stored queues in rotating order; the start phase resets the
 * budget. Static lists hold all pending work, each guarded by its own monitor, and unload and stop
 * events discard work for the affected dimension or for all of them.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.config.TntReforgedConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ExplosionQueueManager {
	/**
	 * Pending destruction queues for every dimension; every access is synchronized on this list.
	 */
	private static final List<QueuedDestruction> QUEUES = new ArrayList<>();
	/**
	 * Pending delayed tasks for every dimension; every access is synchronized on this list.
	 */
	private static final List<ScheduledTask> SCHEDULED_TASKS = new ArrayList<>();
	/**
	 * Blocks already charged this tick by bursts and queue processing, compared against
	 * MAX_BLOCKS_PER_TICK and reset at the start phase of each server tick.
	 */
	private static int tickBudgetUsed = 0;
	/**
	 * Advanced once per processing tick so the queue served first moves along the list and early
	 * queues don't always get the first slice.
	 */
	private static int queueRotation = 0;
	/**
	 * Wall-clock time of the last backpressure warning, used to keep those warnings at least ten
	 * seconds apart.
	 */
	private static long lastBackpressureWarnMs = 0L;
	private static final int MAX_WORLD_CHECKED_ORDERING = 12_288;

	/**
	 * planned counts every offered position, even those past the cap; immediate counts blocks
	 * destroyed during this call; queued counts positions stored for later ticks; the two config
	 * values are echoed back.
	 */
	public record QueueResult(int plannedBlocks, int initialBurstBlocks, int queuedBlocks, int immediateBlocks,
							  TntReforgedConfig.LargeExplosionDestructionMode destructionMode,
							  TntReforgedConfig.ExplosionProcessingOrder processingOrder) {
	}

	private ExplosionQueueManager() {
	}

	public static QueueResult enqueue(ServerLevel level, Iterable<BlockPos> positions, Predicate<BlockState> filter, boolean dropItems) {
		return enqueue(level, positions, filter, dropItems, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
	}

	/**
	 * Without a center, ordering measures distances from the first position.
	 */
	public static QueueResult enqueue(ServerLevel level, Iterable<BlockPos> positions, Predicate<BlockState> filter, boolean dropItems, int maxBlocks) {
		return enqueue(level, positions, filter, dropItems, maxBlocks, null);
	}

	public static QueueResult enqueue(ServerLevel level, Iterable<BlockPos> positions, Predicate<BlockState> filter, boolean dropItems, int maxBlocks, BlockPos center) {
		var destructionMode = TntReforgedConfig.LARGE_EXPLOSION_DESTRUCTION_MODE.get();
		var processingOrder = TntReforgedConfig.LARGE_EXPLOSION_PROCESSING_ORDER.get();
		int planned = 0;
		// The caller's cap can only lower the configured maximum: maxBlocks 50000 with a config of
		// 20000 gives 20000, and a negative value gives 0.
		int effectiveCap = Math.max(0, Math.min(maxBlocks, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get()));
		// Initial capacity is held at 4096 so a huge cap doesn't preallocate a huge list.
		List<BlockPos> limited = new ArrayList<>(Math.min(effectiveCap, 4096));
		for (BlockPos pos : positions) {
			planned++;
			// Iteration continues past the cap so that planned still counts every offered
			// position.
			if (limited.size() >= effectiveCap) continue;
			limited.add(pos.m_7949_());
		}
		if (limited.isEmpty()) {
			return new QueueResult(planned, 0, 0, 0, destructionMode, processingOrder);
		}
		limited = orderPositions(level, limited, filter, center, processingOrder);

		// The burst is the smaller of the mode's burst size and what is left of this tick's
		// budget; a 300-block burst with 120 budget left destroys 120 now.
		int burstAllowance = Math.min(initialBurstLimit(limited.size(), destructionMode), remainingTickBudget());
		BatchResult burst = burstAllowance > 0
				? destroyBatch(level, limited.subList(0, burstAllowance), filter, dropItems, TntReforgedConfig.MAX_DROPS_PER_EXPLOSION.get(), 0)
				: BatchResult.EMPTY;
		// The whole allowance is charged even when some positions are skipped or fail to break.
		tickBudgetUsed += burstAllowance;
		// remaining is a view over limited; QueuedDestruction copies it into its own deque.
		List<BlockPos> remaining = burstAllowance >= limited.size() ? Collections.emptyList() : limited.subList(burstAllowance, limited.size());
		// With the queue disabled, everything left is destroyed in this call regardless of the
		// tick budget, and the drop count carries on from the burst.
		if (!TntReforgedConfig.USE_EXPLOSION_QUEUE.get()) {
			BatchResult rest = destroyBatch(level, remaining, filter, dropItems, TntReforgedConfig.MAX_DROPS_PER_EXPLOSION.get(), burst.droppedBlocks());
			return new QueueResult(planned, burst.destroyedBlocks(), 0, burst.destroyedBlocks() + rest.destroyedBlocks(), destructionMode, processingOrder);
		}
		int queued = 0;
		if (!remaining.isEmpty()) {
			synchronized (QUEUES) {
				int dimensionQueues = 0;
				long dimensionPending = 0L;
				for (QueuedDestruction queuedDestruction : QUEUES) {
					if (!queuedDestruction.dimension.equals(level.m_46472_())) continue;
					dimensionQueues++;
					dimensionPending += queuedDestruction.blocks.size();
				}
				// When the dimension already holds the maximum number of queues, the remainder is
				// dropped with only a warning, and the result reports zero queued.
				if (dimensionQueues >= TntReforgedConfig.MAX_ACTIVE_QUEUES_PER_DIMENSION.get()) {
					warnBackpressure(level, "active destruction queue");
				} else {
					// Computed as a long to avoid overflow; a limit of 100000 with 95000 pending
					// leaves room 5000, so a remainder of 8000 is cut to its first 5000 in
					// processing order.
					long room = (long) TntReforgedConfig.MAX_PENDING_QUEUE_BLOCKS_PER_DIMENSION.get() - dimensionPending;
					if (room <= 0L) {
						warnBackpressure(level, "pending queued block");
					} else {
						if (remaining.size() > room) {
							remaining = remaining.subList(0, (int) room);
							warnBackpressure(level, "pending queued block");
						}
						// The burst's drop count carries into the queue, so the drop cap spans the
						// whole explosion.
						QUEUES.add(new QueuedDestruction(level.m_46472_(), remaining, filter, dropItems, burst.droppedBlocks()));
						queued = remaining.size();
					}
				}
			}
		}
		// Queued blocks are not counted as immediate, so immediate equals the burst here.
		return new QueueResult(planned, burst.destroyedBlocks(), queued, burst.destroyedBlocks(), destructionMode, processingOrder);
	}

	/**
	 * Runs task against the level once delayTicks further server ticks have passed, with a
	 * negative delay treated as zero; new tasks are discarded with a warning once the dimension
	 * holds the configured maximum.
	 */
	public static void schedule(ServerLevel level, int delayTicks, Consumer<ServerLevel> task) {
		synchronized (SCHEDULED_TASKS) {
			int dimensionTasks = 0;
			for (ScheduledTask pending : SCHEDULED_TASKS) {
				if (pending.dimension.equals(level.m_46472_())) dimensionTasks++;
			}
			if (dimensionTasks >= TntReforgedConfig.MAX_SCHEDULED_EVENT_TASKS_PER_DIMENSION.get()) {
				warnBackpressure(level, "scheduled special-event task");
				return;
			}
			SCHEDULED_TASKS.add(new ScheduledTask(level.m_46472_(), Math.max(0, delayTicks), task));
		}
	}

	private static int remainingTickBudget() {
		return Math.max(0, TntReforgedConfig.MAX_BLOCKS_PER_TICK.get() - tickBudgetUsed);
	}

	/**
	 * One log line per ten seconds across all kinds and dimensions; other warnings in that window
	 * are skipped silently.
	 */
	static void warnBackpressure(ServerLevel level, String what) {
		long now = System.currentTimeMillis();
		if (now - lastBackpressureWarnMs < 10_000L) return;
		lastBackpressureWarnMs = now;
		TntReforged.LOGGER.warn("TNT: Reforged backpressure: {} limit reached in {}; excess work was truncated or dropped.",
				what, level.m_46472_().m_135782_());
	}

	/**
	 * Returns zero when bursts are disabled or the mode is SAFE_QUEUE, and the full count for
	 * INSTANT_UNDER_CAP at or under the instant limit. Otherwise it returns the base limit scaled
	 * by the multiplier, capped by the plan size and the global maximum.
	 */
	private static int initialBurstLimit(int plannedBlocks, TntReforgedConfig.LargeExplosionDestructionMode destructionMode) {
		if (!TntReforgedConfig.USE_BURST_QUEUE_FOR_LARGE_EXPLOSIONS.get()) return 0;
		if (destructionMode == TntReforgedConfig.LargeExplosionDestructionMode.SAFE_QUEUE) return 0;

		int instantLimit = TntReforgedConfig.INSTANT_EXPLOSION_BLOCK_LIMIT.get();
		if (destructionMode == TntReforgedConfig.LargeExplosionDestructionMode.INSTANT_UNDER_CAP && plannedBlocks <= instantLimit) {
			return plannedBlocks;
		}

		int baseLimit = TntReforgedConfig.INITIAL_BURST_BLOCK_LIMIT.get();
		// A base of 200 with multiplier 1.5 rounds to 300; with 250 planned blocks the result is
		// 250.
		int scaledLimit = (int) Math.round(baseLimit * TntReforgedConfig.LARGE_EXPLOSION_BURST_MULTIPLIER.get());
		return Math.max(0, Math.min(plannedBlocks, Math.min(scaledLimit, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get())));
	}

	private static List<BlockPos> orderPositions(ServerLevel level, List<BlockPos> positions, Predicate<BlockState> filter, BlockPos center, TntReforgedConfig.ExplosionProcessingOrder processingOrder) {
		if (positions.size() <= 1 || processingOrder == TntReforgedConfig.ExplosionProcessingOrder.SHAPE_NATURAL) {
			return positions;
		}
		// Without a center, distances are measured from the first position.
		BlockPos effectiveCenter = center == null ? positions.get(0) : center;
		// Large sets are ordered by geometry only, without querying the world per block
		if (positions.size() > MAX_WORLD_CHECKED_ORDERING) {
			List<BlockPos> sorted = new ArrayList<>(positions);
			if (processingOrder == TntReforgedConfig.ExplosionProcessingOrder.RADIAL) {
				// Ties at equal distance are broken by the hash, so a shell of equal radius breaks
				// in scattered order.
				sorted.sort(Comparator.comparingInt((BlockPos candidate) -> distanceSquared(candidate, effectiveCenter))
						.thenComparingInt(ExplosionQueueManager::spreadHash));
			} else {
				sorted.sort(Comparator.comparingInt(ExplosionQueueManager::spreadHash));
			}
			return sorted;
		}

		// Sort keys are computed once per block, so the comparators do no world lookups.
		List<OrderedBlock> ordered = new ArrayList<>(positions.size());
		for (BlockPos pos : positions) {
			boolean loaded = level.m_46749_(pos);
			boolean eligible = false;
			if (loaded) {
				BlockState state = level.m_8055_(pos);
				// The same checks as destroyBatch, so blocks that would be skipped sort to the end
				// of every non-natural order.
				eligible = ExplosionSafetyLimiter.canBreak(level, pos, state) && filter.test(state);
			}
			int distance = distanceSquared(pos, effectiveCenter);
			int hash = spreadHash(pos);
			// Exposure is only computed for eligible blocks; -1 marks the rest.
			int exposure = eligible ? surfaceExposure(level, pos) : -1;
			ordered.add(new OrderedBlock(pos, eligible, distance, exposure, hash));
		}
		Comparator<OrderedBlock> ordering = switch (processingOrder) {
			// Boolean order puts false first, and reversed flips it so eligible blocks lead; more
			// exposed faces then break first, with the hash and then distance as tie-breakers.
			case SURFACE_FIRST -> Comparator.comparing(OrderedBlock::eligible).reversed()
					.thenComparing((left, right) -> Integer.compare(right.surfaceExposure(), left.surfaceExposure()))
					.thenComparingInt(OrderedBlock::hash)
					.thenComparingInt(OrderedBlock::distanceSquared);
			// Nearest eligible blocks first, with the hash breaking ties.
			case RADIAL -> Comparator.comparing(OrderedBlock::eligible).reversed()
					.thenComparingInt(OrderedBlock::distanceSquared)
					.thenComparingInt(OrderedBlock::hash);
			// A scattered order that stays the same for the same positions on every run.
			case RANDOMIZED -> Comparator.comparing(OrderedBlock::eligible).reversed()
					.thenComparingInt(OrderedBlock::hash);
			// Never reached because SHAPE_NATURAL returns early, but an enum switch expression
			// must cover every constant.
			case SHAPE_NATURAL -> null;
		};
		if (ordering != null) {
			ordered.sort(ordering);
		}
		List<BlockPos> sorted = new ArrayList<>(positions.size());
		for (OrderedBlock block : ordered) {
			sorted.add(block.pos());
		}
		return sorted;
	}

	/**
	 * Breaks each position that passes the three checks and returns how many broke. dropped starts
	 * at alreadyDropped and rises only when a broken block was allowed to drop, so drops stop at
	 * maxDrops while blocks keep breaking.
	 */
	private static BatchResult destroyBatch(ServerLevel level, List<BlockPos> blocks, Predicate<BlockState> filter,
									 boolean dropItems, int maxDrops, int alreadyDropped) {
		int destroyed = 0;
		int dropped = alreadyDropped;
		for (BlockPos pos : blocks) {
			if (!level.m_46749_(pos)) continue;
			BlockState state = level.m_8055_(pos);
			if (!ExplosionSafetyLimiter.canBreak(level, pos, state)) continue;
			if (!filter.test(state)) continue;
			boolean shouldDrop = dropItems && dropped < maxDrops;
			if (level.m_46961_(pos, shouldDrop)) {
				destroyed++;
				if (shouldDrop) dropped++;
			}
		}
		return new BatchResult(destroyed, dropped);
	}

	/**
	 * Counts how many of the six neighbors pass the state check, from 0 to 6; unloaded neighbors
	 * never count.
	 */
	private static int surfaceExposure(ServerLevel level, BlockPos pos) {
		int exposed = 0;
		for (Direction direction : Direction.values()) {
			BlockPos neighbor = pos.m_121945_(direction);
			if (!level.m_46749_(neighbor)) continue;
			if (level.m_8055_(neighbor).m_60795_()) exposed++;
		}
		return exposed;
	}

	/**
	 * An offset of (3,4,0) gives 25; squared distance stays integer and sorts the same as true
	 * distance.
	 */
	private static int distanceSquared(BlockPos pos, BlockPos center) {
		int x = pos.m_123341_() - center.m_123341_();
		int y = pos.m_123342_() - center.m_123342_();
		int z = pos.m_123343_() - center.m_123343_();
		return x * x + y * y + z * z;
	}

	/**
	 * Mixes the coordinates into a repeatable, well-spread integer used as a pseudo-random sort
	 * key.
	 */
	private static int spreadHash(BlockPos pos) {
		int hash = pos.m_123341_() * 73_428_767
				^ pos.m_123342_() * 91_227_153
				^ pos.m_123343_() * 4_382_893;
		hash ^= (hash >>> 16);
		hash *= 0x7FEB_352D;
		hash ^= (hash >>> 15);
		hash *= 0x846C_A68B;
		hash ^= (hash >>> 16);
		// Masking the sign bit keeps the key non-negative.
		return hash & Integer.MAX_VALUE;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// The start phase only resets the budget; queue work happens in the end phase, after
		// bursts during the tick have used part of it.
		if (event.phase == TickEvent.Phase.START) {
			tickBudgetUsed = 0;
			return;
		}

		MinecraftServer server = event.getServer();
		processScheduledTasks(server);
		synchronized (QUEUES) {
			// Drops queues whose dimension no longer resolves to a level, along with finished
			// ones.
			QUEUES.removeIf(queue -> server.m_129880_(queue.dimension) == null || queue.isDone());
			int count = QUEUES.size();
			int budget = remainingTickBudget();
			if (count == 0 || budget <= 0) return;
			// Fair share per queue, at least one: a budget of 100 over 3 queues gives 33 each, and
			// the loop stops early once the budget runs out.
			int slice = Math.max(1, budget / count);
			queueRotation++;
			for (int i = 0; i < count && budget > 0; i++) {
				QueuedDestruction queueEntry = QUEUES.get((queueRotation + i) % count);
				ServerLevel level = server.m_129880_(queueEntry.dimension);
				if (level == null) continue;
				int give = Math.min(slice, budget);
				ProcessResult result = queueEntry.process(level, give);
				// A queue that empties before using its share leaves the unused part for later
				// queues in this loop.
				int used = give - result.remainingBudget();
				budget -= used;
				tickBudgetUsed += used;
				ExplosionDebugLogger.queueTick(queueEntry.dimension, result.destroyedBlocks(), queueEntry.blocks.size());
				if (queueEntry.isDone()) {
					ExplosionDebugLogger.queueCompleted(queueEntry.dimension, queueEntry.ticksAlive, queueEntry.totalDestroyed);
				}
			}
			QUEUES.removeIf(QueuedDestruction::isDone);
		}
	}

	@SubscribeEvent
	public static void onLevelUnload(LevelEvent.Unload event) {
		// Only server levels matter; for those, queued and scheduled work and the active TNT count
		// for that dimension are discarded.
		if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
		synchronized (QUEUES) {
			QUEUES.removeIf(queue -> queue.dimension.equals(serverLevel.m_46472_()));
		}
		synchronized (SCHEDULED_TASKS) {
			SCHEDULED_TASKS.removeIf(task -> task.dimension.equals(serverLevel.m_46472_()));
		}
		ExplosionSafetyLimiter.clearActiveTntCount(serverLevel.m_46472_());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		synchronized (QUEUES) {
			QUEUES.clear();
		}
		synchronized (SCHEDULED_TASKS) {
			SCHEDULED_TASKS.clear();
		}
		ExplosionSafetyLimiter.clearAllActiveTntCounts();
		tickBudgetUsed = 0;
	}

	/**
	 * Counts every task down by one and removes tasks whose dimension no longer resolves. A task
	 * added by a running task is first counted down on the next tick.
	 */
	private static void processScheduledTasks(MinecraftServer server) {
		List<Runnable> ready = new ArrayList<>();
		synchronized (SCHEDULED_TASKS) {
			Iterator<ScheduledTask> iterator = SCHEDULED_TASKS.iterator();
			while (iterator.hasNext()) {
				ScheduledTask task = iterator.next();
				ServerLevel level = server.m_129880_(task.dimension);
				if (level == null) {
					iterator.remove();
					continue;
				}
				if (!task.tickAndReady()) continue;
				// Ready tasks run after the iterator pass while the SCHEDULED_TASKS lock is held,
				// so if one calls schedule() on this thread the lock is simply re-entered and the
				// list is not changed during iteration.
				iterator.remove();
				ready.add(() -> task.task.accept(level));
			}
			for (Runnable readyTask : ready) {
				readyTask.run();
			}
		}
	}

	/**
	 * The remaining positions of one explosion in one dimension, consumed front-first; ticksAlive
	 * and totalDestroyed feed the completion log.
	 */
	private static final class QueuedDestruction {
		private final ResourceKey<Level> dimension;
		private final Queue<BlockPos> blocks;
		private final Predicate<BlockState> filter;
		private final boolean dropItems;
		private int droppedBlocks;
		private int ticksAlive;
		private int totalDestroyed;

		private QueuedDestruction(ResourceKey<Level> dimension,
								 List<BlockPos> blocks,
								 Predicate<BlockState> filter,
								 boolean dropItems,
								 int droppedBlocks) {
			this.dimension = dimension;
			this.blocks = new ArrayDeque<>(blocks);
			this.filter = filter;
			this.dropItems = dropItems;
			this.droppedBlocks = droppedBlocks;
		}

		/**
		 * Each polled position costs one unit of budget whether or not it breaks, so skipped
		 * positions still drain the queue; the unspent budget is returned.
		 */
		private ProcessResult process(ServerLevel level, int budget) {
			int maxDrops = TntReforgedConfig.MAX_DROPS_PER_EXPLOSION.get();
			int destroyed = 0;
			ticksAlive++;
			while (budget > 0 && !blocks.isEmpty()) {
				BlockPos pos = blocks.poll();
				budget--;
				if (!level.m_46749_(pos)) continue;
				BlockState state = level.m_8055_(pos);
				if (!ExplosionSafetyLimiter.canBreak(level, pos, state)) continue;
				if (!filter.test(state)) continue;
				boolean shouldDrop = dropItems && droppedBlocks < maxDrops;
				if (level.m_46961_(pos, shouldDrop)) {
					droppedBlocks++;
					destroyed++;
				}
			}
			totalDestroyed += destroyed;
			return new ProcessResult(budget, destroyed);
		}

		private boolean isDone() {
			return blocks.isEmpty();
		}
	}

	private record ProcessResult(int remainingBudget, int destroyedBlocks) {
	}

	private record BatchResult(int destroyedBlocks, int droppedBlocks) {
		private static final BatchResult EMPTY = new BatchResult(0, 0);
	}

	private record OrderedBlock(BlockPos pos, boolean eligible, int distanceSquared, int surfaceExposure, int hash) {
	}

	private static final class ScheduledTask {
		private final ResourceKey<Level> dimension;
		private final Consumer<ServerLevel> task;
		private int ticks;

		private ScheduledTask(ResourceKey<Level> dimension, int ticks, Consumer<ServerLevel> task) {
			this.dimension = dimension;
			this.ticks = ticks;
			this.task = task;
		}

		/**
		 * The post-decrement compares before lowering, so delay 2 is ready on the third check and
		 * delay 0 on the first.
		 */
		private boolean tickAndReady() {
			return ticks-- <= 0;
		}
	}
}
