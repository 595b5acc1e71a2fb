// Stand-in for net.minecraft.client.renderer.GameRenderer (Minecraft 1.20.1): the main camera and the shaders used.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER =
            new ShaderInstance("position_color", DefaultVertexFormat.f_85815_);
    private static final ShaderInstance PARTICLE_SHADER =
            new ShaderInstance("particle", DefaultVertexFormat.PARTICLE);
    private final Camera mainCamera = new Camera();

    public static ShaderInstance m_172811_() { // getPositionColorShader
        return POSITION_COLOR_SHADER;
    }

    public static ShaderInstance getParticleShader() {
        return PARTICLE_SHADER;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }
}
