/*
 * A mutable pair of floats with plain accessors. No range is enforced, so values outside zero to
 * one are stored as given.
 */
package fever.visual.setting.impl;

/**
 * A HUD element's position as fractions of the scaled window's width and height.
 */
public class PositionSetting {
    private float x;
    private float y;

    public PositionSetting(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
