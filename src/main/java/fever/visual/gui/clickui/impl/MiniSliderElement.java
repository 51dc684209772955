/*
 * Edits a numeric setting through a track with a fill and a knob spanning the setting's min to
 * max, plus a value label drawn to the right. The value changes when the track is clicked or
 * dragged, or when the label is clicked, a number typed and editing toggled off. Each render
 * records the label's bounds, and mouseClicked hit-tests against those stored bounds. Typed text
 * stays in inputText while listening is set and reaches the setting, clamped to the range, only
 * when onInteraction ends editing.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.Managers;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Locale;

import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

public class MiniSliderElement extends AbstractMiniElement {

	/**
	 * Bounds are read once at construction as floats, so later changes to the setting's bounds are
	 * not seen.
	 */
	private final float min;
	private final float max;
	private float animation;
	/**
	 * Last rendered value; a change restarts the animation value from 0.
	 */
	private float prevValue;
	private boolean dragging;
	private boolean listening;

	public String inputText = "";
	/**
	 * Label bounds from the most recent render, used for hit-testing in mouseClicked.
	 */
	private float valueAreaX;
	private float valueAreaY;
	private float valueAreaWidth;
	private float valueAreaHeight;


    public MiniSliderElement(Setting setting) {
        super(setting);
        this.min = ((Number) setting.getMin()).floatValue();
        this.max = ((Number) setting.getMax()).floatValue();
    }

    @Override
    protected float getInteractionElementWidth() {
        return 80.0f;
    }

    @Override
    protected void renderInteractionElement(class_332 context, int mouseX, int mouseY, float delta, float animationAlpha) {
        Rectangle interactionArea = getInteractionArea();
        float sliderX = interactionArea.x;
        float sliderY = interactionArea.y;
        float sliderWidth = interactionArea.width;
        float sliderHeight = interactionArea.height;

        float currentValue = ((Number) setting.getValue()).floatValue();

        if (prevValue != currentValue) {
            animation = 0.0f;
            prevValue = currentValue;
        }
        animation = AnimationUtility.fast(animation, 1.0f, 15.0f);

        // Example: min 0, max 10 and value 2.5 give 0.25; clamping pins out-of-range values to an
        // end of the track.
        float percentage = (currentValue - min) / (max - min);
        percentage = class_3532.method_15363(percentage, 0, 1);

        Color trackBg = new Color(0x333333);
        Render2DEngine.drawRect(context.method_51448(), sliderX + 2, sliderY + sliderHeight / 2 - 2, sliderWidth - 4, 4, 2, animationAlpha, trackBg, trackBg, trackBg, trackBg);

        if (percentage > 0) {
            Color fillColor = HudEditor.getColor(0);
            float fillWidth = (sliderWidth - 4) * percentage;
            Render2DEngine.drawRect(context.method_51448(), sliderX + 2, sliderY + sliderHeight / 2 - 2, fillWidth, 4, 2, animationAlpha, fillColor, fillColor, fillColor, fillColor);
        }

        // Knob travel excludes the 8-pixel knob, so at 100% its right edge meets the track end; an
        // 80-wide area at 0.25 puts it at x + 2 + 68 * 0.25 = x + 19.
        float knobX = sliderX + 2 + (sliderWidth - 4 - 8) * percentage;
        float knobY = sliderY + sliderHeight / 2 - 4;
        Color knobColor = hovered ? Color.WHITE : new Color(0xCCCCCC);
        Render2DEngine.drawRect(context.method_51448(), knobX, knobY, 8, 8, 4, animationAlpha, knobColor, knobColor, knobColor, knobColor);

        String valueText = formatValue(currentValue);
        float valueX = sliderX + sliderWidth + 5;
        float valueY = sliderY + sliderHeight / 2 - 4;

        int textColor = Color.WHITE.getRGB();
        int alpha = (int) (255 * animationAlpha);
        // Swaps the alpha byte of opaque white for the fade alpha, e.g. animationAlpha 0.5 gives
        // 127 and colour 0x7FFFFFFF.
        textColor = (textColor & 0x00FFFFFF) | (alpha << 24);
        FontRenderers.sf_medium_mini.drawString(context.method_51448(), valueText, valueX, valueY, textColor);

        valueAreaX = valueX;
        // The label hitbox starts 2 pixels above the text and is 12 pixels tall.
        valueAreaY = valueY - 2;
        valueAreaWidth = FontRenderers.sf_medium_mini.getStringWidth(valueText);
        valueAreaHeight = 12f;
    }

    @Override
    protected void onInteraction() {
		// Entering edit mode seeds the buffer with the formatted current value; leaving parses,
		// clamps and stores it, and text that fails to parse is dropped with the setting left as
		// it was.
		listening = !listening;
		if (listening) {
			inputText = formatValue(((Number) setting.getValue()).floatValue());
			Managers.SOUND.playSwipeIn();
		} else {
			if (!inputText.isEmpty()) {
				try {
					float newValue = Float.parseFloat(inputText);
					newValue = class_3532.method_15363(newValue, min, max);

					setting.setValue(newValue);

				} catch (NumberFormatException e) {
				}
			}
			inputText = "";
			Managers.SOUND.playSwipeOut();
		}
	}


	@Override
	public void mouseClicked(int mouseX, int mouseY, int button) {
		if (button == 0) {
			Rectangle interactionArea = getInteractionArea();
			if (Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height)) {
                // Once a left press lands on the track, mouseDragged keeps updating the value,
                // even off the track, until mouseReleased clears the flag.
                dragging = true;
                updateSliderValue(mouseX, interactionArea);
			}

			if (Render2DEngine.isHovered(mouseX, mouseY, valueAreaX, valueAreaY, valueAreaWidth, valueAreaHeight)) {
				onInteraction();
			}
		}
	}
	public void mouseDragged(int mouseX, int mouseY, int button) {
		if (dragging && button == 0) {
			Rectangle interactionArea = getInteractionArea();
            updateSliderValue(mouseX, interactionArea);
		}
	}
	public void mouseReleased(int mouseX, int mouseY, int button) {
		if (button == 0) {
			dragging = false;
		}
	}

    private void updateSliderValue(int mouseX, Rectangle interactionArea) {
        float sliderX = interactionArea.x + 2;
        // Uses the same geometry as the knob, excluding 2 pixels of padding on each side and the
        // knob's 8 pixels, so the cursor maps to the knob's left edge.
        float sliderWidth = interactionArea.width - 4 - 8;

        float relativeX = mouseX - sliderX;
        // Example: area x 100 and width 80 give sliderX 102 and width 68; a mouse at 136 gives 34
        // / 68 = 0.5, which is 5 for a range of 0 to 10.
        float percentage = class_3532.method_15363(relativeX / sliderWidth, 0, 1);

        float newValue = min + (max - min) * percentage;

        // Integer settings snap to whole numbers and Float or Double ones to two decimals, e.g.
        // 3.14159 becomes 3.14. The second clamp is needed because rounding can step past a bound,
        // as 9.996 rounds to 10.0 when max is 9.995.
        if (setting.getValue() instanceof Integer) {
            newValue = Math.round(newValue);
        } else if (setting.getValue() instanceof Float || setting.getValue() instanceof Double) {
            newValue = Math.round(newValue * 100.0f) / 100.0f;
		}

		newValue = class_3532.method_15363(newValue, min, max);

        setting.setValue(newValue);
    }

	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (listening) {
			// While editing, Enter commits through onInteraction, Escape discards the buffer
			// without touching the setting, and Backspace deletes the last character. These keys
			// are consumed.
			if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
				onInteraction();
				return true;
			} else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
				listening = false;
				inputText = "";
				return true;
			} else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
				if (!inputText.isEmpty()) {
					inputText = inputText.substring(0, inputText.length() - 1);
				}
				return true;
			}
		}
		// Any other key, or every key when not editing, returns false so the caller can handle it.
		return false;
	}

	public boolean charTyped(char chr, int modifiers) {
		// Only digits, '.' and '-' are accepted, and only if the result parses once a digit follows,
		// so "-" or "." may begin a number while "1.5." is rejected. A rejected character is still
		// consumed.
		if (listening && (Character.isDigit(chr) || chr == '.' || chr == '-')) {
			String newString = inputText + chr;
			try {
				Float.parseFloat(newString + "0");
				inputText = newString;
			} catch (NumberFormatException e) {
			}
			return true;
		}
		return false;
	}


    private String formatValue(float value) {
        if (setting.getValue() instanceof Integer) {
            // Integer settings show a truncated whole number; others show two decimals with a dot
            // in any locale, so charTyped can parse them, e.g. 0.5 becomes "0.50".
            return String.valueOf((int) value);
        }
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
