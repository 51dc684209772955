package fever.visual.gui.clickui;

import fever.visual.gui.font.FontRenderers;
import fever.visual.setting.Setting;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

/**
 * Base for a setting row drawn as a fixed 174 by 65 box: the name sits at the top left, an
 * optional description sits under it, and subclasses draw the control on the right.
 */
public abstract class BackgroundElement extends AbstractElement {
    protected boolean showDescription = false;
    
    public BackgroundElement(Setting setting) {
        super(setting);
    }
    
    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // The parent render runs before the size is forced, so it still sees whatever width and
        // height were set before this frame.
        super.render(context, mouseX, mouseY, delta);
        
        // Define el tamaño base del elemento
        float backgroundWidth = ClickGUI.Theme.UNIFIED_SETTING_WIDTH;
        // Width and height are overwritten with 174 by 65 on every frame, so any size assigned by
        // layout is replaced on the next render.
        float backgroundHeight = ClickGUI.Theme.UNIFIED_SETTING_HEIGHT;

        // Posiciones absolutas del background
        float backgroundX = this.x;
        float backgroundY = this.y;
        
        // Ajusta el tamaño del elemento según lo definido
        this.width = backgroundWidth;
        this.height = backgroundHeight;
        
        // Renderiza el nombre del setting siempre
        renderSettingName(context, backgroundX, backgroundY, backgroundWidth, backgroundHeight);
        
        // Renderiza la descripción si está activada y no está vacía
        if (showDescription && !setting.getDescription().isEmpty()) {
            // Both the flag and a non-empty description are required; the six-argument overload
            // also returns early on an empty description.
            renderSettingDescription(context, backgroundX, backgroundY, backgroundWidth, backgroundHeight);
        }
        
        // Las subclases implementarán su propia interfaz para ingresar valores
        renderInteractionElement(context, backgroundX, backgroundY, backgroundWidth, backgroundHeight, mouseX, mouseY, delta);
    }
    
    /**
     * Renderiza el fondo base del elemento con bordes redondeados
     */
    protected void renderBackground(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight) {
        // Dibuja el fondo con el color de fondo de ajustes del tema y esquinas redondeadas
        Render2DEngine.drawRect(context.method_51448(), bgX, bgY, bgWidth, bgHeight, ClickGUI.Theme.SETTING_BORDER_RADIUS, 0.85f, 
                ClickGUI.Theme.SETTING_BACKGROUND_COLOR, ClickGUI.Theme.SETTING_BACKGROUND_COLOR, 
                ClickGUI.Theme.SETTING_BACKGROUND_COLOR, ClickGUI.Theme.SETTING_BACKGROUND_COLOR);
    }
    
    /**
     * Renderiza el nombre de la configuración en la parte superior izquierda
     */
    protected void renderSettingName(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight) {
        float nameX = bgX + 8;
        float nameY = bgY + 8;
        
        // Dibuja el nombre en blanco
        FontRenderers.sf_bold.drawString(context.method_51448(), setting.getName(), 
                nameX, nameY, Color.WHITE.getRGB());
    }
    
    /**
     * Renderiza la descripción de la configuración debajo del nombre
     */
    protected void renderSettingDescription(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight) {
        // With the default 110, the description wraps at 174 - 110 - 16 = 48 pixels.
        renderSettingDescription(context, bgX, bgY, bgWidth, bgHeight, 110); // Valor predeterminado si no se proporciona ancho
    }
    
    /**
     * Renderiza la descripción de la configuración con un ancho especificado para el elemento interactivo
     * 
     * @param context Contexto de dibujo
     * @param bgX Posición X del fondo
     * @param bgY Posición Y del fondo
     * @param bgWidth Ancho del fondo
     * @param bgHeight Altura del fondo
     * @param interactionElementWidth Ancho del elemento interactivo
     */
    protected void renderSettingDescription(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight, float interactionElementWidth) {
        if (setting.getDescription().isEmpty()) return;
        
        float descX = bgX + 8;
        // The description starts 16 pixels below the name, and the name starts 8 pixels in from
        // the top-left corner.
        float descY = bgY + 8 + 16; // Debajo del nombre
        
        // Calculando el ancho máximo para la descripción basado en el ancho total y el ancho del elemento interactivo
        float maxDescWidth = bgWidth - interactionElementWidth - 16f;
        
        // Dibuja la descripción en blanco semitransparente
        List<String> wrappedLines = wrapText(setting.getDescription(), maxDescWidth);
        // Each wrapped line is drawn 12 pixels below the previous one. A negative maximum width
        // makes every word land on its own line.
        for (int i = 0; i < wrappedLines.size(); i++) {
            FontRenderers.sf_medium.drawString(context.method_51448(), wrappedLines.get(i),
                    descX, descY + i * 12f, Render2DEngine.applyOpacity(Color.WHITE, 0.6f).getRGB());
        }
    }
    
    /**
     * Divide un texto en múltiples líneas basadas en un ancho máximo
     */
    private List<String> wrapText(String text, float maxWidth) {
        // Greedy word wrap on single spaces. A word wider than maxWidth is never split, so that
        // line can overflow.
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();
        
        for (String word : words) {
            String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;
            float lineWidth = FontRenderers.sf_medium.getStringWidth(testLine);
            
            if (lineWidth <= maxWidth) {
                currentLine = new StringBuilder(testLine);
            } else {
                // The overflowing word starts the next line without its own width being checked;
                // the next word flushes it if it alone was too wide.
                if (currentLine.length() > 0) {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder(word);
                } else {
                    // Palabra individual es más larga que el ancho máximo, fuerza un salto
                    lines.add(word);
                }
            }
        }
        
        // Flush the last partial line. For an empty text this adds nothing, so the list comes back
        // empty.
        if (currentLine.length() > 0) {
            lines.add(currentLine.toString());
        }
        
        return lines;
    }
    
    /**
     * Método para ser implementado por subclases que renderiza el elemento de interacción
     * en el lado derecho del fondo
     */
    protected abstract void renderInteractionElement(class_332 context, float bgX, float bgY, float bgWidth, float bgHeight, int mouseX, int mouseY, float delta);
    
    /**
     * Devuelve el rectángulo que define el área interactiva en la que el usuario puede hacer click
     * para interactuar con el elemento
     */
    protected Rectangle getInteractionArea(float bgX, float bgY, float bgWidth, float bgHeight) {
        // For a 174 by 65 background this gives x = bgX + 66, y = bgY + 8 and a 100 by 49 area.
        // The int casts truncate toward zero.
        float interactionWidth = 100;
        float interactionHeight = bgHeight - 16; // Deja margen superior e inferior
        float interactionX = bgX + bgWidth - interactionWidth - 8; // Margen derecho
        float interactionY = bgY + 8; // Margen superior
        
        return new Rectangle((int)interactionX, (int)interactionY, (int)interactionWidth, (int)interactionHeight);
    }
    
    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }
    
    public boolean isShowingDescription() {
        return this.showDescription;
    }
}
