// Stand-in for Minecraft 1.21's PassiveEntity (class_1296).
package net.minecraft;

public abstract class class_1296 extends class_1314 {
}
