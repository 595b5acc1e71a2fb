/*
 * Drives the client config screen with mouse events, starting from the mod list as a player would.
 * Each test boots a fresh host and opens the screen in the setup method. Teardown resets the
 * config, closes the screen and stops the server, because the config values are static and would
 * otherwise carry into the next test. The tests check two rules: widget changes apply to the live
 * config at once but reach the toml only on Done, and Reset to Defaults rewrites the file and
 * reopens the screen.
 */
package com.quarenix.tntreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 18: the client config screen, reached from the mod list's Config button. */
class ClientConfigScreenTest {
    /**
     * The client is a single shared instance, so every test drives the same screen state.
     */
    private final Minecraft client = Minecraft.m_91087_();
    private Game game;
    private Path toml;
    private ModListScreen mods;

    @BeforeEach
    void openFromTheModList(@TempDir Path dir) {
        game = TntReforgedExample.boot(dir, "screen");
        // The same file the loader wrote under the run directory passed to boot.
        toml = dir.resolve("config").resolve(TntReforged.MOD_ID + "-client.toml");
        mods = new ModListScreen();
        client.m_91152_(mods);
        mods.selectMod(TntReforged.MOD_ID);
        // After this click, client.screen is expected to be the mod's config screen, as the first
        // test asserts.
        click("Config");
    }

    @AfterEach
    void stop() {
        // Runs before the screen closes, so any change a test made does not reach the next boot.
        TntReforgedClientConfig.resetToDefaults();
        client.m_91152_(null);
        game.server().stop();
    }

    @Test
    void theScreenWidgetsChangeTheClientConfigAndDoneSavesIt() throws IOException {
        assertInstanceOf(TntReforgedClientConfigScreen.class, client.screen);
        // One click is expected to leave the glow option off.
        click("Placed TNT Glow");
        AbstractWidget slider = widget("Max FX Particles/TNT");
        // The drag starts at the slider's middle and moves half its width to the right edge, then
        // releases there; the test expects 64 at that point.
        client.screen.mouseClicked(slider.getX() + slider.getWidth() / 2.0, slider.getY() + 5, 0);
        client.screen.mouseDragged(slider.getX() + slider.getWidth(), slider.getY() + 5, 0, slider.getWidth() / 2.0, 0);
        client.screen.mouseReleased(slider.getX() + slider.getWidth(), slider.getY() + 5, 0);
        assertFalse(TntReforgedClientConfig.ENABLE_PLACED_TNT_GLOW.get());
        assertEquals(64, TntReforgedClientConfig.MAX_FX_PARTICLES_PER_TNT.get());
        // The live value has changed already, but the file must not hold it yet.
        assertFalse(Files.readString(toml).contains("maxFxParticlesPerTnt = 64"), "saved only on Done");

        click("Done");
        // Done must return to the exact parent screen handed to the factory.
        assertSame(mods, client.screen);
        String saved = Files.readString(toml);
        assertTrue(saved.contains("enablePlacedTntGlow = false") && saved.contains("maxFxParticlesPerTnt = 64"), saved);
    }

    @Test
    void resetToDefaultsRestoresAndSavesEveryOption() throws Exception {
        // The file as written at boot, which serves as the expected defaults text.
        String defaults = Files.readString(toml);
        // Every public boolean is flipped, every int raised by 1 and every double by 0.1. Saving
        // then makes the file differ from the defaults for every option.
        for (Field field : TntReforgedClientConfig.class.getFields()) {
            if (field.get(null) instanceof ForgeConfigSpec.BooleanValue value) value.set(!value.get());
            if (field.get(null) instanceof ForgeConfigSpec.IntValue value) value.set(value.get() + 1);
            if (field.get(null) instanceof ForgeConfigSpec.DoubleValue value) value.set(value.get() + 0.1);
        }
        TntReforgedClientConfig.save();
        Screen before = client.screen;
        click("Reset to Defaults");
        // Compares the whole file, so one option left unreset or unsaved fails the test.
        assertEquals(defaults, Files.readString(toml));
        assertInstanceOf(TntReforgedClientConfigScreen.class, client.screen);
        // A new screen instance shows that the screen was rebuilt to display the reset values.
        assertNotSame(before, client.screen, "reopened to show the defaults");
    }

    private AbstractWidget widget(String label) {
        // Matches the first child whose label starts with the text, so a label followed by more
        // text still matches. Every child is cast to AbstractWidget.
        return client.screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    private void click(String label) {
        AbstractWidget widget = widget(label);
        // Clicks one pixel inside the widget's top-left corner, which falls within any widget's
        // bounds.
        client.screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }
}
