/*
 * Implicit PA-range requirement for the planned aperture PA. It reuses JwstPaRangeRequirement
 * unchanged apart from its format name and its implicit flag.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

/**
 * The implicit PA range that holds the aperture PA an MSA plan was made for while no V3 PA is
 * assigned yet. It is switched on by the NIRSpec MOS template and kept by the special requirement
 * container, never entered by the user.
 */
public class MsaPlannedApaRequirement extends JwstPaRangeRequirement {

  public MsaPlannedApaRequirement() {
    super();
    Cosi.completeInitialization(this, MsaPlannedApaRequirement.class);
  }

  @Override
  public boolean isImplicit() {
    // Always true, whatever PA values the range holds.
    return true;
  }

  @Override
  public String getRequirementNameForFormat() {
    return "MSA Planned APA";
  }
}
