/*
 * Implicit PA-range requirement for the scheduled aperture PA. It inherits everything from
 * JwstPaRangeRequirement except its format name and its implicit flag.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

/**
 * The implicit PA range that pins the observation to the V3 PA its MSA plan was made for (the
 * assigned or selected orient). It is switched on by the NIRSpec target acquisition template and
 * kept by the special requirement container, never entered by the user.
 */
public class MsaScheduledApaRequirement extends JwstPaRangeRequirement {

  public MsaScheduledApaRequirement() {
    super();
    Cosi.completeInitialization(this, MsaScheduledApaRequirement.class);
  }

  @Override
  public boolean isImplicit() {
    // Always true, whatever PA values the range holds.
    return true;
  }

  @Override
  public String getRequirementNameForFormat() {
    return "MSA Scheduled APA";
  }
}
