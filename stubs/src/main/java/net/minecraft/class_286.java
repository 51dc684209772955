// Stand-in for Minecraft 1.21's BufferRenderer (class_286): the draw is dropped and the buffer closed.
package net.minecraft;

public final class class_286 {
    private class_286() {
    }

    public static void method_43433(class_9801 buffer) {
        buffer.close();
    }
}
