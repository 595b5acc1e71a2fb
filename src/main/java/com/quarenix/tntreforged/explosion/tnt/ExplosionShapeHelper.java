package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Block-position shapes used by the custom-TNT detonations. Budget-aware shapes never
 * return more positions than the given budget or the configured
 * {@code MAX_BLOCKS_PER_EXPLOSION}, whichever is smaller.
 */
public final class ExplosionShapeHelper {
    private static final double RIM_FALLOFF_EXPONENT = 1.6;

    private ExplosionShapeHelper() {}

    /**
     * Sphere limited to the configured maximum number of blocks per explosion.
     */
    public static List<BlockPos> sphere(BlockPos center, double radius) {
        return sphere(center, radius, TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
    }

    /**
     * Sphere limited to {@code budget} positions.
     *
     * <p>A core around the center is taken in full. Outside the core a deterministic,
     * noisy keep-rate falls from full at the core surface to none at the outer edge,
     * giving a ragged boundary. The core radius is chosen so the expected number of
     * positions lands just under the cap; if no core fits, the rim keep-rate is scaled
     * down instead. The result is still hard-clamped to the cap.
     */
    public static List<BlockPos> sphere(BlockPos center, double radius, int budget) {
        // The cap is the smaller of the budget and the configured maximum; a negative budget
        // counts as zero, so the result can be empty.
        int cap = Math.min(
                Math.max(0, budget),
                TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
        if (cap <= 0 || radius <= 0) {
            return new ArrayList<>();
        }
        // Loop bounds round the radius up so fractional radii still reach their outer blocks; the
        // d2 test below trims the corners.
        int r = (int) Math.ceil(radius);

        // Aim slightly under the cap so the noisy rim rarely reaches the hard clamp.
        double targetVolume = cap * 0.96;
        // With a cap of 1000 the target is 960 positions; the core is the largest ball whose
        // expected total, rim included, stays at or under that.
        double coreRadius = denseCoreRadius(radius, targetVolume);
        // If not even a zero-size core fits the budget, scale the rim keep-rate down
        // so the expected volume stays under the target.
        double rimScale = 1.0;
        // A core of 0 means even the rim alone may exceed the target, so every rim keep-rate is
        // multiplied by target over expected volume.
        if (coreRadius <= 0) {
            double v = expectedCarveVolume(radius, 0);
            if (v > targetVolume) {
                rimScale = targetVolume / v;
            }
        }
        double rSq = radius * radius;
        double coreSq = coreRadius * coreRadius;
        // Floored at 0.001 so t never divides by zero when the core equals the radius.
        double rimSpan = Math.max(0.001, radius - coreRadius);

        // 4.19 approximates 4/3·π, so the capacity is the ball volume plus slack, never above cap
        // + 8.
        ArrayList<BlockPos> out = new ArrayList<>((int) Math.min(
                (4.19 * radius * radius * radius + 8), cap + 8.0));
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    double d2 = (double) dx * dx + (double) dy * dy + (double) dz * dz;
                    if (d2 > rSq) {
                        continue;
                    }
                    int wx = center.m_123341_() + dx;
                    int wy = center.m_123342_() + dy;
                    int wz = center.m_123343_() + dz;
                    // Outside the core the keep-rate eases from full at the core
                    // surface to zero at the outer edge; carveKeep dithers it in
                    // 4-block cells with per-block noise.
                    if (d2 > coreSq) {
                        // t is 1 at the core surface and 0 at the outer edge; raised to 1.6, a
                        // block halfway across the rim keeps about 33% of the time (0.5^1.6 ≈
                        // 0.33).
                        double t = Math.max(0, (radius - Math.sqrt(d2)) / rimSpan);
                        int keepRate = (int) Math.round(
                                1000 * rimScale * Math.pow(t, RIM_FALLOFF_EXPONENT));
                        if (!carveKeep(wx, wy, wz, keepRate)) {
                            continue;
                        }
                    }
                    out.add(new BlockPos(wx, wy, wz));
                    // The hard clamp returns early, so a clamped result is biased toward the low-x
                    // end of the scan order.
                    if (out.size() >= cap) {
                        return out; // safety clamp hit
                    }
                }
            }
        }
        return out;
    }

    /**
     * Largest core radius (searched downward in 1/64 steps of the radius) whose
     * expected volume, full core ball plus the noise-filtered rim, fits the target.
     * Returns the full radius when the whole ball fits, and 0 when no core fits.
     */
    private static double denseCoreRadius(double radius, double targetVolume) {
        // Whole ball fits: no rim thinning is needed and every position inside the radius is kept.
        if (4.19 * radius * radius * radius <= targetVolume) {
            return radius;
        }
        // Starts at 62/64, since 63/64 would barely differ from the full ball; the first fitting
        // step is the largest core.
        for (int step = 62; step >= 1; step--) {
            double core = radius * step / 64.0;
            if (expectedCarveVolume(radius, core) <= targetVolume) {
                return core;
            }
        }
        return 0;
    }

    /** Expected number of positions picked by a sphere of {@code radius} with the given full core. */
    private static double expectedCarveVolume(double radius, double core) {
        // 4.19 ≈ 4/3·π for the core ball; 12.57 ≈ 4π below gives each rim shell's surface area.
        double vol = 4.19 * core * core * core;
        int bins = 24;
        // Callers pass core below radius, so span is positive; the 24-bin midpoint sum estimates
        // the integral of keep over the rim shell.
        double span = radius - core;
        double dr = span / bins;
        for (int i = 0; i < bins; i++) {
            double r = core + (i + 0.5) * dr;
            double t = (radius - r) / span;
            double keep = Math.pow(t, RIM_FALLOFF_EXPONENT);
            vol += 12.57 * r * r * dr * keep;
        }
        return vol;
    }

    /** Deterministic 4³-cell keep decision with per-block noise for ragged edges. */
    public static boolean carveKeep(int x, int y, int z, int keepPerMille) {
        if (keepPerMille >= 1000) {
            return true;
        }
        if (keepPerMille <= 0) {
            return false;
        }
        // 70% cell and 30% per-block weight make neighbouring blocks decide mostly alike, so gaps
        // come in clumps rather than single-block speckle.
        int cell = scatterHash(x >> 2, y >> 2, z >> 2) % 1000;
        int block = scatterHash(x, y, z) % 1000;
        // Both inputs are below 1000, so mixed is below 1000 and a rate of 500 keeps about half.
        int mixed = (cell * 7 + block * 3) / 10;
        return mixed < keepPerMille;
    }

    /** Deterministic, neighbour-varying hash; never negative. */
    public static int scatterHash(int x, int y, int z) {
        int h = x * 92821 ^ y * 73471 ^ z * 42131; // spread each axis by its own multiplier
        h ^= h >>> 16;
        h *= 0x7FEB352D;
        h ^= h >>> 15;
        h *= 0x846CA68B;
        h ^= h >>> 16;
        // Masking the sign bit keeps the result non-negative, so callers can take % 1000 without
        // negative remainders.
        return h & 0x7FFFFFFF;
    }

    /**
     * Bowl-shaped crater limited to {@code budget} positions. When the full bowl would
     * exceed the cap, column depths and rim heights are scaled down uniformly.
     */
    public static List<BlockPos> crater(
            BlockPos center, double powerRadius, double depthScale, int budget) {
        int cap = Math.min(
                Math.max(0, budget),
                TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
        if (cap <= 0 || powerRadius <= 0) {
            return new ArrayList<>();
        }
        int r = (int) Math.ceil(powerRadius);
        // Depth is at least 2 blocks, even for tiny powers or a zero depthScale.
        double maxDepth = Math.max(2.0, powerRadius * depthScale);

        // Pass 1: measure the full bowl's volume.
        long volume = 0;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int[] col = craterColumn(center, dx, dz, powerRadius, maxDepth, 1.0);
                if (col != null) {
                    // Each column covers up plus depth plus the center layer itself.
                    volume += col[0] + col[1] + 1;
                }
            }
        }
        if (volume <= 0) {
            return new ArrayList<>();
        }
        // Shrink column depths and heights uniformly so the carve roughly fits `cap`.
        double scale = volume <= cap ? 1.0 : (double) cap / (double) volume;

        ArrayList<BlockPos> out = new ArrayList<>((int) Math.min(volume, cap + 8L));
        for (int dx = -r; dx <= r && out.size() < cap; dx++) {
            for (int dz = -r; dz <= r && out.size() < cap; dz++) {
                int[] col = craterColumn(center, dx, dz, powerRadius, maxDepth, scale);
                if (col == null) {
                    continue;
                }
                for (int dy = col[0]; dy >= -col[1] && out.size() < cap; dy--) {
                    out.add(center.m_7918_(dx, dy, dz));
                }
            }
        }
        return out;
    }

    /**
     * One crater column as {@code {up, depth}}: carved from {@code up} blocks above the
     * center down to {@code -depth}, or null when outside the jittered rim. Depth
     * follows a bowl profile with per-column jitter; the part above the center is
     * tallest in the middle and shrinks toward the rim.
     */
    @javax.annotation.Nullable
    private static int[] craterColumn(
            BlockPos center, int dx, int dz, double powerRadius, double maxDepth, double scale) {
        // Uneven rim: per-column radius jitter so the bowl is not a perfect disc.
        int jitter = scatterHash(center.m_123341_() + dx, center.m_123342_(), center.m_123343_() + dz) % 1000;
        // Each column's radius lies between 0.93 and 1.03 of powerRadius.
        double effRadius = powerRadius * (0.93 + 0.10 * jitter / 1000.0);
        double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
        if (dist > effRadius) {
            return null;
        }
        double t = dist / effRadius; // 0 center -> 1 rim
        int depth = (int) Math.round((1.0 - t * t) * maxDepth * scale)
                + jitter % 5 - 2;
        depth = Math.max(1, depth);
        // The raised part is at most 6 blocks above the center (plus 1), and only reaches that
        // with a power of 50 or more.
        int headEnd = 1 + (int) Math.round(
                (1.0 - t) * Math.min(6.0, powerRadius * 0.12) * scale);
        return new int[] { headEnd, depth };
    }

    /**
     * Carve {@code arms} crack lines radiating from the center, budget-capped. Each
     * arm zigzags outward and gets shallower toward its tip.
     */
    public static List<BlockPos> fissures(
            BlockPos center, int arms, int length, int armWidth, int depth, int budget) {
        int cap = Math.min(
                Math.max(0, budget),
                TntReforgedConfig.MAX_BLOCKS_PER_EXPLOSION.get());
        // Arms start at step 2, so a length of 2 or less would carve nothing useful.
        if (cap <= 0 || arms <= 0 || length <= 2) {
            return new ArrayList<>();
        }
        ArrayList<BlockPos> out = new ArrayList<>(Math.min(
                cap, arms * length * Math.max(1, armWidth) * Math.max(2, depth)));
        // Deterministic jittered start angle keeps the pattern stable per site.
        double baseAngle = (scatterHash(center.m_123341_(), center.m_123342_(), center.m_123343_()) % 1000)
                / 1000.0 * Math.PI * 2.0;
        int halfWidth = Math.max(0, armWidth / 2);
        for (int arm = 0; arm < arms && out.size() < cap; arm++) {
            // Arms are spread evenly round the circle from the per-site base angle.
            double angle = baseAngle + Math.PI * 2.0 * arm / arms;
            double x = center.m_123341_() + 0.5;
            double z = center.m_123343_() + 0.5;
            for (int step = 2; step <= length && out.size() < cap; step++) {
                // Heading wanders a little each step so the crack zigzags.
                double wobble = (scatterHash(arm * 31 + step, center.m_123342_(), arm + step * 7)
                        % 1000 - 500) / 1500.0;
                angle += wobble;
                x += Math.cos(angle);
                z += Math.sin(angle);
                // Cracks bite deep near the center, shallow near their tips.
                int armDepth = Math.max(2, depth - (int) ((double) step / length * depth * 0.55)
                        + scatterHash((int) x, step, (int) z) % 3 - 1);
                // Widen the crack perpendicular to its heading.
                for (int w = -halfWidth; w <= halfWidth; w++) {
                    // Offsets are taken perpendicular to the current heading, so width follows the
                    // wobble.
                    int lx = (int) Math.round(x - Math.sin(angle) * w);
                    int lz = (int) Math.round(z + Math.cos(angle) * w);
                    for (int dy = 1; dy >= -armDepth && out.size() < cap; dy--) {
                        out.add(new BlockPos(lx, center.m_123342_() + dy, lz));
                    }
                }
            }
        }
        return out;
    }

    /**
     * A straight downward shaft of {@code radius}, {@code depth} layers deep, starting
     * at the center's own level.
     */
    public static List<BlockPos> cylinderDown(BlockPos center, int radius, int depth) {
        return cylinderDown(center, radius, 0, depth);
    }

    /**
     * Discs of {@code radius} from {@code fromDepth} (inclusive) down to
     * {@code toDepth} (exclusive) blocks below the center, so a shaft can be carved
     * in bands.
     */
    public static List<BlockPos> cylinderDown(
            BlockPos center, int radius, int fromDepth, int toDepth) {
        ArrayList<BlockPos> out = new ArrayList<>();
        int rSq = radius * radius;
        // Depths count downward: fromDepth 0, toDepth 3 gives layers 0, -1 and -2 below the
        // center.
        for (int dy = -fromDepth; dy > -toDepth; dy--) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dz * dz <= rSq) {
                        out.add(center.m_7918_(dx, dy, dz));
                    }
                }
            }
        }
        return out;
    }

    /**
     * A horizontal tunnel along the given direction, {@code width} blocks across and
     * {@code height} blocks tall, from one block past the origin out to {@code length}.
     */
    public static List<BlockPos> tunnel(
            BlockPos origin, Direction facing, int length, int width, int height) {
        return tunnel(origin, facing, 1, length, width, height);
    }

    /**
     * A horizontal tunnel slice from {@code fromStep} to {@code toStep} (1-based)
     * along {@code facing}.
     */
    public static List<BlockPos> tunnel(
            BlockPos origin, Direction facing, int fromStep, int toStep, int width, int height) {
        Direction step = horizontalDirection(facing);
        Direction side = step.m_122427_();
        int halfWidth = Math.max(width / 2, 0);
        // Height splits around the row, the extra block going up: height 4 gives 2 above and 1
        // below.
        int above = Math.max(height / 2, 0);
        int below = Math.max(height - above - 1, 0);
        ArrayList<BlockPos> out = new ArrayList<>();
        // Steps start at 1 at the earliest so the origin block itself is never included.
        for (int i = Math.max(1, fromStep); i <= toStep; i++) {
            BlockPos row = origin.m_5484_(step, i);
            for (int w = -halfWidth; w <= halfWidth; w++) {
                for (int h = -below; h <= above; h++) {
                    out.add(row.m_5484_(side, w).m_6630_(h));
                }
            }
        }
        return out;
    }

    /**
     * The cardinal direction a living entity is looking: its dominant horizontal
     * axis, defaulting to north when there is no entity.
     */
    public static Direction horizontalLookDirection(@Nullable LivingEntity thrower) {
        if (thrower == null) {
            return Direction.NORTH;
        }
        Vec3 look = thrower.m_20154_();
        // The vertical look component is dropped, so looking straight up or down still yields a
        // horizontal direction.
        return horizontalDirection(Direction.m_122366_(look.f_82479_, 0.0, look.f_82481_));
    }

    /**
     * Vertical directions map to north so tunnels stay horizontal.
     */
    public static Direction horizontalDirection(Direction direction) {
        return switch (direction) {
            case EAST, WEST, NORTH, SOUTH -> direction;
            default -> Direction.NORTH;
        };
    }
}
