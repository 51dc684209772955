// Stand-in for Minecraft 1.21's BufferBuilder (class_287): keeps the vertices (transformed position, colour, uv)
// and ends into a built buffer.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 implements class_4588 {
    private final List<Vertex> vertices = new ArrayList<>();
    private boolean building = true;

    class_287() {
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        vertices.add(new Vertex(matrix.transformPosition(new Vector3f(x, y, z))));
        return this;
    }

    @Override
    public class_4588 method_39415(int argb) {
        current().argb = argb;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        Vertex vertex = current();
        vertex.u = u;
        vertex.v = v;
        return this;
    }

    private Vertex current() {
        if (!building || vertices.isEmpty()) {
            throw new IllegalStateException("Not currently building vertex");
        }
        return vertices.getLast();
    }

    public class_9801 method_60800() {
        class_9801 built = method_60794();
        if (built == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return built;
    }

    public class_9801 method_60794() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        return vertices.isEmpty() ? null : new class_9801();
    }

    private static final class Vertex {
        private final Vector3f position;
        private int argb = -1;
        private float u;
        private float v;

        private Vertex(Vector3f position) {
            this.position = position;
        }
    }
}
