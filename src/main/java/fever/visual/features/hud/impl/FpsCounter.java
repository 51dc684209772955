/*
 * Draws a one-line rounded box holding a bullet and the current frame rate from
 * FrameRateCounter.INSTANCE, then records the drawn rectangle as the element's bounds. The
 * whiteRecolor module switches between a light and a dark palette for the box, the text and the
 * class_124 constant placed before the number.
 */
package fever.visual.features.hud.impl;

import fever.visual.core.manager.client.ModuleManager;
import fever.visual.features.hud.HudElement;
import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.math.FrameRateCounter;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;

import net.minecraft.class_124;
import net.minecraft.class_332;

public class FpsCounter extends HudElement {
    public FpsCounter() {
        super("Fps", 50, 10);
    }

    @Override
    public void onRender2D(class_332 context) {
        super.onRender2D(context);

        final boolean whiteRecolor = ModuleManager.whiteRecolor.isEnabled();

        final String fpsText = "FPS " + (whiteRecolor ? class_124.field_1074 : class_124.field_1068) + FrameRateCounter.INSTANCE.getFps();

        final float bulletWidth = FontRenderers.sf_bold.getStringWidth("•");
        final float textWidth = FontRenderers.sf_bold.getStringWidth(fpsText);

        // 4 px left padding, the bullet, a 2 px gap, the text and 4 px right padding; with a 5 px
        // bullet and 40 px of text the box is 55 px wide.
        final float totalWidth = 4 + bulletWidth + 2 + textWidth + 4;

        // Past the middle of the scaled screen width, the box extends leftward so its right edge
        // sits at getPosX. Otherwise its left edge sits there.
        final float pX = getPosX() > mc.method_22683().method_4486() / 2.0F ? getPosX() - totalWidth : getPosX();

        final Color backgroundColor = whiteRecolor ? new Color(255, 255, 255, 180) : new Color(21, 21, 21, 190);
        final Color textColor = whiteRecolor ? Color.BLACK : Color.WHITE;

        Render2DEngine.drawRound(context.method_51448(), pX, getPosY(), totalWidth, 15F, 3F, backgroundColor);

        FontRenderers.sf_bold.drawString(context.method_51448(), "•", pX + 4, getPosY() + 4.5F, textColor.getRGB());
        FontRenderers.sf_bold.drawString(context.method_51448(), fpsText, pX + 4 + bulletWidth + 2, getPosY() + 5, textColor.getRGB());

        // Bounds use pX rather than getPosX, so they match the box even when it grows leftward.
        setBounds(pX, getPosY(), totalWidth, 15F);
    }
}
