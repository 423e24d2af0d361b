/*
 * Builds the form for a plan element, showing only its name row, and rebuilds whenever a form
 * model is present.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.PlanTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class PlanTdeFormBuilder extends JwstFormBuilder<PlanTde> {

    public PlanTdeFormBuilder() {
        Cosi.completeInitialization(this, PlanTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return (getFormModel() != null);
    }

}
