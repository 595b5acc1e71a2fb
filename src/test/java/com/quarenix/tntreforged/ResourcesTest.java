/*
 * Checks that text and particles the mod shows resolve to shipped resources. The creative tab name
 * and every tooltip, with and without Shift, must come back translated. Each of the mod's particle
 * types must have a sprite set whose textures exist as PNG files on the classpath. Both tests boot
 * a fresh host and stop its server in a finally block.
 */
package com.quarenix.tntreforged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.quarenix.tntreforged.common.registry.ModItems;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 5: the lang file and the particle definitions the code relies on. */
class ResourcesTest {
    /**
     * The GLFW key code for left Shift, pressed on the client window to get each item's detailed
     * tooltip.
     */
    private static final int LEFT_SHIFT = 340;

    @Test
    void everyTextTheModShowsResolvesFromTheLangFile(@TempDir Path dir) {
        TntReforgedExample.Game game = TntReforgedExample.boot(dir, "lang");
        try {
            List<Component> shown = new ArrayList<>();
            shown.add(ForgeRegistries.registry(Registries.f_279569_).getValue(new ResourceLocation("tntreforged:tnt_reforged")).getDisplayName());
            for (TntType type : TntType.values()) {
                ItemStack stack = new ItemStack(ModItems.get(type).get());
                for (boolean shift : new boolean[] {false, true}) {
                    // The key state lives on the shared client window, which is why the finally
                    // block releases it.
                    Minecraft.m_91087_().getWindow().setKeyDown(LEFT_SHIFT, shift);
                    List<Component> lines = stack.getTooltipLines(game.player(), TooltipFlag.NORMAL);
                    // name, tier line, description, then the hint or the three detail lines
                    assertEquals(shift ? 6 : 4, lines.size(), type.id());
                    // Both tooltip variants are kept, so the translation check below covers the
                    // detail lines as well.
                    shown.addAll(lines);
                }
            }
            // A key missing from the lang file shows as the key itself.
            for (Component component : shown) {
                String text = component.getString();
                // Testing for the namespace prefix rather than a fixed list of keys catches any
                // untranslated key, whichever line it appears on.
                assertFalse(text.isBlank() || text.contains("tntreforged."), "untranslated: " + text);
            }
        } finally {
            // Released before the server stops, so later tests in the same JVM start without Shift
            // held.
            Minecraft.m_91087_().getWindow().setKeyDown(LEFT_SHIFT, false);
            game.server().stop();
        }
    }

    @Test
    void everyRegisteredParticleProviderHasADefinitionWithExistingTextures(@TempDir Path dir) {
        TntReforgedExample.Game game = TntReforgedExample.boot(dir, "particles");
        try {
            // The loader has fired the client registration events at the game's particle engine.
            ParticleEngine engine = Minecraft.m_91087_().particleEngine;
            int checked = 0;
            for (ResourceLocation id : ForgeRegistries.PARTICLE_TYPES.getKeys()) {
                if (!id.getNamespace().equals(TntReforged.MOD_ID)) continue;
                // A null sprite set means no provider was registered for this id.
                SpriteSet sprites = engine.spriteSet(id);
                assertNotNull(sprites, "no provider for " + id);
                // Ages 0 through 64 over a lifetime of 64 span the whole range. For an animated
                // set, every frame picked over a lifetime is therefore checked, not only the
                // first.
                for (int age = 0; age <= 64; age++) {
                    ResourceLocation texture = sprites.get(age, 64).getName();
                    // Built in the resource-pack layout
                    // assets/<namespace>/textures/particle/<path>.png.
                    String png = "assets/" + texture.getNamespace() + "/textures/particle/" + texture.getPath() + ".png";
                    assertNotNull(getClass().getClassLoader().getResource(png), png);
                }
                checked++;
            }
            // Must agree with the 14 particle keys ModLoadTest expects, so a provider cannot
            // silently go missing for a registered type.
            assertEquals(14, checked);
        } finally {
            game.server().stop();
        }
    }
}
