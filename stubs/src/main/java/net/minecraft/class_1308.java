// Stand-in for Minecraft 1.21's MobEntity (class_1308).
package net.minecraft;

public abstract class class_1308 extends class_1309 {
}
