// Stand-in for com.mojang.blaze3d.vertex.BufferUploader (Minecraft 1.20.1): a "draw" counts what reaches the GPU.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.TreeMap;

public final class BufferUploader {
    // Stand-in only: draw statistics.
    public static final Map<String, Long> verticesBySource = new TreeMap<>();

    private BufferUploader() {
    }

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { // drawWithShader
        // Even an empty batch throws without a shader, while the game skips empty batches before
        // it uses one.
        if (RenderSystem.getShader() == null) {
            throw new IllegalStateException("No shader set for draw");
        }
        if (buffer.isEmpty()) {
            return;
        }
        if (buffer.source() != null) {
            verticesBySource.merge(buffer.source(), (long) buffer.vertexCount(), Long::sum);
        }
    }

    public static void resetCounters() {
        verticesBySource.clear();
    }
}
