/*
 * JUnit tests of Managers.CONFIG against the running game. Each test sets module state through
 * setState, saves or loads a named config in the FeverVisual/configs folder of the run directory,
 * and then checks either the JSON on disk or the live settings. Modules and settings are shared,
 * static state, so every test sets each value it checks before acting rather than relying on test
 * order. load takes a config name and either "all" or the name of a single module.
 */
package fever.visual;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fever.visual.core.Managers;
import fever.visual.features.hud.impl.FpsCounter;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.client.ClientSettings;
import fever.visual.features.modules.render.AspectRatio;
import fever.visual.features.modules.render.ChinaHat;
import fever.visual.features.modules.render.CustomHitbox;
import fever.visual.setting.impl.Bind;
import fever.visual.setting.impl.PositionSetting;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    /**
     * The folder config files are written to and read from, inside the run directory that Game
     * prepares.
     */
    private static final Path CONFIGS = Game.RUN.resolve("FeverVisual").resolve("configs");
    private static AspectRatio ratio;
    private static CustomHitbox hitbox;
    private static PositionSetting fpsPosition;

    @BeforeAll
    static void start() {
        Game.start();
        ratio = module(AspectRatio.class);
        hitbox = module(CustomHitbox.class);
        // The Fps HUD element's Position setting, found by its name. Its value is the
        // PositionSetting whose x and y are saved.
        fpsPosition = (PositionSetting) module(FpsCounter.class).getSettings().stream()
                .filter(s -> s.getName().equals("Position")).findFirst().orElseThrow().getValue();
    }

    private static <T extends Module> T module(Class<T> type) {
        return Managers.MODULE.getModules().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * Brings every value the tests check to a known state. toggle is called only on a mismatch
     * because it flips the state rather than setting it.
     */
    private static void setState(boolean ratioOn, AspectRatio.Mode mode, int key, int hatColor, float fpsX,
                                 boolean hitboxOn, ClientSettings.Language language) {
        if (ratio.isEnabled() != ratioOn) ratio.toggle();
        if (hitbox.isEnabled() != hitboxOn) hitbox.toggle();
        ratio.mode.setValue(mode);
        ratio.bind.setValue(new Bind(key));
        ChinaHat.hatcolor.getValue().setColor(hatColor);
        fpsPosition.setX(fpsX);
        ClientSettings.language.setValue(language);
    }

    /**
     * Parses a saved config straight from disk, so assertions see what was written rather than the
     * live objects.
     */
    private static JsonObject file(String name) throws IOException {
        return JsonParser.parseString(Files.readString(CONFIGS.resolve(name + ".json"))).getAsJsonObject();
    }

    @Test
    void saveListAndDeleteJsonFilesOfEveryModule() throws IOException {
        setState(true, AspectRatio.Mode.R_16_9, 66, 0x11223344, 0.5f, false, ClientSettings.Language.RU);
        // y is set separately because only this test checks it.
        fpsPosition.setY(0.25f);
        Managers.CONFIG.save("saved");

        JsonObject json = file("saved");
        // The file holds exactly one top-level object per module, keyed by the module's name, and
        // nothing else.
        assertEquals(Managers.MODULE.getModules().stream().map(Module::getName).collect(Collectors.toSet()), json.keySet());
        JsonObject aspect = json.getAsJsonObject("AspectRatio");
        assertTrue(aspect.get("Enabled").getAsBoolean());
        assertEquals(66, aspect.get("Keybind").getAsInt());
        assertEquals("R_16_9", aspect.get("Mode").getAsString());
        // Nothing in this class changes the custom ratio, so 1.78 is the value it had when the
        // game started.
        assertEquals(1.78f, aspect.get("Custom Ratio").getAsFloat());
        assertFalse(json.getAsJsonObject("CustomHitbox").get("Enabled").getAsBoolean());
        // Colours are saved as their packed int, including the alpha byte.
        assertEquals(0x11223344, json.getAsJsonObject("ChinaHat ").get("Color").getAsInt());
        assertEquals("RU", json.getAsJsonObject("ClientSettings").get("Language").getAsString());
        // A position is saved as a nested object with x and y rather than as a single value.
        JsonObject position = json.getAsJsonObject("Fps").getAsJsonObject("Position");
        assertEquals(0.5f, position.get("x").getAsFloat());
        assertEquals(0.25f, position.get("y").getAsFloat());
        // The list shows the saved name without its .json suffix.
        assertTrue(Managers.CONFIG.getConfigList().contains("saved"));

        Managers.CONFIG.delete("saved");
        assertFalse(Files.exists(CONFIGS.resolve("saved.json")));
        assertFalse(Managers.CONFIG.getConfigList().contains("saved"));
    }

    @Test
    void loadingAllRestoresWhatChangedAfterSaving() {
        setState(true, AspectRatio.Mode.R_4_3, 70, 0x55667788, 0.3f, false, ClientSettings.Language.RU);
        Managers.CONFIG.save("restore");
        // Every checked value is moved away from what was saved, including a bind of -1 and a zero
        // hat colour, so the load has to restore each one.
        setState(false, AspectRatio.Mode.R_1_1, -1, 0, 0.9f, true, ClientSettings.Language.ENG);

        Managers.CONFIG.load("restore", "all");

        assertTrue(ratio.isEnabled());
        assertFalse(hitbox.isEnabled());
        // The restored state keeps CustomHitbox off, and with it off the hit colour must be 0.
        assertEquals(0, CustomHitbox.getCurrentHitColor().getRGB());
        assertEquals(AspectRatio.Mode.R_4_3, ratio.mode.getValue());
        assertEquals(70, ratio.bind.getValue().getKey());
        assertEquals(0x55667788, ChinaHat.hatcolor.getValue().getColor());
        assertEquals(0.3f, fpsPosition.getX());
        assertEquals(ClientSettings.Language.RU, ClientSettings.language.getValue());
    }

    @Test
    void loadingSwitchesAModuleOnWithTheLoadedSettings() {
        setState(false, AspectRatio.Mode.CUSTOM, -1, 0, 0.1f, false, ClientSettings.Language.ENG);
        // The colour group is switched off and hbcolor set before saving, and the hitbox is
        // enabled only while the save runs, so the file records all three.
        CustomHitbox.colorGroup.getValue().setEnabled(false);
        CustomHitbox.hbcolor.getValue().setColor(0x80123456);
        hitbox.toggle();
        Managers.CONFIG.save("hit");
        hitbox.toggle();
        // After the save, the live state differs in all three: hitbox off, group on, and a white
        // colour with the same alpha.
        CustomHitbox.colorGroup.getValue().setEnabled(true);
        CustomHitbox.hbcolor.getValue().setColor(0x80FFFFFF);

        Managers.CONFIG.load("hit", "all");
        // The wait lets the game run before the checks, so the loaded module has time to apply its
        // colour.
        Game.input("wait 200");

        assertTrue(hitbox.isEnabled());
        assertFalse(CustomHitbox.colorGroup.getValue().isEnabled());
        assertEquals(0x80123456, CustomHitbox.getCurrentHitColor().getRGB());
        // Turns the group back on for the tests that follow.
        CustomHitbox.colorGroup.getValue().setEnabled(true);
    }

    @Test
    void loadingOneModuleLeavesTheOthers() {
        setState(false, AspectRatio.Mode.R_21_9, 71, 0x01020304, 0.1f, false, ClientSettings.Language.ENG);
        Managers.CONFIG.save("one");
        setState(true, AspectRatio.Mode.R_3_2, 72, 0x0A0B0C0D, 0.6f, false, ClientSettings.Language.RU);

        // Loading by module name changes only AspectRatio; the hat colour, position and language
        // keep the values set after the save.
        Managers.CONFIG.load("one", "AspectRatio");

        assertFalse(ratio.isEnabled());
        assertEquals(AspectRatio.Mode.R_21_9, ratio.mode.getValue());
        assertEquals(71, ratio.bind.getValue().getKey());
        assertEquals(0x0A0B0C0D, ChinaHat.hatcolor.getValue().getColor());
        assertEquals(0.6f, fpsPosition.getX());
        assertEquals(ClientSettings.Language.RU, ClientSettings.language.getValue());
    }

    @Test
    void missingOrBrokenConfigsChangeNothing() throws IOException {
        setState(true, AspectRatio.Mode.R_5_4, 73, 0x0F0F0F0F, 0.4f, false, ClientSettings.Language.ENG);
        Files.createDirectories(CONFIGS);
        // One file holds a truncated object and the other holds text that is not JSON; both sit
        // where load looks them up by name.
        Files.writeString(CONFIGS.resolve("broken.json"), "{\"AspectRatio\": {\"Mode\": ");
        Files.writeString(CONFIGS.resolve("text.json"), "not json at all");

        // missing has no file at all. None of the three loads may throw or change any setting.
        for (String name : Set.of("missing", "broken", "text")) {
            assertDoesNotThrow(() -> Managers.CONFIG.load(name, "all"), name);
        }

        // These are the values from setState above, left unchanged by the failed loads.
        assertTrue(ratio.isEnabled());
        assertEquals(AspectRatio.Mode.R_5_4, ratio.mode.getValue());
        assertEquals(73, ratio.bind.getValue().getKey());
        assertEquals(0x0F0F0F0F, ChinaHat.hatcolor.getValue().getColor());
        assertEquals(0.4f, fpsPosition.getX());
    }
}
