package com.quarenix.tntreforged.client.cinematic;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Reusable shape primitives for the cinematic effects. Every method draws into
 * the buffer and matrix of a {@link DrawCtx}.
 *
 * <p>Angles are in radians. Colors are 0xRRGGBB.
 */
public final class CinematicPrimitives {

    private CinematicPrimitives() {}

    // ------------------------------------------------------------------
    // Layered glow sparkle (bright core + wide halo)
    // ------------------------------------------------------------------

    /** Three-layer glow sparkle: bright core inside a wide faint halo. */
    public static void glow(DrawCtx c, double x, double y, double z, float size, int rgb, float alpha) {
        // Alpha shrinks as size grows (0.22, 0.45, then 1.0) so the halo stays faint behind the
        // core. Halo and core are drawn in that order.
        CinematicRenderUtil.spark(c.bb, c.mat, x, y, z, size * 1.4f, rgb, alpha * 0.22f);
        CinematicRenderUtil.spark(c.bb, c.mat, x, y, z, size * 0.9f, rgb, alpha * 0.45f);
        CinematicRenderUtil.spark(c.bb, c.mat, x, y, z, size * 0.5f, rgb, alpha);
    }

    // ------------------------------------------------------------------
    // Rings
    // ------------------------------------------------------------------

    /** Horizontal ring of little XZ-facing tiles at height {@code y}. */
    public static void ringXZ(DrawCtx c, double y, float radius, int points, float tileSize,
                              int colA, int colB, float alpha, float angleOffset) {
        // Rings that would be invisible or degenerate are skipped before any tiles are emitted. A
        // non-positive point count would also make the angle step meaningless.
        if (alpha <= 0.003f || radius <= 0.02f || points <= 0) return;
        for (int i = 0; i < points; i++) {
            // Tiles are spaced evenly around the circle. The radial direction (rx, rz) also sets
            // the orientation of each tile.
            float ang = (float) i / points * (float) (Math.PI * 2) + angleOffset;
            double rx = Math.cos(ang), rz = Math.sin(ang);
            double x = c.cx + rx * radius, z = c.cz + rz * radius;
            int col = CinematicRenderUtil.lerpColor(colA, colB, (Mth.m_14031_(ang) + 1f) * 0.5f);
            CinematicRenderUtil.flatTile(c.bb, c.mat, x, y, z, rx, rz, tileSize, col, alpha);
        }
    }

    /** Vertical/tilted ring whose plane is spanned by unit vectors {@code a} and {@code b}. */
    public static void ringPlane(DrawCtx c, double ox, double oy, double oz, float radius, int points,
                                 float tileSize, int colA, int colB, float alpha, float angleOffset,
                                 Vec3 a, Vec3 b) {
        if (alpha <= 0.003f || radius <= 0.02f || points <= 0) return;
        for (int i = 0; i < points; i++) {
            float ang = (float) i / points * (float) (Math.PI * 2) + angleOffset;
            double cc = Math.cos(ang) * radius, ss = Math.sin(ang) * radius;
            double x = ox + a.f_82479_ * cc + b.f_82479_ * ss;
            double y = oy + a.f_82480_ * cc + b.f_82480_ * ss;
            double z = oz + a.f_82481_ * cc + b.f_82481_ * ss;
            // Doubling the angle in the colour term gives two colour bands per revolution, while
            // the position uses the single angle.
            int col = CinematicRenderUtil.lerpColor(colA, colB, (Mth.m_14031_(ang * 2f + angleOffset) + 1f) * 0.5f);
            CinematicRenderUtil.quad(c.bb, c.mat, x, y, z,
                    a.f_82479_ * tileSize, a.f_82480_ * tileSize, a.f_82481_ * tileSize,
                    b.f_82479_ * tileSize, b.f_82480_ * tileSize, b.f_82481_ * tileSize, col, alpha);
        }
    }

    /** Staggered expanding ground rings (with an optional foam band on the first ring). */
    public static void expandingRings(DrawCtx c, double y, float maxR, int rings, float tileSize,
                                      int colA, int colB, float baseAlpha, float tprog, boolean foam) {
        for (int ring = 0; ring < rings; ring++) {
            // Later rings start later: with 4 rings the delays are 0, 0.175, 0.35 and 0.525. The
            // largest delay stays below 0.7, so 1 - delay is at least 0.3 and the division below
            // never hits zero. Math.max keeps the spacing finite when rings is 0.
            float delay = ring * (0.7f / Math.max(1, rings));
            float rp = Mth.m_14036_((tprog - delay) / (1f - delay), 0f, 1f);
            if (rp <= 0f) continue;
            // Ease-out curve: at rp = 0.5 the ring is already at 0.75 * maxR, and it reaches maxR
            // when rp = 1, at the same moment its alpha reaches 0.
            float rad = maxR * (1f - (1f - rp) * (1f - rp)); // fast burst, i.e. ease-out
            float a = baseAlpha * (1f - rp);
            ringXZ(c, y, rad, c.q(Math.round(30f + rad)), tileSize, colA, colB, a, 0f);
            if (foam && ring == 0) {
                ringXZ(c, y + 0.4, rad * 0.98f, c.q(20), tileSize * 0.7f, colB, colB, a * 0.7f, c.spin);
            }
        }
    }

    // ------------------------------------------------------------------
    // Vertical beam / line
    // ------------------------------------------------------------------

    /** A vertical cruciform beam column (two crossed planes, each with an edge and a core quad). */
    public static void verticalBeam(DrawCtx c, double x, double z, double y0, double y1, float thick,
                                    int colCore, int colEdge, float alpha) {
        double midY = (y0 + y1) * 0.5;
        // The absolute value makes the column the same whichever of y0 and y1 is larger.
        float halfLen = (float) Math.abs(y1 - y0) * 0.5f;
        // outer wide edge columns
        CinematicRenderUtil.quad(c.bb, c.mat, x, midY, z,
                thick * 1.5f, 0, 0, 0, halfLen, 0, colEdge, alpha * 0.6f);
        CinematicRenderUtil.quad(c.bb, c.mat, x, midY, z,
                0, 0, thick * 1.5f, 0, halfLen, 0, colEdge, alpha * 0.6f);
        // bright core columns
        CinematicRenderUtil.quad(c.bb, c.mat, x, midY, z,
                thick, 0, 0, 0, halfLen, 0, colCore, alpha);
        CinematicRenderUtil.quad(c.bb, c.mat, x, midY, z,
                0, 0, thick, 0, halfLen, 0, colCore, alpha);
    }

    // ------------------------------------------------------------------
    // Beams (3D segment: core + rail)
    // ------------------------------------------------------------------

    /** A unit vector perpendicular to {@code d}. */
    public static Vec3 perp(Vec3 d) {
        // When d is nearly vertical, crossing it with the Y axis would give an almost zero vector,
        // so the X axis is used as the reference instead.
        Vec3 up = Math.abs(d.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 p = d.m_82537_(up);
        // Falls back to the X axis when the cross product is too short to normalise, for example
        // when d is zero. The result is then not perpendicular to d.
        return p.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : p.m_82541_();
    }

    /** A 3D beam between two points: a bright core cross-section inside a wider rail. */
    public static void beam(DrawCtx c, Vec3 from, Vec3 to, float width, int core, int rail,
                            float alpha, int segments) {
        Vec3 axis = to.m_82546_(from);
        double len = axis.m_82553_();
        // Stops a zero-length beam before the division by len and the perpendicular frame below.
        if (len < 1.0e-4) return;
        Vec3 dir = axis.m_82490_(1.0 / len);
        Vec3 p1 = perp(dir);
        // p2 is perpendicular to both dir and p1. The two quads therefore cross at right angles
        // and the beam stays visible from any side.
        Vec3 p2 = dir.m_82537_(p1).m_82541_();
        Vec3 mid = from.m_82549_(to).m_82490_(0.5);
        // quad takes half-extents, so a half-length from the midpoint spans the full distance from
        // one endpoint to the other.
        double hl = len * 0.5;
        // outer rail (wide, faint)
        CinematicRenderUtil.quad(c.bb, c.mat, mid.f_82479_, mid.f_82480_, mid.f_82481_,
                dir.f_82479_ * hl, dir.f_82480_ * hl, dir.f_82481_ * hl,
                p1.f_82479_ * width, p1.f_82480_ * width, p1.f_82481_ * width, rail, alpha * 0.8f);
        CinematicRenderUtil.quad(c.bb, c.mat, mid.f_82479_, mid.f_82480_, mid.f_82481_,
                dir.f_82479_ * hl, dir.f_82480_ * hl, dir.f_82481_ * hl,
                p2.f_82479_ * width, p2.f_82480_ * width, p2.f_82481_ * width, rail, alpha * 0.8f);
        // bright core
        float ct = width * 0.45f;
        CinematicRenderUtil.quad(c.bb, c.mat, mid.f_82479_, mid.f_82480_, mid.f_82481_,
                dir.f_82479_ * hl, dir.f_82480_ * hl, dir.f_82481_ * hl,
                p1.f_82479_ * ct, p1.f_82480_ * ct, p1.f_82481_ * ct, core, alpha);
        CinematicRenderUtil.quad(c.bb, c.mat, mid.f_82479_, mid.f_82480_, mid.f_82481_,
                dir.f_82479_ * hl, dir.f_82480_ * hl, dir.f_82481_ * hl,
                p2.f_82479_ * ct, p2.f_82480_ * ct, p2.f_82481_ * ct, core, alpha);
    }

    // ------------------------------------------------------------------
    // Funnel / tornado
    // ------------------------------------------------------------------

    /**
     * A wobbling funnel. {@code turns} controls the spiral; each layer is
     * shifted sideways by {@code lean} so it sways like a tornado.
     */
    public static void funnel(DrawCtx c, double baseY, float height, float botR, float topR,
                              float turns, int colA, int colB, float alpha, float spin, int layers,
                              float lean) {
        // Each panel covers 0.75 of the spacing between layers, so gaps are left between rows. The
        // loop below runs to i == layers, which gives layers + 1 rows, with the top row at baseY +
        // height.
        float panelH = height / layers * 0.75f;
        for (int i = 0; i <= layers; i++) {
            float ft = (float) i / layers;
            double y = baseY + ft * height;
            float rad = botR + (topR - botR) * ft;
            // wobble: radius breathes in/out per layer
            rad *= 0.85f + 0.15f * Mth.m_14031_(spin + ft * 5f);
            // lateral lean so it sways
            double lx = c.cx + Mth.m_14031_(ft * 2.4f) * lean * (1f - ft * 0.5f);
            double lz = c.cz + Mth.m_14089_(ft * 1.7f) * lean * 0.4f * (1f - ft * 0.5f);
            // A row never has fewer than 6 panels, however small the value returned by c.q.
            int perRing = Math.max(6, c.q(Math.round(18f * (0.4f + ft))) / 2);
            for (int j = 0; j < perRing; j++) {
                // The ft * turns term rotates every row a little more than the one below, which
                // makes the column look twisted. With turns = 1, the top row is rotated one full
                // revolution from the bottom.
                float ang = (float) j / perRing * (float) (Math.PI * 2) + ft * turns * (float) (Math.PI * 2) + spin;
                // tangential panel orientation
                double tx = -Math.sin(ang), tz = Math.cos(ang);
                double px = Math.cos(ang) * rad, pz = Math.sin(ang) * rad;
                double x = lx + px, z = lz + pz;
                int col = CinematicRenderUtil.lerpColor(colA, colB, c.rng.m_188501_() * 0.5f + ft * 0.5f);
                CinematicRenderUtil.vPanel(c.bb, c.mat, x, y, z, tx, tz,
                        c.unit * (1.4f - ft * 0.5f), panelH, col, alpha * (0.9f - 0.3f * ft));
            }
        }
    }

    // ------------------------------------------------------------------
    // Shells & bursts (3D volumes)
    // ------------------------------------------------------------------

    /** A full spherical shell of bright sparkles. */
    public static void sphereShell(DrawCtx c, double ox, double oy, double oz, float r,
                                   int count, int colA, int colB, float alpha, float size) {
        for (int i = 0; i < count; i++) {
            // u is the height on the unit sphere and t the angle around it. rad is the ring radius
            // at that height, so the points lie on the shell of radius r.
            float u = c.rng.m_188501_() * 2f - 1f, t = c.rng.m_188501_() * (float) (Math.PI * 2);
            float rad = Mth.m_14116_(1f - u * u);
            double x = ox + rad * Math.cos(t) * r;
            double y = oy + u * r;
            double z = oz + rad * Math.sin(t) * r;
            CinematicRenderUtil.spark(c.bb, c.mat, x, y, z, size, CinematicRenderUtil.lerpColor(colA, colB, c.rng.m_188501_()), alpha);
        }
    }

    /** A spherical burst of sparkles radiating from an origin. */
    public static void burst(DrawCtx c, double ox, double oy, double oz, float reach, int count,
                             int colA, int colB, float alpha, float size, float yBias) {
        for (int i = 0; i < count; i++) {
            float u = c.rng.m_188501_() * 2f - 1f, t = c.rng.m_188501_() * (float) (Math.PI * 2);
            float rad = Mth.m_14116_(1f - u * u);
            // Distances fall between 0.25 and 1.0 of reach, so no sparkle sits right at the
            // origin. The colour and alpha follow d / reach: at the full reach the alpha is 0.5 *
            // alpha.
            float d = reach * (0.25f + 0.75f * c.rng.m_188501_());
            double x = ox + rad * Math.cos(t) * d;
            // yBias squashes (below 1) or stretches (above 1) the burst vertically without
            // changing its horizontal spread.
            double y = oy + u * d * yBias;
            double z = oz + rad * Math.sin(t) * d;
            CinematicRenderUtil.spark(c.bb, c.mat, x, y, z, size, CinematicRenderUtil.lerpColor(colA, colB, d / reach), alpha * (0.9f - 0.4f * d / reach));
        }
    }

    // ------------------------------------------------------------------
    // Helices & arcs
    // ------------------------------------------------------------------

    /**
     * A spiral of {@code arms} sparkle chains. Set {@code inward} true to run
     * each arm from the outer radius down to the centre; false runs it from
     * {@code rIn} out to {@code rOut}. {@code yFlare} lifts the outer end of
     * each arm.
     */
    public static void spiralRibbon(DrawCtx c, double ox, double oy, double oz,
                                    int arms, float turns, float rIn, float rOut,
                                    int colA, int colB, float alpha, float spin,
                                    boolean inward, float yFlare) {
        int per = Math.max(6, c.budget / (arms * 2));
        for (int a = 0; a < arms; a++) {
            float armOff = (float) a / arms * (float) (Math.PI * 2);
            for (int i = 0; i < per; i++) {
                float ft = (float) i / per;
                // An inward arm ends at the centre (radius 0), whatever rIn is. An outward arm
                // runs from rIn to just short of rOut, because ft never reaches 1.
                float rad = inward ? rOut * (1f - ft) : rIn + (rOut - rIn) * ft;
                // The sign flip mirrors the winding direction of inward arms. turns is added to
                // the angle directly, so it is measured in radians.
                float ang = armOff + (inward ? -1 : 1) * ft * turns + spin;
                double x = ox + Math.cos(ang) * rad;
                double z = oz + Math.sin(ang) * rad;
                double y = oy + (inward ? (1f - ft) : ft) * yFlare;
                CinematicRenderUtil.spark(c.bb, c.mat, x, y, z, c.unit * (0.8f + 0.7f * (1f - ft)),
                        CinematicRenderUtil.lerpColor(colA, colB, ft), alpha);
            }
        }
    }

    /** A flat spiral-armed disk of tiles in the XZ plane around a bright core. */
    public static void accretionDisk(DrawCtx c, double ox, double oy, double oz, float r,
                                     int arms, int core, int inner, int outer, float alpha, float spin) {
        // hot core
        CinematicRenderUtil.spark(c.bb, c.mat, ox, oy, oz, c.unit * 3.5f, core, alpha);
        // Each arm gets the whole budget, with at least 6 tiles. Math.max stops the division from
        // failing when arms is 0.
        int per = Math.max(6, c.budget / Math.max(1, arms));
        for (int a = 0; a < arms; a++) {
            float armOff = (float) a / arms * (float) (Math.PI * 2);
            for (int i = 0; i < per; i++) {
                float ft = (float) i / per;
                float ang = armOff + ft * 5f + spin;
                // The arm starts at 0.15 * r, which leaves room for the core sparkle drawn above.
                float rad = r * (0.15f + 0.85f * ft);
                double rx = Math.cos(ang), rz = Math.sin(ang);
                double x = ox + rx * rad, z = oz + rz * rad;
                double y = oy + Mth.m_14031_(ft * 8f) * c.unit * 0.4f;
                CinematicRenderUtil.flatTile(c.bb, c.mat, x, y, z, rx, rz,
                        c.unit * (1.4f - 0.6f * ft),
                        CinematicRenderUtil.lerpColor(inner, outer, ft), alpha);
            }
        }
    }

    /** A jagged lightning arc between two points (several segments with random jitter). */
    public static void arc(DrawCtx c, double x0, double y0, double z0, double x1, double y1, double z1,
                           int segs, float jitter, int col, float alpha, float size) {
        // Each segment starts where the previous one ended, so the arc is continuous. The final
        // point is jittered as well, so the arc may not end exactly at (x1, y1, z1).
        double px = x0, py = y0, pz = z0;
        for (int s = 1; s <= segs; s++) {
            float ft = (float) s / segs;
            double nx = x0 + (x1 - x0) * ft + (c.rng.m_188501_() - 0.5f) * jitter;
            // The vertical jitter is half the horizontal jitter.
            double ny = y0 + (y1 - y0) * ft + (c.rng.m_188501_() - 0.5f) * jitter * 0.5f;
            double nz = z0 + (z1 - z0) * ft + (c.rng.m_188501_() - 0.5f) * jitter;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py, pz, nx, ny, nz, 2, size, col, alpha);
            px = nx; py = ny; pz = nz;
        }
    }

    /** A vertical lightning column (sky to ground) with a hot spark where it strikes. */
    public static void lightningColumn(DrawCtx c, double x, double z, double topY, double botY,
                                       int col, int hot, float alpha, float jitter) {
        arc(c, x, topY, z, x, botY, z, 7, jitter, col, alpha, c.unit * 1.2f);
        CinematicRenderUtil.spark(c.bb, c.mat, x, botY + 0.2, z, c.unit * 2.2f, hot, alpha);
    }

    // ------------------------------------------------------------------
    // Walls / rings (open-end)
    // ------------------------------------------------------------------

    /** A vertical open-end cylindrical wall of wobbling panels. */
    public static void waveWall(DrawCtx c, float radius, int points, float height,
                                int body, int foam, float alpha) {
        // Roughly one row per block of height, with at least 3. Because the loop runs to h ==
        // cols, cols + 1 rows are drawn.
        int cols = Math.max(3, (int) height + 1);
        for (int i = 0; i < points; i++) {
            float ang = (float) i / points * (float) (Math.PI * 2);
            double rx = Math.cos(ang), rz = Math.sin(ang);
            double tx = -rz, tz = rx;
            double x = c.cx + rx * radius, z = c.cz + rz * radius;
            for (int h = 0; h <= cols; h++) {
                float ht = (float) h / cols;
                double y = c.cy + ht * height + Mth.m_14031_(ang * 5f + c.spin) * 0.4f;
                // The top quarter of the wall is pure foam. Below that, the colour blends at most
                // halfway from body towards foam.
                int col = ht > 0.75f ? foam : CinematicRenderUtil.lerpColor(body, foam, ht * 0.5f);
                CinematicRenderUtil.vPanel(c.bb, c.mat, x, y, z, tx, tz,
                        c.unit * (1.5f - ht * 0.6f), c.unit, col, alpha * (1f - ht * 0.3f));
            }
        }
    }

    // ------------------------------------------------------------------
    // Crack / line patterns on a plane
    // ------------------------------------------------------------------

    /** Radial hairline cracks lying on the ground plane. */
    public static void crackLines(DrawCtx c, double y, int count, float len, int colA, int colB, float alpha) {
        for (int i = 0; i < count; i++) {
            float ang = (float) i / count * (float) (Math.PI * 2) + c.rng.m_188501_() * 0.2f;
            double px = c.cx, pz = c.cz;
            // Every crack uses 6 segments; count sets only how many cracks radiate from the
            // centre.
            int segs = 6;
            for (int s = 1; s <= segs; s++) {
                float ft = (float) s / segs;
                // Lateral jitter is scaled by len, so longer cracks are also rougher.
                double nx = c.cx + Math.cos(ang) * len * ft + (c.rng.m_188501_() - 0.5f) * len * 0.12f;
                double nz = c.cz + Math.sin(ang) * len * ft + (c.rng.m_188501_() - 0.5f) * len * 0.12f;
                double ny = y + Mth.m_14031_(ft * 6f + c.spin) * 0.2f;
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, y, pz, nx, ny, nz, 2,
                        c.unit * (1.4f - ft), CinematicRenderUtil.lerpColor(colA, colB, ft), alpha);
                px = nx; pz = nz;
            }
        }
    }

    /** A faint magic-circle overlay: a ring plus radial tick spokes. */
    public static void runeCircle(DrawCtx c, double y, float radius, int ticks,
                                  int ring, int mark, float alpha, float spin) {
        ringXZ(c, y, radius, c.q(40), c.unit, ring, ring, alpha, spin);
        for (int i = 0; i < ticks; i++) {
            float ang = (float) i / ticks * (float) (Math.PI * 2) + spin;
            double x = c.cx + Math.cos(ang) * radius, z = c.cz + Math.sin(ang) * radius;
            // Tick spokes point outward, starting on the ring and extending 0.8 beyond it.
            double x2 = c.cx + Math.cos(ang) * (radius + 0.8f), z2 = c.cz + Math.sin(ang) * (radius + 0.8f);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, x, y, z, x2, y, z2, 2, c.unit, mark, alpha);
        }
    }

    // ------------------------------------------------------------------
    // Orbits & mushroom cloud
    // ------------------------------------------------------------------

    /** A ring of orbiting shards, tilted by {@code tilt}. */
    public static void shardOrbit(DrawCtx c, double ox, double oy, double oz, int count, float radius,
                                  float size, int col, float alpha, float spin, float tilt) {
        for (int i = 0; i < count; i++) {
            float ang = (float) i / count * (float) (Math.PI * 2) + spin;
            double x = ox + Math.cos(ang) * radius;
            // With tilt = 0 the orbit is flat. The vertical offset scales with radius * tilt.
            double y = oy + Mth.m_14031_(ang) * radius * tilt;
            double z = oz + Math.sin(ang) * radius;
            CinematicRenderUtil.spark(c.bb, c.mat, x, y, z, size, col, alpha);
        }
    }

    /** Mushroom cloud: a stem of stacked rings fanning into a billowing cap. {@code capR} controls width. */
    public static void mushroom(DrawCtx c, float baseR, float stemTop, float capR,
                                int hot, int mid, int smoke, float alpha, float spin, float capProg) {
        // stem: stacked rings rising from the ground
        int stemLayers = c.hq ? 16 : 9;
        for (int i = 0; i <= stemLayers; i++) {
            float ft = (float) i / stemLayers;
            double y = c.cy + ft * stemTop;
            // sway is added to the angle offset of each stem ring, so it twists the rings rather
            // than shifting them sideways.
            float sway = Mth.m_14031_(ft * 6f + spin) * baseR * 0.05f;
            ringXZ(c, y, baseR * (0.16f + 0.05f * Mth.m_14031_(ft * 3f)), 8, c.unit * 1.3f,
                    CinematicRenderUtil.lerpColor(mid, hot, 1f - ft), smoke, alpha * 0.75f, spin + sway);
        }
        // cap: a dome of stacked rings centered at stem top
        double capY = c.cy + stemTop;
        int capRings = c.hq ? 6 : 4;
        for (int ring = 0; ring < capRings; ring++) {
            // capRings is always at least 4, so the divisor is never zero and the last ring gets
            // ft = 1.
            float ft = (float) ring / (capRings - 1); // 0 = widest ring at stem top, 1 = narrow crown
            float phi = ft * (float) (Math.PI * 0.5);
            // The 0.2 * capR term keeps a visible crown even when capProg is 0. At capProg = 1 the
            // bottom ring has radius 1.2 * capR.
            float rr = capR * Mth.m_14089_(phi) * capProg + capR * 0.2f;
            // The cap rises at most 0.55 * capR above the top of the stem, which flattens the
            // dome.
            double y = capY + capR * Mth.m_14031_(phi) * 0.55f;
            ringXZ(c, y, rr, c.q(Math.round(28f * (1f - ft) + 10f)), c.unit * 1.8f,
                    CinematicRenderUtil.lerpColor(mid, smoke, ft), hot, alpha * (0.8f - 0.3f * ft), spin * 0.3f);
        }
    }

    // ------------------------------------------------------------------
    // Portal
    // ------------------------------------------------------------------

    /**
     * An elliptical portal: a colour-banded ring of quads plus a scattered
     * sparkle fill inside it.
     *
     * <p>{@code rw}/{@code rh} are the world-space ellipse radii along the
     * {@code ax}/{@code ay} plane; ring/inner are the banding colours, and the
     * fill uses {@code inner}.</p>
     */
    public static void portalIris(DrawCtx c, double ox, double oy, double oz,
                                  float rw, float rh, Vec3 ax, Vec3 ay,
                                  int ring, int inner, float alpha, float spin) {
        // ring: colour banding shifts with angle and time
        int pts = c.q(44);
        for (int i = 0; i < pts; i++) {
            float ang = (float) i / pts * (float) (Math.PI * 2) + spin;
            double cc = Math.cos(ang) * rw, ss = Math.sin(ang) * rh;
            double x = ox + ax.f_82479_ * cc + ay.f_82479_ * ss;
            double y = oy + ax.f_82480_ * cc + ay.f_82480_ * ss;
            double z = oz + ax.f_82481_ * cc + ay.f_82481_ * ss;
            int col = CinematicRenderUtil.lerpColor(ring, inner, (Mth.m_14031_(ang + c.t * 6f) + 1f) * 0.5f);
            CinematicRenderUtil.quad(c.bb, c.mat, x, y, z, ax.f_82479_ * c.unit, ax.f_82480_ * c.unit, ax.f_82481_ * c.unit,
                    ay.f_82479_ * c.unit, ay.f_82480_ * c.unit, ay.f_82481_ * c.unit, col, alpha);
        }
        // interior: random half-alpha sparkles inside the ellipse so the portal has a filled centre
        int fill = Math.min(c.budget, 50);
        for (int i = 0; i < fill; i++) {
            float ang = c.rng.m_188501_() * (float) (Math.PI * 2) + spin;
            // rr is a linear scale factor, so sparkles cluster towards the centre of the ellipse
            // instead of spreading evenly over its area.
            float rr = c.rng.m_188501_();
            double cc = Math.cos(ang) * rw * rr, ss = Math.sin(ang) * rh * rr;
            CinematicRenderUtil.spark(c.bb, c.mat,
                    ox + ax.f_82479_ * cc + ay.f_82479_ * ss, oy + ax.f_82480_ * cc + ay.f_82480_ * ss, oz + ax.f_82481_ * cc + ay.f_82481_ * ss,
                    c.unit, inner, alpha * 0.5f);
        }
    }

    // ------------------------------------------------------------------
    // Magnetic field
    // ------------------------------------------------------------------

    /**
     * A dipole-like field: six loops running from the top pole to the bottom
     * pole, each drawn as consecutive 3D segments and tinted by whether it is
     * above ({@code poleA}) or below ({@code poleB}) the centre.
     */
    public static void magneticField(DrawCtx c, double ox, double oy, double oz,
                                     float r, int poleA, int poleB, float alpha, float spin) {
        int loops = 6;
        int segs = 14;
        for (int loop = 0; loop < loops; loop++) {
            float lp = loop / (float) loops;             // plane-loop parameter
            float ang0 = lp * (float) (Math.PI * 2) + spin * 0.2f;
            // Every loop starts at the top pole (oy + r), so the first segment runs from the pole
            // itself.
            double px = ox, py = oy + r, pz = oz;
            // sample the polar angle theta from pole to pole
            for (int s = 1; s <= segs; s++) {
                float ft = s / (float) segs;
                float theta = (float) Math.PI * ft;      // 0..PI, pole to pole
                // loop radius: widest at the equator
                float rr = r * Mth.m_14031_(theta) * (0.6f + 0.4f * Mth.m_14031_(lp * 6f));
                double x = ox + Math.cos(ang0) * rr;
                double y = oy + r * Mth.m_14089_(theta);
                double z = oz + Math.sin(ang0) * rr;
                // The colour is chosen from the end point of each segment, so the segment that
                // crosses the equator takes the lower colour.
                int col = (y > oy) ? poleA : poleB;      // upper vs lower half
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py, pz, x, y, z,
                        1, c.unit, col, alpha);
                px = x; py = y; pz = z;
            }
        }
        // bright polar caps
        CinematicRenderUtil.spark(c.bb, c.mat, ox, oy + r * 0.8f, oz, c.unit * 2.0f, poleA, alpha);
        CinematicRenderUtil.spark(c.bb, c.mat, ox, oy - r * 0.8f, oz, c.unit * 2.0f, poleB, alpha);
    }

    // ------------------------------------------------------------------
    // Glitch panels
    // ------------------------------------------------------------------

    /**
     * Glitch quads scattered in a 3D cloud: each panel is an axis-aligned quad
     * on the XY / YZ / XZ plane (cycling), jittered over time and coloured by a
     * random pick from the palette.
     */
    public static void glitchPanels(DrawCtx c, double ox, double oy, double oz,
                                    float reach, int count, int[] palette, float alpha) {
        for (int i = 0; i < count; i++) {
            float th = c.rng.m_188501_() * (float) (Math.PI * 2);
            float u = c.rng.m_188501_() * 2f - 1f;
            float rad = Mth.m_14116_(1f - u * u);
            float d = reach * (0.2f + 0.8f * c.rng.m_188501_());
            // small time-based positional jitter
            float jit = Mth.m_14031_(c.t * 40f + i) * c.unit * 0.3f;
            double x = ox + rad * Math.cos(th) * d + jit;
            double y = oy + u * d + Mth.m_14089_(c.t * 33f + i) * c.unit * 0.3f;
            double z = oz + rad * Math.sin(th) * d;
            // The modulo keeps the index inside the palette even if the random value is exactly 1.
            int col = palette[(int) (c.rng.m_188501_() * palette.length) % palette.length];
            float w = c.unit * (1.5f + 2.5f * c.rng.m_188501_());
            float h = c.unit * (1.5f + 2.5f * c.rng.m_188501_());
            // Panels cycle through the three planes, so every third panel shares an orientation
            // whatever the random values are.
            int plane = i % 3;
            if (plane == 0) {
                // XY plane
                CinematicRenderUtil.quad(c.bb, c.mat, x, y, z, w, 0, 0, 0, h, 0, col, alpha);
            } else if (plane == 1) {
                // YZ plane
                CinematicRenderUtil.quad(c.bb, c.mat, x, y, z, 0, 0, w, 0, h, 0, col, alpha);
            } else {
                // XZ plane
                CinematicRenderUtil.quad(c.bb, c.mat, x, y, z, w, 0, 0, 0, 0, h, col, alpha);
            }
        }
    }

    // ------------------------------------------------------------------
    // Meteor trail
    // ------------------------------------------------------------------

    /** A streaking meteor: a fainter trail segment from head to tail plus a bright head sparkle. */
    public static void meteorTrail(DrawCtx c, Vec3 head, Vec3 tail, int hot, int cool, float alpha, float size) {
        CinematicRenderUtil.segment(c.bb, c.mat, null, null,
                head.f_82479_, head.f_82480_, head.f_82481_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 6, size, cool, alpha * 0.7f);
        // The head is drawn after the trail and is 1.5 times its width, so it sits on top of the
        // trail's end.
        CinematicRenderUtil.spark(c.bb, c.mat, head.f_82479_, head.f_82480_, head.f_82481_, size * 1.5f, hot, alpha);
    }

    // ------------------------------------------------------------------
    // Sound ripple
    // ------------------------------------------------------------------

    /** Staggered sound-wave rings on the ground, expanding linearly and fading out. */
    public static void soundRipple(DrawCtx c, double y, float maxR, int rings,
                                   int col, float alpha, float tprog) {
        for (int ring = 0; ring < rings; ring++) {
            // Same staggering as expandingRings but over 0.6 of the timeline. With 3 rings the
            // delays are 0, 0.2 and 0.4. When rings is 0 the loop never runs, so the division is
            // never used.
            float delay = ring * (0.6f / rings);
            float rp = Mth.m_14036_((tprog - delay) / (1f - delay), 0f, 1f);
            if (rp <= 0f) continue;
            // Linear growth with no easing: at rp = 0.5 the radius is exactly half of maxR.
            float rad = maxR * rp;
            ringXZ(c, y, rad, c.q(Math.round(24f + rad)), c.unit * 0.9f,
                    col, col, alpha * (1f - rp) * 0.8f, 0f);
        }
    }
}
