/*
 * A special requirement with no fields of its own, shown as "Perform GS ID after MAM" with empty
 * parameter text. Its constructor only completes Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class PerformGSIdAfterMAMRequirement extends AbstractJwstSpecialRequirement {

  public PerformGSIdAfterMAMRequirement() {
    Cosi.completeInitialization(this, PerformGSIdAfterMAMRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {

    return "Perform GS ID after MAM";
  }

  @Override
  public String getFormattedParameters() {

    return "";
  }

}
