// Stand-in for Minecraft 1.21's DiffuseLighting (class_308): lighting set-up is dropped.
package net.minecraft;

public final class class_308 {
    private class_308() {
    }

    public static void method_34742() {
    }

    public static void method_24211() {
    }
}
