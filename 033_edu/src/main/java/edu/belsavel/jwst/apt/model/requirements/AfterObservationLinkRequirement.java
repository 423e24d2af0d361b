/*
 * Models a link requirement that schedules one observation after another, optionally within a
 * minimum and a maximum interval, each bounded between 0 seconds and 10000 days. The constructor
 * registers the four fields. They drive the display string, the linked observations, the ordering
 * and the single AfterLink the requirement produces. A Cosi constraint reports an error on the
 * maximum when it is less than 24 hours above the minimum.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

public class AfterObservationLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

  //@formatter:off
    public static final String SECOND_OBS_FIELD  = "Schedule observation";
    public static final String FIRST_OBS_FIELD   = "After observation";
    public static final String MIN_INTERVAL_FIELD = "Min interval";
    public static final String MAX_INTERVAL_FIELD = "Max interval";
  //@formatter:on

  private static final Duration sMinPermitted = new Duration(0.0, Duration.SECONDS);
  private static final Duration sMaxPermitted = new Duration(10000.0, Duration.DAYS);

  // The "primary" observation is the second (scheduled) one.
  private final AutoConstrainedSelection<JwstObservation> fSecondObs = new JwstObservationChooser(this, SECOND_OBS_FIELD, true, null, new CosiJwstObservationCalculator(this));

  /**
   * fSecondObs is declared above this field because this initializer passes it to
   * withObservationExcluded.
   */
  private final AutoConstrainedSelection<JwstObservation> fFirstObs = new JwstObservationChooser(this, FIRST_OBS_FIELD, true, null,
      new CosiJwstObservationCalculator(this).withObservationExcluded(fSecondObs));

  private final TinaCosiDuration fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
  private final TinaCosiDuration fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);

  private static final long serialVersionUID = 1L;

  private static final Duration MIN_INTERVAL_GAP = Duration.hours(24.0);

  public Duration getMinInterval() {
    return fMin.get();
  }

  public String getMinIntervalAsString() {
    return fMin.getValueAsString();
  }

  public void setMinInterval(String pValue) {
    fMin.setValueFromString(pValue);
  }

  public Duration getMaxInterval() {
    return fMax.get();
  }

  public String getMaxIntervalAsString() {
    return fMax.getValueAsString();
  }

  public void setMaxInterval(String pMax) {
    fMax.setValueFromString(pMax);
  }

  public JwstObservation getFirstObs() {
    return fFirstObs.get();
  }

  public String getFirstObsAsString() {
    return fFirstObs.getValueAsString();
  }

  public void setFirstObs(String pValue) {
    fFirstObs.setValueFromString(pValue);
  }

  public void setFirstObs(JwstObservation pObs) {
    fFirstObs.setValue(pObs);
  }

  public JwstObservation getSecondObs() {
    return fSecondObs.get();
  }

  public String getSecondObsAsString() {
    return fSecondObs.getValueAsString();
  }

  public void setSecondObs(String pValue) {
    fSecondObs.setValueFromString(pValue);
  }

  public void setSecondObs(JwstObservation pObs) {
    fSecondObs.setValue(pObs);
  }

  // Constructor

  public AfterObservationLinkRequirement() {
    // Registers the fields in display order, scheduled observation first, before
    // Cosi.completeInitialization runs.
    setProperties(new TinaField[] {fSecondObs, fFirstObs, fMin, fMax});
    Cosi.completeInitialization(this, AfterObservationLinkRequirement.class);
  }

  @Override
  public String getFormattedString() {
    // Returns only the parameters, so the display omits the "After Observation" name that the base
    // class would prepend.
    return getFormattedParameters();
  }

  @Override
  public String getRequirementNameForFormat() {
    return "After Observation";
  }

  @Override
  public String getFormattedParameters() {
    String formatted = getObservationNumberOrPlaceholder(fSecondObs) + " After " + getObservationNumberOrPlaceholder(fFirstObs);
    // Intervals are shown when either bound is entered, and a missing bound shows as the
    // placeholder. Second observation 5, first observation 3, minimum text M and no maximum give
    // "5 After 3 by M to <None specified>".
    boolean hasIntervals = !(fMin.getValueAsString().isEmpty() && fMax.getValueAsString().isEmpty());
    if (hasIntervals) {
      formatted += " by " + getStringOrPlaceholder(fMin) + " to " + getStringOrPlaceholder(fMax);
    }
    return formatted;
  }

  @Override
  public boolean involvesObservation(JwstObservation pObs) {
    return Objects.equal(pObs, fSecondObs.get()) || Objects.equal(pObs, fFirstObs.get());
  }

  @Override
  public void populatePrimaryObs(JwstObservation pObs) {
    // The primary observation is the scheduled one, so populating it fills the second field, not
    // the first.
    fSecondObs.set(pObs);
  }

  @Override
  public int compareTo(TinaDocumentElement pTde) {
    if (!(pTde instanceof AfterObservationLinkRequirement)) {
      return super.compareTo(pTde);
    }

    AfterObservationLinkRequirement tOther = (AfterObservationLinkRequirement) pTde;

    // Compare observations first.

    Set<JwstObservation> obsSet = new HashSet<>();
    // The non-null observations go into unordered sets. Two requirements with the same pair in
    // swapped roles therefore tie at this step and are separated only by their intervals or by the
    // inherited comparison.
    if (getSecondObs() != null) {
      obsSet.add(getSecondObs());
    }
    if (getFirstObs() != null) {
      obsSet.add(getFirstObs());
    }

    Set<JwstObservation> otherObsSet = new HashSet<>();
    if (tOther.getSecondObs() != null) {
      otherObsSet.add(tOther.getSecondObs());
    }
    if (tOther.getFirstObs() != null) {
      otherObsSet.add(tOther.getFirstObs());
    }

    int result = compareSets(obsSet, otherObsSet, JwstObservation.COMPARE_BY_NUMBER);
    if (result != 0) {
      return result;
    }

    // Next, compare minima.

    Duration min1 = getMinInterval();
    Duration min2 = tOther.getMinInterval();

    // A missing minimum sorts before any set minimum; two missing minima fall through to the
    // maximum comparison.
    if ((min1 == null) && (min2 != null)) {
      return -1;
    } else if ((min2 == null) && (min1 != null)) {
      return 1;
    } else if ((min1 != null) && (min2 != null)) {
      result = min1.compareTo(min2);
      if (result != 0) {
        return result;
      }
    }

    // Finally, maxes.

    Duration max1 = getMaxInterval();
    Duration max2 = tOther.getMaxInterval();

    if ((max1 == null) && (max2 != null)) {
      return -1;
    } else if ((max2 == null) && (max1 != null)) {
      return 1;
    } else if ((max1 != null) && (max2 != null)) {
      result = max1.compareTo(max2);
      if (result != 0) {
        return result;
      }
    }

    // Ties on observations and on both intervals are broken by the inherited ordering.
    return super.compareTo(pTde);
  }

  @Override
  public Collection<JwstObservation> getLinkedVertices() {
    // An ImmutableSet builder drops duplicates, so an observation used in both roles is returned
    // once; unset roles are left out.
    final ImmutableSet.Builder<JwstObservation> builder = ImmutableSet.builder();
    if (getSecondObs() != null) {
      builder.add(getSecondObs());
    }
    if (getFirstObs() != null) {
      builder.add(getFirstObs());
    }

    return builder.build();
  }

  @Override
  public SortedSet<JwstLink> getLinks() {
    // Any exception from building the link is caught in singleLinkOrEmptySet and yields an empty
    // set instead.
    return singleLinkOrEmptySet();
  }

  @Override
  protected JwstLink singleLink() {
    // Links from the first observation to the second and carries both interval bounds, either of
    // which may be null.
    return new AfterLink(getMinInterval(), getMaxInterval(), getFirstObs(), getSecondObs());
  }

  // Constraints

  @CosiConstraint(priority = 20)
  private void ensureMinMaxOrder() {
    final String msg = String.format("Maximum after-by interval must be at least %s greater than the minimum.", MIN_INTERVAL_GAP);

    final Duration min = fMin.get();
    final Duration max = fMax.get();

    // Flags only when both bounds are set and min plus 24 hours exceeds max. Min 2 days with max
    // 2.5 days gives 3 days > 2.5 days, an error; a max of exactly 3 days passes. The flag is
    // passed even when false, and the diagnostic is attached to the max field.
    boolean isDiag = min != null && max != null && min.plus(MIN_INTERVAL_GAP).isGreaterThan(max);

    DiagnosticManager.ensureDiagnostic(fMax, "AfterMinMaxOrder", this, Diagnostic.ERROR, msg, null, isDiag);
  }

}
