/*
 * Draws one module row and turns clicks and keys into module actions. render eases the hover, then
 * draws the box, the bound key right-aligned, and the name trimmed to the width that remains.
 * mouseClicked picks reset, hide, toggle, open settings or key capture from the button and the
 * held keys, and keyTyped completes a capture. The binding flag is the only state carried between
 * calls: a middle click sets it, and the next key, any other click or closing the GUI clears it.
 * Whether the row is open is never stored here; it is read from the shared ClickGUI.settingsPanel.
 */
package fever.visual.gui.clickui;

import fever.visual.core.Managers;
import fever.visual.core.manager.IManager;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.clickui.impl.BindElement;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.impl.Bind;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * One module row of UnifiedModuleList: a rounded box with the module name, coloured with the
 * accent while the module is on, and its key on the right. The settings themselves live in the
 * settings panel, which this row opens.
 */
public class ModuleButton extends AbstractButton {
    /**
     * The module this row shows and acts on. It is also compared by identity with the settings
     * panel's selection to tell whether the row is open.
     */
    public final Module module;

    /**
     * The drawn box is this much shorter than the row, leaving a gap before the next row.
     */
    private static final float ROW_GAP = 5f;
    /**
     * Inset of the name from the box's left edge, and of the key from its right edge.
     */
    private static final float TEXT_PADDING = 8f;

    private final List<AbstractElement> elements = new ArrayList<>();
    /**
     * True from a middle click on the row until the next key, another click or closing the GUI.
     * While set, the row shows a prompt instead of the name and hides the key.
     */
    private boolean binding = false;
    /**
     * Eased between 0 and 1 by hover each frame, and scales the box's extra alpha.
     */
    private float hoverAnimation = 0;

    public ModuleButton(Module module) {
        this.module = module;
    }

    /**
     * Open means the settings panel currently shows this module.
     */
    public boolean isOpen() {
        return ClickGUI.settingsPanel != null && ClickGUI.settingsPanel.getSelectedModule() == module;
    }

    /**
     * Opening shows this module in the settings panel. Closing clears the panel only while it shows
     * this module, so closing a row that is not open leaves another module's settings in place.
     */
    public void setOpen(boolean open) {
        // Without a panel there is nothing to show or clear, so both directions do nothing.
        if (ClickGUI.settingsPanel == null) return;
        if (!open && !isOpen()) return;
        ClickGUI.settingsPanel.setSelectedModule(open ? module : null);
    }

    /**
     * Always empty: the settings are shown by the settings panel, not under the row.
     */
    public List<AbstractElement> getElements() {
        return elements;
    }

    /**
     * Adds up the heights of visible elements only while the row is open; a closed row, or one
     * whose list is empty, gives 0.
     */
    public float getElementsHeight() {
        float elementsHeight = 0;
        if (isOpen()) {
            for (AbstractElement element : getElements()) {
                if (!element.isVisible()) continue;
                elementsHeight += element.getHeight();
            }
        }
        return elementsHeight;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Eases the offset first, so the box and the hit test below use this frame's position.
        super.render(context, mouseX, mouseY, delta);

        class_4587 matrices = context.method_51448();
        float rowX = x;
        float rowY = y + offset;
        float rowWidth = width;
        // Hover and clicks both use this rectangle, so the gap below the box never counts as part
        // of the row.
        float rowHeight = height - ROW_GAP;

        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, rowX, rowY, rowWidth, rowHeight);
        // Eases toward 1 while hovered and toward 0 otherwise, at rate 10, so the alpha change
        // fades in and out instead of jumping.
        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1f : 0f, 10f);

        // An open row uses the secondary background, so the module whose settings are shown stands
        // out.
        Color bgColor = isOpen() ? ClickGUI.Theme.SECONDARY_BG_COLOR : ClickGUI.Theme.PRIMARY_BG_COLOR;
        // Hovering raises the box's alpha from 0.85 to 0.95.
        float bgAlpha = ClickGUI.Theme.ADDITIONAL_ELEMENTS_ALPHA + 0.1f * hoverAnimation;
        Render2DEngine.drawRect(matrices, rowX, rowY, rowWidth, rowHeight, 6f, bgAlpha,
                bgColor, bgColor, bgColor, bgColor);

        // The bound key, right-aligned, while a key is bound and no new one is awaited.
        int key = module.bind.getValue() == null ? -1 : module.bind.getValue().getKey();
        // keyWidth stays 0 when no key is drawn, so the name can then use the full inner width.
        float keyWidth = 0;
        if (!binding && key != -1) {
            String keyText = BindElement.getKeyName(key);
            keyWidth = FontRenderers.sf_medium_mini.getStringWidth(keyText);
            float keyX = rowX + rowWidth - TEXT_PADDING - keyWidth;
            float keyY = rowY + (rowHeight - FontRenderers.sf_medium_mini.getStringHeight(keyText)) / 2;
            FontRenderers.sf_medium_mini.drawString(matrices, keyText, keyX, keyY,
                    Render2DEngine.applyOpacity(Color.WHITE, 0.5f).getRGB());
            // Reserves a 4 px gap between the name and the key text.
            keyWidth += 4;
        }

        // While binding, the prompt replaces the name and is drawn white whatever the module's
        // state. Otherwise an enabled module uses the HUD accent colour at index 0 and a disabled
        // one uses grey.
        String text = binding ? "Press a key..." : module.getName();
        int textColor;
        if (binding) {
            textColor = Color.WHITE.getRGB();
        } else if (module.isEnabled()) {
            textColor = HudEditor.getColor(0).getRGB();
        } else {
            textColor = new Color(150, 150, 150).getRGB();
        }

        // Example: width 150 and a key 20 px wide give keyWidth 24, so the name gets 150 - 2 * 8 -
        // 24 = 110 px before trimToWidth cuts it.
        float maxTextWidth = rowWidth - TEXT_PADDING * 2 - keyWidth;
        String shownText = FontRenderers.sf_medium.trimToWidth(text, maxTextWidth);
        float textY = rowY + (rowHeight - FontRenderers.sf_medium.getStringHeight(shownText)) / 2;
        FontRenderers.sf_medium.drawString(matrices, shownText, rowX + TEXT_PADDING, textY, textColor);

        if (hovered) {
            // On Wayland the cursor is left unchanged; elsewhere the hand cursor marks the row as
            // clickable.
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_HAND_CURSOR));
            }
            // Set by any hovered row, so ClickGUI can tell that some element is under the mouse
            // this frame.
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // A row hidden by the search filter is not drawn and keeps a stale position, so it must
        // not take clicks meant for the rows drawn over it.
        if (isFilteredOut()) return;

        // The same rectangle render uses: offset included, gap excluded.
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y + offset, width, height - ROW_GAP);

        // Any other click gives up waiting for a key; the bind stays as it was.
        if (binding && !(hovered && button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE)) {
            binding = false;
        }

        // Only clicks on the box act from here on; a click elsewhere has at most cancelled binding
        // above.
        if (!hovered) return;

        switch (button) {
            case GLFW.GLFW_MOUSE_BUTTON_LEFT -> {
                long handle = IManager.mc.method_22683().method_4490();
                // Held keys choose the left-click action, checked in this order: Delete resets the
                // module's settings, either Shift flips whether the module is drawn, and otherwise
                // the module toggles.
                if (class_3675.method_15987(handle, GLFW.GLFW_KEY_DELETE)) {
                    Managers.CONFIG.resetModule(module);
                    // Rebuilds the settings panel so its rows show the defaults.
                    if (isOpen()) setOpen(true);
                } else if (class_3675.method_15987(handle, GLFW.GLFW_KEY_LEFT_SHIFT)
                        || class_3675.method_15987(handle, GLFW.GLFW_KEY_RIGHT_SHIFT)) {
                    module.drawn.setValue(!module.drawn.getValue());
                } else {
                    module.toggle();
                }
                // The same sound follows each of the three left-click actions.
                Managers.SOUND.playBoolean();
            }
            case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> {
                // A right click always selects this module in the panel, replacing any other
                // module shown there.
                setOpen(true);
                Managers.SOUND.playSwipeIn();
            }
            case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> {
                // A middle click on a row that is already binding just keeps waiting, because the
                // cancel above skips that case.
                binding = true;
                Managers.SOUND.playBoolean();
            }
            default -> {
            }
        }
    }

    @Override
    public void keyTyped(int keyCode) {
        // Keys reach the row only as bind input; with no capture pending they are ignored.
        if (!binding) return;

        // Escape clears the bind; any other key becomes it.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            module.bind.setValue(new Bind(-1));
        } else {
            module.bind.setValue(new Bind(keyCode));
        }
        // Capture ends after exactly one key, so the keys that follow do not rebind.
        binding = false;
        Managers.SOUND.playBoolean();
    }

    @Override
    public void onGuiClosed() {
        // Drops a pending capture so that reopening the GUI shows the name, not the prompt; the
        // bind itself is untouched.
        binding = false;
    }

    /**
     * Same filter UnifiedModuleList applies when drawing and laying out the rows.
     */
    private boolean isFilteredOut() {
        // Case-insensitive substring match of the module name against the search text, applied
        // only while the search bar is listening.
        return GlobalSearchBar.listening
                && !module.getName().toLowerCase().contains(GlobalSearchBar.moduleName.toLowerCase());
    }
}
