/*
 * Gives read and write access to a proposal's phase as TinaDocument.ProposalPhase.
 */
package edu.belsavel.apt.model.toolinterfaces.submissionclient;

import edu.belsavel.tina.model.TinaDocument;

public interface SubmittableProposalInformation  {
	public TinaDocument.ProposalPhase getProposalPhase();
	public void setProposalPhase(TinaDocument.ProposalPhase phase);

}
