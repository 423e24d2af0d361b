/*
 * Groups reference-star sources that fall in one magnitude range and rates how good target
 * acquisition would be with them. The constructor derives an accuracy value from the catalog
 * accuracy and the source count, and that value is sorted into one of three bins. The bin, the
 * source count, the range's time and the quad count together set the natural ordering, in which
 * better candidates come first.
 */
package edu.belsavel.jwst.apt.model.msa;

import java.util.Set;

public class JwstReferenceStarBin implements Comparable<JwstReferenceStarBin> {

  private final JwstReferenceStarMagnitudeRange range;
  private final Set<MsaSource> sources;
  private final double catalogAccuracy;
  private final Double taAccuracy;
  private final int quads;

  public JwstReferenceStarBin(JwstReferenceStarMagnitudeRange iRange, Set<MsaSource> iSources, double iCatalogAccuracy, int iQuadCount) {
    sources = iSources;
    range = iRange;
    catalogAccuracy = iCatalogAccuracy;
    quads = iQuadCount;
    // Must run after sources and catalogAccuracy are assigned, since taAccuracy() reads both.
    taAccuracy = taAccuracy();
  }

  public JwstReferenceStarMagnitudeRange getJwstReferenceStarMagnitudeRange() {
    return range;
  }

  public Set<MsaSource> getSources() {
    return sources;
  }

  /**
   * Example: catalog accuracy 5 with 4 sources gives 25 + 104 + 354.25/4 + 62 + 75 = 354.5625,
   * whose square root, about 18.8, falls in bin 1. With no sources the division yields infinity,
   * which lands in bin 3.
   */
  private double taAccuracy() {
    return Math.sqrt(Math.pow(catalogAccuracy, 2)
        + 104.0
        + (Math.pow(Math.sqrt(329.25
            + Math.pow(catalogAccuracy, 2))
            / Math.sqrt(sources.size()), 2)
        + 62.0
        + 75.0));
  }

  private String getTaAccuracyDescription() {
    switch (getTaAccuracyBin()) {
      case 1:
        return "Optimal TA Accuracy";
      case 2:
        return "Reduced Accuracy";
      default:
        return "IFU Level Accuracy";
    }
  }

  private int getTaAccuracyBin() {
    // Below 25 is bin 1, 25 through 50 inclusive is bin 2, and anything larger, including
    // infinity, is bin 3.
    return taAccuracy < 25 ? 1 : taAccuracy <= 50 ? 2 : 3;
  }

  @Override
  public String toString() {
    return String.format("Filter: %s; Readout: %s; %d sources in %d quads; [ %s ]",
        range.getFilter(),
        range.getReadoutPattern(),
        sources.size(),
        quads,
        getTaAccuracyDescription()
    );
  }

  @Override
  public int compareTo(JwstReferenceStarBin that) {

    int comp = Integer.compare(this.getTaAccuracyBin(), that.getTaAccuracyBin());

    if (comp == 0) {
      // Arguments are swapped so that bins with more sources sort first; the same holds for quads
      // below.
      comp = Integer.compare(that.sources.size(), this.sources.size());
    }

    if (comp == 0) {
      // Shorter time sorts first.
      comp = Double.compare(this.range.getTime(), that.range.getTime());
    }

    if (comp == 0) {
      comp = Integer.compare(that.quads, this.quads);
    }

    return comp;

  }

}
