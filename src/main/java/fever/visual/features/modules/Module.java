/*
 * Base of every module. It holds the Enabled, Drawn, Keybind and display-name settings, and its
 * toggle calls the onEnable or onDisable hook after flipping the state. getSettings finds settings
 * by reflection over every field of the class chain rather than through a registry. ConfigManager
 * relies on it for saving and loading, and on the exact name "Enabled" to treat the on/off state
 * specially.
 */
package fever.visual.features.modules;

import fever.visual.core.manager.IManager;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.Bind;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_332;

public abstract class Module implements IManager {
    /**
     * Its name "Enabled" is matched by ConfigManager.read; renaming it would make the on/off state
     * load as an ordinary value.
     */
    private final Setting<Boolean> enabled = new Setting<>("Enabled", false);
    /**
     * Whether the module is listed in the array list; Shift + left click on its button flips it.
     */
    public final Setting<Boolean> drawn = new Setting<>("Drawn", true);
    /**
     * -1 means unbound; ModuleManager skips negative keys.
     */
    public final Setting<Bind> bind = new Setting<>("Keybind", new Bind(-1));
    private final Setting<String> displayName;

    private final String name;
    private final Category category;

    public Module(String name, Category category) {
        this.name = name;
        this.category = category;
        // Starts equal to the internal name; only the internal name is used for config keys.
        this.displayName = new Setting<>("displayName", name);
    }

    public enum Category {
        MISC("Misc"),
        HUD("Hud"),
        RENDER("Render"),
        CLIENT("Client");

        private final String name;

        Category(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled.getValue();
    }

    public void toggle() {
        // The state is flipped before the hook runs, so onEnable sees isEnabled() as true. A hook
        // that calls toggle again, as ClickGui does, flips it back at once.
        enabled.setValue(!enabled.getValue());
        if (enabled.getValue()) onEnable();
        else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void onUpdate() {
    }

    public void onRender2D(class_332 context) {
    }

    /**
     * True while there is no player or no world.
     */
    public static boolean fullNullCheck() {
        return mc.field_1724 == null || mc.field_1687 == null;
    }

    /**
     * Every Setting field of this module and its superclasses, static ones too, in declaration
     * order, the base class first. Each setting is told its module.
     */
    public List<Setting<?>> getSettings() {
        Deque<Class<?>> classes = new ArrayDeque<>();
        // push puts each superclass in front, so iteration starts at the top-most base class.
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) classes.push(c);

        List<Setting<?>> settings = new ArrayList<>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                // Only fields whose declared type is Setting or a subtype are picked up; a setting
                // held in a field of another type is missed.
                if (!Setting.class.isAssignableFrom(field.getType())) continue;
                try {
                    field.setAccessible(true);
                    // Static fields are read with a null target. A static setting is shared by
                    // every instance, and setModule gives it whichever module asked last.
                    Setting<?> setting = (Setting<?>) field.get(Modifier.isStatic(field.getModifiers()) ? null : this);
                    // A field that is not yet assigned, for example when this runs during
                    // construction, is skipped.
                    if (setting == null) continue;
                    setting.setModule(this);
                    settings.add(setting);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot read setting " + field, e);
                }
            }
        }
        return settings;
    }
}
