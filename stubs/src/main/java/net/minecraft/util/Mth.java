// Stand-in for Minecraft's Mth: the math helpers this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    public static int floor(double v) { int i = (int) v; return v < i ? i - 1 : i; }
    public static int m_14107_(double v) { return floor(v); }
    public static int ceil(double v) { int i = (int) v; return v > i ? i + 1 : i; }
    public static int m_14165_(double v) { return ceil(v); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double m_14008_(double v, double lo, double hi) { return clamp(v, lo, hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14036_(float v, float lo, float hi) { return clamp(v, lo, hi); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static int m_14045_(int v, int lo, int hi) { return clamp(v, lo, hi); }
    /**
     * Exact Math.atan2 here; the real Mth.atan2 is a table-based approximation, so results can
     * differ slightly.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static double m_14136_(double y, double x) { return atan2(y, x); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static float m_14179_(float t, float a, float b) { return lerp(t, a, b); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return lerp(t, a, b); }
    /** Degrees wrapped into [-180, 180). */
    public static float wrapDegrees(float d) { float r = d % 360.0F; if (r >= 180.0F) r -= 360.0F; if (r < -180.0F) r += 360.0F; return r; }
    public static float m_14177_(float d) { return wrapDegrees(d); }
    public static float degreesDifference(float a, float b) { return wrapDegrees(b - a); }
    /** Lerp between two angles along the shorter way. */
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static float m_14189_(float t, float a, float b) { return rotLerp(t, a, b); }
    public static float approach(float from, float to, float step) { step = Math.abs(step); return from < to ? clamp(from + step, from, to) : clamp(from - step, to, from); }
    /** Moves an angle towards another by at most step degrees, the shorter way. */
    public static float approachDegrees(float from, float to, float step) { float d = degreesDifference(from, to); return approach(from, from + d, step); }
    /** The smallest power of two not below v. */
    public static int smallestEncompassingPowerOfTwo(int v) { int p = 1; while (p < v) p <<= 1; return p; }
    /**
     * For 0 this stub gives 1, where the real Mth gives 0.
     */
    public static int m_14125_(int v) { return smallestEncompassingPowerOfTwo(v); }
}
