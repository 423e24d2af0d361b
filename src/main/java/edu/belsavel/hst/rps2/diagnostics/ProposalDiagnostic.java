/*
 * A diagnostic whose category must be proposal, with no fields beyond the shared ones.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Form;

public class ProposalDiagnostic extends Diagnostic
	{
	public ProposalDiagnostic(Form form) throws DiagnosticException
		{
		super(form);
		// The base constructor doesn't use this override, so the proposal category test first runs
		// here.
		internalCheckFormParameters();
		}

	protected void checkFormParameters() throws DiagnosticException
		{
		internalCheckFormParameters();
		}

	private void internalCheckFormParameters() throws DiagnosticException
		{
		super.checkFormParameters();
		
		if(getCategory() != Category.PROPOSAL_CATEGORY)
			throw new DiagnosticException("Diagnostic category must be \"" + Category.PROPOSAL_CATEGORY + "\".");
		}
	}
