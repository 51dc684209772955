/*
 * Drives the click GUI through Game.input lines and checks module settings: their order and owning
 * module, visibility that depends on other settings or on an expanded group, number conversion,
 * and the mode dropdown. Click coordinates assume the screen opened once in openRenderCategory, so
 * the tests rely on that screen staying open.
 */
package fever.visual;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fever.visual.core.Managers;
import fever.visual.features.hud.impl.MotionGraph;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.render.AspectRatio;
import fever.visual.features.modules.render.ChinaHat;
import fever.visual.features.modules.render.CustomHitbox;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.SettingGroup;

import java.awt.Color;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModuleSettingsTest {
    @BeforeAll
    static void openRenderCategory() {
        // Runs once for the class; every click coordinate below depends on the screen it leaves
        // open.
        Game.input("key 344", "wait 1000", "click 491 90 0", "wait 200");
    }

    private static <T extends Module> T module(Class<T> type) {
        return Managers.MODULE.getModules().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private static List<String> names(Module module) {
        return module.getSettings().stream().map(Setting::getName).toList();
    }

    private static Setting<?> setting(Module module, String name) {
        return module.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Lists the element classes shown in the settings panel, so a test can see which rows are
     * present and in what order.
     */
    private static List<String> rows() {
        return ClickGUI.settingsPanel.getElements().stream().map(e -> e.getClass().getSimpleName()).toList();
    }

    @Test
    void clickingRowTogglesThroughOnEnableAndOnDisable() {
        CustomHitbox hitbox = module(CustomHitbox.class);

        // The same click twice switches the module on and then off, and the hit colour follows
        // each switch.
        Game.input("click 240 285 0", "wait 100");
        assertTrue(hitbox.isEnabled());
        assertEquals(CustomHitbox.hbcolor.getValue().getColor(), CustomHitbox.getCurrentHitColor().getRGB());

        Game.input("click 240 285 0", "wait 100");
        assertFalse(hitbox.isEnabled());
        // When the module is off, the hit colour is fully transparent black.
        assertEquals(new Color(0, 0, 0, 0), CustomHitbox.getCurrentHitColor());
    }

    @Test
    void settingsComeInDeclarationOrderAfterTheModulesOwn() {
        // Every module's settings begin with these four, before the fields the module declares
        // itself.
        List<String> own = List.of("Enabled", "Drawn", "Keybind", "displayName");
        ChinaHat hat = module(ChinaHat.class);
        CustomHitbox hitbox = module(CustomHitbox.class);
        MotionGraph graph = module(MotionGraph.class);

        assertEquals(Stream.concat(own.stream(), Stream.of("Color Mode", "Hat Version", "Color", "Color 2",
                "Show on Friends")).toList(), names(hat));
        assertEquals(Stream.concat(own.stream(), Stream.of("Color", "HitBoxColor", "hcolor", "Entities", "Self",
                "Players", "Mobs", "Animals", "ArmorStands")).toList(), names(hitbox));
        assertEquals(Stream.concat(own.stream(), Stream.of("Position", "Average", "Secondary Color",
                "History Size")).toList(), names(graph));
        for (Module module : List.of(hat, hitbox, graph)) {
            // Each setting's getModule must return that exact module instance, as assertSame
            // checks.
            module.getSettings().forEach(s -> assertSame(module, s.getModule(), s.getName()));
        }
    }

    @Test
    void chinaHatColoursFollowColourModeAndHatVersion() {
        try {
            for (ChinaHat.HatVersion version : ChinaHat.HatVersion.values()) {
                ChinaHat.hatVersion.setValue(version);
                ChinaHat.colorMode.setValue(ChinaHat.ColorMode.CUSTOM);
                assertTrue(ChinaHat.hatcolor.isVisible());
                // hatcolor2 shows only in CUSTOM mode and for versions other than V1; SYNC hides
                // both colours for every version.
                assertEquals(version != ChinaHat.HatVersion.V1, ChinaHat.hatcolor2.isVisible(), version.name());
                ChinaHat.colorMode.setValue(ChinaHat.ColorMode.SYNC);
                assertFalse(ChinaHat.hatcolor.isVisible());
                assertFalse(ChinaHat.hatcolor2.isVisible(), version.name());
            }
        } finally {
            // Set back to CUSTOM and V1 even when a check fails, because these settings are
            // static.
            ChinaHat.colorMode.setValue(ChinaHat.ColorMode.CUSTOM);
            ChinaHat.hatVersion.setValue(ChinaHat.HatVersion.V1);
        }
    }

    @Test
    void groupChildrenShowOnlyAsTheirGroupAllows() {
        // Opens the CustomHitbox rows: the Color switch, its picker and the Entities group, with
        // groupColor still hidden.
        Game.input("click 240 285 1", "wait 300");
        assertEquals(List.of("BooleanParentElement", "ColorPickerElement", "GroupElement"), rows());
        assertFalse(CustomHitbox.groupColor.isVisible());

        // Expanding Entities makes its five switches visible, yet the panel keeps three rows
        // because each child reports shouldHideWhenGroupExpanded.
        Game.input("click 440 270 0", "wait 200");
        assertTrue(((SettingGroup) setting(module(CustomHitbox.class), "Entities").getValue()).isExtended());
        for (Setting<Boolean> child : List.of(CustomHitbox.self, CustomHitbox.players, CustomHitbox.mobs,
                CustomHitbox.animals, CustomHitbox.armorStands)) {
            assertTrue(child.isVisible(), child.getName());
            assertTrue(child.shouldHideWhenGroupExpanded(), child.getName());
        }
        assertEquals(3, rows().size());

        // Opening the Color parent shows groupColor as a row of its own, since it does not hide
        // when its group expands.
        Game.input("click 420 200 0", "wait 200");
        assertTrue(CustomHitbox.groupColor.isVisible());
        assertFalse(CustomHitbox.groupColor.shouldHideWhenGroupExpanded());
        assertEquals(List.of("BooleanParentElement", "ColorPickerElement", "ColorPickerElement", "GroupElement"), rows());

        // Two clicks collapse both again, and the panel returns to three rows.
        Game.input("click 420 200 0", "click 440 270 0", "wait 200");
        assertFalse(CustomHitbox.groupColor.isVisible());
        assertFalse(CustomHitbox.self.isVisible());
        assertEquals(3, rows().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void numberSettingsKeepTheirType() {
        AspectRatio ratio = module(AspectRatio.class);
        Setting<Number> history = (Setting<Number>) setting(module(MotionGraph.class), "History Size");

        ((Setting<Number>) (Setting<?>) ratio.customRatio).setValue(2.5d);
        history.setValue(42.7f);

        assertEquals(Float.valueOf(2.5f), ratio.customRatio.getValue());
        assertEquals(Integer.valueOf(42), history.getValue());
        // Both values are put back for the tests that follow.
        ratio.customRatio.setValue(1.78f);
        history.setValue(30);
    }

    @Test
    void modeDropdownPicksByDeclarationOrderAndSetsTheRatio() {
        AspectRatio ratio = module(AspectRatio.class);
        // getModes lists the display names in the order the enum declares them.
        assertArrayEquals(new String[] {"Custom", "16:9", "4:3", "21:9", "1:1", "5:4", "3:2"}, ratio.mode.getModes());

        // Three clicks through the AspectRatio panel and its Mode dropdown select 16:9, the second
        // entry.
        Game.input("click 240 195 1", "wait 300", "click 440 197 0", "wait 300", "click 400 260 0", "wait 200");
        assertEquals(AspectRatio.Mode.R_16_9, ratio.mode.getValue());
        assertEquals("16:9", ratio.mode.currentEnumName());
        // With a fixed mode, getRatio returns that mode's own ratio, here 16/9.
        assertEquals(16f / 9f, ratio.getRatio());

        // Index 7 is past the seven modes, numbered 0 to 6, so the value stays as it was.
        ratio.mode.setEnumByNumber(7);
        assertEquals(AspectRatio.Mode.R_16_9, ratio.mode.getValue());
        // Index 0 is Custom, for which getRatio returns customRatio instead.
        ratio.mode.setEnumByNumber(0);
        ratio.customRatio.setValue(2.5f);
        assertEquals(2.5f, ratio.getRatio());
        ratio.customRatio.setValue(1.78f);
    }
}
