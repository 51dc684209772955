/*
 * Collapsible row for a SettingGroup that, when extended, shows the module's settings belonging to
 * that group as compact mini controls beneath its 65-pixel header. The constructor builds one mini
 * element per child setting whose value is a Boolean, ColorSetting, Number or String, and
 * precomputes the full expanded height. getHeight then grows by that height scaled by an eased
 * expansion value. Rendering lays the mini elements out in two columns, with sliders spanning the
 * full width. Clicks, scrolls, keys, typed characters, drags and releases reach the children only
 * while the group reports extended.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.Managers;
import fever.visual.core.manager.IManager;
import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.ColorSetting;
import fever.visual.setting.impl.SettingGroup;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.TextureStorage;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.lwjgl.glfw.GLFW;

public class GroupElement extends BackgroundElement {
    /**
     * The same object as the inherited setting, kept with its SettingGroup type so getValue needs
     * no cast.
     */
    private final Setting<SettingGroup> groupSetting;
    private float arrowAnimation = 0;
    private float expansionAnimation = 0;
    private float hoverAnimation = 0;

    /**
     * Order follows the module's settings list and decides the grid placement.
     */
    private final List<AbstractMiniElement> miniElements = new ArrayList<>();
    /**
     * Computed only when createMiniElements runs, and that private method is called only from the
     * constructor.
     */
    private float expandedHeight = 0;

    private static final float MINI_ELEMENT_HEIGHT = 35;
    private static final float MINI_ELEMENT_SPACING = 5;
    private static final float GROUP_PADDING = 10;

    public GroupElement(Setting setting) {
        super(setting);
        this.groupSetting = setting;
        createMiniElements();
        this.showDescription = !setting.getDescription().isEmpty();
    }

    private void createMiniElements() {
        miniElements.clear();
        // Without a module the list stays empty and the expanded height is 0.
        if (groupSetting.getModule() != null) {
            groupSetting.getModule().getSettings().forEach(childSetting -> {
                // Membership is by reference: the child's group field must be this very Setting
                // object.
                if (childSetting.group == groupSetting) {
                    // Children whose value matches none of these four types get no control and
                    // take no space.
                    if (childSetting.getValue() instanceof Boolean) {
                        miniElements.add(new MiniBooleanElement(childSetting));
                    } else if (childSetting.getValue() instanceof ColorSetting) {
                        miniElements.add(new MiniColorElement(childSetting));
                    } else if (childSetting.getValue() instanceof Number) {
                        miniElements.add(new MiniSliderElement(childSetting));
                    } else if (childSetting.getValue() instanceof String) {
                        miniElements.add(new MiniStringElement(childSetting));
                    }
                }
            });
        }
        updateExpandedHeight();
    }

    /**
     * Must mirror the placement in renderMiniElements. Example for Boolean, slider, Boolean,
     * Boolean: start at 10; the slider first pads the count from 1 to 2 and adds 30, giving 40;
     * four regular slots make two rows of 40, giving 120; the bottom padding brings the total to
     * 130.
     */
    private void updateExpandedHeight() {
        if (miniElements.isEmpty()) {
            expandedHeight = 0;
        } else {
            float totalHeight = GROUP_PADDING;
            int regularElementCount = 0;

            for (AbstractMiniElement element : miniElements) {
                if (element instanceof MiniSliderElement) {
                    // A control left alone in the left column closes its row before a slider.
                    if (regularElementCount % 2 == 1) regularElementCount++;
                    totalHeight += MINI_ELEMENT_HEIGHT - 10 + MINI_ELEMENT_SPACING;
                } else {
                    regularElementCount++;
                }
            }

            if (regularElementCount > 0) {
                // Rounds up, so three regular controls need two rows.
                int rows = (regularElementCount + 1) / 2;
                totalHeight += rows * (MINI_ELEMENT_HEIGHT + MINI_ELEMENT_SPACING);
            }

            expandedHeight = totalHeight + GROUP_PADDING;
        }
    }

    @Override
    public float getHeight() {
        // The 65-pixel header is also the height used for the click area, so hit testing ignores
        // the expanded part.
        float baseHeight = 65f;
        float additionalHeight = expansionAnimation * expandedHeight;
        return baseHeight + additionalHeight;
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
        class_4587 matrixStack = context.method_51448();
        // Uses 65 rather than bgHeight, because bgHeight includes the animated expansion below the
        // header.
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, 65f);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY,
                interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);

        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1f : 0f, 10);

        boolean isExtended = groupSetting.getValue().isExtended();
        // Arrow and panel ease separately, at rates 15 and 12, toward the same target.
        arrowAnimation = AnimationUtility.fast(arrowAnimation, isExtended ? 1f : 0f, 15);
        expansionAnimation = AnimationUtility.fast(expansionAnimation, isExtended ? 1f : 0f, 12);

        float arrowSize = 6f;
        float arrowX = interactionArea.x + interactionArea.width - arrowSize - 15f;
        float arrowY = interactionArea.y + (interactionArea.height - arrowSize) / 2;

        matrixStack.method_22903();
        // Shifting to the arrow's centre, rotating by 180 * arrowAnimation degrees and shifting
        // back by half its size makes the texture drawn at 0,0 turn about its own centre.
        matrixStack.method_46416(arrowX + arrowSize / 2, arrowY + arrowSize / 2, 0);
        matrixStack.method_22907(class_7833.field_40718.rotationDegrees(180 * arrowAnimation));
        matrixStack.method_46416(-arrowSize / 2, -arrowSize / 2, 0);

        context.method_25290(TextureStorage.guiArrow, 0, 0, 0f, 0f, (int)arrowSize, (int)arrowSize, (int)arrowSize, (int)arrowSize);
        // Balances method_22903 so the arrow transform does not carry into the drawing that
        // follows.
        matrixStack.method_22909();

        // Nearly collapsed panels are not drawn at all.
        if (expansionAnimation > 0.01f) {
            renderMiniElements(context, bgX, bgY + 65f, bgWidth, expandedHeight * expansionAnimation, mouseX, mouseY, delta);
        }

        if (hovered) {
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_HAND_CURSOR));
            }
            ClickGUI.anyHovered = true;
        }
    }

    private void renderMiniElements(class_332 context, float areaX, float areaY, float areaWidth, float areaHeight,
                                   int mouseX, int mouseY, float delta) {
        if (miniElements.isEmpty()) return;

        class_4587 matrixStack = context.method_51448();

        // The panel's opacity follows expansionAnimation, and the same value fades each child
        // below.
        var expandedBgColor = new Color(0x1A1A1A);
        Render2DEngine.drawRect(matrixStack, areaX, areaY, areaWidth, areaHeight,
                6f, expansionAnimation, expandedBgColor, expandedBgColor, expandedBgColor, expandedBgColor);

        float currentX = areaX + GROUP_PADDING;
        float currentY = areaY + GROUP_PADDING;
        // Two columns with padding on both sides and between. Example: an area 300 wide gives
        // columns 135 wide, the second starting 145 pixels after the first.
        float elementWidth = (areaWidth - GROUP_PADDING * 3) / 2;
        float fullWidth = areaWidth - GROUP_PADDING * 2;

        int regularElementIndex = 0;

        for (int i = 0; i < miniElements.size(); i++) {
            var miniElement = miniElements.get(i);
            float elemX, elemY, elemWidth, elemHeight;

            if (miniElement instanceof MiniSliderElement) {
                // A control left alone in the left column closes its row, so the slider starts
                // below it.
                if (regularElementIndex % 2 == 1) {
                    regularElementIndex++;
                    currentY += MINI_ELEMENT_HEIGHT + MINI_ELEMENT_SPACING;
                }
                elemX = currentX;
                elemY = currentY;
                elemWidth = fullWidth;
                elemHeight = MINI_ELEMENT_HEIGHT - 10;

                // Sliders are 10 pixels shorter than regular controls, so each takes 25 + 5
                // vertically.
                currentY += elemHeight + MINI_ELEMENT_SPACING;
            } else {
                // Even indexes go in the left column and odd ones in the right.
                elemX = currentX + (regularElementIndex % 2) * (elementWidth + GROUP_PADDING);
                elemY = currentY;
                elemWidth = elementWidth;
                elemHeight = MINI_ELEMENT_HEIGHT;

                regularElementIndex++;

                // The row advances only after a right-column control; a lone left control leaves
                // currentY unchanged until a slider or the end.
                if (regularElementIndex % 2 == 0) {
                    currentY += elemHeight + MINI_ELEMENT_SPACING;
                }
            }

            miniElement.setPosition(elemX, elemY, elemWidth, elemHeight);

            matrixStack.method_22903();
            matrixStack.method_46416(0, 0, 0);

            miniElement.render(context, mouseX, mouseY, delta, expansionAnimation);

            matrixStack.method_22909();
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // The base handling runs first. The header area is then rebuilt from x + 8 and the
        // setting's background width, as in render.
        super.mouseClicked(mouseX, mouseY, button);
        if (button == 0) {
            float bgX = x + 8;
            float bgY = y;
            float bgWidth = setting.getSettingBackgroundWidth();

            Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, 65f);
            boolean hovered = Render2DEngine.isHovered(mouseX, mouseY,
                    interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);

            if (hovered) {
                groupSetting.getValue().setExtended(!groupSetting.getValue().isExtended());

                // The panel is only touched when both it and a selected module exist.
                if (ClickGUI.settingsPanel != null && ClickGUI.settingsPanel.getSelectedModule() != null) {
                    ClickGUI.settingsPanel.setSelectedModule(ClickGUI.settingsPanel.getSelectedModule());
                }

                // The sound is chosen from the state after the toggle.
                if (groupSetting.getValue().isExtended()) {
                    Managers.SOUND.playSwipeIn();
                } else {
                    Managers.SOUND.playSwipeOut();
                }
            }

            // Children receive clicks only when the group is extended and more than half expanded.
            // Each child decides the hit from its own hover state at the last render.
            if (groupSetting.getValue().isExtended() && expansionAnimation > 0.5f) {
                for (AbstractMiniElement miniElement : miniElements) {
                    miniElement.mouseClicked(mouseX, mouseY, button);
                }
            }
        }
    }

    public void mouseScrolled(int mouseX, int mouseY, double scrollAmount) {
        if (groupSetting.getValue().isExtended()) {
            for (AbstractMiniElement miniElement : miniElements) {
                miniElement.mouseScrolled(mouseX, mouseY, scrollAmount);
            }
        }
    }

    /**
     * Only slider and string children are asked. The first that reports it handled the key ends
     * the search and the method returns true.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (groupSetting.getValue().isExtended()) {
            for (AbstractMiniElement miniElement : miniElements) {
                if (miniElement instanceof MiniSliderElement) {
                    if (((MiniSliderElement) miniElement).keyPressed(keyCode, scanCode, modifiers)) {
                        return true;
                    }
                } else if (miniElement instanceof MiniStringElement) {
                    if (((MiniStringElement) miniElement).keyPressed(keyCode, scanCode, modifiers)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void charTyped(char chr, int modifiers) {
        if (groupSetting.getValue().isExtended()) {
            for (AbstractMiniElement miniElement : miniElements) {
                if (miniElement instanceof MiniSliderElement) {
                    ((MiniSliderElement) miniElement).charTyped(chr, modifiers);
                } else if (miniElement instanceof MiniStringElement) {
                    ((MiniStringElement) miniElement).charTyped(chr, modifiers);
                }
            }
        }
    }

    /**
     * Only slider children take part in dragging and releasing.
     */
    public void mouseDragged(int mouseX, int mouseY, int button) {
        if (groupSetting.getValue().isExtended()) {
            for (AbstractMiniElement miniElement : miniElements) {
                if (miniElement instanceof MiniSliderElement) {
                    ((MiniSliderElement) miniElement).mouseDragged(mouseX, mouseY, button);
                }
            }
        }
    }

    @Override
    public void mouseReleased(int mouseX, int mouseY, int button) {
        if (groupSetting.getValue().isExtended()) {
            for (AbstractMiniElement miniElement : miniElements) {
                if (miniElement instanceof MiniSliderElement) {
                    ((MiniSliderElement) miniElement).mouseReleased(mouseX, mouseY, button);
                }
            }
        }
    }
}
