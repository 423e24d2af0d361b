package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class JwstProposalSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<JwstProposalSpecification> {

    public JwstProposalSpecificationTreeRules() {
        super(true);
    }

    /**
     * No, you can't cut, copy, paste or delete the Proposal Specification.
     */
    @Override public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    /**
     * Drop is permitted on the Proposal Specification node if a TinaDocument gets dropped at any index other than -2.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // A TinaDocument is accepted at every index except -2. Accepting a drop here is the only
        // effect, because onDrop below is empty and leaves the specification's children unchanged.
        return element instanceof TinaDocument && index != -2;
    }

    /**
     * Dropping onto a JwstProposalSpecification does nothing.
     */
    @Override
    public void onDrop(TinaDocumentElement element, int index) {
    }
}
