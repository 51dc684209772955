/*
 * Builds three shared renderers once, when the class first loads. Each keeps its own glyph and
 * texture cache.
 */
package fever.visual.gui.font;

import java.awt.Font;

/**
 * The mod's text renderers: the AWT sans-serif logical font in three sizes (GUI units).
 */
public class FontRenderers {
    public static final FontRenderer sf_bold = new FontRenderer(Font.SANS_SERIF, Font.BOLD, 8f);
    public static final FontRenderer sf_medium = new FontRenderer(Font.SANS_SERIF, Font.PLAIN, 8f);
    public static final FontRenderer sf_medium_mini = new FontRenderer(Font.SANS_SERIF, Font.PLAIN, 6f);
}
