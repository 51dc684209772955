// Stand-in for Minecraft 1.21's SoundManager (class_1144): playing is dropped.
package net.minecraft;

import java.util.Objects;

public class class_1144 {
    class_1144() {
    }

    public void method_4873(class_1113 sound) {
        Objects.requireNonNull(sound, "sound");
    }
}
