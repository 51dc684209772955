/*
 * Computes horizontal speed from the player's per-tick x and z position differences, with a moving
 * average over the last 20 ticks. Both public fields are overwritten every tick and read as plain
 * values.
 */
package fever.visual.core.manager.player;

import fever.visual.core.manager.IManager;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Horizontal player speed in blocks per tick, updated at the end of every client tick.
 */
public class PlayerManager implements IManager {
    private static final int AVERAGE_TICKS = 20;

    public float currentPlayerSpeed;
    public float averagePlayerSpeed;

    private final Deque<Float> speeds = new ArrayDeque<>();

    public void onUpdate() {
        // With no player the samples are dropped, so the average never mixes values from before
        // and after a world change.
        if (mc.field_1724 == null) {
            speeds.clear();
            currentPlayerSpeed = 0;
            averagePlayerSpeed = 0;
            return;
        }

        double dx = mc.field_1724.method_23317() - mc.field_1724.field_6014;
        double dz = mc.field_1724.method_23321() - mc.field_1724.field_5969;
        // For example, dx 0.3 and dz 0.4 give a speed of 0.5; vertical movement is ignored.
        currentPlayerSpeed = (float) Math.hypot(dx, dz);

        speeds.addLast(currentPlayerSpeed);
        // The window holds at most AVERAGE_TICKS samples. Right after a reset it averages fewer,
        // and it is never empty here because a sample was just added.
        if (speeds.size() > AVERAGE_TICKS) speeds.removeFirst();

        float sum = 0;
        for (float speed : speeds) sum += speed;
        averagePlayerSpeed = sum / speeds.size();
    }
}
