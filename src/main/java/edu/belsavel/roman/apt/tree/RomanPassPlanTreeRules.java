/*
 * Tree rules for a single pass plan that override only the drop check, so every other gesture
 * keeps the base class behaviour.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * A pass plan may be moved, copied and deleted like any element; observations may be dropped in it.
 */
public class RomanPassPlanTreeRules extends AbstractTinaDocumentElementTreeRules<RomanPassPlan> {

    /**
     * Accepts RomanObservation instances at any drop position and refuses anything else, null
     * included.
     */
    @Override
    protected boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return elementOrGroup instanceof RomanObservation;
    }
}
