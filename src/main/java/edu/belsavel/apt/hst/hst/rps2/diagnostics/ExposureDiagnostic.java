/*
 * Visit diagnostic that also carries an exposure identifier, read as a string from the exposure
 * parameter. Its construction first runs the full VisitDiagnostic constructor, which reads the
 * visit parameter too, and then checks that the category is exposure before reading the
 * identifier.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

public class ExposureDiagnostic extends VisitDiagnostic {

//=============================================================================
//== Class Data                                                                ==
//=============================================================================

  public static final String EXPOSURE_FORM_PARAMETER_NAME = "exposure";
  
//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private String fExposureId = null;
  
//=============================================================================
//== Constructors                                                             ==
//=============================================================================

  public ExposureDiagnostic(final Form form) throws DiagnosticException {

    super(form);
    
    // VisitDiagnostic's constructor has already run this override once through dynamic dispatch;
    // calling it again here repeats the same test.
    checkFormParmaters();
    
    try {
      
      //  Initialize the exposure ID.
      fExposureId = getStringParameter(EXPOSURE_FORM_PARAMETER_NAME);

    }
    
    catch (Rps2LispFormException tCFPE) {

      throw new DiagnosticException("Couldn't parse exposure diagnostic form: " + tCFPE.getMessage());

    }

  }

//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- checkFormParmaters
  //-----------------------------------------------------------------------

  protected final void checkFormParmaters() throws DiagnosticException {
    
    // This reaches Diagnostic.checkFormParameters, since VisitDiagnostic does not override that
    // method, so the visit category test is skipped. This override is what lets an exposure form
    // pass the VisitDiagnostic constructor: without it the inherited check would demand the visit
    // category and every exposure form would be rejected.
    super.checkFormParameters();
    
    if (getCategory() != Category.EXPOSURE_CATEGORY)
      throw new DiagnosticException("Diagnostic category must be \"" + Category.EXPOSURE_CATEGORY + "\".");
    
  }
  
  //-----------------------------------------------------------------------
  //-- getExposureId
  //-----------------------------------------------------------------------

  public String getExposureId() {

    return fExposureId;

  }

  //-----------------------------------------------------------------------
  //-- toString
  //-----------------------------------------------------------------------

  public String toString() {

    // Appends the exposure line after the base and visit lines.
    return super.toString() + System.getProperty("line.separator") +
           "\t :" + EXPOSURE_FORM_PARAMETER_NAME + " " + getExposureId();

  }

}
