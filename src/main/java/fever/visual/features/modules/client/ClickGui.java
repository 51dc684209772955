/*
 * A module that opens the ClickGUI screen when enabled and then toggles itself off within the same
 * call. Its static settings are read by the GUI without needing the instance.
 */
package fever.visual.features.modules.client;

import fever.visual.features.modules.Module;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.Bind;

import org.lwjgl.glfw.GLFW;

/**
 * Its key (Right Shift by default) opens the ClickGUI; the module switches itself off again at
 * once, so it never stays enabled.
 */
public class ClickGui extends Module {
    /**
     * Static, so every ClickGui instance and the GUI share one value; getSettings still finds it.
     */
    public static final Setting<Boolean> blur = new Setting<>("Blur", true);
    public static final Setting<Boolean> blurElements = new Setting<>("Blur Elements", false);
    public static final Setting<PanelMode> panelMode = new Setting<>("Panel Mode", PanelMode.CLIENT);
    public final Setting<Boolean> closeAnimation = new Setting<>("Close Animation", true);
    public final Setting<Boolean> descriptions = new Setting<>("Descriptions", true);
    public final Setting<Boolean> tips = new Setting<>("Tips", true);

    /**
     * A plain field rather than a Setting, so getSettings does not see it and configs never store
     * it.
     */
    public scrollModeEn scrollMode = scrollModeEn.Old;

    public ClickGui() {
        super("ClickGui", Category.CLIENT);
        // Set in the constructor, before ConfigManager snapshots defaults, so a reset restores
        // Right Shift.
        bind.setValue(new Bind(GLFW.GLFW_KEY_RIGHT_SHIFT));
    }

    public enum PanelMode {
        KONATA, CLIENT
    }

    /**
     * Old moves every window except the settings panel with the held arrow keys.
     */
    public enum scrollModeEn {
        Old, New
    }

    @Override
    public void onEnable() {
        // The screen opens before the self-toggle. Because ModuleManager only toggles on keys
        // while no screen is open, the key cannot toggle again while the GUI is up.
        mc.method_1507(ClickGUI.getClickGui());
        // Runs inside the toggle that called onEnable, leaving the module disabled. Saved configs
        // therefore record Enabled as false, and loading one does not reopen the GUI.
        toggle();
    }
}
