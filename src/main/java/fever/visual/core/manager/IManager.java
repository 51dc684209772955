/*
 * Gives every manager and module one shared static handle, mc, fetched once when the interface is
 * first initialised.
 */
package fever.visual.core.manager;

import net.minecraft.class_310;

public interface IManager {
    class_310 mc = class_310.method_1551();
}
