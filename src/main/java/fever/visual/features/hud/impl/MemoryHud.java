/*
 * Shows heap usage from Runtime as the used and maximum size in mebibytes plus a percentage. It
 * uses the same rounded single-line box and leftward placement as the other small HUD elements,
 * and stores the drawn box as the bounds.
 */
package fever.visual.features.hud.impl;

import fever.visual.core.manager.client.ModuleManager;
import fever.visual.features.hud.HudElement;
import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;

import net.minecraft.class_124;
import net.minecraft.class_332;

public class MemoryHud extends HudElement {
    public MemoryHud() {
        super("MemoryHud", 100, 10);
    }

    @Override
    public void onRender2D(class_332 context) {
        super.onRender2D(context);

        final boolean whiteRecolor = ModuleManager.whiteRecolor.isEnabled();

        final Color backgroundColor = whiteRecolor ? new Color(255, 255, 255, 180) : new Color(21, 21, 21, 190);
        final Color textColor = whiteRecolor ? Color.BLACK : Color.WHITE;

        // Used memory is totalMemory minus freeMemory. The percentage multiplies by 100 before
        // dividing by maxMemory, in long arithmetic, so 512 MiB used of 2048 MiB gives 25;
        // fractions are truncated, so no decimals appear.
        final String memoryText = "Mem: " + (whiteRecolor ? class_124.field_1074 : class_124.field_1068)
                + toMiB(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "/"
                + toMiB(Runtime.getRuntime().maxMemory()) + "MB "
                + '[' + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 100L
                / Runtime.getRuntime().maxMemory() + "%]";

        final float bulletWidth = FontRenderers.sf_bold.getStringWidth("•");
        final float textWidth = FontRenderers.sf_bold.getStringWidth(memoryText);
        final float totalWidth = 4 + bulletWidth + 2 + textWidth + 4;

        // Past the middle of the scaled screen width, the box grows leftward from getPosX.
        // Otherwise it grows rightward.
        final float pX = getPosX() > mc.method_22683().method_4486() / 2.0F ? getPosX() - totalWidth : getPosX();

        Render2DEngine.drawRound(context.method_51448(), pX, getPosY(), totalWidth, 15F, 3F, backgroundColor);

        FontRenderers.sf_bold.drawString(context.method_51448(), "•", pX + 4, getPosY() + 4.5F, textColor.getRGB());
        FontRenderers.sf_bold.drawString(context.method_51448(), memoryText, pX + 4 + bulletWidth + 2, getPosY() + 5, textColor.getRGB());

        // Bounds follow pX so they cover the box where it is actually drawn.
        setBounds(pX, getPosY(), totalWidth, 15F);
    }

    /**
     * Two integer divisions truncate: 536870912 bytes gives 512, and anything under 1048576 bytes
     * gives 0.
     */
    private long toMiB(long bytes) {
        return bytes / 1024L / 1024L;
    }
}
