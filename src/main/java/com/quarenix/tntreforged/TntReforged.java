/*
 * Bootstraps the mod. The constructor hooks the block, item, entity, particle and creative-tab
 * registers and a config listener onto the mod event bus. It then registers networking and the
 * common and client config specs, and subscribes the explosion queue and special-TNT handlers to
 * the Forge game event bus.
 */
package com.quarenix.tntreforged;

import com.mojang.logging.LogUtils;
import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.common.registry.ModCreativeTabs;
import com.quarenix.tntreforged.common.registry.ModEntities;
import com.quarenix.tntreforged.common.registry.ModItems;
import com.quarenix.tntreforged.common.registry.ModParticles;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;
import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.network.ModNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TntReforged.MOD_ID)
public final class TntReforged {
    public static final String MOD_ID = "tntreforged";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TntReforged() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        // onConfigLoad listens on the mod bus, the same bus the deferred registers above are
        // attached to.
        modBus.addListener(TntReforgedConfig::onConfigLoad);

        ModNetwork.register();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TntReforgedConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, TntReforgedClientConfig.SPEC);

        // Registering class objects rather than instances means only the static @SubscribeEvent
        // methods of these classes receive game events.
        MinecraftForge.EVENT_BUS.register(ExplosionQueueManager.class);
        MinecraftForge.EVENT_BUS.register(SpecialTntEventManager.class);
    }
}
