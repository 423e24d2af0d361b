/*
 * Computes PCG visit timings in which the slew duration comes from supplied visit overheads when
 * present, or from the APT model otherwise.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.jwst.StatusServer;

public class PcgVisitTimings extends JwstVisitTimings {

  public PcgVisitTimings(JwstVisit iVisit) {
    super(iVisit);
    Cosi.completeInitialization(this, PcgVisitTimings.class);
  }

  @Override
  protected int calculateSlewDuration() {
    // When overheads is unset, the cast below is skipped and the model estimate is used.
    if (overheads.isSpecified()) {
      return ((StatusServer.JwstVisitOverheads) overheads.get()).SlewDuration;
    } else {
      return getAptModelSlewDuration();
    }
  }
}
