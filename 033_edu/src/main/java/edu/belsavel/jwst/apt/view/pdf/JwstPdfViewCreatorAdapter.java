/*
 * Stores the constructor's proposal in the inherited fProposalSpec field so JWST PDF creators
 * start with their proposal.
 */
package edu.belsavel.jwst.apt.view.pdf;

import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;

public abstract class JwstPdfViewCreatorAdapter extends PdfViewCreatorAdapter {

	public JwstPdfViewCreatorAdapter(JwstProposalSpecification proposalSpec) {
		super();
		fProposalSpec = proposalSpec;
	}
}
