/*
 * Turns strings into textured quads. glyph looks up or creates a cached Glyph per code point with
 * its AWT advance. drawString walks the text, applying colour codes and line breaks, and drawGlyph
 * uploads a glyph's texture on first use before drawing one quad for it. Measuring follows the
 * same colour-code and line rules but reads only advances, so it never calls OpenGL. Positions
 * inside the loops are in rasterised 2x pixels and are divided by SCALE to reach GUI units.
 * Drawing and uploading call OpenGL and RenderSystem, so they need the render thread with a
 * current GL context.
 */
package fever.visual.gui.font;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Draws text with an AWT font. Glyphs are rasterised at twice the GUI size, antialiased, and each
 * one is uploaded as its own GL texture the first time it is drawn. Measuring uses only AWT.
 *
 * Text may contain Minecraft colour codes ('§' followed by 0-9, a-f, or r for the call's
 * colour); codes take no width and are not drawn. '\n' starts a new line.
 */
public class FontRenderer {
    /**
     * Glyphs are rasterised at this multiple of the GUI size.
     */
    private static final float SCALE = 2f;
    private static final char SECTION = '§';
    /**
     * Indexed by a code's hex digit, so '0' picks the first entry and 'f' the last. Alpha comes
     * from the call's colour, never from this table.
     */
    private static final int[] CODE_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private final Font font;
    /**
     * Antialiasing and fractional metrics are on here, matching the hints set in upload, so
     * measured advances agree with the rasterised glyphs.
     */
    private final FontRenderContext context = new FontRenderContext(null, true, true);
    /**
     * Ascent, descent and line height in rasterised (2x) pixels.
     */
    private final float ascent;
    private final float descent;
    /**
     * Includes the font's leading, so it is the spacing between lines and is at least ascent plus
     * descent.
     */
    private final float lineHeight;
    /**
     * Empty space around each glyph image so overhanging strokes are not cut off.
     */
    private final int padding;
    /**
     * Keyed by code point. Entries are never removed, so each glyph texture is created once and
     * reused for the renderer's lifetime.
     */
    private final Map<Integer, Glyph> glyphs = new ConcurrentHashMap<>();

    /**
     * @param name  AWT font family, e.g. Font.SANS_SERIF
     * @param style Font.PLAIN, Font.BOLD, ...
     * @param size  size in GUI units
     */
    public FontRenderer(String name, int style, float size) {
        // Deriving from a size-1 font makes the final point size equal to size times SCALE; for
        // example, size 8 gives a 16-point font.
        this.font = new Font(name, style, 1).deriveFont(size * SCALE);
        // One set of line metrics, taken from "Ag", serves every glyph, so all glyph images share
        // the same height.
        LineMetrics metrics = font.getLineMetrics("Ag", context);
        this.ascent = metrics.getAscent();
        this.descent = metrics.getDescent();
        this.lineHeight = metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
        // A quarter of the rasterised size, with a minimum of 2: size 8 gives ceil(16 / 4) = 4
        // pixels, and size 6 gives 3.
        this.padding = Math.max(2, (int) Math.ceil(size * SCALE / 4f));
    }

    public void drawString(class_4587 matrices, String text, double x, double y, Color color) {
        drawString(matrices, text, x, y, color.getRGB());
    }

    public void drawCenteredString(class_4587 matrices, String text, double x, double y, int color) {
        // Centres horizontally only; y remains the top of the text.
        drawString(matrices, text, x - getStringWidth(text) / 2.0, y, color);
    }

    /**
     * Draws text with its top-left corner at (x, y) in an ARGB colour. The alpha byte is used as
     * given, so an alpha of 0 draws nothing.
     */
    public void drawString(class_4587 matrices, String text, double x, double y, int color) {
        if (text == null || text.isEmpty()) return;
        // Alpha is read from the top byte. An opaque Color.getRGB value has 0xFF there, but a bare
        // 0xRRGGBB int has 0 and draws nothing.
        int alpha = (color >>> 24) & 0xFF;
        if (alpha == 0) return;

        Matrix4f matrix = matrices.method_23760().method_23761();
        // Blending is required because glyph images are white with antialiased alpha. It is
        // disabled again after the loop.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34543);

        int current = color;
        float cursorX = 0f;
        float cursorY = 0f;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A '§' consumes itself and the next character. A trailing '§' with nothing after it
            // is skipped without changing the colour.
            if (c == SECTION) {
                if (i + 1 < text.length()) {
                    current = applyCode(text.charAt(i + 1), current, color);
                }
                i += 2;
                continue;
            }
            if (c == '\n') {
                // A line break returns to the left edge and moves down one line height, in 2x
                // pixels.
                cursorX = 0f;
                cursorY += lineHeight;
                i++;
                continue;
            }
            // Reading a whole code point makes a surrogate pair one glyph and advances i by two.
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            Glyph glyph = glyph(codePoint);
            // Whitespace advances the cursor but gets no quad, so no texture is ever uploaded for
            // it.
            if (!Character.isWhitespace(codePoint)) {
                // Subtracting padding cancels the inset that upload draws each glyph at, and
                // dividing by SCALE maps to GUI units. Example: with padding 4 and cursorX 10, the
                // quad starts at x + 3.
                drawGlyph(matrix, glyph, x + (cursorX - padding) / SCALE, y + (cursorY - padding) / SCALE, current);
            }
            cursorX += glyph.advance;
        }

        RenderSystem.disableBlend();
    }

    /**
     * Width in GUI units of the widest line, colour codes excluded.
     */
    public float getStringWidth(String text) {
        if (text == null || text.isEmpty()) return 0f;
        float widest = 0f;
        float line = 0f;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // As in drawString, a colour code skips two characters and adds no width.
            if (c == SECTION) {
                i += 2;
                continue;
            }
            if (c == '\n') {
                widest = Math.max(widest, line);
                line = 0f;
                i++;
                continue;
            }
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            line += glyph(codePoint).advance;
        }
        // For example, advances of 20 and 30 pixels on one line give 50 / 2 = 25 GUI units.
        return Math.max(widest, line) / SCALE;
    }

    /**
     * Height in GUI units: the number of lines times the line height.
     */
    public float getStringHeight(String text) {
        // Null or empty text still counts as one line.
        int lines = 1;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n') lines++;
            }
        }
        return lines * lineHeight / SCALE;
    }

    /**
     * Cuts the end off with "..." until the text fits; text that fits comes back unchanged.
     */
    public String trimToWidth(String text, float maxWidth) {
        // Text that already fits comes back as the same instance.
        if (getStringWidth(text) <= maxWidth) return text;
        String shortened = text;
        // Each pass drops one character and re-measures with "..." appended. The loop stops at one
        // character, so the result can still be wider than maxWidth. Example: if "Settings" is too
        // wide but "Sett..." fits, it drops "s", "g", "n", "i" in turn.
        while (shortened.length() > 1 && getStringWidth(shortened + "...") > maxWidth) {
            shortened = shortened.substring(0, shortened.length() - 1);
        }
        return shortened + "...";
    }

    /**
     * The colour after the code code; unknown codes leave it unchanged.
     */
    private static int applyCode(char code, int current, int base) {
        char lower = Character.toLowerCase(code);
        // 'r' restores the call's colour, alpha included.
        if (lower == 'r') return base;
        // Character.digit maps '0'-'9' and 'a'-'f' to 0-15 and gives -1 for any other character,
        // so codes such as 'l' or 'k' leave the colour as it is.
        int index = Character.digit(lower, 16);
        if (index < 0) return current;
        // The table colour takes the call's alpha, so faded text also fades its coloured parts.
        return (base & 0xFF000000) | CODE_COLORS[index];
    }

    private Glyph glyph(int codePoint) {
        // A new Glyph gets only its advance measured here; its texture id stays 0 until drawGlyph
        // first needs it.
        return glyphs.computeIfAbsent(codePoint, cp -> {
            String s = new String(Character.toChars(cp));
            float advance = (float) font.getStringBounds(s, context).getWidth();
            return new Glyph(s, advance);
        });
    }

    private void drawGlyph(Matrix4f matrix, Glyph glyph, double x, double y, int color) {
        // A texture id of 0 marks a glyph not yet uploaded; glGenTextures never returns 0, so each
        // glyph is uploaded once.
        if (glyph.textureId == 0) upload(glyph);
        float left = (float) x;
        float top = (float) y;
        // The quad covers the whole padded image divided by SCALE, so rasterised pixels map
        // two-to-one onto GUI units.
        float right = (float) (x + glyph.imageWidth / SCALE);
        float bottom = (float) (y + glyph.imageHeight / SCALE);

        RenderSystem.setShaderTexture(0, glyph.textureId);
        // One quad per glyph, with vertices ordered top-left, bottom-left, bottom-right, top-right
        // and texture coordinates spanning the full padded image. Each glyph is built and drawn as
        // its own buffer.
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        buffer.method_22918(matrix, left, top, 0f).method_22913(0f, 0f).method_39415(color);
        buffer.method_22918(matrix, left, bottom, 0f).method_22913(0f, 1f).method_39415(color);
        buffer.method_22918(matrix, right, bottom, 0f).method_22913(1f, 1f).method_39415(color);
        buffer.method_22918(matrix, right, top, 0f).method_22913(1f, 0f).method_39415(color);
        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Rasterises the glyph in white on transparent and uploads it as an RGBA texture.
     */
    private void upload(Glyph glyph) {
        // The image width is the advance plus padding on both sides, and strokes reaching beyond
        // that are clipped. Example: an advance of 9.3 with padding 4 gives 10 + 8 = 18 pixels.
        int width = Math.max(1, (int) Math.ceil(glyph.advance) + padding * 2);
        int height = Math.max(1, (int) Math.ceil(ascent + descent) + padding * 2);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setFont(font);
        graphics.setColor(Color.WHITE);
        // The baseline sits at padding + ascent, so the glyph's origin is padding pixels in from
        // the top-left corner, the offset drawString subtracts.
        graphics.drawString(glyph.text, padding, padding + ascent);
        graphics.dispose();

        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        ByteBuffer data = BufferUtils.createByteBuffer(width * height * 4);
        // Reorders each packed ARGB int into R, G, B, A bytes to match the GL_RGBA,
        // GL_UNSIGNED_BYTE upload.
        for (int argb : pixels) {
            data.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
        }
        // flip moves the position back to 0 so glTexImage2D reads the buffer from its start.
        data.flip();

        // The previously bound texture is saved here and rebound after the upload, so other
        // rendering sees the same binding as before.
        int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // Resets unpack state so rows are read tightly from the buffer. Alignment 4 fits every
        // width here because each pixel is 4 bytes.
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, data);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);

        glyph.imageWidth = width;
        glyph.imageHeight = height;
        // The id is stored after the size fields, since a non-zero textureId is what marks the
        // glyph as ready to draw.
        glyph.textureId = id;
    }

    private static final class Glyph {
        final String text;
        /**
         * Horizontal advance in rasterised (2x) pixels.
         */
        final float advance;
        int textureId;
        int imageWidth;
        int imageHeight;

        Glyph(String text, float advance) {
            this.text = text;
            this.advance = advance;
        }
    }
}
