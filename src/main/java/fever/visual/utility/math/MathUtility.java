/*
 * Static float helpers for clamping a value and rounding it for display or storage.
 */
package fever.visual.utility.math;

public class MathUtility {
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * One decimal, short enough for a label such as "4.3 b/s".
     */
    public static float round(float value) {
        // Scales by ten before rounding, half up: 4.26 becomes 42.6, rounds to 43, then divides
        // back to 4.3.
        return Math.round(value * 10f) / 10f;
    }

    /**
     * Two decimals, still a float, as Float settings store it.
     */
    public static float round2(double value) {
        // Rounds in double precision before narrowing: 1.776 becomes 177.6, rounds to 178, and is
        // returned as 1.78f.
        return (float) (Math.round(value * 100.0) / 100.0);
    }
}
