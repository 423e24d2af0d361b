/*
 * Groups several undoable edits into one step whose undo and redo names come from a
 * caller-supplied description. It reports a document by asking the held edits in the order they
 * were added.
 */
package edu.belsavel.tina.model.undo;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.undo.DocumentProvider;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class TinaCompoundEdit extends CompoundEdit implements DocumentProvider {

    /**
     * The single constructor always replaces this default, so a null description yields labels
     * such as "Undo null".
     */
    String fDescription = "edit";
    
    public TinaCompoundEdit(String description) {
        fDescription = description;
    }
    
    /**
     * The document of the first edit held that names one (the undo stack shows it), else null.
     */
    @Override
    public TinaDocument getTinaDocument() {
        for (UndoableEdit lEdit : edits) {
            if (lEdit instanceof DocumentProvider && ((DocumentProvider) lEdit).getTinaDocument() != null) {
                return ((DocumentProvider) lEdit).getTinaDocument();
            }
        }
        return null;
    }

    @Override
    public String getPresentationName() {
        return fDescription;
    }

    @Override
    public String getUndoPresentationName() {
        return "Undo " + fDescription;
    }

    @Override
    public String getRedoPresentationName() {
        return "Redo " + fDescription;
    }

}
