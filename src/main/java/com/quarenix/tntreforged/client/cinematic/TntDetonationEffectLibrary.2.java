package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Draws per-effect detonation visuals from a DrawCtx; each method reads c.t as a normalized 0..1
 * timeline and times every phase as a fraction of it.
 */
public final class TntDetonationEffectLibrary {

    // ---------------- ICE ----------------
    private static void ice(DrawCtx c) {
        // Freeze flash fades linearly over the first 8% of the timeline: at t=0.04 freeze is 0.5,
        // and from t=0.08 on it is clamped to 0 so the dot is skipped.
        float freeze = Mth.m_14036_(1.0f - c.t / 0.08f, 0, 1);
        if (freeze > 0) c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4 + 8 * freeze), 0xEAF8FF, freeze * 0.9f);

        float r = c.baseR * ex(c);
        float shatterAt = 0.20f;
        boolean shattered = c.t >= shatterAt;
        int spires = c.hq ? 10 : 7;

        for (int i = 0; i < spires; i++) {
            float a = (i / (float) spires) * 6.2831855f;
            float len = r * (i % 2 == 0 ? 1.0f : 0.70f);
            double x2 = c.cx + Math.cos(a) * len;
            double z2 = c.cz + Math.sin(a) * len;
            // Before the shatter the spire tips sink from height 0.3*baseR toward 0.27*baseR;
            // after it they drop further, reaching the base offset once t is 0.6 past shatterAt.
            double y2 = c.cy + 0.3 + c.baseR * 0.3f * (shattered ? Math.max(0f, 0.6f - (c.t - shatterAt)) : (1f - c.t * 0.5f));
            // (i * 13 % 5) / 5 gives a fixed per-spire colour mix in steps of 0.2, so spire
            // colours stay stable between frames.
            CinematicPrimitives.arc(c, c.cx, c.cy + 0.3, c.cz, x2, y2, z2, 5, 0f,
                    CinematicRenderUtil.lerpColor(c.c0, c.c2, (i * 13 % 5) / 5f), env(c) * 0.9f, c.unit * 1.35f);
        }

        // The beam collapses over 0.4 of the timeline after the shatter: at t=0.4, s = 1 - 0.2*2.5
        // = 0.5.
        float s = shattered ? Math.max(0f, 1f - (c.t - shatterAt) * 2.5f) : 1f;
        if (s > 0) CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + c.baseR * 0.5f * s,
                c.unit * 1.6f, c.c2, c.c0, env(c) * 0.7f * s);

        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(12), r * (0.4f + 0.6f * ex(c)), c.c0, c.c2, env(c) * 0.75f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, r * 0.95f, c.q(44), c.unit * 1.2f, c.c1, c.c2, env(c) * 0.7f, 0);

        if (shattered) {
            // The burst expands over 0.4 of the timeline while its alpha falls to zero as f
            // reaches 1.
            float f = Math.min(1f, (c.t - shatterAt) / 0.4f);
            CinematicPrimitives.burst(c, c.cx, c.cy + 0.8, c.cz, r * 0.7f * f, c.q(50), c.c2, c.c0, (1f - f) * 0.9f, c.unit * 1.2f, 0.9f);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, r * 0.6f, c.q(24), c.unit * 1.6f, c.c1, c.c1, env(c) * 0.25f, c.spin * 0.2f);
    }

    // ---------------- LIGHTNING ----------------
    private static void lightning(DrawCtx c) {
        flashCore(c, 0xE8F4FF, 0.7f);
        float r = c.baseR * (0.6f + 0.4f * ex(c));
        float h = c.baseR * 1.5f;
        // Flicker stays within 0.5..1.0 so the main column never fully vanishes.
        float flick = 0.75f + 0.25f * Mth.m_14031_(c.spin * 9);

        CinematicPrimitives.lightningColumn(c, c.cx, c.cz, c.cy + h, c.cy, 0xFFFFFF, c.c0, env(c) * flick, c.baseR * 0.1f);
        CinematicPrimitives.lightningColumn(c, c.cx, c.cz, c.cy + h, c.cy, c.c0, c.c1, env(c) * 0.55f, c.baseR * 0.22f);

        // The branch count is clamped to 5..12 whatever the quality scaling returns.
        int branches = Mth.m_14045_(c.q(9), 5, 12);
        for (int i = 0; i < branches; i++) {
            // Random jitter is drawn from c.rng each frame, so branch positions change every frame
            // unless the caller reseeds it.
            float a = (i / (float) branches) * 6.2831855f + c.rng.m_188501_() * 0.4f;
            float len = r * (0.5f + 0.5f * c.rng.m_188501_());
            CinematicPrimitives.arc(c, c.cx, c.cy + 0.4, c.cz,
                    c.cx + Math.cos(a) * len, c.cy + 0.2 + c.rng.m_188501_() * 2.0f, c.cz + Math.sin(a) * len,
                    6, 0.5f, c.c1, env(c) * 0.8f, c.unit);
        }

        // Three waves start at staggered times with growing radii; each stays hidden until its
        // start time.
        stormWave(c, 0.17f, r * 0.55f);
        stormWave(c, 0.33f, r * 0.75f);
        stormWave(c, 0.50f, r * 0.95f);

        CinematicPrimitives.ringXZ(c, c.cy + 0.3, r, c.q(36), c.unit, c.c1, c.c2, env(c) * 0.6f, c.spin);
    }

    private static void stormWave(DrawCtx c, float at, float ringR) {
        // Before its start time a wave draws nothing; after it, it fades over 0.25 of the
        // timeline.
        if (c.t < at) return;
        float f = Math.min(1f, (c.t - at) / 0.25f);
        int strikes = 4;
        for (int i = 0; i < strikes; i++) {
            // Adding at*20 rotates each wave's four strikes by a different angle so they do not
            // line up.
            float a = (i / (float) strikes) * 6.2831855f + at * 20;
            double x = c.cx + Math.cos(a) * ringR, z = c.cz + Math.sin(a) * ringR;
            CinematicPrimitives.lightningColumn(c, x, z, c.cy + c.baseR * (1f - f * 0.3f), c.cy,
                    c.c0, c.c1, (1f - f) * 0.85f, c.baseR * 0.08f);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.25, ringR * (0.5f + 0.5f * f), c.q(24), c.unit * 1.3f, c.c0, c.c2, (1f - f) * 0.7f, 0);
    }

    // ---------------- SMOKE ----------------
    private static void smoke(DrawCtx c) {
        float r = c.baseR * (0.4f + 0.6f * ex(c));

        CinematicPrimitives.sphereShell(c, c.cx, c.cy + r * 0.25, c.cz, r, c.q(110),
                c.c1, c.c0, env(c) * 0.5f, c.unit * 2.6f);

        int bands = c.hq ? 4 : 3;
        for (int i = 0; i < bands; i++) {
            float t = i / (float) bands;
            CinematicPrimitives.ringXZ(c, c.cy + 0.25 + t * 1.2f, r * (1.05f - t * 0.2f), c.q(40),
                    c.unit * (2.4f - t * 0.8f), CinematicRenderUtil.lerpColor(c.c1, c.c0, t), c.c1,
                    env(c) * (0.45f - t * 0.1f), c.spin * (i % 2 == 0 ? 0.8f : -0.6f));
        }

        int cols = c.hq ? 6 : 4;
        for (int i = 0; i < cols; i++) {
            float a = (i / (float) cols) * 6.2831855f + c.spin * 0.3f;
            double cx = c.cx + Math.cos(a) * r * 0.55f, cz = c.cz + Math.sin(a) * r * 0.55f;
            // (i * 17 % 5) / 5 gives each column a fixed height variation of 0 to 0.8 in steps of
            // 0.2.
            float topY = c.baseR * (0.5f + 0.3f * ((i * 17 % 5) / 5f));
            for (int l = 0; l <= 5; l++) {
                float t = l / 5f;
                // The wobble is scaled by t, so each column's base stays anchored and only its
                // upper dots sway.
                float wob = Mth.m_14031_(c.spin * 1.2f + i + t * 4) * 0.8f * t;
                c.dot(cx + wob, c.cy + 0.3 + t * topY, cz + wob * 0.6f, c.unit * (2.6f - t),
                        CinematicRenderUtil.lerpColor(c.c0, c.c1, t), env(c) * (0.5f - 0.25f * t));
            }
        }

        float breathe = 0.5f + 0.5f * Mth.m_14031_(c.spin * 1.6f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 1.2, c.cz, r * 0.45f * (0.8f + 0.2f * breathe), c.c0, env(c) * 0.5f * breathe);

        // A quarter of the particle budget goes to drifting specks that rise by 1.2 units over the
        // full timeline.
        for (int i = 0; i < c.budget / 4; i++) {
            float a = c.rng.m_188501_() * 6.2831855f, rr = 0.2f + 0.8f * c.rng.m_188501_();
            double x = c.cx + Math.cos(a) * r * rr, z = c.cz + Math.sin(a) * r * rr;
            double y = c.cy + c.rng.m_188501_() * c.baseR * 0.45f + c.t * 1.2f;
            c.dot(x, y, z, c.unit * (1.5f + c.rng.m_188501_()), c.c2, env(c) * 0.28f);
        }
        CinematicPrimitives.expandingRings(c, c.cy + 0.3, r * 1.1f, 2, c.unit * 1.6f, c.c0, c.c1, env(c) * 0.35f, c.t, false);
    }

    // ---------------- REPULSION ----------------
    private static void repulsion(DrawCtx c) {
        flashCore(c, c.c2, 0.5f);
        float r = c.baseR * ex(c);
        CinematicPrimitives.sphereShell(c, c.cx, c.cy + r * 0.4, c.cz, r, c.q(100), c.c0, c.c2, env(c) * 0.6f, c.unit * 1.2f);

        // Three staggered force shells, 0.15 and 0.14 apart, each live for 0.30 of the timeline,
        // so consecutive shells overlap.
        forceShell(c, 0f);
        forceShell(c, 0.15f);
        forceShell(c, 0.29f);

        int lines = c.hq ? 18 : 12;
        for (int i = 0; i < lines; i++) {
            float a = (i / (float) lines) * 6.2831855f + c.spin * 0.5f;
            float r0 = r * (0.3f + 0.4f * ex(c)), r1 = r * 1.25f;
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up,
                    c.cx + Math.cos(a) * r0, c.cy + 0.4, c.cz + Math.sin(a) * r0,
                    c.cx + Math.cos(a) * r1, c.cy + 0.4, c.cz + Math.sin(a) * r1,
                    5, c.unit, c.c1, env(c) * 0.7f);
        }
        CinematicPrimitives.expandingRings(c, c.cy + 0.25, r * 1.35f, 3, c.unit * 1.3f, c.c0, c.c2, env(c) * 0.7f, c.t, false);
    }

    private static void forceShell(DrawCtx c, float at) {
        if (c.t < at) return;
        float f = Math.min(1f, (c.t - at) / 0.30f);
        // Shell radius eases from 0.15*baseR to 1.25*baseR while its alpha falls linearly to zero.
        float rr = c.baseR * (0.15f + 1.1f * CinematicMotion.easeOutCubic(f));
        CinematicPrimitives.sphereShell(c, c.cx, c.cy + rr * 0.35, c.cz, rr, c.q(70), c.c2, c.c0, (1f - f) * 0.55f, c.unit * 1.1f);
    }

    // ---------------- GRAVITY ----------------
    private static void gravity(DrawCtx c) {
        float slamAt = 0.37f;
        boolean slammed = c.t >= slamAt;
        // The collapse shrinks linearly from 1 to 0.15 by slamAt, then holds at 0.15; at t=0.185,
        // squash is 0.575.
        float squash = slammed ? 0.15f : 1f - c.t / slamAt * 0.85f;

        // The dark core grows as squash falls, reaching 2.5 + 4*0.85 = 5.9 units at the slam.
        c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (2.5f + 4.0f * (1f - squash)), 0x1A0A28, env(c) * 0.9f);

        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.5, c.cz, 4, 6f, 0.5f, c.baseR * (0.25f + 0.75f * squash),
                c.c0, c.c1, env(c) * 0.85f, c.spin * 1.4f, true, c.baseR * 0.3f);

        int collars = c.hq ? 5 : 3;
        for (int i = 0; i < collars; i++) {
            float t = i / (float) collars;
            CinematicPrimitives.ringXZ(c, c.cy + 0.4 + t * c.baseR * 0.3f * squash, c.baseR * (0.3f + 0.7f * t) * squash,
                    c.q(30), c.unit * 1.2f, CinematicRenderUtil.lerpColor(c.c0, c.c1, t), c.c2, env(c) * (0.75f - 0.3f * t), c.spin * (1 + t));
        }

        for (int i = 0; i < c.budget / 3; i++) {
            float a = c.rng.m_188501_() * 6.2831855f + c.spin * 1.5f, rr = c.baseR * squash * (0.3f + 0.7f * c.rng.m_188501_());
            double y = c.cy + 0.3 + c.rng.m_188501_() * 2.5f * squash;
            c.dot(c.cx + Math.cos(a) * rr, y, c.cz + Math.sin(a) * rr, c.unit * 1.1f, c.c2, env(c) * 0.6f);
        }

        if (slammed) {
            // Slam effects run for 0.3 of the timeline after slamAt and fade out as f reaches 1.
            float f = Math.min(1f, (c.t - slamAt) / 0.3f);
            c.dot(c.cx, c.cy + 0.5, c.cz, c.unit * (3.0f + 9.0f * (1f - f)), c.c2, (1f - f) * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.15, c.baseR * (0.1f + 1.0f * CinematicMotion.easeOutCubic(f)),
                    c.q(46), c.unit * 1.7f, c.c1, c.c2, (1f - f) * 0.85f, 0);
            CinematicPrimitives.crackLines(c, c.cy + 0.1, c.q(10), c.baseR * 0.8f * f, c.c0, c.c2, (1f - f) * 0.7f);
        }
    }

    // ---------------- CHAIN ----------------
    private static void chain(DrawCtx c) {
        float r = c.baseR;
        int branches = 3, nodes = 4;
        for (int b = 0; b < branches; b++) {
            float ang = (b / (float) branches) * 6.2831855f + 0.4f;
            Vec3 prev = new Vec3(c.cx, c.cy + 0.4, c.cz);
            for (int n = 1; n <= nodes; n++) {
                // Nodes sit at n/4.5 of the radius, so the fourth node lands at about 0.89*r,
                // inside the full radius.
                float t = n / (nodes + 0.5f);
                // Arrival times step by 6/70 per node and 2/70 per branch; for example, branch 2
                // node 4 arrives at 28/70 = 0.4.
                float arriveAt = (n * 6 + b * 2) / 70f;
                float dx = Mth.m_14031_(n * 2.7f + b) * 0.25f;
                float ang2 = ang + dx;
                Vec3 cur = new Vec3(c.cx + Math.cos(ang2) * r * t, c.cy + 0.4, c.cz + Math.sin(ang2) * r * t);

                // The bolt grows from prev to cur during the 0.07 of the timeline before arrival,
                // then stays drawn until 0.10 after it.
                float bolt = Mth.m_14036_((c.t - (arriveAt - 0.07f)) / 0.07f, 0, 1);
                if (bolt > 0 && c.t < arriveAt + 0.10f) {
                    Vec3 tip = prev.m_82549_(cur.m_82546_(prev).m_82490_(bolt));
                    CinematicPrimitives.arc(c, prev.f_82479_, prev.f_82480_, prev.f_82481_, tip.f_82479_, tip.f_82480_, tip.f_82481_,
                            4, 0.25f, c.c2, env(c) * 0.9f, c.unit * 1.2f);
                    c.dot(tip.f_82479_, tip.f_82480_, tip.f_82481_, c.unit * 2.2f, 0xFFFFFF, env(c) * 0.95f);
                }

                if (c.t >= arriveAt) {
                    float burst = Math.min(1f, (c.t - arriveAt) / 0.22f);
                    c.dot(cur.f_82479_, cur.f_82480_, cur.f_82481_, c.unit * (3.5f * (1f - burst) + 1f), c.c2, env(c) * (1f - burst * 0.5f));
                    CinematicPrimitives.burst(c, cur.f_82479_, cur.f_82480_, cur.f_82481_, 2.6f * burst + 0.5f,
                            c.q(12), c.c0, c.c1, (1f - burst) * 0.85f, c.unit * 1.1f, 1.0f);
                    CinematicPrimitives.ringXZ(c, c.cy + 0.15, (2.5f + n) * burst, c.q(14), c.unit * 1.2f, c.c1, c.c0, (1f - burst) * 0.7f, 0);
                    CinematicPrimitives.arc(c, prev.f_82479_, prev.f_82480_ - 0.2, prev.f_82481_, cur.f_82479_, cur.f_82480_ - 0.2, cur.f_82481_,
                            3, 0.1f, c.c1, env(c) * 0.4f, c.unit * 0.9f);
                }
                // Each branch links its nodes in sequence, so prev must be updated after both
                // drawing steps.
                prev = cur;
            }
        }

        // The finale begins after the last node arrival (0.4) and runs for 0.35 of the timeline.
        float finaleAt = 0.46f;
        if (c.t >= finaleAt) {
            float f = Math.min(1f, (c.t - finaleAt) / 0.35f);
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4.0f + 8.0f * (1f - f)), 0xFFFFFF, (1f - f) * 0.9f);
            CinematicPrimitives.burst(c, c.cx, c.cy + 0.6, c.cz, r * 0.5f * f + 1f, c.q(50), c.c0, c.c1, (1f - f) * 0.9f, c.unit * 1.4f, 1.2f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.2, r * (0.15f + 0.9f * CinematicMotion.easeOutCubic(f)),
                    c.q(44), c.unit * 1.6f, c.c1, c.c2, (1f - f) * 0.85f, 0);
        }
    }

    // ---------------- NUKE ----------------
    private static void nuke(DrawCtx c) {
        float e = env(c);
        // The shockwave rim reaches full size by t=0.11, just before the white flash ends at
        // t=0.12.
        float rim = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.11f, 0f, 1f));
        float whiteT = Mth.m_14036_(1f - c.t / 0.12f, 0f, 1f);
        if (whiteT > 0) {
            c.dot(c.cx, c.cy + 1.0, c.cz, c.unit * (8f + 22f * whiteT), 0xFFFFFF, whiteT);
            CinematicPrimitives.glow(c, c.cx, c.cy + 1.0, c.cz, c.unit * (14f + 18f * whiteT), c.c0, whiteT * 0.92f);
        }
        float rimR = c.baseR * (0.10f + 1.48f * rim);
        // The wall keeps a floor of 0.10*env after the rim finishes, so it does not disappear
        // while the envelope is still high.
        float wallA = (1f - rim) * 0.94f + e * 0.10f;
        CinematicPrimitives.sphereShell(c, c.cx, c.cy + 0.6, c.cz, rimR, c.q(105), c.c0, c.c2, wallA, c.unit * 1.85f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.22, rimR * 1.03f, c.q(72), c.unit * 2.1f, c.c1, c.c2, wallA, 0);

        int ruptures = c.hq ? 8 : 6;
        for (int i = 0; i < ruptures; i++) {
            float a = i * 6.2831855f / ruptures + Mth.m_14031_(i * 2.31f) * 0.16f;
            // (i * 37 % 11) / 10 gives each rupture a fixed length factor from 0 to 1; the rupture
            // only grows as the rim expands.
            float len = c.baseR * (0.88f + 0.38f * ((i * 37 % 11) / 10f)) * rim;
            double sx = c.cx + Math.cos(a) * c.baseR * 0.72f, sz = c.cz + Math.sin(a) * c.baseR * 0.72f;
            double ex = c.cx + Math.cos(a + Mth.m_14031_(i) * 0.11f) * len;
            double ez = c.cz + Math.sin(a + Mth.m_14031_(i) * 0.11f) * len;
            CinematicPrimitives.arc(c, sx, c.cy + 0.12, sz, ex, c.cy + 0.08, ez, 7, 1.1f,
                    CinematicRenderUtil.lerpColor(c.c1, c.c2, 0.55f), e * 0.62f, c.unit * 1.25f);
        }

        // The stem starts at 0.45 of full height and grows to 1.30 by t=0.70, about 1.95*baseR.
        float stemH = c.baseR * 1.50f * (0.45f + 0.85f * CinematicMotion.easeOutQuad(Mth.m_14036_(c.t / 0.70f, 0f, 1f)));
        float stemR = c.baseR * 0.95f;
        float spread = CinematicMotion.easeOutQuad(Mth.m_14036_(c.t / 0.62f, 0f, 1f));
        CinematicPrimitives.mushroom(c, c.baseR, stemH, stemR, c.c1, c.c0, c.c2, e, c.spin, spread);

        // The wall dots take their jitter from c.rng, so the wall outline shifts every frame.
        int wall = c.q(58);
        for (int i = 0; i < wall; i++) {
            float a = (i / (float) wall) * 6.2831855f, wob = 0.92f + 0.16f * c.rng.m_188501_();
            double x = c.cx + Math.cos(a) * rimR * wob, z = c.cz + Math.sin(a) * rimR * wob;
            float h = c.baseR * (0.25f + 0.45f * c.rng.m_188501_()) * rim;
            for (int l = 0; l <= 2; l++) {
                float t = l / 2f;
                c.dot(x, c.cy + 0.3 + t * h, z, c.unit * (2.8f - t),
                        CinematicRenderUtil.lerpColor(0x2E2620, c.c1, t * 0.4f), e * (0.52f - 0.22f * t));
            }
        }

        float flash = CinematicMotion.phase(c.t, 0.6f, 1f);
        if (flash > 0) CinematicPrimitives.burst(c, c.cx, c.cy + stemH, c.cz, c.baseR * 0.95f, c.q(42),
                0x60FF40, 0xB0FF60, (1f - flash) * 0.42f, c.unit * 1.5f, 0.8f);
    }
}
