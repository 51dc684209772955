// Stand-in for Minecraft 1.21's RenderSystem (com.mojang.blaze3d.systems): textures must exist on the class path,
// shader state and blending are dropped, and the scissor calls are real OpenGL.
package com.mojang.blaze3d.systems;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_5944;
import org.lwjgl.opengl.GL11;

public final class RenderSystem {
    private static final Set<class_2960> FOUND_TEXTURES = new HashSet<>();

    private RenderSystem() {
    }

    public static void setShader(Supplier<class_5944> program) {
    }

    /**
     * Found ids are cached, so each resource is looked up once; slot is ignored, while Minecraft
     * records the texture for that slot.
     */
    public static void setShaderTexture(int slot, class_2960 id) {
        if (!FOUND_TEXTURES.contains(id)) {
            String resource = "assets/" + id.method_12836() + "/" + id.method_12832();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = RenderSystem.class.getClassLoader();
            }
            if (loader.getResource(resource) == null) {
                throw new IllegalStateException("Missing texture " + id + " (no " + resource + " on the class path)");
            }
            FOUND_TEXTURES.add(id);
        }
    }

    public static void setShaderTexture(int slot, int glTextureId) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableScissor(int x, int y, int width, int height) {
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(x, y, width, height);
    }

    public static void disableScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
}
