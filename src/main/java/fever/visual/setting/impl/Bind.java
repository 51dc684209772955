/*
 * Immutable holder for one key code, set in the constructor.
 */
package fever.visual.setting.impl;

/**
 * A GLFW key code; -1 means no key.
 */
public class Bind {
    private final int key;

    public Bind(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
