/*
 * Undoable change of one field value that stores both the old and new values. Undo and redo
 * reactivate the recorded tool, schedule a highlight of the field in the form editor, then set the
 * value. If the field is not editable when undo or redo runs, that call does nothing at all, not
 * even the highlight.
 */
package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This is a straight-scoop implementation of an undoable field value change,
 * where the user simply changes the value and is presented this change.
 * 
 *  @see edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit
 */
public class TinaFieldEditDirect<T> extends AbstractTinaFieldUndoableEdit {

    private final TinaField<T> fField;
    private final T fOldValue;
    private final T fNewValue;

    public TinaFieldEditDirect(TinaField<T> iField, T iOldValue, T iNewObject) {
        // A field without a container yields a null document for this edit.
        super((iField.getContainer() != null) ? iField.getContainer().getTinaDocument() : null);
        Preconditions.checkNotNull(iField, "Field must exist.");
        this.fField = iField;
        this.fOldValue = iOldValue;
        this.fNewValue = iNewObject;
    }

    @SuppressWarnings("unchecked")
    public TinaFieldEditDirect(AbstractTinaDocumentElement iContainer, String iFieldName, T iOldValue, T iNewValue) {
        // The cast is unchecked: nothing here verifies that the named field actually holds values
        // of type T.
        this((TinaField<T>) iContainer.getTinaField(iFieldName), iOldValue, iNewValue);
    }

    public void undo() throws CannotUndoException {
        // Editability is checked when undo runs, not when the edit was recorded, so a field made
        // read-only since then keeps its current value.
        if (!fField.isEditable()) {
            return;
        }

        // The highlight is only scheduled, while setValue runs at once, so the value changes
        // before the highlight appears.
        highlightField(fField);
        fField.setValue(fOldValue);
    }

    public void redo() throws CannotRedoException {
        if (!fField.isEditable()) {
            return;
        }

        highlightField(fField);
        fField.setValue(fNewValue);

    }

    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public String getPresentationName() {
        return "Edit";
    }

    @Override
    public String toString() {
        // A null new value prints as "none".
        return fField.getName() + " " + ((fNewValue != null) ? fNewValue.toString() : "none");
    }
}
