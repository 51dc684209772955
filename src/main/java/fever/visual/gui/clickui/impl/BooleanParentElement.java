/*
 * Draws a group setting's row with an on/off switch and an expand arrow, and splits clicks on the
 * interaction area between the two. The enabled and extended flags live in the BooleanSettingGroup
 * value, not here; this element only eases its switch and arrow animations toward them each frame.
 * Expanding or collapsing reselects the panel's current module, which rebuilds the rows so the
 * group's children appear or vanish. Toggling only flips the flag.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.Managers;
import fever.visual.core.manager.IManager;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.BooleanSettingGroup;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.TextureStorage;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.lwjgl.glfw.GLFW;

/**
 * Row for an on/off group: a switch like BooleanElement's for the group itself and, left of it, an
 * arrow that expands the group. The children are ordinary rows of their own, which appear once
 * the panel is rebuilt after expanding.
 */
public class BooleanParentElement extends BackgroundElement {
    /**
     * Size of the switch track; the knob is a square of TOGGLE_HEIGHT - 4, leaving a 2 px border.
     */
    private static final float TOGGLE_WIDTH = 36f;
    private static final float TOGGLE_HEIGHT = 18f;
    /**
     * Side of the square arrow texture; half of it is the offset to the rotation pivot.
     */
    private static final float ARROW_SIZE = 6f;

    /**
     * The same setting as the base field, typed so its value reads as a BooleanSettingGroup
     * without casts.
     */
    private final Setting<BooleanSettingGroup> groupSetting;
    private float toggleAnimation = 0;
    /**
     * Progress from 0 to 1 of the arrow's half turn, following isExtended.
     */
    private float arrowAnimation = 0;
    private float hoverAnimation = 0;

    public BooleanParentElement(Setting setting) {
        super(setting);
        this.groupSetting = setting;
        this.showDescription = !setting.getDescription().isEmpty();
        // Starts in the current state, so a rebuilt panel does not replay the switch and arrow.
        this.toggleAnimation = groupSetting.getValue().isEnabled() ? 1f : 0f;
        this.arrowAnimation = groupSetting.getValue().isExtended() ? 1f : 0f;
    }

    @Override
    public float getHeight() {
        // Fixed at 65 px; the children are separate rows and add no height here.
        return 65f;
    }

    @Override
    protected void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight,
                                  int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        // Uses the constant 65 rather than bgHeight; it is the same value getHeight returns.
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, 65f);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);
        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1f : 0f, 10f);

        BooleanSettingGroup group = groupSetting.getValue();
        boolean enabled = group.isEnabled();
        // The switch eases at rate 10 and the arrow faster, at 15.
        toggleAnimation = AnimationUtility.fast(toggleAnimation, enabled ? 1f : 0f, 10f);
        arrowAnimation = AnimationUtility.fast(arrowAnimation, group.isExtended() ? 1f : 0f, 15f);

        // Switch, drawn exactly like BooleanElement's.
        float toggleX = getToggleX(interactionArea);
        float toggleY = interactionArea.y + (interactionArea.height - TOGGLE_HEIGHT) / 2;
        var bgColor = enabled ? HudEditor.getColor(0) : new Color(0x333333);
        Render2DEngine.drawRect(matrices, toggleX, toggleY, TOGGLE_WIDTH, TOGGLE_HEIGHT,
                TOGGLE_HEIGHT / 2, 1f, bgColor, bgColor, bgColor, bgColor);

        // Knob travel: with a 14 px knob in a 36 px track, knobX runs from toggleX + 2 when off to
        // toggleX + 20 when on, 18 px apart.
        float knobSize = TOGGLE_HEIGHT - 4;
        float knobX = toggleX + 2 + toggleAnimation * (TOGGLE_WIDTH - knobSize - 4);
        float knobY = toggleY + 2;
        // The knob is dark on the accent track when on, and light on the grey track when off.
        var knobColor = enabled ? new Color(0x2A2A2A) : new Color(0xCCCCCC);
        Render2DEngine.drawRect(matrices, knobX, knobY, knobSize, knobSize,
                knobSize / 2, 1f, knobColor, knobColor, knobColor, knobColor);

        // Arrow left of the switch, turned half a circle while expanded, as in GroupElement.
        float arrowX = toggleX - 10f - ARROW_SIZE;
        // The arrow sits 10 px left of the switch, so arrowX = toggleX - 16.
        float arrowY = interactionArea.y + (interactionArea.height - ARROW_SIZE) / 2;
        // Push, move to the arrow's centre, rotate, then shift back by half its size so the
        // texture turns about its centre. The pop restores the matrix for whatever is drawn next.
        matrices.method_22903();
        matrices.method_46416(arrowX + ARROW_SIZE / 2, arrowY + ARROW_SIZE / 2, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180 * arrowAnimation));
        matrices.method_46416(-ARROW_SIZE / 2, -ARROW_SIZE / 2, 0);
        // Draws the whole 6 px texture at native size at the translated origin.
        context.method_25290(TextureStorage.guiArrow, 0, 0, 0f, 0f, (int) ARROW_SIZE, (int) ARROW_SIZE, (int) ARROW_SIZE, (int) ARROW_SIZE);
        matrices.method_22909();

        if (hovered) {
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_HAND_CURSOR));
            }
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        super.mouseClicked(mouseX, mouseY, button);
        // After the base handler runs, only left clicks go on to the switch and the arrow.
        if (button != 0) return;

        // The same rectangle render uses: x + 8, the fixed 65 px height and the setting's
        // background width.
        float bgX = x + 8;
        float bgY = y;
        float bgWidth = setting.getSettingBackgroundWidth();
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, 65f);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);
        if (!hovered) return;

        // The interaction area is split just left of the switch: the switch part toggles the
        // group on and off, the part holding the arrow expands or collapses it.
        float splitX = getToggleX(interactionArea) - 4f;
        // Example: an area at x 20 and 200 wide gives toggleX 174 and a split at 170; a click at
        // 172 toggles, one at 150 expands.
        BooleanSettingGroup group = groupSetting.getValue();
        if (mouseX >= splitX) {
            // Toggling needs no rebuild, because render picks up the new flag and eases the
            // switch.
            group.setEnabled(!group.isEnabled());
            Managers.SOUND.playBoolean();
        } else {
            group.setExtended(!group.isExtended());

            // Rebuilds the panel so the children's rows are added or removed.
            if (ClickGUI.settingsPanel != null && ClickGUI.settingsPanel.getSelectedModule() != null) {
                // Reselecting the same module is what triggers the rebuild; with no module
                // selected there is nothing to rebuild.
                ClickGUI.settingsPanel.setSelectedModule(ClickGUI.settingsPanel.getSelectedModule());
            }

            // The sound follows the new state.
            if (group.isExtended()) {
                Managers.SOUND.playSwipeIn();
            } else {
                Managers.SOUND.playSwipeOut();
            }
        }
    }

    /**
     * The switch is right-aligned with a 10 px margin inside the interaction area.
     */
    private float getToggleX(Rectangle interactionArea) {
        // Shared by render and mouseClicked, so the drawn switch and the click split always line
        // up.
        return interactionArea.x + interactionArea.width - TOGGLE_WIDTH - 10f;
    }
}
