/*
 * Drives the ClickGUI with scripted clicks, keys, drags and scrolls at fixed screen points and
 * checks the windows, module rows, settings panel, search bar and player preview. Each test makes
 * sure the GUI is open and slid in, and afterwards clears GlobalSearchBar's static search state so
 * a typed filter cannot leak into the next test. The points follow the settled layout: category
 * buttons on y 90 at x 391, 441, 491 and 541 for MISC, HUD, RENDER and CLIENT, and module rows 45
 * px apart from y 195. Module state changed by clicks is put back in finally blocks.
 */
package fever.visual.gui.clickui;

import static org.junit.jupiter.api.Assertions.*;

import fever.visual.Game;
import fever.visual.core.Managers;
import fever.visual.core.manager.client.ModuleManager;
import fever.visual.features.hud.HudElement;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.client.ClientSettings;
import fever.visual.features.modules.render.AspectRatio;
import fever.visual.setting.impl.Bind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class ClickGuiTest {
    private class_310 mc;

    @BeforeEach
    void openGui() {
        mc = Game.start();
        if (!(mc.field_1755 instanceof ClickGUI)) Game.input("key 344", "wait 1000");
    }

    @AfterEach
    void leaveSearch() {
        GlobalSearchBar.listening = false;
        GlobalSearchBar.moduleName = "";
    }

    private static UnifiedModuleList list() {
        return (UnifiedModuleList) ClickGUI.windows.stream().filter(w -> w instanceof UnifiedModuleList).findFirst().orElseThrow();
    }

    private static Module module(String name) {
        return Managers.MODULE.getModules().stream().filter(m -> m.getName().strip().equals(name)).findFirst().orElseThrow();
    }

    private static List<float[]> layout() {
        List<float[]> positions = new ArrayList<>();
        // Positions in ClickGUI.windows order, so two layouts compare window by window.
        ClickGUI.windows.forEach(w -> positions.add(new float[] {w.getX(), w.getY()}));
        return positions;
    }

    private static void assertLayout(List<float[]> expected) {
        List<float[]> actual = layout();
        for (int i = 0; i < expected.size(); i++) assertArrayEquals(expected.get(i), actual.get(i), 0.01f, "window " + i);
    }

    @Test
    void rightShiftOpensWithWindowsSlidingInFromBelow() {
        Game.input("key 256", "wait 700");
        assertNull(mc.field_1755);

        Game.input("key 344");
        assertInstanceOf(ClickGUI.class, mc.field_1755);
        // Right after opening, the panel is still below y 540, before the slide-in animation has
        // moved it.
        assertTrue(ClickGUI.settingsPanel.getY() > 540, "settings panel starts below the screen");

        Game.input("wait 1000");
        // After a second every window has reached its resting position.
        assertEquals(180, list().getX(), 0.01);
        assertEquals(170, list().getY(), 0.01);
        assertEquals(310, ClickGUI.settingsPanel.getX(), 0.01);
        assertEquals(130, ClickGUI.settingsPanel.getY(), 0.01);
        assertEquals(643, ClickGUI.globalSearchBar.getX(), 0.01);
        assertEquals(85, ClickGUI.globalSearchBar.getY(), 0.01);
        assertEquals(723, ClickGUI.playerPreviewPanel.getX(), 0.01);
        assertEquals(130, ClickGUI.playerPreviewPanel.getY(), 0.01);
    }

    @Test
    void categoryButtonsSwitchTheModuleList() {
        Game.input("click 441 90 0");
        assertEquals(Module.Category.HUD, list().getCurrentCategory());
        // List height is 8 plus 45 per row: four HUD modules give 188, three RENDER ones 143, and
        // the empty MISC list leaves 8.
        assertEquals(8 + 45 * 4, list().getButtonsHeight());
        Game.input("click 491 90 0");
        assertEquals(8 + 45 * 3, list().getButtonsHeight());
        Game.input("click 391 90 0");
        assertEquals(8, list().getButtonsHeight());
        Game.input("click 541 90 0");
        assertEquals(Module.Category.CLIENT, list().getCurrentCategory());
        assertEquals(8 + 45 * 4, list().getButtonsHeight());
    }

    @Test
    void leftClickTogglesTheModuleOfTheRow() {
        Module chinaHat = module("ChinaHat");
        // In the RENDER list the rows are AspectRatio at y 195, ChinaHat at 240 and CustomHitbox
        // at 285.
        Game.input("click 491 90 0", "click 240 240 0");
        assertTrue(chinaHat.isEnabled());
        Game.input("click 240 240 0");
        assertFalse(chinaHat.isEnabled());
    }

    @Test
    void rightClickShowsTheModuleSettings() {
        // Button 1 on the CustomHitbox row selects it in the settings panel instead of toggling
        // it.
        Game.input("click 491 90 0", "click 240 285 1");
        assertSame(module("CustomHitbox"), ClickGUI.settingsPanel.getSelectedModule());
    }

    @Test
    void middleClickThenAKeyBindsTheModule() {
        Module chinaHat = module("ChinaHat");
        try {
            // A middle click arms binding; the next key becomes the bind and is not also taken as
            // a toggle of the module.
            Game.input("click 491 90 0", "click 240 240 2", "key 66");
            assertEquals(66, chinaHat.bind.getValue().getKey());
            assertFalse(chinaHat.isEnabled());
        } finally {
            chinaHat.bind.setValue(new Bind(-1));
        }
    }

    @Test
    void shiftLeftClickFlipsDrawn() {
        Module chinaHat = module("ChinaHat");
        // With key 340 held, a left click flips the drawn flag and leaves the enabled state alone;
        // a second such click flips it back.
        Game.input("click 491 90 0", "hold 340", "click 240 240 0", "unhold 340");
        assertFalse(chinaHat.drawn.getValue());
        assertFalse(chinaHat.isEnabled());
        Game.input("hold 340", "click 240 240 0", "unhold 340");
        assertTrue(chinaHat.drawn.getValue());
    }

    @Test
    void deleteLeftClickResetsTheSettingsButKeepsTheModuleOn() {
        AspectRatio aspect = (AspectRatio) module("AspectRatio");
        aspect.toggle();
        aspect.mode.setValue(AspectRatio.Mode.R_4_3);
        aspect.customRatio.setValue(3f);
        aspect.drawn.setValue(false);
        aspect.bind.setValue(new Bind(72));
        try {
            // With key 261 held, a left click on the AspectRatio row returns every setting to its
            // default, the bind to -1, while the module stays enabled.
            Game.input("click 491 90 0", "hold 261", "click 240 195 0", "unhold 261");
            assertEquals(AspectRatio.Mode.CUSTOM, aspect.mode.getValue());
            assertEquals(1.78f, aspect.customRatio.getValue());
            assertTrue(aspect.drawn.getValue());
            assertEquals(-1, aspect.bind.getValue().getKey());
            assertTrue(aspect.isEnabled());
        } finally {
            if (aspect.isEnabled()) aspect.toggle();
        }
    }

    @Test
    void rightClickOnAHudElementOpensItsRow() {
        HudElement fps = (HudElement) module("Fps");
        fps.toggle();
        try {
            // Cleared first so the assertion can only pass if the right click on the element
            // selected it.
            ClickGUI.settingsPanel.setSelectedModule(null);
            Game.input("click 441 90 0");
            // A point 3 px right and 7 px down from the element's position, inside the Fps box.
            String at = (fps.getPosX() + 3) + " " + (fps.getPosY() + 7);
            Game.input("press " + at + " 1", "release " + at + " 1");
            assertSame(fps, ClickGUI.settingsPanel.getSelectedModule());
        } finally {
            fps.toggle();
        }
    }

    @Test
    void searchNarrowsTheListUntilEnterOrEscape() {
        // Clicking the search bar and typing hud keeps InventoryHud and MemoryHud, 98 px; Enter
        // ends the search and shows all four rows again.
        Game.input("click 441 90 0", "click 673 100 0", "type hud");
        assertEquals(8 + 45 * 2, list().getButtonsHeight());
        Game.input("key 257");
        assertEquals(8 + 45 * 4, list().getButtonsHeight());

        // The key chord reopens the search without a click; Motion narrows the list to MotionGraph
        // alone, and key 256 clears the filter.
        Game.input("hold 341", "key 70", "unhold 341", "type Motion");
        assertEquals(8 + 45, list().getButtonsHeight());
        Game.input("key 256");
        assertEquals(8 + 45 * 4, list().getButtonsHeight());
        Game.input("wait 700");
    }

    @Test
    void sunMoonIconTogglesWhiteRecolor() {
        Game.input("click 923 37 0");
        assertTrue(ModuleManager.whiteRecolor.isEnabled());
        Game.input("click 923 37 0");
        assertFalse(ModuleManager.whiteRecolor.isEnabled());
    }

    @Test
    void leftDragOverThePlayerPreviewTurnsIt() throws ReflectiveOperationException {
        // A 40 px horizontal drag turns the preview by 20, half a unit per pixel.
        Game.input("press 798 300 0", "drag 838 300 0", "release 838 300 0");
        var rotationY = PlayerPreviewPanel.class.getDeclaredField("rotationY");
        rotationY.setAccessible(true);
        assertEquals(20f, rotationY.getFloat(ClickGUI.playerPreviewPanel), 0.001f);
    }

    @Test
    void escapeInAWorldClosesAnimatedAndReopeningRestoresTheLayout() {
        List<float[]> before = layout();
        // 350 ms into closing, the screen is still the ClickGUI with its windows sliding below y
        // 540; 400 ms later it has closed.
        Game.input("key 256", "wait 350");
        assertSame(ClickGUI.class, mc.field_1755.getClass());
        assertTrue(list().getY() > 540, "windows slide away while closing");
        Game.input("wait 400");
        assertNull(mc.field_1755);

        // Reopening puts every window back where it stood before closing.
        Game.input("key 344", "wait 1000");
        assertLayout(before);
    }

    @Test
    void escapeWithoutAWorldClosesAtOnce() {
        List<float[]> before = layout();
        class_746 player = mc.field_1724;
        // With no player key 256 closes at once; the player is restored before reopening so later
        // tests still have one.
        mc.field_1724 = null;
        try {
            Game.input("key 256");
            assertNull(mc.field_1755);
        } finally {
            mc.field_1724 = player;
        }
        Game.input("key 344", "wait 1000");
        assertLayout(before);
    }

    @Test
    void tipsFollowTheLanguage() {
        Game.input("wait 100");
        // glGenTextures hands out the next free name, so consecutive results mean the 100 ms of
        // English frames created no textures between them.
        int first = GL11.glGenTextures();
        Game.input("wait 100");
        int second = GL11.glGenTextures();
        assertEquals(first + 1, second, "English tips draw no new glyphs");
        ClientSettings.language.setValue(ClientSettings.Language.RU);
        try {
            Game.input("wait 100");
            // Russian tips need glyph textures, so the next name jumps by more than one.
            assertTrue(GL11.glGenTextures() > second + 1, "Russian tips draw their letters");
        } finally {
            ClientSettings.language.setValue(ClientSettings.Language.ENG);
        }
    }

    @Test
    void wheelScrollsTheModuleList() {
        List<Module> rows = new ArrayList<>();
        // Eight throwaway MISC modules join the live list, giving 8 + 45 * 8 = 368 px of rows, and
        // are removed in finally.
        for (int i = 0; i < 8; i++) rows.add(new Module("Row" + i, Module.Category.MISC) { });
        Managers.MODULE.getModules().addAll(rows);
        try {
            Game.input("click 391 90 0");
            assertEquals(8 + 45 * 8, list().getButtonsHeight());
            // Two notches down bring the second row to y 195, so the click toggles row 1 and not
            // row 0; the wait lets the scroll settle.
            Game.input("scroll 240 300 -1", "scroll 240 300 -1", "wait 600", "click 240 195 0");
            assertFalse(rows.get(0).isEnabled());
            assertTrue(rows.get(1).isEnabled());
        } finally {
            Managers.MODULE.getModules().removeAll(rows);
            Game.input("click 541 90 0");
        }
    }
}
