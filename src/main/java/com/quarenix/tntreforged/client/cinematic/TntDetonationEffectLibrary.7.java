package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class TntDetonationEffectLibrary {

    // ---- Chrono Rift: a jagged tear opening along a horizontal axis ----
    private static void chronoRift(DrawCtx c) {
        // When the direction is near vertical the XZ projection is too short to normalize, so the
        // tear falls back to the world X axis; otherwise it runs along the horizontal part of the
        // direction.
        Vec3 ax0 = Math.abs(c.dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0)
                : new Vec3(c.dir.f_82479_, 0, c.dir.f_82481_).m_82541_();
        // Rotating the axis 90 degrees in XZ gives the sideways offset used for the jag and the
        // two colored side strands.
        Vec3 perp = new Vec3(-ax0.f_82481_, 0, ax0.f_82479_);
        float a = env(c);
        float L = c.baseR * 0.85f;
        // The tear opens over the first quarter of the timeline, so t of 0.25 or more gives full
        // width, and from t 0.86 it scales linearly down to zero at t 1.0.
        float open = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t * 4f, 0f, 1f))
                * (c.t > 0.86f ? 1f - (c.t - 0.86f) / 0.14f : 1f);
        int segs = c.hq ? 22 : 14;
        // The path starts at the far negative end of the open tear, so each segment joins the
        // previous point to the next one.
        double px = c.cx - ax0.f_82479_ * L * open, py = c.cy + 0.4, pz = c.cz - ax0.f_82481_ * L * open;
        for (int i = 1; i <= segs; i++) {
            float f = i / (float) segs;
            // The first term is fixed per segment index; the second changes only when t*10 crosses
            // an integer, so the jag flickers in steps rather than smoothly.
            float jag = Mth.m_14031_(i * 12.9898f) * 1.7f + Mth.m_14031_(i * 3.7f + (int) (c.t * 10)) * 0.5f;
            double nx = c.cx + ax0.f_82479_ * L * open * (f * 2 - 1) + perp.f_82479_ * jag;
            double ny = c.cy + 0.4 + Mth.m_14031_(i * 7.13f) * 1.6f + f * 1.2f;
            double nz = c.cz + ax0.f_82481_ * L * open * (f * 2 - 1) + perp.f_82481_ * jag;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py, pz, nx, ny, nz, 2,
                    c.unit * 1.7f, 0xFFFFFF, a * 0.95f);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, px + perp.f_82479_ * 0.9f, py + 0.3,
                    pz + perp.f_82481_ * 0.9f, nx + perp.f_82479_ * 0.9f, ny + 0.3, nz + perp.f_82481_ * 0.9f, 2,
                    c.unit * 1.1f, c.c0, a * 0.4f);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, px - perp.f_82479_ * 0.9f, py - 0.2,
                    pz - perp.f_82481_ * 0.9f, nx - perp.f_82479_ * 0.9f, ny - 0.2, nz - perp.f_82481_ * 0.9f, 2,
                    c.unit * 1.1f, c.c1, a * 0.4f);
            // Carrying the endpoint forward keeps the segments joined into one polyline.
            px = nx; py = ny; pz = nz;
        }
        // bright point stepping along the tear in discrete jumps
        float echo = (((int) ((c.t * 4 + c.spin * 0.02f) % 1f * 9)) / 9f) * 2f - 1f;
        double ex = c.cx + ax0.f_82479_ * L * open * echo, ez = c.cz + ax0.f_82481_ * L * open * echo;
        c.dot(ex, c.cy + 1.0, ez, c.unit * 4.0f, 0xFFFFFF, a * 0.9f);
        CinematicPrimitives.glitchPanels(c, ex, c.cy + 1.0, ez, 2.6f, Math.min(c.budget, 18),
                new int[]{c.c0, c.c1, 0xFFFFFF}, a * 0.7f);
        // clock faces along the tear, hands alternating direction
        for (int k = 0; k < 4; k++) {
            // Positions run -0.75, -0.25, 0.25 and 0.75, so the four faces sit evenly about the
            // center.
            float pos = k / 4f * 2f - 0.75f;
            double bx = c.cx + ax0.f_82479_ * L * 0.8f * pos, ez2 = c.cz + ax0.f_82481_ * L * 0.8f * pos;
            double by = c.cy + 1.6 + k * 0.8;
            float pr = c.baseR * 0.09f + k * 0.25f;
            CinematicPrimitives.ringPlane(c, bx, by, ez2, pr, c.q(20), c.unit * 0.8f, c.c0,
                    0xFFFFFF, a * 0.65f, c.spin * (k % 2 == 0 ? 1.5f : -1.5f), ax0, new Vec3(0, 1, 0));
            // The angle is truncated to twelve steps like clock ticks, and even and odd faces turn
            // in opposite directions.
            float hand = ((int) (c.t * 40 + k * 3) % 12) / 12f * 6.2831855f * (k % 2 == 0 ? 1 : -1);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, bx, by, ez2,
                    bx + ax0.f_82479_ * Math.cos(hand) * pr * 0.8f, by + Mth.m_14031_(hand) * pr * 0.8f,
                    ez2 + ax0.f_82481_ * Math.cos(hand) * pr * 0.8f, 2, c.unit * 0.9f, 0xFFFFFF, a * 0.8f);
        }
        if (c.t > 0.86f) { // the tear snaps shut
            // ip rises from 0 at t 0.86 to 1 at t 1.0; the flash grows while its alpha falls to
            // zero.
            float ip = (c.t - 0.86f) / 0.14f;
            c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (3f + ip * 18f), 0xFFFFFF, (1f - ip) * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * 0.7f * ip, c.q(50), c.unit * 1.5f,
                    c.c0, 0xFFFFFF, (1f - ip) * 0.8f, 0f);
        }
    }

    // ---- Quantum Collapse: flickering nodes that settle at the end ----
    private static void quantum(DrawCtx c) {
        float a = env(c);
        int nodes = c.hq ? 10 : 6;
        boolean collapse = c.t > 0.80f;
        // orbiting rings of dots
        for (int r = 0; r < 3; r++) {
            float rr = c.baseR * (0.30f + 0.28f * r);
            for (int i = 0, n = c.q(26); i < n; i++) {
                // About one dot in three is skipped, and the skipped set moves as t*30 steps,
                // which makes the rings shimmer.
                if ((i + (int) (c.t * 30) + r * 3) % 3 == 0) continue; // shimmer gaps
                float ang = (i / (float) n) * 6.2831855f + c.spin * (r % 2 == 0 ? 0.8f : -0.6f);
                c.dot(c.cx + Math.cos(ang) * rr, c.cy + 0.7 + r * 0.6, c.cz + Math.sin(ang) * rr,
                        c.unit * 0.9f, r == 1 ? c.c1 : c.c0, a * 0.55f);
            }
        }
        for (int k = 0; k < nodes; k++) {
            float ang = k * 2.39996f; // golden angle spread
            // (k*7 % 10) takes values 0, 7, 4, 1, 8, 5, ..., which spreads radii between 0.30 and
            // 0.85 of baseR without sorting them by index.
            float rad = c.baseR * (0.30f + 0.55f * ((k * 7 % 10) / 10f));
            double bx = c.cx + Math.cos(ang) * rad, bz = c.cz + Math.sin(ang) * rad;
            double by = c.cy + 0.8 + Mth.m_14031_(k * 1.7f) * 2.2f;
            // hashed step decides whether a node is visible; on collapse a fixed subset stays
            long step = (long) (c.t * 24) + k * 5;
            // Multiplicative hashing of the step, keeping two high bits; a zero value, about a
            // quarter of steps, hides the node, and visibility changes 24 times across the
            // timeline.
            boolean present = ((step * 2654435761L) >>> 28 & 3) != 0;
            // When collapsing, every third node, 0, 3, 6, 9, stays visible whatever the hash says,
            // so the end state is the same each time.
            if (collapse) present = (k % 3 == 0);
            if (present) {
                float na = a * (collapse ? 0.95f : 0.6f);
                c.dot(bx, by, bz, c.unit * (1.8f + (collapse ? 1.4f : 0.6f * Mth.m_14031_(c.spin * 4 + k))),
                        collapse ? 0xFFFFFF : c.c0, na);
                for (int n = 0; n < 8; n++) { // small orbit around the node
                    float an = (n / 8f) * 6.2831855f + c.spin * 2;
                    c.dot(bx + Math.cos(an) * 0.9f, by, bz + Math.sin(an) * 0.9f, c.unit * 0.7f,
                            c.c1, na * 0.7f);
                }
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, c.cy + 0.8, c.cz, bx, by,
                        bz, 3, c.unit * 0.7f, c.c1, na * 0.45f);
                if (collapse) CinematicPrimitives.burst(c, bx, by, bz, c.baseR * 0.2f, c.q(16),
                        0xFFFFFF, c.c1, a * 0.8f, c.unit, 1f);
            }
        }
        // jittering core
        c.dot(c.cx + Mth.m_14031_(c.t * 60) * 0.25f, c.cy + 0.8, c.cz + Mth.m_14089_(c.t * 47) * 0.25f,
                c.unit * 2.6f, c.c2, a * 0.85f);
        CinematicPrimitives.glitchPanels(c, c.cx, c.cy + 0.8, c.cz, c.baseR * 0.35f,
                Math.min(c.budget, 30), new int[]{c.c0, c.c1, c.c2}, a * 0.5f);
        if (collapse) { // the collapse
            // ip goes from 0 at t 0.80 to 1 at t 1.0; the core alpha falls only to 40 percent, not
            // to zero.
            float ip = (c.t - 0.80f) / 0.20f;
            c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (3f + ip * 16f), 0xFFFFFF,
                    (1 - ip * 0.6f) * 0.9f);
            CinematicPrimitives.expandingRings(c, c.cy + 0.3, c.baseR * 0.9f, 2, c.unit * 1.4f,
                    c.c2, c.c1, a * 0.7f, ip, false);
        }
    }

    // ---- Storm God: the sky answers ----
    private static void stormGod(DrawCtx c) {
        float a = env(c);
        double sky = c.cy + c.baseR * 1.15;
        // charge reaches 1 at t 0.14, the same point where the strike begins.
        float charge = Mth.m_14036_(c.t / 0.14f, 0f, 1f);

        // storm lid forming
        for (int l = 0; l < 3; l++) {
            float lr = c.baseR * (0.55f + 0.25f * l);
            // The segment count grows with ring radius so larger rings stay smooth, and it still
            // passes through q.
            CinematicPrimitives.ringXZ(c, sky + l * 1.6, lr * (0.6f + 0.4f * charge),
                    c.q(Math.round(24 + lr * 0.5f)), c.unit * 2.6f, 0x101828, 0x283850,
                    a * (0.65f - 0.15f * l), c.spin * 0.25f * (l % 2 == 0 ? 1f : -1f));
        }
        if (c.t < 0.14f) { // pre-strike: charge climbing to the sky
            for (int r = 0, n = c.q(8); r < n; r++) { // arcs from the ground up into the sky
                float ref = r * 0.785f + c.spin;
                CinematicPrimitives.arc(c,
                        c.cx + Math.cos(ref) * c.baseR * 0.3f, c.cy, c.cz + Math.sin(ref) * c.baseR * 0.3f,
                        c.cx, sky, c.cz, 6, 1.2f, c.c1, a * 0.5f * charge, c.unit * 0.9f);
            }
            c.dot(c.cx, sky, c.cz, c.unit * (3f + 6f * charge), c.c0, a * 0.8f * charge);
            // Before the strike only the lid and the rising charge are drawn; the rest needs bt,
            // which is negative here.
            return;
        }
        // bt goes from 0 at t 0.14 to 1 at t 1.0.
        float bt = (c.t - 0.14f) / 0.86f;
        // the strike: a pillar from the sky
        float jf = Mth.m_14036_(1f - bt / 0.18f, 0f, 1f);
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, sky, c.unit * (1.2f + 2.6f * jf),
                0xFFFFFF, c.c0, a * (0.4f + 0.6f * jf));
        if (jf > 0) { // impact flash
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (4f + 14f * jf), 0xFFFFFF, jf * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.25, c.baseR * 0.5f * (1 - jf), c.q(46),
                    c.unit * 1.7f, c.c0, 0xFFFFFF, jf * 0.85f, 0f);
        }
        // the crown
        double gy = c.cy + c.baseR * 0.45;
        float gr = c.baseR * 0.40f;
        CinematicPrimitives.ringXZ(c, gy, gr, c.q(44), c.unit * 1.2f, c.c0, 0xFFFFFF, a * 0.85f,
                c.spin * 1.5f);
        for (int s = 0, n = 8; s < n; s++) { // crown spikes
            float ang = s / (float) n * 6.2831855f + c.spin * 1.5f;
            double bx = c.cx + Math.cos(ang) * gr, bz = c.cz + Math.sin(ang) * gr;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, bx, gy, bz, bx, gy + c.baseR * 0.16f, bz,
                    2, c.unit * 1.1f, c.c0, a * 0.85f);
        }
        // tilted ring above the crown
        CinematicPrimitives.ringPlane(c, c.cx, gy + 1.0, c.cz, gr * 1.25f, c.q(30), c.unit * 0.9f,
                c.c1, c.c0, a * 0.5f, -c.spin, new Vec3(0.958, 0, 0.287), new Vec3(0, 1, 0));

        // bolts striking around the center in staggered cycles
        for (int b = 0, n = c.hq ? 5 : 3; b < n; b++) {
            // Each bolt runs about six cycles over bt, phase-shifted by its index; it shows only
            // during the first 30 percent of each cycle.
            float when = (bt * 6f + b / (float) n + c.spin * 0.1f) % 1f;
            if (when > 0.30f) continue;
            // The floored cycle number picks a new angle for each strike, so bolts land in
            // different places each cycle.
            float ang = ((float) Math.floor(bt * 6f + b / (float) n + c.spin * 0.1f)) * 2.399f + b * 1.7f;
            // (b*3 % 5) gives 0, 3, 1, 4, 2, which staggers the bolt distances between 0.3 and
            // 0.75 of baseR.
            float dist = 0.3f + 0.45f * ((b * 3 % 5) / 5f);
            double bx = c.cx + Math.cos(ang) * c.baseR * dist, bz = c.cz + Math.sin(ang) * c.baseR * dist;
            float ba = a * (1f - when / 0.30f);
            CinematicPrimitives.lightningColumn(c, bx, bz, sky, c.cy, c.c1, 0xFFFFFF, ba, c.baseR * 0.1f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.2, 2.2f * (0.2f + when / 0.30f), c.q(16),
                    c.unit * 1.2f, c.c0, c.c1, ba * 0.8f, 0f);
        }
        if (c.t > 0.86f) { // finale: storm breaks
            float ip = (c.t - 0.86f) / 0.14f;
            c.dot(c.cx, gy, c.cz, c.unit * (5f + 24f * ip),
                    CinematicRenderUtil.lerpColor(0xFFFFFF, c.c0, ip), (1f - ip * 0.4f) * 0.95f);
            for (int s = 0, n = 8; s < n; s++) {
                float ang = s / (float) n * 6.2831855f;
                CinematicPrimitives.lightningColumn(c, c.cx + Math.cos(ang) * gr, c.cz + Math.sin(ang) * gr,
                        sky, c.cy, 0xFFFFFF, c.c0, (1f - ip) * 0.9f, 1.5f);
            }
            CinematicPrimitives.expandingRings(c, c.cy + 0.3, c.baseR * 1.1f, 3, c.unit * 1.8f, c.c0, c.c1, (1f - ip) * 0.85f, ip, false);
        }
    }

    // ---- Dragon's Breath: directed fire exhale ----
    private static void dragonBreath(DrawCtx c) {
        // near-vertical direction: pick a stable horizontal heading from the block position
        Vec3 fwd = Math.abs(c.dir.f_82480_) > 0.9
                ? new Vec3(Math.cos(((Mth.m_14107_(c.cx) * 73856093 ^ Mth.m_14107_(c.cz) * 19349663) & 0xFFFF) / 65536f * 6.2831855f), 0,
                Math.sin(((Mth.m_14107_(c.cx) * 73856093 ^ Mth.m_14107_(c.cz) * 19349663) & 0xFFFF) / 65536f * 6.2831855f))
                : new Vec3(c.dir.f_82479_, 0, c.dir.f_82481_).m_82541_();
        // right lies perpendicular to fwd in XZ and is used for the helix sway, the jaw spread and
        // the ring planes.
        Vec3 right = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        float a = env(c);
        double mx = c.cx, my = c.cy + 1.2, mz = c.cz;
        // During the first 12 percent embers close in on the mouth as ct goes from 0 to 1, and the
        // function returns before the stream is drawn.
        if (c.t < 0.12f) { // charge: embers streaming inward
            float ct = c.t / 0.12f;
            for (int i = 0, n = c.q(40); i < n; i++) {
                float ang = i * 2.39996f + c.spin * 2;
                float r = c.baseR * 0.45f * (1 - ct) * (0.4f + 0.6f * ((i * 31 % 9) / 9f));
                c.dot(mx + Math.cos(ang) * r, my + Mth.m_14031_(ang * 1.3f) * r * 0.5f, mz + Math.sin(ang) * r,
                        c.unit * 1.1f, CinematicRenderUtil.lerpColor(c.c1, c.c2, (i * 31 % 9) / 9f), 0.4f + 0.5f * ct);
            }
            jaws(c, fwd, right, my, 0.4f + 0.6f * ct, 1f);
            c.dot(mx, my, mz, c.unit * (2f + 5f * ct), CinematicRenderUtil.lerpColor(c.c0, 0xFFFFFF, ct), 0.85f);
            return;
        }
        float pt = (c.t - 0.12f) / 0.88f;
        // Reach eases from 0.15 to 0.95 of baseR and is full once pt is at least 1/2.2, about
        // 0.45.
        float reach = c.baseR * (0.15f + 0.80f * CinematicMotion.easeOutCubic(Mth.m_14036_(pt * 2.2f, 0f, 1f)));
        jaws(c, fwd, right, my, 1f, a);
        c.dot(mx, my, mz, c.unit * (3f + Mth.m_14031_(c.spin * 4) * 0.6f), c.c2, a * 0.9f);
        // core stream
        CinematicPrimitives.beam(c, new Vec3(mx, my, mz),
                new Vec3(mx + fwd.f_82479_ * reach, my, mz + fwd.f_82481_ * reach), c.unit * 1.6f, 0xFFFFFF, c.c0,
                a * 0.55f, 4);
        // fire rings travelling along the stream
        for (int i = 0, n = c.hq ? 10 : 6; i < n; i++) {
            // Rings move outward with spin and wrap back to the mouth, growing and fading the
            // further out they are.
            float ft = ((i / (float) n) + c.spin * 0.12f) % 1f;
            float d = reach * ft;
            float rr = (2.2f + 5.5f * ft) * (0.85f + 0.15f * Mth.m_14031_(c.spin * 3 + i));
            CinematicPrimitives.ringPlane(c, mx + fwd.f_82479_ * d, my, mz + fwd.f_82481_ * d, rr, c.q(18),
                    c.unit * 1.1f, CinematicRenderUtil.lerpColor(c.c0, c.c1, ft), c.c2, a * (0.75f - 0.4f * ft),
                    c.spin * 2f, right, new Vec3(0, 1, 0));
        }
        // three helical strands wrapping the stream
        for (int k = 0; k < 3; k++) {
            for (int i = 0, n = c.q(22); i < n; i++) {
                float ft = i / (float) n;
                float w = 1.6f + 4.5f * ft;
                float ang = k * 2.0943952f + ft * 7f + c.spin * 3f;
                c.dot(mx + fwd.f_82479_ * reach * ft + right.f_82479_ * Math.cos(ang) * w,
                        my + Mth.m_14031_(ang) * w * 0.6f,
                        mz + fwd.f_82481_ * reach * ft + right.f_82481_ * Math.cos(ang) * w,
                        c.unit * (1.5f - 0.6f * ft), CinematicRenderUtil.lerpColor(c.c2, c.c1, ft), a * 0.7f);
            }
        }
        // dark smoke sheath around the breath
        int dark = c.q(26);
        for (int i = 0; i < dark; i++) {
            // Since 17 is coprime to most counts, i*17 % dark scatters the puffs along the stream;
            // if dark shares a factor with 17, some positions repeat.
            float ft = ((i * 17) % dark) / (float) dark;          // scattered positions along the stream
            float w = 2.6f + 6.2f * ft;
            float ang = i * 2.7f - c.spin * 1.5f;
            c.dot(mx + fwd.f_82479_ * reach * ft + right.f_82479_ * Math.cos(ang) * w,
                    my + Mth.m_14031_(ang) * w * 0.55f,
                    mz + fwd.f_82481_ * reach * ft + right.f_82481_ * Math.cos(ang) * w,
                    c.unit * 1.9f, 0x2A0B38, a * 0.5f);
        }
        // ground scorch trail under the stream
        for (int i = 0, n = c.q(14); i < n; i++) {
            // The half-step offset keeps the marks off both the mouth and the tip.
            float ft = (i + 0.5f) / n;
            c.dot(mx + fwd.f_82479_ * reach * ft + right.f_82479_ * Mth.m_14031_(i * 3.1f) * 1.5,
                    c.cy + 0.15, mz + fwd.f_82481_ * reach * ft + right.f_82481_ * Mth.m_14031_(i * 3.1f) * 1.5,
                    c.unit * 1.4f, c.c1, a * 0.45f);
        }
        // impact at the range tip
        CinematicPrimitives.glow(c, mx + fwd.f_82479_ * reach, my, mz + fwd.f_82481_ * reach, c.unit * 4f, c.c2, a * 0.8f);
        if (c.t > 0.86f) {
            float ip = (c.t - 0.86f) / 0.14f;
            double tx = mx + fwd.f_82479_ * reach, tz = mz + fwd.f_82481_ * reach;
            c.dot(tx, my, tz, c.unit * (3f + 16f * ip),
                    CinematicRenderUtil.lerpColor(0xFFFFFF, c.c0, ip), (1 - ip * 0.5f) * 0.9f);
            CinematicPrimitives.ringPlane(c, tx, my, tz, 1f + 6f * ip, c.q(30), c.unit * 1.5f,
                    c.c2, c.c0, (1f - ip) * 0.85f, 0f, right, new Vec3(0, 1, 0));
        }
    }

    /**
     * open scales the side spread and height of each jaw, so 0 pulls the jaw tips to the mouth
     * line; side takes only -1 and 1 to mirror the two halves.
     */
    private static void jaws(DrawCtx c, Vec3 fwd, Vec3 right, double my, float open, float a) {
        for (int side = -1; side <= 1; side += 2) {
            CinematicPrimitives.arc(c, c.cx + right.f_82479_ * 1.6f * side * open, my + 1.5 * open,
                    c.cz + right.f_82481_ * 1.6f * side * open, c.cx + fwd.f_82479_ * 3.2f, my, c.cz + fwd.f_82481_ * 3.2f,
                    5, 0.25f, c.c2, a * 0.85f, c.unit * 1.2f);
            CinematicPrimitives.arc(c, c.cx + right.f_82479_ * 1.6f * side * open, my - 1.2 * open,
                    c.cz + right.f_82481_ * 1.6f * side * open, c.cx + fwd.f_82479_ * 3.2f, my, c.cz + fwd.f_82481_ * 3.2f,
                    5, 0.25f, c.c1, a * 0.75f, c.unit * 1.1f);
        }
    }

}
