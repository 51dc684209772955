/*
 * Checks against a live OpenGL context that Render2DEngine's clip windows become the GL scissor
 * box, nest by intersection and come back in reverse order on pop; that GUI frames driven by
 * scripted input leave scissor testing off; and that FontRenderer skips colour codes and measures
 * by the widest line. Game.start runs once before all tests, and the expected boxes assume a
 * 1080-pixel-high framebuffer at scale 2.
 */
package fever.visual.utility.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fever.visual.Game;
import fever.visual.gui.font.FontRenderer;
import fever.visual.gui.font.FontRenderers;

import net.minecraft.class_4587;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class RenderTest {
    @BeforeAll
    static void startGame() {
        Game.start();
    }

    private static int[] scissorBox() {
        int[] box = new int[4];
        GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, box);
        return box;
    }

    private static boolean scissorOn() {
        return GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
    }

    @Test
    void clipWindowsNestAndPop() {
        class_4587 matrices = new class_4587();
        Render2DEngine.addWindow(matrices, 110, 70, 10, 20, 1);
        assertTrue(scissorOn());
        // Expected box: x 10*2=20, bottom edge 1080-70*2=940, width (110-10)*2=200, height
        // (70-20)*2=100.
        int[] outer = {20, 1080 - 140, 200, 100};
        assertArrayEquals(outer, scissorBox(), "GUI x 10..110, y 20..70 at scale 2, y from the bottom");

        matrices.method_46416(40, -10, 0);
        Render2DEngine.addWindow(matrices, 10, 10, 200, 40, 1);
        // Translated by (40, -10), the window covers x 50..240 and y 0..30, which cut to the outer
        // 10..110 by 20..70 gives x 50..110 and y 20..30, so 100, 1080-60, 120 and 20.
        int[] inner = {100, 1080 - 60, 120, 20};
        assertArrayEquals(inner, scissorBox(), "moved by the matrix, cut to the outer window");

        Render2DEngine.addWindow(matrices, 300, 10, 400, 40, 1);
        // Translated to x 340..440, this lies right of the inner 50..110, so x becomes 340*2=680
        // with width 0, while y 20..30 still overlaps.
        assertArrayEquals(new int[] {680, 1080 - 60, 0, 20}, scissorBox(), "a disjoint window clips everything");

        // Each pop restores the box before the last push; the final pop turns scissor testing off.
        Render2DEngine.popWindow();
        assertArrayEquals(inner, scissorBox());
        Render2DEngine.popWindow();
        assertTrue(scissorOn());
        assertArrayEquals(outer, scissorBox());
        Render2DEngine.popWindow();
        assertFalse(scissorOn());
    }

    @Test
    void framesLeaveNoClipWindowOpen() {
        // Key 344 is GLFW's right shift; the waits let frames render before each check.
        Game.input("key 344", "wait 1000", "click 491 90 0", "wait 300", "click 240 285 1", "wait 300");
        assertFalse(scissorOn(), "module list and settings panel");
        Game.input("click 758 405 0", "wait 200");
        assertFalse(scissorOn(), "config view");
        Game.input("click 838 405 0", "wait 200");
        assertFalse(scissorOn(), "theme view");
    }

    @Test
    void textWidthSkipsColourCodesAndMeasuresWidestLine() {
        FontRenderer font = FontRenderers.sf_bold;
        float abc = font.getStringWidth("abc");
        assertTrue(abc > font.getStringWidth("ab"));
        // Each § and the character after it add no width.
        assertEquals(abc, font.getStringWidth("§fab§0c"));
        assertEquals(abc, font.getStringWidth("ab\nabc"));
        assertEquals(abc, font.getStringWidth("abc\n§aa"));
        // Height grows by one line height per line.
        assertEquals(2 * font.getStringHeight("abc"), font.getStringHeight("ab\nabc"));
    }
}
