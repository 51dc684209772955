/*
 * Builds each texture identifier once, when the class loads, from the fevervisual namespace and a
 * path under textures/ ending in .png, so the fields can be reused without being rebuilt.
 */
package fever.visual.utility.render;

import net.minecraft.class_2960;

/**
 * Identifiers of the mod's textures under assets/fevervisual/textures.
 */
public class TextureStorage {
    public static final class_2960 sun = texture("sun");
    public static final class_2960 moon = texture("moon");
    public static final class_2960 cfgpack = texture("cfgpack");
    public static final class_2960 palitra = texture("palitra");
    public static final class_2960 konata = texture("konata");
    // Identifier paths must be lower case, so the file is gui_arrow.png.
    public static final class_2960 guiArrow = texture("gui_arrow");

    /**
     * A name such as sun becomes the path textures/sun.png in the fevervisual namespace.
     */
    private static class_2960 texture(String name) {
        return class_2960.method_60655("fevervisual", "textures/" + name + ".png");
    }
}
