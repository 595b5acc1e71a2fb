// Stand-in for com.mojang.blaze3d.platform.GlStateManager (Minecraft 1.20.1): takes the GL state calls the mod makes; no GL behind them.
package com.mojang.blaze3d.platform;

/**
 * Each method body is empty here, while the game's GlStateManager issues the matching OpenGL call.
 */
public final class GlStateManager {
    private GlStateManager() {
    }

    public static void _enableBlend() {
    }

    public static void _disableBlend() {
    }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
    }

    public static void _depthMask(boolean flag) {
    }

    public static void _enableCull() {
    }

    public static void _disableCull() {
    }

    public enum SourceFactor {
        ONE(1), SRC_ALPHA(770);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ZERO(0), ONE(1), ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
