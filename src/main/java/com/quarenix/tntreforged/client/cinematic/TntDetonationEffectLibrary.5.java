package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;

public final class TntDetonationEffectLibrary {

    // ----------------------------------------------------------------------
    // SONIC — thin expanding shockwave front fired at a given moment
    // ----------------------------------------------------------------------
    private static void sonicFront(DrawCtx c, float fireT, float radiusF) {
        // Before its firing moment the front draws nothing, so callers can invoke it every frame
        // with a fixed fireT.
        if (c.t < fireT) return;
        // wt ramps from 0 to 1 over 0.22 of the timeline after firing and then holds at 1, so
        // every ring's alpha (1 - wt) reaches exactly zero and stays there instead of going
        // negative.
        float wt = Math.min(1f, (c.t - fireT) / 0.22f);
        float wr = c.baseR * radiusF * (0.3f + 0.7f * CinematicMotion.easeOutCubic(wt));
        CinematicPrimitives.ringXZ(c, c.cy + 0.4, wr, c.q(44), c.unit * 1.6f, c.c2, 0xFFFFFF, (1f - wt) * 0.85f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 1.6, wr * 0.92f, c.q(30), c.unit * 1.2f, c.c1, c.c2, (1f - wt) * 0.6f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.1, wr * 1.04f, c.q(30), c.unit * 1.9f, c.c1, c.c0, (1f - wt) * 0.4f, 0f);
    }

    // ----------------------------------------------------------------------
    // TIME WARP — rune ring + time-ghost duplicates + backward arcs
    // ----------------------------------------------------------------------
    private static void timeWarp(DrawCtx c) {
        float snapT = 0.71f;
        float qt = Mth.m_14143_(c.t * 14f) / 14f;
        // The rotation direction reverses at snapT, so everything driven by spin below turns the
        // other way after the snap.
        float spin = (c.t < snapT ? c.spin : -c.spin);
        CinematicPrimitives.runeCircle(c, c.cy + 0.5, c.baseR * (0.5f + 0.4f * qt), 12,
                c.c0, c.c1, env(c) * 0.8f, spin);
        for (int g = 0; g < 4; g++) {
            // Each ghost lags the rune ring by g fourteenths of progress and is clamped at 0, so
            // trailing ghosts sit at their smallest radius until the lead has advanced far enough.
            float ghostT = Math.max(0f, qt - g * (1f / 14f));
            // Ghost alpha falls by 0.09 per step: 0.45, 0.36, 0.27, 0.18 for g = 0..3, so it stays
            // positive across the four ghosts.
            float alpha = env(c) * (0.45f - g * 0.09f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.5 + g * 0.5f, c.baseR * (0.45f + 0.4f * ghostT), c.q(26),
                    c.unit, c.c2, c.c1, alpha, spin * (1f - g * 0.2f));
        }
        int arcs = c.q(10);
        for (int i = 0; i < arcs; i++) {
            // Every third arc is skipped, and the skipped set shifts as qt advances, giving a
            // stepping, flickering ring of arcs.
            if ((i + (int) (qt * 14f)) % 3 == 0) continue;
            float a0 = (float) i / arcs * 6.2831855f + spin * 0.5f;
            float a1 = a0 + 6.2831855f / arcs * 0.6f;
            float rr = c.baseR * 0.75f * (0.5f + 0.5f * qt);
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up,
                    c.cx + Math.cos(a0) * rr, c.cy + 1.2 + Mth.m_14031_(a0 * 3f) * 0.8f, c.cz + Math.sin(a0) * rr,
                    c.cx + Math.cos(a1) * rr, c.cy + 1.2 + Mth.m_14031_(a1 * 3f) * 0.8f, c.cz + Math.sin(a1) * rr,
                    4, c.unit * 1.2f, c.c2, env(c) * 0.7f);
        }
        // expanding warp echo rings
        echoWave(c, 0.14f, 0.5f);
        // Echo waves start 0.14 apart and each reaches a larger radius, so they read as successive
        // rings rather than one.
        echoWave(c, 0.28f, 0.75f);
        echoWave(c, 0.42f, 1.0f);
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.5, c.cz, 2, 5f, 0.5f,
                c.baseR * 0.6f * ex(c), c.c1, c.c2, env(c) * 0.45f, spin, false, c.baseR * 0.4f);
        if (c.t >= snapT) {
            float wt = Math.min(1f, (c.t - snapT) / 0.25f);
            c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (3f + 10f * (1f - wt)), 0xFFFFFF, (1f - wt) * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * (0.2f + 1.0f * CinematicMotion.easeOutCubic(wt)),
                    c.q(44), c.unit * 1.7f, 0xFFFFFF, c.c0, (1f - wt) * 0.85f, 0f);
        }
    }

    private static void echoWave(DrawCtx c, float stageT, float radiusF) {
        if (c.t < stageT) return;
        float wt = Math.min(1f, (c.t - stageT) / 0.22f);
        float wr = c.baseR * radiusF * (0.25f + 0.75f * CinematicMotion.easeOutCubic(wt));
        CinematicPrimitives.ringXZ(c, c.cy + 0.35, wr, c.q(36), c.unit * 1.5f, c.c1, c.c2, (1f - wt) * 0.8f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.35, wr * 0.85f, c.q(24), c.unit * 1.0f, c.c0, c.c1, (1f - wt) * 0.5f, 0f);
    }

    // ----------------------------------------------------------------------
    // PLASMA — white-hot chaotic discharge, electric arcs, swirling plasma
    // ----------------------------------------------------------------------
    private static void plasma(DrawCtx c) {
        float flick = 0.7f + 0.3f * Mth.m_14031_(c.spin * 11.0f) * Mth.m_14031_(c.spin * 4.7f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.8, c.cz, c.baseR * 0.5f * flick, c.cg, env(c) * 0.75f);
        c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (4f + 3f * flick), 0xFFFFFF, env(c) * 0.9f * flick);
        float shellR = c.baseR * 0.5f * ex(c);
        int shell = c.q(70);
        for (int i = 0; i < shell; i++) {
            // A deterministic subset of shell points is dropped, and it changes with spin, so the
            // shell crackles without using the random source.
            if ((i * 13 + (int) (c.spin * 6f)) % 7 == 0) continue;
            // u runs from -1 up to just under 1 across the shell points; together with the
            // golden-angle step in th this spreads points evenly over a sphere.
            float u = (float) (i * 2) / shell - 1f;
            float th = i * 2.39996f;
            // The clamp at 0 keeps rounding at u near ±1 from producing a negative value under the
            // root.
            float rad = Mth.m_14116_(Math.max(0f, 1f - u * u));
            c.dot(c.cx + rad * Math.cos(th) * shellR, c.cy + 0.8 + u * shellR, c.cz + rad * Math.sin(th) * shellR,
                    c.unit * 1.3f, CinematicRenderUtil.lerpColor(c.c0, c.c1, (u + 1f) * 0.5f), env(c) * 0.7f);
        }
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.8, c.cz, 3, 4f, 0.4f,
                shellR * 1.3f, c.c0, c.c2, env(c) * 0.6f, c.spin * 2.5f, false, shellR * 0.9f);
        // electric arcs that flare at two discharge moments
        float surge = Math.max(dischargeSurge(c, 0.10f), dischargeSurge(c, 0.21f));
        int arcs = c.hq ? 10 : 7;
        for (int i = 0; i < arcs; i++) {
            float ang = (float) i / arcs * 6.2831855f + c.spin * 2.0f;
            float reach = c.baseR * (0.6f + 0.35f * surge);
            double ex2 = c.cx + Math.cos(ang) * reach;
            double ez = c.cz + Math.sin(ang) * reach;
            CinematicPrimitives.arc(c, c.cx, c.cy + 0.8, c.cz, ex2,
                    c.cy + 0.4 + Mth.m_14031_(ang * 2f) * 2.0f, ez, 5, 0.6f,
                    CinematicRenderUtil.lerpColor(c.c1, 0xFFFFFF, surge), env(c) * (0.6f + 0.35f * surge),
                    c.unit * (1f + surge * 0.6f));
        }
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(9), c.baseR * 0.7f * ex(c), c.c0, c.c2, env(c) * 0.6f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.25, c.baseR * 0.8f * ex(c), c.q(32), c.unit * 1.2f, c.c1, c.c0, env(c) * 0.5f, c.spin);
    }

    private static float dischargeSurge(DrawCtx c, float stageT) {
        if (c.t < stageT) return 0f;
        // The surge jumps to 1 at stageT and decays linearly to 0 over 0.12; for example, t = 0.16
        // with stageT = 0.10 gives 0.5.
        return Math.max(0f, 1f - (c.t - stageT) / 0.12f);
    }

    // ----------------------------------------------------------------------
    // SANDSTORM — sand pillars rising in a circle, rotating wall, whirling sand
    // ----------------------------------------------------------------------
    private static void sandstorm(DrawCtx c) {
        float r = c.baseR * (0.5f + 0.5f * ex(c));
        int wall = c.q(70);
        for (int i = 0; i < wall; i++) {
            float ang = (float) i / wall * 6.2831855f + c.spin * 1.2f;
            // The wobble is fixed per index and lies between 0.9 and about 1.08, so the wall stays
            // ragged but does not jitter between frames.
            float wob = 0.9f + 0.2f * ((i * 31) % 9 / 9f);
            double x = c.cx + Math.cos(ang) * r * wob;
            double z = c.cz + Math.sin(ang) * r * wob;
            float h = c.baseR * (0.25f + 0.3f * ((i * 17) % 7 / 7f));
            for (int l = 0; l <= 2; l++) {
                float ft = l / 2f;
                c.dot(x, c.cy + 0.3 + ft * h, z, c.unit * (2.4f - ft * 0.8f),
                        CinematicRenderUtil.lerpColor(c.c0, c.c1, ft * 0.6f), env(c) * (0.55f - ft * 0.2f));
            }
        }
        for (int b = 0; b < 3; b++) {
            CinematicPrimitives.ringXZ(c, c.cy + 0.2 + b * 0.5, r * (0.85f - b * 0.22f), c.q(36),
                    c.unit * (1.9f - b * 0.4f), CinematicRenderUtil.lerpColor(c.c0, c.c2, b / 3f), c.c1,
                    env(c) * (0.5f - b * 0.1f), c.spin * (b % 2 == 0 ? 1.6f : -1.1f));
        }
        // Streaks are limited by both the budget and the quality count, because each one consumes
        // several random draws and a segment.
        int streaks = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < streaks; i++) {
            // Adding t before the wrap makes each streak's phase advance over time while staying
            // in 0..1.
            float ph = (c.rng.m_188501_() + c.t * 3f) % 1f;
            float ang = c.rng.m_188501_() * 6.2831855f + ph * 2.5f;
            float d = r * (0.3f + 0.6f * c.rng.m_188501_());
            double x = c.cx + Math.cos(ang) * d, z = c.cz + Math.sin(ang) * d;
            double y = c.cy + 0.4 + c.rng.m_188501_() * c.baseR * 0.3f;
            // (tx, tz) is perpendicular to the radius, so each streak is drawn along the circle
            // and reads as rotation.
            float tx = (float) -Math.sin(ang), tz = (float) Math.cos(ang);
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up,
                    x, y, z, x + tx * 2.2f, y, z + tz * 2.2f, 3, c.unit * 0.9f,
                    CinematicRenderUtil.lerpColor(c.c1, c.c2, c.rng.m_188501_()), env(c) * 0.55f);
        }
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.5, c.cz, 3, 4f, 0.4f, r * 0.5f,
                c.c0, c.c1, env(c) * 0.5f, c.spin * 2.0f, false, c.baseR * 0.35f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 1.0, c.cz, r * 0.35f, c.c0, env(c) * 0.4f);
    }

    // ----------------------------------------------------------------------
    // MAGNETIC — oscillating pull/push field, arcs between poles
    // ----------------------------------------------------------------------
    private static void magnetic(DrawCtx c) {
        // The field flips between attracting and repelling every 1/7.2 of the timeline, and phase
        // restarts at 0 on each flip.
        boolean attracting = ((int) (c.t * 7.2f)) % 2 == 0;
        float phase = (c.t * 7.2f) % 1f;
        CinematicPrimitives.magneticField(c, c.cx, c.cy + 0.8, c.cz, c.baseR * 0.6f * ex(c), c.c0, c.c1, env(c) * 0.85f, c.spin * 2.0f);
        // pole pairs with arcs
        int poles = c.hq ? 6 : 4;
        for (int i = 0; i < poles; i++) {
            float ang = (float) i / poles * 6.2831855f + c.spin * 0.8f;
            float rr = c.baseR * 0.55f * ex(c);
            double x0 = c.cx + Math.cos(ang) * rr, z0 = c.cz + Math.sin(ang) * rr;
            double x1 = c.cx - Math.cos(ang) * rr, z1 = c.cz - Math.sin(ang) * rr;
            CinematicPrimitives.arc(c, x0, c.cy + 0.4, z0, x1, c.cy + 0.4, z1, 7,
                    c.baseR * 0.06f, c.c0, env(c) * 0.6f, c.unit * 1.1f);
            CinematicPrimitives.arc(c, x0, c.cy + 1.2, z0, x1, c.cy + 1.2, z1, 7,
                    -c.baseR * 0.06f, c.c1, env(c) * 0.6f, c.unit * 1.1f);
        }
        // converging/expanding rings each flip
        float pr = attracting ? (1f - phase) : phase;
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, c.baseR * 0.9f * pr * ex(c), c.q(40),
                c.unit * 1.5f, attracting ? c.c1 : c.c0, c.c2, env(c) * 0.75f * (0.4f + 0.6f * (attracting ? phase : 1f - phase)), 0f);
        // drifting motes along field
        for (int i = 0; i < c.budget / 3; i++) {
            float ang = c.rng.m_188501_() * 6.2831855f;
            float ph = (c.t * 4f + i * 0.13f) % 1f;
            float rad = c.baseR * (attracting ? (1f - ph) : ph) * ex(c);
            c.dot(c.cx + Math.cos(ang) * rad, c.cy + 0.8 + Mth.m_14031_(ang * 3f) * 0.6f,
                    c.cz + Math.sin(ang) * rad, c.unit * (1.2f - ph * 0.4f),
                    CinematicRenderUtil.lerpColor(attracting ? c.c1 : c.c0, c.c2, ph), env(c) * 0.6f);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.8 + Mth.m_14031_(c.spin) * 0.8f, c.baseR * 0.45f * ex(c),
                c.q(24), c.unit, c.c2, c.c1, env(c) * 0.5f, c.spin * 3f);
        // This is the closing pulse over the last 0.2 of the timeline; at t = 0.9 its alpha is 0.4
        // and its progress is 0.5.
        if (c.t > 0.8f) CinematicPrimitives.expandingRings(c, c.cy + 0.8, c.baseR, 1, c.unit * 1.5f, c.c0, c.c1, (1f - (c.t - 0.8f) / 0.2f) * 0.8f, (c.t - 0.8f) / 0.2f, false);
    }

    // ----------------------------------------------------------------------
    // SOLAR — miniature sun: luminous core, erupting loops, corona, solar ring
    // ----------------------------------------------------------------------
    private static void solar(DrawCtx c) {
        float r = c.baseR * ex(c);
        double coreY = c.cy + c.baseR * 0.25;
        CinematicPrimitives.glow(c, c.cx, coreY, c.cz, c.baseR * 0.55f, c.cg, env(c) * 0.95f);
        // The core dots shrink as t grows; for example, t = 0.5 gives a white dot of 5.5 units and
        // an outer dot of 9 units.
        c.dot(c.cx, coreY, c.cz, c.unit * (7f - 3f * c.t), 0xFFFFFF, env(c) * 0.95f);
        c.dot(c.cx, coreY, c.cz, c.unit * (11f - 4f * c.t), c.c0, env(c) * 0.5f);
        // solar prominences
        int loops = c.hq ? 7 : 5;
        for (int i = 0; i < loops; i++) {
            float ang = (float) i / loops * 6.2831855f + c.spin * 0.6f;
            float base = c.baseR * 0.35f;
            float loopH = c.baseR * (0.3f + 0.25f * Mth.m_14031_(c.spin * 1.5f + i * 2f));
            double x0 = c.cx + Math.cos(ang) * base, z0 = c.cz + Math.sin(ang) * base;
            double x1 = c.cx + Math.cos(ang + 0.7f) * base, z1 = c.cz + Math.sin(ang + 0.7f) * base;
            CinematicPrimitives.arc(c, x0, coreY, z0, x1, coreY, z1, 6, loopH,
                    CinematicRenderUtil.lerpColor(c.c0, c.c2, (i % 3) / 3f), env(c) * 0.8f, c.unit * 1.3f);
        }
        // sun rays (long thin spokes)
        int beams = 12;
        for (int i = 0; i < beams; i++) {
            float ang = (float) i / beams * 6.2831855f + c.spin * 0.3f;
            // Spokes alternate between long and short: even indices reach 1.15 r and odd indices
            // 0.75 r.
            float rr = r * (i % 2 == 0 ? 1.15f : 0.75f);
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up,
                    c.cx, coreY, c.cz, c.cx + Math.cos(ang) * rr, coreY + Mth.m_14031_(i * 1.7f) * r * 0.25f, c.cz + Math.sin(ang) * rr,
                    5, c.unit * 1.3f, c.c0, env(c) * 0.8f);
        }
        // Corona waves are staged about a sixth apart, each reaching a larger final radius.
        coronaWave(c, 0.16f, 0.6f);
        coronaWave(c, 0.33f, 0.8f);
        coronaWave(c, 0.49f, 1.0f);
        // corona ring
        CinematicPrimitives.ringXZ(c, coreY + 0.3, c.baseR * 0.45f, c.q(24), c.unit * 1.2f, 0x50331A, c.c1, env(c) * 0.5f, -c.spin * 0.8f);
        // solar ring system base
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, r * 0.85f, c.q(36), c.unit * 1.5f, 0x3A2410, c.c0, env(c) * 0.55f, 0f);
        CinematicPrimitives.expandingRings(c, c.cy + 0.4, r * 1.2f, 2, c.unit * 1.3f, c.c0, c.c1, env(c) * 0.55f, c.t, false);
    }

    private static void coronaWave(DrawCtx c, float stageT, float radiusF) {
        if (c.t < stageT) return;
        float wt = Math.min(1f, (c.t - stageT) / 0.25f);
        float wr = c.baseR * radiusF * (0.3f + 0.7f * CinematicMotion.easeOutCubic(wt));
        CinematicPrimitives.ringXZ(c, c.cy + c.baseR * 0.25, wr, c.q(40), c.unit * 1.6f, c.c0, 0xFFFFFF, (1f - wt) * 0.85f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.3, wr * 1.1f, c.q(30), c.unit * 1.2f, c.c1, c.c0, (1f - wt) * 0.6f, 0f);
    }

    // ----------------------------------------------------------------------
    // LUNAR — moon glow, shadow eclipse, moonbeams, tide surge, silver arc
    // ----------------------------------------------------------------------
    private static void lunar(DrawCtx c) {
        float r = c.baseR * ex(c);
        double moonY = c.cy + c.baseR * 0.55;
        float moonR = c.baseR * 0.28f;
        // moon disk (concentric rings)
        int diskRings = c.hq ? 5 : 3;
        for (int ring = 0; ring <= diskRings; ring++) {
            // The loop is inclusive, so ring 0 has radius 0 and the last ring lands exactly on
            // moonR.
            float rr = moonR * ring / diskRings;
            CinematicPrimitives.ringXZ(c, moonY, rr, c.q(8 + ring * 6), c.unit * 1.5f,
                    CinematicRenderUtil.lerpColor(0xF0F4FF, c.c0, (float) ring / diskRings), c.c2,
                    env(c) * (0.8f - ring * 0.08f), c.spin * 0.1f);
        }
        // eclipse shadow: a dark disc slides across the moon mid-burst
        float slide = Mth.m_14031_(c.t * 3.1415927f); // 0 -> 1 -> 0
        // The shadow offset moves from +1.28 moonR when slide is 0 to -1.28 moonR when slide is 1,
        // crossing the moon centre at slide = 0.5.
        double shadowX = c.cx + moonR * (1.6f - 3.2f * slide) * 0.8f;
        for (int ring = 0; ring <= diskRings - 1; ring++) {
            // Math.max keeps the divisor at 1 or more, so a disk with a single ring never divides
            // by zero.
            float rr = moonR * 0.85f * ring / Math.max(1, diskRings - 1);
            for (int i = 0; i < c.q(6 + ring * 5); i++) {
                float ang = (float) i / c.q(6 + ring * 5) * 6.2831855f;
                c.dot(shadowX + Math.cos(ang) * rr, moonY + 0.05, c.cz + Math.sin(ang) * rr,
                        c.unit * 1.8f, 0x0A0C18, env(c) * 0.85f * slide);
            }
        }
        // moonbeams
        int beams = c.hq ? 6 : 4;
        for (int i = 0; i < beams; i++) {
            float ang = (float) i / beams * 6.2831855f + c.spin * 0.2f;
            double bx = c.cx + Math.cos(ang) * moonR * 0.7f, bz = c.cz + Math.sin(ang) * moonR * 0.7f;
            CinematicPrimitives.verticalBeam(c, bx, bz, c.cy + 0.2, moonY, c.unit * 0.9f, c.c2, c.c0, env(c) * 0.35f);
        }
        // tide surge
        for (int w = 0; w < 3; w++) {
            // The three tide rings are offset by a third of a cycle and wrap back to radius 0, and
            // their alpha fades to nothing as they reach r.
            float ph = (c.t * 1.2f + w / 3f) % 1f;
            CinematicPrimitives.ringXZ(c, c.cy + 0.15, r * ph, c.q(34), c.unit * 1.4f, c.c0, c.c2, env(c) * (1f - ph) * 0.6f, 0f);
        }
        // silver crescent arc + full moon flash at the eclipse peak
        int cres = c.q(30);
        for (int i = 0; i < cres; i++) {
            // The crescent starts at 0.471 rad and spans 5.341 rad, leaving a gap of about 0.94
            // rad open.
            float ang = 0.4712389f + (float) i / cres * 5.340708f + c.spin * 0.4f;
            c.dot(c.cx + Math.cos(ang) * r * 0.9f, c.cy + 0.5, c.cz + Math.sin(ang) * r * 0.9f,
                    c.unit * 1.3f, CinematicRenderUtil.lerpColor(c.c0, c.c2, (float) i / cres), env(c) * 0.65f);
        }
        for (int i = 0; i < c.budget / 3; i++) {
            float ang = c.rng.m_188501_() * 6.2831855f;
            float d = r * c.rng.m_188501_();
            double y = c.cy + 0.4 + Mth.m_14031_(c.spin * 0.8f + d) * 1.2f + c.rng.m_188501_() * c.baseR * 0.3f;
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d, c.unit * 0.9f, c.c1, env(c) * 0.45f);
        }
        // The full-moon flash shows only near the peak of slide; its alpha ramps from 0 at 0.92 to
        // 0.85 at slide = 1.
        if (slide > 0.92f) c.dot(c.cx, moonY, c.cz, c.unit * 9f, 0xEAF0FF, (slide - 0.92f) / 0.08f * 0.85f * env(c));
    }

}
