// Stand-in for Minecraft 1.21's DefaultedList (class_2371): a fixed-size list filled with a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

/**
 * clear throws UnsupportedOperationException on a non-empty list, while Minecraft's DefaultedList
 * refills each slot with the default.
 */
public class class_2371<E> extends AbstractList<E> {
    private final Object[] elements;

    private class_2371(Object[] elements) {
        this.elements = elements;
    }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue, "defaultValue");
        Object[] elements = new Object[size];
        Arrays.fill(elements, defaultValue);
        return new class_2371<>(elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int index, E element) {
        Objects.requireNonNull(element, "element");
        E previous = (E) elements[index];
        elements[index] = element;
        return previous;
    }

    @Override
    public int size() {
        return elements.length;
    }
}
