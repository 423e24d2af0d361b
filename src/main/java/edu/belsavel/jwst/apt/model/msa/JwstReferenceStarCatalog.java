/*
 * Collects reference-star sources in a mutable set, returned live to callers, alongside a
 * constrained astrometric accuracy. The accuracy reported is the specified value, or the
 * constraint's maximum when none is specified.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import java.util.HashSet;
import java.util.Set;

public class JwstReferenceStarCatalog {

  private final Set<MsaSource> fSources = new HashSet<>();
  private final CosiConstrainedDouble fAstrometricAccuracy;

  public JwstReferenceStarCatalog(CosiConstrainedDouble iAstrometricAccuracy) {
    fAstrometricAccuracy = iAstrometricAccuracy;
  }

  public void add(MsaSource iSource) {
    fSources.add(iSource);
  }

  public Set<MsaSource> getSources() {
    return fSources;
  }

  public Double getAstrometricAccuracy() {
    return (fAstrometricAccuracy.isSpecified()
        ? fAstrometricAccuracy.get()
        : fAstrometricAccuracy.getMax());
  }

}
