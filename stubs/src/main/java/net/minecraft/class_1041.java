// Stand-in for Minecraft 1.21's Window (class_1041): a real hidden GLFW window on GLFW's null platform with an
// OSMesa OpenGL context, 1920 x 1080 pixels at scale factor 2 (960 x 540 scaled).
package net.minecraft;

import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.Configuration;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class class_1041 implements AutoCloseable {
    private static final int FRAMEBUFFER_WIDTH = 1920;
    private static final int FRAMEBUFFER_HEIGHT = 1080;
    /**
     * Fixed here; Minecraft's window recomputes its scale factor from the GUI scale option and the
     * window size, so scaled sizes change with them.
     */
    private static final double SCALE_FACTOR = 2.0;

    private long handle;

    class_1041() {
        Configuration.OPENGL_LIBRARY_NAME.set("libOSMesa.so.8");
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("glfwInit failed: " + lastGlfwError());
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_CREATION_API, GLFW.GLFW_OSMESA_CONTEXT_API);
        handle = GLFW.glfwCreateWindow(FRAMEBUFFER_WIDTH, FRAMEBUFFER_HEIGHT, "Minecraft 1.21", MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) {
            String error = lastGlfwError();
            GLFW.glfwTerminate();
            throw new IllegalStateException("glfwCreateWindow failed: " + error);
        }
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    private static String lastGlfwError() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer description = stack.mallocPointer(1);
            int code = GLFW.glfwGetError(description);
            if (code == GLFW.GLFW_NO_ERROR) {
                return "no GLFW error reported";
            }
            return "GLFW error 0x" + Integer.toHexString(code) + ": " + MemoryUtil.memUTF8Safe(description.get(0));
        }
    }

    public long method_4490() {
        return handle;
    }

    public int method_4486() {
        return (int) Math.ceil(FRAMEBUFFER_WIDTH / SCALE_FACTOR);
    }

    public int method_4502() {
        return (int) Math.ceil(FRAMEBUFFER_HEIGHT / SCALE_FACTOR);
    }

    public double method_4495() {
        return SCALE_FACTOR;
    }

    public int method_4506() {
        return FRAMEBUFFER_HEIGHT;
    }

    /** Destroys the window and terminates GLFW. */
    @Override
    public void close() {
        if (handle != MemoryUtil.NULL) {
            GL.setCapabilities(null);
            GLFW.glfwMakeContextCurrent(MemoryUtil.NULL);
            GLFW.glfwDestroyWindow(handle);
            handle = MemoryUtil.NULL;
            GLFW.glfwTerminate();
        }
    }
}
