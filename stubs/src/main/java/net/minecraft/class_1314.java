// Stand-in for Minecraft 1.21's PathAwareEntity (class_1314).
package net.minecraft;

public abstract class class_1314 extends class_1308 {
}
