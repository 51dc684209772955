// Stand-in for Minecraft 1.21's SoundEvent (class_3414): a sound the mod names; playing is dropped.
package net.minecraft;

/**
 * Holds no identifier here, unlike Minecraft's SoundEvent.
 */
public class class_3414 {
    class_3414() {
    }
}
