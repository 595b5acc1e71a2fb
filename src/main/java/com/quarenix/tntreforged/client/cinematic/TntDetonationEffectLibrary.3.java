package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Each effect draws one frame from DrawCtx state (t, baseR, spin, rng, budget) and keeps no state
 * of its own, so every value is recomputed from c.t on every call.
 */
public final class TntDetonationEffectLibrary {

    private static void blackHole(DrawCtx c) {
        float collapseT = 0.62F;
        boolean collapsed = c.t >= collapseT;
        float feed = Math.min(1.0F, c.t / collapseT);
        // Before collapse the horizon grows from 0.18 to 0.40 of baseR as feed reaches 1; after
        // collapseT it shrinks linearly to zero within 0.25 of t, so at t = 0.745 it is gone.
        float horizon = c.baseR * (0.18F + 0.22F * feed) * (collapsed ? Math.max(0.0F, 1.0F - (c.t - collapseT) * 4.0F) : 1.0F);
        // Once the horizon has shrunk away the shell is skipped, but ribbons and lens rings still
        // scale from horizon and so collapse onto the centre.
        if (horizon > 0.01F) {
            CinematicPrimitives.sphereShell(c, c.cx, c.cy + 1.2, c.cz, horizon, c.q(90), 328202, 1181734, env(c) * 0.95F, c.unit * 2.2F);
        }
        CinematicPrimitives.accretionDisk(c, c.cx, c.cy + 1.2, c.cz, c.baseR * (0.9F - 0.35F * feed), 3, 525327, c.c1, c.c2, env(c) * 0.85F, c.spin * (2.0F + 2.0F * feed));
        int ribbons = c.hq ? 12 : 8;
        for (int i = 0; i < ribbons; i++) {
            float ang = i * 6.2831855F / ribbons + c.spin * (0.22F + (i % 3) * 0.05F);
            // The (i * 29 % 9) / 8 term gives each ribbon a fixed, repeatable outer radius between
            // 0.78 and 1.02 of baseR with no RNG, so it does not flicker between frames.
            float outer = c.baseR * (0.78F + 0.24F * ((i * 29 % 9) / 8.0F));
            double sx = c.cx + Math.cos(ang) * outer;
            double sz = c.cz + Math.sin(ang) * outer;
            double sy = c.cy + 0.4 + Mth.m_14031_(ang * 2.0F + c.spin) * c.baseR * 0.1F;
            double ex = c.cx + Math.cos(ang + 1.15F + feed * 0.8F) * horizon * 1.15F;
            double ez = c.cz + Math.sin(ang + 1.15F + feed * 0.8F) * horizon * 1.15F;
            CinematicPrimitives.arc(c, sx, sy, sz, ex, c.cy + 1.2, ez, 9, 1.8F, CinematicRenderUtil.lerpColor(2363438, c.c1, 0.58F), env(c) * 0.62F, c.unit * (1.2F + (i % 2) * 0.35F));
        }
        int lens = c.hq ? 4 : 3;
        for (int i = 0; i < lens; i++) {
            // Tilts are centred on zero: with 4 rings they are -1.0, -0.5, 0, 0.5, so the lens
            // rings stack above and below the horizon height.
            float tilt = (i - lens * 0.5F) * 0.5F;
            CinematicPrimitives.ringXZ(c, c.cy + 1.2 + tilt * horizon, horizon * (1.4F + 0.15F * i), c.q(26), c.unit * 0.9F, c.c2, 16777215, env(c) * (0.5F - 0.1F * i), c.spin * (i % 2 == 0 ? 3.0F : -2.0F));
        }
        // Streams are capped by both half the particle budget and the quality count, so the
        // smaller one wins; with budget 100 and q(70) at 80, 50 dots are drawn.
        int streams = Math.min(c.budget / 2, c.q(70));
        for (int i = 0; i < streams; i++) {
            // Adding c.t before the modulo makes each random seed slide along its path over time;
            // the phase wraps back into 0..1, so a particle at 0.9 reappears near 0 and spirals in
            // again.
            float ph = (c.rng.m_188501_() + c.t * 1.6F) % 1.0F;
            float ang = c.rng.m_188501_() * 6.2831855F + c.spin * (2.0F + ph * 3.0F);
            float rad = c.baseR * (1.0F - ph) * (0.3F + 0.7F * c.rng.m_188501_());
            double y = c.cy + 0.3 + ph * 0.9;
            c.dot(c.cx + Math.cos(ang) * rad, y, c.cz + Math.sin(ang) * rad, c.unit * (1.4F - ph * 0.8F), CinematicRenderUtil.lerpColor(c.c1, c.c2, ph), env(c) * (0.4F + 0.5F * ph));
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, c.baseR * (1.0F - feed * 0.75F), c.q(36), c.unit * 1.3F, c.c1, c.c2, env(c) * 0.6F, c.spin * 2.0F);
        if (collapsed) {
            // The flash fades over 0.25 of t after collapse; wt is clamped so size and alpha stay
            // at their end values instead of going negative.
            float wt = Math.min(1.0F, (c.t - collapseT) / 0.25F);
            c.dot(c.cx, c.cy + 1.2, c.cz, c.unit * (2.0F + 14.0F * (1.0F - wt)), c.c2, (1.0F - wt) * 0.95F);
            CinematicPrimitives.ringXZ(c, c.cy + 1.0, c.baseR * 0.8F * (1.0F - wt), c.q(40), c.unit * 1.5F, 16777215, c.c2, (1.0F - wt) * 0.85F, 0.0F);
        }
    }

    private static void meteor(DrawCtx c) {
        float impactT = 0.3F;
        float high = c.baseR * 2.6F;
        // Before impactT only the falling meteor is drawn, and the return skips every impact
        // layer.
        if (c.t < impactT) {
            float p = c.t / impactT;
            double sx = c.cx + high * 0.45F * (1.0F - p);
            // Height follows 1 - p squared, so the fall speeds up toward impact; at p = 0.5 the
            // head is still at three quarters of its starting height.
            double sy = c.cy + high * (1.0F - p * p);
            double sz = c.cz - high * 0.35F * (1.0F - p);
            c.dot(sx, sy, sz, c.unit * 7.0F, c.c2, 0.95F);
            c.dot(sx, sy, sz, c.unit * 11.0F, c.c0, 0.6F);
            c.dot(sx, sy, sz, c.unit * 15.0F, c.c1, 0.3F);
            Vec3 head = new Vec3(sx, sy, sz);
            Vec3 tail = head.m_82549_(new Vec3(high * 0.28F, high * 0.5F, -high * 0.22F));
            CinematicPrimitives.meteorTrail(c, head, tail, c.c2, c.c0, 0.9F, c.unit * 2.2F);
            int shed = c.q(16);
            for (int i = 0; i < shed; i++) {
                float ft = c.rng.m_188501_();
                Vec3 sp = head.m_82549_(tail.m_82546_(head).m_82490_(ft));
                c.dot(sp.f_82479_ + c.rng.m_188501_() - 0.5, sp.f_82480_ + c.rng.m_188501_() - 0.5, sp.f_82481_ + c.rng.m_188501_() - 0.5, c.unit * (1.4F - ft), CinematicRenderUtil.lerpColor(c.c2, c.c1, ft), (1.0F - ft) * 0.7F);
            }
            float ringPulse = 0.7F + 0.3F * Mth.m_14031_(c.spin * 6.0F);
            CinematicPrimitives.ringXZ(c, c.cy + 0.15, c.baseR * (1.1F - 0.5F * p), c.q(30), c.unit * 1.2F, c.c0, c.c2, 0.5F * ringPulse, 0.0F);
            return;
        }
        // pt rescales the rest of the timeline to 0..1 after impact, and the white flash lasts for
        // the first 12% of it.
        float pt = (c.t - impactT) / (1.0F - impactT);
        float f = Mth.m_14036_(1.0F - pt / 0.12F, 0.0F, 1.0F);
        if (f > 0.0F) {
            c.dot(c.cx, c.cy + 1.0, c.cz, c.unit * (5.0F + 11.0F * f), 16777215, f * 0.95F);
        }
        // The crater radius reaches full size when pt is 0.625, because pt is scaled by 1.6 and
        // clamped.
        float r = c.baseR * CinematicMotion.easeOutCubic(Math.min(1.0F, pt * 1.6F));
        c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (4.5F - 2.5F * pt), c.c2, env(c) * 0.9F);
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, r * 1.1F, c.q(48), c.unit * 1.7F, c.c0, c.c2, env(c) * 0.85F, 0.0F);
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, r * 0.55F, c.q(30), c.unit * 1.3F, c.c1, c.c0, env(c) * 0.6F, c.spin * 0.4F);
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(12), r, c.c0, c.c2, env(c) * 0.75F);
        int wall = c.q(40);
        for (int i = 0; i < wall; i++) {
            float ang = i / (float) wall * 6.2831855F;
            double x = c.cx + Math.cos(ang) * r * 0.9F;
            double z = c.cz + Math.sin(ang) * r * 0.9F;
            float h = c.baseR * (0.25F + 0.3F * c.rng.m_188501_()) * pt;
            c.dot(x, c.cy + 0.3 + h * 0.5F, z, c.unit * 2.2F, CinematicRenderUtil.lerpColor(c.c1, 3812386, c.rng.m_188501_() * 0.5F), env(c) * 0.45F);
        }
        int frags = c.hq ? 6 : 4;
        for (int m = 0; m < frags; m++) {
            // Fragments land 0.06 apart starting at t = 0.38; each one falls during the 0.08
            // before its fireT, then bursts for 0.2 after it.
            float fireT = 0.38F + m * 0.06F;
            // A fragment whose fall has not started yet draws nothing this frame.
            if (!(c.t < fireT - 0.08F)) {
                float ang = m * 2.4F + 0.9F;
                // The (m * 29 % 7) / 7 term scatters landing distances between 0.5 and about 0.93
                // of baseR without using the RNG, so positions stay the same from frame to frame.
                float spread = c.baseR * (0.5F + 0.5F * ((m * 29 % 7) / 7.0F));
                double lx = c.cx + Math.cos(ang) * spread;
                double lz = c.cz + Math.sin(ang) * spread;
                float mp = Mth.m_14036_((c.t - (fireT - 0.08F)) / 0.08F, 0.0F, 1.0F);
                if (mp < 1.0F) {
                    Vec3 head = new Vec3(lx + high * 0.2F * (1.0F - mp), c.cy + high * 0.6F * (1.0F - mp), lz - high * 0.15F * (1.0F - mp));
                    Vec3 tail = head.m_82549_(new Vec3(high * 0.08F, high * 0.16F, -high * 0.06F));
                    CinematicPrimitives.meteorTrail(c, head, tail, c.c2, c.c0, 0.85F, c.unit * 1.4F);
                } else {
                    float bp = Mth.m_14036_((c.t - fireT) / 0.2F, 0.0F, 1.0F);
                    if (bp < 1.0F) {
                        CinematicPrimitives.burst(c, lx, c.cy + 0.5, lz, 2.5F * bp + 0.5F, c.q(10), c.c0, c.c2, (1.0F - bp) * 0.8F, c.unit, 1.0F);
                        CinematicPrimitives.ringXZ(c, c.cy + 0.15, 3.5F * bp, c.q(12), c.unit * 1.2F, c.c0, c.c1, (1.0F - bp) * 0.7F, 0.0F);
                    }
                }
            }
        }
    }

    private static void volcano(DrawCtx c) {
        float r = c.baseR * ex(c);
        // The vent glow grows over the first 0.115 of t, which is also the time of the first
        // eruption surge.
        float vent = Mth.m_14036_(c.t / 0.115F, 0.0F, 1.0F);
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.4, c.cz, c.baseR * 0.25F * vent, c.cg, 0.5F + 0.4F * vent);
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(10), r * 0.9F, c.c0, c.c1, env(c) * 0.8F);
        // Each surge jumps to 1 at its stage time and decays linearly over 0.1, so the three
        // pulses do not overlap and surge never goes above 1.
        float surge = eruptionSurge(c, 0.115F) + eruptionSurge(c, 0.27F) + eruptionSurge(c, 0.42F);
        float colH = c.baseR * (0.6F + 0.9F * Math.min(1.0F, c.t / 0.42F)) * (1.0F + 0.25F * surge);
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + colH, c.unit * (2.2F + surge), c.c0, c.c1, env(c) * (0.75F + 0.2F * surge));
        int arcs = c.hq ? 10 : 6;
        for (int i = 0; i < arcs; i++) {
            float ang = i / (float) arcs * 6.2831855F + c.spin * 0.4F;
            float reach = r * (0.5F + 0.5F * ((i * 23 % 6) / 6.0F));
            CinematicPrimitives.arc(c, c.cx, c.cy + colH * 0.55, c.cz, c.cx + Math.cos(ang) * reach, c.cy + 0.3, c.cz + Math.sin(ang) * reach, 6, 1.2F, CinematicRenderUtil.lerpColor(c.c0, c.c1, i % 3 / 3.0F), env(c) * 0.75F, c.unit * 1.3F);
        }
        for (int i = 0; i < c.budget / 3; i++) {
            float ph = (c.rng.m_188501_() + c.t * 1.5F) % 1.0F;
            float ang = c.rng.m_188501_() * 6.2831855F;
            float d = r * 0.4F * ph;
            // Particles start at the top of the column when ph is 0 and fall along a quarter sine
            // toward the ground as ph reaches 1, moving outward by up to 0.4 r at the same time.
            double y = c.cy + Mth.m_14031_((1.0F - ph) * 3.1415927F * 0.5F) * colH;
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d, c.unit * (1.6F - ph * 0.7F), CinematicRenderUtil.lerpColor(c.c0, c.c2, ph), env(c) * (1.0F - ph * 0.4F) * 0.8F);
        }
        int plume = c.q(24);
        for (int i = 0; i < plume; i++) {
            float ang = c.rng.m_188501_() * 6.2831855F;
            float d = c.baseR * 0.35F * (0.4F + 0.6F * c.rng.m_188501_()) * Math.min(1.0F, c.t * 2.0F);
            c.dot(c.cx + Math.cos(ang) * d, c.cy + colH + c.rng.m_188501_() * 2.0F, c.cz + Math.sin(ang) * d, c.unit * 2.4F, CinematicRenderUtil.lerpColor(2760728, c.c2, c.rng.m_188501_() * 0.3F), env(c) * 0.4F);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.3, r * 1.05F, c.q(38), c.unit * 1.6F, c.c2, 3812384, env(c) * 0.55F, c.spin * 0.3F);
    }

    /**
     * Returns 0 before stageT, 1 at stageT, and falls linearly to 0 by stageT + 0.1.
     */
    private static float eruptionSurge(DrawCtx c, float stageT) {
        if (c.t < stageT) {
            return 0.0F;
        } else {
            return Math.max(0.0F, 1.0F - (c.t - stageT) / 0.1F);
        }
    }

    private static void earthquake(DrawCtx c) {
        float r = c.baseR * ex(c);
        CinematicPrimitives.crackLines(c, c.cy + 0.15, c.q(16), r, c.c0, c.c2, env(c) * 0.9F);
        CinematicPrimitives.expandingRings(c, c.cy + 0.25, r * 0.85F, 2, c.unit * 1.2F, c.c1, c.c2, env(c) * 0.5F, c.t, false);
        for (int i = 0; i < c.budget / 2; i++) {
            float ang = c.rng.m_188501_() * 6.2831855F;
            float d = r * c.rng.m_188501_();
            c.dot(c.cx + Math.cos(ang) * d, c.cy + Math.abs(Mth.m_14031_(c.t * 8.0F + d)) * 0.6F, c.cz + Math.sin(ang) * d, c.unit * 1.3F, c.c1, env(c) * 0.5F);
        }
    }

    private static void voidTnt(DrawCtx c) {
        float collapseT = 0.56F;
        boolean collapsed = c.t >= collapseT;
        // The rift opens fully by t = 0.25 and, after collapse, closes within a third of t, so it
        // is shut by about t = 0.893.
        float open = collapsed ? Math.max(0.0F, 1.0F - (c.t - collapseT) * 3.0F) : Math.min(1.0F, c.t * 4.0F);
        float h = c.baseR * (0.5F + 0.5F * ex(c)) * (0.3F + 0.7F * open);
        float w = c.baseR * 0.35F * open;
        // The rim is an ellipse in the vertical plane across c.dir; only the x and z of the
        // perpendicular carry the width, and y carries the height.
        Vec3 side = CinematicPrimitives.perp(c.dir);
        // Below 2% open the rim and flicks are skipped, because their width would be near zero.
        if (open > 0.02F) {
            int rim = c.q(44);
            for (int i = 0; i < rim; i++) {
                float ang = i / (float) rim * 6.2831855F;
                double ox = side.f_82479_ * Math.cos(ang) * w;
                double oz = side.f_82481_ * Math.cos(ang) * w;
                double oy = Math.sin(ang) * h;
                c.dot(c.cx + ox, c.cy + h * 0.6 + oy, c.cz + oz, c.unit * 1.4F, c.c1, env(c) * 0.9F);
                c.dot(c.cx + ox * 0.55, c.cy + h * 0.6 + oy * 0.55, c.cz + oz * 0.55, c.unit * 2.2F, 196616, env(c) * 0.95F);
            }
            int flicks = c.q(8);
            for (int i = 0; i < flicks; i++) {
                // Each candidate flick is shown with a 1 in 3 chance, so about a third of q(8)
                // appear in any frame.
                if (c.rng.m_188503_(3) == 0) {
                    float ang = c.rng.m_188501_() * 6.2831855F;
                    c.dot(c.cx + side.f_82479_ * Math.cos(ang) * w, c.cy + h * 0.6 + Math.sin(ang) * h, c.cz + side.f_82481_ * Math.cos(ang) * w, c.unit * 1.6F, 16777215, env(c) * (0.4F + 0.5F * c.rng.m_188501_()));
                }
            }
        }
        float dissolve = Math.min(1.0F, c.t / collapseT);
        int frags = Math.min(c.budget / 2, c.q(80));
        for (int i = 0; i < frags; i++) {
            float ph = (c.rng.m_188501_() + c.t * 1.2F) % 1.0F;
            float ang = c.rng.m_188501_() * 6.2831855F;
            float rad = c.baseR * (0.15F + 0.85F * c.rng.m_188501_()) * (1.0F - ph * 0.5F);
            double y = c.cy + c.rng.m_188501_() * c.baseR * 0.4F * (1.0F - ph) - ph * 1.5F;
            // The index plus a frame count derived from t makes every third fragment dim, and the
            // dimmed set moves 40 times per unit of t.
            float blink = (i + (int) (c.t * 40.0F)) % 3 == 0 ? 0.25F : 1.0F;
            c.dot(c.cx + Math.cos(ang) * rad, y, c.cz + Math.sin(ang) * rad, c.unit * (1.5F - ph), CinematicRenderUtil.lerpColor(c.c1, c.c0, ph), env(c) * (1.0F - ph) * 0.7F * blink * dissolve);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, c.baseR * (0.95F - 0.25F * dissolve), c.q(36), c.unit * 1.3F, c.c0, c.c1, env(c) * 0.65F, c.spin * 0.4F);
        if (collapsed) {
            float wt = Math.min(1.0F, (c.t - collapseT) / 0.2F);
            c.dot(c.cx, c.cy + h * 0.6, c.cz, c.unit * (1.5F + 8.0F * (1.0F - wt)), 15259903, (1.0F - wt) * 0.9F);
            CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * 0.6F * (1.0F - wt), c.q(30), c.unit * 1.2F, c.c2, 16777215, (1.0F - wt) * 0.7F, 0.0F);
        }
    }

    private static void cluster(DrawCtx c) {
        flashCore(c, c.c2, 0.4F);
        // Three waves fire at 0.12, 0.23 and 0.33 with wider spread and more child bombs each
        // time; the final blast at 0.43 follows the last wave's burst.
        clusterRing(c, 0.12F, 0.4F, 6);
        clusterRing(c, 0.23F, 0.75F, 10);
        clusterRing(c, 0.33F, 1.1F, 14);
        if (c.t >= 0.43F) {
            float wt = Math.min(1.0F, (c.t - 0.43F) / 0.3F);
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4.0F + 7.0F * (1.0F - wt)), 16777215, (1.0F - wt) * 0.9F);
            CinematicPrimitives.ringXZ(c, c.cy + 0.25, c.baseR * (0.2F + 1.1F * CinematicMotion.easeOutCubic(wt)), c.q(46), c.unit * 1.8F, c.c0, c.c2, (1.0F - wt) * 0.85F, 0.0F);
            CinematicPrimitives.burst(c, c.cx, c.cy + 0.8, c.cz, c.baseR * 0.6F * wt + 1.0F, c.q(40), c.c0, c.c1, (1.0F - wt) * 0.7F, c.unit * 1.3F, 1.0F);
        }
    }

    private static void clusterRing(DrawCtx c, float fireT, float spreadF, int kids) {
        // Each child is launched 0.1 before fireT; before that the ring draws nothing.
        if (!(c.t < fireT - 0.1F)) {
            float spread = c.baseR * spreadF;
            for (int k = 0; k < kids; k++) {
                // fireT * 10 rotates each wave's starting angle differently, and the (k * 17 % 5)
                // term adds a small fixed jitter so children are not perfectly evenly spaced.
                float ang = k / (float) kids * 6.2831855F + fireT * 10.0F + (k * 17 % 5) * 0.06F;
                double kx = c.cx + Math.cos(ang) * spread;
                double kz = c.cz + Math.sin(ang) * spread;
                if (c.t < fireT) {
                    float lp = (c.t - (fireT - 0.1F)) / 0.1F;
                    double tx = c.cx + (kx - c.cx) * CinematicMotion.easeOutCubic(lp);
                    double tz = c.cz + (kz - c.cz) * CinematicMotion.easeOutCubic(lp);
                    // The flight arc rises up to 3 blocks at mid-flight (lp = 0.5) and returns to
                    // launch height on landing.
                    double ty = c.cy + 0.5 + Mth.m_14031_(lp * 3.1415927F) * 3.0F;
                    CinematicPrimitives.arc(c, c.cx, c.cy + 0.5, c.cz, tx, ty, tz, 4, 0.3F, c.c1, 0.55F, c.unit);
                    c.dot(tx, ty, tz, c.unit * 1.8F, c.c2, 0.9F);
                } else {
                    float bp = Math.min(1.0F, (c.t - fireT) / 0.18F);
                    // After 0.18 of t past fireT the child's burst is finished and nothing more is
                    // drawn for it.
                    if (!(bp >= 1.0F)) {
                        c.dot(kx, c.cy + 0.5, kz, c.unit * (3.0F * (1.0F - bp) + 1.0F), c.c2, (1.0F - bp) * 0.9F);
                        CinematicPrimitives.burst(c, kx, c.cy + 0.5, kz, 2.6F * bp + 0.4F, c.q(10), c.c0, c.c1, (1.0F - bp) * 0.8F, c.unit, 1.0F);
                        CinematicPrimitives.ringXZ(c, c.cy + 0.15, 3.2F * bp, c.q(12), c.unit * 1.1F, c.c0, c.c1, (1.0F - bp) * 0.65F, 0.0F);
                    }
                }
            }
        }
    }
}
