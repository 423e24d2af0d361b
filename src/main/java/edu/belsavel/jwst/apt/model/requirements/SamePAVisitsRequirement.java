/*
 * Defines a parameterless special requirement named "Visits Same PA". Unlike the realtime and
 * required requirements, it carries no limited-access annotation.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

public class SamePAVisitsRequirement extends AbstractJwstSpecialRequirement {

  //--------------------------------------------------------------
  //
  // Constructors
  //
  //--------------------------------------------------------------
  public SamePAVisitsRequirement() {
    super();
    Cosi.completeInitialization(this, SamePAVisitsRequirement.class);
  }

  //-------------------------------------------------------------------
  //
  // AbstractJwstSpecialRequirement Overrides
  //
  //-------------------------------------------------------------------
  @Override
  public String getRequirementNameForFormat() {
    return "Visits Same PA";
  }

  /**
   * The requirement has no fields, so its formatted parameters are always the empty string.
   */
  public String getFormattedParameters() {
    return "";
  }

}
