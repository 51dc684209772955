/*
 * Owns the fixed module list and drives it from the tick and HUD events. onUpdate polls each
 * module's bound key directly and toggles on the first tick the key is down. It then calls
 * onUpdate on every enabled module. onRender2D clears HudElement.anyHovered and lets enabled
 * modules draw, so hover state is rebuilt each frame. List order sets the order of key handling,
 * updates, drawing and config JSON.
 */
package fever.visual.core.manager.client;

import fever.visual.core.manager.IManager;
import fever.visual.features.hud.HudElement;
import fever.visual.features.hud.impl.FpsCounter;
import fever.visual.features.hud.impl.InventoryHud;
import fever.visual.features.hud.impl.MemoryHud;
import fever.visual.features.hud.impl.MotionGraph;
import fever.visual.features.modules.Module;
import fever.visual.features.modules.client.ClickGui;
import fever.visual.features.modules.client.ClientSettings;
import fever.visual.features.modules.client.HudEditor;
import fever.visual.features.modules.client.WhiteRecolor;
import fever.visual.features.modules.render.AspectRatio;
import fever.visual.features.modules.render.ChinaHat;
import fever.visual.features.modules.render.CustomHitbox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_332;
import net.minecraft.class_3675;

public class ModuleManager implements IManager {
    /**
     * Assigned in the constructor, so it stays null until ModuleManager is built.
     */
    public static ClickGui clickGui;
    /**
     * Its on/off state is the white theme: toggled by the ClickGUI's sun/moon icon and read by
     * every HUD element.
     */
    public static WhiteRecolor whiteRecolor;

    private final List<Module> modules = new ArrayList<>();
    /**
     * Keys seen down and not yet released; turns the per-tick key poll into a single press event.
     */
    private final Set<Integer> keysDown = new HashSet<>();

    public ModuleManager() {
        modules.add(clickGui = new ClickGui());
        modules.add(new HudEditor());
        modules.add(new ClientSettings());
        modules.add(whiteRecolor = new WhiteRecolor());
        modules.add(new AspectRatio());
        modules.add(new ChinaHat());
        modules.add(new CustomHitbox());
        modules.add(new FpsCounter());
        modules.add(new InventoryHud());
        modules.add(new MemoryHud());
        modules.add(new MotionGraph());
    }

    public List<Module> getModules() {
        return modules;
    }

    public List<Module.Category> getCategories() {
        // Every category in enum order, including ones with no modules.
        return List.of(Module.Category.values());
    }

    public ArrayList<Module> getModulesByCategory(Module.Category category) {
        // A new list on every call, so callers may change it freely.
        ArrayList<Module> result = new ArrayList<>();
        for (Module module : modules) {
            if (module.getCategory() == category) result.add(module);
        }
        return result;
    }

    /**
     * Runs every client tick: toggles a module when its bound key goes down with no screen open,
     * then updates the enabled modules.
     */
    public void onUpdate() {
        for (Module module : modules) {
            int key = module.bind.getValue().getKey();
            // A negative key means unbound; Module's default Bind(-1) lands here.
            if (key < 0) continue;

            boolean down = class_3675.method_15987(mc.method_22683().method_4490(), key);
            // add returns true only on the first tick a key is down, so holding it toggles once.
            // If two modules share a key, only the first in the list toggles, because the second
            // sees add return false. A key pressed while a screen is open is still recorded and
            // will not toggle until it is released and pressed again.
            if (down && keysDown.add(key) && mc.field_1755 == null) {
                module.toggle();
            } else if (!down) {
                keysDown.remove(key);
            }
        }

        // Runs after all toggles, so a module switched on by a key updates in the same tick.
        for (Module module : modules) {
            if (module.isEnabled()) module.onUpdate();
        }
    }

    public void onRender2D(class_332 context) {
        // Cleared before drawing so HudElement.onRender2D can set it fresh for this frame.
        HudElement.anyHovered = false;
        for (Module module : modules) {
            if (module.isEnabled()) module.onRender2D(context);
        }
    }
}
