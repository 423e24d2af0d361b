/*
 * Form for a custom MSA candidate set that uses a wider label column, at least 100dlu.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCustomCandidateSet;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class MsaCandidateSetFormBuilder extends JwstFormBuilder<MsaCustomCandidateSet> {

    public MsaCandidateSetFormBuilder() {
        Cosi.completeInitialization(this, MsaCandidateSetFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(100dlu;pref), 5dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    /**
     * Nothing is appended, so only what the base builder adds is shown.
     */
    @Override
    protected void appendEditors() {
    }

}
