/*
 * Pairs a visit that saves an offset with a visit that uses it, under an offset ID whose check is
 * delegated to EphemerisCorrectionLink. The pair is fixed at construction, so addVisit refuses new
 * visits, and the minimum separation between the two visits depends on whether the saving visit is
 * realtime.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public class SaveOffsetLink extends VisitLink implements SpikeSaveOffsetLink {

  protected static final int SAVEUSEOFFSETMINSEPARATION = 3 * 24 * 60 * 60; // 3 days in seconds
  protected static final int SAVEUSEOFFSETMINSEPARATIONFAST = 6 * 3600 + 20 * 60; // 6h20m in seconds

  private final String fOffsetId;
  private final VisitSpecification fSaveOffsetVisit;
  private final VisitSpecification fUseOffsetVisit;

  public SaveOffsetLink(String offsetId, VisitSpecification saveOffsetVisit,
      VisitSpecification useOffsetVisit)
    throws IllegalArgumentException {

    // Null visits are rejected before the ID is checked, so a null visit yields a
    // NullPointerException even when the ID is also bad.
    if((saveOffsetVisit == null) || (useOffsetVisit == null)) {
      throw(new NullPointerException());
    }

    if(!EphemerisCorrectionLink.isValidID(offsetId)) {
      throw(new IllegalArgumentException(
          "Save/Use Offset IDs must be exactly 6 characters in length and "
          + "contain only numerals and capital letters."));
    }

    fOffsetId = offsetId;
    fSaveOffsetVisit = saveOffsetVisit;
    fUseOffsetVisit = useOffsetVisit;
  }

  public static final boolean isValidID(String id) {
    return(EphemerisCorrectionLink.isValidID(id));
  }

  public final boolean contains(SpikeVisit visit) {
    // Membership is by reference identity, not equals.
    return((visit == fSaveOffsetVisit) || (visit == fUseOffsetVisit));
  }

  public final double getMinimumSeparationSeconds() {
    // Realtime saving visits get 22,800 seconds; all others get 259,200.
    return(fSaveOffsetVisit.isRealtime() ?
        SAVEUSEOFFSETMINSEPARATIONFAST : SAVEUSEOFFSETMINSEPARATION);
  }

  public final String getOffsetId() {
    String newOffsetId = fOffsetId;
    // Left-pads with zeros to six characters, for example "12AB" becomes "0012AB"; an ID of six or
    // more characters is returned unchanged.
    while(newOffsetId.length() < 6) {
      newOffsetId = "0" + newOffsetId;
    }

    return(newOffsetId);
  }

  public final VisitSpecification getSaveOffsetVisit() {
    return(fSaveOffsetVisit);
  }

  public final VisitSpecification[] getVisits() {
    return(new VisitSpecification[] { fSaveOffsetVisit, fUseOffsetVisit });
  }

  @Override
  public void addVisit(VisitSpecification visit) {
    throw(new UnsupportedOperationException());
  }

  public final VisitSpecification getUseOffsetVisit() {
    return(fUseOffsetVisit);
  }

  @Override
  public String toString() {
    return("SaveOffsetLink[" + fSaveOffsetVisit + ", " + fUseOffsetVisit
        + "] ID: " + fOffsetId);
  }

  @Override
  public boolean isDifferent(Object object) {
    if(matches(object)) {
      SaveOffsetLink link = (SaveOffsetLink) object;
      // The ID is compared by equals, the visits by matches, each against the visit in the same
      // role.
      return(!link.fOffsetId.equals(fOffsetId)
          || !link.fSaveOffsetVisit.matches(fSaveOffsetVisit)
          || !link.fUseOffsetVisit.matches(fUseOffsetVisit));
    }

    return(true);
  }
}
