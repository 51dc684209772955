/*
 * Keeps a row's bounds and a vertical offset that eases toward a target on every render. Every
 * input and lifecycle hook is empty, so subclasses override only what they need.
 */
package fever.visual.gui.clickui;

import fever.visual.utility.render.animation.AnimationUtility;

import net.minecraft.class_332;

/**
 * Base of a row in UnifiedModuleList. The list sets the base y every frame and the row's place in
 * the list through setTargetOffset; the row is drawn at y + offset, with offset easing toward the
 * target.
 */
public abstract class AbstractButton {
    protected float x, y, width, height;
    protected float offset = 0;
    protected float targetOffset = 0;
    /**
     * The first target snaps the offset, so a freshly built list starts in place instead of
     * unfolding from the top.
     */
    private boolean targetSet = false;

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // The offset moves only here, so a subclass whose render skips super.render leaves its row
        // frozen at its first target.
        offset = AnimationUtility.fast(offset, targetOffset, 15f);
    }

    public void mouseClicked(int mouseX, int mouseY, int button) {
    }

    public void mouseReleased(int mouseX, int mouseY, int button) {
    }

    public void keyTyped(int keyCode) {
    }

    public void charTyped(char key, int modifiers) {
    }

    public void init() {
    }

    public void tick() {
    }

    public void onGuiClosed() {
    }

    public void setTargetOffset(float targetOffset) {
        this.targetOffset = targetOffset;
        // Only the first call snaps; later targets are reached through the easing in render.
        if (!targetSet) {
            offset = targetOffset;
            targetSet = true;
        }
    }

    public float getHeight() {
        return height;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
