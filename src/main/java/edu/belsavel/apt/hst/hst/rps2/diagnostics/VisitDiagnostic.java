/*
 * Diagnostic tied to a visit, holding the visit identifier as a string, and base for
 * ExposureDiagnostic. Its constructor runs the base parsing, then checkFormParmaters, then reads
 * the visit parameter.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

public class VisitDiagnostic extends Diagnostic {

//=============================================================================
//== Class Data                                                                ==
//=============================================================================

  public static final String VISIT_FORM_PARAMETER_NAME = "visit".intern();
  
//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private String fVisitId = null;
  
//=============================================================================
//== Constructors                                                             ==
//=============================================================================

  public VisitDiagnostic(final Form form) throws DiagnosticException {

    super(form);
    
    // This call dispatches dynamically: for a VisitDiagnostic it requires the visit category, but
    // while an ExposureDiagnostic is being built it runs that class's override, which requires
    // exposure instead. A change here must keep exposure forms passing.
    checkFormParmaters();
    
    try {
      
      //  Initialize the visit ID.
      fVisitId = getStringParameter(VISIT_FORM_PARAMETER_NAME);

    }
    
    catch (Rps2LispFormException tCFPE) {

      // Read failures are wrapped with a visit-specific prefix; a category mismatch from the check
      // above escapes without it.
      throw new DiagnosticException("Couldn't parse visit diagnostic form: " + tCFPE.getMessage());

    }

  }

//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- checkFormParmaters
  //-----------------------------------------------------------------------

  protected void checkFormParmaters() throws DiagnosticException {
    
    // Base checks come first, so name and parameter errors are reported before a category
    // mismatch.
    super.checkFormParameters();
    
    if (getCategory() != Category.VISIT_CATEGORY)
      throw new DiagnosticException("Diagnostic category must be \"" + Category.VISIT_CATEGORY + "\".");
    
  }
  
  //-----------------------------------------------------------------------
  //-- getVisitId
  //-----------------------------------------------------------------------

  public String getVisitId() {

    return fVisitId;

  }

  //-----------------------------------------------------------------------
  //-- toString
  //-----------------------------------------------------------------------

  public String toString() {

    // The visit line follows the base lines; ExposureDiagnostic appends its own line after this
    // one.
    return super.toString() + System.getProperty("line.separator") +
           "\t :" + VISIT_FORM_PARAMETER_NAME + " " + getVisitId();

  }

}
