/*
 * Tree rules that lock the principal investigator node against editing operations and hand
 * co-investigator drops on to the parent node.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The principal investigator cannot be cut, copied, pasted or deleted. A co-investigator dropped
 * on it goes to the proposal information, after the principal investigator.
 */
public class PrincipalInvestigatorTreeRules extends AbstractTinaDocumentElementTreeRules<PrincipalInvestigator> {

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // The index is ignored: a co-investigator may be dropped at any position on this node.
        return element instanceof CoInvestigator;
    }

    @Override
    protected void onDrop(TinaDocumentElement element, int index) {
        if (element instanceof CoInvestigator) {
            // Forwards to the parent's rules at index 1, the slot right after the principal
            // investigator at 0, which ProposalInformationTreeRules.isDropPermitted accepts since
            // it refuses only index 0.
            getDelegate().getParent().getTreeRules().drop(element, 1);
        } else {
            super.onDrop(element, index);
        }
    }
}
