/*
 * A tick counter kept between 0 and maxTicks: update moves it one tick toward the end or toward
 * the start, and reset returns it to 0.
 */
package fever.visual.utility.render.animation;

/**
 * A tick-based animation running over the given number of ticks, forward or back.
 */
public class EaseOutBack {
    private final int maxTicks;
    private int ticks;

    public EaseOutBack(int ticks) {
        this.maxTicks = ticks;
    }

    public void update(boolean direction) {
        ticks = Math.max(0, Math.min(maxTicks, ticks + (direction ? 1 : -1)));
    }

    public void reset() {
        ticks = 0;
    }
}
