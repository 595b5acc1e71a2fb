package com.quarenix.tntreforged.client.cinematic;

import com.mojang.blaze3d.vertex.BufferBuilder;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-only geometry builders for the cinematic FX. Every shape is built from planar
 * 4-vertex quads, so the whole effect can be drawn in a single buffer. Coordinates are
 * world positions; the PoseStack is translated by the negated camera position before
 * these are called.
 */
public final class CinematicRenderUtil {

    private CinematicRenderUtil() {
    }

    /**
     * Takes the red byte of a packed 0xRRGGBB colour as 0..1; bits above 23 are masked off, so an
     * alpha byte is ignored.
     */
    public static float r(int rgb) {
        return ((rgb >> 16) & 0xFF) / 255.0F;
    }

    public static float g(int rgb) {
        return ((rgb >> 8) & 0xFF) / 255.0F;
    }

    public static float b(int rgb) {
        return (rgb & 0xFF) / 255.0F;
    }

    /**
     * Mixes two packed 0xRRGGBB colours per channel with t clamped to 0..1; the result has no
     * alpha byte. Example: black to 0xFF0000 at t=0.5 gives 0x800000.
     */
    public static int lerpColor(int a, int b, float t) {
        t = clamp01(t);
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;
        int rr = Math.round(ar + (br - ar) * t);
        int rg = Math.round(ag + (bg - ag) * t);
        int rb = Math.round(ab + (bb - ab) * t);
        return (rr << 16) | (rg << 8) | rb;
    }

    public static float clamp01(float v) {
        return v < 0.0F ? 0.0F : (v > 1.0F ? 1.0F : v);
    }

    /**
     * Append one planar quad (4 vertices) centred at (cx,cy,cz) spanned by half-axes u and v.
     * Each vertex carries a position and a colour.
     */
    public static void quadF(BufferBuilder bb, Matrix4f m, double cx, double cy, double cz,
                             double ux, double uy, double uz,
                             double vx, double vy, double vz,
                             float rf, float gf, float bf, float af) {
        // Near-invisible quads are skipped, so alpha at or below 0.003 adds no vertices.
        if (af <= 0.003F) {
            return;
        }
        // Corners go -u-v, +u-v, +u+v, -u+v, so they wind around the quad in order, as QUADS mode
        // requires.
        bb.m_252986_(m, (float) (cx - ux - vx), (float) (cy - uy - vy), (float) (cz - uz - vz)).m_85950_(rf, gf, bf, af).m_5752_();
        bb.m_252986_(m, (float) (cx + ux - vx), (float) (cy + uy - vy), (float) (cz + uz - vz)).m_85950_(rf, gf, bf, af).m_5752_();
        bb.m_252986_(m, (float) (cx + ux + vx), (float) (cy + uy + vy), (float) (cz + uz + vz)).m_85950_(rf, gf, bf, af).m_5752_();
        bb.m_252986_(m, (float) (cx - ux + vx), (float) (cy - uy + vy), (float) (cz - uz + vz)).m_85950_(rf, gf, bf, af).m_5752_();
    }

    /**
     * Append one planar quad centred at (cx,cy,cz) spanned by half-axes u and v.
     */
    public static void quad(BufferBuilder bb, Matrix4f m, double cx, double cy, double cz,
                            double ux, double uy, double uz,
                            double vx, double vy, double vz,
                            int rgb, float a) {
        quadF(bb, m, cx, cy, cz, ux, uy, uz, vx, vy, vz, r(rgb), g(rgb), b(rgb), a);
    }

    /** A symmetric world-aligned cross of three axis planes, visible from any view direction. */
    public static void sparkF(BufferBuilder bb, Matrix4f m, double cx, double cy, double cz, float s,
                              float rf, float gf, float bf, float af) {
        // A zero or negative size would give collapsed or inverted quads, so nothing is drawn.
        if (af <= 0.003F || s <= 0.0F) {
            return;
        }
        // Three quads lie in the XY, ZY and XZ planes, so some face always shows whatever the view
        // direction.
        quadF(bb, m, cx, cy, cz, s, 0, 0, 0, s, 0, rf, gf, bf, af);
        quadF(bb, m, cx, cy, cz, 0, 0, s, 0, s, 0, rf, gf, bf, af);
        quadF(bb, m, cx, cy, cz, s, 0, 0, 0, 0, s, rf, gf, bf, af);
    }

    public static void spark(BufferBuilder bb, Matrix4f m, double cx, double cy, double cz, float s, int rgb, float a) {
        sparkF(bb, m, cx, cy, cz, s, r(rgb), g(rgb), b(rgb), a);
    }

    /** A flat tile lying in the ground plane ((rx, rz) unit radial), centred locally. */
    public static void flatTile(BufferBuilder bb, Matrix4f m, double cx, double cy, double cz,
                                double rx, double rz, float s, int rgb, float a) {
        // local axes: u = radial (rx,0,rz), v = horizontal perpendicular (-rz,0,rx) -> normal is +Y (up).
        quad(bb, m, cx, cy, cz, rx * s, 0, rz * s, -rz * s, 0, rx * s, rgb, a);
    }

    /** A vertical wall quad facing horizontally (tx, 0, tz) unit tangent, height (along Y) 2*halfH. */
    public static void vPanel(BufferBuilder bb, Matrix4f m, double cx, double cy, double cz,
                              double tx, double tz, float halfW, float halfH, int rgb, float a) {
        quad(bb, m, cx, cy, cz, tx * halfW, 0, tz * halfW, 0, halfH, 0, rgb, a);
    }

    /** Tiny world-axis cross used only for core/origin anchor debugging. */
    public static void worldAxisMarker(BufferBuilder bb, Matrix4f m, double cx, double cy, double cz, float len) {
        // Thickness is 3% of the length with a 0.03 floor, so a 4-block marker is 0.12 thick.
        float t = Math.max(0.03F, len * 0.03F);
        // Each arm quad is centred half a length out, so it spans from the origin to cx+len.
        double h = len * 0.5D;
        // X
        quadF(bb, m, cx + h, cy, cz, h, 0, 0, 0, t, 0, 1.0F, 0.15F, 0.15F, 1.0F);
        quadF(bb, m, cx + h, cy, cz, h, 0, 0, 0, 0, t, 1.0F, 0.15F, 0.15F, 1.0F);
        // Y
        quadF(bb, m, cx, cy + h, cz, t, 0, 0, 0, h, 0, 0.15F, 1.0F, 0.15F, 1.0F);
        quadF(bb, m, cx, cy + h, cz, 0, 0, t, 0, h, 0, 0.15F, 1.0F, 0.15F, 1.0F);
        // Z
        quadF(bb, m, cx, cy, cz + h, t, 0, 0, 0, 0, h, 0.2F, 0.3F, 1.0F, 1.0F);
        quadF(bb, m, cx, cy, cz + h, 0, t, 0, 0, 0, h, 0.2F, 0.3F, 1.0F, 1.0F);
    }

    /** Billboard point. The spark cross is visible from every direction, so the view axes are unused here. */
    public static void billboard(BufferBuilder bb, Matrix4f m, Vector3f right, Vector3f up,
                                 double cx, double cy, double cz, float s,
                                 float rf, float gf, float bf, float af) {
        // The right and up vectors are accepted but never read here.
        sparkF(bb, m, cx, cy, cz, s, rf, gf, bf, af);
    }

    /** A chain of billboards making a 3D line segment between two world points. */
    public static void segment(BufferBuilder bb, Matrix4f m, Vector3f right, Vector3f up,
                               double x0, double y0, double z0, double x1, double y1, double z1,
                               int steps, float s, int rgb, float a) {
        float rr = r(rgb);
        float gg = g(rgb);
        float bbl = b(rgb);
        // Draws steps+1 crosses, both ends included. steps must be positive, since 0 divides by
        // zero and gives NaN positions.
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / (double) steps;
            double x = x0 + (x1 - x0) * t;
            double y = y0 + (y1 - y0) * t;
            double z = z0 + (z1 - z0) * t;
            sparkF(bb, m, x, y, z, s, rr, gg, bbl, a);
        }
    }
}
