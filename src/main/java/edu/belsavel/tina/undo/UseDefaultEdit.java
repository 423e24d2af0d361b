/*
 * Undoable toggle of a field's use-default flag. The flag is read when the edit is built, redo
 * sets its opposite and undo restores it, each after highlighting the field, so the edit must be
 * built before the toggle is applied.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.fields.CosiTinaField;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UseDefaultEdit extends AbstractTinaFieldUndoableEdit {

    private final CosiTinaField<?> fField;
    private final boolean fOldUseDefault;

    public UseDefaultEdit(CosiTinaField<?> iField) {
        super(iField.getContainer().getTinaDocument());
        fField = iField;
        fOldUseDefault = iField.isDefault();
    }

    @Override
    public void undo() throws CannotUndoException {
        highlightField(fField);
        fField.setUseDefault(fOldUseDefault);
    }

    @Override
    public void redo() throws CannotRedoException {
        highlightField(fField);
        fField.setUseDefault(!fOldUseDefault);
    }

}
