/*
 * Draws one category as a circle holding its upper-cased first letter. The circle grows and rises
 * while hovered and shows the full upper-cased name above it. A left click makes this button the
 * only selected category: it clears every other CategoryButton in ClickGUI.windows, stores itself
 * in ClickGUI.selectedCategory and hands its category to the first UnifiedModuleList found there.
 * mouseClicked reuses the hovered flag set in render, so a click only counts after a frame has
 * been drawn with the mouse over the button.
 */
package fever.visual.gui.clickui;

import fever.visual.features.modules.Module;
import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;
import fever.visual.utility.render.animation.AnimationUtility;

import java.awt.Color;

import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public class CategoryButton extends AbstractCategory {
    private final Module.Category category;
    /**
     * Eases between 0 and 1 and scales how much the radius grows on hover.
     */
    private float hoverAnimation = 0f;
    /**
     * Eases toward -5 while hovered, so the circle and its label rise five units.
     */
    private float yOffset = 0f;
    
    public CategoryButton(Module.Category category, float x, float y, float width, float height) {
        super(category.getName(), x, y, width, height);
        this.category = category;
        
        // Establecer el tamaño fijo para mantener los círculos
        this.width = ClickGUI.Theme.CATEGORY_BUTTON_WIDTH;  // Diámetro fijo para círculos
        // The width and height passed in are replaced by fixed theme sizes, and these also set the
        // hover hit box tested in render.
        this.height = ClickGUI.Theme.CATEGORY_BUTTON_HEIGHT; // Diámetro fijo para círculos
    }
    
    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Verificación para determinar si está bajo el mouse
        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        
        // Actualización de la animación de posición
        animationY = (float) interpolate(y, animationY, 0.05);
        prevTargetX = x;
        
        // Actualización de animaciones
        hoverAnimation = AnimationUtility.fast(hoverAnimation, hovered ? 1f : 0f, 10f);
        yOffset = AnimationUtility.fast(yOffset, hovered ? -5f : 0f, 8f);
        
        // Guarda el estado de la matriz
        context.method_51448().method_22903();
        
        // Dimensiones para el círculo
        float centerX = getX() + width / 2f;
        // Only the drawing is shifted by yOffset; the hover test still uses the unshifted x, y
        // box.
        float centerY = getY() + height / 2f + yOffset;
        // At hoverAnimation 0.5 the radius is the base radius plus half of
        // CATEGORY_HOVER_RADIUS_INCREASE.
        float radius = ClickGUI.Theme.CATEGORY_CIRCLE_RADIUS + (hoverAnimation * ClickGUI.Theme.CATEGORY_HOVER_RADIUS_INCREASE); // Radio del círculo
        float alpha = selected ? ClickGUI.Theme.CATEGORIES_SELECTED_ALPHA : ClickGUI.Theme.CATEGORIES_BASE_ALPHA;
        
        // Dibuja el fondo circular
        float circleSize = radius * 2f;
        Color circleColor = selected ? ClickGUI.Theme.SECONDARY_BG_COLOR : ClickGUI.Theme.CATEGORY_CIRCLE_COLOR;
        
        // A square of side 2r with corner radius r comes out as a circle centred on centerX,
        // centerY.
        Render2DEngine.drawRect(context.method_51448(), 
                               centerX - radius, 
                               centerY - radius,
                               circleSize, 
                               circleSize, 
                               radius, 
                               alpha, 
                               circleColor, 
                               circleColor, 
                               circleColor, 
                               circleColor);
        
        // Inicial de la categoría
        String categoryLetter = category.getName().substring(0, 1).toUpperCase();
        // Half the glyph width is subtracted so the letter sits centred on the circle.
        float letterX = centerX - FontRenderers.sf_bold.getStringWidth(categoryLetter) / 2f;
        float letterY = centerY - 4f;
        
        FontRenderers.sf_bold.drawString(context.method_51448(), categoryLetter, letterX, letterY, Color.WHITE.getRGB());
        
        // Efecto al pasar el mouse
        if (hovered) {
            // Texto con nombre completo sobre el botón
            String fullName = category.getName().toUpperCase();
            float nameWidth = FontRenderers.sf_bold.getStringWidth(fullName);
            float nameX = centerX - nameWidth / 2f;
            // The hover label is placed 20 units above the circle's current top edge, so it
            // follows both the growing radius and the lift.
            float nameY = centerY - radius - 20f;
            
            Color textColor = Color.WHITE;
            
            FontRenderers.sf_bold.drawString(context.method_51448(), 
                                           fullName, 
                                           nameX, 
                                           nameY, 
                                           textColor.getRGB());
        }
        
        // Pops the matrix pushed before drawing; the push and pop must stay paired.
        context.method_51448().method_22909();
    }
    
    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // Uses the hovered value from the last render rather than testing mouseX and mouseY again.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && hovered) {
            // Desmarcar todos los otros botones de categoría
            for (AbstractCategory window : ClickGUI.windows) {
                if (window instanceof CategoryButton) {
                    window.setSelected(false);
                }
            }
            
            // Seleccionar este botón
            setSelected(true);
            
            // Actualizar la categoría seleccionada globalmente
            ClickGUI.selectedCategory = this;
            System.out.println("Selected category: " + getName());
            
            // Notificar a UnifiedModuleList qué categoría se ha seleccionado
            for (AbstractCategory window : ClickGUI.windows) {
                if (window instanceof UnifiedModuleList) {
                    UnifiedModuleList unifiedList = (UnifiedModuleList) window;
                    unifiedList.setCurrentCategory(this.category);
                    // Only the first UnifiedModuleList in the window list gets the category.
                    break;
                }
            }
        }
        
        // The superclass handler runs for every button and click, whether or not this button was
        // selected.
        super.mouseClicked(mouseX, mouseY, button);
    }
    
    public Module.Category getCategory() {
        return category;
    }
}
