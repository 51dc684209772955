/*
 * Base for the compact setting controls drawn inside an expanded group. A caller fixes the bounds
 * with setPosition. Each render then draws a rounded background, the setting's name clipped to the
 * room left of the control, and the subclass's control. render also records whether the mouse is
 * inside the bounds, and mouseClicked reads that stored flag, so a click only registers after a
 * render at the current position. Subclasses supply the control's width, which both the name
 * clipping and getInteractionArea use to reserve a slot on the right.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_332;

public abstract class AbstractMiniElement {
    protected final Setting setting;
    protected float x, y;
    protected float width, height;
    protected boolean hovered = false;

    protected static final Color MINI_BG_COLOR = new Color(0x0A0A0A);
    protected static final Color MINI_HOVER_COLOR = new Color(0x1A1A1A);
    protected static final float MINI_BORDER_RADIUS = 4;
    protected static final float MINI_PADDING = 8;

    public AbstractMiniElement(Setting setting) {
        this.setting = setting;
    }

    public void setPosition(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta, float animationAlpha) {
        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);

        // Drawn before the name and the control so both appear on top of it.
        renderBackground(context, animationAlpha);

        renderSettingName(context, animationAlpha);

        renderInteractionElement(context, mouseX, mouseY, delta, animationAlpha);
    }

    protected void renderBackground(class_332 context, float animationAlpha) {
        var bgColor = MINI_BG_COLOR;
        Render2DEngine.drawRect(context.method_51448(), x, y,
                width, height,
                MINI_BORDER_RADIUS, animationAlpha, bgColor, bgColor, bgColor, bgColor);
    }

    protected void renderSettingName(class_332 context, float animationAlpha) {
        String name = setting.getName();
        float nameX = x + MINI_PADDING;
        // With the 8-pixel padding and a row height of 35, the text starts 13.5 pixels below y.
        float nameY = y + (height - MINI_PADDING) / 2;

        // Example: a row 100 wide with a 24-wide control leaves 100 - 16 - 24 = 60 pixels for the
        // name.
        float availableWidth = width - MINI_PADDING * 2 - getInteractionElementWidth();
        String displayName = name;
        float nameWidth = FontRenderers.sf_medium_mini.getStringWidth(name);

        if (nameWidth > availableWidth) {
            // Drops one trailing character at a time until the name plus "..." fits, but never
            // below one character.
            while (FontRenderers.sf_medium_mini.getStringWidth(displayName + "...") > availableWidth && displayName.length() > 1) {
                displayName = displayName.substring(0, displayName.length() - 1);
            }
            // If the name shrank to a single character, it is shown bare with no ellipsis.
            if (displayName.length() > 1) {
                displayName += "...";
            }
        }

        var textColor = Color.WHITE;
        int alpha = (int)(255 * animationAlpha);
        // Keeps the RGB bits and replaces the alpha byte, so an animationAlpha of 0.5 gives alpha
        // 127.
        int textColorWithAlpha = (textColor.getRGB() & 0x00FFFFFF) | (alpha << 24);

        FontRenderers.sf_medium_mini.drawString(context.method_51448(), displayName, nameX, nameY, textColorWithAlpha);
    }

    protected abstract float getInteractionElementWidth();

    protected abstract void renderInteractionElement(class_332 context, int mouseX, int mouseY, float delta, float animationAlpha);

    /**
     * Only the left button (0) counts, and the hover test is the one from the last render.
     */
    public void mouseClicked(int mouseX, int mouseY, int button) {
        if (hovered && button == 0) {
            onInteraction();
        }
    }

    protected abstract void onInteraction();

    public void mouseScrolled(int mouseX, int mouseY, double scrollAmount) {
    }

    /**
     * Right-aligned slot inset by the padding. Example: x 0, width 100, height 35 and a 24-wide
     * control give (68, 8, 24, 19).
     */
    protected Rectangle getInteractionArea() {
        float interactionWidth = getInteractionElementWidth();
        float interactionX = x + width - interactionWidth - MINI_PADDING;
        float interactionY = y + MINI_PADDING;
        float interactionHeight = height - MINI_PADDING * 2;
        return new Rectangle((int)interactionX, (int)interactionY, (int)interactionWidth, (int)interactionHeight);
    }
}
