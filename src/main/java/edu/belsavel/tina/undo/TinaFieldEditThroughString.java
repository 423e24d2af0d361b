/*
 * Records a field change as two serialization strings. Undo and redo restore the old or new value
 * by reparsing text through setValueFromSerializationString, after highlighting the field. The
 * superclass gets the document of the field's container, or null when the field has no container.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TinaFieldEditThroughString extends AbstractTinaFieldUndoableEdit {

    private TinaField fField;
    private String fOldValue;
    private String fNewValue;

    /**
     * A fixed label returned as the presentation name; neither constructor changes it.
     */
    private String fName = "Edit";


    public TinaFieldEditThroughString(TinaField iField, String iOldValue, String iNewValue) {
        super(iField.getContainer() != null ? iField.getContainer().getTinaDocument() : null);
        fField = iField;
        fOldValue = iOldValue;
        fNewValue = iNewValue;
    }

    public TinaFieldEditThroughString(AbstractTinaDocumentElement iContainer, String iFieldName, String iOldValue, String iNewValue) {
        this(iContainer.getTinaField(iFieldName), iOldValue, iNewValue);
    }

    @Override
    public void undo() throws CannotUndoException {
        highlightField(fField);
        fField.setValueFromSerializationString(fOldValue);
    }

    @Override
    public void redo() throws CannotRedoException {
        highlightField(fField);
        fField.setValueFromSerializationString(fNewValue);
    }

    @Override
    public String getPresentationName() {
        return fName;
    }

    @Override
    public String toString() {
        // For example, a field named width changed from 3 to 5 prints "width: 5 from 3".
        return fField.getName() + ": " + fNewValue + " from " + fOldValue;
    }
}
