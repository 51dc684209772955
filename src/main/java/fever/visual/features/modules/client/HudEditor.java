/*
 * Holds the accent colour and the blur settings as static settings shared by the GUI and the HUD.
 * getColor returns the single accent colour whatever index is asked for.
 */
package fever.visual.features.modules.client;

import fever.visual.features.modules.Module;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.ColorSetting;

import java.awt.Color;

/**
 * Holds the accent colour and the element blur settings shared by the ClickGUI and the HUD.
 */
public class HudEditor extends Module {
    /**
     * The ints include alpha in the top byte: 0xFF8A5CF5 is opaque, while the blur colour
     * 0x80151515 is about half transparent.
     */
    public static final Setting<ColorSetting> color = new Setting<>("Color", new ColorSetting(0xFF8A5CF5));
    public static final Setting<ColorSetting> blurColor = new Setting<>("Blur Color", new ColorSetting(0x80151515));
    public static final Setting<Float> blurStrength = new Setting<>("Blur Strength", 10f, 1f, 30f);
    public static final Setting<Float> blurOpacity = new Setting<>("Blur Opacity", 0.6f, 0f, 1f);

    public HudEditor() {
        super("HudEditor", Category.CLIENT);
    }

    /**
     * The accent colour; count is the caller's index along a gradient, and one colour serves all.
     */
    public static Color getColor(int count) {
        // The count argument is never read, so every index along a gradient gets the same colour.
        return color.getValue().getColorObject();
    }
}
