/*
 * Builds the form for a spatial preference rule: rows for distributionType and amountType, a
 * labeled candidateSets editor, then targetAcquisitionLimit and name, with no add, edit or delete
 * buttons, and rebuilds whenever a form model is present.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class SpatialPreferenceRuleTdeFormBuilder extends JwstFormBuilder<SpatialPreferenceRuleTde> {

    public SpatialPreferenceRuleTdeFormBuilder() {
        Cosi.completeInitialization(this, SpatialPreferenceRuleTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("distributionType");
        appendFieldRowAutoSpan("amountType");
        appendFieldLabel("candidateSets");
        appendFieldEditor("candidateSets", 1);
        appendFieldRowAutoSpan("targetAcquisitionLimit");
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return (getFormModel() != null);
    }

}
