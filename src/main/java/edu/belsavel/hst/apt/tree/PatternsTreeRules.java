package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.Patterns;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Tree rules for the patterns node, which accepts only pattern specifications as drops.
 */
public class PatternsTreeRules extends AbstractTinaDocumentElementTreeRules<Patterns> {

    public PatternsTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        if (element instanceof HstPatternSpecification) {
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
         * Patterns node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        /*
         * Patterns node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        /*
         * Patterns node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        /*
         * Patterns node is a permanent feature in the tree.
         */
        return false;
    }

}
