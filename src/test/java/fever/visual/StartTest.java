/*
 * Boots the game once through Game.start and checks the mod's startup state, frame counting,
 * per-tick module updates and key handling against that one shared instance. Every test reads
 * modules through Managers.MODULE, so a toggle or bind a test changes carries into later tests
 * unless it is undone. Game.input feeds script commands such as key, move and wait, and the
 * assertions read the results right after it returns.
 */
package fever.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fever.visual.core.Managers;
import fever.visual.core.manager.client.ModuleManager;
import fever.visual.events.impl.OverlayReloadListener;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.render.AspectRatio;
import fever.visual.features.modules.render.CustomHitbox;
import fever.visual.gui.clickui.ClickGUI;
import fever.visual.setting.impl.Bind;
import fever.visual.utility.math.FrameRateCounter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Started during class initialisation, so the game is running before any test body executes.
     */
    private static final class_310 mc = Game.start();

    private static <T extends Module> T module(Class<T> type) {
        // Returns the first registered module of the given class, failing the test when none is
        // registered.
        return Managers.MODULE.getModules().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private static List<String> names(Module.Category category) {
        return Managers.MODULE.getModulesByCategory(category).stream().map(m -> m.getName().strip()).toList();
    }

    @Test
    void entrypointRegistersModulesAndWorldJoinPreloadsClickGui() throws ReflectiveOperationException {
        // Eleven modules in all: none in MISC, four HUD, three RENDER and four CLIENT, listed in
        // registration order.
        assertEquals(11, Managers.MODULE.getModules().size());
        assertEquals(List.of(), names(Module.Category.MISC));
        assertEquals(List.of("Fps", "InventoryHud", "MemoryHud", "MotionGraph"), names(Module.Category.HUD));
        assertEquals(List.of("AspectRatio", "ChinaHat", "CustomHitbox"), names(Module.Category.RENDER));
        assertEquals(List.of("ClickGui", "HudEditor", "ClientSettings", "WhiteRecolor"), names(Module.Category.CLIENT));

        Field preloaded = ClickGUI.class.getDeclaredField("elementsPreloaded");
        preloaded.setAccessible(true);
        // The flag is static, so it is read with a null target; it is already true after start
        // because joining the world preloads the GUI elements.
        assertTrue(preloaded.getBoolean(null));
    }

    @Test
    void everyHudFrameIsCounted() throws InterruptedException {
        Game.input("wait 100");
        Thread.sleep(1100);
        Game.input("move 11 11", "move 12 12", "move 13 13");
        // After a pause of over a second, the three moves are the only frames in the counter's
        // last-second window, and it reports 6 for them.
        assertEquals(6, FrameRateCounter.INSTANCE.getFps());
    }

    @Test
    void ticksUpdateEnabledModulesOnly() {
        AtomicInteger reloads = new AtomicInteger();
        OverlayReloadListener.register(reloads::incrementAndGet);
        CustomHitbox hitbox = module(CustomHitbox.class);

        Game.input("wait 200");
        assertEquals(0, reloads.get());

        hitbox.toggle();
        // Cleared after the toggle so that only reloads made by ticks during the wait are counted,
        // at least two in 200 ms.
        reloads.set(0);
        Game.input("wait 200");
        assertTrue(reloads.get() >= 2, "reloads: " + reloads.get());
        hitbox.toggle();
    }

    @Test
    void keyBindsToggleModulesAndRightShiftOpensClickGui() {
        AspectRatio ratio = module(AspectRatio.class);
        ratio.bind.setValue(new Bind(66));

        Game.input("key 66");
        assertTrue(ratio.isEnabled());
        Game.input("wait 100", "key 66");
        assertFalse(ratio.isEnabled());

        Game.input("key 344");
        // Key 344 opens the ClickGUI screen without enabling the ClickGui module itself.
        assertInstanceOf(ClickGUI.class, mc.field_1755);
        assertFalse(ModuleManager.clickGui.isEnabled());

        // With the ClickGUI open, holding and releasing the bound key leaves the module off.
        Game.input("hold 66", "wait 200", "unhold 66", "wait 100");
        assertFalse(ratio.isEnabled());
    }
}
