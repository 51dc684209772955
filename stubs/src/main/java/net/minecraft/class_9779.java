// Stand-in for Minecraft 1.21's RenderTickCounter (class_9779): handed to HUD renderers, which read nothing from it.
package net.minecraft;

public interface class_9779 {
}
