/*
 * Restricts a raw DefaultListModel to one element type fixed at construction. The five overridden
 * insert and replace methods run check before delegating, so a rejected element leaves the list
 * unchanged.
 */
package edu.belsavel.util;

import javax.swing.DefaultListModel;

/**
 * A list model that holds elements of one type only: adding an element of another type throws
 * an IllegalArgumentException.
 */
public class FixedTypeListModel extends DefaultListModel {

    /**
     * Compared with Class.isInstance, so elements of subclasses or implementing classes are
     * accepted.
     */
    private final Class fElementType;

    public FixedTypeListModel(Class elementType) {
        fElementType = elementType;
    }

    public Class getElementType() {
        return fElementType;
    }

    @Override
    public void addElement(Object element) {
        check(element);
        super.addElement(element);
    }

    @Override
    public void add(int index, Object element) {
        check(element);
        super.add(index, element);
    }

    @Override
    public void insertElementAt(Object element, int index) {
        check(element);
        super.insertElementAt(element, index);
    }

    @Override
    public Object set(int index, Object element) {
        check(element);
        return super.set(index, element);
    }

    @Override
    public void setElementAt(Object element, int index) {
        check(element);
        super.setElementAt(element, index);
    }

    private void check(Object element) {
        // Null passes for any element type; a wrong element is named in the message, e.g.
        // "java.lang.Integer is not a java.lang.String".
        if (element != null && !fElementType.isInstance(element)) {
            throw new IllegalArgumentException(element.getClass().getName() + " is not a " + fElementType.getName());
        }
    }
}
