// Stand-in for Minecraft: math helpers
package net.minecraft.util;

/**
 * Holds only a few of Minecraft's Mth helpers.
 */
public final class Mth {
    public static final float EPSILON = 1.0E-5F;

    private Mth() {}

    public static int floor(float v) { return (int) Math.floor(v); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int ceil(float v) { return (int) Math.ceil(v); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static boolean equal(float a, float b) { return Math.abs(b - a) < EPSILON; }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
}
