package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.AladinPhase1Requirements;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class AladinPhase1RequirementsTreeRules extends AbstractTinaDocumentElementTreeRules<AladinPhase1Requirements> {

    /**
     * Get whether deleting is acceptable for this object.
     * @return true if deletable, false if not.
     */
    @Override
    public boolean isDeleteAcceptable() {
        // Requirements can never be deleted from the tree; every other operation keeps the
        // inherited rule.
        return false;
    }

}
