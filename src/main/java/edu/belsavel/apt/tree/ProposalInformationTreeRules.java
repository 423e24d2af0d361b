/*
 * Guards the proposal information node; PrincipalInvestigatorTreeRules sends its co-investigator
 * drops here at index 1.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The proposal information cannot be cut, copied, pasted or deleted; co-investigators can be
 * dropped on it anywhere but first (the principal investigator's place).
 */
public class ProposalInformationTreeRules extends AbstractTinaDocumentElementTreeRules<ProposalInformation> {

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
        // Index 0 is refused so nothing lands before the principal investigator; index 1 or later
        // passes, and any other element type fails whatever the index.
        return element instanceof CoInvestigator && index != 0;
    }
}
