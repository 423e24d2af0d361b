/*
 * Form builder for termination criteria that completes its Cosi setup on construction but appends
 * no editors of its own.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaTerminationCriteria;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class MsaTerminationCriteriaFormBuilder extends JwstFormBuilder<MsaTerminationCriteria> {

    public MsaTerminationCriteriaFormBuilder() {
        Cosi.completeInitialization(this, MsaTerminationCriteriaFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
    }
}
