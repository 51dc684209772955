/*
 * Plots a rolling history of player speed as a line graph inside a rounded box, with a title and
 * the latest value as text. onRender2D calls updateData only once more than UPDATE_INTERVAL_MS has
 * passed. updateData samples the speed, pushes it into speedHistory and eases renderedPoints
 * toward the matching screen heights. renderGraph then joins consecutive renderedPoints with
 * lines, so the drawn curve trails the queue slightly. cachedSpeedText is refreshed only when more
 * than 100 ms have passed since its last refresh.
 */
package fever.visual.features.hud.impl;

import fever.visual.FeverVisual;
import fever.visual.core.Managers;
import fever.visual.core.manager.client.ModuleManager;
import fever.visual.features.hud.HudElement;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.utility.math.MathUtility;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class MotionGraph extends HudElement {
    private final Setting<Boolean> average = new Setting<>("Average", true);
    private final Setting<Color> secondaryColor = new Setting<>("Secondary Color", new Color(21, 21, 21, 190));
    private final Setting<Integer> historySize = new Setting<>("History Size", 30, 10, 100);

    private final Queue<Float> speedHistory = new ArrayDeque<>();

    /**
     * Eased y positions in screen coordinates, one per history slot; its length of 100 is the
     * largest value given to the historySize setting.
     */
    private final float[] renderedPoints = new float[100];

    private long lastUpdateTime;
    private static final int UPDATE_INTERVAL_MS = 50;

    private float cachedCurrentSpeed;
    private String cachedSpeedText = "0 b/s";
    private long lastSpeedUpdate;

    public MotionGraph() {
        super("MotionGraph", 50, 50);
        // Prefills speedHistory with as many zero samples as historySize holds at construction, 30
        // by default.
        for (int i = 0; i < historySize.getValue(); i++) {
            speedHistory.add(0.0f);
            renderedPoints[i] = 0.0f;
        }
    }

    @Override
    public void onRender2D(class_332 context) {
        super.onRender2D(context);

        final boolean whiteRecolor = ModuleManager.whiteRecolor.isEnabled();

        final Color textColor = whiteRecolor ? Color.BLACK : Color.WHITE;
        final Color lineColor = whiteRecolor ? Color.BLACK : Color.WHITE;

        final long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime > UPDATE_INTERVAL_MS) {
            updateData(currentTime);
            lastUpdateTime = currentTime;
        }

        final float totalWidth = calculateTotalWidth();
        final float totalHeight = 50;
        final float pX = getAdjustedXPosition(totalWidth);

        renderBackground(context, pX, totalWidth, totalHeight, whiteRecolor);
        renderGraph(context, pX, totalWidth, totalHeight, lineColor);
        renderText(context, pX, totalWidth, textColor);

        setBounds(pX, getPosY(), totalWidth, totalHeight);
    }

    private void updateData(long currentTime) {
        cachedCurrentSpeed = getSpeedBpS() * FeverVisual.TICK_TIMER;

        // Drops the oldest samples until one slot is free, so after the add the queue holds at
        // most historySize entries; lowering the setting removes several at once.
        while (speedHistory.size() >= historySize.getValue()) {
            speedHistory.poll();
        }
        speedHistory.add(cachedCurrentSpeed);

        if (currentTime - lastSpeedUpdate > 100) {
            cachedSpeedText = MathUtility.round(cachedCurrentSpeed) + " b/s";
            lastSpeedUpdate = currentTime;
        }

        final Float[] speeds = speedHistory.toArray(new Float[0]);
        final int pointCount = speeds.length;

        final float maxSpeed = 20.0f;
        final float totalHeight = 50;
        final float bottomMargin = 1;
        final float maxLineHeight = 32;
        final float graphBottom = getPosY() + totalHeight - bottomMargin;

        for (int i = 0; i < renderedPoints.length; i++) {
            if (i < pointCount) {
                // Speed maps linearly onto 32 px above graphBottom and is capped at 20. With
                // getPosY() 0, graphBottom is 49, so a speed of 10 gives 33 and 40 gives 17. The
                // clamp then keeps the value between getPosY() + 5 and graphBottom - 5, turning a
                // speed of 0 into 44.
                float targetY = graphBottom - (Math.min(speeds[i] / maxSpeed, 1.0f) * maxLineHeight);
                targetY = Math.max(getPosY() + 5, Math.min(graphBottom - 5, targetY));

                // Moves 30% of the remaining distance on each update instead of jumping: from 44
                // toward 33 the point goes to 40.7. Because these are absolute screen y values,
                // moving the element also makes the curve glide to its new place.
                renderedPoints[i] += (targetY - renderedPoints[i]) * 0.3f;
            } else {
                // Slots beyond the current sample count are parked at the graph bottom;
                // renderGraph only draws up to the sample count, so these are never drawn.
                renderedPoints[i] = graphBottom;
            }
        }
    }

    private float calculateTotalWidth() {
        final float bulletWidth = FontRenderers.sf_bold.getStringWidth("•");
        final String title = "MotionGraph";
        final float textWidth = FontRenderers.sf_bold.getStringWidth(title);
        // Never narrower than 100 px; the title widens the box only when the bullet, text and
        // padding exceed that.
        return Math.max(100, 4 + bulletWidth + 2 + textWidth + 4);
    }

    private float getAdjustedXPosition(float totalWidth) {
        return getPosX() > mc.method_22683().method_4486() / 2.0F ? getPosX() - totalWidth : getPosX();
    }

    private void renderBackground(class_332 context, float pX, float totalWidth, float totalHeight, boolean whiteRecolor) {
        final Color backgroundColor = whiteRecolor ? new Color(255, 255, 255, 180) : secondaryColor.getValue();
        Render2DEngine.drawRound(context.method_51448(), pX, getPosY(), totalWidth, totalHeight, 5, backgroundColor);
    }

    private void renderGraph(class_332 context, float x, float width, float height, Color lineColor) {
        final int pointCount = speedHistory.size();
        // A line needs two points, so with fewer samples the graph area stays empty.
        if (pointCount < 2) return;

        final class_4587 matrices = context.method_51448();

        // Spacing is based on historySize, not the current count, so a full history spans from x +
        // 5 to x + width - 5: a width of 100 with 30 samples gives 90 / 29 ≈ 3.1 px per step.
        final float segmentWidth = (width - 10) / (historySize.getValue() - 1);
        final float xStart = x + 5;
        final float graphTop = getPosY() + 5;
        final float graphBottom = getPosY() + height - 5;

        for (int i = 0; i < pointCount - 1; i++) {
            final float x1 = xStart + (i * segmentWidth);
            final float y1 = Math.max(graphTop, Math.min(graphBottom, renderedPoints[i]));
            final float x2 = xStart + ((i + 1) * segmentWidth);
            final float y2 = Math.max(graphTop, Math.min(graphBottom, renderedPoints[i + 1]));

            Render2DEngine.drawLine(x1, y1, x2, y2, lineColor.getRGB());
        }
    }

    private void renderText(class_332 context, float pX, float totalWidth, Color textColor) {
        final String title = "MotionGraph";
        final float bulletWidth = FontRenderers.sf_bold.getStringWidth("•");

        // Текст
        FontRenderers.sf_bold.drawString(context.method_51448(), "•", pX + 4, getPosY() + 4.5F, textColor.getRGB());
        FontRenderers.sf_bold.drawString(context.method_51448(), title, pX + 4 + bulletWidth + 2, getPosY() + 5, textColor.getRGB());

        // Скорость
        FontRenderers.sf_medium.drawString(context.method_51448(), cachedSpeedText,
                pX + totalWidth - 5 - FontRenderers.sf_medium.getStringWidth(cachedSpeedText),
                getPosY() + 6, textColor.getRGB());
    }

    public float getSpeedBpS() {
        // Picks the averaged or the instantaneous speed from Managers.PLAYER according to the
        // Average setting, and scales it by 20.
        return (average.getValue() ? Managers.PLAYER.averagePlayerSpeed : Managers.PLAYER.currentPlayerSpeed) * 20;
    }
}
