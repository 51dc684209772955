/*
 * Declares the settings of a hat render effect as static fields, so other code can read them
 * without a module instance: a color mode, a hat version, two colors and a friends toggle. The
 * module keeps no state of its own, its enable and disable hooks are empty, and the constructor
 * records the created instance in INSTANCE.
 */
package fever.visual.features.modules.render;

import fever.visual.features.modules.Module;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.ColorSetting;

import net.minecraft.class_310;

public class ChinaHat extends Module {

    public static final Setting<ColorMode> colorMode = new Setting<>("Color Mode", ColorMode.CUSTOM);
    public static final Setting<HatVersion> hatVersion = new Setting<>("Hat Version", HatVersion.V1);
    public static final Setting<ColorSetting> hatcolor = new Setting<>("Color", new ColorSetting(0x88FF0000),
            v -> colorMode.getValue() == ColorMode.CUSTOM);
    /**
     * The second color is shown only for custom coloring with version V2 or V3, so V1 uses the
     * first color alone.
     */
    public static final Setting<ColorSetting> hatcolor2 = new Setting<>("Color 2", new ColorSetting(0x8800FF00),
            v -> colorMode.getValue() == ColorMode.CUSTOM && (hatVersion.getValue() == HatVersion.V2 || hatVersion.getValue() == HatVersion.V3));
    public static final Setting<Boolean> showOnFriends = new Setting<>("Show on Friends", false);
    public static ChinaHat INSTANCE;
    public static class_310 mc = class_310.method_1551();

    public ChinaHat() {
        super("ChinaHat ", Category.RENDER);
        // INSTANCE stays null until a ChinaHat is constructed, and a later construction replaces
        // it.
        ChinaHat.INSTANCE = this;
    }

    @Override
    public void onEnable() {

    }

    @Override
    public void onDisable() {

    }

    public enum ColorMode {
        CUSTOM, SYNC
    }

    public enum HatVersion {
        V1, V2, V3
    }


}
