/*
 * Pins the pure parallel opportunity node by refusing cut, duplicate and delete. Drop, copy and
 * paste are left to the base class, and the rules hold no state of their own.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class PureParallelOpportunityTreeRules extends AbstractTinaDocumentElementTreeRules<PureParallelOpportunity> {

    public PureParallelOpportunityTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    public boolean isDuplicateAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

}
