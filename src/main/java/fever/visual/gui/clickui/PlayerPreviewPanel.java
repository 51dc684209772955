/*
 * Shows a titled panel with a live 3D render of the local player, which the user can spin and tilt
 * by dragging with the left button. mouseClicked starts a drag only if the last render found the
 * pointer inside the panel. handleMouseDrag turns pointer movement into rotationY and rotationX,
 * and render applies those angles to the model transform each frame. The player's real facing
 * angles are zeroed only for the length of the draw and then put back, so the preview faces the
 * same way wherever the player is looking. onClose resets the view.
 */
package fever.visual.gui.clickui;

import fever.visual.features.modules.Module;
import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;

import net.minecraft.class_308;
import net.minecraft.class_332;
import net.minecraft.class_898;

import org.joml.Quaternionf;

public class PlayerPreviewPanel extends AbstractCategory {
    
    /**
     * Yaw of the preview in degrees, wrapped to 0..360 by handleMouseDrag. rotationX is pitch,
     * clamped to -90..90.
     */
    private float rotationY = 0f;
    private float rotationX = 0f;
    private boolean isDragging = false;
    private int lastMouseX = 0;
    private int lastMouseY = 0;
    /**
     * Pixels per model unit, applied to all three axes in renderPlayerModel.
     */
    private float modelScale = 80f; 
    
    public PlayerPreviewPanel(float x, float y) {
        super("Player Preview", x, y, ClickGUI.Theme.PLAYER_PREVIEW_WIDTH, ClickGUI.Theme.PLAYER_PREVIEW_HEIGHT);
        this.rotationY = 0f;
        this.rotationX = 0f;
    }
    
    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        setWidth(ClickGUI.Theme.PLAYER_PREVIEW_WIDTH);
        setHeight(ClickGUI.Theme.PLAYER_PREVIEW_HEIGHT);
        
        // mouseClicked tests this value, so a drag can start only inside the bounds from the last
        // frame.
        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        
        animationY = (float) interpolate(y, animationY, 0.05);
        prevTargetX = x;
        
        Render2DEngine.drawRect(
            context.method_51448(),
            x, y, width, height,
            8.0f, 0.9f,
            ClickGUI.Theme.PLAYER_PREVIEW_BG_COLOR,
            ClickGUI.Theme.PLAYER_PREVIEW_BG_COLOR,
            ClickGUI.Theme.PLAYER_PREVIEW_BG_COLOR,
            ClickGUI.Theme.PLAYER_PREVIEW_BG_COLOR
        );
        
        String title = "Player Preview";
        float titleWidth = FontRenderers.sf_bold.getStringWidth(title);
        FontRenderers.sf_bold.drawString(
            context.method_51448(),
            title,
            x + (width - titleWidth) / 2,
            y + 10,
            Color.WHITE.getRGB()
        );
        
        renderPlayerModel(context, mouseX, mouseY);
        
        if (hovered) {
            String hint = "Drag to rotate & tilt";
            float hintWidth = FontRenderers.sf_medium.getStringWidth(hint);
            FontRenderers.sf_medium.drawString(
                context.method_51448(),
                hint,
                x + (width - hintWidth) / 2,
                y + height - 20,
                new Color(150, 150, 150).getRGB()
            );
        }
    }
    
    private void renderPlayerModel(class_332 context, int mouseX, int mouseY) {
        // With no player there is nothing to draw. This return comes before any transform is
        // pushed, so nothing needs undoing.
        if (Module.mc.field_1724 == null) return;
        
        try {
            float centerX = x + width / 2f;
            // The origin is placed 70 below the panel centre because the model is drawn upward
            // from its feet.
            float centerY = y + height / 2f + 70f; 
            
            context.method_51448().method_22903();
            context.method_51448().method_46416(centerX, centerY, 100f);
            
            // Y is scaled by a negative factor to flip the vertical axis, because GUI y grows
            // downward while the model's y grows upward.
            context.method_51448().method_22905(modelScale, -modelScale, modelScale);
            
            // Pitch comes from rotationX and yaw from rotationY, both converted from degrees. Roll
            // stays zero.
            context.method_51448().method_22907(new Quaternionf().rotateXYZ(
                (float) Math.toRadians(rotationX),  
                (float) Math.toRadians(rotationY),  
                0f                                  
            ));
            
            class_308.method_34742();
            
            class_898 entityRenderDispatcher = Module.mc.method_1561();
            
            // The current and previous copies of each angle are saved, so all eight can be
            // restored exactly after the draw.
            float originalYaw = Module.mc.field_1724.method_36454();
            float originalBodyYaw = Module.mc.field_1724.field_6283;
            float originalHeadYaw = Module.mc.field_1724.field_6241;
            float originalPrevYaw = Module.mc.field_1724.field_5982;
            float originalPrevBodyYaw = Module.mc.field_1724.field_6220;
            float originalPrevHeadYaw = Module.mc.field_1724.field_6259;
            float originalPitch = Module.mc.field_1724.method_36455();
            float originalPrevPitch = Module.mc.field_1724.field_6004;
            
            // Zeroing every angle makes the model face one fixed direction before the panel's own
            // rotation is applied.
            Module.mc.field_1724.method_36456(0f);
            Module.mc.field_1724.field_6283 = 0f;
            Module.mc.field_1724.field_6241 = 0f;
            Module.mc.field_1724.field_5982 = 0f;
            Module.mc.field_1724.field_6220 = 0f;
            Module.mc.field_1724.field_6259 = 0f;
            Module.mc.field_1724.method_36457(0f);
            Module.mc.field_1724.field_6004 = 0f;
            
            // Restored even when the draw throws, so a failed draw leaves no state behind.
            try {
                entityRenderDispatcher.method_3954(
                    Module.mc.field_1724,
                    0, 0, 0,
                    0f, 1.0f,
                    context.method_51448(),
                    context.method_51450(),
                    15728880
                );
            } finally {
                Module.mc.field_1724.method_36456(originalYaw);
                Module.mc.field_1724.field_6283 = originalBodyYaw;
                Module.mc.field_1724.field_6241 = originalHeadYaw;
                Module.mc.field_1724.field_5982 = originalPrevYaw;
                Module.mc.field_1724.field_6220 = originalPrevBodyYaw;
                Module.mc.field_1724.field_6259 = originalPrevHeadYaw;
                Module.mc.field_1724.method_36457(originalPitch);
                Module.mc.field_1724.field_6004 = originalPrevPitch;

                // These pair with the class_308 call and the method_22903 call made before the
                // draw, and they run even when the draw fails.
                class_308.method_24211();
                context.method_51448().method_22909();
            }
            
        } catch (Exception e) {
            // An exception from the draw reaches here after the inner finally has run. It is shown
            // as red text at the panel's middle instead of leaving render.
            String errorText = "Model Error";
            float errorWidth = FontRenderers.sf_medium.getStringWidth(errorText);
            FontRenderers.sf_medium.drawString(
                context.method_51448(),
                errorText,
                x + (width - errorWidth) / 2,
                y + height / 2f,
                Color.RED.getRGB()
            );
        }
    }
    
    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // Only the left button starts a drag. The start point is recorded so the first drag step
        // measures from here.
        if (hovered && button == 0) {
            isDragging = true;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
        }
    }
    
    @Override
    public void mouseReleased(int mouseX, int mouseY, int button) {
        // Releasing ends the drag wherever the pointer is, even outside the panel.
        if (button == 0) {
            isDragging = false;
        }
    }
    
    public void handleMouseDrag(int mouseX, int mouseY) {
        if (isDragging) {
            // Half a degree per pixel: a 20-pixel move right adds 10 to rotationY, and 20 down
            // adds 10 to rotationX.
            float deltaX = mouseX - lastMouseX;
            float deltaY = mouseY - lastMouseY;
            
            rotationY += deltaX * 0.5f;
            rotationX += deltaY * 0.5f;  
            
            // One full turn is added or removed per call, so 355 plus 12 becomes 7.
            if (rotationY > 360f) rotationY -= 360f;
            if (rotationY < 0f) rotationY += 360f;
            
            rotationX = Math.max(-90f, Math.min(90f, rotationX));
            
            // Storing the pointer makes the next call measure only new movement.
            lastMouseX = mouseX;
            lastMouseY = mouseY;
        }
    }
    
    @Override
    public void tick() {}
    
    @Override
    public void onClose() {
        super.onClose();
        // Closing resets the view to face forward and drops any drag in progress.
        rotationY = 0f;
        rotationX = 0f;
        isDragging = false;
    }
}
