/*
 * Holds whether a settings group is expanded, which can change after construction, and its nesting
 * depth, which is fixed once the group is built.
 */
package fever.visual.setting.impl;

/**
 * A collapsible group; settings join it with Setting.addToGroup. The hierarchy is its nesting
 * depth.
 */
public class SettingGroup {
    private boolean extended;
    private final int hierarchy;

    public SettingGroup(boolean extended, int hierarchy) {
        this.extended = extended;
        this.hierarchy = hierarchy;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }
}
