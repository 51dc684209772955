/*
 * A setting group with its own enabled flag; the constructor always passes false and 0 to
 * SettingGroup.
 */
package fever.visual.setting.impl;

/**
 * A group that is also a switch.
 */
public class BooleanSettingGroup extends SettingGroup {
    private boolean enabled;

    public BooleanSettingGroup(boolean enabled) {
        super(false, 0);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
