// Stand-in for Minecraft 1.21's VertexFormat (class_293): a format the mod draws with, and its DrawMode (class_5596).
package net.minecraft;

public class class_293 {
    class_293() {
    }

    // Stand-in for VertexFormat.DrawMode (class_293.class_5596).
    public enum class_5596 {
        field_29344,
        field_27381,
        field_27382
    }
}
