/*
 * Builds and runs a full-screen module-configuration screen whose widgets (category buttons,
 * module list, settings panel, search bar, player preview, config and theme buttons, icon) live in
 * the shared static windows list. Positions come from Theme.Layout offsets around the screen
 * centre. Each frame, method_25394 advances a timed open or close animation and slides every
 * window vertically from its saved target (prevTargetY). It then draws the windows in list order,
 * followed by overlays. Input handlers fan each event out to every window, and some also reach the
 * settings panel's GroupElements. getInstance must reset the animation state before each showing,
 * and closing finishes by calling onClose on each window and clearing the current screen.
 */
package fever.visual.gui.clickui;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import fever.visual.FeverVisual;
import fever.visual.core.Managers;
import fever.visual.core.manager.client.ModuleManager;
import fever.visual.features.hud.HudElement;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.client.ClickGui;
import fever.visual.features.modules.client.ClientSettings;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.clickui.impl.ColorPickerElement;
import fever.visual.gui.clickui.impl.GroupElement;
import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.TextureStorage;
import fever.visual.utility.render.animation.AnimationUtility;
import fever.visual.utility.render.animation.EaseOutBack;

import java.awt.Color;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class ClickGUI extends class_437 {

    /**
     * Static, so the sun/moon choice outlives any single instance; it picks the moon texture when
     * true and the sun texture otherwise.
     */
    private static boolean sunMoonToggled = false;

    /**
     * Side of the square theme-toggle icon drawn at the top-right corner; the click hit test in
     * method_25402 uses the same size and padding, so both must change together.
     */
    private static final int ICON_SIZE = 54;
    private static final int ICON_PADDING = 10;
    private EaseOutBack sunMoonAnimation = new EaseOutBack(6);
    private boolean sunMoonDirection = false;

    /**
     * True until the first method_25426 call on this instance builds the windows; later calls only
     * validate positions.
     */
    private boolean firstOpen;
    private float scrollY;

    private float closeAnimation, prevYaw, prevPitch, closeDirectionX, closeDirectionY;

    /**
     * Shared by every instance: each constructor call assigns a new empty list here, so whichever
     * instance was built last owns the windows.
     */
    public static List<AbstractCategory> windows;
    /**
     * Cleared at the start of every frame; at the end of the frame, the arrow cursor is restored
     * only if neither this flag nor HudElement.anyHovered is set.
     */
    public static boolean anyHovered;

    /**
     * Set to the MISC category button when the windows are first built.
     */
    public static AbstractCategory selectedCategory;

    public static ModuleSettingsPanel settingsPanel;
    public static GlobalSearchBar globalSearchBar;
    public static PlayerPreviewPanel playerPreviewPanel;
    public static ConfigButton configButton;
    public static ThemeButton themeButton;
    public static GuiIcon guiIcon;

    /**
     * Main animation value for category buttons, settings panel and search bar: 0 is fully hidden,
     * 1 is in place, and the back easing briefly overshoots past 1 while opening.
     */
    private float openAnimation = 0f;
    /**
     * Same scale as openAnimation, but it drives the elements that isSecondaryElement picks out;
     * it starts later on open and finishes earlier on close.
     */
    private float secondaryOpenAnimation = 0f;
    /**
     * isOpening and isClosing are never both true; with both false and both animation values at 0,
     * no window is drawn.
     */
    private boolean isOpening = true;
    private boolean isClosing = false;
    /**
     * Wall-clock start times in milliseconds; elapsed time is measured against these rather than
     * against frame delta.
     */
    private long openStartTime = 0;
    private long closeStartTime = 0;
    /**
     * True once this open cycle has copied the window positions into prevTargetX/Y, so the
     * animation offsets are applied to a fixed target rather than to positions it already moved.
     */
    private boolean originalPositionsSaved = false;

    /**
     * Colours, alphas, sizes and layout offsets for the screen; the _X/_Y constants are offsets
     * from the screen centre, not absolute pixels.
     */
    public static class Theme {

        public static final Color PRIMARY_BG_COLOR = new Color(0x1A1A1A);
        public static final Color SECONDARY_BG_COLOR = new Color(0x333333);
        public static final Color SCROLL_INDICATOR_COLOR = new Color(0x666666);
        public static final Color CATEGORIES_BG_COLOR = new Color(0x0F0F0F);
        public static final Color CATEGORY_CIRCLE_COLOR = new Color(0x1A1A1A);
        public static final Color SETTINGS_PANEL_BG_COLOR = new Color(0x0F0F0F);
        public static final Color MODULE_LIST_BG_COLOR = new Color(0x0F0F0F);
        public static final Color SEARCH_BAR_BG_COLOR = new Color(0x0F0F0F);
        public static final Color CONFIG_BUTTON_BG_COLOR = new Color(0x0F0F0F);
        public static final Color THEME_BUTTON_BG_COLOR = new Color(0x0F0F0F);
        public static final Color PLAYER_PREVIEW_BG_COLOR = new Color(0x0F0F0F);
        public static final Color GUI_ICON_BG_COLOR = new Color(0x0F0F0F);

        public static final float MAIN_ELEMENTS_ALPHA = 0.9f;
        public static final float SECONDARY_ALPHA = 0.95f;
        public static final float SCROLL_ALPHA = 0.8f;
        public static final float ADDITIONAL_ELEMENTS_ALPHA = 0.85f;
        public static final float CATEGORIES_BASE_ALPHA = 0.85f;
        public static final float CATEGORIES_SELECTED_ALPHA = 0.95f;
        public static final float ENHANCED_ALPHA = 0.95f;

        public static final float BORDER_RADIUS = 8f;
        public static final float LARGE_BORDER_RADIUS = 20f;

        public static final float CATEGORY_BUTTON_WIDTH = 40f;
        public static final float CATEGORY_BUTTON_HEIGHT = 40f;
        public static final float CATEGORY_CIRCLE_RADIUS = 18f;
        public static final float CATEGORY_HOVER_RADIUS_INCREASE = 2f;

        /**
         * One button width plus a 10 px gap, which gives 50 px from one category button's left
         * edge to the next.
         */
        public static final float CATEGORY_SPACING = CATEGORY_BUTTON_WIDTH + 10f;

        public static final float MODULE_LIST_WIDTH = 120f;
        public static final float MODULE_LIST_HEIGHT = 310f;
        public static final float MODULE_BUTTON_HEIGHT = 45f;

        public static final float SETTINGS_PANEL_WIDTH = 400f;
        public static final float SETTINGS_PANEL_HEIGHT = 350f;

        public static final float SEARCH_BAR_WIDTH = 60f;
        public static final float SEARCH_BAR_HEIGHT = 30f;

        public static final float CONFIG_BUTTON_WIDTH = 70f;
        public static final float CONFIG_BUTTON_HEIGHT = 30f;
        public static final float THEME_BUTTON_WIDTH = 70f;
        public static final float THEME_BUTTON_HEIGHT = 30f;

        public static final float PLAYER_PREVIEW_WIDTH = 150f;
        public static final float PLAYER_PREVIEW_HEIGHT = 250f;

        public static final float GUI_ICON_WIDTH = 120f;
        public static final float GUI_ICON_HEIGHT = 96f;

        public static final float SCROLL_INDICATOR_WIDTH = 4f;
        public static final float SCROLL_INDICATOR_MIN_HEIGHT = 20f;
        public static final float SCROLL_INDICATOR_MARGIN = 8f;

        public static final float CATEGORIES_PADDING_X = 15f;
        public static final float CATEGORIES_PADDING_Y = 8f;

        public static final float ELEMENT_SPACING = 10f;
        public static final float MODULE_LIST_SETTINGS_GAP = 10f;

        public static final float CATEGORIES_Y_POSITION = 70f;
        public static final float MAIN_CONTENT_Y_POSITION = 130f;

        /**
         * When false, getCenterX/Y return 0 and every _X/_Y offset below becomes an absolute
         * coordinate.
         */
        public static final boolean USE_CENTER_POSITIONING = true;
        public static final float CENTER_X_OFFSET = 0f;
        public static final float CENTER_Y_OFFSET = 20f;
        public static final float GLOBAL_X_OFFSET = 0f;
        public static final float GLOBAL_Y_OFFSET = 0f;

        /**
         * Relative to the centre of the whole row; getCategoriesStartX subtracts half the row
         * width from this.
         */
        public static final float CATEGORIES_X = -9f;
        public static final float CATEGORIES_Y = -220f;
        public static final float MODULE_LIST_X = -300f;
        public static final float MODULE_LIST_Y = -120f;
        public static final float SETTINGS_PANEL_X = -170f;
        public static final float SETTINGS_PANEL_Y = -160f;
        public static final float SEARCH_BAR_X = 163f;
        public static final float SEARCH_BAR_Y = -205f;
        public static final float PLAYER_PREVIEW_X = 243f;
        public static final float PLAYER_PREVIEW_Y = -160f;

        public static final float GUI_ICON_X = -300f;
        public static final float GUI_ICON_Y = -228f;

        public static final float CONFIG_BUTTON_X = 243f;
        public static final float CONFIG_BUTTON_Y = 100f;
        /**
         * Places the theme button one config-button width plus spacing to the right: 243 + 70 + 10
         * = 323.
         */
        public static final float THEME_BUTTON_X = CONFIG_BUTTON_X + CONFIG_BUTTON_WIDTH + ELEMENT_SPACING;
        public static final float THEME_BUTTON_Y = CONFIG_BUTTON_Y;

        public static final float SCROLL_HIDE_DELAY = 0.5f;
        public static final float SCROLL_FADE_SPEED = 8.0f;
        public static final float SCROLL_ANIMATION_SPEED = 15.0f;
        public static final float ELASTIC_MAX_OFFSET = 25.0f;

        public static final float SCROLL_SHRINK_FACTOR = 0.3f;
        public static final float SCROLL_SHRINK_SPEED = 15.0f;

        public static final float BLUR_RADIUS = 8f;
        public static final float BLUR_STRENGTH = 1f;

        public static final float MAIN_ANIMATION_DURATION = 0.7f;
        public static final float SECONDARY_ANIMATION_DELAY = 0.15f;
        public static final float SECONDARY_ANIMATION_DURATION = 0.5f;
        public static final float CLOSE_MAIN_DURATION = 0.4f;
        public static final float CLOSE_SECONDARY_DURATION = 0.3f;

        public static final float SETTINGS_CONTENT_WIDTH = 380f;
        public static final float SETTINGS_CONTENT_HEIGHT = 315f;
        public static final float SETTINGS_CONTENT_PADDING = 10f;
        /**
         * 380 − 2 × 10 = 360 px of usable width; the height below works out the same way to 315 −
         * 20 = 295.
         */
        public static final float SETTINGS_AVAILABLE_WIDTH = SETTINGS_CONTENT_WIDTH - (SETTINGS_CONTENT_PADDING * 2);
        public static final float SETTINGS_AVAILABLE_HEIGHT = SETTINGS_CONTENT_HEIGHT - (SETTINGS_CONTENT_PADDING * 2);

        public static final Color SETTING_BACKGROUND_COLOR = new Color(0x222222);
        public static final float SETTING_BORDER_RADIUS = 6f;
        public static final float SETTING_SPACING = 8f;
        public static final float SETTING_INNER_PADDING = 8f;

        public static final float UNIFIED_SETTING_WIDTH = 174f;
        public static final float UNIFIED_SETTING_HEIGHT = 65f;

        public static final float BOOLEAN_SETTING_WIDTH = 174f;
        public static final float BOOLEAN_SETTING_HEIGHT = 65f;
        public static final float STRING_SETTING_WIDTH = 174f;
        public static final float STRING_SETTING_HEIGHT = 65f;
        public static final float SLIDER_SETTING_WIDTH = 174f;
        public static final float SLIDER_SETTING_HEIGHT = 65f;
        public static final float COLOR_SETTING_WIDTH = 174f;
        public static final float COLOR_SETTING_HEIGHT = 65f;
        public static final float COMPLEX_SETTING_WIDTH = 174f;
        public static final float COMPLEX_SETTING_HEIGHT = 65f;

        /**
         * Turns the relative Theme offsets into screen coordinates for a given window size; both
         * forceRestorePositions and initializeWindows use it, so the two layouts always agree.
         */
        public static class Layout {
            /**
             * With a 1920×1080 window, centre X is 960 and centre Y is 540 + 20 = 560.
             */
            private static float getCenterX(int screenWidth) {
                return USE_CENTER_POSITIONING ? (screenWidth / 2f) + CENTER_X_OFFSET : 0f;
            }

            private static float getCenterY(int screenHeight) {
                return USE_CENTER_POSITIONING ? (screenHeight / 2f) + CENTER_Y_OFFSET : 0f;
            }

            /**
             * The final coordinate is centre + relative offset + global offset; for example, the
             * module list X on a 1920 px wide screen is 960 − 300 + 0 = 660.
             */
            private static float getFinalX(int screenWidth, float relativeX) {
                return getCenterX(screenWidth) + relativeX + GLOBAL_X_OFFSET;
            }

            private static float getFinalY(int screenHeight, float relativeY) {
                return getCenterY(screenHeight) + relativeY + GLOBAL_Y_OFFSET;
            }

            /**
             * Centres the row of buttons: with 6 categories the total is 6 × 50 = 300, the
             * relative start is −9 − 150 = −159, and on a 1920 px screen the first button sits at
             * x = 801.
             */
            public static float getCategoriesStartX(int screenWidth, int categoriesCount) {
                float totalWidth = categoriesCount * CATEGORY_SPACING;
                return getFinalX(screenWidth, CATEGORIES_X - totalWidth / 2f);
            }

            public static float getCategoriesY(int screenHeight) {
                return getFinalY(screenHeight, CATEGORIES_Y);
            }

            public static float getModuleListX(int screenWidth) {
                return getFinalX(screenWidth, MODULE_LIST_X);
            }

            public static float getModuleListY(int screenHeight) {
                return getFinalY(screenHeight, MODULE_LIST_Y);
            }

            public static float getSettingsPanelX(int screenWidth) {
                return getFinalX(screenWidth, SETTINGS_PANEL_X);
            }

            public static float getSettingsPanelY(int screenHeight) {
                return getFinalY(screenHeight, SETTINGS_PANEL_Y);
            }

            public static float getSearchBarX(int screenWidth) {
                return getFinalX(screenWidth, SEARCH_BAR_X);
            }

            public static float getSearchBarY(int screenHeight) {
                return getFinalY(screenHeight, SEARCH_BAR_Y);
            }

            public static float getPlayerPreviewX(int screenWidth) {
                return getFinalX(screenWidth, PLAYER_PREVIEW_X);
            }

            public static float getPlayerPreviewY(int screenHeight) {
                return getFinalY(screenHeight, PLAYER_PREVIEW_Y);
            }

            public static float getGuiIconX(int screenWidth) {
                return getFinalX(screenWidth, GUI_ICON_X);
            }

            public static float getGuiIconY(int screenHeight) {
                return getFinalY(screenHeight, GUI_ICON_Y);
            }

            public static float getConfigButtonX(int screenWidth) {
                return getFinalX(screenWidth, CONFIG_BUTTON_X);
            }

            public static float getConfigButtonY(int screenHeight) {
                return getFinalY(screenHeight, CONFIG_BUTTON_Y);
            }

            public static float getThemeButtonX(int screenWidth) {
                return getFinalX(screenWidth, THEME_BUTTON_X);
            }

            public static float getThemeButtonY(int screenHeight) {
                return getFinalY(screenHeight, THEME_BUTTON_Y);
            }

            /**
             * Codes 1 to 5 pick the per-type constant and any other code falls back to the unified
             * size; every one of these constants is currently 174 × 65.
             */
            public static float getSettingBackgroundWidth(int settingType) {
                switch (settingType) {
                    case 1: return BOOLEAN_SETTING_WIDTH;
                    case 2: return STRING_SETTING_WIDTH;
                    case 3: return SLIDER_SETTING_WIDTH;
                    case 4: return COLOR_SETTING_WIDTH;
                    case 5: return COMPLEX_SETTING_WIDTH;
                    default: return UNIFIED_SETTING_WIDTH;
                }
            }

            public static float getSettingBackgroundHeight(int settingType) {
                switch (settingType) {
                    case 1: return BOOLEAN_SETTING_HEIGHT;
                    case 2: return STRING_SETTING_HEIGHT;
                    case 3: return SLIDER_SETTING_HEIGHT;
                    case 4: return COLOR_SETTING_HEIGHT;
                    case 5: return COMPLEX_SETTING_HEIGHT;
                    default: return UNIFIED_SETTING_HEIGHT;
                }
            }

            /**
             * Two-interval overlap test with strict comparisons, so a section that only touches
             * the edge is hidden: a section spanning y 100 to 150 against an area starting at 150
             * gives 150 > 150, which is false.
             */
            public static boolean isSectionVisible(float sectionY, float sectionHeight, float visibleAreaY, float visibleAreaHeight) {
                return sectionY + sectionHeight > visibleAreaY && sectionY < visibleAreaY + visibleAreaHeight;
            }
        }
    }

    /**
     * Request flag polled in method_25393: setting it starts the close animation, and the tick
     * clears it after it has been handled.
     */
    public static boolean close = false;
    /**
     * Direction passed to imageAnimation on every tick; getInstance sets it to true and closing
     * sets it to false.
     */
    public static boolean imageDirection;
    /**
     * One-frame tooltip text: method_25394 draws it and then clears it, so it must be set again
     * each frame for the tooltip to stay visible.
     */
    public static String currentDescription = "";
    public EaseOutBack imageAnimation = new EaseOutBack(6);

    /**
     * Besides resetting the animation state, the constructor replaces the static windows list with
     * an empty one and makes this object the static INSTANCE.
     */
    public ClickGUI() {
        super(class_2561.method_30163("NewClickGUI"));
        windows = Lists.newArrayList();
        firstOpen = true;

        openAnimation = 0f;
        secondaryOpenAnimation = 0f;
        isOpening = true;
        isClosing = false;
        openStartTime = System.currentTimeMillis();

        // After this call, any later `new ClickGUI()` (including the temporary one in
        // preloadOnWorldJoin) becomes what getInstance returns.
        setInstance();
    }

    /**
     * Built during class initialisation; the constructor's own setInstance call has already stored
     * this same object.
     */
    private static ClickGUI INSTANCE = new ClickGUI();

    /**
     * Call this before each showing, because it rewinds the open animation even when the instance
     * already exists. Restoring saved positions and then zeroing prevTargetX/Y makes the first
     * animated frame capture the restored positions as the new targets.
     */
    public static ClickGUI getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClickGUI();
        }

        // Every new opening of the GUI is always an animated opening
        imageDirection = true;

        // Reset all animations for smooth opening
        INSTANCE.openAnimation = 0f;
        INSTANCE.secondaryOpenAnimation = 0f;
        INSTANCE.isOpening = true;
        INSTANCE.isClosing = false;
        INSTANCE.openStartTime = System.currentTimeMillis();
        INSTANCE.originalPositionsSaved = false;

        // Restore positions from previous close, if any
        windows.forEach(AbstractCategory::restorePos);

        // Clear the saved animation target positions
        for (AbstractCategory window : windows) {
            // With prevTargetY at 0, applyOpenAnimationToElements leaves a window alone until new
            // targets are captured, so old targets from a previous cycle cannot leak in.
            window.prevTargetX = 0;
            window.prevTargetY = 0;
        }

        return INSTANCE;
    }

    /**
     * Cleared by resetOnWorldLeave, so each world join preloads at most once.
     */
    private static boolean elementsPreloaded = false;

    /**
     * Constructing a ClickGUI here replaces INSTANCE and the static windows list as a side effect,
     * so afterwards getInstance returns this temporary instance, which still has firstOpen set.
     */
    public static void preloadOnWorldJoin() {
        if (elementsPreloaded) return;

        try {
            FeverVisual.LOGGER.info("Preloading ClickGUI elements on world join");
            ClickGUI tempInstance = new ClickGUI();
            tempInstance.preloadElements();
            // preloadElements catches its own exceptions, so the flag becomes true even when
            // constructing one of the elements failed; only a failure from the constructor or the
            // logger reaches the catch below.
            elementsPreloaded = true;
            FeverVisual.LOGGER.info("ClickGUI elements preloaded successfully");
        } catch (Exception e) {
            FeverVisual.LOGGER.warn("Failed to preload ClickGUI elements: " + e.getMessage());
            elementsPreloaded = false;
        }
    }

    /**
     * Constructs one of each element type at (0, 0) and discards them without adding anything to
     * windows; errors are only logged at debug level.
     */
    private void preloadElements() {
        try {
            for (Module.Category category : Managers.MODULE.getCategories()) {
                new CategoryButton(category, 0, 0, Theme.CATEGORY_BUTTON_WIDTH, Theme.CATEGORY_BUTTON_HEIGHT);
            }

            new UnifiedModuleList(0, 0, Theme.MODULE_LIST_WIDTH, Theme.MODULE_LIST_HEIGHT);

            new ModuleSettingsPanel(0, 0);

            new GlobalSearchBar(0, 0);
            new PlayerPreviewPanel(0, 0);
            new ConfigButton(0, 0, Theme.CONFIG_BUTTON_WIDTH, Theme.CONFIG_BUTTON_HEIGHT);
            new ThemeButton(0, 0, Theme.THEME_BUTTON_WIDTH, Theme.THEME_BUTTON_HEIGHT);
            new GuiIcon(0, 0);

            FeverVisual.LOGGER.debug("All GUI element types preloaded");
        } catch (Exception e) {
            FeverVisual.LOGGER.debug("Error during elements preloading: " + e.getMessage());
        }
    }

    public static void resetOnWorldLeave() {
        elementsPreloaded = false;
    }

    /**
     * Snaps every window to its Theme.Layout position for the current window size and records
     * those positions as prevTargetX/Y. Both animation values are left at 0 with neither phase
     * active, so method_25394 draws no windows until getInstance or method_25426 restarts the
     * opening.
     */
    public void forceRestorePositions() {
        try {
            FeverVisual.LOGGER.debug("Force restoring GUI element positions");

            isOpening = false;
            isClosing = false;
            openAnimation = 0f;
            secondaryOpenAnimation = 0f;

            int screenWidth = Module.mc.method_22683().method_4486();
            int screenHeight = Module.mc.method_22683().method_4502();

            for (AbstractCategory window : windows) {
                if (window instanceof CategoryButton categoryButton) {
                    // The category count is re-read for every category button, but the result is
                    // the same each time, so all buttons share one start X.
                    int categoriesCount = (int) Managers.MODULE.getCategories().stream().count();
                    float categoriesStartX = Theme.Layout.getCategoriesStartX(screenWidth, categoriesCount);
                    float categoriesY = Theme.Layout.getCategoriesY(screenHeight);

                    // The index is found by scanning the categories in order; a category that is
                    // not in that order gets index = count and lands just past the last slot.
                    int categoryIndex = 0;
                    for (Module.Category category : Managers.MODULE.getCategories()) {
                        if (category == categoryButton.getCategory()) break;
                        categoryIndex++;
                    }

                    // Category i sits at start + i × 50; for example, index 2 on a 1920 px screen
                    // with 6 categories gives 801 + 100 = 901.
                    float correctX = categoriesStartX + categoryIndex * Theme.CATEGORY_SPACING;
                    window.setX(correctX);
                    window.setY(categoriesY);
                } else if (window instanceof UnifiedModuleList) {
                    window.setX(Theme.Layout.getModuleListX(screenWidth));
                    window.setY(Theme.Layout.getModuleListY(screenHeight));
                } else if (window instanceof ModuleSettingsPanel) {
                    window.setX(Theme.Layout.getSettingsPanelX(screenWidth));
                    window.setY(Theme.Layout.getSettingsPanelY(screenHeight));
                } else if (window instanceof GlobalSearchBar) {
                    window.setX(Theme.Layout.getSearchBarX(screenWidth));
                    window.setY(Theme.Layout.getSearchBarY(screenHeight));
                } else if (window instanceof PlayerPreviewPanel) {
                    window.setX(Theme.Layout.getPlayerPreviewX(screenWidth));
                    window.setY(Theme.Layout.getPlayerPreviewY(screenHeight));
                } else if (window instanceof ConfigButton) {
                    window.setX(Theme.Layout.getConfigButtonX(screenWidth));
                    window.setY(Theme.Layout.getConfigButtonY(screenHeight));
                } else if (window instanceof ThemeButton) {
                    window.setX(Theme.Layout.getThemeButtonX(screenWidth));
                    window.setY(Theme.Layout.getThemeButtonY(screenHeight));
                } else if (window instanceof GuiIcon) {
                    window.setX(Theme.Layout.getGuiIconX(screenWidth));
                    window.setY(Theme.Layout.getGuiIconY(screenHeight));
                }

                // Storing the snapped positions as targets means that a following animation moves
                // the windows relative to the layout positions rather than to stale ones.
                window.prevTargetX = window.getX();
                window.prevTargetY = window.getY();
            }

            // Cleared so that the next opening frame captures the targets again from the current
            // positions.
            originalPositionsSaved = false;

            FeverVisual.LOGGER.debug("GUI positions restored successfully");

        } catch (Exception e) {
            FeverVisual.LOGGER.error("Failed to restore GUI positions", e);
        }
    }

    /**
     * Windows more than 500 px beyond any screen edge count as lost; a single such window triggers
     * a full layout reset through forceRestorePositions.
     */
    private void validateAndFixPositions() {
        try {
            int screenWidth = Module.mc.method_22683().method_4486();
            int screenHeight = Module.mc.method_22683().method_4502();

            boolean needsFixing = false;

            for (AbstractCategory window : windows) {
                // For example, on a 1080 px tall screen, a window at y = 1600 or y = −501 trips
                // the reset.
                if (window.getY() > screenHeight + 500 || window.getY() < -500) {
                    needsFixing = true;
                    break;
                }

                if (window.getX() > screenWidth + 500 || window.getX() < -500) {
                    needsFixing = true;
                    break;
                }
            }

            if (needsFixing) {
                FeverVisual.LOGGER.info("Detected incorrect GUI positions, fixing...");
                forceRestorePositions();
            }
        } catch (Exception e) {
            FeverVisual.LOGGER.debug("Error during position validation: " + e.getMessage());
        }
    }

    public static ClickGUI getClickGui() {
        return getInstance();
    }

    /**
     * Static entry for outside callers; it does nothing when no instance exists, and any failure
     * is logged instead of thrown.
     */
    public static void forceRestoreGUIPositions() {
        try {
            if (INSTANCE != null) {
                INSTANCE.forceRestorePositions();
                FeverVisual.LOGGER.info("GUI positions restored via external call");
            }
        } catch (Exception e) {
            FeverVisual.LOGGER.error("Failed to restore GUI positions via external call", e);
        }
    }

    private void setInstance() {
        INSTANCE = this;
    }

    /**
     * The order of additions defines render order (later windows draw on top) and click dispatch
     * order. That order is category buttons, module list, settings panel, search bar, player
     * preview, config button, theme button and icon.
     */
    private void initializeWindows() {
        float offset = 0f;
        int screenWidth = Module.mc.method_22683().method_4486();
        int screenHeight = Module.mc.method_22683().method_4502();

        int categoriesCount = (int)Managers.MODULE.getCategories().stream().count();
        float categoriesStartX = Theme.Layout.getCategoriesStartX(screenWidth, categoriesCount);

        for (Module.Category category : Managers.MODULE.getCategories()) {
            CategoryButton categoryButton = new CategoryButton(
                    category,
                    categoriesStartX + offset,
                    Theme.Layout.getCategoriesY(screenHeight),
                    Theme.CATEGORY_BUTTON_WIDTH,
                    Theme.CATEGORY_BUTTON_HEIGHT
            );

            // MISC starts selected, and the same button is stored in selectedCategory.
            if (category == Module.Category.MISC) {
                categoryButton.setSelected(true);
                selectedCategory = categoryButton;
            }

            windows.add(categoryButton);
            // Each button is placed 50 px right of the previous one, starting from the centred row
            // start.
            offset += Theme.CATEGORY_SPACING;
        }

        float moduleListX = Theme.Layout.getModuleListX(screenWidth);
        UnifiedModuleList moduleList = new UnifiedModuleList(
                moduleListX,
                Theme.Layout.getModuleListY(screenHeight),
                Theme.MODULE_LIST_WIDTH,
                Theme.MODULE_LIST_HEIGHT
        );

        // The module list is opened here before it is added to windows.
        moduleList.setOpen(true);
        windows.add(moduleList);

        float settingsPanelX = Theme.Layout.getSettingsPanelX(screenWidth);
        settingsPanel = new ModuleSettingsPanel(settingsPanelX, Theme.Layout.getSettingsPanelY(screenHeight));
        windows.add(settingsPanel);

        float searchBarX = Theme.Layout.getSearchBarX(screenWidth);
        float searchBarY = Theme.Layout.getSearchBarY(screenHeight);
        globalSearchBar = new GlobalSearchBar(searchBarX, searchBarY);
        windows.add(globalSearchBar);

        float playerPreviewX = Theme.Layout.getPlayerPreviewX(screenWidth);
        playerPreviewPanel = new PlayerPreviewPanel(playerPreviewX, Theme.Layout.getPlayerPreviewY(screenHeight));
        windows.add(playerPreviewPanel);

        float configButtonX = Theme.Layout.getConfigButtonX(screenWidth);
        float configButtonY = Theme.Layout.getConfigButtonY(screenHeight);
        configButton = new ConfigButton(configButtonX, configButtonY, Theme.CONFIG_BUTTON_WIDTH, Theme.CONFIG_BUTTON_HEIGHT);
        windows.add(configButton);

        float themeButtonX = Theme.Layout.getThemeButtonX(screenWidth);
        float themeButtonY = Theme.Layout.getThemeButtonY(screenHeight);
        themeButton = new ThemeButton(themeButtonX, themeButtonY, Theme.THEME_BUTTON_WIDTH, Theme.THEME_BUTTON_HEIGHT);
        windows.add(themeButton);

        float guiIconX = Theme.Layout.getGuiIconX(screenWidth);
        float guiIconY = Theme.Layout.getGuiIconY(screenHeight);
        guiIcon = new GuiIcon(guiIconX, guiIconY);
        windows.add(guiIcon);
    }

    @Override
    protected void method_25426() {
        // Windows are built only on the first call for this instance, and later calls keep the
        // existing windows. Every call restarts the open animation and calls init on each window.
        if (firstOpen) {
            initializeWindows();
            firstOpen = false;
        } else {
            // Repairs windows that earlier runs left far off screen before the animation takes
            // their positions as targets.
            validateAndFixPositions();
        }

        isOpening = true;
        isClosing = false;
        openStartTime = System.currentTimeMillis();
        openAnimation = 0f;
        secondaryOpenAnimation = 0f;

        // Cleared so that the first frame of this opening records current positions as animation
        // targets.
        originalPositionsSaved = false;

        windows.forEach(AbstractCategory::init);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25393() {
        windows.forEach(AbstractCategory::tick);

        imageAnimation.update(imageDirection);

        // Starts the close sequence only once: while a close is already running, the flag is
        // consumed by the next tick that finds isClosing false. Unlike the Escape path, this path
        // does not save positions.
        if (close && !isClosing) {
            isClosing = true;
            isOpening = false;
            closeStartTime = System.currentTimeMillis();
            close = false;
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {

        // Runs first so that the position offsets and render gates later in this frame use this
        // frame's animation values.
        updateOpenAnimation(delta);

        // The override of method_57734 below only forwards to super when ClickGui.blur is on, so a
        // module's own blur setting alone does not reach super.
        boolean shouldApplyBlur = ClickGui.blur.getValue() || hasActiveBlurSetting();
        if (shouldApplyBlur) {
            method_57734(delta);
        }

        anyHovered = false;

        // Sun/moon theme toggle icon in the upper right corner
        int iconX = Module.mc.method_22683().method_4486() - ICON_SIZE - ICON_PADDING;
        int iconY = ICON_PADDING;

        RenderSystem.setShaderTexture(0, sunMoonToggled ? TextureStorage.moon : TextureStorage.sun);
        Render2DEngine.renderTexture(context.method_51448(), iconX, iconY, ICON_SIZE, ICON_SIZE, 0f, 0f, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

        if (closeAnimation <= 6) windows.forEach(w -> {
            w.setX(w.getX() + closeDirectionX * AnimationUtility.deltaTime());
            w.setY(w.getY() + closeDirectionY * AnimationUtility.deltaTime());
        });

        if (Module.fullNullCheck())
            method_25420(context, mouseX, mouseY, delta);

        // Held arrow keys move every window except the settings panel by 2 per frame.
        if (ModuleManager.clickGui.scrollMode == ClickGui.scrollModeEn.Old) {
            for (AbstractCategory window : windows) {
                if (window instanceof ModuleSettingsPanel) continue;
                if (class_3675.method_15987(Module.mc.method_22683().method_4490(), GLFW.GLFW_KEY_DOWN))
                    window.setY(window.getY() + 2);

                if (class_3675.method_15987(Module.mc.method_22683().method_4490(), GLFW.GLFW_KEY_UP))
                    window.setY(window.getY() - 2);

                if (class_3675.method_15987(Module.mc.method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT))
                    window.setX(window.getX() + 2);

                if (class_3675.method_15987(Module.mc.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT))
                    window.setX(window.getX() - 2);
            }
        }

        // Must run before any drawing so that windows and the category background are drawn at
        // this frame's animated Y.
        applyOpenAnimationToElements();

        renderCategoriesBackground(context);

        // Primary and secondary windows are each hidden until their own animation value rises
        // above 0, which is how the secondary group appears about 0.15 s later on open.
        windows.forEach(w -> {
            if (isSecondaryElement(w)) {
                if (secondaryOpenAnimation > 0f) {
                    w.render(context, mouseX, mouseY, delta);
                }
            } else {
                if (openAnimation > 0f) {
                    w.render(context, mouseX, mouseY, delta);
                }
            }
        });

        // Drawn after all windows, so an expanded picker overlays every panel.
        if (ColorPickerElement.activeColorPicker != null && ColorPickerElement.activeColorPicker.isExtended()) {
            ColorPickerElement.activeColorPicker.renderColorPickerOverlay(context, mouseX, mouseY, delta);
        }

        if (!Objects.equals(currentDescription, "") && ModuleManager.clickGui.descriptions.getValue()) {
            // Adds 6 px of padding on each side of the text; the text is then drawn at tooltipX +
            // 6 and vertically centred by (18 − 8) / 2 = 5.
            float tooltipWidth = FontRenderers.sf_medium.getStringWidth(currentDescription) + 12f;
            float tooltipHeight = 18f;
            float tooltipX = mouseX + 10f;
            float tooltipY = mouseY - 25f;

            // Flips the tooltip to the left of the cursor when it would cross the right screen
            // edge; for example, with a 200 px tooltip and the mouse at x = 1800 on a 1920 screen,
            // it moves to 1800 − 200 − 5 = 1595.
            if (tooltipX + tooltipWidth > Module.mc.method_22683().method_4486()) {
                tooltipX = mouseX - tooltipWidth - 5f;
            }

            // Moves the tooltip below the cursor when placing it 25 px above would leave it within
            // 5 px of the top.
            if (tooltipY < 5f) {
                tooltipY = mouseY + 15f;
            }

            Color tooltipBg = new Color(0x000000);
            Render2DEngine.drawRect(context.method_51448(), tooltipX, tooltipY, tooltipWidth, tooltipHeight, 6f, 0.95f, tooltipBg, tooltipBg, tooltipBg, tooltipBg);

            FontRenderers.sf_medium.drawString(context.method_51448(), currentDescription, tooltipX + 6f, tooltipY + (tooltipHeight - 8f) / 2, Color.WHITE.getRGB());

            // Cleared only inside this branch, so with descriptions turned off the last text stays
            // in the field.
            currentDescription = "";
        }

        // The tips appear only in the second half of the opening and never while a close is
        // pending or running.
        if (ModuleManager.clickGui.tips.getValue() && !close && !isClosing && openAnimation > 0.5f) {
            // Fades in over openAnimation 0.5 to 1: at 0.75 the alpha is 0.5, which gives 127 in
            // the top byte.
            float tipsAlpha = Math.min(1.0f, (openAnimation - 0.5f) * 2.0f);
            // Keeps the RGB of HUD colour 0 and replaces only its alpha byte.
            int tipsColor = ((int)(255 * tipsAlpha) << 24) | (HudEditor.getColor(0).getRGB() & 0x00ffffff);

            FontRenderers.sf_medium.drawString(context.method_51448(), ClientSettings.isRu() ? "Нажми на иконку в правов верхнем углу, чтобы включить белую тему и наоборот\nЩелкните левой кнопкой мыши, чтобы включить модуль.\nЩелкните правой кнопкой мыши, чтобы открыть настройки модуля.\nЩелкните колёсиком мыши, чтобы привязать модуль\nCtrl + F, чтобы начать поиск\nПерекиньте конфиг в окошко майна, чтобы загрузить его\nShift + Left Mouse Click, чтобы изменить отображение модуля в Array list\nЩелкните колёсиком мыши по слайдеру, чтобы ввести значение с клавиатуры.\nDelete + Left Mouse Click по модулю, чтобы сбросить его настройки" : "Click on the icon in the upper right corner to enable the white theme and conversely\nLeft Mouse Click to enable module\nRight Mouse Click to open module settings\nMiddle Mouse Click to bind module\nCtrl + F to start searching\nDrag n Drop config there to load\nShift + Left Mouse Click to change module visibility in Array list\nMiddle Mouse Click on slider to enter value from keyboard\nDelete + Left Mouse Click on module to reset", 5, Module.mc.method_22683().method_4502() - 80, tipsColor);
        }

        // The cursor is reset on every frame unless a widget reports a hover, and is never reset
        // on Wayland.
        if (!HudElement.anyHovered && !anyHovered && GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND)
            GLFW.glfwSetCursor(Module.mc.method_22683().method_4490(), Render2DEngine.getStandardCursor(GLFW.GLFW_ARROW_CURSOR));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        boolean scrollHandled = false;

        // Both the module list and the settings panel are checked, and each hovered one scrolls,
        // so overlapping panels would both receive the same wheel event.
        for (AbstractCategory window : windows) {
            if (window instanceof UnifiedModuleList moduleList) {
                boolean isHoveringModuleList = mouseX >= moduleList.getX() && mouseX <= moduleList.getX() + moduleList.getWidth()
                        && mouseY >= moduleList.getY() && mouseY <= moduleList.getY() + moduleList.getHeight();

                if (isHoveringModuleList) {
                    moduleList.handleScroll(mouseX, mouseY, verticalAmount);
                    scrollHandled = true;
                }
            } else if (window instanceof ModuleSettingsPanel settingsPanel) {
                boolean isHoveringSettingsPanel = mouseX >= settingsPanel.getX() && mouseX <= settingsPanel.getX() + settingsPanel.getWidth()
                        && mouseY >= settingsPanel.getY() && mouseY <= settingsPanel.getY() + settingsPanel.getHeight();

                if (isHoveringSettingsPanel) {
                    settingsPanel.handleScroll(mouseX, mouseY, verticalAmount);
                    scrollHandled = true;
                }
            }
        }

        // super only sees the scroll when no panel handled it.
        return scrollHandled || super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int iconX = Module.mc.method_22683().method_4486() - ICON_SIZE - ICON_PADDING;
        int iconY = ICON_PADDING;
        // The same rectangle as the icon drawn in method_25394; only the left button (0) toggles,
        // and it consumes the click before any window sees it.
        if (mouseX >= iconX && mouseX <= iconX + ICON_SIZE && mouseY >= iconY && mouseY <= iconY + ICON_SIZE && button == 0) {
            boolean whiteRecolorEnabled = ModuleManager.whiteRecolor.isEnabled();
            // Set from the state read before toggle(), so it ends up equal to the recolor module's
            // state after the toggle.
            sunMoonToggled = !whiteRecolorEnabled;
            ModuleManager.whiteRecolor.toggle();
            return true;
        }

        // After each window handles the click, the other windows' dragging flags are cleared if
        // that window is dragging. Since later windows can do the same, the last window in list
        // order that starts dragging ends up as the only one.
        windows.forEach(w -> {
            w.mouseClicked((int) mouseX, (int) mouseY, button);

            windows.forEach(other -> {
                if (w.dragging && w != other) other.dragging = false;
            });
        });

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        windows.forEach(w -> w.mouseReleased((int) mouseX, (int) mouseY, button));

        // GroupElements inside the settings panel get mouse release, drag, char and key events
        // directly here, in addition to whatever the panel itself forwards.
        if (settingsPanel != null) {
            for (AbstractElement element : settingsPanel.getElements()) {
                if (element instanceof GroupElement) {
                    ((GroupElement) element).mouseReleased((int) mouseX, (int) mouseY, button);
                }
            }
        }

        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Drag events go only to the player preview and the settings-panel groups; the other
        // windows receive no drag calls from this method.
        if (playerPreviewPanel != null) {
            playerPreviewPanel.handleMouseDrag((int) mouseX, (int) mouseY);
        }

        if (settingsPanel != null) {
            for (AbstractElement element : settingsPanel.getElements()) {
                if (element instanceof GroupElement) {
                    ((GroupElement) element).mouseDragged((int) mouseX, (int) mouseY, button);
                }
            }
        }

        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25400(char key, int modifier) {
        // Every window sees the character before the settings panel's config input gets a chance
        // to consume it.
        windows.forEach(w -> w.charTyped(key, modifier));

        if (settingsPanel != null) {
            if (settingsPanel.handleConfigInput(key, modifier)) {
                return true;
            }

            for (AbstractElement element : settingsPanel.getElements()) {
                if (element instanceof GroupElement) {
                    ((GroupElement) element).charTyped(key, modifier);
                }
            }
        }

        // Returns true even when nothing used the character, so super never receives typed
        // characters.
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // keyTyped receives only the key code, and it reaches every window before the settings
        // panel can consume the key.
        windows.forEach(w -> w.keyTyped(keyCode));

        if (settingsPanel != null) {
            if (settingsPanel.handleConfigKeyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }

            for (AbstractElement element : settingsPanel.getElements()) {
                if (element instanceof GroupElement) {
                    // The first group that handles the key stops propagation, and Escape handling
                    // below is skipped.
                    if (((GroupElement) element).keyPressed(keyCode, scanCode, modifiers)) {
                        return true;
                    }
                }
            }
        }

        // Any key other than Escape returns false without being passed to super.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // The animated close runs only when a player exists and the closeAnimation setting is
            // on; otherwise the else branch closes at once.
            if (Module.mc.field_1724 != null && ModuleManager.clickGui.closeAnimation.getValue()) {
                if (isClosing) {
                    return true;
                }

                // Escape is swallowed until the opening has fully settled at 1, so a close can
                // never start from a half-opened state.
                if (isOpening || openAnimation < 1f || secondaryOpenAnimation < 1f) {
                    return true;
                }

                imageDirection = false;

                isClosing = true;
                isOpening = false;
                closeStartTime = System.currentTimeMillis();

                // Records the current positions as targets so that the closing offsets are
                // measured from where the windows rest now.
                if (!originalPositionsSaved) {
                    for (AbstractCategory window : windows) {
                        window.prevTargetX = window.getX();
                        window.prevTargetY = window.getY();
                    }
                    originalPositionsSaved = true;
                }

                // Runs savePos on every window when the close starts; getInstance later calls
                // restorePos on each window.
                windows.forEach(AbstractCategory::savePos);

                return true;
            } else {
                // Snaps the layout back before handing the key to super, so the next opening
                // starts from layout positions.
                forceRestorePositions();
                imageDirection = false;
                imageAnimation.reset();
                super.method_25404(keyCode, scanCode, modifiers);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws one rounded backdrop behind all category buttons; it is skipped until openAnimation
     * reaches 0.1.
     */
    private void renderCategoriesBackground(class_332 context) {
        if (openAnimation <= 0f) return;

        if (openAnimation < 0.1f) return;

        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        boolean hasCategoryButtons = false;

        for (AbstractCategory window : windows) {
            if (window instanceof CategoryButton) {
                // Buttons more than 100 px below the bottom edge, such as those still pushed down
                // by the animation, are left out of the bounding box.
                if (window.getY() < Module.mc.method_22683().method_4502() + 100) {
                    minX = Math.min(minX, window.getX());
                    maxX = Math.max(maxX, window.getX() + window.getWidth());
                    minY = Math.min(minY, window.getY());
                    maxY = Math.max(maxY, window.getY() + window.getHeight());
                    hasCategoryButtons = true;
                }
            }
        }

        // With 6 buttons of width 40 starting at x = 801, minX is 801 and maxX is 801 + 250 + 40 =
        // 1091, so the backdrop is 290 + 2 × 15 = 320 px wide.
        if (hasCategoryButtons && minX != Float.MAX_VALUE) {
            float bgX = minX - Theme.CATEGORIES_PADDING_X;
            float bgY = minY - Theme.CATEGORIES_PADDING_Y;
            float bgWidth = (maxX - minX) + Theme.CATEGORIES_PADDING_X * 2;
            float bgHeight = (maxY - minY) + Theme.CATEGORIES_PADDING_Y * 2;

            // Fades with the main animation, up to Theme alpha 0.9.
            float finalAlpha = Theme.MAIN_ELEMENTS_ALPHA * openAnimation;

            Render2DEngine.drawRect(context.method_51448(), bgX, bgY, bgWidth, bgHeight,
                    Theme.LARGE_BORDER_RADIUS, finalAlpha,
                    Theme.CATEGORIES_BG_COLOR, Theme.CATEGORIES_BG_COLOR,
                    Theme.CATEGORIES_BG_COLOR, Theme.CATEGORIES_BG_COLOR);
        }
    }

    /**
     * Both phases are driven by elapsed wall-clock time; the delta argument is not used.
     */
    private void updateOpenAnimation(float delta) {
        long currentTime = System.currentTimeMillis();

        if (isOpening) {
            float elapsed = (currentTime - openStartTime) / 1000.0f;
            // Opening: the main group takes 0.7 s from the start, and the secondary group starts
            // at 0.15 s and takes 0.5 s. At 0.4 s that gives main progress 0.571 and secondary
            // progress 0.5.
            float progress = Math.min(elapsed / Theme.MAIN_ANIMATION_DURATION, 1.0f);
            openAnimation = easeOutBack(progress);

            float secondaryElapsed = Math.max(0, elapsed - Theme.SECONDARY_ANIMATION_DELAY);
            float secondaryProgress = Math.min(secondaryElapsed / Theme.SECONDARY_ANIMATION_DURATION, 1.0f);
            secondaryOpenAnimation = easeOutBack(secondaryProgress);

            // Both progress values reach 1 at 0.7 s, and the values are then pinned to exactly 1
            // so the overshoot cannot linger.
            if (progress >= 1.0f && secondaryProgress >= 1.0f) {
                isOpening = false;
                openAnimation = 1f;
                secondaryOpenAnimation = 1f;
            }
        } else if (isClosing) {
            // Closing: the secondary group leaves first over 0.3 s, and the main group starts
            // 0.075 s later and takes 0.4 s, finishing at 0.475 s.
            float elapsed = (currentTime - closeStartTime) / 1000.0f;
            float secondaryProgress = Math.min(elapsed / Theme.CLOSE_SECONDARY_DURATION, 1.0f);
            secondaryOpenAnimation = 1.0f - easeInBack(secondaryProgress);

            float mainElapsed = Math.max(0, elapsed - Theme.SECONDARY_ANIMATION_DELAY / 2);
            float mainProgress = Math.min(mainElapsed / Theme.CLOSE_MAIN_DURATION, 1.0f);
            openAnimation = 1.0f - easeInBack(mainProgress);

            if (secondaryProgress >= 1.0f && mainProgress >= 1.0f) {
                isClosing = false;
                openAnimation = 0f;
                secondaryOpenAnimation = 0f;
                // Windows are told about the close only after both groups are fully hidden; the
                // screen is cleared only if it is still this one.
                windows.forEach(AbstractCategory::onClose);
                if (Module.mc.field_1755 == this) Module.mc.method_1507(null);
            }
        }
    }

    /**
     * Moves each window vertically from its saved target by (1 − value) × (screenHeight + 200), so
     * at 0 a window sits fully below the screen. On a 1080 px tall screen that offset is 1280 px,
     * and an overshoot to 1.047 lifts a window about 60 px above its target.
     */
    private void applyOpenAnimationToElements() {
        // Fully closed and idle, so positions are left untouched.
        if (!isOpening && !isClosing && openAnimation == 0f && secondaryOpenAnimation == 0f) {
            return;
        }

        if (isOpening || isClosing || openAnimation < 1f || secondaryOpenAnimation < 1f) {
            int screenHeight = Module.mc.method_22683().method_4502();

            // Targets are captured only during opening and only once per cycle, before any offset
            // has been applied.
            if (!originalPositionsSaved && isOpening) {
                for (AbstractCategory window : windows) {
                    // Windows more than 1000 px outside the screen keep their old targets instead
                    // of recording a runaway position.
                    if (window.getX() > -1000 && window.getX() < Module.mc.method_22683().method_4486() + 1000 &&
                            window.getY() > -1000 && window.getY() < screenHeight + 1000) {
                        window.prevTargetX = window.getX();
                        window.prevTargetY = window.getY();
                    }
                }
                originalPositionsSaved = true;
            }

            for (AbstractCategory window : windows) {
                float animationValue;

                if (isSecondaryElement(window)) {
                    animationValue = secondaryOpenAnimation;
                } else {
                    animationValue = openAnimation;
                }

                float animationOffset = (1.0f - animationValue) * (screenHeight + 200);

                // A target of 0 is treated as not set, so a window whose real target is y = 0 is
                // never animated.
                if (window.prevTargetY != 0) {
                    window.setY(window.prevTargetY + animationOffset);
                }
            }
        } else if (!isOpening && !isClosing && openAnimation >= 1f && secondaryOpenAnimation >= 1f) {
            // Once settled, every window with a target is pinned exactly to it, which removes any
            // leftover overshoot.
            for (AbstractCategory window : windows) {
                if (window.prevTargetY != 0) {
                    window.setY(window.prevTargetY);
                }
            }
        } else if (!isOpening && !isClosing && openAnimation <= 0f && secondaryOpenAnimation <= 0f) {
        }
    }

    /**
     * Picks the windows driven by secondaryOpenAnimation; category buttons, the settings panel and
     * the search bar use openAnimation.
     */
    private boolean isSecondaryElement(AbstractCategory window) {
        return window instanceof PlayerPreviewPanel ||
                window instanceof ConfigButton ||
                window instanceof ThemeButton ||
                window instanceof UnifiedModuleList ||
                window instanceof GuiIcon;
    }

    /**
     * Back easing out: t = 0 gives 0 and t = 1 gives 1, with an overshoot in between; at t = 0.8
     * the result is 1 − 0.0216 + 0.0681 ≈ 1.047.
     */
    private float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1;
        return 1 + c3 * (float) Math.pow(t - 1, 3) + c1 * (float) Math.pow(t - 1, 2);
    }

    /**
     * Back easing in: t = 0 gives 0 and t = 1 gives 1, dipping below 0 early; at t = 0.3 the
     * result is 0.0729 − 0.1531 ≈ −0.080. Closing uses 1 minus this value, so elements first rise
     * slightly above their target before dropping away.
     */
    private float easeInBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1;
        return c3 * t * t * t - c1 * t * t;
    }

    @Override
    protected void method_57734(float delta) {
        if (ClickGui.blur.getValue()) super.method_57734(delta);
    }

    public static void applyElementBlur(class_332 context, float x, float y, float width, float height) {
        applyElementBlur(context, x, y, width, height, 0f);
    }

    /**
     * Does nothing unless the blurElements setting is on; the colour, strength and opacity come
     * from the HudEditor settings.
     */
    public static void applyElementBlur(class_332 context, float x, float y, float width, float height, float borderRadius) {
        if (ClickGui.blurElements.getValue()) {
            Color blurColor = HudEditor.blurColor.getValue().getColorObject();

            // A radius of 0 or less falls back to Theme.BORDER_RADIUS (8), so the blur is always
            // drawn rounded.
            if (borderRadius > 0) {
                Render2DEngine.drawRoundedBlur(context.method_51448(), x, y, width, height, borderRadius, blurColor,
                        HudEditor.blurStrength.getValue().floatValue(), HudEditor.blurOpacity.getValue().floatValue());
            } else {
                Render2DEngine.drawRoundedBlur(context.method_51448(), x, y, width, height, Theme.BORDER_RADIUS, blurColor,
                        HudEditor.blurStrength.getValue().floatValue(), HudEditor.blurOpacity.getValue().floatValue());
            }
        }
    }

    /**
     * False when no settings panel or no selected module exists.
     */
    private boolean hasActiveBlurSetting() {
        if (settingsPanel == null || settingsPanel.getSelectedModule() == null) {
            return false;
        }

        // Matches any setting of the selected module whose name contains "blur" in any letter case
        // and whose value is a Boolean true.
        return settingsPanel.getSelectedModule().getSettings().stream()
                .anyMatch(setting -> setting.getName().toLowerCase().contains("blur")
                        && setting.getValue() instanceof Boolean
                        && (Boolean) setting.getValue());
    }

    /**
     * Clears the static hover, tooltip and colour-picker state and deselects the config and theme
     * buttons. It then snaps the windows back to their layout positions through the current
     * instance, if one exists.
     */
    public static void resetGUIState() {
        // Reset all static GUI state
        anyHovered = false;
        currentDescription = "";
        ColorPickerElement.activeColorPicker = null;

        // Reset button states
        if (configButton != null) {
            configButton.setSelected(false);
        }
        if (themeButton != null) {
            themeButton.setSelected(false);
        }

        forceRestoreGUIPositions();
    }
}
