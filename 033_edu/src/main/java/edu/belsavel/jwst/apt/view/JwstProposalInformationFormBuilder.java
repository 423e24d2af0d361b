/*
 * Lays out the proposal information form as four rows of labeled editors, the last row pairing
 * Category with Sub-Category, then finishes Cosi initialization once the superclass constructor
 * has run.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;

public class JwstProposalInformationFormBuilder extends JwstFormBuilder
{
	
	public JwstProposalInformationFormBuilder() 
	{
		super();
		Cosi.completeInitialization(this, JwstProposalInformationFormBuilder.class);
	}
    
    public void appendEditors() 
    {
    	appendFieldRow("Title", -1000);
        appendFieldRow("Abstract", -1000);
        appendFieldRow("Proposal ID", -1000);
        appendFieldRow("Category", 1, "Sub-Category", -1000);
    }

}
