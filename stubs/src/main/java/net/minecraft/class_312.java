// Stand-in for Minecraft 1.21's Mouse (class_312): raw framebuffer position and held buttons; button, move, drag
// and scroll events reach the open screen in scaled coordinates.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    private final boolean[] heldButtons = new boolean[8];
    private int activeButton = -1;
    private double x;
    private double y;

    class_312(class_310 client) {
        this.client = client;
    }

    private double scale() {
        return client.method_22683().method_4495();
    }

    /**
     * The window argument is ignored here; Minecraft's Mouse acts only on events from its own
     * window.
     */
    public void method_1601(long window, int button, int action, int mods) {
        class_437 screen = client.field_1755;
        double scaledX = x / scale();
        double scaledY = y / scale();
        if (action == 1) {
            heldButtons[button] = true;
            activeButton = button;
            if (screen != null) {
                screen.method_25402(scaledX, scaledY, button);
            }
        } else if (action == 0) {
            heldButtons[button] = false;
            activeButton = -1;
            if (screen != null) {
                screen.method_25406(scaledX, scaledY, button);
            }
        }
    }

    public void method_1600(long window, double x, double y) {
        double deltaX = (x - this.x) / scale();
        double deltaY = (y - this.y) / scale();
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        if (screen != null) {
            if (activeButton != -1) {
                screen.method_25403(x / scale(), y / scale(), activeButton, deltaX, deltaY);
            }
        }
    }

    public void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = client.field_1755;
        if (screen != null) {
            // Amounts pass through unscaled, unlike Minecraft, which applies the scroll
            // sensitivity setting first.
            screen.method_25401(x / scale(), y / scale(), horizontal, vertical);
        }
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    public boolean method_1608() {
        return heldButtons[0];
    }

    public boolean method_1609() {
        return heldButtons[1];
    }
}
