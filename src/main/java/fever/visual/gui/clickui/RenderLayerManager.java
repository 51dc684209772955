/*
 * Collects render callbacks during a frame and runs them in a fixed layer order, so overlays such
 * as open dropdowns and colour pickers draw above settings and background content. Callers queue
 * tasks with addToLayer or the two overlay helpers and may set one clip rectangle per layer with
 * setScissorAreas. They then call renderAll once, which sorts, runs and empties the queue. Scissor
 * areas persist until replaced, but queued tasks do not.
 */
package fever.visual.gui.clickui;

import fever.visual.features.modules.Module;
import fever.visual.gui.clickui.impl.ColorPickerElement;
import fever.visual.gui.clickui.impl.ModeElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.lwjgl.opengl.GL11;

public class RenderLayerManager {

    /**
     * Lower priority values run first, so OVERLAY tasks end up drawn on top.
     */
    public enum RenderLayer {
        BACKGROUND(0),
        SETTINGS(1),
        OVERLAY(2);

        private final int priority;

        RenderLayer(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    private static class LayerElement {

        private final RenderLayer layer;

        private final Runnable renderTask;

        private final int priority;

        public LayerElement(RenderLayer layer, Runnable renderTask, int priority) {
            this.layer = layer;
            this.renderTask = renderTask;
            this.priority = priority;
        }

        public RenderLayer getLayer() {
            return layer;
        }

        public Runnable getRenderTask() {
            return renderTask;
        }

        public int getPriority() {
            return priority;
        }
    }

    /**
     * renderAll and clear empty this list, so tasks must be queued again every frame.
     */
    private final List<LayerElement> elements = new ArrayList<>();

    public static class ScissorArea {

        public final float x;

        public final float y;

        public final float width;

        public final float height;

        public ScissorArea(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A null area leaves its layer unclipped.
     */
    private ScissorArea backgroundScissor = null;

    private ScissorArea settingsScissor = null;

    private ScissorArea overlayScissor = null;

    public void addToLayer(RenderLayer layer, Runnable renderTask) {
        addToLayer(layer, renderTask, 0);
    }

    public void addToLayer(RenderLayer layer, Runnable renderTask, int priority) {
        elements.add(new LayerElement(layer, renderTask, priority));
    }

    public void setScissorAreas(ScissorArea backgroundScissor, ScissorArea settingsScissor, ScissorArea overlayScissor) {
        this.backgroundScissor = backgroundScissor;
        this.settingsScissor = settingsScissor;
        this.overlayScissor = overlayScissor;
    }

    private void applyScissorForLayer(RenderLayer layer) {
        ScissorArea area = null;
        switch (layer) {
            case BACKGROUND:
                area = backgroundScissor;
                break;
            case SETTINGS:
                area = settingsScissor;
                break;
            case OVERLAY:
                area = overlayScissor;
                break;
        }

        if (area != null) {

            // GUI coordinates are converted to framebuffer pixels. The scale factor is truncated
            // to an int, so a factor of 1.5 becomes 1.
            int scaleFactor = (int) Module.mc.method_22683().method_4495();
            int scissorX = (int) (area.x * scaleFactor);
            // OpenGL scissor y counts from the bottom edge, so the box's bottom is flipped. With
            // scale 2, method_4502 at 270, y 10 and height 50, scissorY is 540 - 120 = 420.
            int scissorY = (int) (Module.mc.method_22683().method_4502() * scaleFactor - (area.y + area.height) * scaleFactor);
            int scissorWidth = (int) (area.width * scaleFactor);
            int scissorHeight = (int) (area.height * scaleFactor);

            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            GL11.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
        }
    }

    private void disableScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    public void renderAll() {

        // Tasks are sorted by layer, then by task priority. List.sort is stable, so tasks with
        // equal values keep the order they were added.
        elements.sort((a, b) -> {
            int layerCompare = Integer.compare(a.getLayer().getPriority(), b.getLayer().getPriority());
            if (layerCompare != 0) {
                return layerCompare;
            }
            return Integer.compare(a.getPriority(), b.getPriority());
        });

        RenderLayer currentLayer = null;
        for (LayerElement element : elements) {

            // Scissor state changes only at layer boundaries. The previous layer's clip is
            // switched off before the next is applied, so a layer with no area draws unclipped.
            if (currentLayer != element.getLayer()) {
                if (currentLayer != null) {
                    disableScissor();
                }
                currentLayer = element.getLayer();
                applyScissorForLayer(currentLayer);
            }

            element.getRenderTask().run();
        }

        if (currentLayer != null) {
            disableScissor();
        }

        // Clearing after the run means each queued task draws once.
        clear();
    }

    public void clear() {
        elements.clear();
    }

    public int size() {
        return elements.size();
    }

    public boolean hasElementsInLayer(RenderLayer layer) {
        return elements.stream().anyMatch(e -> e.getLayer() == layer);
    }

    public void addColorPickerToOverlay(ColorPickerElement colorPicker, class_332 context, int mouseX, int mouseY, float delta) {
        // Nothing is queued unless the picker exists and is extended. The lambda keeps this
        // frame's context and pointer values for when renderAll runs it later.
        if (colorPicker != null && colorPicker.isExtended()) {

            // Priority 100 sorts after the dropdown's 50, so an open colour picker draws above an
            // open mode dropdown in the same frame.
            addToLayer(RenderLayer.OVERLAY, () -> {
                colorPicker.renderColorPickerPanel(context, mouseX, mouseY, delta);
            }, 100);
        }
    }

    public void addModeElementDropdownToOverlay(ModeElement modeElement, class_332 context, int mouseX, int mouseY, float delta) {
        if (modeElement != null && modeElement.isDropdownOpen()) {

            addToLayer(RenderLayer.OVERLAY, () -> {
                modeElement.renderDropdownOverlay(context, mouseX, mouseY, delta);
            }, 50);
        }
    }

}
