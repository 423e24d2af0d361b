/*
 * Defines a special requirement that takes no parameters and formats as "Realtime" with an empty
 * parameter string. The annotation marks it as a limited-access parameter.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class RealtimeRequirement extends AbstractJwstSpecialRequirement {

  //--------------------------------------------------------------
  //
  // Constructors
  //
  //--------------------------------------------------------------
  public RealtimeRequirement() {
    super();
    // Called as the constructor's final step, after super(), as in each requirement class here.
    Cosi.completeInitialization(this, RealtimeRequirement.class);
  }

  //-------------------------------------------------------------------
  //
  // AbstractJwstSpecialRequirement Overrides
  //
  //-------------------------------------------------------------------
  @Override
  public String getRequirementNameForFormat() {
    return "Realtime";
  }

  public String getFormattedParameters() {
    return "";
  }

}
