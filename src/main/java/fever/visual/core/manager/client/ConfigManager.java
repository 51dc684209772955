/*
 * Saves, lists, loads and deletes named JSON configs, one object per module keyed by module name,
 * each holding that module's settings keyed by setting name. write turns a module's settings into
 * JSON through toJson, and read applies JSON back through fromJson. read holds the Enabled setting
 * back until the others are set. Defaults are snapshotted once in the constructor with the same
 * write path, and resetModule replays them. The constructor needs Managers.MODULE to be populated
 * first.
 */
package fever.visual.core.manager.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import fever.visual.FeverVisual;
import fever.visual.core.Managers;
import fever.visual.core.manager.IManager;
import fever.visual.features.modules.Module;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.Bind;
import fever.visual.setting.impl.BooleanSettingGroup;
import fever.visual.setting.impl.ColorSetting;
import fever.visual.setting.impl.ItemSelectSetting;
import fever.visual.setting.impl.PositionSetting;
import fever.visual.setting.impl.SettingGroup;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Named configs, one JSON file each under the game's run directory. A config holds every
 * module's settings by name, its on/off state and key bind among them.
 */
public class ConfigManager implements IManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Resolved once at construction from mc, so all config operations use the same folder.
     */
    private final Path folder = mc.field_1697.toPath().resolve("FeverVisual").resolve("configs");
    /**
     * Every module's settings as they were when the modules were made, for resetting one.
     */
    private final Map<Module, JsonObject> defaults = new HashMap<>();

    public ConfigManager() {
        // The snapshot is taken at construction, so values set in module constructors (such as
        // ClickGui's default bind) count as defaults. Later changes to settings do not.
        Managers.MODULE.getModules().forEach(module -> defaults.put(module, write(module)));
    }

    public List<String> getConfigList() {
        List<String> names = new ArrayList<>();
        // A missing folder gives an empty list rather than an error; save creates the folder.
        if (!Files.isDirectory(folder)) return names;
        try (Stream<Path> files = Files.list(folder)) {
            // Strips the extension and sorts by name. For example, files "pvp.json", "a.json" and
            // "notes.txt" give ["a", "pvp"].
            files.map(file -> file.getFileName().toString())
                    .filter(file -> file.endsWith(".json"))
                    .map(file -> file.substring(0, file.length() - ".json".length()))
                    .sorted()
                    .forEach(names::add);
        } catch (IOException e) {
            FeverVisual.LOGGER.warn("Cannot list configs: " + e.getMessage());
        }
        return names;
    }

    public void save(String name) {
        JsonObject config = new JsonObject();
        // Keys are module names, so two modules sharing a name would leave only the later one's
        // values in the file.
        Managers.MODULE.getModules().forEach(module -> config.add(module.getName(), write(module)));
        try {
            Files.createDirectories(folder);
            // Overwrites any existing file of that name; an IOException is logged and the old file
            // state is left as the write left it.
            Files.writeString(folder.resolve(name + ".json"), GSON.toJson(config), StandardCharsets.UTF_8);
            FeverVisual.LOGGER.info("Saved config " + name);
        } catch (IOException e) {
            FeverVisual.LOGGER.error("Cannot save config " + name, e);
        }
    }

    /**
     * Loads the named config into every module ("all") or into the module of that name.
     */
    public void load(String name, String what) {
        JsonObject config;
        try {
            // The RuntimeException catch covers malformed JSON and a root that is not an object,
            // where getAsJsonObject throws. Either case leaves every module untouched.
            config = JsonParser.parseString(Files.readString(folder.resolve(name + ".json"), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            FeverVisual.LOGGER.warn("Cannot load config " + name + ": " + e.getMessage());
            return;
        }
        for (Module module : Managers.MODULE.getModules()) {
            // "all" must match exactly, but a module name matches case-insensitively. For example,
            // what = "clickgui" loads only the ClickGui module.
            if (!what.equals("all") && !what.equalsIgnoreCase(module.getName())) continue;
            // A module absent from the file, or stored as a non-object, is skipped and keeps its
            // current values.
            if (config.get(module.getName()) instanceof JsonObject values) read(module, values);
        }
        FeverVisual.LOGGER.info("Loaded config " + name);
    }

    public void delete(String name) {
        try {
            // A missing config is not an error here.
            Files.deleteIfExists(folder.resolve(name + ".json"));
        } catch (IOException e) {
            FeverVisual.LOGGER.warn("Cannot delete config " + name + ": " + e.getMessage());
        }
    }

    /**
     * Puts every setting of the module back to its default, leaving it on or off.
     */
    public void resetModule(Module module) {
        // The deep copy keeps the stored defaults intact when Enabled is removed. The module must
        // have been in the list when this manager was built, or defaults.get returns null.
        JsonObject values = defaults.get(module).deepCopy();
        values.remove("Enabled");
        read(module, values);
    }

    private JsonObject write(Module module) {
        JsonObject values = new JsonObject();
        for (Setting<?> setting : module.getSettings()) {
            // Setting names are the keys, so a later setting with the same name replaces an
            // earlier one in the JSON.
            values.add(setting.getName(), toJson(setting.getValue()));
        }
        return values;
    }

    private void read(Module module, JsonObject values) {
        List<Setting<?>> settings = new ArrayList<>(module.getSettings());
        // "Enabled" goes last, so onEnable and onDisable run with the loaded settings in place.
        settings.sort(Comparator.comparing(setting -> setting.getName().equals("Enabled")));
        for (Setting<?> setting : settings) {
            JsonElement element = values.get(setting.getName());
            // Settings missing from the JSON keep their current value, so older configs still
            // load.
            if (element == null || element.isJsonNull()) continue;
            try {
                if (setting.getName().equals("Enabled")) {
                    // The module is toggled only when the saved state differs, so onEnable or
                    // onDisable fires only on a real change.
                    if (element.getAsBoolean() != module.isEnabled()) module.toggle();
                } else {
                    fromJson(setting, element);
                }
            } catch (RuntimeException e) {
                FeverVisual.LOGGER.warn("Bad value for " + module.getName() + "." + setting.getName() + ": " + element);
            }
        }
    }

    /**
     * Maps a setting value to JSON by its runtime type. Colours become ints that include alpha,
     * binds become key codes, positions become {x, y}, and item lists become string arrays.
     */
    private static JsonElement toJson(Object value) {
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        if (value instanceof Number n) return new JsonPrimitive(n);
        if (value instanceof String || value instanceof Character) return new JsonPrimitive(value.toString());
        if (value instanceof Enum<?> e) return new JsonPrimitive(e.name());
        if (value instanceof ColorSetting c) return new JsonPrimitive(c.getColor());
        if (value instanceof Color c) return new JsonPrimitive(c.getRGB());
        if (value instanceof Bind b) return new JsonPrimitive(b.getKey());
        if (value instanceof PositionSetting p) {
            JsonObject position = new JsonObject();
            position.addProperty("x", p.getX());
            position.addProperty("y", p.getY());
            return position;
        }
        if (value instanceof BooleanSettingGroup g) return new JsonPrimitive(g.isEnabled());
        if (value instanceof SettingGroup g) return new JsonPrimitive(g.isExtended());
        if (value instanceof ItemSelectSetting items) {
            JsonArray array = new JsonArray();
            items.getItems().forEach(array::add);
            return array;
        }
        // Only IOException is caught by save, so a setting of an unlisted type makes save and the
        // constructor throw.
        throw new IllegalArgumentException("Unknown setting type " + value.getClass());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fromJson(Setting setting, JsonElement element) {
        // The branch is chosen by the setting's current value, not by the JSON. For example, a
        // saved "true" for an Enum setting goes to Enum.valueOf and fails.
        Object value = setting.getValue();
        if (value instanceof Boolean) setting.setValue(element.getAsBoolean());
        else if (value instanceof Number) setting.setValue(element.getAsNumber());
        else if (value instanceof String) setting.setValue(element.getAsString());
        else if (value instanceof Character) setting.setValue(element.getAsString().charAt(0));
        else if (value instanceof Enum e) setting.setValue(Enum.valueOf(e.getDeclaringClass(), element.getAsString()));
        else if (value instanceof ColorSetting c) c.setColor(element.getAsInt());
        else if (value instanceof Color) setting.setValue(new Color(element.getAsInt(), true));
        else if (value instanceof Bind) setting.setValue(new Bind(element.getAsInt()));
        else if (value instanceof PositionSetting p) {
            // Positions are changed in place. If x reads but y is missing, x is already updated
            // when the exception reaches read.
            p.setX(element.getAsJsonObject().get("x").getAsFloat());
            p.setY(element.getAsJsonObject().get("y").getAsFloat());
        } else if (value instanceof BooleanSettingGroup g) g.setEnabled(element.getAsBoolean());
        else if (value instanceof SettingGroup g) g.setExtended(element.getAsBoolean());
        else if (value instanceof ItemSelectSetting items) {
            // The list is cleared first, so a failure partway through the array leaves only the
            // items read so far.
            items.getItems().clear();
            element.getAsJsonArray().forEach(item -> items.getItems().add(item.getAsString()));
        }
    }
}
