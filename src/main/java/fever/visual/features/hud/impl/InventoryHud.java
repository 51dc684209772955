/*
 * Renders a scaled panel with a centered title and a 9-by-3 grid of the local player's main
 * inventory, the stacks at indices 9 through 35 of its item list. onRender2D transforms the matrix
 * stack once and draws the background and header in local coordinates. It then moves down by
 * HEADER_HEIGHT, and renderMainInventory walks the rows and columns, handing each stack to
 * renderInventorySlot. The whiteRecolor module picks light or dark colors for the background, text
 * and slot borders.
 */
package fever.visual.features.hud.impl;

import fever.visual.core.manager.client.ModuleManager;
import fever.visual.features.hud.HudElement;
import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public class InventoryHud extends HudElement {

    private static final int SLOT_SIZE = 16;
    private static final int SLOT_SPACING = 4;
    private static final int ROWS = 3;
    private static final int COLS = 9;
    private static final int HEADER_HEIGHT = 15;
    private static final float FIXED_SCALE = 0.9f;

    private static final Color DARK_SLOT_BORDER_COLOR = new Color(100, 100, 100, 100);

    private static final Color LIGHT_SLOT_BORDER_COLOR = new Color(200, 200, 200, 180);

    /**
     * Unscaled panel sizes, fixed at construction: width 4 + 9 × 20 = 184, inventory height 4 + 3
     * × 20 = 64, total height 64 + 15 = 79.
     */
    private final int inventoryWidth;
    private final int inventoryHeight;
    private final int totalHeight;

    public InventoryHud() {
        super("InventoryHud", 165, 71);
        this.inventoryWidth = SLOT_SPACING + COLS * (SLOT_SIZE + SLOT_SPACING);
        this.inventoryHeight = SLOT_SPACING + ROWS * (SLOT_SIZE + SLOT_SPACING);
        this.totalHeight = inventoryHeight + HEADER_HEIGHT;
    }

    @Override
    public void onRender2D(class_332 context) {
        super.onRender2D(context);

        // With no local player there is no inventory to read, so nothing is drawn and the bounds
        // keep their previous values.
        if (mc.field_1724 == null) return;

        final boolean whiteRecolor = ModuleManager.whiteRecolor.isEnabled();

        final Color backgroundColor = whiteRecolor ? new Color(255, 255, 255, 180) : new Color(21, 21, 21, 190);
        final Color textColor = whiteRecolor ? Color.BLACK : Color.WHITE;
        final Color slotBorderColor = whiteRecolor ? LIGHT_SLOT_BORDER_COLOR : DARK_SLOT_BORDER_COLOR;

        class_4587 matrices = context.method_51448();

        matrices.method_22903();
        matrices.method_46416(getPosX(), getPosY(), 0);
        matrices.method_22905(FIXED_SCALE, FIXED_SCALE, 1.0f);

        Render2DEngine.drawRound(matrices, 0, 0, inventoryWidth, totalHeight, 4, backgroundColor);

        renderHeader(matrices, textColor);

        // Applied after the header, so the slot grid's coordinates start at 0 just below the title
        // area.
        matrices.method_46416(0, HEADER_HEIGHT, 0);

        renderMainInventory(context, mc.field_1724, slotBorderColor, whiteRecolor);

        matrices.method_22909();

        // Bounds are the scaled size truncated to int: 184 × 0.9 = 165.6 → 165 and 79 × 0.9 = 71.1
        // → 71, the same size passed to the constructor.
        setBounds(getPosX(), getPosY(), (int) (inventoryWidth * FIXED_SCALE), (int) (totalHeight * FIXED_SCALE));
    }

    private void renderHeader(class_4587 matrices, Color textColor) {
        FontRenderers.sf_bold.drawCenteredString(matrices, "Inventory", inventoryWidth / 2.0f, 2.0, textColor.getRGB());
        final float bulletX = inventoryWidth / 2.0f - FontRenderers.sf_bold.getStringWidth("•") / 2;
        FontRenderers.sf_bold.drawString(matrices, "•", bulletX, 8.5, textColor.getRGB());
    }

    private void renderMainInventory(class_332 context, class_1657 player, Color slotBorderColor, boolean whiteRecolor) {
        final int startX = SLOT_SPACING;
        final int startY = SLOT_SPACING;
        final int slotTotalSize = SLOT_SIZE + SLOT_SPACING;
        final class_2371<class_1799> mainInventory = player.method_31548().field_7547;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // The offset of 9 makes the grid read list entries 9 to 35; row 0, col 0 is index
                // 9, and row 2, col 8 is 2 × 9 + 8 + 9 = 35.
                int slot = row * COLS + col + 9;
                final class_1799 stack = mainInventory.get(slot);
                final int x = startX + col * slotTotalSize;
                final int y = startY + row * slotTotalSize;
                renderInventorySlot(context, stack, x, y, slotBorderColor, whiteRecolor);
            }
        }
    }

    private void renderInventorySlot(class_332 context, class_1799 stack, int x, int y, Color slotBorderColor, boolean whiteRecolor) {
        // The border is an 18 px rounded square starting 1 px up and left of the 16 px slot, so it
        // frames the item; empty stacks get only this border.
        Render2DEngine.drawRound(context.method_51448(), x - 1, y - 1, SLOT_SIZE + 2, SLOT_SIZE + 2, 2, slotBorderColor);
        if (!stack.method_7960()) {
            context.method_51427(stack, x, y);
            if (whiteRecolor) {
                context.method_51431(mc.field_1772, stack, x, y);
            } else {
                context.method_51431(mc.field_1772, stack, x, y);
            }
        }
    }
}
