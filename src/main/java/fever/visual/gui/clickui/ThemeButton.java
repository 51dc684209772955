/*
 * A square button that shows a palette texture, grows slightly while hovered, and opens the theme
 * panel in the click GUI. Its size comes from theme constants on every render, replacing whatever
 * the constructor received. A left click inside it deselects ClickGUI.configButton, marks this
 * button selected and asks ClickGUI.settingsPanel to show the theme panel, so clicking here leaves
 * only this one of the two buttons selected. Being selected also switches its background colour.
 */
package fever.visual.gui.clickui;

import com.mojang.blaze3d.systems.RenderSystem;

import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.TextureStorage;

import java.awt.Color;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public class ThemeButton extends AbstractCategory {
    
    private final class_2960 texture;
    private final String displayName;
    private boolean isPressed = false;
    private float pressAnimation = 0f;
    private float hoverSizeIncrease = 0f;
    private boolean isSelected = false;
    
    public ThemeButton(float x, float y, float width, float height) {
        super("Theme", x, y, width, height);
        this.texture = TextureStorage.palitra;
        this.displayName = "THMs";
    }
    
    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        setWidth(ClickGUI.Theme.THEME_BUTTON_WIDTH);
        setHeight(ClickGUI.Theme.THEME_BUTTON_HEIGHT);
        
        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        
        animationY = (float) interpolate(y, animationY, 0.05);
        prevTargetX = x;
        
        if (isPressed) {
            // pressAnimation moves toward 1 while pressed and toward 0 otherwise, at eight units
            // per delta, clamped at both ends.
            pressAnimation = Math.min(1f, pressAnimation + delta * 8f);
        } else {
            pressAnimation = Math.max(0f, pressAnimation - delta * 8f);
        }
        
        if (hovered) {
            // Hover growth rises by three per delta up to 6 and falls back to 0 when the pointer
            // leaves.
            hoverSizeIncrease = Math.min(6f, hoverSizeIncrease + delta * 3f);
        } else {
            hoverSizeIncrease = Math.max(0f, hoverSizeIncrease - delta * 3f);
        }
        
        Color bgColor = isSelected ? 
            ClickGUI.Theme.SECONDARY_BG_COLOR : 
            ClickGUI.Theme.THEME_BUTTON_BG_COLOR;  
        
        float alpha = 0.85f;
        
        float animatedWidth = width + hoverSizeIncrease;
        float animatedHeight = height + hoverSizeIncrease;
        // Shifting by half the growth keeps the rect centred. With growth 6 and width 40, the rect
        // is 46 wide and starts 3 left of x.
        float animatedX = x - hoverSizeIncrease / 2f;
        float animatedY = y - hoverSizeIncrease / 2f;
        
        Render2DEngine.drawRect(
            context.method_51448(),
            animatedX, animatedY, animatedWidth, animatedHeight,
            8.0f, alpha,
            bgColor, bgColor, bgColor, bgColor  
        );
        
        // The icon is 60% of the smaller side, centred horizontally and placed 4 below the rect's
        // top edge.
        float textureSize = Math.min(animatedWidth, animatedHeight) * 0.6f;
        float textureX = animatedX + (animatedWidth - textureSize) / 2f;
        float textureY = animatedY + 4f;
        
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(
            Color.WHITE.getRed() / 255f,
            Color.WHITE.getGreen() / 255f,
            Color.WHITE.getBlue() / 255f,
            Color.WHITE.getAlpha() / 255f
        );
        Render2DEngine.renderTexture(
            context.method_51448(),
            textureX, textureY,
            textureSize, textureSize,
            0, 0,
            textureSize, textureSize,
            textureSize, textureSize
        );
        // Resetting the shader colour keeps later textured draws untinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        if (hovered) {
            String tooltip = "Themes";
            float tooltipWidth = FontRenderers.sf_medium.getStringWidth(tooltip);
            float tooltipX = animatedX + (animatedWidth - tooltipWidth) / 2f;
            float tooltipY = animatedY + animatedHeight + 5f;
            
            FontRenderers.sf_medium.drawString(
                context.method_51448(),
                tooltip,
                tooltipX,
                tooltipY,
                Color.WHITE.getRGB()
            );
            FontRenderers.sf_medium.drawString(
                context.method_51448(),
                tooltip,
                tooltipX,
                tooltipY,
                Color.WHITE.getRGB()
            );
        }
        
        if (hovered) {
            ClickGUI.anyHovered = true;
        }
    }
    
    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        super.mouseClicked(mouseX, mouseY, button);
        
        // This checks the pointer against the current bounds directly instead of using the hovered
        // field from the last frame.
        if (button == 0 && Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height)) {
            isPressed = true;
            if (ClickGUI.configButton != null) {
                ClickGUI.configButton.setSelected(false);
            }
            setSelected(true);
            if (ClickGUI.settingsPanel != null) {
                ClickGUI.settingsPanel.showThemePanel();
            }
        }
    }
    
    @Override
    public void mouseReleased(int mouseX, int mouseY, int button) {
        super.mouseReleased(mouseX, mouseY, button);
        
        if (button == 0) {
            isPressed = false;
        }
    }
    
    @Override
    public void init() {
    }
    
    @Override
    public void tick() {
    }
    
    /**
     * Only the press state is reset here. Selection and hover growth are kept after closing.
     */
    @Override
    public void onClose() {
        isPressed = false;
        pressAnimation = 0f;
    }
    
    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
    
    @Override
    public boolean isSelected() {
        return isSelected;
    }

}
