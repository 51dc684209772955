/*
 * A ModuleButton subclass that adds nothing, so HUD element rows draw and react exactly like
 * module rows.
 */
package fever.visual.gui.clickui;

import fever.visual.features.modules.Module;

/**
 * Row of a HUD element in UnifiedModuleList. It behaves exactly like a module row.
 */
public class HudModuleButton extends ModuleButton {

    public HudModuleButton(Module module) {
        super(module);
    }
}
