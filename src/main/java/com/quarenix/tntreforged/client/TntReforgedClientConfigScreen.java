/*
 * Builds a two-column settings screen whose buttons and sliders write straight into
 * TntReforgedClientConfig entries as the user changes them. Each toggle button flips a boolean
 * entry and then rebuilds its own label from the new value. DoubleSlider and IntSlider convert
 * between a config range and the slider position through normalize and currentValue. Done and
 * m_7379_ both go through closeAndSave, which saves the config, clears PlacedTntGlowRenderer's
 * cache and passes the parent screen to m_91152_. m_7861_ saves and clears the cache without
 * changing screens, and Reset to Defaults rebuilds the whole screen from the default values.
 */
package com.quarenix.tntreforged.client;

import com.quarenix.tntreforged.config.TntReforgedClientConfig;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TntReforgedClientConfigScreen extends Screen {
    /**
     * Screen handed back by closeAndSave and passed on to the fresh screen that Reset to Defaults
     * creates.
     */
    private final Screen parent;

    public TntReforgedClientConfigScreen(Screen parent) {
        super(Component.m_237113_("TNT: Reforged Client Settings"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int centerX = f_96543_ / 2;
        int top = 44;
        int columnWidth = 238;
        int gap = 16;
        // The columns are 238 wide with a 16-pixel gap centred on the screen. With a width of 640,
        // centerX is 320, left is 320 - 238 - 8 = 74 and right is 328, so the columns span 74..312
        // and 328..566.
        int left = centerX - columnWidth - gap / 2;
        int right = centerX + gap / 2;
        int y = top;

        this.m_142416_(Button.m_253074_(glowToggleText(), button -> {
            // The label is rebuilt only after set, so it shows the new value. Toggling twice
            // restores the original state.
            TntReforgedClientConfig.ENABLE_PLACED_TNT_GLOW.set(!TntReforgedClientConfig.ENABLE_PLACED_TNT_GLOW.get());
            button.m_93666_(glowToggleText());
        }).m_252987_(left, y, columnWidth, 20).m_253136_());
        // Rows are 24 apart: a 20-pixel widget plus a 4-pixel gap.
        y += 24;
        this.m_142416_(new DoubleSlider(left, y, columnWidth, "Glow Intensity", 0.0D, 1.0D,
                TntReforgedClientConfig.PLACED_TNT_GLOW_INTENSITY.get(), v -> String.format(Locale.ROOT, "%.2f", v),
                TntReforgedClientConfig.PLACED_TNT_GLOW_INTENSITY::set));
        y += 24;
        this.m_142416_(new DoubleSlider(left, y, columnWidth, "Glow Speed", 0.1D, 5.0D,
                TntReforgedClientConfig.PLACED_TNT_GLOW_SPEED.get(), v -> String.format(Locale.ROOT, "%.2fx", v),
                TntReforgedClientConfig.PLACED_TNT_GLOW_SPEED::set));
        y += 24;
        this.m_142416_(new IntSlider(left, y, columnWidth, "Glow Render Distance", 8, 96,
                TntReforgedClientConfig.PLACED_TNT_GLOW_RENDER_DISTANCE.get(), v -> v + " blocks",
                TntReforgedClientConfig.PLACED_TNT_GLOW_RENDER_DISTANCE::set));
        y += 24;
        this.m_142416_(new IntSlider(left, y, columnWidth, "Max Glowing TNT Blocks", 16, 512,
                TntReforgedClientConfig.MAX_GLOWING_TNT_BLOCKS_PER_FRAME.get(), v -> Integer.toString(v),
                TntReforgedClientConfig.MAX_GLOWING_TNT_BLOCKS_PER_FRAME::set));
        y += 24;
        this.m_142416_(Button.m_253074_(scopeToggleText(), button -> {
            TntReforgedClientConfig.GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS.set(
                    !TntReforgedClientConfig.GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS.get());
            // Unlike the other toggles, this one also clears the PlacedTntGlowRenderer cache after
            // flipping its entry.
            PlacedTntGlowRenderer.clearCache();
            button.m_93666_(scopeToggleText());
        }).m_252987_(left, y, columnWidth, 20).m_253136_());

        // The right column starts again at the same top, so both columns line up row by row.
        y = top;
        this.m_142416_(Button.m_253074_(advancedFxToggleText(), button -> {
            TntReforgedClientConfig.ENABLE_ADVANCED_PRIMED_FX.set(
                    !TntReforgedClientConfig.ENABLE_ADVANCED_PRIMED_FX.get());
            button.m_93666_(advancedFxToggleText());
        }).m_252987_(right, y, columnWidth, 20).m_253136_());
        y += 24;
        this.m_142416_(Button.m_253074_(customParticlesToggleText(), button -> {
            TntReforgedClientConfig.ENABLE_CUSTOM_PARTICLES.set(
                    !TntReforgedClientConfig.ENABLE_CUSTOM_PARTICLES.get());
            button.m_93666_(customParticlesToggleText());
        }).m_252987_(right, y, columnWidth, 20).m_253136_());
        y += 24;
        this.m_142416_(new DoubleSlider(right, y, columnWidth, "FX Intensity", 0.0D, 2.0D,
                TntReforgedClientConfig.ADVANCED_FX_INTENSITY.get(), v -> String.format(Locale.ROOT, "%.2f", v),
                TntReforgedClientConfig.ADVANCED_FX_INTENSITY::set));
        y += 24;
        this.m_142416_(new DoubleSlider(right, y, columnWidth, "FX Particle Density", 0.0D, 1.5D,
                TntReforgedClientConfig.FX_PARTICLE_DENSITY.get(), v -> String.format(Locale.ROOT, "%.2f", v),
                TntReforgedClientConfig.FX_PARTICLE_DENSITY::set));
        y += 24;
        this.m_142416_(new IntSlider(right, y, columnWidth, "FX Render Distance", 16, 128,
                TntReforgedClientConfig.FX_RENDER_DISTANCE.get(), v -> v + " blocks",
                TntReforgedClientConfig.FX_RENDER_DISTANCE::set));
        y += 24;
        this.m_142416_(new IntSlider(right, y, columnWidth, "Max FX Particles/TNT", 4, 64,
                TntReforgedClientConfig.MAX_FX_PARTICLES_PER_TNT.get(), Integer::toString,
                TntReforgedClientConfig.MAX_FX_PARTICLES_PER_TNT::set));
        y += 24;
        this.m_142416_(new IntSlider(right, y, columnWidth, "Max Animated TNTs", 8, 128,
                TntReforgedClientConfig.MAX_ANIMATED_TNTS_PER_FRAME.get(), Integer::toString,
                TntReforgedClientConfig.MAX_ANIMATED_TNTS_PER_FRAME::set));
        y += 24;
        this.m_142416_(Button.m_253074_(legendaryBoostToggleText(), button -> {
            TntReforgedClientConfig.LEGENDARY_FX_BOOST.set(!TntReforgedClientConfig.LEGENDARY_FX_BOOST.get());
            button.m_93666_(legendaryBoostToggleText());
        }).m_252987_(right, y, columnWidth, 20).m_253136_());

        // The bottom row sits at top + 214 = 258 unless the screen is shorter. At a height of 240
        // it moves up to 212, which is 28 above the bottom edge.
        y = Math.min(f_96544_ - 28, top + 214);
        int buttonWidth = 126;
        // The two 126-wide buttons sit 4 pixels either side of centerX, 8 apart in total.
        int buttonsLeft = centerX - buttonWidth - 4;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Reset to Defaults"), button -> {
            TntReforgedClientConfig.resetToDefaults();
            PlacedTntGlowRenderer.clearCache();
            // The widgets of this instance were built from the old values, so a new instance with
            // the same parent is passed to m_91152_ and creates every widget again from the reset
            // entries.
            f_96541_.m_91152_(new TntReforgedClientConfigScreen(parent));
        }).m_252987_(buttonsLeft, y, buttonWidth, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> closeAndSave())
                .m_252987_(centerX + 4, y, buttonWidth, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Title and subtitle are centred at y 14 and 26, above the column headings at 34 and the
        // first row at 44.
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 14, 0xFFFFFF);
        graphics.m_280653_(f_96547_, Component.m_237113_("Client-only visual settings. No restart required."),
                f_96543_ / 2, 26, 0xA0A0A0);
        // These constants repeat the layout in m_7856_. The headings line up over their columns
        // only while both places use the same values.
        int centerX = f_96543_ / 2;
        int columnWidth = 238;
        int gap = 16;
        graphics.m_280430_(f_96547_, Component.m_237113_("Placed Glow"),
                centerX - columnWidth - gap / 2, 34, 0xFFD080);
        graphics.m_280430_(f_96547_, Component.m_237113_("Advanced Primed FX"),
                centerX + gap / 2, 34, 0x80E8FF);
        // The superclass call comes last, after all of this screen's own text has been drawn.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Takes the same save, cache clear and return to the parent as the Done button.
        closeAndSave();
    }

    @Override
    public void m_7861_() {
        TntReforgedClientConfig.save();
        PlacedTntGlowRenderer.clearCache();
    }

    /**
     * Saves first, then clears the cache, then passes parent to m_91152_.
     */
    private void closeAndSave() {
        TntReforgedClientConfig.save();
        PlacedTntGlowRenderer.clearCache();
        f_96541_.m_91152_(parent);
    }

    private Component glowToggleText() {
        return Component.m_237113_("Placed TNT Glow: "
                + (TntReforgedClientConfig.ENABLE_PLACED_TNT_GLOW.get() ? "ON" : "OFF"));
    }

    private Component scopeToggleText() {
        return Component.m_237113_("Only TNT: Reforged Blocks: "
                + (TntReforgedClientConfig.GLOW_AFFECTS_ONLY_TNT_REFORGED_BLOCKS.get() ? "ON" : "OFF"));
    }

    private Component advancedFxToggleText() {
        return Component.m_237113_("Advanced Primed FX: "
                + (TntReforgedClientConfig.ENABLE_ADVANCED_PRIMED_FX.get() ? "ON" : "OFF"));
    }

    private Component customParticlesToggleText() {
        return Component.m_237113_("Custom Particles: "
                + (TntReforgedClientConfig.ENABLE_CUSTOM_PARTICLES.get() ? "ON" : "OFF"));
    }

    private Component legendaryBoostToggleText() {
        return Component.m_237113_("Legendary FX Boost: "
                + (TntReforgedClientConfig.LEGENDARY_FX_BOOST.get() ? "ON" : "OFF"));
    }

    // Maps a value from [min, max] onto the slider's 0..1 range, clamped.
    private static double normalize(double min, double max, double value) {
        // A zero or inverted range maps to 0 instead of dividing by zero or by a negative width.
        if (max <= min) {
            return 0.0D;
        }
        // Glow Speed 0.1..5.0 with a current value of 1.0 gives (1.0 - 0.1) / 4.9 ≈ 0.184, and a
        // stored 6.0 clamps to 1.0.
        return Math.max(0.0D, Math.min(1.0D, (value - min) / (max - min)));
    }

    /**
     * Slider over a double range that formats its label with formatter and passes each new value
     * to consumer.
     */
    private static final class DoubleSlider extends AbstractSliderButton {
        private final String label;
        private final double min;
        private final double max;
        private final DoubleFormatter formatter;
        private final DoubleConsumer consumer;

        private DoubleSlider(int x, int y, int width, String label, double min, double max, double current,
                DoubleFormatter formatter, DoubleConsumer consumer) {
            super(x, y, width, 20, Component.m_237119_(), normalize(min, max, current));
            this.label = label;
            this.min = min;
            this.max = max;
            this.formatter = formatter;
            this.consumer = consumer;
            // Called here so the label reads "label: value" from the start rather than keeping the
            // component passed to super.
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237113_(label + ": " + formatter.format(currentValue())));
        }

        @Override
        protected void m_5697_() {
            consumer.accept(currentValue());
            // Every slider clears the PlacedTntGlowRenderer cache after writing its value, whether
            // it is a glow slider or an FX slider.
            PlacedTntGlowRenderer.clearCache();
        }

        private double currentValue() {
            // Inverse of normalize, working from f_93577_. For FX Intensity 0..2 at position 0.25
            // this gives 0 + 2 * 0.25 = 0.5.
            return min + (max - min) * f_93577_;
        }
    }

    private static final class IntSlider extends AbstractSliderButton {
        private final String label;
        private final int min;
        private final int max;
        private final IntFormatter formatter;
        private final IntConsumer consumer;

        private IntSlider(int x, int y, int width, String label, int min, int max, int current,
                IntFormatter formatter, IntConsumer consumer) {
            super(x, y, width, 20, Component.m_237119_(), normalize(min, max, current));
            this.label = label;
            this.min = min;
            this.max = max;
            this.formatter = formatter;
            this.consumer = consumer;
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237113_(label + ": " + formatter.format(currentValue())));
        }

        @Override
        protected void m_5697_() {
            consumer.accept(currentValue());
            PlacedTntGlowRenderer.clearCache();
        }

        private int currentValue() {
            // Rounds to the nearest whole value. For Glow Render Distance 8..96, position 0.5
            // gives 8 + 88 * 0.5 = 52, and 0.503 gives 52.264, which also rounds to 52.
            return (int) Math.round(min + (max - min) * f_93577_);
        }
    }

    @FunctionalInterface
    private interface DoubleFormatter {
        String format(double value);
    }

    @FunctionalInterface
    private interface IntFormatter {
        String format(int value);
    }
}
