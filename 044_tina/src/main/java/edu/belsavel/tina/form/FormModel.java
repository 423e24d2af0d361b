package edu.belsavel.tina.form;

import edu.belsavel.util.PropertyChangeDispatcher;

import java.util.Map;

/**
 * An inferface representing data to be used to construct
 * a graphical "form".
 */
public interface FormModel extends FormCell, PropertyChangeDispatcher {

    /**
     * Gets the map form form names to cells in this model.   All
     * returned cells should support visualization as components.
     */
    public Map<String, FormCell> getFormCells();

}
