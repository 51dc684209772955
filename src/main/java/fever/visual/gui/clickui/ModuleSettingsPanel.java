/*
 * Draws and drives the click GUI's settings side panel, which shows one of three views: the chosen
 * module's settings, a list of saved configs with a name field, or a fixed themes notice. Choosing
 * a module turns its settings into typed UI elements. Each render frame lays those elements out at
 * the current scroll offset, keeps that layout for the click, release and key handlers, and draws
 * through layered scissor regions. Wheel input moves a target offset with damped overscroll past
 * either end; render eases the shown offset toward it, and tick times how long the scroll
 * indicator stays stretched and visible. The config view works out its row and button geometry
 * separately in rendering, scrolling and clicking, so those three places must stay in step.
 */
package fever.visual.gui.clickui;

import fever.visual.core.Managers;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.gui.clickui.impl.BindElement;
import fever.visual.gui.clickui.impl.BooleanElement;
import fever.visual.gui.clickui.impl.BooleanParentElement;
import fever.visual.gui.clickui.impl.ColorPickerElement;
import fever.visual.gui.clickui.impl.GroupElement;
import fever.visual.gui.clickui.impl.ItemSelectElement;
import fever.visual.gui.clickui.impl.ModeElement;
import fever.visual.gui.clickui.impl.SliderElement;
import fever.visual.gui.clickui.impl.StringElement;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.impl.Bind;
import fever.visual.setting.impl.BooleanSettingGroup;
import fever.visual.setting.impl.ColorSetting;
import fever.visual.setting.impl.ItemSelectSetting;
import fever.visual.setting.impl.PositionSetting;
import fever.visual.setting.impl.SettingGroup;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * One instance holds mutable state that render, tick and the input handlers all share. Render must
 * have run at least once since the last module change before clicks, releases or keys reach any
 * element, because render builds currentLayout and sets scrollHover.
 */
public class ModuleSettingsPanel extends AbstractCategory {
    private Module selectedModule;
    private final List<AbstractElement> elements;
    /**
     * Offset applied to content this frame. It is 0 at the top, negative when scrolled down, and
     * briefly positive while overscrolled past the top. updateScrollAnimation eases it toward
     * targetScrollOffset every frame.
     */
    private float scrollOffset = 0;
    /**
     * Recomputed each render from the mouse position over the whole panel. mouseClicked and
     * handleScroll read it, so they act on the hover state of the last drawn frame.
     */
    private boolean scrollHover;
    /**
     * Goal offset moved by the wheel. It may sit up to 25 px outside the range [-maxOffset, 0]
     * until updateScrollAnimation pulls it back inside.
     */
    private float targetScrollOffset = 0;

    private ScrollState scrollState = ScrollState.HIDDEN;
    /**
     * Indicator fade level from 0 to 1. renderScrollIndicator skips drawing at or below 0.01, and
     * updateScrollState waits for that level before clearing lastScrollTime.
     */
    private float scrollIndicatorAlpha = 0.0f;
    /**
     * Millisecond time of the latest wheel event. The value 0 means no hide timer is running, and
     * updateScrollState then keeps the state HIDDEN.
     */
    private long lastScrollTime = 0L;
    /**
     * Multiplier on the module view's indicator height, eased toward targetShrink. It is 1 at
     * rest, and handleScroll never sets the target below 0.3.
     */
    private float scrollIndicatorShrink = 1.0f;

    private float targetShrink = 1.0f;

    /**
     * Reused every frame. renderModuleSettings clears it before queuing that frame's background,
     * settings and overlay work.
     */
    private final RenderLayerManager layerManager = new RenderLayerManager();
    /**
     * Layout of the last module-settings frame, with one position per visible element in list
     * order. It is null after a module change until the next render, and while it is null the
     * input handlers skip all elements.
     */
    private ElementLayoutManager.LayoutResult currentLayout;

    /**
     * HIDDEN fades the indicator out. VISIBLE and SHRINKING fade it in. SHRINKING also marks an
     * overscroll, which narrows the indicator, widens it and brightens it.
     */
    public enum ScrollState {
        HIDDEN,
        VISIBLE,
        SHRINKING
    }

    /**
     * Chooses both the title and which of the three render branches runs. Clicks go to the config
     * handler only in CONFIG_SYSTEM.
     */
    public enum PanelMode {
        MODULE_SETTINGS,
        CONFIG_SYSTEM,
        THEMES
    }

    private PanelMode currentMode = PanelMode.MODULE_SETTINGS;
    /**
     * Name typed into the config field. handleConfigInput caps it at 32 printable ASCII
     * characters, and saving trims it and then empties it.
     */
    private String configInputText = "";
    private Boolean addConfigButtonHovered = null;
    /**
     * Only while this is true do handleConfigInput and handleConfigKeyPressed consume input. A
     * click on the field sets it; a click elsewhere in the config view or Escape clears it.
     */
    private boolean isInputFocused = false;

    /**
     * Starts in module-settings mode with no module selected, so render shows the placeholder text
     * until setSelectedModule is called.
     */
    public ModuleSettingsPanel(float x, float y) {
        super("Module Settings", x, y, ClickGUI.Theme.SETTINGS_PANEL_WIDTH, ClickGUI.Theme.SETTINGS_PANEL_HEIGHT);
        this.elements = new ArrayList<>();
        this.selectedModule = null;
        this.targetScrollOffset = 0;
        this.scrollState = ScrollState.HIDDEN;
        this.scrollIndicatorAlpha = 0.0f;
        this.lastScrollTime = 0L;
        this.scrollIndicatorShrink = 1.0f;
        this.targetShrink = 1.0f;
    }

    /**
     * Rebuilds the element list for a module, or empties it for null, and resets every piece of
     * scroll state so the new view opens at the top with the indicator hidden. Clearing
     * currentLayout makes input handlers wait for the next render.
     */
    public void setSelectedModule(Module module) {
        // The open color picker is held in a static field shared by all pickers. It is closed here
        // so it doesn't stay open over settings of a different module.
        if (ColorPickerElement.activeColorPicker != null) {
            ColorPickerElement.activeColorPicker.onClose();
            ColorPickerElement.activeColorPicker = null;
        }

        this.selectedModule = module;
        this.currentMode = PanelMode.MODULE_SETTINGS;
        this.elements.clear();
        this.currentLayout = null;
        this.scrollOffset = 0;
        this.targetScrollOffset = 0;
        this.scrollState = ScrollState.HIDDEN;
        this.scrollIndicatorAlpha = 0.0f;
        this.scrollIndicatorShrink = 1.0f;
        this.targetShrink = 1.0f;

        // Switching to module settings deselects the config and theme header buttons. Either may
        // still be null if ClickGUI hasn't created it yet.
        if (ClickGUI.configButton != null) {
            ClickGUI.configButton.setSelected(false);
        }
        if (ClickGUI.themeButton != null) {
            ClickGUI.themeButton.setSelected(false);
        }

        // Settings hidden now, or hidden while their group is expanded, get no element at all. The
        // list is built once here, so it reflects visibility at selection time.
        if (module != null) {
            module.getSettings().forEach(setting -> {
                if (!setting.isVisible()
                        || setting.shouldHideWhenGroupExpanded())
                    return;

                // The first matching branch wins, so the order matters. For example, a Boolean
                // setting named "Enabled" matches none of the branches and gets no element. Any
                // value type not covered below is skipped in the same way.
                if (setting.getValue() instanceof Boolean && !setting.getName().equals("Enabled") && !setting.getName().equals("Drawn")) {
                    this.elements.add(new BooleanElement(setting));
                } else if (setting.getValue() instanceof ColorSetting) {
                    this.elements.add(new ColorPickerElement(setting));
                } else if (setting.getValue() instanceof BooleanSettingGroup) {
                    this.elements.add(new BooleanParentElement(setting));
                } else if (setting.isNumberSetting() && setting.hasRestriction()) {
                    this.elements.add(new SliderElement(setting));
                } else if (setting.getValue() instanceof ItemSelectSetting) {
                    this.elements.add(new ItemSelectElement(setting));
                } else if (setting.getValue() instanceof SettingGroup) {
                    this.elements.add(new GroupElement(setting));
                } else if (setting.isEnumSetting() && !(setting.getValue() instanceof PositionSetting)) {
                    this.elements.add(new ModeElement(setting));
                } else if (setting.getValue() instanceof Bind && !setting.getName().equals("Keybind")) {
                    this.elements.add(new BindElement(setting));
                } else if ((setting.getValue() instanceof String || setting.getValue() instanceof Character) && !setting.getName().equalsIgnoreCase("displayName")) {
                    this.elements.add(new StringElement(setting));
                }

            });
        }
    }

    /**
     * Switches to the config list and resets scrolling, closing any open color picker first.
     * Unlike setSelectedModule, it leaves currentLayout and the header buttons as they are. With
     * selectedModule null, the module input handlers return early.
     */
    public void showConfigPanel() {
        if (ColorPickerElement.activeColorPicker != null) {
            ColorPickerElement.activeColorPicker.onClose();
            ColorPickerElement.activeColorPicker = null;
        }

        this.currentMode = PanelMode.CONFIG_SYSTEM;
        this.selectedModule = null;
        this.elements.clear();
        this.scrollOffset = 0;
        this.targetScrollOffset = 0;
        this.scrollState = ScrollState.HIDDEN;
        this.scrollIndicatorAlpha = 0.0f;
        this.scrollIndicatorShrink = 1.0f;
        this.targetShrink = 1.0f;
    }

    /**
     * Switches to the static themes view with the same reset as showConfigPanel.
     */
    public void showThemePanel() {
        if (ColorPickerElement.activeColorPicker != null) {
            ColorPickerElement.activeColorPicker.onClose();
            ColorPickerElement.activeColorPicker = null;
        }

        this.currentMode = PanelMode.THEMES;
        this.selectedModule = null;
        this.elements.clear();
        this.scrollOffset = 0;
        this.targetScrollOffset = 0;
        this.scrollState = ScrollState.HIDDEN;
        this.scrollIndicatorAlpha = 0.0f;
        this.scrollIndicatorShrink = 1.0f;
        this.targetShrink = 1.0f;
    }

    public Module getSelectedModule() {
        return selectedModule;
    }

    /**
     * Returns the live list, not a copy, so callers see the next rebuild done by
     * setSelectedModule.
     */
    public List<AbstractElement> getElements() {
        return elements;
    }



    @Override
    public void init() {
        // Forwards init to each element present now. Elements built later by setSelectedModule get
        // init only when this runs again.
        this.elements.forEach(AbstractElement::init);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Size is re-read from the theme every frame, so a change to the theme constants takes
        // effect on the next frame.
        setWidth(ClickGUI.Theme.SETTINGS_PANEL_WIDTH);
        setHeight(ClickGUI.Theme.SETTINGS_PANEL_HEIGHT);

        // Content starts 35 px below the panel top: the title at y+10, a rule at y+25, then
        // settings at y+35. That leaves height−35 for content, which reaches down to the panel's
        // bottom edge.
        float settingsHeight = this.height - 35;

        // Scroll easing and indicator fading advance once per frame before anything is drawn, so
        // this frame draws with the updated offset.
        updateScrollAnimation();
        updateScrollIndicatorVisibility();

        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        animationY = (float) interpolate(y, animationY, 0.05);

        prevTargetX = x;

        Render2DEngine.drawRect(context.method_51448(), x, y, width, height, 8, 0.95f,
                ClickGUI.Theme.SETTINGS_PANEL_BG_COLOR, ClickGUI.Theme.SETTINGS_PANEL_BG_COLOR,
                ClickGUI.Theme.SETTINGS_PANEL_BG_COLOR, ClickGUI.Theme.SETTINGS_PANEL_BG_COLOR);

        scrollHover = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);

        String title;
        boolean hasContent = false;

        switch (currentMode) {
            case MODULE_SETTINGS -> {
                // With no module chosen, only the centered placeholder is drawn, and the early
                // return skips the title and the content.
                if (selectedModule == null) {
                    String placeholderText = "Выберите модуль для настройки";
                    float textWidth = FontRenderers.sf_medium.getStringWidth(placeholderText);
                    float textX = x + (width - textWidth) / 2;
                    float textY = y + height / 2 - 5;

                    FontRenderers.sf_medium.drawString(context.method_51448(), placeholderText, textX, textY,
                            Render2DEngine.applyOpacity(Color.WHITE, 0.7f).getRGB());
                    return;
                }
                title = selectedModule.getName() + " Settings";
                hasContent = true;
            }
            case CONFIG_SYSTEM -> {
                title = "Config System";
                hasContent = true;
            }
            case THEMES -> {
                title = "Themes";
                hasContent = true;
            }
            default -> {
                title = "Settings";
                hasContent = false;
            }
        }

        // The title is centered horizontally. A 1 px rule at half opacity spans the width minus 10
        // px on each side.
        if (hasContent) {
            float titleWidth = FontRenderers.sf_bold.getStringWidth(title);
            float titleX = x + (width - titleWidth) / 2;
            float titleY = y + 10;

            FontRenderers.sf_bold.drawString(context.method_51448(), title, titleX, titleY, HudEditor.getColor(0).getRGB());

            Render2DEngine.drawRect(context.method_51448(), x + 10, titleY + 15, width - 20, 1,
                    new Color(Render2DEngine.applyOpacity(HudEditor.getColor(90).getRGB(), 0.5F)));

            float settingsY = titleY + 25;

            switch (currentMode) {
                // Each branch receives the same content top (y+35) and height (height−35).
                case MODULE_SETTINGS -> renderModuleSettings(context, mouseX, mouseY, delta, settingsY, settingsHeight);
                case CONFIG_SYSTEM -> renderConfigPanel(context, mouseX, mouseY, delta, settingsY, settingsHeight);
                case THEMES -> renderThemePanel(context, mouseX, mouseY, delta, settingsY, settingsHeight);
            }
        }
    }


    private float getElementHeight(AbstractElement element) {
        return 65.0F;
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // In config mode the click goes only to the config handler. Module elements are not
        // consulted even if some remain from before.
        super.mouseClicked(mouseX, mouseY, button);

        if (currentMode == PanelMode.CONFIG_SYSTEM) {
            handleConfigPanelClick(mouseX, mouseY, button);
            return;
        }

        // Clicks reach elements only while the mouse was over the panel in the last frame.
        if (selectedModule == null || !scrollHover) return;

        if (currentLayout != null) {
            List<ElementLayoutManager.ElementPosition> positions = currentLayout.getPositions();
            int positionIndex = 0;
            // Visible elements are paired in order with layout positions, and no more are called
            // than there are positions. Every visible element inside that count receives the
            // click, and each does its own hit testing.
            for (int i = 0; i < elements.size(); i++) {
                AbstractElement element = elements.get(i);
                if (!element.isVisible()) continue;
                if (positionIndex < positions.size()) {
                    element.mouseClicked(mouseX, mouseY, button);
                    positionIndex++;
                }
            }
        }
    }

    @Override
    public void mouseReleased(int mouseX, int mouseY, int button) {
        // Unlike mouseClicked, there is no hover check here, so a release anywhere reaches the
        // elements; this covers a drag that ends outside the panel.
        super.mouseReleased(mouseX, mouseY, button);
        if (selectedModule == null) return;

        if (currentLayout != null) {
            List<ElementLayoutManager.ElementPosition> positions = currentLayout.getPositions();
            int positionIndex = 0;
            for (int i = 0; i < elements.size(); i++) {
                AbstractElement element = elements.get(i);
                if (!element.isVisible()) continue;
                if (positionIndex < positions.size()) {
                    element.mouseReleased(mouseX, mouseY, button);
                    positionIndex++;
                }
            }
        }
    }

    @Override
    public boolean keyTyped(int keyCode) {
        // Always returns false, even when an element reacted, so callers never see a key reported
        // as consumed by this panel.
        if (selectedModule == null) return false;

        if (currentLayout != null) {
            List<ElementLayoutManager.ElementPosition> positions = currentLayout.getPositions();
            int positionIndex = 0;
            for (int i = 0; i < elements.size(); i++) {
                AbstractElement element = elements.get(i);
                if (!element.isVisible()) continue;
                if (positionIndex < positions.size()) {
                    element.keyTyped(keyCode);
                    positionIndex++;
                }
            }
        }
        return false;
    }

    @Override
    public void charTyped(char key, int modifier) {
        if (selectedModule == null) return;

        if (currentLayout != null) {
            List<ElementLayoutManager.ElementPosition> positions = currentLayout.getPositions();
            int positionIndex = 0;
            for (int i = 0; i < elements.size(); i++) {
                AbstractElement element = elements.get(i);
                if (!element.isVisible()) continue;
                if (positionIndex < positions.size()) {
                    // Groups get their characters from ClickGUI itself, as they get their keys.
                    if (!(element instanceof GroupElement)) element.charTyped(key, modifier);
                    positionIndex++;
                }
            }
        }
    }

    @Override
    public void tick() {
        // updateScrollState runs on ticks, while the easing runs per frame in render. Elements
        // tick only while a module is selected.
        super.tick();
        updateScrollState();
        if (selectedModule != null) {
            this.elements.forEach(AbstractElement::tick);
        }
    }

    /**
     * Left empty. Content placement in this panel comes from scrollOffset and the layout manager.
     */
    @Override
    public void setModuleOffset(float offset, float mouseX, float mouseY) {
    }

    /**
     * One wheel notch moves the target by 25 px; a positive amount scrolls toward the top, that
     * is, toward offset 0. Past either end, the excess is scaled by 0.3 and capped at 25 px, and
     * the indicator is set to shrink in proportion.
     */
    public void handleScroll(double mouseX, double mouseY, double verticalAmount) {
        if (!scrollHover) return;

        if (selectedModule != null) {
            scrollState = ScrollState.VISIBLE;
            lastScrollTime = System.currentTimeMillis();

            float settingsHeight = height - 35;
            // The most content can scroll is the layout height beyond the visible area; it is 0
            // when everything fits.
            float maxOffset = Math.max(0, getTotalElementsHeight() - settingsHeight);
            float scrollAmount = (float) (verticalAmount * 25);

            float newTargetOffset = targetScrollOffset + scrollAmount;
            boolean isAtBoundary = false;

            // Example past the top: target 0 plus one notch up gives 25. That is damped to 7.5, so
            // stretch = 7.5/25 = 0.3 and targetShrink = 1 − 0.3×0.7 = 0.79.
            if (newTargetOffset > 0) {
                float overScroll = newTargetOffset;
                float dampening = 0.3f;
                targetScrollOffset = overScroll * dampening;
                targetScrollOffset = Math.min(targetScrollOffset, 25);
                isAtBoundary = true;
            } else if (newTargetOffset < -maxOffset) {
                float overScroll = newTargetOffset + maxOffset;
                float dampening = 0.3f;
                targetScrollOffset = -maxOffset + overScroll * dampening;
                targetScrollOffset = Math.max(targetScrollOffset, -maxOffset - 25);
                isAtBoundary = true;
            } else {
                targetScrollOffset = newTargetOffset;
                isAtBoundary = false;
            }

            if (isAtBoundary) {
                scrollState = ScrollState.SHRINKING;
                float stretchAmount;
                if (targetScrollOffset > 0) {
                    stretchAmount = targetScrollOffset / 25.0f;
                } else {
                    stretchAmount = Math.abs(targetScrollOffset + maxOffset) / 25.0f;
                }
                stretchAmount = Math.min(stretchAmount, 1.0f);

                float minScale = 0.3f;
                // Stretch from 0 to 1 maps linearly to a height factor from 1 down to 0.3.
                targetShrink = 1.0f - stretchAmount * (1.0f - minScale);
            } else {
                scrollState = ScrollState.VISIBLE;
                targetShrink = 1.0f;
            }

        } else if (currentMode == PanelMode.CONFIG_SYSTEM) {
            scrollState = ScrollState.VISIBLE;
            lastScrollTime = System.currentTimeMillis();

            List<String> configs = Managers.CONFIG.getConfigList();
            if (configs == null) configs = new ArrayList<>();

            float configItemHeight = 35;
            float padding = 10;
            float inputBarHeight = 30;

            float configsStartY = y + 35 + padding;
            float inputBarY = y + height - inputBarHeight - padding;
            // The visible list height works out to height − 95: the 45 px list top plus the input
            // bar's 30 px and 10 px padding, then another 10 px of padding.
            float availableHeight = (inputBarY - configsStartY) - padding;

            int visibleConfigs = (int) (availableHeight / configItemHeight);
            // Example: height 300 gives 205 px, so 5 whole rows fit. With 8 configs, the list may
            // scroll (8−5)×35 = 105 px.
            float maxScrollOffset = Math.max(0, (configs.size() - visibleConfigs) * configItemHeight);

            float scrollAmount = (float) (verticalAmount * 25);
            float newTargetOffset = targetScrollOffset + scrollAmount;
            boolean isAtBoundary = false;

            if (newTargetOffset > 0) {
                float overScroll = newTargetOffset;
                float dampening = 0.3f;
                targetScrollOffset = overScroll * dampening;
                targetScrollOffset = Math.min(targetScrollOffset, 25);
                isAtBoundary = true;
            } else if (newTargetOffset < -maxScrollOffset) {
                float overScroll = newTargetOffset + maxScrollOffset;
                float dampening = 0.3f;
                targetScrollOffset = -maxScrollOffset + overScroll * dampening;
                targetScrollOffset = Math.max(targetScrollOffset, -maxScrollOffset - 25);
                isAtBoundary = true;
            } else {
                targetScrollOffset = newTargetOffset;
                isAtBoundary = false;
            }

            if (isAtBoundary) {
                scrollState = ScrollState.SHRINKING;
                float stretchAmount;
                if (targetScrollOffset > 0) {
                    stretchAmount = targetScrollOffset / 25.0f;
                } else {
                    stretchAmount = Math.abs(targetScrollOffset + maxScrollOffset) / 25.0f;
                }
                stretchAmount = Math.min(stretchAmount, 1.0f);

                float minScale = 0.3f;
                targetShrink = 1.0f - stretchAmount * (1.0f - minScale);
            } else {
                scrollState = ScrollState.VISIBLE;
                targetShrink = 1.0f;
            }
        }
    }

    private boolean isBooleanElement(AbstractElement element) {
        return element instanceof BooleanElement;
    }

    /**
     * Prefers the last frame's layout. Before the first render after a selection, it runs a fresh
     * layout at scroll 0 and uses only that layout's total height.
     */
    private float getTotalElementsHeight() {
        if (currentLayout != null) {
            return currentLayout.getTotalHeight();
        }

        ElementLayoutManager.LayoutResult layout = ElementLayoutManager.calculateLayout(
                elements, x, y + 30, width, 0);
        return layout.getTotalHeight();
    }

    /**
     * Recomputes the layout every frame from the current scrollOffset, applies it to the elements,
     * and keeps it for the input handlers. It then queues element drawing into layers, draws the
     * indicator, and renders the layers.
     */
    private void renderModuleSettings(class_332 context, int mouseX, int mouseY, float delta, float settingsY, float settingsHeight) {
        if (elements.isEmpty()) return;

        layerManager.clear();

        currentLayout = ElementLayoutManager.calculateLayout(elements, x, settingsY, width, scrollOffset);
        ElementLayoutManager.applyLayout(elements, currentLayout);

        float screenWidth = Module.mc.method_22683().method_4486();
        float screenHeight = Module.mc.method_22683().method_4502();

        // Background layers are clipped to the full panel width, and settings are inset 5 px on
        // each side. Overlays are clipped to the whole screen, so color pickers and mode dropdowns
        // can extend beyond the panel.
        RenderLayerManager.ScissorArea backgroundScissor = new RenderLayerManager.ScissorArea(x, settingsY, width, settingsHeight);
        RenderLayerManager.ScissorArea settingsScissor = new RenderLayerManager.ScissorArea(x + 5, settingsY, width - 10, settingsHeight);
        RenderLayerManager.ScissorArea overlayScissor = new RenderLayerManager.ScissorArea(0, 0, screenWidth, screenHeight);

        layerManager.setScissorAreas(backgroundScissor, settingsScissor, overlayScissor);

        renderElementsWithLayeredSystem(context, mouseX, mouseY, delta, settingsY, settingsHeight);

        renderScrollIndicator(context, settingsY, settingsHeight);

        layerManager.renderAll();
    }

    /**
     * Walks visible elements and layout positions in step, queuing each element that overlaps the
     * content area into the matching layer.
     */
    private void renderElementsWithLayeredSystem(class_332 context, int mouseX, int mouseY, float delta, float settingsY, float settingsHeight) {
        List<ElementLayoutManager.ElementPosition> positions = currentLayout.getPositions();
        int positionIndex = 0;

        for (int i = 0; i < elements.size(); i++) {
            AbstractElement element = elements.get(i);
            if (!element.isVisible()) continue;

            // Once positions run out, no remaining element has a place to draw.
            if (positionIndex >= positions.size()) break;

            ElementLayoutManager.ElementPosition pos = positions.get(positionIndex);

            // Overlap test against the content band. Example: settingsY 135 and height 265; an
            // element at y 100 that is 40 tall ends at 140 > 135, so it is drawn partly clipped.
            if (pos.y + pos.height > settingsY && pos.y < settingsY + settingsHeight) {

                // Elements with a background drawing step get it queued separately, inside the
                // wider background clip.
                if (element instanceof BackgroundElement bgElement) {
                    layerManager.addToLayer(RenderLayerManager.RenderLayer.BACKGROUND,
                            () -> bgElement.renderBackground(context, pos.x, pos.y, pos.width, pos.height));
                }

                layerManager.addToLayer(RenderLayerManager.RenderLayer.SETTINGS,
                        () -> element.render(context, mouseX, mouseY, delta));

                // Color pickers and mode elements also queue their popups to the full-screen
                // overlay.
                if (element instanceof ColorPickerElement colorPicker) {
                    layerManager.addColorPickerToOverlay(colorPicker, context, mouseX, mouseY, delta);
                } else if (element instanceof ModeElement modeElement) {
                    layerManager.addModeElementDropdownToOverlay(modeElement, context, mouseX, mouseY, delta);
                }
            }

            // The index advances even for culled elements, so later elements stay paired with
            // their own positions.
            positionIndex++;
        }
    }

    /**
     * Runs every frame. An out-of-range target is pulled back toward the nearest end, the shown
     * offset follows the target, and the indicator's height factor follows targetShrink.
     */
    private void updateScrollAnimation() {
        float settingsHeight = this.height - 35;
        float maxOffset = Math.max(0, getTotalElementsHeight() - settingsHeight);
        if (currentMode == PanelMode.CONFIG_SYSTEM) {
            // The config list's limit as handleScroll works it out: whole 35 px rows past those
            // that fit in height − 95.
            int visibleConfigs = (int) ((height - 95) / 35);
            maxOffset = Math.max(0, (Managers.CONFIG.getConfigList().size() - visibleConfigs) * 35);
        }

        // Pull-back runs at rate 6, slower than the offset's rate of 15, so the view follows the
        // overscroll and then settles back to the edge.
        if (targetScrollOffset > 0) {
            targetScrollOffset = AnimationUtility.fast(targetScrollOffset, 0, 6);
        } else if (targetScrollOffset < -maxOffset) {
            targetScrollOffset = AnimationUtility.fast(targetScrollOffset, -maxOffset, 6);
        }

        scrollOffset = AnimationUtility.fast(scrollOffset, targetScrollOffset, 15.0f);

        scrollIndicatorShrink = AnimationUtility.fast(scrollIndicatorShrink, targetShrink, 15.0f);
    }
    /**
     * The fade-out rate (4.8) is lower than the fade-in rate (8.0), so the indicator appears
     * faster than it disappears.
     */
    private void updateScrollIndicatorVisibility() {
        switch (scrollState) {
            case HIDDEN -> {
                scrollIndicatorAlpha = AnimationUtility.fast(scrollIndicatorAlpha, 0.0f, 4.8f);
            }
            case VISIBLE, SHRINKING -> {
                scrollIndicatorAlpha = AnimationUtility.fast(scrollIndicatorAlpha, 1.0f, 8.0f);
            }
        }
    }
    /**
     * Draws the module view's scroll thumb near the right edge. Its length shows the visible share
     * of the content, and it stretches and brightens during overscroll.
     */
    private void renderScrollIndicator(class_332 context, float settingsY, float settingsHeight) {
        if (scrollIndicatorAlpha <= 0.01f) return;

        float totalHeight = getTotalElementsHeight();
        float visibleHeight = settingsHeight;

        float scrollRatio = 0;
        // The scroll ratio is how far down the content is scrolled, clamped to 0..1 so overscroll
        // keeps the thumb at an end. Example: total 530, visible 265, offset −132.5 gives
        // 132.5/265 = 0.5.
        if (totalHeight > visibleHeight) {
            float currentOffset = -scrollOffset;
            scrollRatio = currentOffset / (totalHeight - visibleHeight);
        }

        scrollRatio = Math.max(0, Math.min(1, scrollRatio));

        float baseIndicatorHeight;
        if (totalHeight > visibleHeight) {
            // The thumb is proportional to the visible share of a 40 px-shorter track, with a
            // floor of 20 px. Example: 265/530 × 225 = 112.5 px. When the content fits, the thumb
            // fills the whole track.
            baseIndicatorHeight = Math.max(20, visibleHeight / totalHeight * (visibleHeight - 40));
        } else {
            baseIndicatorHeight = visibleHeight - 40;
        }

        float indicatorHeight = baseIndicatorHeight * scrollIndicatorShrink;

        // After shrinking, the thumb never gets shorter than 12 px.
        indicatorHeight = Math.max(12, indicatorHeight);

        float indicatorX = x + width - 8 - 2;
        float indicatorY = 0;
        if (totalHeight > visibleHeight) {
            float topMargin = 25;
            float bottomMargin = 25;
            // The thumb travels between 25 px margins at the top and bottom. Example: settingsY +
            // 25 + 0.5 × (265 − 50 − 112.5) = settingsY + 76.25.
            indicatorY = settingsY + topMargin + scrollRatio * (visibleHeight - topMargin - bottomMargin - indicatorHeight);
        } else {
            indicatorY = settingsY + (visibleHeight - indicatorHeight) / 2;
        }

        float indicatorWidth = 4;

        // During overscroll, the thumb widens from 4 px up to 6 px, reaching full stretch at 30 px
        // beyond the end.
        if (scrollState == ScrollState.SHRINKING) {
            float maxOffset = Math.max(0, getTotalElementsHeight() - settingsHeight);
            float stretchAmount;
            if (targetScrollOffset > 0) {
                stretchAmount = targetScrollOffset / 30.000002f;
            } else {
                stretchAmount = Math.abs(targetScrollOffset + maxOffset) / 30.000002f;
            }
            stretchAmount = Math.min(stretchAmount, 1.0f);
            indicatorWidth += stretchAmount * 2f;
        }

        float finalAlpha = scrollIndicatorAlpha * 0.8f;

        Color baseColor = ClickGUI.Theme.SCROLL_INDICATOR_COLOR;
        Color indicatorColor = baseColor;

        // The same stretch lightens each color channel by up to 60, capped at 255.
        if (scrollState == ScrollState.SHRINKING) {
            float maxOffset = Math.max(0, getTotalElementsHeight() - settingsHeight);
            float stretchAmount;
            if (targetScrollOffset > 0) {
                stretchAmount = targetScrollOffset / 30.000002f;
            } else {
                stretchAmount = Math.abs(targetScrollOffset + maxOffset) / 30.000002f;
            }
            stretchAmount = Math.min(stretchAmount, 1.0f);

            int r = Math.min(255, baseColor.getRed() + (int)(stretchAmount * 60));
            int g = Math.min(255, baseColor.getGreen() + (int)(stretchAmount * 60));
            int b = Math.min(255, baseColor.getBlue() + (int)(stretchAmount * 60));
            indicatorColor = new Color(r, g, b);
        }

        // Corner radius is half the width with a maximum of 3; a 4 px thumb gets 2, and a 6 px
        // thumb gets 3.
        float borderRadius = Math.min(indicatorWidth / 2, 3);

        Render2DEngine.drawRect(context.method_51448(), indicatorX, indicatorY, indicatorWidth, indicatorHeight,
                borderRadius, finalAlpha, indicatorColor, indicatorColor, indicatorColor, indicatorColor);
    }
    /**
     * Draws the config view inside a clip window: an input field with a "+" button at the bottom,
     * then scrolled rows of config names, each with Load and Delete buttons, fading near both
     * ends. The addWindow call is paired with popWindow at the end.
     */
    private void renderConfigPanel(class_332 context, int mouseX, int mouseY, float delta, float settingsY, float settingsHeight) {
        Render2DEngine.addWindow(context.method_51448(), x + 5, settingsY, x + width - 5, y + height - 5, 1.0);

        List<String> configs = Managers.CONFIG.getConfigList();
        if (configs == null) configs = new ArrayList<>();

        float inputBarHeight = 30;
        float configItemHeight = 35;
        float padding = 10;

        // The field sits 50 px above the panel bottom (30 px tall plus 20 px padding). Example:
        // width 300 gives a field from x+10 that is 240 wide, and a square 30 px "+" from x+255.
        float inputBarY = y + height - inputBarHeight - padding * 2;
        float inputBarX = x + padding;
        float inputBarWidth = width - padding * 2 - 40;

        Color inputBg = new Color(0, 0, 0, 255);
        Render2DEngine.drawRect(context.method_51448(), inputBarX, inputBarY, inputBarWidth, inputBarHeight, 8, 1.0f,
                inputBg, inputBg, inputBg, inputBg);
        // An empty field shows gray hint text instead of the typed name.
        String inputText = configInputText.isEmpty() ? "Enter config name..." : configInputText;
        Color textColor = configInputText.isEmpty() ? new Color(0x666666) : Color.WHITE;
        FontRenderers.sf_medium.drawString(context.method_51448(), inputText,
                inputBarX + 8, inputBarY + (inputBarHeight - 8) / 2, textColor.getRGB());
        float plusButtonX = inputBarX + inputBarWidth + 5;
        float plusButtonSize = inputBarHeight;

        Color plusBg = new Color(0x333333);
        Render2DEngine.drawRect(context.method_51448(), plusButtonX, inputBarY, plusButtonSize, plusButtonSize, 8, 1.0f,
                plusBg, plusBg, plusBg, plusBg);

        FontRenderers.sf_bold.drawString(context.method_51448(), "+",
                plusButtonX + (plusButtonSize - FontRenderers.sf_bold.getStringWidth("+")) / 2,
                inputBarY + (plusButtonSize - 8) / 2, Color.WHITE.getRGB());

        if (Render2DEngine.isHovered(mouseX, mouseY, plusButtonX, inputBarY, plusButtonSize, plusButtonSize)) {
            if (addConfigButtonHovered != null) {
                addConfigButtonHovered = true;
            }
        }
        // Rows start 10 px below the content top and the list ends 20 px above the field. A row's
        // top is the list start plus the scroll offset plus the row index × 35.
        float configsStartY = settingsY + padding;
        float configsEndY = inputBarY - padding * 2;
        float availableHeight = configsEndY - configsStartY;

        float scrolledStartY = configsStartY + scrollOffset;

        for (int i = 0; i < configs.size(); i++) {
            String configName = configs.get(i);
            float configY = scrolledStartY + i * configItemHeight;
            // Rows fully above the list, or more than 20 px below its end, are skipped. Rows near
            // the edges are still drawn and then faded.
            if (configY + configItemHeight < configsStartY || configY > configsEndY + 20) {
                continue;
            }
            float configWidth = inputBarWidth + 20;
            float configX = x + (width - configWidth) / 2;
            float alpha = 1.0f;

            // Rows within 30 px of either end fade linearly. Example: a row starting 15 px above
            // the end gets alpha 15/30 = 0.5, and a row starting 20 px above the list top gets
            // (−20 + 35)/30 = 0.5.
            float fadeZoneHeight = 30;
            if (configY + configItemHeight > configsEndY - fadeZoneHeight) {
                float distanceFromEnd = configsEndY - configY;
                alpha = Math.max(0, Math.min(1, distanceFromEnd / fadeZoneHeight));
            }

            if (configY < configsStartY + fadeZoneHeight) {
                float distanceFromStart = configY - configsStartY + configItemHeight;
                float topAlpha = Math.max(0, Math.min(1, distanceFromStart / fadeZoneHeight));
                alpha = Math.min(alpha, topAlpha);
            }

            // Rows that have faded out completely are not drawn.
            if (alpha <= 0.01f) continue;
            Color configBg = new Color(0x222222);
            Color fadedConfigBg = new Color(configBg.getRed(), configBg.getGreen(), configBg.getBlue(),
                    (int)(255 * alpha));

            Render2DEngine.drawRect(context.method_51448(), configX, configY, configWidth, configItemHeight - 5, 6, alpha,
                    fadedConfigBg, fadedConfigBg, fadedConfigBg, fadedConfigBg);

            textColor = new Color(255, 255, 255, (int)(255 * alpha));
            FontRenderers.sf_medium.drawString(context.method_51448(), configName,
                    configX + 10, configY + (configItemHeight - 8) / 2, textColor.getRGB());

            float buttonWidth = 40;
            float buttonHeight = 20;
            float buttonY = configY + (configItemHeight - buttonHeight) / 2;

            // With a 260 px row, Load starts 165 px into the row and Delete at 210, leaving 10 px
            // past Delete. handleConfigPanelClick repeats this arithmetic for hit testing.
            float loadButtonX = configX + configWidth - buttonWidth * 2 - 15;
            Color loadBg = new Color(0x2D5A2D);
            Color fadedLoadBg = new Color(loadBg.getRed(), loadBg.getGreen(), loadBg.getBlue(),
                    (int)(255 * alpha));

            Render2DEngine.drawRect(context.method_51448(), loadButtonX, buttonY, buttonWidth, buttonHeight, 4, alpha,
                    fadedLoadBg, fadedLoadBg, fadedLoadBg, fadedLoadBg);
            Color buttonTextColor = new Color(255, 255, 255, (int)(255 * alpha));
            FontRenderers.sf_bold.drawString(context.method_51448(), "Load",
                    loadButtonX + (buttonWidth - FontRenderers.sf_bold.getStringWidth("Load")) / 2,
                    buttonY + (buttonHeight - 12), buttonTextColor.getRGB());

            float deleteButtonX = loadButtonX + buttonWidth + 5;
            Color deleteBg = new Color(0x5A2D2D);
            Color fadedDeleteBg = new Color(deleteBg.getRed(), deleteBg.getGreen(), deleteBg.getBlue(),
                    (int)(255 * alpha));

            Render2DEngine.drawRect(context.method_51448(), deleteButtonX, buttonY, buttonWidth, buttonHeight, 4, alpha,
                    fadedDeleteBg, fadedDeleteBg, fadedDeleteBg, fadedDeleteBg);
            FontRenderers.sf_bold.drawString(context.method_51448(), "Delete",
                    deleteButtonX + (buttonWidth - FontRenderers.sf_bold.getStringWidth("Delete")) / 2,
                    buttonY + (buttonHeight - 12), buttonTextColor.getRGB());
        }

        // The total height is the row count × 35; it is compared with the list area drawn here to
        // decide whether the indicator shows.
        float totalContentHeight = configs.size() * configItemHeight;
        // This indicator is drawn only when the rows overflow and the fade-in has started. It
        // moves over the list height in proportion to how far the list is scrolled down; past the
        // top it stays at the top.
        if (totalContentHeight > availableHeight && scrollIndicatorAlpha > 0.01f) {
            float indicatorX = x + width - 8 - 4;
            float indicatorHeight = Math.max(20, availableHeight * availableHeight / totalContentHeight) * scrollIndicatorShrink;
            float maxScrollRange = totalContentHeight - availableHeight;
            float scrollProgress = maxScrollRange > 0 ? Math.max(0, -scrollOffset) / maxScrollRange : 0;
            float indicatorY = configsStartY + (availableHeight - indicatorHeight) * scrollProgress;

            Color indicatorColor = ClickGUI.Theme.SCROLL_INDICATOR_COLOR;
            float finalAlpha = scrollIndicatorAlpha * 0.8f;
            float borderRadius = 2;
            Render2DEngine.drawRect(context.method_51448(), indicatorX, indicatorY, 4, indicatorHeight,
                    borderRadius, finalAlpha, indicatorColor, indicatorColor, indicatorColor, indicatorColor);
        }

        // Ends the clip window opened at the start of this method.
        Render2DEngine.popWindow();
    }

    private void renderThemePanel(class_332 context, int mouseX, int mouseY, float delta, float settingsY, float settingsHeight) {
        Render2DEngine.addWindow(context.method_51448(), x + 5, settingsY, x + width - 5, y + height - 5, 1.0);

        float offsetY = 10;
        String sectionTitle = "Themes";
        FontRenderers.sf_bold.drawString(context.method_51448(), sectionTitle, x + 15, settingsY + offsetY,
                HudEditor.getColor(0).getRGB());
        offsetY += 20;

        Render2DEngine.drawRect(context.method_51448(), x + 15, settingsY + offsetY, width - 30, 1,
                new Color(Render2DEngine.applyOpacity(HudEditor.getColor(90).getRGB(), 0.3f)));
        offsetY += 15;

        String[] themeOptions = {
                "• В будущих апдейтах :)",
                "Использую функцию Theme во вкладке Client",
                "------------------------------------------",
                "• In future update :)",
                "Use Theme Function in Client Category"
        };

        for (String option : themeOptions) {
            FontRenderers.sf_medium.drawString(context.method_51448(), option, x + 20, settingsY + offsetY,
                    Render2DEngine.applyOpacity(Color.WHITE, 0.7f).getRGB());
            offsetY += 18;
        }

        Render2DEngine.popWindow();
    }


    /**
     * Runs per tick. Overscroll stretch ends 0.2 s after the last wheel event, and the indicator
     * is told to hide after 0.75 s. The timer resets only once the fade is nearly complete.
     */
    private void updateScrollState() {
        if (lastScrollTime > 0) {
            float timeSinceScroll = (System.currentTimeMillis() - lastScrollTime) / 1000.0f;

            // This returns the thumb to normal height even if the target is still settling back
            // from overscroll.
            if (timeSinceScroll >= 0.2f && scrollState == ScrollState.SHRINKING) {
                scrollState = ScrollState.VISIBLE;
                targetShrink = 1.0f;
            }

            float hideDelay = 0.75f;
            if (timeSinceScroll >= hideDelay) {
                scrollState = ScrollState.HIDDEN;
                // Keeping lastScrollTime until alpha is at or below 0.01 lets the fade-out finish
                // before the timer is cleared.
                if (scrollIndicatorAlpha <= 0.01f) {
                    lastScrollTime = 0L;
                    targetShrink = 1.0f;
                }
            }
        } else {
            // With no timer running, the state is forced to HIDDEN so a stale VISIBLE cannot keep
            // the indicator on.
            if (scrollState != ScrollState.HIDDEN) {
                scrollState = ScrollState.HIDDEN;
            }
        }
    }

    /**
     * Only the left button (0) acts. The click is tested in this order: the field, the "+" button,
     * then each row's Load and Delete. At most one action runs per click, and a click that hits
     * nothing removes focus from the field.
     */
    private void handleConfigPanelClick(int mouseX, int mouseY, int button) {
        if (button != 0) return;

        List<String> configs = Managers.CONFIG.getConfigList();
        if (configs == null) configs = new ArrayList<>();

        float configItemHeight = 35;
        float inputBarHeight = 30;
        float padding = 10;

        float inputBarY = y + height - inputBarHeight - padding * 2;
        float inputBarX = x + padding;
        float inputBarWidth = width - padding * 2 - 40;

        if (Render2DEngine.isHovered(mouseX, mouseY, inputBarX, inputBarY, inputBarWidth, inputBarHeight)) {
            isInputFocused = true;
            return;
        }

        float plusButtonX = inputBarX + inputBarWidth + 5;
        float plusButtonSize = inputBarHeight;

        // "+" saves under the trimmed name, clears the field and plays a sound. An empty or
        // all-space name does nothing, but the click is still consumed.
        if (Render2DEngine.isHovered(mouseX, mouseY, plusButtonX, inputBarY, plusButtonSize, plusButtonSize)) {
            if (!configInputText.trim().isEmpty()) {
                Managers.CONFIG.save(configInputText.trim());
                configInputText = "";
                Managers.SOUND.playBoolean();
            }
            return;
        }

        // This start matches the render's settingsY + padding, because render passes y+35 as
        // settingsY.
        float configsStartY = y + 35 + padding;
        float configsEndY = inputBarY - padding * 2;
        float availableHeight = configsEndY - configsStartY;

        float scrolledStartY = configsStartY + scrollOffset;

        for (int i = 0; i < configs.size(); i++) {
            String configName = configs.get(i);
            float configY = scrolledStartY + i * configItemHeight;

            // Rows are skipped once their top passes the list end; render still draws them up to
            // 20 px beyond it.
            if (configY + configItemHeight < configsStartY || configY > configsEndY) {
                continue;
            }

            float configWidth = inputBarWidth + 20;
            float configX = x + (width - configWidth) / 2;

            float buttonWidth = 40;
            float buttonHeight = 20;
            float buttonY = configY + (configItemHeight - buttonHeight) / 2;

            float loadButtonX = configX + configWidth - buttonWidth * 2 - 15;
            // Load passes "all" along with the name, and the return ends the loop after the first
            // action.
            if (Render2DEngine.isHovered(mouseX, mouseY, loadButtonX, buttonY, buttonWidth, buttonHeight)) {
                Managers.CONFIG.load(configName, "all");
                Managers.SOUND.playBoolean();
                return;
            }
            float deleteButtonX = loadButtonX + buttonWidth + 5;
            // Deleting returns at once, so the loop does not continue over the list that just
            // changed.
            if (Render2DEngine.isHovered(mouseX, mouseY, deleteButtonX, buttonY, buttonWidth, buttonHeight)) {
                Managers.CONFIG.delete(configName);
                Managers.SOUND.playBoolean();
                return;
            }
        }

        isInputFocused = false;
    }

    /**
     * Appends a typed character only while the field is focused in config mode. It accepts codes
     * 32–126 and stops at 32 characters. It returns true only when a character was added.
     */
    public boolean handleConfigInput(char chr, int modifiers) {
        if (currentMode != PanelMode.CONFIG_SYSTEM || !isInputFocused) return false;

        if (chr >= 32 && chr < 127 && configInputText.length() < 32) {
            configInputText += chr;
            return true;
        }

        return false;
    }

    /**
     * Edits the focused field. Backspace removes one character, Delete empties the field, Enter
     * saves a non-blank trimmed name, and Escape removes focus. These four keys return true even
     * when nothing changed; any other key returns false.
     */
    public boolean handleConfigKeyPressed(int keyCode, int scanCode, int modifiers) {
        if (currentMode != PanelMode.CONFIG_SYSTEM || !isInputFocused) return false;

        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!configInputText.isEmpty()) {
                configInputText = configInputText.substring(0, configInputText.length() - 1);
            }
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            configInputText = "";
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (!configInputText.trim().isEmpty()) {
                Managers.CONFIG.save(configInputText.trim());
                configInputText = "";
                Managers.SOUND.playBoolean();
            }
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            isInputFocused = false;
            return true;
        }

        return false;
    }
}
