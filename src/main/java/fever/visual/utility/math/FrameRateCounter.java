/*
 * Keeps a sliding one-second window of frame timestamps in a deque, oldest at the front, so the
 * frame rate is simply how many timestamps remain.
 */
package fever.visual.utility.math;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Counts the HUD frames drawn in the last second.
 */
public class FrameRateCounter {
    public static final FrameRateCounter INSTANCE = new FrameRateCounter();

    private final Deque<Long> frames = new ArrayDeque<>();

    public void recordFrame() {
        long now = System.currentTimeMillis();
        frames.addLast(now);
        dropOld(now);
    }

    public int getFps() {
        dropOld(System.currentTimeMillis());
        return frames.size();
    }

    /**
     * Both recording and reading trim the front of the window, so a frame recorded at 5000 ms
     * still counts at 5999 and is gone at 6000.
     */
    private void dropOld(long now) {
        while (!frames.isEmpty() && now - frames.peekFirst() >= 1000) frames.removeFirst();
    }
}
