/*
 * Adds screen placement and mouse handling to a module. The position is stored as fractions of the
 * scaled window size and turned into pixels by getPosX and getPosY. Subclasses report what they
 * drew through setBounds, and onRender2D tests hover against those bounds. Mouse button edges are
 * tracked across frames in wasLeftDown and wasRightDown, so press actions fire once per press.
 */
package fever.visual.features.hud;

import fever.visual.features.modules.Module;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.PositionSetting;
import fever.visual.utility.render.Render2DEngine;

import net.minecraft.class_332;

/**
 * A HUD module drawn at its position setting. While the ClickGUI is open it can be dragged with
 * the left button, and a right click opens its button in the GUI.
 */
public abstract class HudElement extends Module {
    /**
     * Set while the pointer is over any HUD element this frame; ModuleManager clears it.
     */
    public static boolean anyHovered;

    /**
     * Shared by all subclasses and counts every element ever built, so order of construction
     * decides the default slot.
     */
    private static int created;

    private final Setting<PositionSetting> position;

    private float x, y, width, height;
    private boolean dragging, wasLeftDown, wasRightDown;
    private float dragX, dragY;

    public HudElement(String name, int width, int height) {
        super(name, Category.HUD);
        this.width = width;
        this.height = height;
        // New elements are stacked down the left edge, so none covers another by default.
        position = new Setting<>("Position", new PositionSetting(0.02f, 0.05f + 0.17f * created++));
    }

    public float getPosX() {
        // Stored as a fraction of the scaled window width; 0.02 on a 960-wide window gives 19.2.
        return position.getValue().getX() * mc.method_22683().method_4486();
    }

    public float getPosY() {
        return position.getValue().getY() * mc.method_22683().method_4502();
    }

    /**
     * The hit area of what the element drew this frame.
     */
    public void setBounds(float x, float y, float width, float height) {
        // Until the first call, the hit area is at 0,0 with the constructor's width and height.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onRender2D(class_332 context) {
        // Button states are read every frame, even without the GUI, so the edge flags stay correct
        // when the GUI opens.
        boolean leftDown = mc.field_1729.method_1608();
        boolean rightDown = mc.field_1729.method_1609();

        if (mc.field_1755 instanceof ClickGUI) {
            // The raw cursor is divided by the GUI scale to match scaled drawing coordinates; for
            // example, 1200 at scale 2 gives 600.
            double scale = mc.method_22683().method_4495();
            float mouseX = (float) (mc.field_1729.method_1603() / scale);
            float mouseY = (float) (mc.field_1729.method_1604() / scale);
            boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
            if (hovered) anyHovered = true;

            if (leftDown && !wasLeftDown && hovered) {
                dragging = true;
                // The grab offset keeps the element under the same point of the cursor instead of
                // jumping its corner to it.
                dragX = mouseX - getPosX();
                dragY = mouseY - getPosY();
            }
            if (dragging && leftDown) {
                // Converted back to fractions, so a dragged position keeps its place when the
                // window is resized.
                position.getValue().setX((mouseX - dragX) / mc.method_22683().method_4486());
                position.getValue().setY((mouseY - dragY) / mc.method_22683().method_4502());
            }
            if (rightDown && !wasRightDown && hovered) {
                ClickGUI.windows.forEach(window -> window.hudClicked(this));
            }
        }

        // A release always ends the drag, even if it happens after the GUI has closed.
        if (!leftDown) dragging = false;
        wasLeftDown = leftDown;
        wasRightDown = rightDown;
    }
}
