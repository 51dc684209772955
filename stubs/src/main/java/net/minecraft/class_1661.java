// Stand-in for Minecraft 1.21's PlayerInventory (class_1661): the 36 main slots, empty.
package net.minecraft;

public class class_1661 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
}
