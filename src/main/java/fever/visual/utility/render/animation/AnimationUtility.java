/*
 * Provides frame-rate-independent easing that takes its frame time from the shared
 * FrameRateCounter.
 */
package fever.visual.utility.render.animation;

import fever.visual.utility.math.FrameRateCounter;

public class AnimationUtility {
    /**
     * Moves current toward target by the share of the gap that speed covers in the last frame's
     * time, so the pace does not depend on the frame rate.
     */
    public static float fast(float current, float target, float speed) {
        // At 60 fps with speed 10, one call covers 1 - e^(-1/6), about 15% of the gap. At 30 fps
        // it covers about 28%, the same as two 60 fps frames together.
        return current + (target - current) * (1f - (float) Math.exp(-speed * deltaTime()));
    }

    /**
     * Seconds of the last frame, from the frame rate; 1/60 until frames have been counted.
     */
    public static float deltaTime() {
        int fps = FrameRateCounter.INSTANCE.getFps();
        return fps > 0 ? 1f / fps : 1f / 60f;
    }
}
