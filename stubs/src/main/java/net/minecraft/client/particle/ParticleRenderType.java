// Stand-in for net.minecraft.client.particle.ParticleRenderType (Minecraft 1.20.1): how a group of particles is drawn.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;

public class ParticleRenderType {
    public static final ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType("PARTICLE_SHEET_OPAQUE", false);
    public static final ParticleRenderType f_107431_ = new ParticleRenderType("PARTICLE_SHEET_TRANSLUCENT", true);

    private final String name;
    private final boolean translucent;

    protected ParticleRenderType(String name, boolean translucent) {
        this.name = name;
        this.translucent = translucent;
    }

    /**
     * Binds no texture, where the game's sheet types bind the particle atlas; only the opaque and
     * translucent sheets exist here.
     */
    public void begin(BufferBuilder builder) {
        RenderSystem.depthMask(true);
        if (translucent) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        } else {
            RenderSystem.disableBlend();
        }
        RenderSystem.setShader(GameRenderer::getParticleShader);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    }

    public void end(Tesselator tesselator) {
        tesselator.m_85914_();
    }

    @Override
    public String toString() {
        return name;
    }
}
