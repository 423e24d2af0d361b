/*
 * Defines a parameterless special requirement that formats as "Required". The annotation marks it
 * as a limited-access parameter, and the constructor only completes Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class RequiredObservationRequirement extends AbstractJwstSpecialRequirement {

  //--------------------------------------------------------------
  //
  // Constructors
  //
  //--------------------------------------------------------------
  public RequiredObservationRequirement() {
    super();
    Cosi.completeInitialization(this, RequiredObservationRequirement.class);
  }

  //-------------------------------------------------------------------
  //
  // AbstractJwstSpecialRequirement Overrides
  //
  //-------------------------------------------------------------------
  @Override
  public String getRequirementNameForFormat() {
    return "Required";
  }

  /**
   * There are no fields to show, so the parameter text is always empty.
   */
  public String getFormattedParameters() {
    return "";
  }

}
