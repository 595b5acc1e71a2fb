/*
 * Draws the fuse effects for burning custom TNT near the camera, all in one additive quad batch
 * per frame. render filters the level's entities into a shared list, sets blend, depth and shader
 * state, and opens one position-color buffer. For each target, build turns config values, the
 * type's cinematic profile and the fuse into a DrawCtx, which PrimedTntEffectLibrary writes into
 * that same buffer. The batch is drawn once at the end, and then the render state and pose stack
 * are restored.
 */
package com.quarenix.tntreforged.client.animation;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.quarenix.tntreforged.client.cinematic.CinematicRenderUtil;
import com.quarenix.tntreforged.client.cinematic.DrawCtx;
import com.quarenix.tntreforged.client.cinematic.TntCinematicProfile;
import com.quarenix.tntreforged.client.cinematic.TntCinematicProfiles;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;
import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Renders the per-type primed-TNT effect for nearby burning {@link CustomTntEntity} instances in one batch. */
public final class PrimedTntFxRenderer {

    /**
     * Reused every frame: render clears it on entry and again after drawing, so it only holds
     * entries while render runs.
     */
    private static final List<CustomTntEntity> TARGETS = new ArrayList<>();

    private PrimedTntFxRenderer() {
    }

    /**
     * Read by callers outside this class; render itself does not check this flag.
     */
    public static boolean enabled() {
        return TntReforgedClientConfig.ENABLE_PRIMED_TNT_ANIMATIONS.get();
    }

    /**
     * Must be balanced: the pose push and the state changes made below are undone only when
     * targets is non-empty, because the early returns happen before any of them.
     */
    public static void render(PoseStack poseStack, Camera camera, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        Vec3 camPos = camera.m_90583_();
        double maxDist = TntReforgedClientConfig.ANIMATION_RENDER_DISTANCE.get();
        double maxDistSq = maxDist * maxDist;
        int maxAnimated = TntReforgedClientConfig.MAX_ANIMATED_TNTS_PER_FRAME.get();
        boolean hq = TntReforgedClientConfig.CINEMATIC_HIGH_QUALITY_MODE.get();
        boolean legendaryBoost = TntReforgedClientConfig.ENABLE_LEGENDARY_CINEMATIC_BOOST.get();
        int budget = TntReforgedClientConfig.MAX_FUSE_ANIMATION_ELEMENTS.get();
        float intensity = TntReforgedClientConfig.CINEMATIC_FX_INTENSITY.get().floatValue();

        // Collect nearby, burning custom TNT, capped per frame.
        List<CustomTntEntity> targets = TARGETS;
        targets.clear();
        for (Entity e : level.m_104735_()) {
            if (!(e instanceof CustomTntEntity tnt)) {
                continue;
            }
            // Entities that are removed or whose fuse has reached zero are skipped.
            if (tnt.m_213877_() || tnt.getFuse() <= 0) {
                continue; // not burning right now
            }
            // This is compared against the squared render distance, so no square root is needed
            // for each entity.
            if (camPos.m_82531_(e.m_20185_(), e.m_20186_(), e.m_20189_()) > maxDistSq) {
                continue;
            }
            targets.add(tnt);
            // The size is checked after adding, so the list stops at maxAnimated entries whenever
            // that value is at least 1.
            if (targets.size() >= maxAnimated) {
                break;
            }
        }
        if (targets.isEmpty()) {
            return;
        }

        // Shared additive position-color state.
        RenderSystem.enableBlend();
        // With source alpha and a destination factor of ONE, colours add onto the framebuffer, so
        // overlapping glows brighten instead of covering each other.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // Depth writes are off so these translucent quads don't hide one another; depth writes,
        // culling and blending are restored after the draw.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        poseStack.m_85836_();
        // Translating by minus the camera position lets every effect write world coordinates, such
        // as the interpolated x, y and z in DrawCtx, while the vertices land relative to the
        // camera.
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        Vector3f right = new Vector3f(1f, 0f, 0f); // world-aligned billboard axes
        Vector3f up = new Vector3f(0f, 1f, 0f);

        boolean debug = TntReforgedClientConfig.ENABLE_WORLD_ANCHOR_DEBUG.get();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder bb = tess.m_85915_();
        // Everything written into bb before the draw call below, including the debug markers, must
        // use this quads position-color format.
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // One invisible degenerate quad so the batch is never empty.
        for (int i = 0; i < 4; i++) {
            bb.m_252986_(mat, 0f, 0f, 0f).m_85950_(0f, 0f, 0f, 0f).m_5752_();
        }

        for (CustomTntEntity tnt : targets) {
            DrawCtx ctx = build(bb, mat, right, up, tnt, partialTick, intensity, hq, legendaryBoost, budget);
            PrimedTntEffectLibrary.render(tnt.getTntType(), ctx);

            // Opt-in anchor marker at the interpolated TNT position.
            if (debug) {
                double x = Mth.m_14139_(partialTick, tnt.f_19854_, tnt.m_20185_());
                double y = Mth.m_14139_(partialTick, tnt.f_19855_, tnt.m_20186_());
                double z = Mth.m_14139_(partialTick, tnt.f_19856_, tnt.m_20189_());
                CinematicRenderUtil.worldAxisMarker(bb, mat, x, y + 0.5, z, 2.5f);
            }
        }

        // A single draw call covers every target's effects and markers.
        tess.m_85914_();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
        targets.clear();
    }

    private static DrawCtx build(BufferBuilder bb, Matrix4f mat, Vector3f right, Vector3f up,
                                 CustomTntEntity tnt, float pt, float intensity, boolean hq,
                                 boolean legendaryBoost, int budget) {
        TntType type = tnt.getTntType();
        TntCinematicProfile profile = TntCinematicProfiles.get(type);
        // maxFuse is at least 1, so the division cannot divide by zero. For example, fuse 30 with
        // a default of 80 gives t = 0.625, and fuse 5 gives finalCharge = 0.75.
        int maxFuse = Math.max(1, type.defaultFuseTicks());
        int fuse = tnt.getFuse();
        // Fuse progress: 0 at full fuse -> 1 about to blow.
        float t = Mth.m_14036_(1f - (float) fuse / maxFuse, 0f, 1f);
        // Final-20-tick charge 0 -> 1.
        float finalCharge = fuse <= 20 ? Mth.m_14036_((20 - fuse) / 20f, 0f, 1f) : 0f;
        boolean legendary = profile.legendary() && legendaryBoost;

        double x = Mth.m_14139_(pt, tnt.f_19854_, tnt.m_20185_());
        double y = Mth.m_14139_(pt, tnt.f_19855_, tnt.m_20186_());
        double z = Mth.m_14139_(pt, tnt.f_19856_, tnt.m_20189_());

        // Only the two horizontal components are used; when both are zero, the length check falls
        // back to (0, 0, -1).
        Direction dir = tnt.getTunnelDirection();
        Vec3 dv = new Vec3(dir.m_122429_(), 0, dir.m_122431_());
        if (dv.m_82556_() < 1.0E-4) {
            dv = new Vec3(0, 0, -1);
        }

        // For example, sizeScale 2 gives 1.6 + 1.0 = 2.6, which lies inside the clamp, times 1.05
        // = 2.73; the legendary factor of 1.3 would give 3.38.
        float baseR = Mth.m_14036_(1.6f + profile.sizeScale() * 0.5f, 1.6f, 3.6f) * (legendary ? 1.3f : 1.05f);
        // 2.73 × 0.075 ≈ 0.205, which is above the 0.09 floor.
        float unit = Math.max(0.09f, baseR * 0.075f);
        // For example, budget 40, intensity 1 and hq off give round(24) = 24, which is kept within
        // 6 to 40.
        int b = Mth.m_14045_(Math.round(budget * intensity * (hq ? 1f : 0.6f)), 6, budget);
        // The tick count plus partialTick advances by 0.12 radians per tick without stepping
        // between frames.
        float spin = (tnt.f_19797_ + pt) * 0.12f;

        // Seeding from the entity id gives each TNT the same random sequence every frame, so its
        // layout stays stable.
        return new DrawCtx(bb, mat, right, up, x, y, z, dv.m_82541_(),
                RandomSource.m_216335_(tnt.m_19879_()),
                profile.primaryColor(), profile.secondaryColor(), profile.accentColor(), profile.accentColor(),
                baseR, unit, t, finalCharge, intensity, b, legendary, hq, spin);
    }
}
