// Stand-in for net.minecraft.client.Minecraft (Minecraft 1.20.1): the client singleton holding level, player, screen and renderers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public ClientLevel f_91073_; // level
    @Nullable
    public LocalPlayer f_91074_; // player
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window(640, 360);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(blockRenderer);
    @Nullable
    private Entity cameraEntity;

    public Minecraft() {
        instance = this;
    }

    /**
     * Creates a client on the first call here, whereas the game's getInstance only returns the
     * instance it set at startup.
     */
    public static Minecraft m_91087_() { // getInstance
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    // One client tick as far as the mod sees it: tick event start, particles, tick event end.
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!m_91104_()) {
            particleEngine.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Shows exactly the screen given, while the game replaces a null screen with the title screen
     * when no level is loaded.
     */
    public void m_91152_(@Nullable Screen screen) { // setScreen
        if (this.screen != null) {
            this.screen.m_7861_();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public boolean m_91104_() { // isPaused
        return screen != null && screen.isPauseScreen();
    }

    @Nullable
    public Entity m_91288_() { // getCameraEntity
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
