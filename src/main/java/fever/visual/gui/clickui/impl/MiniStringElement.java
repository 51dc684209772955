/*
 * Shows a string setting as a text box and turns it into a single-line editor when interacted
 * with. While listening, typed characters build up in inputText, which is drawn with a blinking
 * cursor. Only onInteraction writes the buffer back to the setting. Escape ends editing without
 * writing and reloads the buffer from the setting.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.Managers;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public class MiniStringElement extends AbstractMiniElement {

    private boolean listening = false;
    private String inputText = "";
    /**
     * Grows by three times delta each frame and is never reset; the cursor is visible while the
     * value modulo 2 is below 1, so each visible or hidden phase lasts until delta sums to one
     * third.
     */
    private float blinkAnimation = 0.0f;

    public MiniStringElement(Setting setting) {
        super(setting);
    }

    @Override
    protected float getInteractionElementWidth() {
        return 60.0f;
    }

    @Override
    protected void renderInteractionElement(class_332 context, int mouseX, int mouseY, float delta, float animationAlpha) {
        Rectangle interactionArea = getInteractionArea();
        float inputX = interactionArea.x;
        float inputY = interactionArea.y;
        float inputWidth = interactionArea.width;
        float inputHeight = interactionArea.height;

        blinkAnimation += delta * 3.0f;

        Color inputBg = listening ? new Color(0x404040) : new Color(0x333333);
        Render2DEngine.drawRect(context.method_51448(), inputX, inputY, inputWidth, inputHeight, 3,
            animationAlpha, inputBg, inputBg, inputBg, inputBg);

        // Shows the edit buffer while listening and the stored value otherwise; a null value
        // displays as empty.
        String displayText = listening ? inputText : (String) setting.getValue();
        if (displayText == null) displayText = "";

        // Leaves 4 pixels of padding on each side.
        float availableWidth = inputWidth - 8;
        String truncatedText = displayText;
        float textWidth = FontRenderers.sf_medium_mini.getStringWidth(truncatedText);

        if (textWidth > availableWidth) {
            // Trims trailing characters until the text plus "..." fits, keeping at least one
            // character; the ellipsis is added only if more than one character remains, so a lone
            // character is drawn bare.
            while (FontRenderers.sf_medium_mini.getStringWidth(truncatedText + "...") > availableWidth && truncatedText.length() > 1) {
                truncatedText = truncatedText.substring(0, truncatedText.length() - 1);
            }
            if (truncatedText.length() > 1) {
                truncatedText += "...";
            }
        }

        float textX = inputX + 4;
        // Vertical centring assumes text 8 pixels tall.
        float textY = inputY + (inputHeight - 8) / 2;

        int textColor = Color.WHITE.getRGB();
        int alpha = (int) (255 * animationAlpha);
        textColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        FontRenderers.sf_medium_mini.drawString(context.method_51448(), truncatedText, textX, textY, textColor);

        if (listening && blinkAnimation % 2.0f < 1.0f) {
            // The cursor is placed after the full buffer, not the truncated text, so once the
            // buffer overflows the box the check below hides it.
            float cursorX = textX + FontRenderers.sf_medium_mini.getStringWidth(inputText);
            if (cursorX < inputX + inputWidth - 4) {
                FontRenderers.sf_medium_mini.drawString(context.method_51448(), "|", cursorX, textY, textColor);
            }
        }
    }

    @Override
    protected void onInteraction() {
        // Entering edit mode copies the setting into the buffer; leaving writes the buffer back
        // even if it is unchanged.
        listening = !listening;
        if (listening) {
            inputText = (String) setting.getValue();
            if (inputText == null) inputText = "";
            Managers.SOUND.playSwipeIn();
        } else {
            setting.setValue(inputText);
            Managers.SOUND.playSwipeOut();
        }
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (listening) {
            // Enter commits, Escape restores the buffer from the setting without writing, and
            // Backspace deletes the last character. All three are consumed.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                onInteraction();
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                listening = false;
                inputText = (String) setting.getValue();
                if (inputText == null) inputText = "";
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!inputText.isEmpty()) {
                    inputText = inputText.substring(0, inputText.length() - 1);
                }
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        if (listening) {
            // Accepts any character up to 32 in total; characters past the cap are dropped but
            // still reported as consumed.
            if (inputText.length() < 32) {
                inputText += chr;
            }
            return true;
        }
        return false;
    }
}
