/*
 * Tree rules for the program root. Cut, copy, paste and delete always answer false, and drops are
 * screened by both type and position.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The program root can't be cut, copied, pasted or deleted; only whole documents may be dropped on it.
 */
public class RomanProposalSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<RomanProposalSpecification> {

    public RomanProposalSpecificationTreeRules() {
        super(true);
    }

    /**
     * The override is empty, so for a drop on the root the inherited onDrop handling does not run
     * and these rules change nothing in the tree.
     */
    @Override
    public void onDrop(TinaDocumentElement items, int dropLocation) {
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
     * Requires a whole TinaDocument and refuses the position -2. Any element below document level
     * fails the type test before the position is looked at.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return (elementOrGroup instanceof TinaDocument) && (droppedAt != -2);
    }
}
