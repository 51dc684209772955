// Stand-in for Minecraft 1.21's VertexFormat (class_293): a named format, and its DrawMode (class_5596).
package net.minecraft;

public class class_293 {
    private final String name;

    class_293(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    // Stand-in for VertexFormat.DrawMode (class_293.class_5596).
    public enum class_5596 {
        field_29344,
        field_27381,
        field_27382
    }
}
