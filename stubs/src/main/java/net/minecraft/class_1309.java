// Stand-in for Minecraft 1.21's LivingEntity (class_1309): body and head yaw.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    public float field_6283;
    public float field_6220;
    public float field_6241;
    public float field_6259;
}
