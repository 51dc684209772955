// Stand-in for Minecraft 1.21's ClientPlayNetworkHandler (class_634): plain.
package net.minecraft;

public class class_634 {
}
