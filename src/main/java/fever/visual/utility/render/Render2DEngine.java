/*
 * Every drawing method follows the same sequence. It enables blending and sets a shader, fills a
 * buffer from class_289.method_1348(), submits it with class_286.method_43433 and disables
 * blending again, so no draw leaves blending on. Filled rectangles are a single triangle fan whose
 * vertex colours are computed by addColoredVertex from each vertex's position in the bounding box.
 * Clip windows live on one static stack shared by every caller: addWindow pushes a window and
 * applies it as the scissor box, and popWindow restores the window below, so pushes and pops must
 * nest. Cursor handles are cached in a static map for as long as the class is loaded.
 */
package fever.visual.utility.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1041;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * Immediate-mode 2D drawing in GUI coordinates: rounded, four-colour rectangles, lines, textured
 * quads and nested scissor windows.
 */
public class Render2DEngine {

    /**
     * Open clip windows in GUI coordinates, each already intersected with the one below it.
     * Entries are {x1, y1, x2, y2}.
     */
    private static final Deque<double[]> windows = new ArrayDeque<>();

    /**
     * GLFW standard cursors by shape, each created once and then reused.
     */
    private static final Map<Integer, Long> standardCursors = new HashMap<>();

    /**
     * Fills a rectangle with rounded corners. Each vertex gets the bilinear blend of the four
     * corner colours (c1 top-left, c2 top-right, c3 bottom-right, c4 bottom-left) at its
     * position, with its alpha multiplied by alpha. The radius is limited to half the
     * shorter side; nothing is drawn for an empty rectangle.
     */
    public static void drawRect(class_4587 matrices, double x, double y, double width, double height,
                                double radius, double alpha, Color c1, Color c2, Color c3, Color c4) {
        // The negated comparisons also reject NaN sizes, which a plain width <= 0 test would let
        // through.
        if (!(width > 0) || !(height > 0)) return;
        // Clamped so that an alpha of 1.5 draws at full strength and an alpha of -0.2 draws
        // nothing.
        float opacity = (float) Math.max(0.0, Math.min(1.0, alpha));
        // The radius never exceeds half the shorter side: a 20 by 10 box with radius 8 gets radius
        // 5, which turns its short ends into full semicircles.
        double r = Math.max(0.0, Math.min(radius, Math.min(width, height) / 2.0));
        // Math.max and Math.min pass NaN through unchanged, so a NaN radius arrives here as NaN
        // and is drawn as square corners.
        if (Double.isNaN(r)) r = 0.0;

        // Vertices are transformed by the current matrix of matrices, so the caller's translation
        // and scale apply to the shape.
        Matrix4f matrix = matrices.method_23760().method_23761();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader is set before the buffer is begun. Each vertex then gets only a position and
        // a colour, both written by addColoredVertex.
        RenderSystem.setShader(class_757::method_34540);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27381, class_290.field_1576);

        double centerX = x + width / 2.0;
        double centerY = y + height / 2.0;
        // The fan's hub sits at the centre, so it takes the even blend of all four corner colours.
        // Each later outline vertex forms a triangle with the hub and the vertex before it.
        addColoredVertex(buffer, matrix, centerX, centerY, x, y, width, height, opacity, c1, c2, c3, c4);

        // Outline in counter-clockwise screen order (top-left, bottom-left, bottom-right,
        // top-right), as GUI quads are wound, ending where it started to close the fan.
        if (r < 0.25) {
            // The first corner is repeated so that the last triangle closes the shape. A radius
            // under a quarter pixel is drawn with sharp corners instead of arcs.
            double[][] points = {{x, y}, {x, y + height}, {x + width, y + height}, {x + width, y}, {x, y}};
            for (double[] point : points) {
                addColoredVertex(buffer, matrix, point[0], point[1], x, y, width, height, opacity, c1, c2, c3, c4);
            }
        } else {
            // Uses one segment per half pixel of radius, kept between 4 and 16: r = 3 gives 6
            // segments, r = 1 gives 4, and r = 20 gives 16.
            int segments = Math.max(4, Math.min(16, (int) Math.ceil(r * 2.0)));
            // Arc centres and start angles (degrees, y pointing down); each arc turns back 90.
            double[][] corners = {
                    {x + r, y + r, 270.0},
                    {x + r, y + height - r, 180.0},
                    {x + width - r, y + height - r, 90.0},
                    {x + width - r, y + r, 0.0}
            };
            for (double[] corner : corners) {
                for (int i = 0; i <= segments; i++) {
                    // Angles fall from the start angle by 90 degrees. With y pointing down, the
                    // top-left arc starts at 270, at (x + r, y), and ends at 180, at (x, y + r),
                    // which follows the outline order.
                    double angle = Math.toRadians(corner[2] - 90.0 * i / segments);
                    addColoredVertex(buffer, matrix, corner[0] + r * Math.cos(angle), corner[1] + r * Math.sin(angle),
                            x, y, width, height, opacity, c1, c2, c3, c4);
                }
            }
            // The top-right arc ends at (x + width - r, y); repeating the first arc point closes
            // the fan along the top edge.
            addColoredVertex(buffer, matrix, x + r, y, x, y, width, height, opacity, c1, c2, c3, c4);
        }

        // Finishes the buffer and submits it straight away, so shapes appear in the order they are
        // called.
        class_286.method_43433(buffer.method_60800());
        // Blending is turned off after every draw, so any drawing that relies on it must enable it
        // again.
        RenderSystem.disableBlend();
    }

    /**
     * Fills a plain rectangle with one colour.
     */
    public static void drawRect(class_4587 matrices, double x, double y, double width, double height, Color color) {
        drawRect(matrices, x, y, width, height, 0.0, 1.0, color, color, color, color);
    }

    /**
     * Fills a rounded rectangle with one colour.
     */
    public static void drawRound(class_4587 matrices, double x, double y, double width, double height, double radius, Color color) {
        drawRect(matrices, x, y, width, height, radius, 1.0, color, color, color, color);
    }

    /**
     * Draws a one-pixel line between two GUI points, untransformed, in an ARGB colour.
     */
    public static void drawLine(double x1, double y1, double x2, double y2, int color) {
        // A fresh identity matrix places the points in raw GUI coordinates, so any transform the
        // caller has set is ignored.
        Matrix4f matrix = new Matrix4f();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        // Both endpoints get the same ARGB value, so the line has a single flat colour with no
        // gradient and no opacity scaling.
        buffer.method_22918(matrix, (float) x1, (float) y1, 0f).method_39415(color);
        buffer.method_22918(matrix, (float) x2, (float) y2, 0f).method_39415(color);
        class_286.method_43433(buffer.method_60800());
        RenderSystem.disableBlend();
    }

    /**
     * Rounded blurred backdrop. The blur pass belongs to the host renderer; here only the tint is
     * drawn: the rounded box in color with its alpha multiplied by opacity.
     */
    public static void drawRoundedBlur(class_4587 matrices, double x, double y, double width, double height,
                                       double radius, Color color, double strength, double opacity) {
        drawRect(matrices, x, y, width, height, radius, opacity, color, color, color, color);
    }

    /**
     * Draws a region of the shader texture set by the caller (slot 0) into the given rectangle.
     * u, v and the region size are in texture pixels of a texture of the given size.
     */
    public static void renderTexture(class_4587 matrices, double x, double y, double width, double height,
                                     double u, double v, double regionWidth, double regionHeight,
                                     double textureWidth, double textureHeight) {
        // A zero or NaN texture size would make the divisions below infinite or NaN, and the
        // negated tests reject both.
        if (!(width > 0) || !(height > 0) || !(textureWidth > 0) || !(textureHeight > 0)) return;
        Matrix4f matrix = matrices.method_23760().method_23761();
        // Texture pixels become 0..1 coordinates: u = 16 with a region 16 wide on a 64-wide
        // texture gives u0 = 0.25 and u1 = 0.5.
        float u0 = (float) (u / textureWidth);
        float v0 = (float) (v / textureHeight);
        float u1 = (float) ((u + regionWidth) / textureWidth);
        float v1 = (float) ((v + regionHeight) / textureHeight);
        float left = (float) x;
        float top = (float) y;
        float right = (float) (x + width);
        float bottom = (float) (y + height);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // This draw uses a different shader from the coloured shapes, and each vertex carries
        // texture coordinates instead of a colour.
        RenderSystem.setShader(class_757::method_34542);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        // Corners are listed top-left, bottom-left, bottom-right, top-right, the same winding as
        // the rectangle outline, and each is paired with its texture corner.
        buffer.method_22918(matrix, left, top, 0f).method_22913(u0, v0);
        buffer.method_22918(matrix, left, bottom, 0f).method_22913(u0, v1);
        buffer.method_22918(matrix, right, bottom, 0f).method_22913(u1, v1);
        buffer.method_22918(matrix, right, top, 0f).method_22913(u1, v0);
        class_286.method_43433(buffer.method_60800());
        RenderSystem.disableBlend();
    }

    /**
     * Opens a clip window: the rectangle (x1, y1)-(x2, y2) moved by the matrix's translation and
     * intersected with the window currently open. Every call must be paired with
     * popWindow(). The last argument is accepted for the callers' signature and has no
     * effect (they all pass 1).
     */
    public static void addWindow(class_4587 matrices, double x1, double y1, double x2, double y2, double factor) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        // Only the translation part of the matrix is read, so a scaled matrix still clips the
        // unscaled rectangle, merely shifted.
        double dx = matrix.m30();
        double dy = matrix.m31();
        // Corners may arrive in either order; min and max sort them into left, top, right and
        // bottom.
        double left = Math.min(x1, x2) + dx;
        double top = Math.min(y1, y2) + dy;
        double right = Math.max(x1, x2) + dx;
        double bottom = Math.max(y1, y2) + dy;

        double[] below = windows.peek();
        // Each new window is cut to the innermost open one, so nested content cannot draw outside
        // its parent: (0,0)-(100,100) opened inside (50,50)-(200,200) is stored as
        // (50,50)-(100,100).
        if (below != null) {
            left = Math.max(left, below[0]);
            top = Math.max(top, below[1]);
            right = Math.min(right, below[2]);
            bottom = Math.min(bottom, below[3]);
            // An empty intersection stays empty rather than turning inside out.
            right = Math.max(left, right);
            bottom = Math.max(top, bottom);
        }
        double[] window = {left, top, right, bottom};
        // The clipped window is stored, not the requested one, so deeper windows and popWindow
        // both work from the intersected box.
        windows.push(window);
        applyWindow(window);
    }

    /**
     * Closes the top clip window, restoring the one below or turning clipping off.
     */
    public static void popWindow() {
        // An unmatched pop leaves the empty stack as it is and only turns scissoring off.
        if (windows.isEmpty()) {
            RenderSystem.disableScissor();
            return;
        }
        windows.pop();
        // After the top is removed, the next window is reapplied because the scissor test holds
        // only one box at a time. An empty stack turns clipping off.
        double[] below = windows.peek();
        if (below != null) {
            applyWindow(below);
        } else {
            RenderSystem.disableScissor();
        }
    }

    /**
     * Whether the point lies in the rectangle, edges included.
     */
    public static boolean isHovered(double mouseX, double mouseY, double x, double y, double width, double height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * The standard cursor of the given shape, created on its first use only, so that a cursor set
     * every frame creates no new one.
     */
    public static long getStandardCursor(int shape) {
        // Keyed by shape, so GLFW is asked once per shape. This class never destroys the handles.
        return standardCursors.computeIfAbsent(shape, GLFW::glfwCreateStandardCursor);
    }

    /**
     * The colour with its alpha multiplied by opacity (clamped to 0..1).
     */
    public static Color applyOpacity(Color color, double opacity) {
        int alpha = scaleAlpha(color.getAlpha(), opacity);
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    /**
     * The ARGB colour with its alpha multiplied by opacity (clamped to 0..1).
     */
    public static int applyOpacity(int color, double opacity) {
        // The unsigned shift and the mask read the top byte as 0..255, so 0x80FF0000 gives 128.
        int alpha = scaleAlpha((color >>> 24) & 0xFF, opacity);
        // Only the alpha byte changes: 0x80FF0000 at opacity 0.5 becomes 0x40FF0000.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    private static int scaleAlpha(int alpha, double opacity) {
        // A NaN opacity counts as 0 and yields a fully transparent colour.
        double factor = Double.isNaN(opacity) ? 0.0 : Math.max(0.0, Math.min(1.0, opacity));
        // Rounds to the nearest value: alpha 255 at opacity 0.5 is 127.5, which becomes 128.
        return Math.max(0, Math.min(255, (int) Math.round(alpha * factor)));
    }

    /**
     * Sets the scissor box to a GUI-space window, in framebuffer pixels with y from the bottom.
     */
    private static void applyWindow(double[] window) {
        class_1041 mcWindow = class_310.method_1551().method_22683();
        // scale converts GUI units to framebuffer pixels. The framebuffer height is needed because
        // the scissor box is measured from the bottom edge.
        double scale = mcWindow.method_4495();
        int framebufferHeight = mcWindow.method_4506();
        // Each edge is rounded on its own: at scale 2, a window from 10.3 to 20.1 becomes pixels
        // 21 to 40, which is 19 wide.
        int left = (int) Math.round(window[0] * scale);
        int right = (int) Math.round(window[2] * scale);
        int top = (int) Math.round(window[1] * scale);
        int bottom = (int) Math.round(window[3] * scale);
        int width = Math.max(0, right - left);
        int height = Math.max(0, bottom - top);
        // Flips y: a window whose GUI bottom is at 100, at scale 2 on a 1080-pixel framebuffer,
        // starts 880 pixels above the bottom.
        RenderSystem.enableScissor(left, framebufferHeight - bottom, width, height);
    }

    private static void addColoredVertex(class_287 buffer, Matrix4f matrix, double px, double py,
                                         double x, double y, double width, double height, float opacity,
                                         Color c1, Color c2, Color c3, Color c4) {
        // The vertex position becomes 0..1 fractions of the box; the hub gets 0.5, 0.5. Clamping
        // keeps points that round just past an edge at the corner colour instead of extrapolating.
        float u = (float) Math.max(0.0, Math.min(1.0, (px - x) / width));
        float v = (float) Math.max(0.0, Math.min(1.0, (py - y) / height));
        // Only alpha is scaled by opacity; the colour channels are blended unchanged.
        float a = bilinear(c1.getAlpha(), c2.getAlpha(), c3.getAlpha(), c4.getAlpha(), u, v) * opacity;
        float r = bilinear(c1.getRed(), c2.getRed(), c3.getRed(), c4.getRed(), u, v);
        float g = bilinear(c1.getGreen(), c2.getGreen(), c3.getGreen(), c4.getGreen(), u, v);
        float b = bilinear(c1.getBlue(), c2.getBlue(), c3.getBlue(), c4.getBlue(), u, v);
        // Each channel is rounded and clamped to a byte before it is packed into ARGB.
        int argb = (toByte(a) << 24) | (toByte(r) << 16) | (toByte(g) << 8) | toByte(b);
        buffer.method_22918(matrix, (float) px, (float) py, 0f).method_39415(argb);
    }

    /**
     * Blends four corner values (top-left, top-right, bottom-right, bottom-left) at (u, v).
     */
    private static float bilinear(int topLeft, int topRight, int bottomRight, int bottomLeft, float u, float v) {
        // Blends along the top and bottom edges first, then between them: corners 0, 100, 200 and
        // 0 at u = 0.5, v = 0.5 give top 50, bottom 100 and a result of 75.
        float top = topLeft + (topRight - topLeft) * u;
        float bottom = bottomLeft + (bottomRight - bottomLeft) * u;
        return top + (bottom - top) * v;
    }

    private static int toByte(float value) {
        // The clamp keeps every packed value to eight bits, so one channel can never spill into
        // its neighbour.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
