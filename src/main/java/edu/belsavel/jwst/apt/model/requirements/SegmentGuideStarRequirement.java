/*
 * Defines a parameterless special requirement whose formatted name is the public constant declared
 * below. The annotation marks it as a limited-access parameter.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class SegmentGuideStarRequirement extends AbstractJwstSpecialRequirement {

  /**
   * Public, so code outside this class can match the name returned by getRequirementNameForFormat.
   */
  public static final String SEGMENT_GUIDE_STAR_SR = "Segment Guide Star";

  //--------------------------------------------------------------
  //
  // Constructor
  //
  //--------------------------------------------------------------
  public SegmentGuideStarRequirement() {
    super();
    Cosi.completeInitialization(this, SegmentGuideStarRequirement.class);
  }

  //-------------------------------------------------------------------
  //
  // AbstractJwstSpecialRequirement Overrides
  //
  //-------------------------------------------------------------------
  @Override
  public String getRequirementNameForFormat() {
    return SEGMENT_GUIDE_STAR_SR;
  }

  /**
   * No fields exist, so the parameter text is always empty.
   */
  public String getFormattedParameters() {
    return "";
  }

}
