/*
 * Lays out the editor form for an MsaConstraintTde as two rows, dispersion and cross-dispersion
 * distance.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class MsaConstraintTdeFormBuilder extends JwstFormBuilder<MsaConstraintTde> {

    public MsaConstraintTdeFormBuilder() {
        Cosi.completeInitialization(this, MsaConstraintTdeFormBuilder.class);
    }

    @Override
    protected void appendMissingEditors() {
        // Nothing, all editors are appended in appendEditors.
    }

    protected void appendEditors() {
        // The rows are appended in this order, each as an auto-spanning field row.
        appendFieldRowAutoSpan("Dispersion Distance");
        appendFieldRowAutoSpan("Cross-Dispersion Distance");
    }

}
