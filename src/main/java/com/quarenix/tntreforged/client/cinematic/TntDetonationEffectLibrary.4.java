package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Drawing routines for the detonation effects.
 */
public final class TntDetonationEffectLibrary {

    /* =========================================================================
     * DRILL — spinning drill head boring downward, cut marks and a rising
     * spark column.
     * ========================================================================= */
    private static void drill(DrawCtx c) {
        float env = env(c);
        // The boring finishes at t = 0.45, after which the hole stays at its full depth of 1.6
        // times baseR.
        float boreP = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.45f, 0, 1));
        float depth = c.baseR * 1.6f * boreP;
        // borehole funnel
        CinematicPrimitives.funnel(c, c.cy - depth, depth, c.baseR * 0.28f, c.baseR * 0.45f,
            6.0f, c.c0, c.c1, env * 0.85f, c.spin * 4f, c.hq ? 22 : 14, 0.2f);
        double headY = c.cy - depth;
        // spinning drill head
        c.dot(c.cx, headY, c.cz, c.unit * (2.6f + Mth.m_14031_(c.spin * 9f) * 0.9f), 0xFFFFFF, env * 0.95f);
        CinematicPrimitives.ringXZ(c, headY + 0.4, c.baseR * 0.4f, c.q(18), c.unit * 1.4f,
            c.c2, c.c0, env * 0.9f, c.spin * 5f);
        CinematicPrimitives.ringXZ(c, headY + 1.2, c.baseR * 0.5f, c.q(14), c.unit * 1.1f,
            c.c1, c.c0, env * 0.6f, -c.spin * 3.5f);
        // descending cut marks
        int marks = c.hq ? 7 : 4;
        for (int i = 0; i < marks; i++) {
            // Cut marks run from the surface (ft = 0) down toward the head and grow fainter with
            // depth.
            float ft = (float) i / marks;
            double y = c.cy - depth * ft;
            CinematicPrimitives.ringXZ(c, y, c.baseR * 0.42f, c.q(12), c.unit * 0.9f,
                c.c0, c.c1, env * (0.4f - 0.15f * ft), c.spin * 0.6f);
        }
        // rising spark column
        int sparks = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < sparks; i++) {
            // Each spark's random start phase plus t times 2.5 wraps into [0, 1), so sparks keep
            // rising from the drill head and fade as they near the top.
            float ph = (c.rng.m_188501_() + c.t * 2.5f) % 1f;
            float ang = c.rng.m_188501_() * 6.2831855f;
            float d = c.baseR * (0.15f + 0.4f * ph);
            double y = headY + ph * (depth + c.baseR * 0.5f);
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d,
                c.unit * (1.4f - ph * 0.8f), CinematicRenderUtil.lerpColor(c.c2, 0x8A6A2A, ph),
                env * (1f - ph) * 0.8f);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * 0.55f, c.q(20), c.unit * 1.3f,
            c.c1, c.c0, env * 0.5f, -c.spin);
    }

    /* =========================================================================
     * TSUNAMI — surging wall in the blast direction with a foam lip and a
     * trailing wake.
     * ========================================================================= */
    private static void tsunami(DrawCtx c) {
        float env = env(c);
        Vec3 forward = new Vec3(c.dir.f_82479_, 0.0, c.dir.f_82481_);
        // A blast direction that is straight up or down has no horizontal part, so it falls back
        // to +X to keep normalize away from a zero vector.
        if (forward.m_82556_() < 1.0E-5) { forward = new Vec3(1.0, 0.0, 0.0); }
        forward = forward.m_82541_();
        // Side is forward turned 90 degrees in the XZ plane, so laterals spread the wall across
        // the travel direction.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        // z is 0 until t reaches 0.20 and 1 from t of 0.42 onward, so the wall holds still at
        // first and then rushes out over 0.22 of the timeline.
        float z = Mth.m_14036_((c.t - 0.20f) / 0.22f, 0, 1);

        // The front advances from 10 to 340 blocks ahead of the centre; at z = 0.5 it sits at 175.
        float front = 10f + 330f * z;
        // Width stays between 180 and 200 whatever baseR is, so the wave spans the same lateral
        // distance for any blast size.
        float width      = Math.max(180f, Math.min(200f, c.baseR));
        float wallHeight = Math.max(88f, Math.min(104f, c.baseR * 0.54f));
        // Thickness of the visual block.
        float wallThickness = Math.max(84f, Math.min(92f, c.baseR * 0.47f));
        float crestCurve = 5.5f;
        float breakAmp   = 4.0f;
        float alpha = env * 0.88f;
        int lanes = c.hq ? 36 : 24;
        int stacks = c.hq ? 5 : 4;

        // Solid ocean wall: multiple lateral depth bands create a filled crest
        // instead of one flat paper-thin mesh.
        int depthBands = 2;
        for (int band = 0; band < depthBands; band++) {
            // With two bands, back is 0 for the front face and the full wallThickness for the rear
            // face; the max keeps the divisor at least 1 if depthBands drops to 1.
            float back = wallThickness * band / Math.max(1f, depthBands - 1f);
            float bandAlpha = alpha * (1f - band * 0.20f);
            for (int i = 0; i < lanes; i++) {
                float u = lanes <= 1 ? 0f : (float) i / (lanes - 1);
                float laterals = (u * 2f - 1f) * width;
                float edge = 1f - Math.abs(u * 2f - 1f);
                // Two sine waves of different frequency, one drifting against the spin, keep the
                // crest line from looking regular; the foam lip below uses the same formula so it
                // rides the same curve.
                float curve = Mth.m_14031_(laterals * 0.030f + c.spin * 0.55f) * breakAmp
                    + Mth.m_14031_(laterals * 0.011f - c.spin * 0.21f) * crestCurve;
                double ox = c.cx + forward.f_82479_ * (front + curve - back) + side.f_82479_ * laterals;
                double oz = c.cz + forward.f_82481_ * (front + curve - back) + side.f_82481_ * laterals;
                // The sqrt of edge gives a rounded crest that falls to zero height at both ends of
                // the wall; clamping edge at 0.02 leaves a short stub at the tips.
                float crest = wallHeight * Mth.m_14116_(Math.max(0.02f, edge))
                    * (0.90f + 0.10f * Mth.m_14031_(laterals * 0.075f + c.spin));
                for (int r = 0; r < stacks; r++) {
                    float v = stacks <= 1 ? 0f : (float) r / (stacks - 1);
                    double y = c.cy + 1.0 + v * crest;
                    // The top 22 percent of each column is tinted toward white to read as foam.
                    int col = v > 0.78f
                        ? CinematicRenderUtil.lerpColor(c.c2, 0xFFFFFF, 0.65f)
                        : CinematicRenderUtil.lerpColor(c.c0, c.c1, v * 0.72f);
                    float foam = v > 0.78f ? 1.15f : 1.0f;
                    c.dot(ox, y, oz, c.unit * foam * (1.25f - band * 0.14f), col, bandAlpha * (0.88f - v * 0.12f));
                }
            }
        }

        // White foam lip along the crest.
        int foamCount = c.hq ? 52 : 36;
        for (int i = 0; i < foamCount; i++) {
            float u = foamCount <= 1 ? 0f : (float) i / (foamCount - 1);
            float laterals = (u * 2f - 1f) * width;
            float edge = 1f - Math.abs(u * 2f - 1f);
            float curve = Mth.m_14031_(laterals * 0.030f + c.spin * 0.55f) * breakAmp
                + Mth.m_14031_(laterals * 0.011f - c.spin * 0.21f) * crestCurve;
            double ox = c.cx + forward.f_82479_ * (front + curve) + side.f_82479_ * laterals;
            double oz = c.cz + forward.f_82481_ * (front + curve) + side.f_82481_ * laterals;
            // The foam sits exactly at full crest height, the same height the top stack of each
            // column reaches.
            double oy = c.cy + 1.0 + wallHeight * Mth.m_14116_(Math.max(0.02f, edge));
            c.dot(ox, oy, oz, c.unit * 1.55f, 0xFFFFFF, alpha * 0.92f);
        }

        // Trailing wake: water has already passed these points, so the ground
        // still looks submerged/wet behind the wall.
        for (int band = 1; band <= 3; band++) {
            // Wake bands fall at a third, two thirds and the full wall thickness behind the front,
            // spreading further back and fading as band rises.
            float back = wallThickness * band / 3f;
            int segs = c.hq ? 32 : 22;
            for (int i = 0; i < segs; i++) {
                float u = segs <= 1 ? 0f : (float) i / (segs - 1);
                float laterals = (u * 2f - 1f) * width;
                double ox = c.cx + forward.f_82479_ * (front - back) + side.f_82479_ * laterals;
                double oz = c.cz + forward.f_82481_ * (front - back) + side.f_82481_ * laterals;
                c.dot(ox, c.cy + 0.35 + band * 0.18, oz, c.unit * (1.1f - band * 0.12f),
                    CinematicRenderUtil.lerpColor(c.c0, c.c1, band / 3f), alpha * (0.52f - band * 0.08f));
            }
        }
    }

    /* =========================================================================
     * TORNADO — twisting funnels, spiraling debris, base rings and a
     * grounding dust wave.
     * ========================================================================= */
    private static void tornado(DrawCtx c) {
        float env = env(c);
        // die climbs from 0 to 1 over the last 0.15 of the timeline, shrinking the funnel to 60
        // percent of its height and half its width.
        float die = CinematicMotion.phase(c.t, 0.85f, 1.0f);
        float h = c.baseR * 2.5f * (0.5f + 0.5f * ex(c)) * (1f - 0.4f * die);
        float rw = 1f - 0.5f * die;
        // inner funnel (small at ground)
        CinematicPrimitives.funnel(c, c.cy, h, c.baseR * 0.12f * rw, c.baseR * 0.55f * rw,
            4.2f, c.c0, c.c1, env * 0.95f, c.spin * 3.4f, c.hq ? 32 : 18, c.baseR * 0.15f);
        // wider outer funnel
        CinematicPrimitives.funnel(c, c.cy + h * 0.08f, h * 0.95f, c.baseR * 0.22f * rw,
            c.baseR * 0.8f * rw, 2.6f, c.c1, 0x14141A, env * 0.62f, c.spin * 2.1f,
            c.hq ? 14 : 8, c.baseR * 0.18f);
        // inner debris spiral
        for (int i = 0; i < c.budget / 3; i++) {
            float ft = c.rng.m_188501_();
            float ang = ft * 12f + c.spin * 3.6f;
            float rad = c.baseR * (0.12f + 0.5f * ft) * rw;
            c.dot(c.cx + Math.cos(ang) * rad, c.cy + ft * h, c.cz + Math.sin(ang) * rad,
                c.unit * 1.3f, c.c2, env * 0.55f);
        }
        // larger debris chunks spiraling around the funnel.
        int chunkCount = Math.min(c.budget / 4, c.hq ? 64 : 36);
        for (int i = 0; i < chunkCount; i++) {
            float lane = c.rng.m_188501_();
            // The spin term scrolls each chunk upward, and the modulo wraps it back to the ground
            // once it reaches the top.
            float ft = (lane + c.spin * 0.18f) % 1f;
            float ang = i * 2.4f + c.spin * (2.6f + lane);
            float rad = c.baseR * (0.14f + 0.48f * ft) * (1.05f + 0.10f * lane) * rw;
            double x = c.cx + Math.cos(ang) * rad;
            double z = c.cz + Math.sin(ang) * rad;
            double y = c.cy + ft * h * 0.95f;
            int col = CinematicRenderUtil.lerpColor(0x4A3D2E, c.c1, lane * 0.6f);
            c.dot(x, y, z, c.unit * (1.9f + lane * 1.4f), col, env * 0.9f);
        }
        // base rings
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * 0.75f * ex(c) * rw, c.q(34), c.unit * 1.6f,
            c.c1, c.c0, env * 0.7f, -c.spin * 3.2f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.6, c.baseR * 0.55f * ex(c) * rw, c.q(24), c.unit * 1.3f,
            c.c2, c.c1, env * 0.5f, c.spin * 4.2f);
        // tight dust ring near the base.
        CinematicPrimitives.ringXZ(c, c.cy + 1.1, c.baseR * 0.3f * ex(c) * rw, c.q(30), c.unit * 1.9f,
            c.c0, 0x1A1A20, env * 0.75f, c.spin * 5f);
        // grounding wave
        for (int i = 0; i < c.budget / 6; i++) {
            float ang = c.rng.m_188501_() * 6.2831855f + c.spin * 2.5f;
            float d = c.baseR * (0.2f + 0.6f * c.rng.m_188501_()) * ex(c) * rw;
            c.dot(c.cx + Math.cos(ang) * d, c.cy + 0.3 + c.rng.m_188501_() * 1.6f, c.cz + Math.sin(ang) * d,
                c.unit * (1.2f + c.rng.m_188501_()), CinematicRenderUtil.lerpColor(c.c1, 0x1A1A20, c.rng.m_188501_() * 0.7f),
                env * 0.5f);
        }
    }

    /* =========================================================================
     * LASER — short charge, then a vertical beam column and four ground beams
     * with scorch marks.
     * ========================================================================= */
    private static void laser(DrawCtx c) {
        float env = env(c);
        float charge = Mth.m_14036_(c.t / 0.08f, 0, 1);
        // For the first 0.08 of the timeline only the charge glow is drawn and the method returns,
        // so beams never show before the charge is full.
        if (charge < 1.0f) {   // fast white-hot charge
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (2f + 6f * charge), 0xFFFFFF, 0.4f + 0.55f * charge);
            CinematicPrimitives.ringXZ(c, c.cy + 0.6, c.baseR * 0.3f * (1f - charge), c.q(20), c.unit, c.c0, 0xFFFFFF, 0.7f, c.spin * 3f);
            return;
        }
        // The beams take 0.3 of the timeline after the charge to reach full length; at t = 0.23,
        // tt is 0.5.
        float tt = (c.t - 0.08f) / 0.3f;
        float p = CinematicMotion.easeOutCubic(Mth.m_14036_(tt, 0, 1));
        float len = c.baseR * 2.0f * p;
        Vec3 start = new Vec3(c.cx, c.cy + 0.5, c.cz);
        flashCore(c, 0xFFFFFF, 0.4f);
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + c.baseR * 1.2f, c.unit * 1.3f, 0xFFFFFF, c.c0, env * 0.55f);
        // 4 ground beams
        for (int dir4 = 0; dir4 < 4; dir4++) {
            float a = dir4 * 1.5707964f;
            Vec3 d = new Vec3(Math.cos(a), 0, Math.sin(a));
            Vec3 end = start.m_82549_(d.m_82490_(len));
            // Point count grows with beam length plus 6 but is capped at a sixth of the budget for
            // each beam.
            CinematicPrimitives.beam(c, start, end, c.unit * 2f, c.c0, c.c1, env * 0.5f, Math.min(c.budget / 6, (int) len + 6));
            CinematicPrimitives.beam(c, start, end, c.unit * 0.9f, 0xFFFFFF, c.c0, env * 0.95f, Math.min(c.budget / 6, (int) len + 6));
            // burst at the advancing beam tip
            if (p < 1f) CinematicPrimitives.burst(c, end.f_82479_, end.f_82480_, end.f_82481_, 2.5f, c.q(12), 0xFFFFFF, c.c0, env * 0.9f, c.unit * 1.3f, 1f);
            // scorch marks along the beam on the ground.
            int tail = Math.min(8, (int) (len / 5f) + 1);
            for (int i = 0; i < tail; i++) {
                float ft = (float) i / Math.max(1, tail);
                Vec3 s = start.m_82549_(d.m_82490_(len * ft));
                c.dot(s.f_82479_, c.cy + 0.15, s.f_82481_, c.unit * 1.4f,
                    CinematicRenderUtil.lerpColor(0x401008, c.c0, 0.3f), env * (0.5f - 0.2f * ft));
            }
        }
        // expanding burst ring
        CinematicPrimitives.expandingRings(c, c.cy + 0.3, len * 0.9f, 2, c.unit * 1.2f, c.c0, c.c2, env * 0.5f, c.t, false);
    }

    /* =========================================================================
     * ACID — initial splash, spreading pool, bubbling pits, falling drips and
     * a fume ribbon.
     * ========================================================================= */
    private static void acid(DrawCtx c) {
        float env = env(c);
        float r = c.baseR * ex(c);
        // The splash fades from full at t = 0 to nothing at t = 0.12.
        float splash = Mth.m_14036_(1f - c.t / 0.12f, 0, 1);
        // lob splash upward.
        if (splash > 0) {
            int seg = c.q(18);
            for (int i = 0; i < seg; i++) {
                float a = (float) i / seg * 6.2831855f;
                CinematicPrimitives.arc(c, c.cx, c.cy + 0.4, c.cz,
                    c.cx + Math.cos(a) * r * 0.5, c.cy + 2.5 * splash, c.cz + Math.sin(a) * r * 0.5,
                    4, 0.8f, c.c2, splash * 0.85f, c.unit * 1.2f);
            }
        }
        // The outer ring gets more points as the pool widens; q then applies the quality scaling
        // to that count.
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, r, c.q(Math.round(30 + r)), c.unit * 1.5f, c.c0, c.c2, env * 0.75f, 0);
        CinematicPrimitives.ringXZ(c, c.cy + 0.1, r * 0.6f, c.q(24), c.unit * 1.8f, c.c1, c.c0, env * 0.45f, c.spin * 0.15f);
        // bubbling pits.
        int centers = c.hq ? 8 : 5;
        for (int i = 0; i < centers; i++) {
            float ang = i * 2.4f + 0.7f;
            // ((i*13)%7)/7 gives each pit a fixed pseudo-random distance without the rng, so pits
            // do not jump between frames.
            float d = r * (0.25f + 0.55f * (((i * 13) % 7) / 7f));
            double bx = c.cx + Math.cos(ang) * d, bz = c.cz + Math.sin(ang) * d;
            for (int k = 0; k < 4; k++) {
                // Each pit cycles four bubbles spaced a quarter phase apart; the i*0.3 offset
                // stops the pits from bubbling in step.
                float ft = ((float) k / 4 + c.t * 2.5f + i * 0.3f) % 1f;
                c.dot(bx + Mth.m_14031_(ft * 9f + k) * 0.3f, c.cy + 0.2 + ft * 1.6f, bz,
                    c.unit * (1.1f - ft * 0.6f), CinematicRenderUtil.lerpColor(c.c2, c.c0, ft), env * (1f - ft) * 0.75f);
            }
            c.dot(bx, c.cy + 0.1, bz, c.unit * 2.2f, CinematicRenderUtil.lerpColor(c.c1, 0x101804, Math.min(1f, c.t * 1.5f)), env * 0.6f);
        }
        // falling drips.
        int bubbles = Math.min(c.budget / 3, c.q(30));
        for (int i = 0; i < bubbles; i++) {
            // The random value sets the start phase and t advances it, wrapping with % 1 so drips
            // keep falling in a loop.
            float ph = (c.rng.m_188501_() + c.t * 1.8f) % 1f;
            float a = c.rng.m_188501_() * 6.2831855f;
            float d = r * (0.3f + 0.6f * c.rng.m_188501_());
            c.dot(c.cx + Math.cos(a) * d, c.cy + 1.2 - ph * 2.2, c.cz + Math.sin(a) * d,
                c.unit * (1.2f - ph * 0.5f), CinematicRenderUtil.lerpColor(c.c2, c.c1, ph), env * (1f - ph) * 0.6f);
        }
        // corrosive fume ribbon.
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.4, c.cz, 3, 3.5f, 0.35f,
            r * 0.5f, c.c1, c.c2, env * 0.35f, c.spin * 0.6f, false, c.baseR * 0.35f);
    }

    /* =========================================================================
     * CRYSTAL — crystal lances erect around the center, shards fly outward,
     * then the lattice shatters into a flash.
     * ========================================================================= */
    private static void crystal(DrawCtx c) {
        float env = env(c);
        float shatterT = 0.47f;
        // From t = 0.47 the lattice counts as shattered, and erect then shrinks to zero over the
        // next 0.5 of the timeline.
        boolean shattered = c.t >= shatterT;
        float r = c.baseR * ex(c);
        // erect crystal lattice
        int shards = c.hq ? 12 : 8;
        float erect = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.2f, 0, 1)) * (shattered ? Math.max(0, 1f - (c.t - shatterT) * 2f) : 1f);
        for (int i = 0; i < shards; i++) {
            float ang = (float) i / shards * 6.2831855f + (i % 3) * 0.15f;
            // The modulo terms give each spike a fixed distance and height from its index alone,
            // so the lattice keeps its shape from frame to frame.
            float d = r * (0.35f + 0.25f * (((i * 19) % 5) / 5f));
            double bx = c.cx + Math.cos(ang) * d, bz = c.cz + Math.sin(ang) * d;
            float h = c.baseR * (0.35f + 0.3f * (((i * 7) % 4) / 4f)) * erect;
            // tilted spike
            CinematicPrimitives.arc(c, bx, c.cy, bz, bx + Math.cos(ang) * h * 0.35f, c.cy + h, bz + Math.sin(ang) * h * 0.35f,
                4, 0, CinematicRenderUtil.lerpColor(c.c0, c.c1, (i % 4) / 4f), env * 0.9f * (0.3f + 0.7f * erect), c.unit * 1.5f);
            if (erect > 0.5f) c.dot(bx + Math.cos(ang) * h * 0.35f, c.cy + h, bz + Math.sin(ang) * h * 0.35f, c.unit * 1.8f, 0xFFFFFF, env * 0.8f * erect);
        }
        // shards flying outward in a cone.
        float shatterProg = c.t >= 0.18f ? Mth.m_14036_((c.t - 0.18f) / 0.2f, 0, 1) : Mth.m_14036_(c.t / 0.2f, 0, 1);
        int flying = Math.min(c.budget / 3, 60);
        for (int i = 0; i < flying; i++) {
            // u lies in [-0.4, 1.0], so most shards leave above the horizon, and rad keeps each
            // direction at unit length.
            float u = c.rng.m_188501_() * 1.4f - 0.4f;   // bias toward upward cone
            float th = c.rng.m_188501_() * 6.2831855f;
            float rad = Mth.m_14116_(Math.max(0, 1f - u * u));
            double dx = rad * Math.cos(th), dy = u, dz = rad * Math.sin(th);
            float d1 = r * (0.35f + 0.65f * shatterProg);
            CinematicPrimitives.arc(c, c.cx + dx * r * 0.3f, c.cy + 0.4 + dy * r * 0.3f, c.cz + dz * r * 0.3f,
                c.cx + dx * d1, c.cy + 0.4 + dy * d1, c.cz + dz * d1, 3, 0,
                CinematicRenderUtil.lerpColor(c.c0, c.c1, c.rng.m_188501_()), env * 0.8f, c.unit * (1.4f - c.t));
        }
        // crack lines and core glow.
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(9), r * 0.8f, c.c1, c.c2, env * 0.6f);
        c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (3.5f - 2.5f * c.t), c.c2, env * 0.85f);
        // shatter flash wave.
        if (shattered) {
            // The flash wave plays out over 0.3 of the timeline after the shatter and then stays
            // spent.
            float wt = Math.min(1f, (c.t - shatterT) / 0.3f);
            c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (3f + 8f * (1f - wt)), 0xFFFFFF, (1f - wt) * 0.9f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, r * (0.2f + 0.9f * CinematicMotion.easeOutCubic(wt)),
                c.q(40), c.unit * 1.5f, c.c2, c.c0, (1f - wt) * 0.8f, 0);
            CinematicPrimitives.burst(c, c.cx, c.cy + 1.0, c.cz, r * 0.6f * wt + 0.5f, c.q(40),
                c.c1, 0xFFFFFF, (1f - wt) * 0.7f, c.unit, 0.9f);
        }
    }

    /* =========================================================================
     * SONIC — staggered shock fronts, ground sound ripples and wobbling
     * vertical sound lines.
     * ========================================================================= */
    private static void sonic(DrawCtx c) {
        float env = env(c);
        // overlapping shock fronts
        sonicFront(c, 0f, 0.3f);
        // Each front starts later and has a larger value, so the shock fronts follow one another
        // outward instead of overlapping exactly.
        sonicFront(c, 0.13f, 0.55f);
        sonicFront(c, 0.27f, 0.8f);
        sonicFront(c, 0.4f, 1.05f);
        // ground shockwave bands
        CinematicPrimitives.soundRipple(c, c.cy + 0.5, c.baseR, c.hq ? 6 : 4, c.c2, env * 0.55f, c.t);
        CinematicPrimitives.soundRipple(c, c.cy + 2.0, c.baseR * 0.8f, c.hq ? 5 : 3, c.c1, env * 0.4f, c.t);
        // sound-wave spokes
        int spokes = c.q(14);
        for (int i = 0; i < spokes; i++) {
            float a = (float) i / spokes * 6.2831855f + c.spin * 0.4f;
            float d = c.baseR * 0.3f * (0.5f + 0.5f * (((i * 11) % 6) / 6f));
            double sx = c.cx + Math.cos(a) * d, sz = c.cz + Math.sin(a) * d;
            float wob = Mth.m_14031_(c.spin * 7f + i * 1.3f) * 0.5f;
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, sx, c.cy + 0.3, sz, sx + wob, c.cy + 3.0, sz + wob * 0.5f,
                5, c.unit * 0.8f, c.c2, env * 0.4f);
        }
        c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (3f - 2f * c.t), 0xFFFFFF, env * 0.6f);
    }

}
