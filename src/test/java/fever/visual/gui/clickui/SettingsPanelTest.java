/*
 * Drives the settings panel with clicks, drags, typing and scrolls at fixed points and checks the
 * resulting setting values and row layout. The GUI is opened once; before each test every
 * CustomHitbox group is collapsed, since expanded groups shift the rows the points aim at. select
 * shows a module's settings by category and row index, and row finds the panel element bound to a
 * named setting. HUD, RENDER and CLIENT are the category buttons' x positions.
 */
package fever.visual.gui.clickui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fever.visual.Game;
import fever.visual.core.Managers;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.render.CustomHitbox;
import fever.visual.gui.clickui.impl.ColorPickerElement;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.ColorSetting;
import fever.visual.setting.impl.SettingGroup;

import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsPanelTest {
    private static final int HUD = 441, RENDER = 491, CLIENT = 541;

    @BeforeAll
    static void openClickGui() {
        Game.input("key 344", "wait 1000");
    }

    @BeforeEach
    void collapseGroups() {
        for (Setting<?> s : module("CustomHitbox").getSettings())
            if (s.getValue() instanceof SettingGroup group) group.setExtended(false);
    }

    private static Module module(String name) {
        return Managers.MODULE.getModules().stream().filter(m -> m.getName().trim().equals(name)).findFirst().orElseThrow();
    }

    private static Setting<?> setting(String module, String name) {
        return module(module).getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    private static AbstractElement row(String name) {
        return ClickGUI.settingsPanel.getElements().stream().filter(e -> e.setting.getName().equals(name)).findFirst().orElseThrow();
    }

    /** Picks the category, then right-clicks the module's row to show its settings. */
    private static void select(int categoryX, int index) {
        // Rows are 45 px apart from y 195, so index 2 is at y 285; the waits let the list and
        // panel animations settle.
        Game.input("click " + categoryX + " 90 0", "wait 300", "click 240 " + (195 + 45 * index) + " 1", "wait 300");
    }

    @Test
    void switchRowFlipsItsBoolean() {
        select(CLIENT, 0);
        Setting<?> closeAnimation = setting("ClickGui", "Close Animation");
        boolean before = (Boolean) closeAnimation.getValue();
        // Only the switch at x 642 flips the value; a click on the name at 560 does not, and the
        // third click restores the start value.
        Game.input("click 642 267 0", "wait 100");
        assertEquals(!before, closeAnimation.getValue());
        Game.input("click 560 267 0", "wait 100");
        assertEquals(!before, closeAnimation.getValue(), "the row's name is not the switch");
        Game.input("click 642 267 0");
        assertEquals(before, closeAnimation.getValue());
    }

    @Test
    void sliderDragStoresRoundedFloatAndWholeInteger() {
        select(RENDER, 0);
        Setting<?> ratio = setting("AspectRatio", "Custom Ratio");
        // Only the last drag position counts and the move after release changes nothing; the float
        // is stored to two decimals.
        Game.input("press 600 209 0", "drag 650 209 0", "drag 613 209 0", "release 613 209 0", "move 660 209", "wait 100");
        assertEquals(Float.valueOf(2.12f), ratio.getValue());

        select(HUD, 3);
        Setting<?> history = setting("MotionGraph", "History Size");
        // The same drag on an integer slider stores the whole number 47; dragging far past the end
        // clamps at 100.
        Game.input("press 600 209 0", "drag 613 209 0", "release 613 209 0");
        assertEquals(Integer.valueOf(47), history.getValue());
        Game.input("press 600 209 0", "drag 900 209 0", "release 900 209 0");
        assertEquals(Integer.valueOf(100), history.getValue());
    }

    @Test
    void valueBoxTakesTypedNumber() {
        select(RENDER, 0);
        Setting<?> ratio = setting("AspectRatio", "Custom Ratio");
        Game.input("click 650 184 0", "type 2.5", "key 257");
        assertEquals(Float.valueOf(2.5f), ratio.getValue());

        select(HUD, 3);
        Setting<?> history = setting("MotionGraph", "History Size");
        Object before = history.getValue();
        // 2.5 is not a whole number, so the integer box keeps the old value and closes; typing 50
        // then goes nowhere until the box is clicked open again.
        Game.input("click 650 184 0", "type 2.5", "key 257");
        assertEquals(before, history.getValue());
        Game.input("type 50", "key 257");
        assertEquals(before, history.getValue(), "a cancelled edit stays closed");
        Game.input("click 650 184 0", "type 50", "key 257");
        assertEquals(Integer.valueOf(50), history.getValue());
    }

    @Test
    void modeDropdownPicksRow() {
        select(RENDER, 0);
        Setting<?> mode = setting("AspectRatio", "Mode");
        // The open list covers the rows below the mode row; the click at y 262 picks 16:9.
        Game.input("click 440 197 0", "wait 400", "click 400 262 0", "wait 100");
        assertEquals("16:9", mode.currentEnumName());

        select(RENDER, 1);
        Setting<?> version = setting("ChinaHat", "Hat Version");
        Setting<?> friends = setting("ChinaHat", "Show on Friends");
        Object friendsBefore = friends.getValue();
        Game.input("click 600 197 0", "wait 400", "click 600 282 0", "wait 100");
        assertEquals("V3", version.currentEnumName());
        // The click at y 282 lands on a list entry, not on Show on Friends, because the open list
        // pushes that row down.
        assertEquals(friendsBefore, friends.getValue(), "the open list pushes the row below it down");
    }

    @Test
    void groupExpandsAndItsMiniSwitchesFlip() {
        select(RENDER, 2);
        boolean players = CustomHitbox.players.getValue(), self = CustomHitbox.self.getValue();
        // The first click expands the group; the mini switch at 448,327 flips players only and
        // leaves self unchanged.
        Game.input("click 440 265 0", "wait 500", "click 448 327 0", "wait 100");
        assertEquals(!players, CustomHitbox.players.getValue());
        assertEquals(self, CustomHitbox.self.getValue());
    }

    /** A group holding a switch and then a number, which no module of the mod has yet. */
    private static final class Sample extends Module {
        /**
         * Extended from the start, with flag and amount as its two members in that order.
         */
        final Setting<SettingGroup> group = new Setting<>("Sample", new SettingGroup(true, 0));
        final Setting<Boolean> flag = new Setting<>("Flag", false).addToGroup(group);
        final Setting<Float> amount = new Setting<>("Amount", 1.5f, 0f, 5f).addToGroup(group);

        Sample() {
            super("Sample", Category.MISC);
        }
    }

    @Test
    void groupSliderBelowASwitchTakesTypedDigitsUnderADecimalComma() {
        Locale locale = Locale.getDefault();
        // Restored in finally so the changed default locale cannot reach other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            Sample sample = new Sample();
            ClickGUI.settingsPanel.setSelectedModule(sample);
            // Under the German locale the decimal is a comma; the typed 5 is added to the box text
            // and the result must parse as 1.505.
            Game.input("wait 600", "click 487 292 0", "type 5", "key 257");
            assertEquals(Float.valueOf(1.505f), sample.amount.getValue(), "the value box is on its own row below the switch");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void switchGroupTogglesAndExpandsToColourRow() {
        select(RENDER, 2);
        boolean enabled = CustomHitbox.colorGroup.getValue().isEnabled();
        // x 470 on the group header toggles its enabled state without expanding it, so hcolor is
        // not among the rows.
        Game.input("click 470 197 0", "wait 100");
        assertEquals(!enabled, CustomHitbox.colorGroup.getValue().isEnabled());
        assertFalse(ClickGUI.settingsPanel.getElements().stream().anyMatch(e -> e.setting.getName().equals("hcolor")));

        // x 420 expands the group without toggling it; the colour row then sits at 320,235.
        Game.input("click 420 197 0", "wait 300");
        assertEquals(!enabled, CustomHitbox.colorGroup.getValue().isEnabled());
        AbstractElement hcolor = row("hcolor");
        assertInstanceOf(ColorPickerElement.class, hcolor);
        assertEquals(320, hcolor.x);
        assertEquals(235, hcolor.y);
    }

    @Test
    void colourPickerEditsArgb() {
        CustomHitbox.colorGroup.getValue().setExtended(true);
        select(RENDER, 2);
        ColorSetting color = CustomHitbox.hbcolor.getValue();
        // Alpha 0x90 with pure red, so each step shows which channels the picker changes.
        color.setColor(0x90FF0000);
        ColorPickerElement picker = (ColorPickerElement) row("HitBoxColor");
        Game.input("click 640 197 0", "wait 400");
        assertSame(picker, ColorPickerElement.activeColorPicker);

        Game.input("press 666 268 0", "release 666 268 0");
        // The hue click replaces the colour channels and keeps alpha 0x90.
        assertEquals(0x9000FF00, color.getColor(), "a third down the hue bar is green");
        Game.input("press 560 300 0", "drag 500 100 0", "release 500 100 0", "move 600 300");
        assertEquals(0x90FFFFFF, color.getColor(), "top left of the square is white");
        // The alpha bar gives 0 at its left end and 0xFF when dragged past its right end.
        Game.input("press 527 338 0");
        assertEquals(0x00FFFFFF, color.getColor());
        Game.input("drag 900 338 0", "release 900 338 0");
        assertEquals(0xFFFFFFFF, color.getColor());

        ColorPickerElement hcolor = (ColorPickerElement) row("hcolor");
        // Opening another picker makes it the active one and collapses the first, so only one is
        // extended.
        Game.input("click 460 267 0", "wait 100");
        assertSame(hcolor, ColorPickerElement.activeColorPicker);
        assertTrue(hcolor.isExtended());
        assertFalse(picker.isExtended());
    }

    @Test
    void wheelScrollsRows() {
        for (Setting<?> s : module("CustomHitbox").getSettings())
            if (s.getValue() instanceof SettingGroup group) group.setExtended(true);
        select(RENDER, 2);
        Game.input("click 640 197 0", "wait 500");
        AbstractElement first = row("Color");
        // First row at y 165; one notch of -1 moves it 25 px up to 140.
        assertEquals(165, first.y, 0.5);
        Game.input("scroll 500 300 -1", "wait 500");
        assertEquals(140, first.y, 0.5);
        // Ten notches overshoot the end; after the spring back the last row's bottom rests at 475.
        Game.input("scroll 500 300 -10", "wait 1500");
        AbstractElement last = row("Entities");
        assertEquals(475, last.y + last.getHeight(), 0.5, "scrolled past the end, the last row springs back to the panel's bottom");
    }
}
