package edu.belsavel.jwst.apt.tree;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Disables cut, copy, paste and delete for elements that keep a fixed position in the tree.
 */
public class JwstFixedPositionElementTreeRules<T extends TinaDocumentElement> extends AbstractTinaDocumentElementTreeRules<T> {

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

}
