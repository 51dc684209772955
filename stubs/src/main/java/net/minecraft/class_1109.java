// Stand-in for Minecraft 1.21's PositionedSoundInstance (class_1109): made from a sound and its pitch; playing is dropped.
package net.minecraft;

public class class_1109 implements class_1113 {
    private class_1109() {
    }

    public static class_1109 method_47978(class_3414 sound, float pitch) {
        // Both arguments are discarded here.
        return new class_1109();
    }
}
