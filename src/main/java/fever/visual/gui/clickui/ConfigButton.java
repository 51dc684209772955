package fever.visual.gui.clickui;

import com.mojang.blaze3d.systems.RenderSystem;

import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.TextureStorage;

import java.awt.Color;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * Button that opens the config panel. It keeps its own selection flag in place of the parent's.
 */
public class ConfigButton extends AbstractCategory {
    private final class_2960 texture;
    private final String displayName;
    private boolean isPressed = false;
    private float pressAnimation = 0;
    private float hoverSizeIncrease = 0;
    private boolean isSelected = false;

    public ConfigButton(float x, float y, float width, float height) {
        super("Config", x, y, width, height);
        this.texture = TextureStorage.cfgpack;
        this.displayName = "CFGs";
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Asegurar tamaño fijo y consistente
        setWidth(ClickGUI.Theme.CONFIG_BUTTON_WIDTH);
        // The size is forced to 70 by 30 on every frame; hover growth only changes the drawn box.
        setHeight(ClickGUI.Theme.CONFIG_BUTTON_HEIGHT);
        
        // Verificación para determinar si está bajo el mouse
        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        
        // Actualización de la animación de posición
        animationY = (float) interpolate(y, animationY, 0.05);
        prevTargetX = x;
        
        // Actualiza la animación de pulsación
        if (isPressed) {
            // Press progress moves between 0 and 1 at 8 per unit of delta. onClose resets it to 0.
            pressAnimation = Math.min(1.0f, pressAnimation + delta * 8);
        } else {
            pressAnimation = Math.max(0.0f, pressAnimation - delta * 8);
        }
        
        // Actualiza el efecto de crecimiento al hover (sin cambiar las dimensiones base)
        if (hovered) {
            // Hover growth moves between 0 and 6 pixels at 3 per unit of delta, so with a delta of
            // 1 it is full after two frames.
            hoverSizeIncrease = Math.min(6f, hoverSizeIncrease + delta * 3);
        } else {
            hoverSizeIncrease = Math.max(0f, hoverSizeIncrease - delta * 3);
        }
        
        // Determinar el color de fondo según si está seleccionado o no
        Color bgColor = isSelected ? ClickGUI.Theme.SECONDARY_BG_COLOR : ClickGUI.Theme.CONFIG_BUTTON_BG_COLOR;
        float alpha = 0.85f;
        
        // Crear una "copia" de las dimensiones para la animación sin cambiar las dimensiones reales
        float animatedWidth = width + hoverSizeIncrease;
        float animatedHeight = height + hoverSizeIncrease;
        // Shifting by half the growth makes the box grow evenly on all sides. Hit tests still use
        // the unanimated x, y, width and height.
        float animatedX = x - hoverSizeIncrease / 2f;
        float animatedY = y - hoverSizeIncrease / 2f;
        
        // Dibuja el fondo del botón con el efecto visual
        Render2DEngine.drawRect(
                context.method_51448(), 
                animatedX, 
                animatedY, 
                animatedWidth, 
                animatedHeight, 
                8f, 
                alpha, 
                bgColor, 
                bgColor, 
                bgColor, 
                bgColor
        );
        
        // Dibuja la textura dentro del botón con padding proporcional al tamaño animado
        float textureSize = Math.min(animatedWidth, animatedHeight) * 0.6f; // Textura ocupará el 60% del botón
        // The texture side is 60% of the shorter side: 30 * 0.6 = 18 at rest and 36 * 0.6 = 21.6
        // when fully hovered. It is centred horizontally and sits 4 pixels below the top.
        float textureX = animatedX + (animatedWidth - textureSize) / 2f;
        float textureY = animatedY + 4;
        
        // Renderiza la textura
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(Color.WHITE.getRed() / 255f, Color.WHITE.getGreen() / 255f, 
                Color.WHITE.getBlue() / 255f, Color.WHITE.getAlpha() / 255f);

        Render2DEngine.renderTexture(
                context.method_51448(),
                textureX,
                textureY,
                textureSize,
                textureSize,
                0f,
                0f,
                textureSize, // Usar el mismo tamaño para ancho y alto
                textureSize,
                textureSize,
                textureSize
        );
        // Reset the shader colour so that later draws are not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        
        // Tooltip debajo del botón al pasar el mouse
        if (hovered) {
            String tooltip = "Configurations";
            float tooltipWidth = FontRenderers.sf_medium.getStringWidth(tooltip);
            float tooltipX = animatedX + (animatedWidth - tooltipWidth) / 2f;
            float tooltipY = animatedY + animatedHeight + 5;
            FontRenderers.sf_medium.drawString(context.method_51448(), tooltip, tooltipX, tooltipY, Color.WHITE.getRGB());
            FontRenderers.sf_medium.drawString(context.method_51448(), tooltip, tooltipX, tooltipY, Color.WHITE.getRGB());
        }

        if (hovered) {
            // This only ever sets the flag to true; clearing it is left to other code.
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // The hit test is recomputed from this event rather than taken from the hovered value of
        // the last frame.
        super.mouseClicked(mouseX, mouseY, button);
        
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height)) {
            isPressed = true;
            
            // Des-seleccionar el botón de temas
            if (ClickGUI.themeButton != null) {
                // Clearing the theme button keeps only one of the two top buttons selected.
                ClickGUI.themeButton.setSelected(false);
            }
            
            // Seleccionar este botón
            setSelected(true);
            
            // Mostrar panel de configuraciones
            if (ClickGUI.settingsPanel != null) {
                ClickGUI.settingsPanel.showConfigPanel();
            }
        }
    }

    @Override
    public void mouseReleased(int mouseX, int mouseY, int button) {
        super.mouseReleased(mouseX, mouseY, button);
        
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Releasing the left button anywhere ends the press, even away from the button.
            isPressed = false;
        }
    }

    @Override
    public void init() {
        // Nada que inicializar
    }

    @Override
    public void tick() {
        // Nada que actualizar
    }

    @Override
    public void onClose() {
        isPressed = false;
        pressAnimation = 0;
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
