// Stand-in for net.minecraft.util.Mth (Minecraft 1.20.1): the maths helpers the mod and stand-in use.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float value) {
        // Exact Math.sin here; the game reads sine and cosine from a lookup table.
        return (float) Math.sin(value);
    }

    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static int m_14143_(float value) {
        int i = (int) value;
        return value < (float) i ? i - 1 : i;
    }

    public static int m_14107_(double value) {
        int i = (int) value;
        return value < (double) i ? i - 1 : i;
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
