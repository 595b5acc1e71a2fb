package com.quarenix.tntreforged.client.cinematic;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Additive, depthMask-off, camera-relative world renderer for cinematic TNT
 * detonations. Draws each effect via {@link TntDetonationEffectLibrary} from the
 * FX's current centre (packet origin plus any drift).
 */
public final class TntCinematicFxRenderer {

    private TntCinematicFxRenderer() {
    }

    public static void render(PoseStack poseStack, Camera camera, float partialTick) {
        TntCinematicFxManager mgr = TntCinematicFxManager.get();
        List<ActiveTntCinematicFx> list = mgr.active();
        if (list.isEmpty()) {
            return;
        }

        Vec3 camPos = camera.m_90583_();

        RenderSystem.enableBlend();
        // Additive blending, source alpha by one, means overlapping FX brighten each other. With
        // the depth mask off they do not hide one another.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        poseStack.m_85836_();
        // Translating by the negated camera position lets the helpers take world coordinates while
        // keeping the float precision near the camera.
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        // Fixed world axes handed to the billboard helpers.
        Vector3f right = new Vector3f(1.0F, 0.0F, 0.0F);
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder bb = tess.m_85915_();
        // Every FX and the debug markers share this one buffer, which is drawn once per frame.
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Seed the buffer with one transparent degenerate quad so it is never empty when drawn.
        for (int i = 0; i < 4; i++) {
            bb.m_252986_(mat, 0.0F, 0.0F, 0.0F).m_85950_(0.0F, 0.0F, 0.0F, 0.0F).m_5752_();
        }

        float intensity = TntReforgedClientConfig.CINEMATIC_FX_INTENSITY.get().floatValue();
        boolean hq = TntReforgedClientConfig.CINEMATIC_HIGH_QUALITY_MODE.get();
        boolean legendaryBoost = TntReforgedClientConfig.ENABLE_LEGENDARY_CINEMATIC_BOOST.get();
        int perFxCap = TntReforgedClientConfig.MAX_CINEMATIC_PARTICLES_PER_FX.get();
        boolean debug = TntReforgedClientConfig.ENABLE_WORLD_ANCHOR_DEBUG.get();

        for (ActiveTntCinematicFx fx : list) {
            if (!mgr.withinRenderRange(camPos, fx)) {
                continue;
            }

            DrawCtx ctx = build(bb, mat, right, up, fx, partialTick, intensity, hq, legendaryBoost, perFxCap);
            if (ctx != null) {
                TntDetonationEffectLibrary.render(fx.type(), ctx);
            }

            if (debug) {
                // Core origin wireframe: Y = world up, regardless of shockwave/ground direction.
                Vec3 core = fx.currentCenter(partialTick);
                CinematicRenderUtil.worldAxisMarker(bb, mat, core.f_82479_, core.f_82480_ + 0.5D, core.f_82481_, Math.max(4.0F, fx.radius() * 0.6F));
            }
        }

        // Submits the buffer. The state restores after it must stay matched to the setup above.
        tess.m_85914_();

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    /**
     * Build the per-fire draw context for one frame. Returns null when the fire
     * should not render this frame (afterglow disabled and the effect is past 85%).
     */
    private static DrawCtx build(BufferBuilder bb, Matrix4f mat, Vector3f right, Vector3f up,
                                 ActiveTntCinematicFx fx, float partialTick, float intensity,
                                 boolean hq, boolean legendaryBoost, int perFxCap) {
        TntCinematicProfile profile = fx.profile();
        float t = fx.progress(partialTick);

        // With afterglow disabled, the tail of the effect is not drawn.
        if (!TntReforgedClientConfig.ENABLE_LINGERING_AFTERGLOW.get() && t > 0.85F) {
            return null;
        }

        boolean legendary = fx.legendary() && legendaryBoost;
        // Legendary effects get a larger radius and a bigger particle budget.
        float boost = legendary ? 1.45F : 1.12F;
        // The radius has a floor of 2 blocks. Example: radius 4, size scale 1, power 1 and the
        // non-legendary boost 1.12 gives 4.48.
        float baseR = Math.max(2.0F, fx.radius() * profile.sizeScale() * fx.powerScale() * boost);

        // Mini particle size (billboard): keeps every detail small.
        float unit = Math.max(0.45F, baseR * 0.065F);

        // Example: density 100, intensity 1, non-legendary, hq gives 110, then clamped to
        // 8..perFxCap.
        int budget = Math.round(profile.density() * intensity * (legendary ? 1.5F : 1.1F) * (hq ? 1.0F : 0.6F));
        budget = Mth.m_14045_(budget, 8, perFxCap);

        // Seeding from the FX seed gives the same random layout every frame, which keeps particles
        // from jittering.
        RandomSource rng = RandomSource.m_216335_(fx.seed());

        float spin = fx.ageF(partialTick) * Math.max(1.0F, profile.spin()) * 0.006F;

        // Core origin is the packet origin plus any drift.
        Vec3 core = fx.currentCenter(partialTick);

        return new DrawCtx(bb, mat, right, up, core.f_82479_, core.f_82480_, core.f_82481_, fx.direction(), rng,
                profile.primaryColor(), profile.secondaryColor(), profile.accentColor(), profile.accentColor(),
                baseR, unit, t, 0.0F, intensity, budget, legendary, hq, spin);
    }
}
