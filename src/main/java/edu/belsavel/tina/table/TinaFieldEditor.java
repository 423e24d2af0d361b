package edu.belsavel.tina.table;

import edu.belsavel.tina.model.PhaseInformation;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.UndoableEdit;

public abstract class TinaFieldEditor extends TinaEditorWithHook {

    /**
     * The field that is currently being edited in the Form.  All calls to
     * startFieldEditing and stopFieldEditing should only be made from 
     * FieldEditors within Forms. The static variable sActiveEditor will
     * keep track of the FieldEditor that is currently being used
     * (if one exists).
     */
    public static TinaFieldEditor sActiveEditor = null;

    /**
     * Calls stopCellEditing rather than stopFieldEditing, so sActiveEditor stays set afterwards.
     */
    public static void stopCurrentEditing() {
        if (sActiveEditor != null) {
            sActiveEditor.stopCellEditing();
        }
    }

    /**
     * Stops the previous editor first, so at most one editor is active.
     */
    public void startFieldEditing() {
        if ((sActiveEditor != null) && (sActiveEditor != this)) {
            sActiveEditor.stopFieldEditing();
        } 
        sActiveEditor = this;
    }

    public void stopFieldEditing() {
        // Cleared before stopCellEditing, so a nested stopFieldEditing call made during the commit
        // does nothing.
        if (sActiveEditor == this) {
            sActiveEditor = null;
            stopCellEditing();
        }
    }

    public void clearActiveEditor() {
        sActiveEditor = null;
    }

    //
    // The default behavior for the field editor's fillEditor method is to fill all of the component space.
    // Subclasses that don't should override the fillEditor() method to return false.
    //

    @Override
    public boolean fillEditor() {
        return true;
    }

    /**
     * Convenience method for creating a unique and meaningful path
     * for a field. Looks at the leaf, and appends that node's class
     * name followed by a "/" to the path as specified in its parent.
     *
     * @param iLeaf The leaf, typically a TinaField.
     * @return The full qualified path, leaf as last node.
     */
    public static String getPathToProposal(TinaDocumentElement iLeaf) {

        // Recursion stops at a PhaseInformation or a null parent. A field F under element E under
        // a phase-two PhaseInformation P gives "ph2/P/E/F/"; without a PhaseInformation the path
        // starts with "/".
        if (iLeaf == null)
            return "/";

        if (iLeaf instanceof PhaseInformation) {
            if (((PhaseInformation) iLeaf).isPhaseOne())
                return "ph1/" + iLeaf.getClass().getSimpleName() + "/";
            else
                return "ph2/" + iLeaf.getClass().getSimpleName() + "/";
        }

        return getPathToProposal(iLeaf.getParent()) + iLeaf.getClass().getSimpleName() + "/";
    }

    public static <T> UndoableEdit generateUndo(TinaField<T> iField, T iOldValue, T iNewValue) {
        // Returns null when the values match, so callers must handle getting no edit.
        if (TinaUndoManager.areValuesTheSame(iOldValue, iNewValue)) return null;
        else return new TinaFieldEditDirect<T>(iField, iOldValue, iNewValue);
    }

}
