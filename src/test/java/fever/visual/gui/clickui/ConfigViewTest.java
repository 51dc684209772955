/*
 * Exercises the ClickGUI's config view: saving through the input bar or plus button, loading and
 * deleting through row buttons, scrolling, and switching to the theme view. Results are checked on
 * disk under the run directory's FeverVisual/configs folder and through Managers.CONFIG. The GUI
 * is opened once for the class and the config view is clicked before each test. Configs a test
 * saves directly are deleted in finally blocks so the row count of later tests is not shifted.
 */
package fever.visual.gui.clickui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fever.visual.Game;
import fever.visual.core.Managers;
import fever.visual.features.modules.render.AspectRatio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigViewTest {
    private static final Path CONFIGS = Game.RUN.resolve("FeverVisual").resolve("configs");

    @BeforeAll
    static void openClickGui() {
        Game.input("key 344", "wait 1000");
    }

    @BeforeEach
    void showConfigView() {
        Game.input("click 758 405 0", "wait 200");
    }

    private static AspectRatio aspectRatio() {
        return (AspectRatio) Managers.MODULE.getModules().stream().filter(m -> m instanceof AspectRatio).findFirst().orElseThrow();
    }

    private static Path file(String name) {
        return CONFIGS.resolve(name + ".json");
    }

    private static List<String> files() throws IOException {
        // An absent folder counts as no files, so comparisons made before the first save still
        // work.
        if (!Files.isDirectory(CONFIGS)) return List.of();
        try (Stream<Path> list = Files.list(CONFIGS)) {
            return list.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    /** Clicks one of the two buttons (0 load, 1 delete) on the named config's row. */
    private static void clickRowButton(String name, int button) {
        // Rows follow getConfigList order, 35 px apart from y 192, with load at x 615 and delete
        // 45 px to its right; only indices 0 to 6 are on screen.
        int row = Managers.CONFIG.getConfigList().indexOf(name);
        assertTrue(row >= 0 && row < 7, "row " + row + " of " + name + " is shown");
        Game.input("click " + (615 + 45 * button) + " " + (192 + 35 * row) + " 0", "wait 100");
    }

    @Test
    void enterInInputBarSavesConfig() throws IOException {
        aspectRatio().customRatio.setValue(3.25f);
        // Clicked at y 431, the bar's top edge; Enter saves the current settings as alpha.json.
        Game.input("click 400 431 0", "type alpha", "key 257", "wait 100");
        assertTrue(Files.exists(file("alpha")), "a click on the bar's top edge focuses it");
        JsonObject saved = JsonParser.parseString(Files.readString(file("alpha"))).getAsJsonObject();
        // The file holds one JSON object per module, keyed by setting name.
        assertEquals(3.25f, saved.getAsJsonObject("AspectRatio").get("Custom Ratio").getAsFloat());
        assertTrue(Managers.CONFIG.getConfigList().contains("alpha"));
    }

    @Test
    void plusButtonSavesTrimmedNameAndBlankNamesAreIgnored() throws IOException {
        // The typed name has spaces around it; the file is named beta without them.
        Game.input("click 500 459 0", "type  beta ", "click 680 445 0", "wait 100");
        assertTrue(Files.exists(file("beta")));

        List<String> before = files();
        // A name of only spaces: neither Enter nor the plus button writes a file, so the listing
        // is unchanged.
        Game.input("click 500 445 0", "type    ", "key 257", "click 680 445 0", "wait 100");
        assertEquals(before, files());
    }

    @Test
    void rowButtonsLoadAndDelete() throws IOException {
        AspectRatio module = aspectRatio();
        module.customRatio.setValue(1.5f);
        module.mode.setValue(AspectRatio.Mode.R_4_3);
        Game.input("click 400 445 0", "type gamma", "key 257", "wait 100");
        module.customRatio.setValue(4.0f);
        module.mode.setValue(AspectRatio.Mode.CUSTOM);

        // Loading gamma brings back the values saved before they were changed to 4.0 and CUSTOM,
        // and keeps the file.
        clickRowButton("gamma", 0);
        assertEquals(Float.valueOf(1.5f), module.customRatio.getValue());
        assertEquals(AspectRatio.Mode.R_4_3, module.mode.getValue());
        assertTrue(Files.exists(file("gamma")));

        clickRowButton("gamma", 1);
        assertFalse(Files.exists(file("gamma")));
        assertFalse(Managers.CONFIG.getConfigList().contains("gamma"));
    }

    @Test
    void clickAboveInputBarMissesHiddenEighthRow() throws IOException {
        AspectRatio module = aspectRatio();
        module.customRatio.setValue(1.5f);
        List<String> added = new ArrayList<>();
        // Saves filler configs until the list holds at least eight, so an eighth row exists below
        // the seven shown.
        for (int i = 0; Managers.CONFIG.getConfigList().size() < 8; i++) {
            added.add("row" + i);
            Managers.CONFIG.save("row" + i);
        }
        module.customRatio.setValue(4.0f);
        List<String> before = files();
        try {
            // y 428 is where the eighth row's delete button would sit; nothing is deleted and
            // nothing is loaded.
            Game.input("click 650 428 0", "wait 100");
            assertEquals(before, files(), "the eighth row is not drawn, so its delete button is not there");
            assertEquals(Float.valueOf(4.0f), module.customRatio.getValue());
        } finally {
            added.forEach(Managers.CONFIG::delete);
        }
    }

    @Test
    void longListStaysScrolledDown() throws IOException {
        List<String> added = new ArrayList<>();
        for (int i = 0; Managers.CONFIG.getConfigList().size() < 10; i++) {
            added.add("scroll" + i);
            Managers.CONFIG.save("scroll" + i);
        }
        // Index 5 is the sixth row, at y 192 + 35 * 5 = 367; two notches of 25 px put its delete
        // button at 317.
        String sixth = Managers.CONFIG.getConfigList().get(5);
        try {
            Game.input("scroll 500 300 -1", "scroll 500 300 -1", "wait 1000", "click 660 317 0", "wait 100");
            assertFalse(Files.exists(file(sixth)), "two notches down, the sixth row's delete button is 50 px higher");
        } finally {
            added.forEach(Managers.CONFIG::delete);
        }
    }

    @Test
    void themesButtonShowsThemeView() throws IOException {
        assertTrue(ClickGUI.configButton.isSelected());
        // The themes button at 838,405 replaces the config view, so typing and Enter afterwards
        // save nothing.
        Game.input("click 838 405 0", "wait 200");
        assertTrue(ClickGUI.themeButton.isSelected());
        assertFalse(ClickGUI.configButton.isSelected());

        List<String> before = files();
        Game.input("click 400 445 0", "type delta", "key 257", "wait 100");
        assertEquals(before, files(), "the theme view has no input bar");
    }
}
