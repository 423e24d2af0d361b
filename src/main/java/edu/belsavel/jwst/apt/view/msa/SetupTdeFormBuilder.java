/*
 * Builds the form for a setup element as five single rows, gratingFilter, pattern, ngroup, nint
 * and name, in that order, and rebuilds whenever a form model is present.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class SetupTdeFormBuilder extends JwstFormBuilder<SetupTde> {

    public SetupTdeFormBuilder() {
        Cosi.completeInitialization(this, SetupTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("gratingFilter");
        appendFieldRowAutoSpan("pattern");
        appendFieldRowAutoSpan("ngroup");
        appendFieldRowAutoSpan("nint");
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return (getFormModel() != null);
    }

}
