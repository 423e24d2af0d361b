/*
 * Locks an element in place: drag, cut, copy, paste and delete are refused whatever its
 * editability, and drops stay refused through the inherited isDropPermitted default.
 */
package edu.belsavel.tina.tree;

import edu.belsavel.tina.model.TinaDocumentElement;

public class FixedTdeTreeRules<T extends TinaDocumentElement> extends AbstractTinaDocumentElementTreeRules<T> {

    public FixedTdeTreeRules() {
        super();
    }

    public boolean isCutAcceptable() {
        return false;
    }

    public boolean isCopyAcceptable() {
        return false;
    }

    public boolean isPasteAcceptable() {
        return false;
    }

    public boolean isDeleteAcceptable() {
        return false;
    }

    public boolean isDragAcceptable() {
        return false;
    }
    
}
