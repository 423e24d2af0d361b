package edu.belsavel.tina.model.undo;

import javax.swing.undo.CompoundEdit;

public class TinaCompoundEdit extends CompoundEdit {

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

}
