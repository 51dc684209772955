/*
 * Draws one scrollable panel listing the modules of a single selected category, with a
 * HudModuleButton per module for the HUD category and a ModuleButton otherwise, and passes mouse,
 * key, char, tick and close events to those buttons. handleScroll moves targetModuleOffset with
 * elastic overscroll past either end, and render eases moduleOffset toward it and pulls overscroll
 * back. updatePosition gives each button its stacking offset. A side indicator fades in on scroll
 * and narrows when pulled past an end, and tick later restores and hides it. The same search
 * filter is applied in render, updatePosition and getButtonsHeight, so drawing, layout and scroll
 * limits agree.
 */
package fever.visual.gui.clickui;

import fever.visual.core.Managers;
import fever.visual.features.modules.Module;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

public class UnifiedModuleList extends AbstractCategory {
    /**
     * Set each frame to whether the mouse is over the panel. It gates click forwarding and
     * handleScroll.
     */
    private boolean scrollHover;
    private final List<AbstractButton> buttons;
    private Module.Category currentCategory;

    /**
     * Stays within [-maxOffset, 0] during normal scrolling. Overscroll can push it past either
     * bound by up to ELASTIC_MAX_OFFSET until render eases it back.
     */
    private float targetModuleOffset = 0f;

    private ScrollState scrollState = ScrollState.HIDDEN;
    private float scrollIndicatorAlpha = 0f;
    /**
     * Milliseconds of the last scroll. Zero means no scroll since the last reset, and
     * updateScrollState skips its timers in that case.
     */
    private long lastScrollTime = 0;

    /**
     * 1 is full length. It is eased toward targetShrink, which drops as low as 0.3 at full
     * overscroll stretch.
     */
    private float scrollIndicatorShrink = 1f;
    private float targetShrink = 1f;

    public enum ScrollState {
        HIDDEN,
        VISIBLE,
        SHRINKING
    }

    /**
     * Eased toward MODULE_LIST_HEIGHT every frame and used as both the background and the clip
     * height, so starting from 0 the panel grows open.
     */
    public float catHeight;

    public UnifiedModuleList(float x, float y, float width, float height) {
        super("Player", x, y, width, height);
        buttons = new ArrayList<>();

        targetModuleOffset = 0f;
        scrollState = ScrollState.HIDDEN;
        scrollIndicatorAlpha = 0f;
        lastScrollTime = 0;

        scrollIndicatorShrink = 1f;
        targetShrink = 1f;

        // Buttons are built right away, so init() has buttons to reach.
        currentCategory = Module.Category.MISC;
        updateModuleList();
    }

    /**
     * Discards the previous buttons and their open state, then builds a fresh set in the order the
     * module manager returns them.
     */
    public void updateModuleList() {
        buttons.clear();
        ArrayList<Module> modules = Managers.MODULE.getModulesByCategory(currentCategory);
        modules.forEach(module -> {
            if (currentCategory == Module.Category.HUD) {
                buttons.add(new HudModuleButton(module));
            } else {
                buttons.add(new ModuleButton(module));
            }
        });
    }

    /**
     * Resets every scroll value so the new list starts at the top with a hidden, full-size
     * indicator. Zeroing lastScrollTime stops the hide timers.
     */
    public void setCurrentCategory(Module.Category category) {
        this.currentCategory = category;
        updateModuleList();

        moduleOffset = 0f;
        targetModuleOffset = 0f;
        scrollState = ScrollState.HIDDEN;
        scrollIndicatorAlpha = 0f;

        scrollIndicatorShrink = 1f;
        targetShrink = 1f;

        lastScrollTime = 0;
    }

    public Module.Category getCurrentCategory() {
        return currentCategory;
    }

    @Override
    public void init() {
        buttons.forEach(AbstractButton::init);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        animationY = (float) interpolate(y, animationY, 0.05);
        prevTargetX = x;
        setWidth(ClickGUI.Theme.MODULE_LIST_WIDTH);
        setHeight(ClickGUI.Theme.MODULE_LIST_HEIGHT);

        scrollHover = Render2DEngine.isHovered(mouseX, mouseY, getX(), getY(), width, height);

        // The content height beyond the visible height. For example, 500 of content in a 300 list
        // gives 200, so offsets range from -200 to 0.
        float maxOffset = (float) Math.max(0, getButtonsHeight() - ClickGUI.Theme.MODULE_LIST_HEIGHT);
        // Spring-back: a target left beyond either bound by handleScroll is eased toward that
        // bound a little each frame.
        if (targetModuleOffset > 0) {
            targetModuleOffset = AnimationUtility.fast(targetModuleOffset, 0, 6.0f);
        } else if (targetModuleOffset < -maxOffset) {
            targetModuleOffset = AnimationUtility.fast(targetModuleOffset, -maxOffset, 6.0f);
        }

        moduleOffset = AnimationUtility.fast(moduleOffset, targetModuleOffset, ClickGUI.Theme.SCROLL_ANIMATION_SPEED);

        scrollIndicatorShrink = AnimationUtility.fast(scrollIndicatorShrink, targetShrink, ClickGUI.Theme.SCROLL_SHRINK_SPEED);

        updateScrollIndicatorVisibility();

        // Pushes the matrix stack. It is popped again after drawing, whether or not the panel is
        // open.
        context.method_51448().method_22903();

        boolean popStack = false;
        catHeight = AnimationUtility.fast(catHeight, ClickGUI.Theme.MODULE_LIST_HEIGHT, 30);

        if (isOpen()) {

            Render2DEngine.drawRect(
                    context.method_51448(),
                    getX(),
                    getY(),
                    width,
                    catHeight,
                    8,
                    0.95f,
                    ClickGUI.Theme.MODULE_LIST_BG_COLOR,
                    ClickGUI.Theme.MODULE_LIST_BG_COLOR,
                    ClickGUI.Theme.MODULE_LIST_BG_COLOR,
                    ClickGUI.Theme.MODULE_LIST_BG_COLOR
            );

            // Clips button drawing to the panel inset by 3 pixels. popStack records that a window
            // was pushed, so popWindow runs only when addWindow did.
            Render2DEngine.addWindow(context.method_51448(), getX() + 3, getY() + 3, getX() + width - 3, getY()
                    + catHeight - 3, 1.0D);
            popStack = true;
            // A second alpha step this frame, so the indicator fades at twice the per-frame rate
            // while the panel is open.
            updateScrollIndicatorVisibility();

            for (AbstractButton button : buttons) {
                Module buttonModule = null;
                if (button instanceof ModuleButton mb) {
                    buttonModule = mb.module;
                } else if (button instanceof HudModuleButton hmb) {
                    buttonModule = hmb.module;
                }

                // Modules whose name does not contain the search text, ignoring case, are skipped
                // while the search bar is listening.
                if (buttonModule != null && GlobalSearchBar.listening && !buttonModule.getName().toLowerCase().contains(GlobalSearchBar.moduleName.toLowerCase())) {
                    continue;
                }

                // Every visible button gets the same base Y here, and updatePosition separately
                // hands each one its offset in the stack. If the first button sat at 103 with
                // getY() at 100, a moduleOffset of -40 gives 63 < 103, so buttons shift up. A zero
                // or positive offset fails the test, and moduleOffset is reset to 0 instead.
                if (popStack && buttons.getFirst().getY() + moduleOffset < getY() + 3) {
                    button.setY(getY() + 3 + moduleOffset);
                } else {
                    button.setY(getY() + 3);
                    moduleOffset = 0;
                }
                button.setX(getX() + 5);
                button.setWidth(width - 10);
                button.setHeight(ClickGUI.Theme.MODULE_BUTTON_HEIGHT);
                button.render(context, mouseX, mouseY, delta);
            }

            // Drawn before popWindow, so the indicator is clipped like the buttons.
            renderScrollIndicator(context);
        }

        if (popStack) {
            Render2DEngine.popWindow();
        }

        context.method_51448().method_22909();

        // Offsets computed after drawing take effect on the next frame.
        updatePosition();
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        super.mouseClicked(mouseX, mouseY, button);
        // Presses reach buttons only while the mouse is over the panel.
        if (isOpen() && scrollHover) {
            buttons.forEach(b -> b.mouseClicked(mouseX, mouseY, button));
        }
    }

    @Override
    public void mouseReleased(int mouseX, int mouseY, int button) {
        super.mouseReleased(mouseX, mouseY, button);
        // Releases are forwarded whenever the panel is open, even with the mouse outside it, so
        // buttons also get the release of a press that moved off the panel.
        if (isOpen()) {
            buttons.forEach(b -> b.mouseReleased(mouseX, mouseY, button));
        }
    }

    @Override
    public boolean keyTyped(int keyCode) {
        if (isOpen()) {
            for (AbstractButton button : buttons) {
                button.keyTyped(keyCode);
            }
        }
        // Always reports the key as unhandled, whatever the buttons did with it.
        return false;
    }

    @Override
    public void charTyped(char key, int modifier) {
        if (isOpen()) {
            for (AbstractButton button : buttons) {
                button.charTyped(key, modifier);
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        buttons.forEach(AbstractButton::onGuiClosed);
    }

    @Override
    public void tick() {
        buttons.forEach(AbstractButton::tick);
        updateScrollState();
    }

    /**
     * Runs on tick and is time-based. 0.3 s after the last scroll a SHRINKING indicator returns to
     * VISIBLE at full length. After SCROLL_HIDE_DELAY seconds it becomes HIDDEN, and the alpha
     * then fades out in render. Both checks run in the same call, so a delay at or under 0.3 s
     * hides it directly.
     */
    private void updateScrollState() {
        if (scrollState == ScrollState.VISIBLE || scrollState == ScrollState.SHRINKING) {
            if (lastScrollTime > 0) {
                float timeSinceScroll = (System.currentTimeMillis() - lastScrollTime) / 1000f;

                if (timeSinceScroll >= 0.3f && scrollState == ScrollState.SHRINKING) {
                    scrollState = ScrollState.VISIBLE;
                    targetShrink = 1f;
                }

                if (timeSinceScroll >= ClickGUI.Theme.SCROLL_HIDE_DELAY) {
                    scrollState = ScrollState.HIDDEN;
                    targetShrink = 1f;
                }
            }
        }
    }

    /**
     * Each scroll unit moves the target by 25 pixels. Positive amounts move the offset toward 0,
     * which is the top of the list.
     */
    public void handleScroll(double mouseX, double mouseY, double verticalAmount) {
        if (scrollHover && isOpen()) {
            scrollState = ScrollState.VISIBLE;
            lastScrollTime = System.currentTimeMillis();

            float maxOffset = (float) Math.max(0, getButtonsHeight() - ClickGUI.Theme.MODULE_LIST_HEIGHT);
            float scrollAmount = (float)(verticalAmount * 25);

            float newTargetOffset = targetModuleOffset + scrollAmount;

            // scrolling past either end is damped and capped, then springs back in render()
            boolean isAtBoundary = false;
            // Past the top, the whole new value is damped. From 0, one +1 scroll gives 25 × 0.3 =
            // 7.5, and a second gives (7.5 + 25) × 0.3 = 9.75, capped at ELASTIC_MAX_OFFSET.
            if (newTargetOffset > 0) {
                float overScroll = newTargetOffset;
                float dampening = 0.3f;
                targetModuleOffset = overScroll * dampening;
                targetModuleOffset = Math.min(targetModuleOffset, ClickGUI.Theme.ELASTIC_MAX_OFFSET);
                isAtBoundary = true;
            } else if (newTargetOffset < -maxOffset) {
                // Past the bottom, only the excess is damped. With maxOffset 200, a target of -200
                // scrolled by -1 gives -225, an excess of -25, and a result of -200 - 7.5 =
                // -207.5.
                float overScroll = newTargetOffset + maxOffset;
                float dampening = 0.3f;
                targetModuleOffset = -maxOffset + (overScroll * dampening);
                targetModuleOffset = Math.max(targetModuleOffset, -maxOffset - ClickGUI.Theme.ELASTIC_MAX_OFFSET);
                isAtBoundary = true;
            } else {
                targetModuleOffset = newTargetOffset;
                isAtBoundary = false;
            }

            // Stretch is the overscroll as a fraction of ELASTIC_MAX_OFFSET, capped at 1. Half
            // stretch gives targetShrink 0.65, and full stretch gives 0.3.
            if (isAtBoundary) {
                scrollState = ScrollState.SHRINKING;

                float stretchAmount;
                if (targetModuleOffset > 0) {
                    stretchAmount = targetModuleOffset / ClickGUI.Theme.ELASTIC_MAX_OFFSET;
                } else {
                    stretchAmount = Math.abs(targetModuleOffset + maxOffset) / ClickGUI.Theme.ELASTIC_MAX_OFFSET;
                }
                stretchAmount = Math.min(stretchAmount, 1f);

                targetShrink = 1f - (stretchAmount * 0.7f);
            } else {
                scrollState = ScrollState.VISIBLE;
                targetShrink = 1f;
            }
        }
    }

    /**
     * Keeps a running offset: each visible button gets the sum of the heights of the visible
     * buttons above it. For an open button, the heights of its visible elements plus 2 are also
     * added. Two closed 20-pixel buttons get offsets 0 and 20.
     */
    private void updatePosition() {
        float offsetY = 0;

        for (AbstractButton button : buttons) {
            Module buttonModule = null;
            if (button instanceof ModuleButton mb) {
                buttonModule = mb.module;
            } else if (button instanceof HudModuleButton hmb) {
                buttonModule = hmb.module;
            }
            if (buttonModule != null && GlobalSearchBar.listening && !buttonModule.getName().toLowerCase().contains(GlobalSearchBar.moduleName.toLowerCase())) {
                continue;
            }

            button.setTargetOffset(offsetY);
            if (button instanceof ModuleButton mbutton) {
                if (mbutton.isOpen()) {
                    for (AbstractElement element : mbutton.getElements()) {
                        if (!element.isVisible()) continue;
                        offsetY += element.getHeight();
                    }
                    offsetY += 2;
                }
            } else if (button instanceof HudModuleButton hbutton) {
                if (hbutton.isOpen()) {
                    for (AbstractElement element : hbutton.getElements()) {
                        if (!element.isVisible()) continue;
                        offsetY += element.getHeight();
                    }
                    offsetY += 2;
                }
            }
            offsetY += button.getHeight();
        }
    }

    /**
     * Matches by module identity, and only among the current category's buttons.
     */
    @Override
    public void hudClicked(Module module) {
        for (AbstractButton button : buttons) {
            if (button instanceof ModuleButton mbutton && mbutton.module == module) {
                mbutton.setOpen(true);
            } else if (button instanceof HudModuleButton hbutton && hbutton.module == module) {
                hbutton.setOpen(true);
            }
        }
    }

    /**
     * Starts from 8 pixels of padding and uses the same search filter as the drawing code. It adds
     * getElementsHeight for every button, plus 2 for open ones, where updatePosition sums only
     * visible elements.
     */
    public double getButtonsHeight() {
        double height = 8;
        for (AbstractButton button : buttons) {
            Module buttonModule = null;
            if (button instanceof ModuleButton mb) {
                buttonModule = mb.module;
            } else if (button instanceof HudModuleButton hmb) {
                buttonModule = hmb.module;
            }
            if (buttonModule != null && GlobalSearchBar.listening && !buttonModule.getName().toLowerCase().contains(GlobalSearchBar.moduleName.toLowerCase())) {
                continue;
            }

            if (button instanceof ModuleButton mbutton) {
                if (mbutton.isOpen()) {
                    height += 2;
                }
                height += mbutton.getElementsHeight();
            } else if (button instanceof HudModuleButton hbutton) {
                if (hbutton.isOpen()) {
                    height += 2;
                }
                height += hbutton.getElementsHeight();
            }

            height += button.getHeight();
        }
        return height;
    }

    /**
     * Fades toward 0 at a fixed speed of 4.8 when hidden, and toward 1 at the theme fade speed
     * otherwise.
     */
    private void updateScrollIndicatorVisibility() {
        switch (scrollState) {
            case HIDDEN:
                scrollIndicatorAlpha = AnimationUtility.fast(scrollIndicatorAlpha, 0f, 4.8f);
                break;
            case VISIBLE:
            case SHRINKING:
                scrollIndicatorAlpha = AnimationUtility.fast(scrollIndicatorAlpha, 1f, ClickGUI.Theme.SCROLL_FADE_SPEED);
                break;
        }
    }

    private void renderScrollIndicator(class_332 context) {
        // Nearly transparent indicators are not drawn at all.
        if (scrollIndicatorAlpha <= 0.01f) return;

        // The ratio is how far the list has scrolled. With 500 total, 300 visible and moduleOffset
        // -100, it is 100 / 200 = 0.5. The absolute value counts upward overscroll too, and the
        // clamp keeps the ratio within 0 to 1.
        float totalHeight = (float) getButtonsHeight();
        float visibleHeight = ClickGUI.Theme.MODULE_LIST_HEIGHT;
        float scrollRatio = 0f;

        if (totalHeight > visibleHeight) {
            float currentOffset = Math.abs(moduleOffset);
            scrollRatio = currentOffset / (totalHeight - visibleHeight);
        }

        scrollRatio = Math.max(0f, Math.min(1f, scrollRatio));

        float baseIndicatorHeight;
        if (totalHeight > visibleHeight) {
            // Length is proportional to the visible share of a 20-pixel-shorter track. Here 300 /
            // 500 × 280 = 168, raised to SCROLL_INDICATOR_MIN_HEIGHT if below it. When everything
            // fits, a fixed length of visibleHeight - 40 is used and centered.
            baseIndicatorHeight = Math.max(ClickGUI.Theme.SCROLL_INDICATOR_MIN_HEIGHT, (visibleHeight / totalHeight) * (visibleHeight - 20f));
        } else {
            baseIndicatorHeight = visibleHeight - 40f;
        }

        float indicatorHeight = baseIndicatorHeight * scrollIndicatorShrink;
        // Shrinking during overscroll never takes the indicator below 8 pixels.
        indicatorHeight = Math.max(8f, indicatorHeight);

        float indicatorX = getX() + width - ClickGUI.Theme.SCROLL_INDICATOR_MARGIN;
        float indicatorY;

        if (totalHeight > visibleHeight) {
            // The track starts 10 pixels below the top. With 168 of 300 visible, travel is 300 -
            // 168 - 20 = 112, so a ratio of 0.5 puts the top at getY() + 66.
            float maxIndicatorY = visibleHeight - indicatorHeight - 20;
            indicatorY = getY() + 10 + scrollRatio * maxIndicatorY;
        } else {
            indicatorY = getY() + (visibleHeight - indicatorHeight) / 2f;
        }

        float indicatorWidth = ClickGUI.Theme.SCROLL_INDICATOR_WIDTH;
        // During overscroll, the stretch is recomputed as in handleScroll and widens the indicator
        // by up to 1 pixel.
        if (scrollState == ScrollState.SHRINKING) {
            float maxOffset = (float) Math.max(0, getButtonsHeight() - ClickGUI.Theme.MODULE_LIST_HEIGHT);
            float stretchAmount;
            if (targetModuleOffset > 0) {
                stretchAmount = targetModuleOffset / ClickGUI.Theme.ELASTIC_MAX_OFFSET;
            } else {
                stretchAmount = Math.abs(targetModuleOffset + maxOffset) / ClickGUI.Theme.ELASTIC_MAX_OFFSET;
            }
            stretchAmount = Math.min(stretchAmount, 1f);
            indicatorWidth += stretchAmount * 1f;
        }

        float finalAlpha = scrollIndicatorAlpha * ClickGUI.Theme.SCROLL_ALPHA;

        Color indicatorColor = ClickGUI.Theme.SCROLL_INDICATOR_COLOR;
        if (scrollState == ScrollState.SHRINKING) {
            float maxOffset = (float) Math.max(0, getButtonsHeight() - ClickGUI.Theme.MODULE_LIST_HEIGHT);
            float stretchAmount;
            if (targetModuleOffset > 0) {
                stretchAmount = targetModuleOffset / ClickGUI.Theme.ELASTIC_MAX_OFFSET;
            } else {
                stretchAmount = Math.abs(targetModuleOffset + maxOffset) / ClickGUI.Theme.ELASTIC_MAX_OFFSET;
            }
            stretchAmount = Math.min(stretchAmount, 1f);

            // Each channel is brightened by up to 40 at full stretch and capped at 255. The alpha
            // comes from finalAlpha rather than from this color.
            int r = Math.min(255, indicatorColor.getRed() + (int)(stretchAmount * 40));
            int g = Math.min(255, indicatorColor.getGreen() + (int)(stretchAmount * 40));
            int b = Math.min(255, indicatorColor.getBlue() + (int)(stretchAmount * 40));
            indicatorColor = new Color(r, g, b);

        }

        Render2DEngine.drawRect(
                context.method_51448(),
                indicatorX,
                indicatorY,
                indicatorWidth,
                indicatorHeight,
                2f,
                finalAlpha,
                indicatorColor,
                indicatorColor,
                indicatorColor,
                indicatorColor
        );
    }
}
