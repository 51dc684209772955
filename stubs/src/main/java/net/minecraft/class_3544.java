// Stand-in for Minecraft 1.21's StringHelper (class_3544): which characters may be typed into text.
package net.minecraft;

public final class class_3544 {
    private class_3544() {
    }

    public static boolean method_57175(char c) {
        return c != '§' && c >= ' ' && c != 127;
    }
}
