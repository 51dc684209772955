// Stand-in for Minecraft 1.21's GameRenderer (class_757): the three shader programs the mod selects.
package net.minecraft;

public final class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944();
    private static final class_5944 POSITION_TEX = new class_5944();
    private static final class_5944 POSITION_TEX_COLOR = new class_5944();

    private class_757() {
    }

    public static class_5944 method_34540() {
        return POSITION_COLOR;
    }

    public static class_5944 method_34542() {
        return POSITION_TEX;
    }

    public static class_5944 method_34543() {
        return POSITION_TEX_COLOR;
    }
}
