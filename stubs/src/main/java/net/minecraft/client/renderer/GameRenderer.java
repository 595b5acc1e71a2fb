// Stand-in for net.minecraft.client.renderer.GameRenderer (Minecraft 1.20.1): the main camera, the shaders used and one
// frame drawn as the game draws it (level, then GUI), with the Forge events posted on the way.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER =
            new ShaderInstance("position_color", DefaultVertexFormat.f_85815_);
    private static final ShaderInstance PARTICLE_SHADER =
            new ShaderInstance("particle", DefaultVertexFormat.PARTICLE);
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Camera mainCamera = new Camera();

    /**
     * The game's getPositionColorShader returns a shader loaded from resources that is null until
     * loading; here it is always the same fixed instance.
     */
    public static ShaderInstance m_172811_() { // getPositionColorShader
        return POSITION_COLOR_SHADER;
    }

    public static ShaderInstance getParticleShader() {
        return PARTICLE_SHADER;
    }

    /**
     * One frame: camera at the camera entity's eyes, ViewportEvent.ComputeCameraAngles, each entity with a renderer
     * through the entity render dispatcher, particles, RenderLevelStageEvent AFTER_PARTICLES, then the GUI and
     * RenderGuiEvent.Post. Stand-in: returns the angles the listeners added and the GUI drawn.
     */
    public Frame render(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        Entity cameraEntity = minecraft.m_91288_();
        if (minecraft.f_91073_ == null || cameraEntity == null) {
            return null;
        }
        mainCamera.setup(cameraEntity, partialTick);
        float yaw = mainCamera.getYRot();
        float pitch = mainCamera.getXRot();
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mainCamera, partialTick, yaw, pitch, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.setRotation(angles.getYaw(), angles.getPitch());
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(mainCamera.getXRot()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(mainCamera.getYRot() + 180.0F));

        Vec3 cam = mainCamera.m_90583_();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            // The camera entity is skipped even when the camera is detached, whereas the game
            // still draws it in third person.
            if (entity != cameraEntity && dispatcher.getRenderer(entity) != null) {
                // Every entity gets FULL_BRIGHT light, where the game looks up the packed light at
                // the entity's position.
                dispatcher.render(entity, Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()) - cam.f_82479_,
                        Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) - cam.f_82480_,
                        Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()) - cam.f_82481_,
                        entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
            }
        }
        buffers.endBatch();
        minecraft.particleEngine.render(mainCamera, partialTick);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, partialTick, mainCamera));

        GuiGraphics gui = new GuiGraphics(minecraft);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, partialTick));
        return new Frame(angles.getYaw() - yaw, angles.getPitch() - pitch, angles.getRoll(), gui);
    }

    public record Frame(float yawShake, float pitchShake, float roll, GuiGraphics gui) {
    }
}
