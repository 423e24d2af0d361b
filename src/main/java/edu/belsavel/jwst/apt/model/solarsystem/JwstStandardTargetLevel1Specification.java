/*
 * Adds the Level 1 standard-target help entry to the shared standard-target Level 1 specification
 * before Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstStandardTargetLevel1Specification extends StandardTargetLevel1Specification {

  public JwstStandardTargetLevel1Specification() {
    super();

    setupHelpTags();
    Cosi.completeInitialization(this, JwstStandardTargetLevel1Specification.class);
  }

  private void setupHelpTags() {
    // Help is attached before Cosi.completeInitialization runs in the constructor.
    fStdTarget.setHelpInfo(JwstHelpInfo.L1_STANDNAME);
  }
}
