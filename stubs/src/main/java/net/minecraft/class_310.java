// Stand-in for Minecraft 1.21's MinecraftClient (class_310): holds the window, input devices, world and player,
// runs one tick (screen tick, player walk, Fabric's end-of-tick event) and one frame (HUD event, screen render).
package net.minecraft;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import org.lwjgl.glfw.GLFW;

public class class_310 {
    private static final double TICK_NANOS = 50_000_000.0;
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_327 field_1772;
    public class_312 field_1729;
    public class_309 field_1774;
    public File field_1697;

    private final class_1041 window;
    private final class_1144 soundManager = new class_1144();
    private final class_898 entityRenderDispatcher = new class_898();
    private final PacketSender packetSender = new PacketSender() { };
    private class_634 networkHandler;
    private double walkX;
    private double walkZ;
    private long lastFrameNanos = System.nanoTime();
    private final class_9779 tickCounter = new class_9779() { };

    public class_310(File runDirectory) {
        instance = this;
        this.field_1697 = runDirectory;
        this.window = new class_1041();
        this.field_1774 = new class_309(this);
        this.field_1729 = new class_312(this);
        this.field_1772 = new class_327();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this);
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /** The player's movement per tick (set by the launcher's {@code walk} event). */
    public void setWalk(double dx, double dz) {
        this.walkX = dx;
        this.walkZ = dz;
    }

    /**
     * Here the player is made at (0, 64, 0) and JOIN fires at once, while in Minecraft the player
     * and the join event come from the server connection.
     */
    public void method_1481(class_638 world) {
        field_1687 = world;
        class_746 player = new class_746();
        player.method_5814(0, 64, 0);
        player.field_6014 = 0;
        player.field_5969 = 0;
        field_1724 = player;
        networkHandler = new class_634();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, packetSender, this);
    }

    public void method_18099() {
        if (networkHandler != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
            networkHandler = null;
        }
        field_1687 = null;
        field_1724 = null;
    }

    public void method_1574() {
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        if (field_1724 != null) {
            class_746 player = field_1724;
            player.field_6014 = player.method_23317();
            player.field_5969 = player.method_23321();
            player.method_5814(player.method_23317() + walkX, player.method_23318(), player.method_23321() + walkZ);
            player.field_6012++;
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * The tick argument is ignored and no tick runs during a frame, unlike Minecraft, whose render
     * runs the ticks that are due; method_1574 must be called separately.
     */
    public void method_1523(boolean tick) {
        long now = System.nanoTime();
        float frameDuration = (float) ((now - lastFrameNanos) / TICK_NANOS);
        lastFrameNanos = now;

        class_4597.class_4598 immediate = new class_4597.class_4598();
        class_332 context = new class_332(immediate);
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
        if (field_1755 != null) {
            int mouseX = (int) (field_1729.method_1603() / window.method_4495());
            int mouseY = (int) (field_1729.method_1604() / window.method_4495());
            field_1755.method_25394(context, mouseX, mouseY, frameDuration);
        }
        GLFW.glfwSwapBuffers(window.method_4490());
    }
}
