/*
 * Builds the edit form for a single planner source, with one auto-spanned row each for its
 * coordinates, brightness and name, and rebuilds it only when a form model is present.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSourceTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class PlannerSourceTdeFormBuilder extends JwstFormBuilder<PlannerSourceTde> {

    public PlannerSourceTdeFormBuilder() {
        Cosi.completeInitialization(this, PlannerSourceTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("coords");
        appendFieldRowAutoSpan("brightness");
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }

}
