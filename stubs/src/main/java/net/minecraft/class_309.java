// Stand-in for Minecraft 1.21's Keyboard (class_309): key and character events from the device; keys are held
// while pressed (InputUtil answers from that) and reach the open screen.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_309 {
    /** Keys held down right now, read by {@link class_3675#method_15987}. */
    static final Set<Integer> HELD_KEYS = new HashSet<>();

    private final class_310 client;

    class_309(class_310 client) {
        this.client = client;
        HELD_KEYS.clear();
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        // Only presses reach the screen; Minecraft also passes repeats (action 2) and releases
        // (action 0) to it.
        if (action == 1) {
            HELD_KEYS.add(key);
            if (client.field_1755 != null) {
                client.field_1755.method_25404(key, scancode, modifiers);
            }
        } else if (action == 0) {
            HELD_KEYS.remove(key);
        }
    }

    public void method_1457(long window, int codePoint, int modifiers) {
        if (client.field_1755 != null) {
            client.field_1755.method_25400((char) codePoint, modifiers);
        }
    }
}
