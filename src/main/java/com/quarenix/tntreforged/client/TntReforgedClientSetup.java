/*
 * Forge calls each static handler when it fires the matching event on the mod bus, and only in the
 * client distribution, so none of this runs on a dedicated server. The handlers keep no state of
 * their own; each hands a factory or the event on to the code that does the work.
 */
package com.quarenix.tntreforged.client;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.client.fx.TntParticleProviders;
import com.quarenix.tntreforged.common.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-only registrations on the mod bus: the primed TNT renderer, the custom particle providers
 * and the config screen behind the mod list's Config button.
 */
@Mod.EventBusSubscriber(modid = TntReforged.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TntReforgedClientSetup {
    /**
     * Only the static handlers are used, so no instance is ever made.
     */
    private TntReforgedClientSetup() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // CUSTOM_TNT.get() needs the entity type to be registered already when renderers are
        // registered. CustomTntRenderer::new serves as the provider that Forge calls to build the
        // renderer.
        event.registerEntityRenderer(ModEntities.CUSTOM_TNT.get(), CustomTntRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // The providers are bound inside TntParticleProviders.register; this handler only passes
        // the event on.
        TntParticleProviders.register(event);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // A new screen is built each time the Config button is pressed. The mod list is passed as
        // its parent, so Done can return to it; the Minecraft argument is not used.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new TntReforgedClientConfigScreen(parent)));
    }
}
