package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.Observations;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Tree rules for the observations node, which accepts only phase 1 observations as drops.
 */
public class ObservationsTreeRules extends AbstractTinaDocumentElementTreeRules<Observations> {

    public ObservationsTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        if (element instanceof Phase1Observation) {
            return true;
        }
        return false;
    }

    /**
     * Cut, copy, paste and delete are all refused for this node.
     */
    @Override
    public boolean isCutAcceptable() {
        /*
         * Observations node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        /*
         * Observations node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        /*
         * Observations node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        /*
         * Observations node is a permanent feature in the tree.
         */
        return false;
    }

}
