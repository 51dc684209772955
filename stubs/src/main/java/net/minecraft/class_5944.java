// Stand-in for Minecraft 1.21's ShaderProgram (class_5944): a named program, nothing compiled.
package net.minecraft;

public class class_5944 {
    private final String name;

    class_5944(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
