package edu.belsavel.jwst.apt.tree.msa;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Default tree rules for MSA container elements: they cannot be cut, copied or deleted.
 */
public class MsaContainerElementTreeInfo<T extends TinaDocumentElement> extends AbstractTinaDocumentElementTreeRules<T> {
    /**
     * Paste is not overridden, so pasting into a container keeps the base class behaviour.
     */
    @Override public boolean isCutAcceptable() {
        return false;
    }

    @Override public boolean isCopyAcceptable() {
        return false;
    }

    @Override public boolean isDeleteAcceptable() {
        return false;
    }
}
