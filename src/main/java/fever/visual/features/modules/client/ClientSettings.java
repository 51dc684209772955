/*
 * Holds the client language as a static setting, with isRu as the check the GUI uses.
 */
package fever.visual.features.modules.client;

import fever.visual.features.modules.Module;
import fever.visual.setting.Setting;

public class ClientSettings extends Module {
    /**
     * Static, so it can be read without the module instance; getSettings still picks it up for
     * configs.
     */
    public static final Setting<Language> language = new Setting<>("Language", Language.ENG);

    public ClientSettings() {
        super("ClientSettings", Category.CLIENT);
    }

    public enum Language {
        ENG, RU
    }

    /**
     * Picks the language of the ClickGUI tips.
     */
    public static boolean isRu() {
        return language.getValue() == Language.RU;
    }
}
