// Stand-in for Minecraft 1.21's Formatting (class_124): the two colour codes the mod uses.
package net.minecraft;

public enum class_124 {
    field_1074('0'),
    field_1068('f');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
