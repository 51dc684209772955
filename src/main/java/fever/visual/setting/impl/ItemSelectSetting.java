package fever.visual.setting.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of item names.
 */
public class ItemSelectSetting {
    private final List<String> items;

    public ItemSelectSetting(List<String> items) {
        this.items = new ArrayList<>(items);
    }

    public List<String> getItems() {
        return items;
    }
}
