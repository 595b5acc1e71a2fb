// Stand-in for net.minecraft.client.renderer.MultiBufferSource (Minecraft 1.20.1): one BufferBuilder per RenderType.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * The game's immediate takes one shared BufferBuilder; this one takes none and keeps its own
     * builder for each RenderType.
     */
    static BufferSource immediate() {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        protected BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            BufferBuilder builder = builders.computeIfAbsent(type, t -> new BufferBuilder());
            if (!builder.building()) {
                builder.m_166779_(type.mode(), type.format());
            }
            return builder;
        }

        public void endBatch() {
            for (RenderType type : builders.keySet()) {
                endBatch(type);
            }
        }

        public void endBatch(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder != null && builder.building()) {
                type.setupRenderState();
                BufferUploader.m_231202_(builder.m_231175_());
                type.clearRenderState();
            }
        }
    }
}
