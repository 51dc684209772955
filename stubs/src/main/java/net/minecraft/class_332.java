// Stand-in for Minecraft 1.21's DrawContext (class_332): matrices and vertex consumers; drawTexture binds the
// texture (so a missing one fails) and the draw itself is dropped, as are item draws.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers;

    public class_332(class_4597.class_4598 vertexConsumers) {
        this.vertexConsumers = vertexConsumers;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public class_4597.class_4598 method_51450() {
        return vertexConsumers;
    }

    /**
     * Only binds the texture here; Minecraft's DrawContext also draws the textured quad.
     */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        RenderSystem.setShaderTexture(0, texture);
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
    }
}
