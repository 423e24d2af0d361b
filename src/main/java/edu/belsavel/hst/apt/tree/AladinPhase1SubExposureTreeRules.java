/*
 * Tree rules that tie cutting and deleting of an AladinPhase1SubExposure to the same test.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.AladinPhase1SubExposure;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class AladinPhase1SubExposureTreeRules extends AbstractTinaDocumentElementTreeRules<AladinPhase1SubExposure> {

    @Override
    public boolean isDeleteAcceptable() {
        // Both must hold: the delegate's internal check passes and it is not parallel; a parallel
        // sub-exposure can never be deleted.
        return getDelegate().isInternalDeleteAcceptable() && !getDelegate().isParallel();
    }

    // Cutting is allowed exactly when deleting is.
    @Override
    public boolean isCutAcceptable() {
        return isDeleteAcceptable();
    }

}
