/*
 * Draws a colour setting as a small rounded square, centred in the interaction area the base
 * element supplies, and changes that colour on interaction. Rendering reads the ColorSetting every
 * frame, so a colour stored by onInteraction shows on the next frame. Hovering drives a scale
 * animation and sets the shared ClickGUI.anyHovered flag. Outside Wayland, hovering also switches
 * the window cursor to a hand.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.manager.IManager;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.ColorSetting;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_1109;
import net.minecraft.class_332;
import net.minecraft.class_3417;

import org.lwjgl.glfw.GLFW;

public class MiniColorElement extends AbstractMiniElement {

    /**
     * Hover animation value carried across frames; a value of 1 enlarges the square by 5%.
     */
    private float colorSquareAnimation = 0.0f;
	private boolean colorPickerOpen = false;
    private static final float MINI_COLOR_SIZE = 20.0f;

    public MiniColorElement(Setting setting) {
        super(setting);
    }

    @Override
    protected float getInteractionElementWidth() {
        return MINI_COLOR_SIZE;
    }

    @Override
    protected void renderInteractionElement(class_332 context, int mouseX, int mouseY, float delta, float animationAlpha) {
        Rectangle interactionArea = getInteractionArea();
        // Centres the square, e.g. an area 30 pixels high puts colorY at y + 5.
        float colorX = interactionArea.x + (interactionArea.width - MINI_COLOR_SIZE) / 2.0f;
        float colorY = interactionArea.y + (interactionArea.height - MINI_COLOR_SIZE) / 2.0f;

        boolean colorRectHovered = Render2DEngine.isHovered(mouseX, mouseY, colorX, colorY, MINI_COLOR_SIZE, MINI_COLOR_SIZE);
        colorSquareAnimation = AnimationUtility.fast(colorSquareAnimation, colorRectHovered ? 1.0f : 0.0f, 15.0f);
        // At full animation the scale is 1.05, so the square is 21 pixels and scaleOffset is 0.5,
        // which shifts it up and left to keep it centred.
        float rectScale = 1.0f + colorSquareAnimation * 0.05f;
        float scaledSize = MINI_COLOR_SIZE * rectScale;
        float scaleOffset = (scaledSize - MINI_COLOR_SIZE) / 2.0f;

        ColorSetting colorSetting = (ColorSetting) setting.getValue();
        Color currentColor = colorSetting.getColorObject();
        // Only the drawn copy takes the fade alpha; the stored colour keeps its own alpha.
        int alpha = (int) (255 * animationAlpha);
        currentColor = new Color(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(), alpha);

        Render2DEngine.drawRect(context.method_51448(),
                colorX - scaleOffset, colorY - scaleOffset, scaledSize, scaledSize,
                3.0f, 1f, currentColor, currentColor, currentColor, currentColor);
        if (colorRectHovered) {
            // Wayland does not allow changing the cursor here
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND)
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(),
                        Render2DEngine.getStandardCursor(GLFW.GLFW_HAND_CURSOR));
            // Shared static flag, set here only while the square is hovered and never cleared in
            // this class.
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    protected void onInteraction() {
        // Shift each channel to cycle through colours on click
        ColorSetting colorSetting = (ColorSetting) setting.getValue();
        Color currentColor = colorSetting.getColorObject();
        // Each channel steps by a fixed amount modulo 255, e.g. red 230 becomes 280 % 255 = 25;
        // alpha is carried over unchanged.
        int newRed = (currentColor.getRed() + 50) % 255;
        int newGreen = (currentColor.getGreen() + 30) % 255;
        int newBlue = (currentColor.getBlue() + 70) % 255;
        Color newColor = new Color(newRed, newGreen, newBlue, currentColor.getAlpha());
        colorSetting.setColor(newColor.getRGB());
        IManager.mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

	private void openMiniColorPicker() {
        colorPickerOpen = true;
    }

    private void closeMiniColorPicker() {
        colorPickerOpen = false;
    }
}
