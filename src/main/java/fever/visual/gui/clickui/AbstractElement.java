/*
 * Holds one setting and its bounds for a settings-panel row, with visibility taken from the
 * setting itself. Subclasses override the hooks they need.
 */
package fever.visual.gui.clickui;

import fever.visual.setting.Setting;

import net.minecraft.class_332;

/**
 * Base of every setting row in the settings panel. The panel's layout sets the bounds each frame
 * before render; every input hook is a no-op here.
 */
public abstract class AbstractElement {
    /**
     * Raw on purpose: rows read and write values of whatever type their setting holds.
     */
    protected Setting setting;
    protected float x, y, width, height;

    public AbstractElement(Setting setting) {
        // Must not be null, since isVisible calls straight into it.
        this.setting = setting;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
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

    public boolean isVisible() {
        // Delegated, so a row hides and shows by whatever rule its Setting applies.
        return setting.isVisible();
    }

    public float getHeight() {
        return height;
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
