// Stand-in for Minecraft 1.21's Screen (class_437): client set on init, input handlers that do nothing (Escape
// closes the screen), rendering and blur dropped.
package net.minecraft;

public abstract class class_437 {
    protected class_310 field_22787;

    protected class_437(class_2561 title) {
    }

    /**
     * Takes and sets no width or height, unlike Minecraft's init.
     */
    public final void method_25423(class_310 client) {
        this.field_22787 = client;
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25393() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        method_57734(delta);
    }

    protected void method_57734(float delta) {
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; Minecraft's Screen first checks shouldCloseOnEsc and also
        // handles focus navigation keys.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }
}
