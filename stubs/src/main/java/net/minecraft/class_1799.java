// Stand-in for Minecraft 1.21's ItemStack (class_1799): an item id and a count.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799("minecraft:air", 0);

    private final String itemId;
    private final int count;

    public class_1799(String itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || count <= 0 || itemId.equals("minecraft:air");
    }
}
