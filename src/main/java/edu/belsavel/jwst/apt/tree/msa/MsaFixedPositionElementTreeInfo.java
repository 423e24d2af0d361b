package edu.belsavel.jwst.apt.tree.msa;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Tree rules for MSA elements that always live in the same place: they cannot be pasted, cut, copied or deleted.
 */
public class MsaFixedPositionElementTreeInfo<T extends TinaDocumentElement> extends AbstractTinaDocumentElementTreeRules<T> {
    /**
     * Unlike MsaContainerElementTreeInfo, this also refuses paste. Drop rules are left to the base
     * class.
     */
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
