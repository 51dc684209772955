// Stand-in for Minecraft 1.21's InputUtil (class_3675): isKeyPressed answers from the keyboard stand-in's held keys.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /**
     * Ignores the handle, unlike Minecraft, which asks GLFW.
     */
    public static boolean method_15987(long handle, int code) {
        return class_309.HELD_KEYS.contains(code);
    }
}
