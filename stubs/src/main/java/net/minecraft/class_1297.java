// Stand-in for Minecraft 1.21's Entity (class_1297): position, previous position, rotation and age.
package net.minecraft;

public abstract class class_1297 {
    public double field_6014;
    public double field_5969;
    public float field_5982;
    public float field_6004;
    public int field_6012;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /**
     * Only stores the coordinates here, while Minecraft also moves the entity's bounding box to
     * the new position.
     */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }
}
