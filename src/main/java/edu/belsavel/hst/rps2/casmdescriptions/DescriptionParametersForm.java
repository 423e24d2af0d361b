package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DefaultDescriptionParameters;

/**
 * This class provides a parser for a scheduleability description form
 * parameters.
 *
 */
public class DescriptionParametersForm extends Form implements DescriptionParameters {
  
  // Local constants
  
  /** The expected form name.*/
  public static final String FORM_NAME = "schedulability-description-parameters".intern();

  /**The expected form parameter names*/
  public static final String PLANNING_END_FORM_PARAMETER_NAME = "planning-end".intern();
  public static final String PLANNING_START_FORM_PARAMETER_NAME = "planning-start".intern();
  public static final String PROPOSAL_FORM_PARAMETER_NAME = "proposal".intern();
  public static final String VISIT_FORM_PARAMETER_NAME = "visit".intern();
  
  ///////////////////////////////////////////////////////////////////////////
  // Local data
  ///////////////////////////////////////////////////////////////////////////

  /**The wrapped class.*/
  private DescriptionParameters fDescriptionParameters = null;

  ///////////////////////////////////////////////////////////////////////////
  // Main class
  ///////////////////////////////////////////////////////////////////////////

  /**
   * The constructor.
   *
   * @param lformForm The input form.
   * @throws CasmDescriptionException If there is a problem.
   */
  public DescriptionParametersForm(Form lformForm) throws CasmDescriptionException {
    super(lformForm);

    // Calls the private check rather than the overridable checkFormParameters, so a subclass
    // override cannot change what this constructor validates. A wrong form name or a missing
    // parameter fails here, before any value is parsed.
    internalCheckFormParameters();

    // These defaults never reach the wrapped object. If any read below throws, the constructor
    // throws too.
    double ddPlanningStart  = 0;
    double ddPlanningEnd    = 0;
    
    int     nProposal       = 0;
    String  strVisit        = null;
    
    try {
      // The first parse failure aborts the rest. Only the message of the Rps2LispFormException is
      // carried over, and the exception itself is not attached as a cause.
      nProposal            = getIntParameter(PROPOSAL_FORM_PARAMETER_NAME);
      strVisit             = getStringParameter(VISIT_FORM_PARAMETER_NAME);
      ddPlanningStart      = getDoubleParameter(PLANNING_START_FORM_PARAMETER_NAME);
      ddPlanningEnd        = getDoubleParameter(PLANNING_END_FORM_PARAMETER_NAME);
    } catch (Rps2LispFormException e) {
      throw new CasmDescriptionException("Could not parse CASM schedulability description parameters: " + e.getMessage());
    }
    
    // Every getter below delegates to this object. It is assigned only here, so a constructed form
    // never hands out a null delegate.
    fDescriptionParameters = new DefaultDescriptionParameters(nProposal, 
                                                              strVisit, 
                                                              ddPlanningStart, 
                                                              ddPlanningEnd);
  }

  /**
   * Check parameter names.
   * @throws CasmDescriptionException is there is a problem.
   */
  protected void checkFormParameters() throws CasmDescriptionException {

    internalCheckFormParameters();
  }

  ////////////////////////////////////////////////////////////////////////////
  // DescriptionParameters Interface
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the planning segment end time.
   * @return the planning segment end time
   */
  public final double getPlanningEnd() {
    return fDescriptionParameters.getPlanningEnd();
  }

  /**
   * Returns the planning segment start time.
   * @return the planning segment start time
   */
  public final double getPlanningStart() {
    return fDescriptionParameters.getPlanningStart();
  }

  /**
   * Returns the PEP proposal.
   * @return the PEP proposal
   */
  public final int getProposal() {
    return fDescriptionParameters.getProposal();
  }

  /**
   * Returns the PEP visit.
   * @return the PEP visit
   */
  public final String getVisit() {
    return fDescriptionParameters.getVisit();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Class name
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Checks form and parameter names.
   *
   * @throws CasmDescriptionException If there's an error.
   */
  private void internalCheckFormParameters() throws CasmDescriptionException {
    try {
      checkFormName(FORM_NAME);
      checkFormParameter(PLANNING_START_FORM_PARAMETER_NAME);
      checkFormParameter(PLANNING_END_FORM_PARAMETER_NAME);
      checkFormParameter(PROPOSAL_FORM_PARAMETER_NAME);
      checkFormParameter(VISIT_FORM_PARAMETER_NAME);
    } catch (Rps2LispFormException e) {
      throw new CasmDescriptionException(e.getMessage());
    }
  }
  
  /**
   * Returns a String representation of this class for debugging purposes.
   * @return a String representation of this class for debugging purposes.
   */
  public String toString() {
    // Output is whatever DefaultDescriptionParameters prints, not the raw form.
    return fDescriptionParameters.toString();
  }
}
