/*
 * Diagnostic tied to a target, holding an integer target identifier read through getIntParameter
 * from the target parameter. The constructor runs the base parsing, then a category test requiring
 * the target tag, and only then reads the identifier, so a wrong-category form fails before its
 * target value is touched.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

public class TargetDiagnostic extends Diagnostic {

//=============================================================================
//== Class Data                                                                ==
//=============================================================================

  public static final String TARGET_FORM_PARAMETER_NAME = "target";
  
//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private int fTargetId = 0;
  
//=============================================================================
//== Constructors                                                             ==
//=============================================================================

  public TargetDiagnostic(final Form form) throws DiagnosticException {

    super(form);
    
    // Runs after the base constructor, so the category is already set; a DiagnosticException from
    // this test escapes unwrapped, while a failed read below gets the "Couldn't parse target
    // diagnostic form" prefix.
    checkFormParmaters();
    
    try {
      
      //  Initialize the target ID.
      fTargetId = getIntParameter(TARGET_FORM_PARAMETER_NAME);

    }
    
    catch (Rps2LispFormException tCFPE) {

      throw new DiagnosticException("Couldn't parse target diagnostic form: " + tCFPE.getMessage());

    }

  }

//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- checkFormParmaters
  //-----------------------------------------------------------------------

  protected final void checkFormParmaters() throws DiagnosticException {
    
    // Base checks run first, so a form with the wrong name or a missing parameter reports that
    // before the category test.
    super.checkFormParameters();
    
    if (getCategory() != Category.TARGET_CATEGORY)
      throw new DiagnosticException("Diagnostic category must be \"" + Category.TARGET_CATEGORY + "\".");
    
  }
  
  //-----------------------------------------------------------------------
  //-- getTargetId
  //-----------------------------------------------------------------------

  public int getTargetId() {

    return fTargetId;

  }

  //-----------------------------------------------------------------------
  //-- toString
  //-----------------------------------------------------------------------

  public String toString() {

    // Adds a target line after the base lines; the identifier prints as a plain decimal number.
    return super.toString() + System.getProperty("line.separator") +
           "\t :" + TARGET_FORM_PARAMETER_NAME + " " + getTargetId();

  }

}
