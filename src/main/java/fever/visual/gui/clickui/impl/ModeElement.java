/*
 * Shows a setting that holds one of a fixed list of named modes as a box with the current mode
 * name and an arrow, plus a drop-down list of all modes. mouseClicked flips dropdownOpen and picks
 * modes. renderInteractionElement eases three 0..1 values towards their targets every frame:
 * dropdownAnimation, the button hover, and modeChangeAnimation. dropdownAnimation sets the extra
 * height from getHeight, the arrow's rotation and the list's size and fade. renderDropdownOverlay
 * draws the list on its own call, apart from the main box. A mode picked from the list stores the
 * old name in previousMode and resets modeChangeAnimation, so the next frames slide the old name
 * out and the new one in.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.Managers;
import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.TextureStorage;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Objects;

import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

public class ModeElement extends BackgroundElement {
    private boolean dropdownOpen = false;
    /**
     * Name shown as the outgoing text while a change slides in. It starts equal to the current
     * mode, so the first frame draws plain text.
     */
    private String previousMode;
    /**
     * Eased towards 1 while open and towards 0 while closed. Only renderInteractionElement updates
     * it.
     */
    private float dropdownAnimation = 0;
    private float hoverAnimation = 0;
    /**
     * Runs from 0 to 1 after a mode change. At 0.99 and above the slide counts as finished.
     */
    private float modeChangeAnimation = 0;
    private float dropdownButtonHoverAnimation = 0;
    
    public ModeElement(Setting setting) {
        super(setting);
        this.previousMode = setting.currentEnumName();
        // A description is shown only when the setting's description text is non-empty.
        this.showDescription = !setting.getDescription().isEmpty();
    }
    
    @Override
    public float getHeight() {
        // Fixed height of the main box. renderBackground and the list's start offset of 65 both
        // depend on this value.
        float baseHeight = 65;
        
        // Add dropdown height if open
        if (dropdownOpen && dropdownAnimation > 0.01f) {
            String[] modes = setting.getModes();
            float dropdownHeight = modes.length * 20 + 15; // 20px per option + padding
            // Example: 3 modes give 3*20+15 = 75. Halfway open (0.5) that adds 37.5, for 102.5 in
            // total.
            baseHeight += dropdownHeight * dropdownAnimation;
        }
        
        return baseHeight;
    }
    
    /**
     * The box is drawn at a fixed height of 65 whatever bgHeight is, so the open list below it is
     * not covered by this background.
     */
    @Override
    protected void renderBackground(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight) {
        // Background box
        Render2DEngine.drawRect(context.method_51448(), bgX, bgY, bgWidth, 65, 6, 0.85f,
            ClickGUI.Theme.SETTING_BACKGROUND_COLOR,
            ClickGUI.Theme.SETTING_BACKGROUND_COLOR,
            ClickGUI.Theme.SETTING_BACKGROUND_COLOR,
            ClickGUI.Theme.SETTING_BACKGROUND_COLOR);
    }
    
    @Override
    protected void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight, int mouseX, int mouseY, float partialTicks) {
        // Animation updates
        dropdownAnimation = AnimationUtility.fast(dropdownAnimation, dropdownOpen ? 1 : 0, 12f);
        
        boolean isHovering = Render2DEngine.isHovered(mouseX, mouseY, bgX, bgY, bgWidth, bgHeight);
        // Example: easing at speed 10 moves hoverAnimation part of the way from its current value
        // to 1 or 0 on each frame.
        hoverAnimation = AnimationUtility.fast(hoverAnimation, isHovering ? 1 : 0, 10f);        
        // Dropdown button hover animation
        dropdownButtonHoverAnimation = AnimationUtility.fast(
            dropdownButtonHoverAnimation,
            isDropdownButtonHovered(mouseX, mouseY) ? 1 : 0,
            12f);
        
        // Mode change animation
        if (modeChangeAnimation >= 0.99f && !Objects.equals(setting.currentEnumName(), previousMode)) {
            // No slide is running, so the mode was changed by something other than this element's
            // click handler, or a slide has just ended. Restart the change animation and remember
            // the new value so this fires once per change.
            modeChangeAnimation = 0;
            previousMode = setting.currentEnumName();
        }
        // Eased on every frame. When it reaches 0.99 the check above takes over, so the slide
        // branch below stops drawing.
        modeChangeAnimation = AnimationUtility.fast(modeChangeAnimation, 1, 10f);
        
        // Mode selection box
        class_4587 matrices = context.method_51448();
        
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
        float interactionX = interactionArea.x;
        float interactionY = interactionArea.y;
        float interactionWidth = interactionArea.width;
        float interactionHeight = interactionArea.height;
        
        // The 15-pixel-high button sits centred in the interaction area. For a height of 35, the
        // offset is (35-15)/2 = 10.
        float dropdownY = interactionY + (interactionHeight - 15) / 2; // Center vertically
        float dropdownHeight = 15;
        float dropdownWidth = interactionWidth - 10; // 5px padding on each side
        
        // Selection box with hover effect
        Color dropdownBg = new Color(0x333333);
        // Blends the button from 0x333333 towards 0x404040 in step with the eased hover value.
        if (dropdownButtonHoverAnimation > 0) {
            Color hoverColor = new Color(0x404040);
            dropdownBg = interpolateColor(dropdownBg, hoverColor, dropdownButtonHoverAnimation);
        }
        Render2DEngine.drawRect(matrices, interactionX + 5, dropdownY, dropdownWidth, dropdownHeight, 
            4, 1.0f, dropdownBg, dropdownBg, dropdownBg, dropdownBg);
        
        // Current mode text
        String currentMode = setting.currentEnumName();
        float modeTextX = interactionX + 8;
        float modeTextY = dropdownY + dropdownHeight / 2 - 3;
        
        // Animate mode changes
        if (modeChangeAnimation < 0.99f && !Objects.equals(currentMode, previousMode)) {
            // Draw previous mode sliding out
            FontRenderers.sf_medium_mini.drawString(matrices,
                previousMode, modeTextX, modeTextY - modeChangeAnimation * 8,
                Render2DEngine.applyOpacity(Color.WHITE, 1 - modeChangeAnimation));
            
            // Draw current mode sliding in
            FontRenderers.sf_medium_mini.drawString(matrices,
                currentMode, modeTextX, modeTextY + (1 - modeChangeAnimation) * 8,
                Render2DEngine.applyOpacity(Color.WHITE, modeChangeAnimation));
        } else {
            // Just draw current mode
            FontRenderers.sf_medium_mini.drawString(matrices,
                currentMode, modeTextX, modeTextY, Color.WHITE.getRGB());
        }
        
        // Dropdown arrow with rotation animation
        float arrowX = interactionX + interactionWidth - 16;
        // arrowX is 16 pixels in from the right edge of the interaction area, and arrowY centres
        // the 6-pixel arrow on the button.
        float arrowY = dropdownY + dropdownHeight / 2 - 3;
        
        // Rotate arrow by up to 180 degrees around its center as the dropdown opens
        matrices.method_22903();
        // Moving to the arrow's centre (offset 3 of a 6x6 texture), rotating, then moving back by
        // 3 turns the texture about its own centre, not about its top-left corner.
        matrices.method_46416(arrowX + 3, arrowY + 3, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180 * dropdownAnimation));
        matrices.method_46416(-3, -3, 0);
        
        // Draws the 6x6 arrow texture at the local origin, which the translations above have
        // placed at arrowX, arrowY.
        context.method_25290(TextureStorage.guiArrow, 0, 0, 0, 0, 6, 6, 6, 6);
        
        matrices.method_22909();
        
    }
    
    /**
     * Lays the list out from this.x and this.y, not from the parameters. It starts 65 pixels down,
     * just under the main box.
     */
    private void renderDropdown(class_332 context, float interactionX, float interactionY, float interactionWidth, float interactionHeight) {
        String[] modes = setting.getModes();
        // With no modes there is nothing to draw, not even the background.
        if (modes.length == 0) return;
        
        float bgX = this.x + 8;
        float dropdownStartY = this.y + 65; // Below the main box
        float dropdownWidth = setting.getSettingBackgroundWidth() - 20;
        float itemHeight = 20;
        // Example: 4 modes give 4*20+10 = 90 pixels, which the background height scales by
        // dropdownAnimation.
        float totalDropdownHeight = modes.length * itemHeight + 10; // 5px padding top and bottom
        
        // Background for dropdown
        Color dropdownBgColor = new Color(0x0A0A0A);
        Render2DEngine.drawRect(context.method_51448(),
            bgX + 10, dropdownStartY,
            dropdownWidth,
            totalDropdownHeight * dropdownAnimation, 4, 1.0f,
            dropdownBgColor, dropdownBgColor, dropdownBgColor, dropdownBgColor);
        
        // Items wait until the list is about a third open, so text is not drawn over a background
        // still too short to hold it.
        if (dropdownAnimation > 0.3f) {
            String currentMode = setting.currentEnumName();
            
            // Draw each option
            for (int i = 0; i < modes.length; i++) {
                // Items sit 20 pixels apart, with 5 pixels of top padding. Item 2 starts at
                // dropdownStartY+45.
                float itemY = dropdownStartY + 5 + i * itemHeight;
                boolean isSelected = modes[i].equals(currentMode);
                boolean isHovered = isDropdownItemHovered(i, bgX, dropdownStartY);
                
                // Item background
                Color itemBg = new Color(0x333333);
                if (isHovered) itemBg = new Color(0x404040);
                // The selected colour is set last, so it wins over the hover colour.
                if (isSelected) itemBg = new Color(0x505050);
                
                Render2DEngine.drawRect(context.method_51448(),
                    bgX + 12, itemY - 1,
                    dropdownWidth - 4,
                    itemHeight - 2, 4, dropdownAnimation,
                    itemBg, itemBg, itemBg, itemBg);
                
                // Item text
                Color textColor = Color.WHITE;
                
                // Keeps the RGB of white and puts 255*dropdownAnimation in the alpha byte. At 0.5
                // the alpha is 127, giving 0x7FFFFFFF.
                int finalTextColor = textColor.getRGB() & 0xFFFFFF | (int) (255 * dropdownAnimation) << 24;
                
                FontRenderers.sf_medium_mini.drawString(context.method_51448(), modes[i],
                    bgX + 15, itemY + itemHeight / 2 - 3, finalTextColor);
            }
        }
    }
    
    /**
     * Measures against the element's own x, y, width and height. The button's hit box starts 5
     * pixels below the top of the interaction area and is at least 28 pixels tall, larger than the
     * drawn 15-pixel box.
     */
    private boolean isDropdownButtonHovered(int mouseX, int mouseY) {
        Rectangle interactionArea = getInteractionArea(x, y, width, height);
        float dropdownY = interactionArea.y + 5; // 5px from top of interaction area
        float dropdownHeight = Math.max(28, interactionArea.height - 10); // Bigger clickable area (28px minimum or 10px inset)
        return Render2DEngine.isHovered(mouseX, mouseY, 
            interactionArea.x + 5, dropdownY, 
            interactionArea.width - 10, dropdownHeight);
    }
    
    private boolean isDropdownItemHovered(int itemIndex, float interactionX, float interactionY) {
        if (!dropdownOpen) return false;
        
        // Item hover is not tracked; mouseClicked handles item detection
        return false;
    }
    
    /**
     * Straight-line blend of each RGB channel, with alpha left out. Example: 0x33 (51) to 0x40
     * (64) at 0.5 gives 57.5, truncated to 57.
     */
    private Color interpolateColor(Color color1, Color color2, float factor) {
        float r = color1.getRed() + factor * (color2.getRed() - color1.getRed());
        float g = color1.getGreen() + factor * (color2.getGreen() - color1.getGreen());
        float b = color1.getBlue() + factor * (color2.getBlue() - color1.getBlue());
        return new Color((int)r, (int)g, (int)b);
    }
    
    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // The superclass handles the click first. Only a left click (button 0) is handled here.
        super.mouseClicked(mouseX, mouseY, button);
        
        if (button == 0) {
            // Get interaction area for main button
            float bgX = this.x + 8;
            float bgY = this.y;
            float bgWidth = setting.getSettingBackgroundWidth();
            float bgHeight = this.height;
            // Uses the same layout as rendering (x+8, background width), so clicks match the drawn
            // box.
            Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);
            
            // Check dropdown button click (bigger area)
            if (Render2DEngine.isHovered(mouseX, mouseY,
                interactionArea.x, interactionArea.y,
                interactionArea.width,
                interactionArea.height)) {
                // While closed, any left click in the interaction area opens the list, and the
                // early return keeps that click from also choosing an item.
                if (!dropdownOpen) {
                    dropdownOpen = true;
                    Managers.SOUND.playSwipeIn();
                    return;
                } else {
                    // Check if clicking the dropdown button to close it
                    float dropdownY = interactionArea.y + 5;
                    // Closing uses the same inset box as isDropdownButtonHovered. An open-state
                    // click elsewhere in the area falls through to the item checks.
                    float dropdownButtonHeight = Math.max(28, interactionArea.height - 10);

                    if (Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x + 5,
                        dropdownY, interactionArea.width - 10, dropdownButtonHeight)) {
                        dropdownOpen = false;
                        Managers.SOUND.playSwipeOut();
                        return;
                    }
                }
            }
            
            // Handle dropdown item clicks
            if (dropdownOpen) {
                String[] modes = setting.getModes();
                float dropdownBgX = this.x + 8;
                float dropdownStartY = this.y + 65;
                float dropdownWidth = setting.getSettingBackgroundWidth() - 20;
                float itemHeight = 20;
                
                for (int i = 0; i < modes.length; i++) {
                    // The hit box starts 2 pixels above each drawn item and is 16 pixels tall.
                    // Item 2 covers y+108 to y+124.
                    float itemY = dropdownStartY + 5 + i * itemHeight;
                    if (Render2DEngine.isHovered(mouseX, mouseY,
                        dropdownBgX + 12, itemY - 2, dropdownWidth - 4, itemHeight - 4)) {
                        // previousMode must be saved and the animation reset before the setting
                        // changes, so the next frame can slide from the old name to the new one.
                        previousMode = setting.currentEnumName();
                        modeChangeAnimation = 0;
                        // The index follows the order of getModes, the same order the list draws
                        // in.
                        setting.setEnumByNumber(i);
                        dropdownOpen = false;
                        Managers.SOUND.playBoolean();
                        return;
                    }
                }
            }
        }
    }

    // Dropdown overlay rendering support
    public boolean isDropdownOpen() {
        return dropdownOpen;
    }

    public void renderDropdownOverlay(class_332 context, int mouseX, int mouseY, float partialTicks) {
        // Draws the list only while it is open and has eased past 0.01. Right after closing,
        // nothing is drawn here, even though the animation is still above zero.
        if (dropdownOpen && dropdownAnimation > 0.01f) {
            float bgX = this.x + 8;
            float dropdownStartY = this.y + 65; // Below the main box
            float interactionX = bgX;
            float interactionY = dropdownStartY;
            float interactionWidth = setting.getSettingBackgroundWidth() - 20;
            float interactionHeight = 55;

            renderDropdown(context, interactionX, interactionY, interactionWidth, interactionHeight);
        }
    }

    public void closeDropdown() {
        dropdownOpen = false;
    }

    @Deprecated
    public void setWHeight(double height) {
        // Mode element doesn't need width height, it auto-sizes
    }

    @Deprecated
    public boolean isOpen() {
        return dropdownOpen;
    }
}
