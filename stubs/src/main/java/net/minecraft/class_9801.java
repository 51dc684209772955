// Stand-in for Minecraft 1.21's BuiltBuffer (class_9801): a finished buffer; drawing it is dropped.
package net.minecraft;

public class class_9801 implements AutoCloseable {
    @Override
    public void close() {
    }
}
