package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class TntDetonationEffectLibrary {

    /**
     * Necromancer — slow occult eruption: rune seals, spectral wisps
     * that spiral up, and a final vertical collapse.
     */
    private static void necro(DrawCtx c) {
        float collapse = 0.6f;
        boolean collapsed = c.t >= collapse;
        float ex = ex(c) * c.baseR;

        // Ground rune seals.
        CinematicPrimitives.runeCircle(c, c.cy + 0.15, ex * 0.8f, 8, c.c0, c.c1,
                env(c) * 0.75f, c.spin);
        CinematicPrimitives.runeCircle(c, c.cy + 0.22, ex * 0.5f, 6, c.c1, c.c2,
                env(c) * 0.6f, -c.spin * 1.4f);

        // Rib-like arcs spanning the seal.
        int ribs = c.hq ? 7 : 5;
        for (int s = 0; s < ribs; s++) {
            // The 0.3 rad offset turns the whole rib fan. Each rib runs through the centre from
            // angle a to the opposite side, so its two halves mirror each other.
            float a = (float) s / ribs * (float) (Math.PI * 2) + 0.3f;
            float len = ex * 0.55f;
            CinematicPrimitives.arc(c, c.cx + Math.cos(a) * len, c.cy + 0.2, c.cz + Math.sin(a) * len,
                    c.cx - Math.cos(a) * len, c.cy + 0.2, c.cz - Math.sin(a) * len,
                    7, c.baseR * 0.40f, 0xD8D4C0, env(c) * 0.45f, c.unit * 1.1f);
        }

        // Spectral wisps spiralling up (max 70).
        int wisps = Math.min(c.budget / 2, c.q(70));
        for (int i = 0; i < wisps; i++) {
            // Each wisp's phase p is a random offset plus 1.5 turns per unit of t, wrapped with %
            // 1 into [0, 1), so wisps loop from the base to the top and restart. Random offsets
            // keep them out of lockstep.
            float p = (c.rng.m_188501_() + c.t * 1.5f) % 1;
            float ang = p * 7 + i * 2.4f + c.spin;
            // The orbit radius shrinks linearly to zero as p reaches 1, so the spiral tightens as
            // it rises.
            float r = c.baseR * 0.7f * (1 - p);
            double y = c.cy + 0.4 + p * 0.8;
            // Above p = 0.75 the height no longer follows the slow 0.8 slope and climbs by baseR *
            // 1.6 per unit of p. At p = 0.75 both formulas give cy + 0.4, so the switch makes no
            // jump in height.
            if (p >= 0.75f) y = c.cy + 0.4 + (p - 0.75f) * c.baseR * 1.6; // late wisps rise faster
            c.dot(c.cx + Math.cos(ang) * r, y, c.cz + Math.sin(ang) * r,
                    c.unit * (1.4f - p * 0.6f), CinematicRenderUtil.lerpColor(c.c0, c.c2, p),
                    env(c) * 0.7f);
        }
        // Pulsing sigil.
        float pulse = 0.6f + 0.4f * Mth.m_14031_(c.spin * 2.2f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.4, ex * 0.95f, c.q(32), c.unit * 1.4f, c.c1, c.c0,
                env(c) * 0.5f * pulse, c.spin * 0.3f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.8, c.cz, ex * 0.3f * pulse, c.c0, env(c) * 0.45f);

        // Final collapse: vertical beam, fading core and shrinking ring.
        if (collapsed) {
            // wt runs from 0 to 1 over the 0.25 of t after the collapse point (0.6 to 0.85) and
            // stays at 1 after that. At t = 0.725, wt = 0.5.
            float wt = Math.min(1f, (c.t - collapse) / 0.25f);
            // The beam grows to full height while its alpha, (1 - wt), fades. After t = 0.85 it
            // draws at zero alpha.
            CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + c.baseR * 1.2f * wt,
                    c.unit * 1.8f, c.c0, c.c2, (1 - wt) * 0.9f);
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (2f + 9f * (1 - wt)), 0xB0FFC8, (1 - wt) * 0.9f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.2, ex * 0.7f * (1 - wt), c.q(30), c.unit * 1.4f, c.c2, c.c0,
                    (1 - wt) * 0.8f, 0f);
        }
    }

    /**
     * Slime bouncing TNT rebound. A slime shell wobbles and bounces,
     * with splats and a jiggly dome.
     */
    private static void slime(DrawCtx c) {
        // Bounce beats at two fixed points of the timeline.
        float beat1 = reboundBeat(c, 0.21f);
        float beat2 = reboundBeat(c, 0.43f);
        float rebound = Math.max(beat1, beat2);
        // The base bounce is |sin(9t)|, damped linearly to zero by t = 1, plus 0.8 of the stronger
        // rebound beat.
        float bounce = Math.abs(Mth.m_14031_(c.t * 9f)) * (1f - c.t) + rebound * 0.8f;
        // squish widens the dome radius, and (2 - squish) flattens its height by the same amount.
        // With bounce = 1, squish = 1.6: width grows 60% and height falls to 0.4.
        float squish = 1f + bounce * 0.6f;
        float ex = c.baseR * (0.5f + 0.5f * ex(c));

        // Jiggly slime dome (golden-angle spiral — wobbly lobes).
        int dome = c.q(60);
        for (int i = 0; i < dome; i++) {
            // u runs over [0, 1) and never reaches 1 exactly, so the top point is never drawn.
            float u = (float) i / dome;                          // 0 bottom → 1 top
            // 2.39996 rad is the golden angle. Successive dots step by it and spread evenly around
            // the dome without lining up in spokes.
            float az = i * 2.39996f;
            float wob = 1f + 0.12f * Mth.m_14031_(c.spin * 5 + i * 1.3f);
            // The max(0, ...) keeps the sqrt argument non-negative. sqrt(1 - u²) gives a
            // hemisphere profile whose radius falls to zero at the top.
            float sr = Mth.m_14116_(Math.max(0, 1 - u * u)) * ex * 0.7f * squish * wob;
            double x = c.cx + Math.cos(az) * sr;
            double z = c.cz + Math.sin(az) * sr;
            double y = c.cy + 0.2 + u * ex * 0.55f * (2f - squish);
            c.dot(x, y, z, c.unit * 2.2f, CinematicRenderUtil.lerpColor(c.c0, c.c1, u),
                    env(c) * 0.65f);
        }
        // Surface specks.
        for (int i = 0; i < c.budget / 3; i++) {
            float u = c.rng.m_188501_();
            float az = c.rng.m_188501_() * (float) (Math.PI * 2);
            float sr = 0.2f + c.rng.m_188501_() * 0.8f;
            double x = c.cx + Math.cos(az) * ex * sr * 0.6f * squish;
            double z = c.cz + Math.sin(az) * ex * sr * 0.6f * squish;
            double y = c.cy + 0.2 + u * c.baseR * 0.3f * (2f - squish) + bounce * c.baseR * 0.3f;
            c.dot(x, y, z, c.unit * (2f + c.rng.m_188501_()), CinematicRenderUtil.lerpColor(c.c0, c.c1, sr),
                    env(c) * 0.6f);
        }
        // Elastic squash rings.
        float wobY = 1f + 0.18f * Mth.m_14031_(c.t * 22f) * (1f - c.t);
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, ex * 1.05f * wobY, c.q(30), c.unit * 1.5f, c.c2, c.c1,
                env(c) * 0.65f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, ex * 0.75f / wobY, c.q(22), c.unit * 1.2f, c.c1, c.c0,
                env(c) * 0.5f, c.spin * 0.4f);

        // Splats radiating out.
        int splats = c.hq ? 9 : 6;
        for (int i = 0; i < splats; i++) {
            float ang = i * 2.4f + 0.8f;
            // (i * 13) % 6 gives a fixed, scrambled sequence 0,1,2,3,4,5,0,... so splat distances
            // vary between 0.5 and about 0.92 of ex and stay the same from frame to frame.
            float d = ex * (0.5f + 0.5f * ((i * 13) % 6 / 6f));
            c.dot(c.cx + Math.cos(ang) * d, c.cy + 0.12, c.cz + Math.sin(ang) * d,
                    c.unit * (2.4f + i % 3), CinematicRenderUtil.lerpColor(c.c0, c.c1, (i % 4) / 4f),
                    env(c) * 0.55f);
        }
        // Rebound shockwave synced to the rebound beats.
        if (rebound > 0) {
            // The ring rises as rebound is high, so it lifts at the beat and drops back as it
            // fades. It is skipped once both beats have decayed.
            CinematicPrimitives.ringXZ(c, c.cy + 0.3 + rebound * 2.5, ex * 0.6f, c.q(24), c.unit * 1.6f,
                    c.c2, c.c0, rebound * 0.8f, 0f);
        }
    }

    /**
     * This is a linear pulse that is 0 before time at, jumps to 1 at at, and decays to 0 over the
     * next 0.15 of t. For at = 0.21, t = 0.285 gives 0.5.
     */
    private static float reboundBeat(DrawCtx c, float at) {
        if (c.t < at) return 0;
        return Math.max(0, 1 - (c.t - at) / 0.15f);
    }

    /**
     * Railgun — a white-hot rail lance. A fast charge at the muzzle, then a
     * near-instant energy lance to the end position with pierce rings,
     * muzzle and impact bursts. Direction-aware (beam runs along the shot).
     */
    private static void railgun(DrawCtx c) {
        Vec3 d = c.dir;
        Vec3 from = new Vec3(c.cx, c.cy + 0.5, c.cz);
        Vec3 u1 = CinematicPrimitives.perp(d);
        // u1 and u2 together with d form the plane the rings are drawn in, and that plane faces
        // the shot direction.
        Vec3 u2 = d.m_82537_(CinematicPrimitives.perp(d)).m_82541_();

        float chargeEnd = 0.06f;
        if (c.t < chargeEnd) {
            // Fast charge rings converging on the muzzle.
            float ct = c.t / chargeEnd;
            for (int i = 0; i < 5; i++) {
                // The five rings have phases staggered by 1/5. p = 1 - phase makes each ring move
                // from half a radius ahead of the muzzle back in to it, then wrap around.
                float p = 1 - (ct + i / 5f) % 1;
                Vec3 p2 = from.m_82549_(d.m_82490_(p * c.baseR * 0.5f));
                CinematicPrimitives.ringPlane(c, p2.f_82479_, p2.f_82480_, p2.f_82481_,
                        c.baseR * 0.35f * (0.4f + p), c.q(16), c.unit * 1.2f, c.c1, c.c0,
                        0.5f + ct * 0.4f, c.spin * 6f, u1, u2);
            }
            c.dot(from.f_82479_, from.f_82480_, from.f_82481_, c.unit * (2f + 6f * ct),
                    0xFFFFFF, 0.5f + ct * 0.5f);
            // During the charge only the converging rings and the muzzle dot are drawn. The lance
            // and the bursts start at t = 0.06.
            return;
        }

        // Lance on/after charge end. Beam runs out along the direction.
        float len = c.baseR * 2.5f;
        Vec3 to = from.m_82549_(d.m_82490_(len));
        // pt rescales the time after the charge to [0, 1) over the rest of the timeline.
        float pt = (c.t - chargeEnd) / (1f - chargeEnd);
        // bright lance: ramp up instantly, fade out
        float lance = Mth.m_14036_(1f - pt / 0.5f, 0f, 1f);
        flashCore(c, 0xFFFFFF, 0.6f);
        if (lance > 0) {
            CinematicPrimitives.beam(c, from, to, c.unit * 2.1f, 0xFFFFFF, c.c0,
                    lance * 0.95f, Math.min(c.budget, (int) len * 2));
            CinematicPrimitives.beam(c, from, to, c.unit * 3.4f, c.c0, c.c1,
                    lance * 0.4f, Math.min(c.budget / 2, (int) len));
        }
        // Pierce shock rings travel along the lance as it extends.
        for (int r = 0; r < 5; r++) {
            float at = (r + 1) / 6f;
            // Ring r appears once pt * 3 passes (r + 1) / 6. The rings start in sequence from the
            // muzzle outward and are all under way by pt = 0.5.
            float app = Mth.m_14036_(pt * 3f - at, 0f, 1f);
            // Rings that have not started yet are skipped, which avoids a zero-radius ring at full
            // alpha.
            if (app <= 0) continue;
            Vec3 rc = from.m_82549_(d.m_82490_(len * at));
            CinematicPrimitives.ringPlane(c, rc.f_82479_, rc.f_82480_, rc.f_82481_,
                    c.baseR * 0.45f * CinematicMotion.easeOutCubic(app), c.q(16), c.unit * 1.3f,
                    c.c1, c.c2, (1f - app) * 0.8f, 0f, u1, u2);
        }
        // Muzzle + impact.
        CinematicPrimitives.burst(c, from.f_82479_, from.f_82480_, from.f_82481_, c.unit * 5f,
                c.q(16), c.c1, c.c0, env(c) * 0.7f, c.unit * 1.3f, 1f);
        CinematicPrimitives.burst(c, to.f_82479_, to.f_82480_, to.f_82481_, c.unit * 8f,
                c.q(30), 0xFFFFFF, c.c0, env(c) * 0.9f, c.unit * 1.5f, 1.2f);

        // Volumetric haze around the beam: particles scattered perpendicular
        // to the lance, plus sparks.
        int volume = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < volume; i++) {
            float p = c.rng.m_188501_();
            float ang = c.rng.m_188501_() * (float) (Math.PI * 2);
            // The haze radius ramps from 0 to full over the first half of pt.
            float rad = c.baseR * 0.25f * (0.3f + 0.7f * c.rng.m_188501_()) * Math.min(1f, pt * 2f);
            Vec3 pos = from.m_82549_(d.m_82490_(len * p)).m_82549_(u1.m_82490_(Math.cos(ang) * rad))
                    .m_82549_(u2.m_82490_(Math.sin(ang) * rad));
            c.dot(pos.f_82479_, pos.f_82480_, pos.f_82481_, c.unit * (1.5f + c.rng.m_188501_()),
                    CinematicRenderUtil.lerpColor(c.c1, 0x6E6E78, p), env(c) * 0.4f);
        }
        int sparks = c.q(14);
        for (int i = 0; i < sparks; i++) {
            float p = c.rng.m_188501_();
            Vec3 pos = from.m_82549_(d.m_82490_(len * p));
            c.dot(pos.f_82479_ + (c.rng.m_188501_() - 0.5f), pos.f_82480_ + (c.rng.m_188501_() - 0.5f),
                    pos.f_82481_ + (c.rng.m_188501_() - 0.5f), c.unit * 1.1f, c.c2,
                    env(c) * (0.4f + c.rng.m_188501_() * 0.5f) * lance);
        }
    }

    /**
     * Portal Frame — a swirling gateway: rotating spiral rings tunnel toward
     * an event horizon, with a vortex axis, inward streaks and rune seals.
     */
    private static void portal(DrawCtx c) {
        // Vortex axis perpendicular to the throw; gate stands vertical-ish.
        Vec3 u1 = CinematicPrimitives.perp(c.dir);
        Vec3 axis = new Vec3(0, 1, 0);
        // The cross product of u1 and the vertical axis is horizontal and perpendicular to u1. The
        // nested irises are stacked along it.
        Vec3 u2 = u1.m_82537_(axis).m_82541_();   // perpendicular to both axis and u1
        double gy = c.cy + c.baseR * 0.6;
        float ex = ex(c);
        // The gate holds full size until t = 0.85, then shrinks linearly to 0 at t = 1.
        float gateScale = ex * (c.t > 0.85f ? (1f - (c.t - 0.85f) / 0.15f) : 1f);

        // Gateway: nested rotating irises stacked along the gate normal;
        // the mouth opens then closes at the end.
        CinematicPrimitives.portalIris(c, c.cx, gy, c.cz, c.baseR * 0.5f * gateScale,
                c.baseR * 0.7f * gateScale, u1, axis, c.c0, c.c1, env(c) * 0.85f, c.spin * 2f);
        int depth = c.hq ? 6 : 4;
        for (int r = 1; r <= depth; r++) {
            float a = r / (float) depth;
            float breathe = 1f + 0.08f * Mth.m_14031_(c.spin * 3 - r * 1.2f);    // swirl breathing
            Vec3 along = new Vec3(c.cx, gy, c.cz).m_82549_(u2.m_82490_(a * c.baseR * 0.5f));
            CinematicPrimitives.portalIris(c, along.f_82479_, along.f_82480_, along.f_82481_,
                    c.baseR * 0.5f * gateScale * (1f - a * 0.75f) * breathe,
                    c.baseR * 0.7f * gateScale * (1f - a * 0.75f) * breathe,
                    u1, axis, CinematicRenderUtil.lerpColor(c.c0, 0x180430, a),
                    c.c1, env(c) * 0.8f * (1f - a * 0.7f), c.spin * (2f + a * 3f));
        }

        // Folds — arcs from points along the gate's sides up to its center.
        int folds = c.hq ? 6 : 4;
        for (int i = 0; i < folds; i++) {
            // side spans [-1, 1) in even steps. The last fold never reaches +1, so folds sit
            // off-centre by one step.
            float side = ((float) i / folds - 0.5f) * 2f;
            double sx = c.cx + u1.f_82479_ * c.baseR * side;
            double sz = c.cz + u1.f_82481_ * c.baseR * side;
            CinematicPrimitives.arc(c, sx, c.cy + 0.3, sz, c.cx, gy, c.cz,
                    6, 0.8f, CinematicRenderUtil.lerpColor(c.c1, c.c2, Math.abs(side)), env(c) * 0.55f, c.unit);
        }

        // Inward streaks spiralling toward the horizon; periodically a surge shoots outward.
        boolean surge = ((c.t * 4) % 1) > 0.75f;
        int streaks = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < streaks; i++) {
            float p = (c.rng.m_188501_() + c.t * 2f) % 1;
            float ang = c.rng.m_188501_() * (float) (Math.PI * 2);
            // Normally the streaks move inward as p rises. During a surge the direction flips and
            // they run outward.
            float r = c.baseR * (surge ? 0.2f + 0.8f * p : 1f - p * 0.8f);
            double y = gy + (c.rng.m_188501_() - 0.5f) * c.baseR * 0.6f;
            c.dot(c.cx + Math.cos(ang) * r, y, c.cz + Math.sin(ang) * r,
                    c.unit * (1.3f - p * 0.5f), CinematicRenderUtil.lerpColor(surge ? c.c2 : c.c0, c.c1, p),
                    env(c) * (1f - p) * 0.65f);
        }
        // Ripple rings at gate height.
        for (int r = 1; r <= 2; r++) {
            // Both ripple rings loop 1.5 times per unit of t, half a cycle apart, and fade as they
            // expand.
            float rr = ((c.t * 1.5f + r * 0.5f) % 1);
            CinematicPrimitives.ringXZ(c, gy, c.baseR * (0.4f + 0.5f * rr), c.q(24), c.unit, c.c1, c.c2,
                    env(c) * (1f - rr) * 0.4f, c.spin);
        }
        // Rune seal at the base.
        CinematicPrimitives.runeCircle(c, c.cy + 0.2, c.baseR * 0.6f * ex, 8, c.c1, c.c2,
                env(c) * 0.5f, c.spin);
    }

    /**
     * Supernova — a blinding flash and an expanding shock front around a bright
     * core, with arcing arms, radial rays, swirling streaks and an outer haze.
     */
    private static void supernova(DrawCtx c) {
        float e = env(c);
        // The blast reaches full size at t = 0.11 with an ease-out. The flash fades linearly to
        // zero by t = 0.13.
        float blast = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.11f, 0f, 1f));
        float flash = Mth.m_14036_(1f - c.t / 0.13f, 0f, 1f);
        if (flash > 0) {
            c.dot(c.cx, c.cy, c.cz, c.unit * (10f + 28f * flash), 0xFFFFFF, flash);
            CinematicPrimitives.glow(c, c.cx, c.cy, c.cz, c.unit * (16f + 24f * flash), c.c0, flash * 0.96f);
        }

        // Expanding shock front.
        float front = c.baseR * (0.1f + 1.42f * blast);
        // The front fades with the blast, but the e * 0.12 term keeps it faintly visible after
        // blast reaches 1.
        float frontAlpha = (1f - blast) * 0.96f + e * 0.12f;
        CinematicPrimitives.sphereShell(c, c.cx, c.cy, c.cz, front, c.q(125), c.c0, c.c2, frontAlpha, c.unit * 1.9f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.28, front * 1.04f, c.q(78), c.unit * 2f, c.c0, c.c1, frontAlpha, 0f);

        // Bright core.
        c.dot(c.cx, c.cy, c.cz, c.unit * (6f + Mth.m_14031_(c.spin * 3f) * 0.8f), 0xFFFFFF, e * 0.96f);
        CinematicPrimitives.glow(c, c.cx, c.cy, c.cz, c.unit * 10f, c.c0, e * 0.86f);
        CinematicPrimitives.sphereShell(c, c.cx, c.cy, c.cz, c.baseR * 0.22f, c.q(72), c.c0, c.c1, e * 0.78f,
                c.unit * 1.45f);

        // Arcing arms reaching out with the blast.
        int arms = c.hq ? 8 : 6;
        for (int i = 0; i < arms; i++) {
            float ang = i * (float) (Math.PI * 2) / arms + Mth.m_14031_(i * 1.73f) * 0.14f;
            // (i * 23) % 10 / 9 gives fixed, scrambled length factors between 0 and 1, which vary
            // the arm lengths by up to 38%.
            float len = c.baseR * (0.92f + 0.38f * ((i * 23) % 10 / 9f)) * blast;
            double sx = c.cx + Math.cos(ang) * c.baseR * 0.72f;
            double sz = c.cz + Math.sin(ang) * c.baseR * 0.72f;
            double endX = c.cx + Math.cos(ang) * len;
            double endZ = c.cz + Math.sin(ang) * len;
            CinematicPrimitives.arc(c, sx, c.cy + 0.15, sz, endX, c.cy + Mth.m_14031_(i * 1.41f) * c.baseR * 0.14f, endZ,
                    8, 1.4f, CinematicRenderUtil.lerpColor(0xFFFFFF, c.c1, 0.52f), e * 0.7f, c.unit * 1.35f);
        }

        // Radial rays from the center.
        int rays = c.hq ? 18 : 10;
        for (int i = 0; i < rays; i++) {
            float ang = (float) i / rays * (float) (Math.PI * 2) + c.spin * 0.1f;
            float el = Mth.m_14031_(i * 1.7f) * 0.55f;
            float len = c.baseR * (0.85f + 0.3f * Mth.m_14031_(i * 2.3f)) * blast;
            // Rays that are more tilted are shortened horizontally, so they do not all reach the
            // same flat radius.
            double rx = c.cx + Math.cos(ang) * len * (1f - Math.abs(el) * 0.4f);
            double rz = c.cz + Math.sin(ang) * len * (1f - Math.abs(el) * 0.4f);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, c.cy, c.cz, rx, c.cy + el * len, rz, 4,
                    c.unit * 1.15f, CinematicRenderUtil.lerpColor(0xFFFFFF, c.c1, 0.4f), e * 0.58f);
        }

        // Swirling streaks around the core.
        int streaks = c.q(10);
        for (int i = 0; i < streaks; i++) {
            float ang = i * 0.63f + c.spin * 0.4f;
            float sr = c.baseR * (0.25f + 0.15f * Mth.m_14031_(i * 3f + c.spin * 2f));
            CinematicPrimitives.arc(c, c.cx + Math.cos(ang) * sr * 0.4f,
                    c.cy + Mth.m_14031_(ang * 2f) * 1.5f, c.cz + Math.sin(ang) * sr * 0.4f,
                    c.cx + Math.cos(ang + 0.9f) * sr, c.cy + Mth.m_14031_(ang) * sr * 0.5f,
                    c.cz + Math.sin(ang + 0.9f) * sr, 5, 0.5f,
                    CinematicRenderUtil.lerpColor(c.c1, c.c2, (float) i / streaks), e * 0.55f, c.unit * 1.1f);
        }

        // Outer haze shell.
        CinematicPrimitives.sphereShell(c, c.cx, c.cy, c.cz, c.baseR * 1.2f, c.q(54), 0x0A0616, 0x1A0A2E, e * 0.45f,
                c.unit * 2.3f);
    }

    /**
     * Singularity — a dark point hanging above the ground contracts while
     * rings and arcs fall into it, then a flash releases a single shockwave sphere.
     */
    private static void singularity(DrawCtx c) {
        double y = c.cy + 1.0;        // raised: singularity hangs above the ground, not in it
        float ex = env(c);

        // t ≤ 0.8 is the contraction. That branch returns early, and the rest of the method is the
        // release over the last 0.2.
        if (c.t <= 0.8f) {
            // Contraction: shrinking dark point with a bright speck, infalling
            // rings, axial whorl planes, inward arcs and an accretion disk.
            float comp = c.t / 0.8f;
            c.dot(c.cx, y, c.cz, c.unit * (3.2f - 1.6f * comp), 0x05020C, 0.95f);
            c.dot(c.cx, y, c.cz, c.unit * (0.9f + 0.5f * Mth.m_14031_(c.spin * 6)), 0xFFFFFF, ex);
            CinematicPrimitives.glow(c, c.cx, y, c.cz, c.unit * 2.2f, c.c2, ex * 0.9f);
            // Contracting rings falling inward.
            Vec3 ax = new Vec3(1, 0, 0), ay = new Vec3(0, 1, 0), az = new Vec3(0, 0, 1);
            for (int i = 0; i < 5; i++) {
                // Ring phase advances with t and wraps. (1 - p) shrinks each ring's radius while
                // its alpha grows, so rings brighten as they fall in.
                float p = (i / 5f + c.t * 2.2f + c.spin * 0.03f) % 1f;   // falls toward the point
                float rr = c.baseR * (1f - p) * (0.85f - 0.25f * comp);
                float a = ex * p * 0.7f;
                CinematicPrimitives.ringXZ(c, y, rr, c.q(30), c.unit, c.c2, c.c1, a, c.spin * 3f);
                if ((i % 2) == 0) {
                    // Axial whorl planes around the core
                    CinematicPrimitives.ringPlane(c, c.cx, y, c.cz, rr * 0.9f, c.q(22), c.unit * 0.9f,
                            c.c1, c.c2, a * 0.8f, c.spin * 2f, ax, ay);
                    CinematicPrimitives.ringPlane(c, c.cx, y, c.cz, rr * 0.9f, c.q(22), c.unit * 0.9f,
                            c.c1, c.c2, a * 0.8f, -c.spin * 2f, az, ay);
                }
            }
            int arcs = c.q(9);
            for (int i = 0; i < arcs; i++) {
                float a = i * 0.7f + c.spin * 0.5f;
                float el = Mth.m_14031_(i * 2.1f) * 0.8f;
                float rr = c.baseR * (0.55f + 0.35f * ((i * 5 % 7) / 7f));
                CinematicPrimitives.arc(c, c.cx + Math.cos(a) * rr, y + el * rr * 0.5f, c.cz + Math.sin(a) * rr,
                        c.cx, y, c.cz, 6, 0.9f, CinematicRenderUtil.lerpColor(c.c2, 0xFFFFFF, 0.3f),
                        ex * 0.5f, c.unit * 0.85f);
            }
            CinematicPrimitives.accretionDisk(c, c.cx, y, c.cz, c.baseR * 0.2f * (1f - 0.4f * comp),
                    3, 0x05020C, c.c1, c.c2, ex * 0.9f, c.spin * 6f);
            return;
        }

        // Release: flash (first quarter) + expanding shockwave shell, ring and burst.
        float vp = (c.t - 0.8f) / 0.2f;
        float flash = Mth.m_14036_(1f - vp / 0.25f, 0f, 1f);
        c.dot(c.cx, y, c.cz, c.unit * (2f + 20f * flash), 0xFFFFFF, 0.95f * Math.max(flash, 0.3f));
        float r = c.baseR * CinematicMotion.easeOutCubic(vp);
        CinematicPrimitives.sphereShell(c, c.cx, y, c.cz, r, c.q(110), c.c2, c.c1, (1f - vp) * 0.85f, c.unit * 1.5f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.3, r * 1.1f, c.q(60), c.unit * 1.8f, c.c2, c.c1, (1f - vp) * 0.8f, 0f);
        CinematicPrimitives.burst(c, c.cx, y, c.cz, r * 0.8f, c.q(60), 0xFFFFFF, c.c1, (1f - vp) * 0.7f, c.unit * 1.2f, 0.9f);
    }
}
