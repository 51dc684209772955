/*
 * Compact on/off switch shown inside an expanded group. It reserves a 24-pixel slot on the right
 * of the row and draws a pill-shaped track and knob centred in it, faded by the group's alpha. It
 * flips the Boolean value when the inherited click handling sees a left click anywhere on the row,
 * not just on the switch.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.manager.IManager;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.setting.Setting;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_1109;
import net.minecraft.class_332;
import net.minecraft.class_3417;

public class MiniBooleanElement extends AbstractMiniElement {
    private float toggleAnimation = 0;

    private static final float MINI_TOGGLE_WIDTH = 24;
    private static final float MINI_TOGGLE_HEIGHT = 14;

    public MiniBooleanElement(Setting setting) {
        super(setting);
    }

    @Override
    protected float getInteractionElementWidth() {
        return MINI_TOGGLE_WIDTH;
    }

    @Override
    protected void renderInteractionElement(class_332 context, int mouseX, int mouseY, float delta, float animationAlpha) {
        boolean enabled = (Boolean) setting.getValue();
        // Eases at rate 12, a little faster than the full-size switch's rate of 10.
        toggleAnimation = AnimationUtility.fast(toggleAnimation, enabled ? 1f : 0f, 12f);

        Rectangle interactionArea = getInteractionArea();
        // The slot is exactly the switch width, so the horizontal offset is 0. With a 19-pixel
        // slot the vertical offset is (19 - 14) / 2 = 2.5.
        float toggleX = interactionArea.x + (interactionArea.width - MINI_TOGGLE_WIDTH) / 2;
        float toggleY = interactionArea.y + (interactionArea.height - MINI_TOGGLE_HEIGHT) / 2;

        var bgColor = enabled ? HudEditor.getColor(0) : new Color(0x333333);
        int alpha = (int)(255 * animationAlpha);
        // The fade is carried in the colour's own alpha, since drawRect is given 1f here.
        bgColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), alpha);

        Render2DEngine.drawRect(context.method_51448(), toggleX, toggleY,
                MINI_TOGGLE_WIDTH, MINI_TOGGLE_HEIGHT,
                MINI_TOGGLE_HEIGHT / 2, 1f, bgColor, bgColor, bgColor, bgColor);

        float knobSize = MINI_TOGGLE_HEIGHT - 3;
        // An 11-pixel knob with 1.5-pixel insets travels 24 - 11 - 3 = 10 pixels: from toggleX +
        // 1.5 when off to toggleX + 11.5 when on.
        float knobX = toggleX + 1.5f + toggleAnimation * (MINI_TOGGLE_WIDTH - knobSize - 3);
        float knobY = toggleY + 1.5f;

        var knobColor = enabled ? new Color(0x2A2A2A) : new Color(0xCCCCCC);
        knobColor = new Color(knobColor.getRed(), knobColor.getGreen(), knobColor.getBlue(), alpha);

        Render2DEngine.drawRect(context.method_51448(), knobX, knobY, knobSize, knobSize,
                knobSize / 2, 1f, knobColor, knobColor, knobColor, knobColor);
    }

    @Override
    protected void onInteraction() {
        // Reached through the base mouseClicked, so the value flips on a left click anywhere in
        // the row's bounds.
        setting.setValue(!(Boolean) setting.getValue());
        IManager.mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }
}
