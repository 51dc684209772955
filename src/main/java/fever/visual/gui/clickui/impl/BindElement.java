/*
 * Draws a bind setting as a small right-aligned box holding the key name, and turns a click
 * followed by a key into a new Bind value. The only state is listening: a left click in the
 * interaction area flips it, other clicks clear it, and keyTyped consumes one key while it is set.
 * getKeyName is static and ModuleButton uses it too, so a module's key and a bind setting are
 * spelled the same way.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.Managers;
import fever.visual.core.manager.IManager;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.Bind;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * Row for a key bind setting. It shows the bound key; after a click the next key becomes the bind,
 * and Escape clears it.
 */
public class BindElement extends BackgroundElement {
    /**
     * Fixed height of the box, which is centred vertically in the interaction area.
     */
    private static final float BOX_HEIGHT = 22f;

    /**
     * True while waiting for a key. render reads it for the prompt and colours, and keyTyped reads
     * it to accept input.
     */
    private boolean listening = false;
    private float hoverAnimation = 0;

    public BindElement(Setting setting) {
        super(setting);
        this.showDescription = !setting.getDescription().isEmpty();
    }

    @Override
    public float getHeight() {
        // Fixed at 65 px, the same row height as BooleanParentElement and a collapsed
        // ColorPickerElement.
        return 65f;
    }

    @Override
    protected void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight,
                                  int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
        // Hover is tested on the whole interaction area, not only the drawn box, so the cursor
        // change and click target are wider than the box.
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);
        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1f : 0f, 10f);

        // While listening, the prompt is measured instead of the key name, so the box resizes to
        // fit it.
        String text = listening ? "Press a key..." : getKeyName(getKey());
        float textWidth = FontRenderers.sf_medium.getStringWidth(text);

        // The box hugs the text, right-aligned with a 10 px margin, and never grows past the
        // interaction area.
        float boxWidth = Math.min(interactionArea.width - 10, textWidth + 20);
        // Example: an area 200 wide and text 30 wide give boxWidth min(190, 50) = 50, and boxX 140
        // px into the area, leaving the 10 px margin on the right.
        float boxX = interactionArea.x + interactionArea.width - boxWidth - 10;
        float boxY = interactionArea.y + (interactionArea.height - BOX_HEIGHT) / 2;

        // A pending capture gets the lightest grey; hover past the halfway point of its animation
        // is slightly lighter than rest.
        Color boxColor = listening ? new Color(0x444444) : hoverAnimation > 0.5f ? new Color(0x3A3A3A) : new Color(0x333333);
        Render2DEngine.drawRect(matrices, boxX, boxY, boxWidth, BOX_HEIGHT, 4f, 1f,
                boxColor, boxColor, boxColor, boxColor);

        // The text is centred in the box; in the example above, textX = boxX + (50 - 30) / 2 =
        // boxX + 10.
        float textX = boxX + (boxWidth - textWidth) / 2;
        float textY = boxY + (BOX_HEIGHT - FontRenderers.sf_medium.getStringHeight(text)) / 2;
        // The accent colour marks a pending capture; otherwise the text is white at 0.9 opacity.
        int textColor = listening ? HudEditor.getColor(0).getRGB() : Render2DEngine.applyOpacity(Color.WHITE.getRGB(), 0.9f);
        FontRenderers.sf_medium.drawString(matrices, text, textX, textY, textColor);

        if (hovered) {
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_HAND_CURSOR));
            }
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // The base class handles the click first; the bind logic below always runs after it.
        super.mouseClicked(mouseX, mouseY, button);

        // Rebuilds the background rectangle from the element's own position, shifted 8 px in x and
        // using the fixed row height, because click handlers receive no geometry.
        float bgX = x + 8;
        float bgY = y;
        float bgWidth = setting.getSettingBackgroundWidth();
        float bgHeight = getHeight();
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);

        // A right or middle click, even inside the area, falls through to the branch below and
        // ends a pending capture.
        if (hovered && button == 0) {
            // A second click gives up waiting and keeps the old bind.
            listening = !listening;
            Managers.SOUND.playBoolean();
        } else if (listening) {
            // Any click elsewhere stops waiting too.
            listening = false;
        }
    }

    @Override
    public void keyTyped(int keyCode) {
        // Keys are ignored unless a click has started a capture.
        if (!listening) return;

        // Escape stores -1, which getKeyName shows as None. Any other code, modifiers such as
        // Shift included, becomes the bind.
        setting.setValue(new Bind(keyCode == GLFW.GLFW_KEY_ESCAPE ? -1 : keyCode));
        listening = false;
        Managers.SOUND.playBoolean();
    }

    private int getKey() {
        Object value = setting.getValue();
        // A value that is not a Bind, null included, reads as -1 and so shows as None.
        return value instanceof Bind bind ? bind.getKey() : -1;
    }

    /**
     * Readable name of a GLFW key code, e.g. 82 gives "R" and 290 gives "F1"; -1 gives "None".
     */
    public static String getKeyName(int key) {
        if (key < 0) return "None";
        // F keys map by their offset from F1, so 301 gives F12.
        if (key >= GLFW.GLFW_KEY_F1 && key <= GLFW.GLFW_KEY_F25) return "F" + (key - GLFW.GLFW_KEY_F1 + 1);
        // Keypad digits likewise map by their offset from keypad 0, so 325 gives Num5.
        if (key >= GLFW.GLFW_KEY_KP_0 && key <= GLFW.GLFW_KEY_KP_9) return "Num" + (key - GLFW.GLFW_KEY_KP_0);
        // A code caught neither by a case nor by the ASCII range falls back to its number; for
        // example 161 gives "Key 161".
        return switch (key) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_ENTER -> "Enter";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
            case GLFW.GLFW_KEY_INSERT -> "Insert";
            case GLFW.GLFW_KEY_DELETE -> "Delete";
            case GLFW.GLFW_KEY_RIGHT -> "Right";
            case GLFW.GLFW_KEY_LEFT -> "Left";
            case GLFW.GLFW_KEY_DOWN -> "Down";
            case GLFW.GLFW_KEY_UP -> "Up";
            case GLFW.GLFW_KEY_PAGE_UP -> "PageUp";
            case GLFW.GLFW_KEY_PAGE_DOWN -> "PageDown";
            case GLFW.GLFW_KEY_HOME -> "Home";
            case GLFW.GLFW_KEY_END -> "End";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "CapsLock";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "LShift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "RShift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "LCtrl";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "RCtrl";
            case GLFW.GLFW_KEY_LEFT_ALT -> "LAlt";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "RAlt";
            // Letters, digits and punctuation have the code of their ASCII character.
            default -> key > 32 && key <= 96 ? String.valueOf((char) key) : "Key " + key;
        };
    }
}
