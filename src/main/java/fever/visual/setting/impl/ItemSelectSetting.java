/*
 * Holds a mutable name list; getItems returns that list itself, not a copy.
 */
package fever.visual.setting.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of item names.
 */
public class ItemSelectSetting {
    private final List<String> items = new ArrayList<>();

    public List<String> getItems() {
        return items;
    }
}
