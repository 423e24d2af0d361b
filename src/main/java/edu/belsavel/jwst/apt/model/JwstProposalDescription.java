/*
 * Observing description of a JWST proposal, shown through a big-text form builder for the
 * observing description field. The builder is registered once, when the class loads, before any
 * instance exists.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;

/**
 * The observing description of a JWST proposal.
 */
public class JwstProposalDescription extends ProposalDescription {
    static {
        FormFactory.registerFormBuilder(JwstProposalDescription.class, new BigTextFormBuilder(OBSERVING_DESCRIPTION));
    }

    public JwstProposalDescription() {
        fObservingDescription.setHelpInfo(JwstHelpInfo.PROP_DESC);
        // Runs as the last constructor step, after the inherited field has its help info.
        Cosi.completeInitialization(this, JwstProposalDescription.class);
    }
}
