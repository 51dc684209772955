// Stand-in for Minecraft 1.21's TextRenderer (class_327): empty.
package net.minecraft;

/**
 * Has no members here, unlike Minecraft's TextRenderer, which measures and draws text.
 */
public class class_327 {
    class_327() {
    }
}
