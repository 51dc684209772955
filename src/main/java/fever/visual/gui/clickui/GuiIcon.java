/*
 * Draws a fixed-size tile in the click GUI that shows either the konata texture or a panel with
 * the client name and a version line, chosen by the ClickGui module's panelMode setting. Each
 * render resets the size from theme constants, updates hover state and the eased animationY, then
 * calls one of the two private draw helpers. While the pointer is over it, it sets the shared
 * ClickGUI.anyHovered flag, which this class sets but never clears.
 */
package fever.visual.gui.clickui;

import com.mojang.blaze3d.systems.RenderSystem;

import fever.visual.features.modules.client.ClickGui;
import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.TextureStorage;

import java.awt.Color;

import net.minecraft.class_332;

public class GuiIcon extends AbstractCategory {
    
    public GuiIcon(float x, float y) {
        super("Gui Icon", x, y, ClickGUI.Theme.GUI_ICON_WIDTH, ClickGUI.Theme.GUI_ICON_HEIGHT);
    }
    
    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Size is reapplied every frame, so changed theme constants take effect without rebuilding
        // the tile.
        setWidth(ClickGUI.Theme.GUI_ICON_WIDTH);
        setHeight(ClickGUI.Theme.GUI_ICON_HEIGHT);
        
        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        
        animationY = (float) interpolate(y, animationY, 0.05);
        prevTargetX = x;
        
        if (ClickGui.panelMode.getValue() == ClickGui.PanelMode.KONATA) {
            renderKonataTexture(context);
        } else {
            renderClientNamePanel(context);
        }
        
        if (hovered) {
            ClickGUI.anyHovered = true;
        }
    }
    
    private void renderKonataTexture(class_332 context) {
        // Blending is on only around this texture draw so the image's alpha is honoured, and it is
        // turned off afterwards so later GUI draws are not affected.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderTexture(0, TextureStorage.konata);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        
        Render2DEngine.renderTexture(
            context.method_51448(),
            x, y, width, height,
            0, 0,
            256, 256, 256, 256
        );
        
        RenderSystem.disableBlend();
    }
    
    private void renderClientNamePanel(class_332 context) {
        Render2DEngine.drawRect(
            context.method_51448(),
            x, y, width, height,
            8.0f, 0.95f,
            ClickGUI.Theme.GUI_ICON_BG_COLOR,
            ClickGUI.Theme.GUI_ICON_BG_COLOR,
            ClickGUI.Theme.GUI_ICON_BG_COLOR,
            ClickGUI.Theme.GUI_ICON_BG_COLOR
        );
        
        String clientName = "FeverVisual";
        // Each line is centred with an x offset of (width - textWidth) / 2, so a 100-wide tile and
        // 60-wide text start 20 in. The name sits 10 above the vertical middle and the version 5
        // below it.
        float clientNameWidth = FontRenderers.sf_bold.getStringWidth(clientName);
        FontRenderers.sf_bold.drawString(
            context.method_51448(),
            clientName,
            x + (width - clientNameWidth) / 2,
            y + height / 2 - 10,
            Color.WHITE.getRGB()
        );

        String version = "3.3 beta";
        float versionWidth = FontRenderers.sf_medium.getStringWidth(version);
        FontRenderers.sf_medium.drawString(
            context.method_51448(),
            version,
            x + (width - versionWidth) / 2,
            y + height / 2 + 5,
            new Color(180, 180, 180).getRGB()
        );
    }

}
