/*
 * An inline text editor row. Render draws the box, the hover shade, and either the stored value or
 * the text being typed, while mouseClicked, keyTyped and charTyped drive the edit state held in
 * listening and inputText. The setting is not touched until Enter calls commit, so the stored
 * value changes only at that moment. Render and the click handler each get the interaction area
 * from getInteractionArea, so both need the same background rectangle for clicks to land on the
 * drawn box.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.Managers;
import fever.visual.core.manager.IManager;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_332;
import net.minecraft.class_3544;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * Text box row for a String or Character setting. A click starts editing a copy of the value;
 * Enter writes it back (a Character setting takes its first character) and Escape drops it.
 */
public class StringElement extends BackgroundElement {
    /**
     * Height of the drawn text box, which is centred vertically in the interaction area.
     */
    private static final float BOX_HEIGHT = 22f;

    /**
     * True while editing. inputText holds the edit buffer and is reset to empty whenever editing
     * ends, by Enter, Escape or an outside click.
     */
    private boolean listening = false;
    private String inputText = "";
    /**
     * Eased value that moves toward 1 while hovered and toward 0 otherwise; once it passes 0.5,
     * the box switches to its hover shade.
     */
    private float hoverAnimation = 0;

    public StringElement(Setting setting) {
        super(setting);
        this.showDescription = !setting.getDescription().isEmpty();
    }

    @Override
    public float getHeight() {
        return 65f;
    }

    @Override
    protected void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight,
                                  int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);
        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1f : 0f, 10f);

        float boxX = interactionArea.x + 5;
        float boxWidth = interactionArea.width - 10;
        // For example, an interaction area 40 units high puts the 22-unit box 9 units below its
        // top.
        float boxY = interactionArea.y + (interactionArea.height - BOX_HEIGHT) / 2;

        // The editing shade takes priority over the hover shade.
        Color boxColor = listening ? new Color(0x444444) : hoverAnimation > 0.5f ? new Color(0x3A3A3A) : new Color(0x333333);
        Render2DEngine.drawRect(matrices, boxX, boxY, boxWidth, BOX_HEIGHT, 4f, 1f,
                boxColor, boxColor, boxColor, boxColor);
        if (listening) {
            // Accent underline while editing.
            Color accent = HudEditor.getColor(0);
            Render2DEngine.drawRect(matrices, boxX + 4, boxY + BOX_HEIGHT - 2, boxWidth - 8, 1, accent);
        }

        float maxTextWidth = boxWidth - 10;
        String text;
        if (listening) {
            // The cursor blinks twice a second. Long input keeps its end in view.
            boolean cursor = System.currentTimeMillis() / 500 % 2 == 0;
            text = keepEnd(inputText + (cursor ? "_" : ""), maxTextWidth);
        } else {
            // The stored value loses its end to "...", whereas the edit buffer above loses its
            // start so the newest characters stay visible.
            text = FontRenderers.sf_medium.trimToWidth(getValueText(), maxTextWidth);
        }

        float textX = boxX + 5;
        // Centres the single text line vertically in the box.
        float textY = boxY + (BOX_HEIGHT - FontRenderers.sf_medium.getStringHeight(text)) / 2;
        int textColor = Render2DEngine.applyOpacity(Color.WHITE.getRGB(), listening ? 1f : 0.9f);
        FontRenderers.sf_medium.drawString(matrices, text, textX, textY, textColor);

        if (hovered) {
            // The I-beam cursor is set only when GLFW does not report the Wayland platform.
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_IBEAM_CURSOR));
            }
            // Sets ClickGUI.anyHovered whenever the pointer is over this row's interaction area
            // during the frame.
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        super.mouseClicked(mouseX, mouseY, button);
        // Only button 0 starts or ends editing; the superclass call above still sees every button.
        if (button != 0) return;

        // The click event carries no layout, so the background rectangle is rebuilt here from the
        // element's x (offset by 8), y, the setting's background width and getHeight.
        float bgX = x + 8;
        float bgY = y;
        float bgWidth = setting.getSettingBackgroundWidth();
        float bgHeight = getHeight();
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);

        if (hovered) {
            // A click on the box starts editing a copy of the current value; while editing it
            // changes nothing.
            if (!listening) {
                listening = true;
                // The buffer starts as the current value's text, so pressing Enter without typing
                // writes back the same value.
                inputText = getValueText();
                Managers.SOUND.playSwipeIn();
            }
        } else if (listening) {
            // Clicking elsewhere leaves editing without writing.
            listening = false;
            inputText = "";
        }
    }

    @Override
    public void keyTyped(int keyCode) {
        if (!listening) return;

        switch (keyCode) {
            // commit runs before the buffer is cleared because it reads inputText.
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                commit();
                listening = false;
                inputText = "";
                Managers.SOUND.playSwipeOut();
            }
            // Escape discards the buffer without writing and, unlike Enter, plays no sound.
            case GLFW.GLFW_KEY_ESCAPE -> {
                listening = false;
                inputText = "";
            }
            case GLFW.GLFW_KEY_BACKSPACE -> inputText = SliderElement.removeLastChar(inputText);
            // Other keys do nothing here; text is appended only in charTyped.
            default -> {
            }
        }
    }

    @Override
    public void charTyped(char key, int modifiers) {
        // A character is appended only while editing and only if class_3544.method_57175 accepts
        // it. The buffer has no length limit.
        if (listening && class_3544.method_57175(key)) {
            inputText += key;
        }
    }

    /**
     * A Character setting takes the first character, and an empty input leaves it unchanged.
     */
    private void commit() {
        // The check uses the stored value's runtime type, so a setting whose value is null falls
        // to the else branch and receives the raw buffer.
        if (setting.getValue() instanceof Character) {
            if (!inputText.isEmpty()) {
                setting.setValue(inputText.charAt(0));
            }
        } else {
            setting.setValue(inputText);
        }
    }

    private String getValueText() {
        Object value = setting.getValue();
        // A null value shows as an empty string, and editing then starts from an empty buffer.
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Cuts the start off until the text fits, so the latest typed characters stay visible.
     */
    private String keepEnd(String text, float maxWidth) {
        String shortened = text;
        // At least one character is always kept, so a single very wide character can still exceed
        // maxWidth. For example, a too-wide "hello_" becomes "ello_", then "llo_", and so on until
        // it fits.
        while (shortened.length() > 1 && FontRenderers.sf_medium.getStringWidth(shortened) > maxWidth) {
            shortened = shortened.substring(1);
        }
        return shortened;
    }
}
