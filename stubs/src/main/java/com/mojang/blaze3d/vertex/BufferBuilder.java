// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder (Minecraft 1.20.1): keeps the vertices of the current batch.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private List<Vertex> vertices = new ArrayList<>();
    private boolean hasPosition;
    private String source;
    private float x, y, z, u, v, nx, ny, nz;
    private int r = 255, g = 255, b = 255, a = 255, overlay, light;

    public BufferBuilder() {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { // begin
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = new ArrayList<>();
        this.hasPosition = false;
        this.source = callerOutsideHost();
    }

    // Stand-in only: the simple name of the first class on the stack that is not the game, Forge or the JDK (the mod
    // class that began this batch), so draws can be counted per renderer.
    private static String callerOutsideHost() {
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> !c.getName().matches("(com\\.mojang|net\\.minecraft|net\\.minecraftforge|java|jdk)\\..*"))
                .findFirst().map(Class::getSimpleName).orElse(null));
    }

    public RenderedBuffer m_231175_() { // end
        ensureBuilding();
        building = false;
        return new RenderedBuffer(mode, format, vertices, source);
    }

    public boolean building() {
        return building;
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        ensureBuilding();
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        this.hasPosition = true;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    @Override
    public VertexConsumer uv(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer overlayCoords(int u, int v) {
        this.overlay = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer uv2(int u, int v) {
        this.light = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        this.nx = x;
        this.ny = y;
        this.nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        ensureBuilding();
        if (!hasPosition) {
            throw new IllegalStateException("Vertex has no position");
        }
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
        hasPosition = false;
    }

    private void ensureBuilding() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
    }

    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {
    }

    public static final class RenderedBuffer {
        private final List<Vertex> vertices;
        private final String source;

        /**
         * The mode and format are dropped here, while the game's RenderedBuffer keeps them in its
         * draw state.
         */
        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices, String source) {
            this.vertices = vertices;
            this.source = source;
        }

        // Stand-in only: the class that began the batch (see callerOutsideHost), or null.
        public String source() {
            return source;
        }

        public int vertexCount() {
            return vertices.size();
        }

        public boolean isEmpty() {
            return vertices.isEmpty();
        }
    }
}
