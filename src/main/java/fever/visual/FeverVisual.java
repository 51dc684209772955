/*
 * Creates the four managers at client start and hooks them into the host's event callbacks. Each
 * tick, module updates run first and then player speed. Each HUD frame records a frame and then
 * draws the enabled modules. Joining or leaving a world prepares or resets the ClickGUI. The
 * managers are reached statically through Managers, so all later code depends on this method
 * having run.
 */
package fever.visual;

import fever.visual.core.Managers;
import fever.visual.core.manager.client.ConfigManager;
import fever.visual.core.manager.client.ModuleManager;
import fever.visual.core.manager.client.SoundManager;
import fever.visual.core.manager.player.PlayerManager;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.utility.math.FrameRateCounter;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point named in fabric.mod.json. Creates the managers and connects them to the
 * host's tick, HUD and connection events.
 */
public class FeverVisual implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("FeverVisual");

    /**
     * Game timer multiplier; 1 while the game runs at its normal speed.
     */
    public static float TICK_TIMER = 1f;

    /**
     * The input field that owns typed keys: the search bar or a slider's value box.
     */
    public static KeyListening currentKeyListener;

    public enum KeyListening {
        Search, Sliders
    }

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing FeverVisual");

        // MODULE must be assigned before CONFIG: the ConfigManager constructor reads
        // Managers.MODULE.getModules() to snapshot defaults, and would hit a NullPointerException
        // if MODULE were still null.
        Managers.MODULE = new ModuleManager();
        Managers.CONFIG = new ConfigManager();
        Managers.SOUND = new SoundManager();
        Managers.PLAYER = new PlayerManager();

        // Modules update, including key-bind toggles, before PLAYER, so a module reading player
        // speed in onUpdate sees the value from the previous tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Managers.MODULE.onUpdate();
            Managers.PLAYER.onUpdate();
        });
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            // The frame is counted before any module draws, on every HUD render callback.
            FrameRateCounter.INSTANCE.recordFrame();
            Managers.MODULE.onRender2D(context);
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ClickGUI.preloadOnWorldJoin());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClickGUI.resetOnWorldLeave());

        // Logged after registration; the count is the fixed list built in the ModuleManager
        // constructor.
        LOGGER.info("FeverVisual loaded {} modules", Managers.MODULE.getModules().size());
    }
}
