package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;

public final class TntDetonationEffectLibrary {

    /**
     * The effect runs on c.t from 0 to 1. The first 0.1 is the seal opening and returns early; the
     * rest is rescaled to bt from 0 to 1.
     */
    private static void hellfire(DrawCtx c) {
        float e = env(c);
        // Stable angle offset hashed from the horizontal block coordinates.
        float baseAng = ((Mth.m_14107_(c.cx) * 73856093 ^ Mth.m_14107_(c.cz) * 19349663) & 0xFFFF) / 65536.0f
                * ((float) Math.PI * 2f);
        // The seal opens during the first tenth of the effect.
        float sealP = Mth.m_14036_(c.t / 0.1f, 0f, 1f);
        // The cracks start at 0.15 baseR and reach 0.7 baseR once the seal is fully open. sealP
        // stays at 1 for the rest of the effect.
        float crackLen = c.baseR * (0.15f + 0.55f * sealP);
        // Six wobbling fire cracks radiating from the centre.
        for (int f = 0; f < 6; f++) {
            float ang = baseAng + f * (float) (Math.PI / 3.0);
            double px = c.cx, pz = c.cz;
            int fsegs = c.hq ? 9 : 6;
            for (int s = 1; s <= fsegs; s++) {
                float ft = (float) s / fsegs;
                float d = crackLen * ft;
                float wob = Mth.m_14031_(d * 0.9f + f * 2.1f) * 2.2f;
                // The wobble is applied at right angles to the crack direction, so the crack sways
                // from side to side without changing the length it reaches.
                double nx = c.cx + Math.cos(ang) * d - Math.sin(ang) * wob;
                double nz = c.cz + Math.sin(ang) * d + Math.cos(ang) * wob;
                // Dark wide underlay + thinner coloured crack.
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, c.cy + 0.10, pz,
                        nx, c.cy + 0.10, nz, 2, c.unit * 2.2f, 0x1A0202, e * 0.8f);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, c.cy + 0.18, pz,
                        nx, c.cy + 0.18, nz, 2, c.unit * 1.1f,
                        CinematicRenderUtil.lerpColor(c.c0, c.c2, ft), e * 0.9f);
                // Each segment starts where the previous one ended, so the crack is drawn as one
                // connected polyline.
                px = nx;
                pz = nz;
            }
        }
        if (c.t < 0.1f) {
            // Growing core while the seal opens.
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (2.5f + 4.0f * sealP), 0x0A0000, 0.9f);
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (1.0f + 2.0f * sealP), c.c0, 0.8f);
            return;
        }
        float bt = (c.t - 0.1f) / 0.9f;
        // Dark core node.
        c.dot(c.cx, c.cy + 0.35, c.cz, c.unit * 5.5f, 0x050000, e * 0.95f);
        // Inner fire ring.
        CinematicPrimitives.ringXZ(c, c.cy + 0.25, c.baseR * 0.14f, c.q(26), c.unit * 1.4f,
                c.c0, c.c2, e * 0.9f, c.spin);
        // Glow above the seal.
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.8, c.cz, c.unit * 4.0f, c.c0, e * 0.7f);
        // Erupting fire columns at pseudo-random positions, each rising and fading with embers.
        int pillars = c.hq ? 5 : 3;
        for (int i = 0; i < pillars; i++) {
            // Each column runs on its own phase, spaced 1/pillars apart, and completes four cycles
            // over the burst. For example, with 3 pillars at bt 0.5, column 1 is at (2 + 0.333) %
            // 1 = 0.333, so it is still active.
            float cyc = (bt * 4.0f + (float) i / pillars + c.spin * 0.05f) % 1f;
            if (cyc > 0.45f) continue; // column is idle for the rest of its cycle
            float pp = cyc / 0.45f;
            // idx only changes when a new cycle begins, so a column stays at one spot for its
            // whole active window and then moves to a new spot on the next cycle.
            int idx = (int) Math.floor(bt * 4.0f + (float) i / pillars);
            float ang = baseAng + ((idx * 7 + i) % 6) * (float) (Math.PI / 3.0);
            // The ground distance is always between 6 and 28 blocks, whatever baseR is. For
            // example, idx 2 and i 1 give 6 + (74 + 13) % 23 = 24.
            float d = 6.0f + (idx * 37 + i * 13) % 23;
            double bx = c.cx + Math.cos(ang) * d;
            double bz = c.cz + Math.sin(ang) * d;
            // Height rises linearly over the first 30% of the active window, then shrinks to 0.7
            // of its peak by the end. At pp 0.3 it is 0.55 baseR * 0.91.
            float h = c.baseR * 0.55f * Math.min(1f, pp / 0.3f) * (1f - pp * 0.3f);
            CinematicPrimitives.verticalBeam(c, bx, bz, c.cy, c.cy + h, c.unit * 1.6f,
                    c.c0, 0x1A0202, e * (1f - pp * 0.6f));
            for (int l = 0; l < 5; l++) {
                // The five embers are spread a fifth of the cycle apart and wrap back to the base,
                // so there are always embers spaced along the beam.
                float lf = (l / 5.0f + pp) % 1f; // rising ember lives within beam
                c.dot(bx + Mth.m_14031_(l * 2.4f + c.spin * 4) * 0.8f, c.cy + h * lf,
                        bz + Mth.m_14089_(l * 1.9f + c.spin * 4) * 0.8f, c.unit * (1.2f - lf * 0.5f),
                        CinematicRenderUtil.lerpColor(c.c2, c.c0, lf), e * (1f - pp) * 0.8f);
            }
            c.dot(bx, c.cy + 0.25, bz, c.unit * 3.0f * (1f - pp * 0.5f), c.c2, e * (1f - pp * 0.4f));
        }
        // Three arcs sweeping outward from the centre.
        for (int i = 0; i < 3; i++) {
            float ang = baseAng + i * 2.1f + c.spin * 0.3f;
            CinematicPrimitives.arc(c, c.cx + Math.cos(ang) * c.baseR * 0.2f, c.cy + 1.0, c.cz + Math.sin(ang) * c.baseR * 0.2f,
                    c.cx + Math.cos(ang + 1.2f) * c.baseR * 0.5f, c.cy + c.baseR * 0.28f, c.cz + Math.sin(ang + 1.2f) * c.baseR * 0.5f,
                    6, 0.8f, 0x201008, e * 0.5f, c.unit * 1.6f);
        }
        // Pulsing outer ring, counter-rotating.
        float breath = 0.9f + 0.1f * Mth.m_14031_(c.spin * 5);
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, c.baseR * 0.3f * breath, c.q(30), c.unit * 1.5f,
                c.c0, c.c2, e * 0.7f, -c.spin * 1.5f);
        if (c.t > 0.86f) {
            // ip goes from 0 to 1 over the last 14% of the effect, so the finale always ends
            // exactly at c.t = 1.
            float ip = (c.t - 0.86f) / 0.14f;
            // Finale: central pillar shrinks and fades while a ring expands.
            CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + c.baseR * 0.9f * (1f - ip * 0.4f),
                    c.unit * (2.0f + 3.0f * (1f - ip)), c.c2, c.c0, (1f - ip) * 0.95f);
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4f + 20f * ip),
                    CinematicRenderUtil.lerpColor(c.c2, 0x0A0000, ip), (1f - ip * 0.4f) * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * 0.8f * ip, c.q(56), c.unit * 1.9f,
                    c.c0, 0x1A0202, (1f - ip) * 0.85f, 0);
        }
    }

    /**
     * The effect has two phases: a contraction before c.t 0.08, then the burst, rescaled to bt
     * from 0 to 1.
     */
    private static void frostNova(DrawCtx c) {
        float e = env(c);
        if (c.t < 0.08f) {
            // Pre-burst: particles contract toward the core while the flash grows.
            float p = c.t / 0.08f;
            float rIn = c.baseR * 0.4f * (1f - p * 0.9f);
            int n = c.q(50);
            for (int i = 0; i < n; i++) {
                // 2.39996 rad is close to the golden angle, so particles spread evenly around the
                // circle without lining up into spokes.
                float ang = i * 2.39996f;
                float el = Mth.m_14031_(i * 1.9f) * 0.7f; // vertical spread
                c.dot(c.cx + Math.cos(ang) * rIn, c.cy + 0.6 + el * rIn * 0.5f, c.cz + Math.sin(ang) * rIn,
                        c.unit * 1.2f, CinematicRenderUtil.lerpColor(c.c0, 0xFFFFFF, p), 0.5f + 0.5f * p);
            }
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (2.0f + 9.0f * p), 0xFFFFFF, 0.7f + 0.3f * p);
            return;
        }
        float bt = (c.t - 0.08f) / 0.92f;
        // Short, wide flash right after the burst.
        float f = Mth.m_14036_(1f - bt / 0.08f, 0f, 1f);
        if (f > 0) c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (5f + 18f * f), 0xFFFFFF, f * 0.95f);
        // White-hot core.
        c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (3.4f + 0.5f * Mth.m_14031_(c.spin * 5)), 0xFFFFFF, e * 0.95f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.6, c.cz, c.unit * 5.0f, c.c0, e * 0.8f);
        // Ice lances growing outward from the core.
        float lanceGrow = Mth.m_14036_(bt * 2.5f, 0.2f, 1f);
        for (int i = 0; i < 12; i++) {
            float ang = i / 12.0f * (float) Math.PI * 2 + c.spin * 0.1f;
            // Even lances reach 0.95 baseR and odd ones 0.77 baseR, which alternates long and
            // short lances.
            float len = c.baseR * (0.55f + 0.4f * ((i % 2 == 0) ? 1f : 0.55f)) * lanceGrow;
            double lx = c.cx + Math.cos(ang) * len, lz = c.cz + Math.sin(ang) * len;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, c.cy + 0.6, c.cz,
                    lx, c.cy + 0.6, lz, 3, c.unit * 1.2f, (i % 2 == 0) ? 0xFFFFFF : c.c0, e * 0.8f);
            c.dot(lx, c.cy + 0.6, lz, c.unit * 1.3f, c.c0, e * 0.7f);
        }
        // Secondary lances tilted alternately up and down.
        for (int i = 0; i < 8; i++) {
            float ang = i / 8.0f * (float) Math.PI * 2 + 0.39f + c.spin * 0.1f;
            float len = c.baseR * 0.45f * lanceGrow;
            float up = (i % 2 == 0) ? 0.7f : -0.35f;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, c.cy + 0.6, c.cz,
                    c.cx + Math.cos(ang) * len, c.cy + 0.6 + len * up, c.cz + Math.sin(ang) * len,
                    3, c.unit, c.c1, e * 0.65f);
        }
        // Repeating shock rings with a spherical shell.
        for (int s = 0; s < 3; s++) {
            // The three rings are spaced a third of a cycle apart and wrap around, so at any
            // moment one is near the centre while another is fading at the edge.
            float sp = (bt * 1.4f + c.spin * 0.04f + s / 3f) % 1f;
            float sr = c.baseR * (0.2f + 0.8f * CinematicMotion.easeOutQuad(sp));
            float sa = e * (1f - sp) * 0.8f;
            // The point count grows with the ring radius, so larger rings keep their dots about as
            // close together as small ones.
            CinematicPrimitives.ringXZ(c, c.cy + 0.35, sr, c.q(Math.round(30 + sr)), c.unit * 1.5f,
                    0xFFFFFF, c.c0, sa, 0);
            CinematicPrimitives.ringXZ(c, c.cy + 0.35 + sr * 0.35f, sr * 0.8f, c.q(24), c.unit * 1.2f,
                    c.c0, c.c1, sa * 0.7f, 0);
            CinematicPrimitives.sphereShell(c, c.cx, c.cy + 0.6, c.cz, sr, c.q(40), c.c0, 0xFFFFFF, sa * 0.5f, c.unit * 1.1f);
        }
        // Ground cracks spreading outward.
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(9), c.baseR * (0.3f + 0.6f * Mth.m_14036_(bt * 1.6f, 0f, 1f)),
                0xFFFFFF, c.c0, e * 0.6f);
        // Faint mist burst around the core.
        CinematicPrimitives.burst(c, c.cx, c.cy + 0.7, c.cz, c.baseR * 0.4f, c.q(20), c.c1, c.c0, e * 0.25f, c.unit * 1.6f, 0.5f);
        if (c.t > 0.86f) {
            float ip = (c.t - 0.86f) / 0.14f;
            // Finale: shards fly outward with a final flash and ring.
            int shards = c.q(50);
            for (int i = 0; i < shards; i++) {
                float ang = i * 2.39996f;
                float el = Mth.m_14031_(i * 3.3f);
                // (i*11 % 13)/13 spreads the shards out to between 0.3 and 1.0 of the travel
                // distance, so they do not move as one shell.
                float d = c.baseR * 0.7f * ip * (0.3f + 0.7f * ((i * 11 % 13) / 13.0f));
                double sx = c.cx + Math.cos(ang) * d, sy = c.cy + 0.6 + el * d * 0.5f, sz = c.cz + Math.sin(ang) * d;
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, sx, sy, sz,
                        sx + Math.cos(ang) * 1.2f, sy + el * 0.8f, sz + Math.sin(ang) * 1.2f, 2,
                        c.unit * 0.9f, (i % 3 == 0) ? 0xFFFFFF : c.c0, (1f - ip) * 0.9f);
            }
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4f + 18f * ip), 0xFFFFFF, (1f - ip * 0.5f) * 0.9f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * ip, c.q(60), c.unit * 1.8f,
                    0xFFFFFF, c.c0, (1f - ip) * 0.9f, 0);
        }
    }

    private static void realityBreaker(DrawCtx c) {
        float e = env(c);
        // This uses the same hash as hellfire, so the finger directions stay stable for one block
        // position.
        float baseAng = ((Mth.m_14107_(c.cx) * 73856093 ^ Mth.m_14107_(c.cz) * 19349663) & 0xFFFF) / 65536.0f
                * ((float) Math.PI * 2f);
        double coreY = c.cy + 1.2;
        int cyan = 0x40FFE0, magenta = 0xFF40C0;
        // Glitch slot cycles through 7 states; in state 0 one finger is displaced.
        int slot = (int) (c.t * 26.0f) % 7;
        float mis = (slot == 0) ? 0.9f : 0f;
        if (c.t < 0.1f) {
            // Opening: cyan and magenta dots separate while a small ring grows.
            float p = c.t / 0.1f;
            c.dot(c.cx - p * 0.8f, coreY, c.cz, c.unit * 3f, cyan, 0.5f);
            c.dot(c.cx + p * 0.8f, coreY, c.cz, c.unit * 3f, magenta, 0.5f);
            c.dot(c.cx, coreY, c.cz, c.unit * (3f + 3f * p), 0xFFFFFF, 0.9f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * 0.2f * p, c.q(24), c.unit,
                    cyan, magenta, 0.6f, 0);
            return;
        }
        float bt = (c.t - 0.1f) / 0.9f;
        // Black core with a flickering white centre.
        c.dot(c.cx, coreY, c.cz, c.unit * 4.5f, 0x000000, e * 0.97f);
        c.dot(c.cx, coreY, c.cz, c.unit * (1.6f + Mth.m_14031_(c.spin * 7) * 0.4f), 0xFFFFFF, e * 0.95f);
        // Zigzag fingers: a white line with cyan and magenta copies offset above and below.
        float fLen = c.baseR * (0.3f + 0.6f * Mth.m_14036_(bt * 1.8f, 0f, 1f));
        for (int fi = 0; fi < 6; fi++) {
            float ang = baseAng + fi * (float) (Math.PI / 3.0);
            double px = c.cx, py = coreY, pz = c.cz;
            int fsegs = c.hq ? 8 : 5;
            // slot % 6 chooses which finger is the glitched one. It only has a visible effect
            // while slot is 0, because that is the only time mis is non-zero.
            boolean isGlitch = fi == (slot % 6);
            float shift = isGlitch ? mis : 0f; // sideways displacement of the glitched finger
            for (int s = 1; s <= fsegs; s++) {
                float ft = (float) s / fsegs;
                float d = fLen * ft;
                float wob = Mth.m_14031_(d * 0.9f + fi * 3.1f) * 1.8f;
                float lift = Mth.m_14031_(s * 2.3f + fi * 2.3f) * (0.8f + d * 0.06f);
                double nx = c.cx + Math.cos(ang) * d - Math.sin(ang) * (wob + shift);
                double ny = coreY + lift + shift * 0.5f;
                double nz = c.cz + Math.sin(ang) * d + Math.cos(ang) * (wob + shift);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py, pz, nx, ny, nz, 2,
                        c.unit * 1.5f, 0xFFFFFF, e * 0.9f);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py + 0.35, pz,
                        nx, ny + 0.35, nz, 2, c.unit * 1.0f, cyan, e * 0.45f);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py - 0.35, pz,
                        nx, ny - 0.35, nz, 2, c.unit * 1.0f, magenta, e * 0.45f);
                px = nx; py = ny; pz = nz;
            }
            // Glitch panels on every other finger.
            if (fi % 2 == 0) {
                double gx = c.cx + Math.cos(ang) * fLen * 0.6f, gz = c.cz + Math.sin(ang) * fLen * 0.6f;
                CinematicPrimitives.glitchPanels(c, gx, coreY + 0.5, gz, 2.2f,
                        Math.min(c.budget, 10), new int[]{cyan, magenta, 0xFFFFFF}, e * 0.6f);
            }
        }
        // Three dashed data rings at different heights and sizes; the dash pattern shifts over time.
        for (int r = 0; r < 3; r++) {
            float rr = c.baseR * (0.28f + 0.17f * r);
            int pts = c.q(40);
            for (int i = 0; i < pts; i++) {
                // The ring is split into 8 sectors. Any sector whose index plus r plus the time
                // step is divisible by 4 is skipped, which leaves gaps that move 12 times per unit
                // of c.t.
                int sector = (i * 8) / pts;
                if ((sector + r + (int) (c.t * 12)) % 4 == 0) continue; // dash pattern
                // The height offset cycles through -0.9, 0 and +0.9 per sector, which gives the
                // ring a stepped, jagged outline.
                float yOff = ((sector + r) % 3 - 1) * 0.9f;
                float ang = (i / (float) pts) * (float) Math.PI * 2 + c.spin * (r % 2 == 0 ? 0.5f : -0.4f);
                int col = (sector % 2 == 0) ? cyan : (r == 1 ? magenta : 0xFFFFFF);
                c.dot(c.cx + Math.cos(ang) * rr, coreY + yOff + r * 0.6f, c.cz + Math.sin(ang) * rr,
                        c.unit * 1.1f, col, e * 0.6f);
            }
        }
        // Two small offset rings around the core, cyan and magenta.
        for (int m = -1; m <= 1; m += 2) {
            int col = (m < 0) ? cyan : magenta;
            int pts = c.q(20);
            for (int i = 0; i < pts; i++) {
                float ang = (i / (float) pts) * (float) Math.PI * 2 + c.spin;
                c.dot(c.cx + m * 0.5f + Math.cos(ang) * c.baseR * 0.16f, coreY,
                        c.cz + Math.sin(ang) * c.baseR * 0.16f, c.unit * 0.9f, col, e * 0.5f);
            }
        }
        if (c.t > 0.86f) {
            float ip = (c.t - 0.86f) / 0.14f;
            // Finale: growing flash that turns black, outward fingers and expanding rings.
            c.dot(c.cx, coreY, c.cz, c.unit * (6f + 26f * ip), ip < 0.5f ? 0xFFFFFF : 0x000000, 0.95f);
            for (int fi = 0; fi < 6; fi++) {
                float ang = baseAng + fi * (float) (Math.PI / 3.0) + ip * 0.4f;
                float len = c.baseR * (0.6f + ip * 0.6f);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, coreY, c.cz,
                        c.cx + Math.cos(ang) * len, coreY + Mth.m_14031_(fi * 2.3f) * len * 0.4f, c.cz + Math.sin(ang) * len,
                        3, c.unit * (2.0f - ip), fi % 2 == 0 ? cyan : magenta, (1f - ip) * 0.9f);
            }
            CinematicPrimitives.expandingRings(c, c.cy + 0.3, c.baseR * 1.05f, 3, c.unit * 1.7f,
                    0xFFFFFF, magenta, (1f - ip) * 0.85f, ip, false);
        }
    }
}
