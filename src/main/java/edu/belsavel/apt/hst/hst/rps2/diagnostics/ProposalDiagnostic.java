/*
 * Diagnostic with no fields beyond the base ones; its constructor adds only a check that the
 * category is proposal, on top of the base form checks.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;

public class ProposalDiagnostic extends Diagnostic {

//=============================================================================
//== Constructors                                                             ==
//=============================================================================

  public ProposalDiagnostic(final Form form) throws DiagnosticException {

    super(form);

    // Runs after the base constructor, so getCategory already holds the parsed category; the base
    // form checks run a second time as part of this call.
    internalCheckFormParameters();

  }
  
//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- checkFormParameters
  //-----------------------------------------------------------------------

  protected void checkFormParameters() throws DiagnosticException {

    // The override routes to the private method so the constructor and other callers share one
    // check, with the proposal test added after the base checks.
    internalCheckFormParameters();
    
  }
  
  //-----------------------------------------------------------------------
  //-- internalCheckFormParameters
  //-----------------------------------------------------------------------

  private void internalCheckFormParameters() throws DiagnosticException {

    super.checkFormParameters();
    
    if (getCategory() != Category.PROPOSAL_CATEGORY)
      throw new DiagnosticException("Diagnostic category must be \"" + Category.PROPOSAL_CATEGORY + "\".");
    
  }

}
