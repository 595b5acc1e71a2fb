// Stand-in for com.mojang.blaze3d.platform.GlStateManager (Minecraft 1.20.1): GL state kept in fields, no GL.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private static boolean blend;
    private static int blendSrcRgb = SourceFactor.ONE.value;
    private static int blendDstRgb = DestFactor.ZERO.value;
    private static int blendSrcAlpha = SourceFactor.ONE.value;
    private static int blendDstAlpha = DestFactor.ZERO.value;
    private static boolean depthMask = true;
    private static boolean cull = true;

    private GlStateManager() {
    }

    public static void _enableBlend() {
        blend = true;
    }

    public static void _disableBlend() {
        blend = false;
    }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        blendSrcRgb = srcRgb;
        blendDstRgb = dstRgb;
        blendSrcAlpha = srcAlpha;
        blendDstAlpha = dstAlpha;
    }

    public static void _depthMask(boolean flag) {
        depthMask = flag;
    }

    public static void _enableCull() {
        cull = true;
    }

    public static void _disableCull() {
        cull = false;
    }

    // Stand-in only: read back the state a real GL context would hold.
    public static boolean isBlendEnabled() {
        return blend;
    }

    public static int blendSrcRgb() {
        return blendSrcRgb;
    }

    public static int blendDstRgb() {
        return blendDstRgb;
    }

    public static int blendSrcAlpha() {
        return blendSrcAlpha;
    }

    public static int blendDstAlpha() {
        return blendDstAlpha;
    }

    public static boolean isDepthMask() {
        return depthMask;
    }

    public static boolean isCullEnabled() {
        return cull;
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
