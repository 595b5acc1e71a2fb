package com.quarenix.tntreforged.client.cinematic;

import com.quarenix.tntreforged.client.animation.PrimedTntFxRenderer;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side event wiring for the cinematic TNT FX:
 *  - draws the world-space effects after the particle stage,
 *  - advances the client simulation each client tick (unless paused),
 *  - applies additive camera shake and the white-flash overlay.
 */
@Mod.EventBusSubscriber(modid = "tntreforged", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TntCinematicClientEvents {

    private static ClientLevel lastLevel;

    private TntCinematicClientEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        if (TntCinematicFxManager.shouldRun()) {
            TntCinematicFxRenderer.render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
        }

        if (PrimedTntFxRenderer.enabled()) {
            PrimedTntFxRenderer.render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // A level change or leaving the world clears all FX, so effects never carry over into
        // another world.
        if (mc.f_91073_ == null || mc.f_91073_ != lastLevel) {
            TntCinematicFxManager.get().clear();
            lastLevel = mc.f_91073_;
            if (mc.f_91073_ == null) {
                return;
            }
        }

        // Pause the client FX simulation while the game is paused.
        if (mc.m_91104_()) {
            return;
        }

        TntCinematicFxManager.get().clientTick();
    }

    /**
     * Camera-only shake. Additive, with magnitude clamped by {@link TntCinematicFxManager}.
     */
    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!TntReforgedClientConfig.ENABLE_SCREEN_SHAKE.get()) {
            return;
        }
        TntCinematicFxManager mgr = TntCinematicFxManager.get();
        if (!mgr.hasShake()) {
            return;
        }
        // Full roll sway plus a smaller yaw/pitch perturbation.
        event.setRoll(event.getRoll() + mgr.sampleShake());
        // Yaw and pitch use independent samples at 35% of the roll amplitude.
        event.setYaw(event.getYaw() + mgr.sampleShake() * 0.35F);
        event.setPitch(event.getPitch() + mgr.sampleShake() * 0.35F);
    }

    /** GUI-only white-flash overlay; does not modify graphics settings or brightness. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!TntReforgedClientConfig.ENABLE_WHITE_FLASH.get()) {
            return;
        }
        TntCinematicFxManager mgr = TntCinematicFxManager.get();
        float alpha = mgr.flashAlpha();
        // Uses the same 0.004 cutoff at which the manager zeroes the flash.
        if (alpha <= 0.004F) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        // Only the RGB of the flash colour is kept, and the alpha comes from flashAlpha. Example:
        // 0.5 gives 0x80 in the top byte.
        int a = Math.min(255, Math.round(alpha * 255.0F));
        int argb = (a << 24) | (mgr.flashColor() & 0x00FFFFFF);
        graphics.m_280509_(0, 0, width, height, argb);
    }
}
