/*
 * Full-size on/off row for a Boolean setting, filling the background and interaction hooks it
 * overrides from BackgroundElement. Each frame it eases a knob position toward the setting's
 * current value. It then draws a pill-shaped track with a sliding knob at the right edge of the
 * interaction area. A left click inside that same area flips the value and plays a sound.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.manager.IManager;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.Setting;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_1109;
import net.minecraft.class_332;
import net.minecraft.class_3417;

import org.lwjgl.glfw.GLFW;

public class BooleanElement extends BackgroundElement {
    private float toggleAnimation = 0;
    private float hoverAnimation = 0;

    public BooleanElement(Setting setting) {
        super(setting);
        // getDescription must not return null, because isEmpty is called on it directly.
        this.showDescription = !setting.getDescription().isEmpty();
    }

    @Override
    public float getHeight() {
        return 65f;
    }

    @Override
    protected void renderBackground(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight) {
        Render2DEngine.drawRect(context.method_51448(), bgX, bgY, bgWidth, bgHeight,
                6f, 0.85f, ClickGUI.Theme.SETTING_BACKGROUND_COLOR, ClickGUI.Theme.SETTING_BACKGROUND_COLOR,
                ClickGUI.Theme.SETTING_BACKGROUND_COLOR, ClickGUI.Theme.SETTING_BACKGROUND_COLOR);
    }

    @Override
    protected void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight,
                                  int mouseX, int mouseY, float delta) {
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);

        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1f : 0f, 10);

        boolean enabled = (Boolean) setting.getValue();
        // Eases toward 1 while enabled and 0 while disabled, at rate 10; the knob position below
        // is derived from it.
        toggleAnimation = AnimationUtility.fast(toggleAnimation, enabled ? 1f : 0f, 10f);

        float toggleWidth = 36f;
        float toggleHeight = 18f;
        // A 36 by 18 track, right-aligned 10 pixels inside the interaction area and centred
        // vertically.
        float toggleX = interactionArea.x + interactionArea.width - toggleWidth - 10f;
        float toggleY = interactionArea.y + (interactionArea.height - toggleHeight) / 2;
        var bgColor = enabled ? HudEditor.getColor(0) : new Color(0x333333);

        Render2DEngine.drawRect(context.method_51448(), toggleX, toggleY, toggleWidth, toggleHeight,
                toggleHeight / 2, 1f, bgColor, bgColor, bgColor, bgColor);

        float knobSize = toggleHeight - 4;
        // The knob is 14 pixels with a 2-pixel inset, so it travels 36 - 14 - 4 = 18 pixels: from
        // toggleX + 2 when off to toggleX + 20 when on, and toggleX + 11 halfway through.
        float knobX = toggleX + 2 + toggleAnimation * (toggleWidth - knobSize - 4);
        float knobY = toggleY + 2;

        var knobColor = enabled ? new Color(0x2A2A2A) : new Color(0xCCCCCC);

        Render2DEngine.drawRect(context.method_51448(), knobX, knobY, knobSize, knobSize,
                knobSize / 2, 1f, knobColor, knobColor, knobColor, knobColor);

        if (hovered) {
            // The cursor change is skipped when GLFW reports the Wayland platform.
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_HAND_CURSOR));
            }
            // Sets the shared static flag on ClickGUI while the pointer is over the switch.
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // The base handling runs first. The hit area is then rebuilt from x + 8, the setting's
        // background width and getHeight, not from the values passed to render.
        super.mouseClicked(mouseX, mouseY, button);
        if (button == 0) {
            float bgX = x + 8;
            float bgY = y;
            float bgWidth = setting.getSettingBackgroundWidth();
            float bgHeight = getHeight();
            Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
            boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);
            if (hovered) {
                // The flip is based on the stored value, not on toggleAnimation, so a click in
                // mid-animation still inverts the real state.
                setting.setValue(!(Boolean) setting.getValue());
                IManager.mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
            }
        }
    }
}
