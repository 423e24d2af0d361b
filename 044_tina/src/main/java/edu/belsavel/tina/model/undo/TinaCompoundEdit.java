package edu.belsavel.tina.model.undo;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.undo.DocumentProvider;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class TinaCompoundEdit extends CompoundEdit implements DocumentProvider {

    /**
     * Default text, replaced by every constructor shown.
     */
    String fDescription = "edit";
    
    public TinaCompoundEdit(String description) {
        fDescription = description;
    }
    
    @Override
    public String getPresentationName() {
        return fDescription;
    }

    @Override
    public String getUndoPresentationName() {
        // Prefixes the description, e.g. "Undo edit" with the default text.
        return "Undo " + fDescription;
    }

    @Override
    public String getRedoPresentationName() {
        return "Redo " + fDescription;
    }

    /** The document of the first of its edits that names one, as the undo stack lists it; else null. */
    @Override
    public TinaDocument getTinaDocument() {
        for (UndoableEdit edit : edits) {
            if (edit instanceof DocumentProvider && ((DocumentProvider) edit).getTinaDocument() != null) {
                return ((DocumentProvider) edit).getTinaDocument();
            }
        }
        return null;
    }
}
