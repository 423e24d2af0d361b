/*
 * Tree rules for the pass plan folder. The folder refuses cut, copy, paste and delete, and drops
 * onto it are screened by type.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanPassPlanFolder;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The pass plan folder stays in place; pass plans may be dropped in it.
 */
public class RomanPassPlansTreeRules extends AbstractTinaDocumentElementTreeRules<RomanPassPlanFolder> {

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

    /**
     * Only RomanPassPlan instances pass, wherever they land. A null element or any other element
     * type fails the instanceof test.
     */
    @Override
    protected boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return elementOrGroup instanceof RomanPassPlan;
    }
}
