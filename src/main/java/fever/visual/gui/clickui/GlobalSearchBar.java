package fever.visual.gui.clickui;

import fever.visual.FeverVisual;
import fever.visual.features.modules.Module;
import fever.visual.gui.clickui.impl.SearchBar;
import fever.visual.gui.clickui.impl.SliderElement;
import fever.visual.gui.font.FontRenderers;
import fever.visual.utility.render.Render2DEngine;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_3544;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Compact search box. The query and listening state are static, so they are shared by every
 * instance and copied into SearchBar after each change.
 */
public class GlobalSearchBar extends AbstractCategory {
    public static String moduleName = "";
    public static boolean listening = false;


    public GlobalSearchBar(float x, float y) {
        super("Global Search", x, y, ClickGUI.Theme.SEARCH_BAR_WIDTH, ClickGUI.Theme.SEARCH_BAR_HEIGHT);
    }
    
    // Método para truncar el texto si es demasiado largo y agregar "..."
    private String truncateText(String text, float maxWidth) {
        // Si el texto ya cabe, devolverlo sin cambios
        if (FontRenderers.sf_bold.getStringWidth(text) <= maxWidth) {
            // When the text already fits it comes back unchanged, with no ellipsis.
            return text;
        }
        
        // Si no cabe, acortarlo y añadir "..."
        String ellipsis = "...";
        float ellipsisWidth = FontRenderers.sf_bold.getStringWidth(ellipsis);
        
        // Espacio disponible para el texto (excluyendo los puntos suspensivos)
        float availableWidth = maxWidth - ellipsisWidth;
        
        StringBuilder truncated = new StringBuilder();
        // Characters are added while the prefix still fits beside "...". If maxWidth is narrower
        // than the ellipsis, the result is just "...".
        for (int i = 0; i < text.length(); i++) {
            String testString = truncated.toString() + text.charAt(i);
            if (FontRenderers.sf_bold.getStringWidth(testString) > availableWidth) {
                break;
            }
            truncated.append(text.charAt(i));
        }
        
        return truncated.toString() + ellipsis;
    }
    
    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Fijar tamaño
        setWidth(ClickGUI.Theme.SEARCH_BAR_WIDTH);   // Ancho fijo
        // Fixed 60 by 30 box, which leaves 60 - 2 * 8 = 44 pixels for text.
        setHeight(ClickGUI.Theme.SEARCH_BAR_HEIGHT);  // Alto fijo
        
        // Verificación para determinar si está bajo el mouse
        hovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        
        // Actualización de la animación de posición
        animationY = (float) interpolate(y, animationY, 0.05);
        prevTargetX = x;
        
        // Dibuja el fondo
        float alpha = 0.95f;
        Render2DEngine.drawRect(context.method_51448(), x, y, width, height, 8f, alpha, 
                               ClickGUI.Theme.SEARCH_BAR_BG_COLOR, ClickGUI.Theme.SEARCH_BAR_BG_COLOR, 
                               ClickGUI.Theme.SEARCH_BAR_BG_COLOR, ClickGUI.Theme.SEARCH_BAR_BG_COLOR);
        
        // Texto dentro del botón (centrado o truncado si es demasiado largo)
        float textPadding = 8f;
        float maxTextWidth = width - (textPadding * 2); // Ancho máximo disponible para el texto
        
        if (!listening) {
            // Placeholder text
            String placeholderText = "Search...";
            float textWidth = FontRenderers.sf_bold.getStringWidth(placeholderText);
            float textX = x + (width - textWidth) / 2f;
            
            // Si el texto es más ancho que el espacio disponible, truncarlo
            if (textWidth <= maxTextWidth) {
                FontRenderers.sf_bold.drawString(context.method_51448(), placeholderText, 
                                               textX, y + height / 2f - 4f, 
                                               new Color(150, 150, 150).getRGB());
            } else {
                // Truncarlo a partir del inicio (para placeholder siempre mostramos desde el principio)
                String truncatedText = truncateText(placeholderText, maxTextWidth);
                FontRenderers.sf_bold.drawString(context.method_51448(), truncatedText, 
                                               x + textPadding, y + height / 2f - 4f, 
                                               new Color(150, 150, 150).getRGB());
            }
        } else {
            // Texto ingresado con cursor parpadeante
            String displayText = moduleName + (Module.mc.field_1724 != null && Module.mc.field_1724.field_6012 / 10 % 2 != 0 ? "_" : "");
            // The "_" cursor shows when the player's tick counter divided by 10 is odd, so it
            // toggles every 10 ticks. With no player there is no cursor.
            float textWidth = FontRenderers.sf_bold.getStringWidth(displayText);
            
            // The text is clipped to the box minus 8 pixels on each side. The popWindow after
            // drawing must stay paired with this call.
            double clipPadding = 1.0;
            
            // Añadir una ventana de recorte (clipping) para el texto
            Render2DEngine.addWindow(context.method_51448(), 
                                   x + textPadding, 
                                   y, 
                                   x + width - textPadding, 
                                   y + height, 
                                   clipPadding);
            
            // Si el texto es más ancho que el espacio disponible
            if (textWidth <= maxTextWidth) {
                // Si cabe, centrarlo
                float textX = x + (width - textWidth) / 2f;
                FontRenderers.sf_bold.drawString(context.method_51448(), displayText, 
                                               textX, y + height / 2f - 4f, 
                                               Color.WHITE.getRGB());
            } else {
                // Si no cabe, alinearlo a la derecha para mostrar lo más reciente
                float visibleEnd = x + width - textPadding;
                // Right-aligning long text keeps the end, the latest typed characters and the
                // cursor, in view; the clip hides the beginning.
                float textX = visibleEnd - textWidth;
                
                // Aún dibujar todo el texto pero usar el recorte para mostrar solo la parte visible
                FontRenderers.sf_bold.drawString(context.method_51448(), displayText, 
                                              textX, y + height / 2f - 4f, 
                                              Color.WHITE.getRGB());
            }
            
            // Finalizar la ventana de recorte
            Render2DEngine.popWindow();
        }
        
        if (Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height)) {
            // The pointer is not changed on Wayland.
            if (GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WAYLAND) {
                GLFW.glfwSetCursor(Module.mc.method_22683().method_4490(),
                        Render2DEngine.getStandardCursor(GLFW.GLFW_IBEAM_CURSOR));
            }
            ClickGUI.anyHovered = true;
        }
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY, int button) {
        // A click inside starts listening. A click outside clears the query and stops listening.
        super.mouseClicked(mouseX, mouseY, button);
        
        boolean isHovered = Render2DEngine.isHovered(mouseX, mouseY, x, y, width, height);
        
        if (isHovered) {
            listening = true;
        } else {
            moduleName = "";
            listening = false;
        }

        // Only a click inside claims the shared key listener for search.
        if (listening)
            FeverVisual.currentKeyListener = FeverVisual.KeyListening.Search;
        
        // Sincronizar con SearchBar
        SearchBar.listening = listening;
        SearchBar.moduleName = moduleName;
    }

    @Override
    public void charTyped(char key, int modifier) {
        // Characters are added only while listening and only when class_3544.method_57175 accepts
        // them.
        if (class_3544.method_57175(key) && listening) {
            moduleName += key;
            SearchBar.moduleName = moduleName;
        }
    }

    @Override
    public boolean keyTyped(int keyCode) {
        // Ctrl+F toggles listening no matter which listener is active, claims the listener, and
        // keeps the current query.
        if (keyCode == GLFW.GLFW_KEY_F && (class_3675.method_15987(Module.mc.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(Module.mc.method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_CONTROL))) {
            listening = !listening;
            FeverVisual.currentKeyListener = FeverVisual.KeyListening.Search;
            SearchBar.listening = listening;
            SearchBar.moduleName = moduleName;
            return true;
        }
        
        // Other keys are ignored unless search owns the key listener.
        if (FeverVisual.currentKeyListener != FeverVisual.KeyListening.Search)
            return false;

        if (listening) {
            switch (keyCode) {
                case GLFW.GLFW_KEY_SPACE:
                    moduleName += " ";
                    SearchBar.moduleName = moduleName;
                    break;
                case GLFW.GLFW_KEY_ENTER:
                // Enter and Escape both clear the query and stop listening.
                case GLFW.GLFW_KEY_ESCAPE:
                    listening = false;
                    moduleName = "";
                    SearchBar.listening = false;
                    SearchBar.moduleName = "";
                    break;
                case GLFW.GLFW_KEY_BACKSPACE:
                    moduleName = SliderElement.removeLastChar(moduleName);
                    SearchBar.moduleName = moduleName;
                    break;
            }
        }

        // While search owns the listener, every key is reported as handled, even when not
        // listening.
        return true;
    }

    @Override
    public void init() {
    }

    @Override
    public void tick() {
    }

    @Override
    public void onClose() {
        // Limpiar al cerrar
        listening = false;
        moduleName = "";
        SearchBar.listening = false;
        SearchBar.moduleName = "";
    }
}
