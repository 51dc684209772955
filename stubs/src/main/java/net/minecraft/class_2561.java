// Stand-in for Minecraft 1.21's Text (class_2561): made from a plain string, which nothing reads back.
package net.minecraft;

public final class class_2561 {
    private class_2561() {
    }

    public static class_2561 method_30163(String string) {
        return new class_2561();
    }
}
