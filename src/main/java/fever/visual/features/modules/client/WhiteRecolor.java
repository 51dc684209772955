/*
 * A module with no behaviour of its own; other code reads its enabled flag through
 * ModuleManager.whiteRecolor.
 */
package fever.visual.features.modules.client;

import fever.visual.features.modules.Module;

/**
 * While enabled the ClickGUI and the HUD use the white theme.
 */
public class WhiteRecolor extends Module {
    public WhiteRecolor() {
        super("WhiteRecolor", Category.CLIENT);
    }
}
