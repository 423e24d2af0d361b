/*
 * Flag requirement with no fields: it registers no properties, and its formatted parameters are
 * empty.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 * A flag requirement with no fields: the observation is done without a slew from the previous
 * pointing.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class NoSlewRequirement extends AbstractJwstSpecialRequirement {

  public NoSlewRequirement() {
    super();
    Cosi.completeInitialization(this, NoSlewRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "No Slew";
  }

  public String getFormattedParameters() {
    // Always empty, because there is nothing to format.
    return "";
  }
}
