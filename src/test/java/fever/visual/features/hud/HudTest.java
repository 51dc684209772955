/*
 * Checks the HUD elements' hit boxes, contents, dragging and theme by moving the mouse to computed
 * points and reading the static HudElement.anyHovered flag set during the frame. Each test starts
 * the game, enables every HUD module and opens the ClickGUI when it isn't open, waiting a second
 * for it to slide in. Box sizes are rebuilt from the same font widths the elements use, so a
 * change in padding or font shifts the expected edges. Tests that change shared state, such as
 * inventory slots, walking, history size or theme, put it back in finally blocks.
 */
package fever.visual.features.hud;

import static org.junit.jupiter.api.Assertions.*;

import fever.visual.Game;
import fever.visual.core.Managers;
import fever.visual.core.manager.client.ModuleManager;
import fever.visual.features.hud.impl.MotionGraph;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.setting.impl.PositionSetting;
import fever.visual.utility.math.FrameRateCounter;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.IntStream;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudTest {
    private class_310 mc;

    @BeforeEach
    void enableHudAndOpenGui() {
        mc = Game.start();
        Managers.MODULE.getModulesByCategory(fever.visual.features.modules.Module.Category.HUD)
                .forEach(m -> { if (!m.isEnabled()) m.toggle(); });
        if (!(mc.field_1755 instanceof ClickGUI)) Game.input("key 344", "wait 1000");
    }

    private static HudElement element(String name) {
        return (HudElement) Managers.MODULE.getModules().stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
    }

    private static boolean hoveredAt(double x, double y) {
        // The move draws a frame, which sets anyHovered for the new point before it is read.
        Game.input("move " + x + " " + y);
        return HudElement.anyHovered;
    }

    private static float boxWidth(String text) {
        // Width of a text box: 4 px padding, the bullet, a 2 px gap, the text, then 4 px padding
        // on the right.
        return 4 + FontRenderers.sf_bold.getStringWidth("•") + 2 + FontRenderers.sf_bold.getStringWidth(text) + 4;
    }

    @Test
    void fpsCounterBoxFollowsTheFramesOfTheLastSecond() throws InterruptedException {
        HudElement fps = element("Fps");
        float y = fps.getPosY() + 7;
        // The right edge comes from the current FPS text, so a point 1 px inside must hover and 1
        // px outside must not.
        float right = fps.getPosX() + boxWidth("FPS " + FrameRateCounter.INSTANCE.getFps());
        assertTrue(FrameRateCounter.INSTANCE.getFps() >= 10);
        assertTrue(hoveredAt(right - 1, y));
        assertFalse(hoveredAt(right + 1, y));

        Thread.sleep(1100);
        assertFalse(hoveredAt(right - 1, y), "one frame in the last second gives a one-digit box");
        // With one frame in the last second the text is FPS 1, and the box shrinks to that width.
        assertTrue(hoveredAt(fps.getPosX() + boxWidth("FPS 1") - 1, y));
    }

    @Test
    void memoryHudBoxHoldsTheJvmMemoryText() {
        HudElement memory = element("MemoryHud");
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // Same text the element draws: used and max in whole MiB plus the integer percentage of
        // max, e.g. 512 MiB used of 2048 gives Mem: 512/2048MB [25%].
        String text = "Mem: " + used / 1048576 + "/" + runtime.maxMemory() / 1048576 + "MB [" + used * 100 / runtime.maxMemory() + "%]";
        float right = memory.getPosX() + boxWidth(text);
        float y = memory.getPosY() + 7;
        assertTrue(hoveredAt(right - 1, y));
        assertFalse(hoveredAt(right + 1, y));
    }

    @Test
    void inventoryHudIs165By71AndDrawsTheMainSlots() {
        HudElement inventory = element("InventoryHud");
        float x = inventory.getPosX();
        float y = inventory.getPosY();
        // The box spans 165 by 71 px from its position: half a pixel inside the bottom right
        // corner hovers, half a pixel past the right or bottom edge does not.
        assertTrue(hoveredAt(x + 164.5, y + 70.5));
        assertFalse(hoveredAt(x + 165.5, y + 35));
        assertFalse(hoveredAt(x + 80, y + 71.5));

        class_2371<class_1799> main = mc.field_1724.method_31548().field_7547;
        Set<Integer> drawn = new TreeSet<>();
        try {
            for (int i = 0; i < main.size(); i++) {
                int slot = i;
                // Each slot gets a stack whose method_7960 override records its index, so one
                // frame shows which slots the element queries.
                main.set(i, new class_1799("minecraft:stone", 1) {
                    @Override
                    public boolean method_7960() {
                        drawn.add(slot);
                        return super.method_7960();
                    }
                });
            }
            Game.input("wait 20");
        } finally {
            // Restored in finally so the stone stacks never reach later tests, even when the wait
            // throws.
            for (int i = 0; i < main.size(); i++) main.set(i, class_1799.field_8037);
        }
        // Only indices 9 to 35 are recorded, in order; 0 to 8 must not be.
        assertEquals(IntStream.range(9, 36).boxed().toList(), List.copyOf(drawn));
    }

    @Test
    void motionGraphShowsThePlayerSpeed() {
        MotionGraph graph = (MotionGraph) element("MotionGraph");
        try {
            Game.input("walk 0.5 0", "wait 1500");
            assertEquals(0.5f, Managers.PLAYER.currentPlayerSpeed, 0.001f);
            // getSpeedBpS is 20 times the per-tick speed here: 0.5 gives 10 blocks per second.
            assertEquals(10f, graph.getSpeedBpS(), 0.01f);
        } finally {
            Game.input("walk 0 0");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void loweringHistorySizeDropsTheOldSamplesAtOnce() throws ReflectiveOperationException {
        MotionGraph graph = (MotionGraph) element("MotionGraph");
        Setting<Integer> size = (Setting<Integer>) setting(graph, "History Size");
        var history = MotionGraph.class.getDeclaredField("speedHistory");
        history.setAccessible(true);
        try {
            Game.input("wait 200");
            // Within 200 ms the history fills to the default 30 samples; after the size drops to
            // 10, the next ticks trim it to 10 at once rather than draining it sample by sample.
            assertEquals(30, ((Collection<Float>) history.get(graph)).size());
            size.setValue(10);
            Game.input("wait 200");
            assertEquals(10, ((Collection<Float>) history.get(graph)).size());
        } finally {
            size.setValue(30);
        }
    }

    @Test
    void leftDragMovesEachElementOnlyWhileTheClickGuiIsOpen() {
        for (String name : List.of("Fps", "InventoryHud", "MemoryHud", "MotionGraph")) {
            HudElement e = element(name);
            float x = e.getPosX();
            float y = e.getPosY();
            // Press 5 px inside the element, drag 30 right and 20 down, release; the element must
            // move by exactly that offset.
            Game.input("press " + (x + 5) + " " + (y + 5) + " 0", "drag " + (x + 35) + " " + (y + 25) + " 0",
                    "release " + (x + 35) + " " + (y + 25) + " 0");
            assertEquals(x + 30, e.getPosX(), 0.01f, name);
            assertEquals(y + 20, e.getPosY(), 0.01f, name);
        }

        HudElement fps = element("Fps");
        // Key 256 closes the ClickGUI and the 700 ms wait lets the close animation finish, after
        // which the same drag must not move the element.
        Game.input("key 256", "wait 700");
        float x = fps.getPosX();
        Game.input("press " + (x + 5) + " " + (fps.getPosY() + 5) + " 0", "drag " + (x + 35) + " 300 0", "release " + (x + 35) + " 300 0");
        assertEquals(x, fps.getPosX(), 0.01f);
    }

    @Test
    void whiteThemeElementsStillDrawWhereTheyAre() {
        ModuleManager.whiteRecolor.toggle();
        try {
            List<String> names = List.of("Fps", "InventoryHud", "MemoryHud", "MotionGraph");
            for (int i = 0; i < names.size(); i++) {
                PositionSetting position = (PositionSetting) setting(element(names.get(i)), "Position").getValue();
                // Spreads the four elements down one column, x 0.25 and y from 0.1 in steps of
                // 0.2, so none overlap and each is hovered at its own corner.
                position.setX(0.25f);
                position.setY(0.1f + 0.2f * i);
            }
            for (String name : names) {
                HudElement e = element(name);
                assertTrue(hoveredAt(e.getPosX() + 5, e.getPosY() + 5), name);
            }
        } finally {
            ModuleManager.whiteRecolor.toggle();
        }
    }

    private static Setting<?> setting(HudElement element, String name) {
        return element.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }
}
