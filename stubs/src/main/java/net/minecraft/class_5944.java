// Stand-in for Minecraft 1.21's ShaderProgram (class_5944): a program the mod selects, nothing compiled.
package net.minecraft;

public class class_5944 {
    class_5944() {
    }
}
