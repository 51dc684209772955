/*
 * Edits a colour setting through a swatch row and a picker panel below it. The colour is edited as
 * hue, saturation, brightness and alpha fields: syncFromSetting fills them from the setting,
 * updateFromMouse writes them back as ARGB, and lastColor shows whether the setting changed
 * elsewhere. A left click on the swatch opens this picker and closes any other through the static
 * activeColorPicker. A click on the square, hue bar or alpha bar starts a drag that every panel
 * render continues until mouseReleased. Drawing and hit tests share private geometry helpers built
 * from x, y and the setting's background width, and the row's height tracks the open animation.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.core.Managers;
import fever.visual.core.manager.IManager;
import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.ColorSetting;
import fever.visual.utility.math.MathUtility;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.awt.Rectangle;

import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * Row for a colour setting: a swatch in the interaction area, and below the 65 px row a picker
 * with a saturation/brightness square, a hue bar and an alpha bar. Only one picker is open at a
 * time, tracked by activeColorPicker. While open the row grows by the picker's height, so the
 * layout makes room for it.
 */
public class ColorPickerElement extends BackgroundElement {
    /**
     * Shared by all instances: the one picker that is open, or null. Opening another picker closes
     * this one first.
     */
    public static ColorPickerElement activeColorPicker;

    /**
     * Height of the row itself, the same whether or not the picker is open.
     */
    private static final float ROW_HEIGHT = 65f;
    private static final float PICKER_TOP_GAP = 3f;
    private static final float PICKER_PADDING = 5f;
    /**
     * The square and the hue bar share this height; BAR_SIZE is the hue bar's width and the alpha
     * bar's height.
     */
    private static final float SQUARE_HEIGHT = 90f;
    private static final float BAR_SIZE = 10f;
    /**
     * 5 + 90 + 5 + 10 + 5 = 115: the square, then the alpha bar under it.
     */
    private static final float PICKER_HEIGHT = PICKER_PADDING + SQUARE_HEIGHT + PICKER_PADDING + BAR_SIZE + PICKER_PADDING;

    /**
     * Swatch size, the same as the switch track in BooleanParentElement.
     */
    private static final float SWATCH_WIDTH = 36f;
    private static final float SWATCH_HEIGHT = 18f;

    /**
     * Whether the picker should be open. openAnimation eases toward it, so the panel keeps drawing
     * while it closes.
     */
    private boolean extended = false;
    private float openAnimation = 0;
    private float hoverAnimation = 0;

    /**
     * At most one of these is set: each click sets one and returns, and stopDragging clears all
     * three.
     */
    private boolean draggingSquare = false;
    private boolean draggingHue = false;
    private boolean draggingAlpha = false;

    /**
     * The colour is kept as hue, saturation, brightness and alpha, so the hue survives while the
     * colour is grey or black. lastColor is the ARGB these describe; a different value in the
     * setting means it was changed elsewhere, and the fields are read again.
     */
    private float hue, saturation, brightness, alpha;
    private int lastColor;

    public ColorPickerElement(Setting setting) {
        super(setting);
        this.showDescription = !setting.getDescription().isEmpty();
        // Reads the initial colour so the fields are valid before the first render.
        syncFromSetting();
    }

    @Override
    public float getHeight() {
        // The extra height follows the open animation, like ModeElement's dropdown.
        if (extended && openAnimation > 0.01f) {
            // Example: fully open gives 65 + 3 + 115 = 183, and halfway gives 65 + 118 * 0.5 =
            // 124.
            return ROW_HEIGHT + (PICKER_TOP_GAP + PICKER_HEIGHT) * openAnimation;
        }
        // Once closed, the row returns to 65 at once, even while the panel is still fading out;
        // the 0.01 threshold matters only while opening.
        return ROW_HEIGHT;
    }

    public boolean isExtended() {
        return extended;
    }

    /**
     * Collapses the picker and ends any drag. The animation winds down over the next renders.
     */
    public void onClose() {
        extended = false;
        stopDragging();
        // openAnimation is left alone so the fade-out still plays. The static pointer is cleared
        // only if it refers to this element.
        if (activeColorPicker == this) {
            activeColorPicker = null;
        }
    }

    /**
     * Draws at 0.85 alpha in the theme's setting background colour, and ignores bgHeight, which
     * includes the picker.
     */
    @Override
    protected void renderBackground(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight) {
        // Only the 65 px row gets the box; the picker draws its own panel.
        Render2DEngine.drawRect(context.method_51448(), bgX, bgY, bgWidth, ROW_HEIGHT,
                6f, 0.85f, ClickGUI.Theme.SETTING_BACKGROUND_COLOR, ClickGUI.Theme.SETTING_BACKGROUND_COLOR,
                ClickGUI.Theme.SETTING_BACKGROUND_COLOR, ClickGUI.Theme.SETTING_BACKGROUND_COLOR);
    }

    @Override
    protected void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight,
                                  int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        // openAnimation advances only here, so the panel's fade and the row height depend on this
        // row being rendered.
        openAnimation = AnimationUtility.fast(openAnimation, extended ? 1f : 0f, 12f);

        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, ROW_HEIGHT);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);
        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1f : 0f, 10f);

        // No resync during a drag, so the fields being dragged are not overwritten by the value
        // just written from them.
        if (!isDragging() && getColorSetting().getColor() != lastColor) {
            syncFromSetting();
        }

        Color color = getColorSetting().getColorObject();

        // The swatch is right-aligned with a 10 px margin, like BooleanElement's switch.
        float swatchX = interactionArea.x + interactionArea.width - SWATCH_WIDTH - 10f;
        float swatchY = interactionArea.y + (interactionArea.height - SWATCH_HEIGHT) / 2;

        // A frame behind the swatch, lighter while hovered or open, so translucent colours still
        // read as a swatch.
        Color frameColor = extended || hoverAnimation > 0.5f ? new Color(0x555555) : new Color(0x333333);
        Render2DEngine.drawRect(matrices, swatchX - 2, swatchY - 2, SWATCH_WIDTH + 4, SWATCH_HEIGHT + 4,
                5f, 1f, frameColor, frameColor, frameColor, frameColor);
        Render2DEngine.drawRect(matrices, swatchX, swatchY, SWATCH_WIDTH, SWATCH_HEIGHT,
                4f, 1f, color, color, color, color);

        // The hex code to the left of the swatch.
        String hex = String.format("#%06X", getColorSetting().getColor() & 0x00FFFFFF);
        // The mask drops alpha, so 0x80FF8000 shows as #FF8000.
        float hexWidth = FontRenderers.sf_medium_mini.getStringWidth(hex);
        float hexX = swatchX - 8f - hexWidth;
        float hexY = swatchY + (SWATCH_HEIGHT - FontRenderers.sf_medium_mini.getStringHeight(hex)) / 2;
        // The code is left out entirely, rather than cut, when it would start left of the
        // interaction area.
        if (hexX >= interactionArea.x) {
            FontRenderers.sf_medium_mini.drawString(matrices, hex, hexX, hexY,
                    Render2DEngine.applyOpacity(Color.WHITE, 0.7f).getRGB());
        }

        if (hovered) {
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_HAND_CURSOR));
            }
            ClickGUI.anyHovered = true;
        }
    }

    /**
     * Drawn by ClickGUI after all windows, so the open picker sits above them.
     */
    public void renderColorPickerOverlay(class_332 context, int mouseX, int mouseY, float delta) {
        renderColorPickerPanel(context, mouseX, mouseY, delta);
    }

    /**
     * Draws the picker below the row. While a part is being dragged, the colour follows the mouse
     * on every call.
     */
    public void renderColorPickerPanel(class_332 context, int mouseX, int mouseY, float delta) {
        // Nothing is drawn once the picker is closed and the fade-out has finished; during the
        // fade extended is false but the panel still draws.
        if (!extended && openAnimation <= 0.01f) return;

        if (isDragging()) {
            // The drag is driven from here, so the value follows the mouse every frame, clamped to
            // the part even when the pointer leaves it.
            updateFromMouse(mouseX, mouseY);
        } else if (getColorSetting().getColor() != lastColor) {
            syncFromSetting();
        }

        class_4587 matrices = context.method_51448();
        // fade is the opacity of every shape below, so all parts fade in and out together.
        float fade = MathUtility.clamp(openAnimation, 0f, 1f);

        float panelX = getPanelX();
        float panelY = getPanelY();
        float panelWidth = getPanelWidth();

        Color panelColor = new Color(0x0A0A0A);
        Render2DEngine.drawRect(matrices, panelX, panelY, panelWidth, PICKER_HEIGHT, 4f, fade,
                panelColor, panelColor, panelColor, panelColor);

        // Saturation/brightness square: white to the pure hue across, then transparent to black
        // down.
        float squareX = getSquareX();
        float squareY = getSquareY();
        float squareWidth = getSquareWidth();
        // The square takes two passes: the hue gradient first, then a transparent-to-black overlay
        // on top of it.
        Color hueColor = Color.getHSBColor(hue, 1f, 1f);
        Color transparent = new Color(0, 0, 0, 0);
        Render2DEngine.drawRect(matrices, squareX, squareY, squareWidth, SQUARE_HEIGHT, 2f, fade,
                Color.WHITE, hueColor, hueColor, Color.WHITE);
        Render2DEngine.drawRect(matrices, squareX, squareY, squareWidth, SQUARE_HEIGHT, 2f, fade,
                transparent, transparent, Color.BLACK, Color.BLACK);

        // Picked point: a white ring around the current colour.
        float pointX = squareX + saturation * squareWidth;
        // Example: saturation 0.5 and brightness 0.25 on a 100 px square put the point 50 px
        // across and 67.5 px down.
        float pointY = squareY + (1f - brightness) * SQUARE_HEIGHT;
        // The point shows the colour without alpha, so it stays visible for translucent colours.
        Color opaqueColor = new Color(Color.HSBtoRGB(hue, saturation, brightness));
        Render2DEngine.drawRect(matrices, pointX - 4, pointY - 4, 8, 8, 4f, fade,
                Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);
        Render2DEngine.drawRect(matrices, pointX - 3, pointY - 3, 6, 6, 3f, fade,
                opaqueColor, opaqueColor, opaqueColor, opaqueColor);

        // Hue bar: six vertical segments, red through the spectrum back to red.
        float hueX = getHueX();
        float hueY = squareY;
        // Each of the six segments is 15 px tall and blends one sixth of the hue circle.
        float segmentHeight = SQUARE_HEIGHT / 6f;
        for (int i = 0; i < 6; i++) {
            Color top = Color.getHSBColor(i / 6f, 1f, 1f);
            Color bottom = Color.getHSBColor((i + 1) / 6f, 1f, 1f);
            Render2DEngine.drawRect(matrices, hueX, hueY + i * segmentHeight, BAR_SIZE, segmentHeight, 0f, fade,
                    top, top, bottom, bottom);
        }
        // Hue maps linearly down the bar, the same way updateFromMouse reads it, so 0.5 sits 45 px
        // down.
        float hueMarkerY = hueY + hue * SQUARE_HEIGHT;
        Render2DEngine.drawRect(matrices, hueX - 1, hueMarkerY - 1, BAR_SIZE + 2, 2, 1f, fade,
                Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);

        // Alpha bar: a checkerboard under the colour going from transparent to opaque.
        float alphaX = getAlphaX();
        float alphaY = getAlphaY();
        float alphaWidth = getAlphaWidth();
        float cell = BAR_SIZE / 2f;
        Color light = new Color(0x999999);
        Color dark = new Color(0x666666);
        // Example: a 112 px bar with 5 px cells gives 23 columns, the last only 2 px wide so it
        // ends at the bar's edge.
        int columns = (int) Math.ceil(alphaWidth / cell);
        for (int column = 0; column < columns; column++) {
            float cellWidth = Math.min(cell, alphaWidth - column * cell);
            for (int row = 0; row < 2; row++) {
                // Alternating on column plus row gives the checker pattern across the two rows.
                Color cellColor = (column + row) % 2 == 0 ? light : dark;
                Render2DEngine.drawRect(matrices, alphaX + column * cell, alphaY + row * cell, cellWidth, cell,
                        cellColor);
            }
        }
        // The gradient runs from the colour at zero alpha to fully opaque, drawn over the
        // checkerboard.
        Color clearColor = new Color(opaqueColor.getRed(), opaqueColor.getGreen(), opaqueColor.getBlue(), 0);
        Render2DEngine.drawRect(matrices, alphaX, alphaY, alphaWidth, BAR_SIZE, 0f, fade,
                clearColor, opaqueColor, opaqueColor, clearColor);
        // The marker sits at alpha times the width, the same mapping updateFromMouse uses.
        float alphaMarkerX = alphaX + alpha * alphaWidth;
        Render2DEngine.drawRect(matrices, alphaMarkerX - 1, alphaY - 1, 2, BAR_SIZE + 2, 1f, fade,
                Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);

        // Only an open picker sets the crosshair, never one that is fading out.
        if (extended && Render2DEngine.isHovered(mouseX, mouseY, panelX, panelY, panelWidth, PICKER_HEIGHT)) {
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(IManager.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_CROSSHAIR_CURSOR));
            }
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        super.mouseClicked(mouseX, mouseY, button);
        if (button != 0) return;

        // The picker's parts are tested first; they lie below the row, so they never overlap the
        // swatch.
        if (extended) {
            // Checked in order square, hue, alpha. The first hit starts its drag, sets the colour
            // from this click and skips the row toggle.
            if (Render2DEngine.isHovered(mouseX, mouseY, getSquareX(), getSquareY(), getSquareWidth(), SQUARE_HEIGHT)) {
                draggingSquare = true;
                updateFromMouse(mouseX, mouseY);
                return;
            }
            if (Render2DEngine.isHovered(mouseX, mouseY, getHueX(), getSquareY(), BAR_SIZE, SQUARE_HEIGHT)) {
                draggingHue = true;
                updateFromMouse(mouseX, mouseY);
                return;
            }
            if (Render2DEngine.isHovered(mouseX, mouseY, getAlphaX(), getAlphaY(), getAlphaWidth(), BAR_SIZE)) {
                draggingAlpha = true;
                updateFromMouse(mouseX, mouseY);
                return;
            }
        }

        // Recomputes the hit area from the element position, as the other rows do.
        float bgX = x + 8;
        float bgY = y;
        float bgWidth = setting.getSettingBackgroundWidth();
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, ROW_HEIGHT);
        boolean hovered = Render2DEngine.isHovered(mouseX, mouseY, interactionArea.x, interactionArea.y, interactionArea.width, interactionArea.height);
        if (hovered) {
            // A click on an open row's swatch closes it; on a closed row it opens after closing
            // any other open picker.
            if (extended) {
                onClose();
                Managers.SOUND.playSwipeOut();
            } else {
                // Only one picker is open at a time.
                if (activeColorPicker != null && activeColorPicker != this) {
                    activeColorPicker.onClose();
                }
                activeColorPicker = this;
                extended = true;
                // Rereads the setting on opening, so the panel starts from the current value.
                syncFromSetting();
                Managers.SOUND.playSwipeIn();
            }
        }
    }

    @Override
    public void mouseReleased(int mouseX, int mouseY, int button) {
        // Releasing any button ends every drag, whichever one started it.
        stopDragging();
    }

    private ColorSetting getColorSetting() {
        // Casts the setting's value; every colour read and write goes through the ColorSetting
        // returned here.
        return (ColorSetting) setting.getValue();
    }

    private boolean isDragging() {
        return draggingSquare || draggingHue || draggingAlpha;
    }

    private void stopDragging() {
        draggingSquare = false;
        draggingHue = false;
        draggingAlpha = false;
    }

    private void syncFromSetting() {
        Color color = getColorSetting().getColorObject();
        // RGBtoHSB ignores alpha, which is read separately below.
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        // A grey or black colour has no hue of its own, so the last hue is kept for it.
        if (hsb[1] > 0f && hsb[2] > 0f) {
            hue = hsb[0];
        }
        // Example: pure black gives 0, 0, 0, so hue is kept while saturation and brightness drop
        // to 0.
        saturation = hsb[1];
        brightness = hsb[2];
        // Example: alpha 128 gives about 0.502.
        alpha = color.getAlpha() / 255f;
        // Recording the value just read means the next render's comparison sees no change.
        lastColor = getColorSetting().getColor();
    }

    /**
     * Sets the dragged component from the mouse, clamped to the part's edges, and writes the
     * colour.
     */
    private void updateFromMouse(int mouseX, int mouseY) {
        if (draggingSquare) {
            // Example: on a 100 px square, a mouse 25 px in gives saturation 0.25; below the
            // bottom edge, brightness clamps to 0.
            saturation = MathUtility.clamp((mouseX - getSquareX()) / getSquareWidth(), 0f, 1f);
            brightness = 1f - MathUtility.clamp((mouseY - getSquareY()) / SQUARE_HEIGHT, 0f, 1f);
        } else if (draggingHue) {
            // Kept just below 1, which is the same red as 0.
            hue = MathUtility.clamp((mouseY - getSquareY()) / SQUARE_HEIGHT, 0f, 0.999f);
        } else if (draggingAlpha) {
            alpha = MathUtility.clamp((mouseX - getAlphaX()) / getAlphaWidth(), 0f, 1f);
        } else {
            return;
        }
        int rgb = Color.HSBtoRGB(hue, saturation, brightness) & 0x00FFFFFF;
        // Example: alpha 0.5 rounds 127.5 to 128, putting 0x80 in the top byte above the 24-bit
        // RGB.
        int argb = (Math.round(alpha * 255f) << 24) | rgb;
        getColorSetting().setColor(argb);
        // Setting lastColor to the written value keeps render from resyncing, which would lose the
        // hue of a grey or black pick.
        lastColor = argb;
    }

    // The picker's geometry. Like ModeElement's dropdown it starts from x + 8, and the same
    // numbers serve drawing and clicking, so the two always line up.

    private float getPanelX() {
        // The panel is inset 10 px from the row background at x + 8, so panelX = x + 18.
        return x + 8 + 10;
    }

    private float getPanelY() {
        // The panel starts 3 px below the row's 65 px box.
        return y + ROW_HEIGHT + PICKER_TOP_GAP;
    }

    private float getPanelWidth() {
        // 10 px narrower than the background on each side.
        return setting.getSettingBackgroundWidth() - 20;
    }

    private float getSquareX() {
        return getPanelX() + PICKER_PADDING;
    }

    private float getSquareY() {
        return getPanelY() + PICKER_PADDING;
    }

    /**
     * Example: a 180 px panel gives a 155 px square. The hue bar follows after a 5 px gap, 10 px
     * wide, and ends 5 px inside the panel's edge.
     */
    private float getSquareWidth() {
        // Leaves room for the hue bar and a gap on the right.
        return getPanelWidth() - PICKER_PADDING * 3 - BAR_SIZE;
    }

    private float getHueX() {
        return getSquareX() + getSquareWidth() + PICKER_PADDING;
    }

    private float getAlphaX() {
        return getSquareX();
    }

    private float getAlphaY() {
        // Sits below the square after a 5 px gap, so the alpha bar ends 5 px above the panel's
        // bottom, as PICKER_HEIGHT allows.
        return getSquareY() + SQUARE_HEIGHT + PICKER_PADDING;
    }

    private float getAlphaWidth() {
        // Spans both the square and the hue bar: the panel width less the two side paddings.
        return getPanelWidth() - PICKER_PADDING * 2;
    }
}
