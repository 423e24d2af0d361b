package edu.belsavel.tina.form;

import edu.belsavel.tina.form.actions.FormActionPerformer;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * An interface defining funtionality to build a "form".
 *
 */
public interface FormBuilder<T extends FormModel> {

    /**
     * Gets the component form for the specified model using
     * the specified action <code>performer</code>.  The component
     * returned should support the construction of the form as well
     * as the performance of its various actions.
     */
    public Component getForm(T model, FormActionPerformer performer);

    /**
     * Highlights the field with the specified <code>name</code>
     * to indicate that the field is focused.   If <code>highlight</code>
     * is false, any previous highlighting should be cleared so that
     * the field is rendered in its "default" state.
     */
    public JComponent highlightField(String name, boolean highlight);

    /**
     * Specifies whether or not a border should be rendered around
     * the resulting form.
     */
    public void addBorder(boolean addBorder);

}
