/*
 * Shows a numeric setting as a rounded track with a filled part, a round knob and a box with the
 * value in it. The value can be dragged along the track or typed in. The value box's bounds are
 * stored in fields during rendering, and mouseClicked tests them. A click on the box starts text
 * entry and claims the shared key listener. charTyped then adds characters and keyTyped handles
 * Escape, Delete, Enter and Backspace. A click on the track or knob sets dragging. Each later
 * frame maps the mouse x onto the range until mouseReleased clears it.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.FeverVisual;
import fever.visual.core.Managers;
import fever.visual.core.manager.IManager;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.utility.math.MathUtility;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Objects;

import net.minecraft.class_332;
import net.minecraft.class_3544;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

public class SliderElement extends BackgroundElement {
    /**
     * Range bounds, read once from the setting and converted from any Number to float.
     */
    private final float min;
    private final float max;
    /**
     * animation is the eased fill fraction between 0 and 1. prevValue is the last raw, unrounded
     * value setValue saw, used to decide whether to play the slider sound.
     */
    private float animation, prevValue;
    private float hoverAnimation = 0;
    private boolean dragging;
    private boolean listening;
    public String inputText = "";
    /**
     * Bounds of the value box from the last render, so a click is tested against the box as last
     * drawn.
     */
    private float valueAreaX, valueAreaY, valueAreaWidth, valueAreaHeight;

    public SliderElement(Setting setting) {
        super(setting);
        this.min = ((Number) setting.getMin()).floatValue();
        this.max = ((Number) setting.getMax()).floatValue();
        this.showDescription = false;
    }
    
    @Override
    public float getHeight() {
        return 65;
    }

    @Override
    protected void renderBackground(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight) {
        // Background box

        Render2DEngine.drawRect(context.method_51448(),
            bgX, bgY,
            bgWidth, bgHeight, 6, 0.85f,
            ClickGUI.Theme.SETTING_BACKGROUND_COLOR,
            ClickGUI.Theme.SETTING_BACKGROUND_COLOR,
            ClickGUI.Theme.SETTING_BACKGROUND_COLOR,
            ClickGUI.Theme.SETTING_BACKGROUND_COLOR);
    }

    @Override
    protected void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight, int mouseX, int mouseY, float partialTicks) {
        class_4587 matrixStack = context.method_51448();
        
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
        float interactionX = interactionArea.x;
        float interactionY = interactionArea.y;
        float interactionWidth = interactionArea.width;
        float interactionHeight = interactionArea.height;
        
        // Check if mouse is over the slider area for hover animation
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionX, interactionY, interactionWidth, interactionHeight);
        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1.0f : 0.0f, 10f);
        
        // Eases towards (value-min)/(max-min). Example: min 0, max 10 and value 5 give 0.5.
        animation = AnimationUtility.fast(animation, (((Number) setting.getValue()).floatValue() - min) / (max - min), 10f);

        // Slider parameters
        float sliderHeight = 5;
        float sliderWidth = interactionWidth - 20;
        float sliderX = interactionX + 10;
        // The track is 10 pixels in from each side and 10 pixels above the bottom of the
        // interaction area.
        float sliderY = interactionY + interactionHeight - sliderHeight - 10;
        
        // Background track
        Color bgColor = new Color(0x333333);
        Render2DEngine.drawRect(matrixStack, sliderX, sliderY, 
            sliderWidth, sliderHeight, sliderHeight / 2, 1.0f, bgColor, bgColor, bgColor, bgColor);
        
        // Filled portion
        float filledWidth = sliderWidth * animation;
        // At the minimum the fill width is 0 and the filled rectangle is skipped.
        if (filledWidth > 0) {
            Color filledColor = HudEditor.getColor(0);
            Render2DEngine.drawRect(matrixStack, sliderX, sliderY, 
                filledWidth, sliderHeight, sliderHeight / 2, 1.0f, 
                filledColor, filledColor, filledColor, filledColor);
        }
        
        // Circle handle
        float knobSize = 14;
        // Centres the 14-pixel knob on the end of the fill. At 0.5 on a 200-pixel track its left
        // edge is sliderX+100-7.
        float knobX = sliderX + animation * sliderWidth - knobSize / 2;
        float knobY = sliderY + sliderHeight / 2 - knobSize / 2;
        
        Color knobColor = new Color(0xCCCCCC);
        Render2DEngine.drawRect(matrixStack, knobX, knobY, 
            knobSize, knobSize, knobSize / 2, 1.0f, 
            knobColor, knobColor, knobColor, knobColor);
        
        // Value box
        String valueText = listening ? (Objects.equals(inputText,"") ? "..." : inputText) : "" +setting.getValue();
        float valueWidth = FontRenderers.sf_medium.getStringWidth(valueText) + 20;
        float valueHeight = 22;
        // The box is 20 pixels wider than its text and right-aligned to the track's end, so it
        // grows to the left as the text gets longer.
        float valueX = sliderX + sliderWidth - valueWidth;
        float valueY = bgY + 8;
        
        Color valueBgColor = listening ? new Color(0x444444) : new Color(0x333333);
        Render2DEngine.drawRect(matrixStack, valueX, valueY, valueWidth, 
            valueHeight, 4, 1.0f, valueBgColor, valueBgColor, valueBgColor, valueBgColor);
        
        // Value text
        float textX = valueX + (valueWidth - FontRenderers.sf_medium.getStringWidth(valueText)) / 2;
        float textY = valueY + (valueHeight - FontRenderers.sf_medium.getStringHeight(valueText)) / 2;
        int textColor = Render2DEngine.applyOpacity(Color.WHITE.getRGB(),0.9f);
        FontRenderers.sf_medium.drawString(matrixStack, valueText, textX, textY, textColor);
        
        // Store value area for click detection
        valueAreaX = valueX;
        valueAreaY = valueY;
        valueAreaWidth = valueWidth;
        valueAreaHeight = valueHeight;
        
        // Handle slider interaction
        if (dragging) {
            // Dragging is applied once per frame here, so the value follows the mouse at the frame
            // rate. A mouse left of the track clamps to the minimum and one to its right clamps to
            // the maximum.
            float value = MathUtility.clamp((mouseX - sliderX) / sliderWidth, 0.0f, 1.0f);
            setValue(value);
        }
        
        // Mouse cursor changes
        if (Render2DEngine.isHovered(mouseX, mouseY, sliderX, sliderY, sliderWidth, sliderHeight) ||
            Render2DEngine.isHovered(mouseX, mouseY, knobX, knobY, knobSize, knobSize)) {
            // The cursor shape is not set on the Wayland platform. The shared hover flag is still
            // set.
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND)
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(),
                    Render2DEngine.getStandardCursor(GLFW.GLFW_HAND_CURSOR));
            ClickGUI.anyHovered = true;
        }
        
        if (Render2DEngine.isHovered(mouseX, mouseY, valueAreaX, valueAreaY, valueAreaWidth, valueAreaHeight)) {
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND)
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(),
                    Render2DEngine.getStandardCursor(GLFW.GLFW_IBEAM_CURSOR));
            ClickGUI.anyHovered = true;
        }
    }
    
    private void setValue(float percentage) {
        // Maps a fraction onto the range. Example: min 0, max 10 and 0.37 give 3.7.
        float value = min + percentage * (max - min);
        
        // A Float setting is passed through round2, and an Integer setting is cut down to its
        // whole part (3.7 becomes 3). Settings of other types are left unchanged.
        if (setting.getValue() instanceof Float) {
            setting.setValue(MathUtility.round2(value));
        } else if (setting.getValue() instanceof Integer) {
            setting.setValue((int) value);
        }
        
        // The sound check compares unrounded values, so small mouse moves can play the sound even
        // when the stored value stays the same.
        if (value != prevValue) {
            Managers.SOUND.playSlider();
        }
        prevValue = value;
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        super.mouseClicked(mouseX, mouseY, button);
        
        if (button == 0) {
            // Get interaction area for consistent hover/click areas
            float bgX = this.x + 8;
            float bgY = this.y;
            float bgWidth = setting.getSettingBackgroundWidth();
            // getHeight is always 65, so the click layout matches the drawn height of 65.
            float bgHeight = getHeight();
            Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
            
            float sliderHeight = 5;
            float sliderWidth = interactionArea.width - 20;
            float sliderX = interactionArea.x + 10;
            float sliderY = interactionArea.y + interactionArea.height - sliderHeight - 10;
            float knobSize = 14;
            // Uses the knob position from the eased animation, the same as the last drawn frame.
            float knobX = sliderX + animation * sliderWidth - knobSize / 2;
            float knobY = sliderY + sliderHeight / 2 - knobSize / 2;
            
            // The value box is tested first, so a click where it overlaps the track starts typing,
            // not dragging.
            if (Render2DEngine.isHovered(mouseX, mouseY, valueAreaX, valueAreaY, valueAreaWidth, valueAreaHeight)) {
                inputText = "";
                listening = true;
                // Claims the shared key listener, which keyTyped checks before it handles any key.
                FeverVisual.currentKeyListener = FeverVisual.KeyListening.Sliders;
            } else if (Render2DEngine.isHovered(mouseX, mouseY, sliderX, sliderY, sliderWidth, sliderHeight) ||
                      Render2DEngine.isHovered(mouseX, mouseY, knobX, knobY, knobSize, knobSize)) {
                dragging = true;
                float value = MathUtility.clamp((mouseX - sliderX) / sliderWidth, 0.0f, 1.0f);
                setValue(value);
            }
        }
    }

    @Override
    public void mouseReleased(int mouseX, int mouseY, int button) {
        // Any button release ends a drag, wherever the mouse is.
        dragging = false;
    }

    @Override
    public void keyTyped(int keyCode) {
        if (FeverVisual.currentKeyListener != FeverVisual.KeyListening.Sliders) return;
        
        if (listening) {
            switch (keyCode) {
                // Escape and Delete both throw away the typed text and leave typing mode.
                case GLFW.GLFW_KEY_ESCAPE -> {
                    listening = false;
                    inputText = "";
                }
                case GLFW.GLFW_KEY_DELETE -> {
                    inputText = "";
                    listening = false;
                }
                case GLFW.GLFW_KEY_ENTER -> {
                    // A parse failure, such as empty text or a lone "-", is caught here. The typed
                    // text is then discarded and typing mode ends.
                    try {
                        applyTypedNumber();
                    } catch (Exception exception) {
                        inputText = "";
                        listening = false;
                    }
                }
                // Backspace on empty text leaves it empty.
                case GLFW.GLFW_KEY_BACKSPACE -> inputText = removeLastChar(inputText);
            }
        }
    }

    @Override
    public void charTyped(char key, int modifiers) {
        if (class_3544.method_57175(key)) {
            // '-' is kept as "-", and any other character that passes the check defaults to "."
            // unless it parses as a single digit, in which case that digit is used.
            String typed = key == '-' ? "-" : ".";
            try {
                typed = String.valueOf(Integer.parseInt(String.valueOf(key)));
            } catch (Exception ignored) {}
            inputText += typed;
        }
    }
    
    /**
     * Returns "" for null or empty text. Otherwise it drops the last character, so "12." becomes
     * "12".
     */
    public static String removeLastChar(String text) {
        String output = "";
        if (text != null && !text.isEmpty()) {
            output = text.substring(0, text.length() - 1);
        }
        return output;
    }
    
    /**
     * Float.valueOf and Integer.valueOf throw on malformed text, and keyTyped catches that. Typing
     * mode ends only after a successful parse of a Float or Integer setting.
     */
    private void applyTypedNumber() {
        if (setting.getValue() instanceof Float) {
            setting.setValue(Float.valueOf(inputText));
            inputText = "";
            listening = false;
        } else if (setting.getValue() instanceof Integer) {
            setting.setValue(Integer.valueOf(inputText));
            inputText = "";
            listening = false;
        }
    }
}
