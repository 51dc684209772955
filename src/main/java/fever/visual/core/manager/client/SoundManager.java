/*
 * Each public method plays the same button click through mc at a fixed pitch, so swipe-in sounds
 * higher than swipe-out and the slider highest.
 */
package fever.visual.core.manager.client;

import fever.visual.core.manager.IManager;

import net.minecraft.class_1109;
import net.minecraft.class_3417;

/**
 * ClickGUI sounds: the game's button click at different pitches.
 */
public class SoundManager implements IManager {
    public void playBoolean() {
        play(1.0f);
    }

    public void playSlider() {
        play(1.6f);
    }

    public void playSwipeIn() {
        play(1.2f);
    }

    public void playSwipeOut() {
        play(0.8f);
    }

    private void play(float pitch) {
        // Goes through mc's sound manager as a UI sound built with the given pitch.
        mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, pitch));
    }
}
