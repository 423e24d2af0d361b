package edu.belsavel.tina.form;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an immutable fromModel.
 */
public class ImmutableFormModel implements FormModel {


    /** Member Data **/
    private final Map<String, FormCell> fFormCells;
    /**
     * Help values may be null when the one-argument constructor is used.
     */
    private final String fHelpSet;
    private final String fHelpTag;

    /**
     * Constructor.
     */
    public ImmutableFormModel(Map<String, FormCell> formCells) {
        this(formCells, null, null);
    }

    /**
     * Constructor.
     */
    public ImmutableFormModel(Map<String, FormCell> formCells, String helpSet, String helpTag) {
        // Copies the given map so later changes to the caller's map do not reach this model; a
        // null map throws here.
        Map<String, FormCell> FormCells = new HashMap();
        FormCells.putAll(formCells);
        // The wrapper makes callers of getFormCells get an exception if they try to change the
        // cells.
        fFormCells = Collections.unmodifiableMap(FormCells);
        fHelpSet = helpSet;
        fHelpTag = helpTag;
    }

    /**
     * Gets the map of cells.
     */
    public Map<String, FormCell> getFormCells() {
        return fFormCells;
    }

    public String getHelpSet() {
        return fHelpSet;
    }

    public String getHelpTag() {
        return fHelpTag;
    }

    /**
     * Ignores the specified <code>listener</code>; this model
     * never changes.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // do nothing
    }

    /**
     * Ignores the specified <code>listener</code>; this model
     * never changes.
     */
    public void addPropertyChangeListener(String propName, PropertyChangeListener listener) {
        // do nothing
    }

    /**
     * Listeners are never kept, so removal has nothing to undo.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // do nothing
    }

    public void removePropertyChangeListener(String arg0, PropertyChangeListener arg1) {
        // do nothing
    }

    /**
     * Ignores the specified <code>change</code>; this model
     * has no listeners.
     */
    public void firePropertyChange(PropertyChangeEvent change) {
        // do nothing
    }

}
