/*
 * Builds the form for an orient range TDE as three auto-spanning rows, minOrient, maxOrient and
 * name. It asks for a rebuild only while a form model is set.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRangeTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class OrientRangeTdeFormBuilder extends JwstFormBuilder<OrientRangeTde> {

    public OrientRangeTdeFormBuilder() {
        Cosi.completeInitialization(this, OrientRangeTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("minOrient");
        appendFieldRowAutoSpan("maxOrient");
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
