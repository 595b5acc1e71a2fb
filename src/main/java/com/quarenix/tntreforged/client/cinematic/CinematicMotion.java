package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;

/**
 * Shared cinematic motion math for FX builders (sequencing, easing, pulses). Pure functions, no GL state.
 */
public final class CinematicMotion {

    // Burst phase boundaries (normalized 0..1) shared by the builders.
    public static final float FLASH_END = 0.06f;
    public static final float EXPAND_END = 0.24f;
    public static final float MAIN_END = 0.60f;
    public static final float LINGER_END = 0.85f;

    private CinematicMotion() {
    }

    /** Normalized phase {@code [0,1]} of {@code t} within {@code [a, b]}, clamped at both ends. */
    public static float phase(float t, float a, float b) {
        // The ends are checked first, which also avoids dividing by zero when a equals b.
        if (t <= a) {
            return 0f;
        }
        if (t >= b) {
            return 1f;
        }
        return (t - a) / (b - a);
    }

    /** Triangular bump: 0 outside {@code [a, b]}, peaking at 1 at the midpoint. */
    public static float bump(float t, float a, float b) {
        float p = phase(t, a, b);
        // At the midpoint p is 0.5, which gives 1; at either end it gives 0.
        return 1f - Math.abs(p * 2f - 1f);
    }

    public static float easeOutCubic(float x) {
        float f = 1f - x;
        return 1f - f * f * f;
    }

    public static float easeOutQuad(float x) {
        return 1f - (1f - x) * (1f - x);
    }

    public static float easeInCubic(float x) {
        return x * x * x;
    }

    public static float easeInOutSine(float x) {
        // Maps 0 to 0 and 1 to 1, with the slope 0 at both ends.
        return -(Mth.m_14089_((float) Math.PI * x) - 1f) * 0.5f;
    }

    /** Pulse in {@code [0,1]} off a time and speed. */
    public static float pulse(float time, float speed) {
        return 0.5f + 0.5f * Mth.m_14031_(time * speed);
    }

    /** 0 -> 1 -> 0 life envelope: quick rise over 10%, long fall over the rest. */
    public static float lifeEnvelope(float t) {
        // For example, t=0.05 gives 0.5, t=0.55 gives 0.5 and t=1 gives 0.
        float rise = Mth.m_14036_(t / 0.10f, 0f, 1f);
        float fall = 1f - Mth.m_14036_((t - 0.10f) / 0.90f, 0f, 1f);
        return rise * fall;
    }

    /** {@code v} clamped to {@code [0,1]}. */
    public static float clamp01(float v) {
        // NaN is neither below 0 nor above 1 here, so it passes through unchanged.
        return v < 0f ? 0f : Math.min(v, 1f);
    }
}
