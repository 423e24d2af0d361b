/*
 * A parameterless special requirement shown as "Persistence Sensitive" with an empty parameter
 * string. Construction only completes Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

public class PersistenceSensitiveRequirement extends AbstractJwstSpecialRequirement {

  public PersistenceSensitiveRequirement() {
    Cosi.completeInitialization(this, PersistenceSensitiveRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {

    return "Persistence Sensitive";
  }

  @Override
  public String getFormattedParameters() {

    return "";
  }

}
