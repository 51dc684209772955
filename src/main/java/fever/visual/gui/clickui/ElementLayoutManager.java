package fever.visual.gui.clickui;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase centralizada para gestionar el layout de elementos en el ClickGUI
 * Aseguramos una distribución de dos columnas uniformes
 */
public class ElementLayoutManager {
    
    // Constantes para el layout
    public static final float COLUMN_SPACING_X = 10f;
    /**
     * 174-pixel columns with 10-pixel gaps, and 5 pixels between elements in the same column.
     */
    public static final float ELEMENT_SPACING_Y = 5f;
    
    /**
     * Posición calculada para un elemento
     */
    public static class ElementPosition {
        public float x;
        public float y;
        public float width;
        public float height;
        public int column; // 0 = izquierda, 1 = derecha
        
        public ElementPosition(float x, float y, float width, float height, int column) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.column = column;
        }
    }
    
    /**
     * Resultado del cálculo de layout
     */
    public static class LayoutResult {
        private final List<ElementPosition> positions;
        private final float totalHeight;
        
        public LayoutResult(List<ElementPosition> positions, float totalHeight) {
            // The list is copied, so later changes to the caller's list do not change this result.
            this.positions = new ArrayList<>(positions);
            this.totalHeight = totalHeight;
        }
        
        public List<ElementPosition> getPositions() {
            return positions;
        }
        
        public float getTotalHeight() {
            return totalHeight;
        }
        
        public ElementPosition getPosition(int index) {
            // An index out of range gives null, not an exception.
            if (index >= 0 && index < positions.size()) {
                return positions.get(index);
            }
            return null;
        }
    }
    
    /**
     * Calcula el layout para una lista de elementos
     * 
     * @param elements Lista de elementos a posicionar
     * @param containerX Posición X del contenedor
     * @param containerY Posición Y del contenedor
     * @param containerWidth Ancho del contenedor
     * @param scrollOffset Desplazamiento vertical
     * @return Resultado del layout
     */
    public static LayoutResult calculateLayout(List<AbstractElement> elements, float containerX, float containerY, float containerWidth, float scrollOffset) {
        List<ElementPosition> positions = new ArrayList<>();
        
        // Inicializar posiciones para columnas izquierda y derecha
        float currentY = containerY + scrollOffset;
        float leftColumnX = containerX + COLUMN_SPACING_X;
        // Right column x = containerX + 10 + 174 + 10 = containerX + 194.
        float rightColumnX = containerX + COLUMN_SPACING_X + ClickGUI.Theme.UNIFIED_SETTING_WIDTH + COLUMN_SPACING_X;
        
        // Ancho fijo para elementos
        float elementWidth = ClickGUI.Theme.UNIFIED_SETTING_WIDTH;
        
        float leftColumnNextY = currentY;
        float rightColumnNextY = currentY;
        
        int visibleElementIndex = 0;
        
        // Calcular posiciones para cada elemento
        for (AbstractElement element : elements) {
            // Hidden elements take no index, so visible elements alternate left, right, left and
            // so on.
            if (!element.isVisible()) {
                continue;
            }
            
            float elementHeight = element.getHeight();
            ElementPosition position;
            
            // Asignar a columna según índice
            if (visibleElementIndex % 2 == 0) {
                // Columna izquierda
                position = new ElementPosition(leftColumnX, leftColumnNextY, elementWidth, elementHeight, 0);
                // Each column advances on its own. Three 65-high elements leave the left column at
                // start + 140 and the right column at start + 70.
                leftColumnNextY += elementHeight + ELEMENT_SPACING_Y;
            } else {
                // Columna derecha
                position = new ElementPosition(rightColumnX, rightColumnNextY, elementWidth, elementHeight, 1);
                rightColumnNextY += elementHeight + ELEMENT_SPACING_Y;
            }
            
            positions.add(position);
            visibleElementIndex++;
        }
        
        // Calcular altura total (la diferencia entre la altura más alta de las columnas y el inicio)
        float totalHeight = Math.max(leftColumnNextY, rightColumnNextY) - containerY - scrollOffset;
        
        // totalHeight leaves out the scroll offset and includes the trailing 5-pixel gap. Three
        // 65-high elements give max(140, 70) = 140, and an empty list gives 0.
        return new LayoutResult(positions, totalHeight);
    }
    
    /**
     * Obtiene la altura estándar para un elemento
     */
    private static float getElementHeight(AbstractElement element) {
        // Por defecto usamos una altura fija
        return 65.0f;
    }
    
    /**
     * Aplica el layout calculado a los elementos
     * 
     * @param elements Lista de elementos
     * @param layout Resultado del layout
     */
    public static void applyLayout(List<AbstractElement> elements, LayoutResult layout) {
        // The list must hold the same elements with the same visibility as when the layout was
        // calculated, because positions are handed out in order to the visible ones.
        List<ElementPosition> positions = layout.getPositions();
        int positionIndex = 0;
        
        for (int i = 0; i < elements.size(); i++) {
            AbstractElement element = elements.get(i);
            
            // Extra visible elements beyond the calculated positions keep their current bounds.
            if (!element.isVisible() || positionIndex >= positions.size()) {
                continue;
            }
            
            ElementPosition pos = positions.get(positionIndex);
            element.setX(pos.x);
            element.setY(pos.y);
            element.setWidth(pos.width);
            element.setHeight(pos.height);
            
            positionIndex++;
        }
    }
}
