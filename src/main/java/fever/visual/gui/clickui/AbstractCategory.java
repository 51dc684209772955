/*
 * Base class for ClickGUI windows, holding bounds, flags and animation fields that subclasses and
 * ClickGUI read and write directly. Its hooks are empty. savePos and restorePos form a one-shot
 * pair around a close and reopen, and interpolate is the linear step used for easing.
 */
package fever.visual.gui.clickui;

import fever.visual.features.modules.Module;

import net.minecraft.class_332;

/**
 * Base of every ClickGUI window. Holds the window's bounds and the shared state ClickGUI reads
 * (dragging, animation targets); every input and render hook is a no-op here.
 */
public abstract class AbstractCategory {
    private final String name;

    protected float x, y, width, height;
    protected boolean hovered;
    protected boolean selected;
    /**
     * Eases toward y; windows update it with interpolate(y, animationY, 0.05) while rendering.
     */
    protected float animationY;
    protected float moduleOffset;

    /**
     * Animation targets used by ClickGUI's open and close slide. Zero means "no target".
     */
    public float prevTargetX, prevTargetY;
    /**
     * Public so ClickGUI can set and read it while moving windows.
     */
    public boolean dragging;

    private boolean open;

    /**
     * Position remembered by savePos when the GUI closes, put back by restorePos on reopen.
     */
    private float savedX, savedY;
    private boolean positionSaved = false;

    public AbstractCategory(String name, float x, float y, float width, float height) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Starting animationY at y means a new window shows no slide.
        this.animationY = y;
    }

    public String getName() {
        return name;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void mouseClicked(int mouseX, int mouseY, int button) {
    }

    public void mouseReleased(int mouseX, int mouseY, int button) {
    }

    /**
     * Returns true when the window used the key.
     */
    public boolean keyTyped(int keyCode) {
        // False by default, so the key passes on to other handlers.
        return false;
    }

    public void charTyped(char key, int modifier) {
    }

    public void init() {
    }

    public void tick() {
    }

    public void onClose() {
    }

    /**
     * Remembers the current position, so the next restorePos can put the window back there after
     * the close animation has moved it away.
     */
    public void savePos() {
        // A second savePos before a restore overwrites the first position.
        savedX = x;
        savedY = y;
        positionSaved = true;
    }

    /**
     * Puts back the position stored by the last savePos. Without a saved position nothing moves,
     * and each saved position is restored only once.
     */
    public void restorePos() {
        if (!positionSaved) return;
        x = savedX;
        y = savedY;
        // The flag is cleared so a later restore without a new save leaves the window where it is.
        positionSaved = false;
    }

    /**
     * Called when a HUD element of the given module is clicked.
     */
    public void hudClicked(Module module) {
    }

    public void setModuleOffset(float offset, float mouseX, float mouseY) {
    }

    /**
     * Moves current toward target by the given fraction of the remaining distance; e.g. 0 toward
     * 100 by 0.05 gives 5.
     */
    public double interpolate(double target, double current, double factor) {
        // A factor of 1 jumps straight to target, 0 never moves, and values in between approach
        // target without passing it.
        return current + (target - current) * factor;
    }
}
