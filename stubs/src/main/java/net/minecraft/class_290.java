// Stand-in for Minecraft 1.21's VertexFormats (class_290): the three formats the mod draws with.
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1576 = new class_293();
    public static final class_293 field_1585 = new class_293();
    public static final class_293 field_1575 = new class_293();

    private class_290() {
    }
}
