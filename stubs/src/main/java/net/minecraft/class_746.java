// Stand-in for Minecraft 1.21's ClientPlayerEntity (class_746): the local player.
package net.minecraft;

public class class_746 extends class_742 {
}
