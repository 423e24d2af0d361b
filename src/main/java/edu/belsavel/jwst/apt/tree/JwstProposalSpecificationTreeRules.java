/*
 * Tree rules for the proposal specification: it can't be copied, pasted, cut or deleted, and its
 * drop handling is replaced by an empty onDrop.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class JwstProposalSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<JwstProposalSpecification> {

    /**
     * The empty body replaces the inherited drop handling with nothing.
     */
    @Override
    public void onDrop(TinaDocumentElement items, int dropLocation) {
    }

    public JwstProposalSpecificationTreeRules() {
        super(true);
    }

    public boolean isCopyAcceptable() {
        return false;
    }

    public boolean isPasteAcceptable() {
        return false;
    }

    public boolean isCutAcceptable() {
        return false;
    }

    public boolean isDeleteAcceptable() {
        return false;
    }

    /**
     * Only a whole TinaDocument is accepted, and never when droppedAt is -2.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return (elementOrGroup instanceof TinaDocument) && (droppedAt != -2);
    }

}
