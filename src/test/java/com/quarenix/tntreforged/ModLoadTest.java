/*
 * Boots the example host in a temporary directory and checks what loading the mod left behind: the
 * registry entries for every TNT type, the entity, the particles and the creative tab, the claimed
 * network channel and both config files. The example loads the mod once per JVM, so these
 * registries are shared with the other tests. The server stops in a finally block, so a failed
 * assertion still shuts it down.
 */
package com.quarenix.tntreforged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.common.registry.ModBlocks;
import com.quarenix.tntreforged.common.registry.ModEntities;
import com.quarenix.tntreforged.common.registry.ModItems;
import com.quarenix.tntreforged.explosion.tnt.CustomTntBlock;
import com.quarenix.tntreforged.explosion.tnt.TntPowerRanking;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the loader builds TntReforged and fires the registries. */
class ModLoadTest {
    @Test
    void loadingRegistersEverythingTheModDeclares(@TempDir Path dir) {
        TntReforgedExample.Game game = TntReforgedExample.boot(dir, "load");
        try {
            // assertSame checks identity, so each id must resolve to the very object that
            // ModBlocks and ModItems hold, not just an equal copy.
            for (TntType type : TntType.values()) {
                ResourceLocation id = new ResourceLocation(TntReforged.MOD_ID, type.id());
                CustomTntBlock block = (CustomTntBlock) ForgeRegistries.BLOCKS.getValue(id);
                assertSame(ModBlocks.get(type).get(), block, id.toString());
                assertEquals(type, block.type());
                assertSame(ModItems.get(type).get(), ForgeRegistries.ITEMS.getValue(id), id.toString());
            }
            // The loop proves each TntType id is present. These totals count only keys in the
            // mod's namespace, so they catch extra or missing entries while vanilla entries cannot
            // affect them.
            assertEquals(45, modKeys(ForgeRegistries.BLOCKS).size());
            assertEquals(45, modKeys(ForgeRegistries.ITEMS).size());
            assertSame(ModEntities.CUSTOM_TNT.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("tntreforged:custom_tnt")));
            assertEquals(14, modKeys(ForgeRegistries.PARTICLE_TYPES).size());

            // Comparing whole lists checks membership and order at once. The tab must show exactly
            // the mod's items, ordered as TntPowerRanking.ordered() ranks them.
            CreativeModeTab tab = ForgeRegistries.registry(Registries.f_279569_).getValue(new ResourceLocation("tntreforged:tnt_reforged"));
            List<Item> listed = tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList();
            List<Item> byTier = TntPowerRanking.ordered().stream().map(type -> ModItems.get(type).get()).toList();
            assertEquals(byTier, listed);

            // The channel name is taken: registering it again is refused, as Forge does.
            assertThrows(IllegalArgumentException.class, () -> NetworkRegistry.newSimpleChannel(
                new ResourceLocation("tntreforged", "main"), () -> "x", v -> true, v -> true));

            // Collected as a set, so the test expects exactly these two config types and no
            // others, whatever order the container keeps.
            Set<ModConfig.Type> configs = ModLoader.getContainer(TntReforged.MOD_ID).getConfigs().stream()
                .map(ModConfig::getType).collect(Collectors.toSet());
            assertEquals(Set.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT), configs);
            // Paths are relative to the run directory given to boot, because the loader writes
            // configs under its config folder.
            assertTrue(Files.exists(dir.resolve("config/tntreforged-common.toml")));
            assertTrue(Files.exists(dir.resolve("config/tntreforged-client.toml")));
        } finally {
            game.server().stop();
        }
    }

    /**
     * Filters on namespace so counts ignore every entry that is not the mod's own.
     */
    private static Set<ResourceLocation> modKeys(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(k -> k.getNamespace().equals(TntReforged.MOD_ID)).collect(Collectors.toSet());
    }
}
