package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A FormModel container that stores the fields in an immutable Map.
 */

public class ImmutableFormModel implements FormModel {

    private final Map<String, TinaField> fFormCells;
    private final String fHelpSet;
    private final String fHelpTag;

    public ImmutableFormModel(Map<String, TinaField> iCells) {
        this(iCells, null, null);
    }

    public ImmutableFormModel(Map<String, TinaField> iCells, String iHelpSet, String iHelpTag) {
        // The cells are copied into a private map before wrapping, so later changes to the
        // caller's map do not reach this model, and the returned map cannot be modified.
        Map<String, TinaField> lFormCells = new HashMap<String, TinaField>();
        lFormCells.putAll(iCells);
        fFormCells = Collections.unmodifiableMap(lFormCells);
        fHelpSet = iHelpSet;
        fHelpTag = iHelpTag;
    }

    /**
     * Make a FormModel which is attached to a tina builder.
     *
     * @param iFieldSource The source of the fields we want to add to the form.
     * @param iStrings Names of the fields to take from the builder.
     */
    public ImmutableFormModel(TinaFormBuilder iFieldSource, String... iStrings) {
        this(makeFormCellMap(iFieldSource, iStrings));
    }

    public static Map<String, TinaField> makeFormCellMap(TinaFormBuilder iFieldSource, String... iStrings) {
        Map<String, TinaField> lResults = new HashMap<String, TinaField>();
        // A repeated name keeps a single entry, holding whatever the builder returns for that
        // name.
        for (String lString : iStrings) {
            lResults.put(lString, iFieldSource.getTinaField(lString));
        }
        return lResults;
    }

    @Override
    public Map<String, TinaField> getFormCells() {
        return fFormCells;
    }

    public String getHelpSet() {
        return fHelpSet;
    }

    public String getHelpTag() {
        return fHelpTag;
    }

    /**
     * The listener methods do nothing because the cell map never changes, so no property events
     * are ever sent.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    }

    public void firePropertyChange(PropertyChangeEvent event) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    }
}
