// Stand-in for Minecraft 1.21's ClientWorld (class_638): plain.
package net.minecraft;

public class class_638 {
}
