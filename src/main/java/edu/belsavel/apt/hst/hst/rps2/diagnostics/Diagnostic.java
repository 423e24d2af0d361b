/*
 * Base for one parsed rps-diagnostic form: the constructor checks that the form has the expected
 * name and its five parameters, then reads them into typed fields, turning the category and
 * severity tags into the shared Category and Severity instances. makeDiagnostic is the entry point
 * used by Diagnostics: it reads the object parameter first and builds the matching subclass, whose
 * own constructor then checks that the category fits. Parsing failures surface as
 * DiagnosticException, and toString writes the fields back in a form-like layout.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

public abstract class Diagnostic extends Form {

//=============================================================================
//== Class Data                                                                ==
//=============================================================================

  public static final String FORM_NAME = "rps-diagnostic";
  
  public static final String SEVERITY_FORM_PARAMETER_NAME = "severity";
  /**
   * The category is carried under the parameter name "object", not "category"; Category tags are
   * looked up from this value.
   */
  public static final String CATEGORY_FORM_PARAMETER_NAME = "object";
  public static final String TYPE_FORM_PARAMETER_NAME = "type";
  public static final String TEXT_FORM_PARAMETER_NAME = "text";
  public static final String EXPLANATION_FORM_PARAMETER_NAME = "explanation";
  
//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private Category fCategory = null; 
  private String fExplanation = null;
  /**
   * Like fCategory, set once in the constructor; after a successful construction both hold shared
   * constants, because the lookup methods throw instead of returning null.
   */
  private Severity fSeverity = null;
  private String fText = null;
  private String fType = null;

//=============================================================================
//== Constructors                                                             ==
//=============================================================================

  protected Diagnostic(final Form form) throws DiagnosticException {

    super(form);

    // Checks run before any value is read, so a form with the wrong name or a missing parameter
    // fails with the check's message rather than a later read error. The private method is called,
    // not checkFormParameters, so a subclass override does not run here before the subclass
    // constructor has set up its own state.
    internalCheckFormParameters();

    try {
      
      // Any Rps2LispFormException from a read is wrapped with a "Couldn't parse diagnostic form"
      // prefix; a bad category or severity tag throws DiagnosticException directly, without that
      // prefix.
      fCategory = Category.getCategory(getStringParameter(CATEGORY_FORM_PARAMETER_NAME));
      fExplanation = getStringParameter(EXPLANATION_FORM_PARAMETER_NAME);
      fSeverity = Severity.getSeverity(getStringParameter(SEVERITY_FORM_PARAMETER_NAME));
      fText = getStringParameter(TEXT_FORM_PARAMETER_NAME);
      fType = getStringParameter(TYPE_FORM_PARAMETER_NAME);
      
    }
    
    catch (Rps2LispFormException tCFPE) {

      throw new DiagnosticException("Couldn't parse diagnostic form: " + tCFPE.getMessage());

    }

  }

//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- checkFormParameters
  //-----------------------------------------------------------------------

  protected void checkFormParameters() throws DiagnosticException {

    // Gives subclasses an overridable check that still reuses the private base checks; the
    // subclasses call it through super and then add their category test.
    internalCheckFormParameters();
    
  }
  
  //-----------------------------------------------------------------------
  //-- getCategory
  //-----------------------------------------------------------------------

  public Category getCategory() {

    return fCategory;

  }
  
  //-----------------------------------------------------------------------
  //-- getExplanation
  //-----------------------------------------------------------------------

  public String getExplanation() {

    return fExplanation;

  }
  
  //-----------------------------------------------------------------------
  //-- getSeverity
  //-----------------------------------------------------------------------

  public Severity getSeverity() {

    return fSeverity;

  }
  
  //-----------------------------------------------------------------------
  //-- getSeverityNumber
  //-----------------------------------------------------------------------

  public edu.belsavel.util.diagnostics.Severity getSeverityNumber() {

    // Starts from NONE and replaces it only on an identity match with one of the three constants;
    // for example a form with severity "w" holds Severity.WARNING and maps to the WARNING value.
    edu.belsavel.util.diagnostics.Severity severity = edu.belsavel.util.diagnostics.Diagnostic.NONE;

    if (fSeverity == Severity.ERROR)
      severity = edu.belsavel.util.diagnostics.Diagnostic.ERROR;
    else if (fSeverity == Severity.INFORMATION)
      severity = edu.belsavel.util.diagnostics.Diagnostic.INFORMATION;
    else if (fSeverity == Severity.WARNING)
      severity = edu.belsavel.util.diagnostics.Diagnostic.WARNING;

    return severity;

  }
  
  //-----------------------------------------------------------------------
  //-- getText
  //-----------------------------------------------------------------------

  public String getText() {

    return fText;

  }
  
  //-----------------------------------------------------------------------
  //-- getType
  //-----------------------------------------------------------------------

  public String getType() {

    return fType;

  }

  //-----------------------------------------------------------------------
  //-- internalCheckFormParameters
  //-----------------------------------------------------------------------

  private void internalCheckFormParameters() throws DiagnosticException {

    try {
      
      // The form name is checked before any parameter; the first failing check stops the rest and
      // its message is passed on unchanged.
      checkFormName(FORM_NAME);
      checkFormParameter(SEVERITY_FORM_PARAMETER_NAME);
      checkFormParameter(CATEGORY_FORM_PARAMETER_NAME);
      checkFormParameter(TYPE_FORM_PARAMETER_NAME);
      checkFormParameter(TEXT_FORM_PARAMETER_NAME);
      checkFormParameter(EXPLANATION_FORM_PARAMETER_NAME);

    }
    
    catch (Rps2LispFormException tCFPE) {

      throw new DiagnosticException(tCFPE.getMessage());

    }
    
  }
  
  //-----------------------------------------------------------------------
  //-- makeDiagnostic
  //-----------------------------------------------------------------------

  public static final Diagnostic makeDiagnostic(final Form diagnostic) throws DiagnosticException {

    Diagnostic result = null;
    
    // Without an object parameter no subclass can be chosen, so the form itself is placed in the
    // error message.
    if (diagnostic.contains(CATEGORY_FORM_PARAMETER_NAME)) {
      
      // The value is cast to String, so a non-string object parameter fails with
      // ClassCastException rather than DiagnosticException; an unknown tag throws from
      // Category.getCategory before any subclass is built.
      Category category = Category.getCategory((String)diagnostic.getParameterValue(CATEGORY_FORM_PARAMETER_NAME));
      
      // Identity tests suffice because Category has only its four constants; for example the tag
      // "exposure" builds an ExposureDiagnostic, which is also a VisitDiagnostic.
      if (category == Category.PROPOSAL_CATEGORY)
        result = new ProposalDiagnostic(diagnostic);
      else if (category == Category.VISIT_CATEGORY)
        result = new VisitDiagnostic(diagnostic);
      else if (category == Category.EXPOSURE_CATEGORY)
        result = new ExposureDiagnostic(diagnostic);
      else if (category == Category.TARGET_CATEGORY)
        result = new TargetDiagnostic(diagnostic);
      else
        throw new DiagnosticException("Category \"" + category + "\" not recognized!");
      
    }

    else
      
      throw new DiagnosticException("Diagnostic form does not contain " + CATEGORY_FORM_PARAMETER_NAME + ": " + diagnostic + ".");

    return result;
    
  }

  //-----------------------------------------------------------------------
  //-- toString
  //-----------------------------------------------------------------------

  public String toString() {

    // Output starts with the form name, then one line per parameter, each a tab and a space before
    // a colon-prefixed name and its value, such as ":severity E"; lines are joined with the
    // platform line separator.
    return FORM_NAME + System.getProperty("line.separator") +
           "\t :" + SEVERITY_FORM_PARAMETER_NAME + " " + getSeverity() + System.getProperty("line.separator") +
           "\t :" + CATEGORY_FORM_PARAMETER_NAME + " " + getCategory() + System.getProperty("line.separator") +
           "\t :" + TYPE_FORM_PARAMETER_NAME + " " + getType() + System.getProperty("line.separator") +
           "\t :" + TEXT_FORM_PARAMETER_NAME + " " + getText() + System.getProperty("line.separator") +
           "\t :" + EXPLANATION_FORM_PARAMETER_NAME + " " + getExplanation(); 
    
  }
  
}
