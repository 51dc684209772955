/*
 * Holds a module setting's value together with optional bounds, a visibility predicate and an
 * optional group. Behaviour that depends on type is decided at runtime from the current value's
 * class: numbers, enums, Booleans, Strings and ColorSettings get different widths, and setValue
 * keeps numeric types stable. Visibility chains through the group setting, so a group's state
 * governs all of its members.
 */
package fever.visual.setting;

import fever.visual.features.modules.Module;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.impl.BooleanSettingGroup;
import fever.visual.setting.impl.ColorSetting;
import fever.visual.setting.impl.SettingGroup;

import java.util.Arrays;
import java.util.function.Predicate;

/**
 * One named value of a module. Number settings with a min and max get a slider; enum settings get
 * a mode dropdown. A setting added to a group is shown with that group.
 */
public class Setting<T> {
    private final String name;
    private T value;
    /**
     * min and max are both null unless the four-argument constructor is used, and hasRestriction
     * requires both.
     */
    private T min;
    private T max;
    private Predicate<T> visibility;
    private Module module;

    /**
     * Public and set by addToGroup; null means the setting is not in a group.
     */
    public Setting<? extends SettingGroup> group;

    public Setting(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public Setting(String name, T value, T min, T max) {
        this(name, value);
        this.min = min;
        this.max = max;
    }

    public Setting(String name, T value, Predicate<T> visibility) {
        this(name, value);
        this.visibility = visibility;
    }

    public Setting<T> addToGroup(Setting<? extends SettingGroup> group) {
        this.group = group;
        // Returns this so the call can be chained onto the constructor.
        return this;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    /**
     * A number keeps the type the setting was made with, so a slider that hands a float to an
     * Integer setting stores an Integer.
     */
    @SuppressWarnings("unchecked")
    public void setValue(T value) {
        // Example: an Integer setting given 3.7f stores Integer 3, because intValue truncates.
        // Other Number kinds, such as Long, are stored unchanged.
        if (this.value instanceof Number && value instanceof Number number) {
            if (this.value instanceof Integer) value = (T) Integer.valueOf(number.intValue());
            else if (this.value instanceof Float) value = (T) Float.valueOf(number.floatValue());
            else if (this.value instanceof Double) value = (T) Double.valueOf(number.doubleValue());
        }
        this.value = value;
    }

    public String getDescription() {
        // The base class always returns an empty string, so elements built for it leave
        // showDescription false.
        return "";
    }

    public T getMin() {
        return min;
    }

    public T getMax() {
        return max;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    /**
     * A grouped setting is visible only while its group is visible and expanded.
     */
    public boolean isVisible() {
        // A group runs its own isVisible too, so hiding or collapsing any group hides everything
        // nested beneath it.
        if (group != null && (!group.isVisible() || !group.getValue().isExtended())) return false;
        // The predicate is tested against the current value.
        return visibility == null || visibility.test(value);
    }

    /**
     * Children of a plain group are drawn inside their group's element, not as rows of their
     * own; children of an on/off group are ordinary rows.
     */
    public boolean shouldHideWhenGroupExpanded() {
        return group != null && !(group.getValue() instanceof BooleanSettingGroup);
    }

    public boolean isNumberSetting() {
        return value instanceof Number;
    }

    public boolean hasRestriction() {
        return min != null && max != null;
    }

    public boolean isEnumSetting() {
        return value instanceof Enum;
    }

    /**
     * Each constant's toString, in declaration order, so an index here is an index into the enum.
     */
    public String[] getModes() {
        if (!isEnumSetting()) return new String[0];
        return Arrays.stream(((Enum<?>) value).getDeclaringClass().getEnumConstants()).map(Object::toString).toArray(String[]::new);
    }

    public String currentEnumName() {
        return String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    public void setEnumByNumber(int index) {
        if (!isEnumSetting()) return;
        Object[] constants = ((Enum<?>) value).getDeclaringClass().getEnumConstants();
        // An out-of-range index is ignored and the value is kept. Unlike setValue, this assigns
        // the field directly.
        if (index >= 0 && index < constants.length) value = (T) constants[index];
    }

    public float getSettingBackgroundWidth() {
        // Type codes: Boolean is 1, String 2, any Number 3 and ColorSetting 4. Everything else,
        // including enums, Characters and null, is 5.
        int type = value instanceof Boolean ? 1 : value instanceof String ? 2 : isNumberSetting() ? 3
                : value instanceof ColorSetting ? 4 : 5;
        return ClickGUI.Theme.Layout.getSettingBackgroundWidth(type);
    }
}
