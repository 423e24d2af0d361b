/*
 * Adds a help entry to the standard-target Level 2 specification before completing its Cosi
 * initialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstStandardTargetLevel2Specification extends StandardTargetLevel2Specification {

  public JwstStandardTargetLevel2Specification() {
    super();

    setupHelpTags();
    Cosi.completeInitialization(this, JwstStandardTargetLevel2Specification.class);
  }

  private void setupHelpTags() {
    // Uses the same help entry as the Level 1 standard-target field.
    fStdTarget.setHelpInfo(JwstHelpInfo.L1_STANDNAME);
  }

}
