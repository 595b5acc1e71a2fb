/*
 * Bundles what one effect needs to draw a single frame: the shared buffer, the camera-relative
 * matrix, and the effect's centre, colours, scaled radius, progress and particle budget. The
 * renderer builds a fresh instance for each effect in each frame, and effect code then emits
 * geometry through dot and sizes its loops with q.
 */
package com.quarenix.tntreforged.client.cinematic;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Per-frame draw state for one cinematic FX: target buffer, centre, colours,
 * scale, progress and particle budget.
 */
public final class DrawCtx {

    public static final float TAU = (float) Math.PI * 2.0F;

    public final BufferBuilder bb;
    public final Matrix4f mat;
    public final Vector3f right;
    public final Vector3f up;
    public final double cx;
    public final double cy;
    public final double cz;
    public final Vec3 dir;
    /**
     * A new RandomSource is seeded from the FX seed every frame, so identical draw calls give the
     * same layout each frame.
     */
    public final RandomSource rng;
    public final int c0;
    public final int c1;
    public final int c2;
    /**
     * The renderer passes the profile's accent colour for both c2 and cg.
     */
    public final int cg;
    public final float baseR;
    /**
     * The renderer sets this to baseR * 0.065, with a floor of 0.45.
     */
    public final float unit;
    public final float t;
    /**
     * The renderer passes 0.0 here.
     */
    public final float finalCharge;
    public final float intensity;
    public final int budget;
    public final boolean legendary;
    public final boolean hq;
    /**
     * The renderer sets this to age in ticks * max(1, profile spin) * 0.006.
     */
    public final float spin;

    public DrawCtx(BufferBuilder bb, Matrix4f mat, Vector3f right, Vector3f up, double cx, double cy, double cz,
                   Vec3 dir, RandomSource rng, int c0, int c1, int c2, int cg,
                   float baseR, float unit, float t, float finalCharge, float intensity, int budget,
                   boolean legendary, boolean hq, float spin) {
        this.bb = bb;
        this.mat = mat;
        this.right = right;
        this.up = up;
        this.cx = cx;
        this.cy = cy;
        this.cz = cz;
        this.dir = dir;
        this.rng = rng;
        this.c0 = c0;
        this.c1 = c1;
        this.c2 = c2;
        this.cg = cg;
        this.baseR = baseR;
        this.unit = unit;
        this.t = t;
        this.finalCharge = finalCharge;
        this.intensity = intensity;
        this.budget = budget;
        this.legendary = legendary;
        this.hq = hq;
        this.spin = spin;
    }

    /** Billboard point at the given world position. */
    public void dot(double x, double y, double z, float size, int rgb, float alpha) {
        // billboard ignores right and up and draws a three-plane cross with half-extent size.
        // Nothing is emitted when alpha is at or below 0.003 or size is zero or less.
        CinematicRenderUtil.billboard(bb, mat, right, up, x, y, z, size,
                CinematicRenderUtil.r(rgb),
                CinematicRenderUtil.g(rgb),
                CinematicRenderUtil.b(rgb),
                alpha);
    }

    /** Particle count helper: full count in high quality, reduced otherwise, clamped to 4..160. */
    public int q(int desired) {
        // Example: desired 50 without hq gives 30, desired 5 without hq gives 3 and is raised to
        // 4, and desired 300 with hq is capped at 160.
        int v = hq ? desired : Math.round(desired * 0.6F);
        return Math.max(4, Math.min(v, 160));
    }
}
