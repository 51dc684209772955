// Stand-in for Minecraft 1.21's BufferBuilder (class_287): takes vertices while building (their data is dropped)
// and ends into a built buffer; ending with no vertex fails.
package net.minecraft;

import org.joml.Matrix4f;

public class class_287 implements class_4588 {
    private boolean empty = true;
    private boolean building = true;

    class_287() {
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        empty = false;
        return this;
    }

    @Override
    public class_4588 method_39415(int argb) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    public class_9801 method_60800() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        if (empty) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new class_9801();
    }
}
