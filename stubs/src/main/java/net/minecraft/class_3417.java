// Stand-in for Minecraft 1.21's SoundEvents (class_3417): the button click.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_15015 = new class_3414();

    private class_3417() {
    }
}
