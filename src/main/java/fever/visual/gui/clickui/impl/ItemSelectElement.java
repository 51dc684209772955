/*
 * Draws a fixed-height, read-only row showing how many entries an item list setting holds and
 * their names joined by commas. Each frame, getItems reads the setting's current value again, so
 * the row keeps no copy and list changes show on the next draw.
 */
package fever.visual.gui.clickui.impl;

import fever.visual.gui.clickui.BackgroundElement;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.ItemSelectSetting;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Read-only row for an item list setting: how many items are selected, and their names, cut to
 * fit.
 */
public class ItemSelectElement extends BackgroundElement {

    public ItemSelectElement(Setting setting) {
        super(setting);
        this.showDescription = !setting.getDescription().isEmpty();
    }

    @Override
    public float getHeight() {
        // The row height is fixed whatever the list size; a long names line is cut with "..."
        // rather than wrapped.
        return 65f;
    }

    @Override
    protected void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight,
                                  int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        Rectangle interactionArea = getInteractionArea(bgX, bgY, bgWidth, bgHeight);

        List<String> items = getItems();

        float boxX = interactionArea.x + 5;
        float boxY = interactionArea.y + 4;
        // The box is inset 5 on each side and 4 at top and bottom. For example, a 200 by 60
        // interaction area gives a 190 by 52 box.
        float boxWidth = interactionArea.width - 10;
        float boxHeight = interactionArea.height - 8;
        Color boxColor = new Color(0x333333);
        Render2DEngine.drawRect(matrices, boxX, boxY, boxWidth, boxHeight, 4f, 1f,
                boxColor, boxColor, boxColor, boxColor);

        // This leaves 5 units of margin inside the box on each side, and both lines are trimmed to
        // this width.
        float maxTextWidth = boxWidth - 10;

        // First line: the count. Second line: the names, comma-separated.
        String countText = items.size() + (items.size() == 1 ? " item" : " items");
        // One item reads "1 item". Zero or several use the plural, so an empty list reads "0
        // items".
        FontRenderers.sf_medium_mini.drawString(matrices, FontRenderers.sf_medium_mini.trimToWidth(countText, maxTextWidth),
                boxX + 5, boxY + 6, Color.WHITE.getRGB());

        String namesText = items.isEmpty() ? "None" : String.join(", ", items);
        // The names line sits 6 units above the box's bottom edge and is drawn at 60% opacity
        // below the full-white count.
        FontRenderers.sf_medium_mini.drawString(matrices, FontRenderers.sf_medium_mini.trimToWidth(namesText, maxTextWidth),
                boxX + 5, boxY + boxHeight - 6 - FontRenderers.sf_medium_mini.getStringHeight(namesText),
                Render2DEngine.applyOpacity(Color.WHITE, 0.6f).getRGB());
    }

    private List<String> getItems() {
        Object value = setting.getValue();
        // Any value that is not an ItemSelectSetting, null included, yields an empty immutable
        // list, so the row shows "0 items" and "None".
        return value instanceof ItemSelectSetting itemSelect ? itemSelect.getItems() : List.of();
    }
}
