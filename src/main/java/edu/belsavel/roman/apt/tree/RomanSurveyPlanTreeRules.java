/*
 * Tree rules for the survey plan. The plan refuses cut, copy, paste and delete, and drops onto it
 * are screened by type.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The survey plan stays in place; survey steps may be dropped in it.
 */
public class RomanSurveyPlanTreeRules extends AbstractTinaDocumentElementTreeRules<RomanSurveyPlan> {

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
     * Only RomanSurveyStep instances pass, and the drop position is ignored. A null element or any
     * other type fails the instanceof test.
     */
    @Override
    protected boolean isDropPermitted(TinaDocumentElement elementOrGroup, int droppedAt) {
        return elementOrGroup instanceof RomanSurveyStep;
    }
}
