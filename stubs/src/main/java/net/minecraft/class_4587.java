// Stand-in for Minecraft 1.21's MatrixStack (class_4587): a stack of position matrices with real JOML math.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f()));
    }

    public void method_22903() {
        stack.addLast(new class_4665(new Matrix4f(stack.getLast().position)));
    }

    public void method_22909() {
        if (stack.size() == 1) {
            throw new IllegalStateException("MatrixStack popped without a matching push");
        }
        stack.removeLast();
    }

    public void method_46416(float x, float y, float z) {
        stack.getLast().position.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.getLast().position.scale(x, y, z);
    }

    public void method_22907(Quaternionf quaternion) {
        stack.getLast().position.rotate(quaternion);
    }

    public class_4665 method_23760() {
        return stack.getLast();
    }

    // Stand-in for MatrixStack.Entry (class_4587.class_4665): one level of the stack.
    public static final class class_4665 {
        /**
         * Keeps only the position matrix; Minecraft's entry also carries a normal matrix, which
         * scale and rotate update.
         */
        private final Matrix4f position;

        private class_4665(Matrix4f position) {
            this.position = position;
        }

        public Matrix4f method_23761() {
            return position;
        }
    }
}
