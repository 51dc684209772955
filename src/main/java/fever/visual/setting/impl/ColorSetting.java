/*
 * A mutable packed ARGB colour. getColorObject builds a new Color on each call and keeps alpha
 * because it passes true.
 */
package fever.visual.setting.impl;

import java.awt.Color;

public class ColorSetting {
    private int color;

    public ColorSetting(int argb) {
        this.color = argb;
    }

    public ColorSetting(Color color) {
        this(color.getRGB());
    }

    public int getColor() {
        return color;
    }

    public Color getColorObject() {
        return new Color(color, true);
    }

    public void setColor(int argb) {
        this.color = argb;
    }
}
