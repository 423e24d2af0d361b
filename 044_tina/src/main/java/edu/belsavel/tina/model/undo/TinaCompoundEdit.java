package edu.belsavel.tina.model.undo;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.undo.DocumentProvider;

import javax.swing.undo.CompoundEdit;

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

    /** The document of the first edit in this group that names one; null for none. */
    @Override
    public TinaDocument getTinaDocument() {
        return edits.stream().filter(DocumentProvider.class::isInstance).map(e -> ((DocumentProvider) e).getTinaDocument())
                .filter(d -> d != null).findFirst().orElse(null);
    }
}
