/*
 * Builds the form for a stat element as four rows, score, numberOfConfigurations, numberOfTargets
 * and name, adds no actions, and rebuilds whenever a form model is present.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.StatTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class StatTdeFormBuilder extends JwstFormBuilder<StatTde> {

    public StatTdeFormBuilder() {
        Cosi.completeInitialization(this, StatTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("score");
        appendFieldRowAutoSpan("numberOfConfigurations");
        appendFieldRowAutoSpan("numberOfTargets");
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return (getFormModel() != null);
    }

}
