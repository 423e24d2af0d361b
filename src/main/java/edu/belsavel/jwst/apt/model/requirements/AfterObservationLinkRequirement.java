/*
 * Models a scheduling requirement that one chosen observation (the second) occur after another
 * (the first), optionally within a minimum and maximum interval and optionally with exclusive use
 * of the instrument. Each constructor builds the same five fields, registers them with
 * setProperties and calls Cosi.completeInitialization last; the first-observation chooser is built
 * from a calculator that excludes whatever the second chooser holds. getLinks turns the two chosen
 * observations into AfterLink objects for scheduling. The three CosiConstraint methods check the
 * interval order, check instrument use when the exclusive flag is on, and set whether that flag
 * may be edited.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.List;
import java.util.SortedSet;

/**
 * Requires that some observation (called secondObs) occur after some
 * other observation (called firstObs), optionally within a min/max interval.
 * <p>
 * Format: secondObs After firstObs
 */
public class AfterObservationLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

  /**
   * Returned by getRequirementNameForFormat as this requirement's display name.
   */
  public static final String AFTER_OBSERVATION = "After Observation";
  public static final String SECOND_OBS_FIELD = "Schedule observation";
  public static final String FIRST_OBS_FIELD = "After observation";
  public static final String MIN_INTERVAL_FIELD = "Min interval";
  public static final String MAX_INTERVAL_FIELD = "Max interval";
  /**
   * Also appended as plain text in getFormattedParameters and used as the key when asking the
   * limited-access manager whether this field may be edited.
   */
  public static final String EXCLUSIVE_USE_OF_INSTRUMENT_FIELD = "Exclusive Use Of Instrument";
  /**
   * Lower bound for both interval fields; ensureMinMaxOrder also uses it in place of an unset
   * minimum, so an empty minimum counts as zero seconds.
   */
  private static final Duration sMinPermitted = new Duration(0.0, Duration.SECONDS);
  /**
   * Upper bound accepted by both the minimum and maximum interval fields.
   */
  private static final Duration sMaxPermitted = new Duration(10000.0, Duration.DAYS);
  // @formatter:off
  private final AutoConstrainedSelection<JwstObservation> fSecondObs = new JwstObservationChooser(this, SECOND_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER, new CosiJwstObservationCalculator(this));
  /**
   * Assigned in each constructor, not here, because its calculator must refer to fSecondObs, which
   * the field initializer above has already created by then.
   */
  private final AutoConstrainedSelection<JwstObservation> fFirstObs;
  private final TinaCosiDuration fMin;
  private final TinaCosiDuration fMax;
  private final CosiBooleanField fExclusiveInst;
  // @formatter:on

  private static final long serialVersionUID = 1L;
  /**
   * Static, so it is computed once when the class loads, from the scheduling window current at
   * that moment, treated as seconds and doubled; a window of 300 seconds, for example, gives a
   * required gap of 600 seconds.
   */
  private static final Duration MIN_INTERVAL_GAP = Duration.seconds(PrdManager.getInstance().getCurrentMinimumSchedulingWindow() * 2);

  /**
   * Returns the requirement in the container that schedules {@code first} after
   * {@code second}, or null if there is none.
   */
  public static AfterObservationLinkRequirement getAfterLinkFor(JwstLinkContainer element, JwstObservation first, JwstObservation second) {
    if (element != null) {
      for (AfterObservationLinkRequirement requirement : element.getAfterLinks()) {
        // The roles are crossed: a requirement matches when its first observation is the given
        // second and its second observation is the given first, and both tests use reference
        // identity, not equality.
        if (requirement.getFirstObs() == second && requirement.getSecondObs() == first) {
          return requirement;
        }
      }
    }

    return null;
  }

  /**
   * Leaves the minimum unset and presets the maximum; a null max makes checkNotNull throw a
   * NullPointerException.
   */
  public AfterObservationLinkRequirement(Duration max) {
    super();

    fSecondObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    // Exclude the second observation from the choices for the first observation,
    // so an observation cannot be scheduled after itself.
    CosiJwstObservationCalculator firstObsCalculator = new CosiJwstObservationCalculator(this).withObservationExcluded(fSecondObs);
    // Fields are flagged required here and for the second chooser, while the interval and
    // exclusive fields below are created as not required.
    fFirstObs = new JwstObservationChooser(this, FIRST_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER, firstObsCalculator);
    fFirstObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    ((CosiEnumeratedValueField<JwstObservation, ?>) fFirstObs).setDiffUsingMatch();

    ((CosiEnumeratedValueField<JwstObservation, ?>) fSecondObs).setDiffUsingMatch();

    // Optional field accepting values from zero seconds up to 10000 days; the maximum field below
    // uses the same bounds.
    fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
    fMin.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);

    fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
    fMax.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);

    fExclusiveInst = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
    fExclusiveInst.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    // Registers a limited-access check on the exclusive flag that applies only when the flag is
    // true.
    LimitedAccessParametersManager.addLapValueDiagnostic((CosiTinaField) fExclusiveInst, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

    setProperties(fSecondObs, fFirstObs, fMin, fMax, fExclusiveInst);

    // The maximum is set only after every field is registered with setProperties.
    fMax.set(Preconditions.checkNotNull(max));

    Cosi.completeInitialization(this, AfterObservationLinkRequirement.class);
  }

  /**
   * Leaves both observations and both intervals unset; the exclusive flag starts false.
   */
  public AfterObservationLinkRequirement() {
    super();

    fSecondObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    // Exclude the second observation from the choices for the first observation,
    // so an observation cannot be scheduled after itself.
    CosiJwstObservationCalculator firstObsCalculator = new CosiJwstObservationCalculator(this).withObservationExcluded(fSecondObs);
    fFirstObs = new JwstObservationChooser(this, FIRST_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER, firstObsCalculator);
    fFirstObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    ((CosiEnumeratedValueField<JwstObservation, ?>) fFirstObs).setDiffUsingMatch();

    ((CosiEnumeratedValueField<JwstObservation, ?>) fSecondObs).setDiffUsingMatch();

    fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
    fMin.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
    fMax.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);

    fExclusiveInst = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
    fExclusiveInst.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    LimitedAccessParametersManager.addLapValueDiagnostic((CosiTinaField) fExclusiveInst, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

    setProperties(fSecondObs, fFirstObs, fMin, fMax, fExclusiveInst);

    Cosi.completeInitialization(this, AfterObservationLinkRequirement.class);
  }

  /**
   * Presets the minimum interval and whether the requirement is implicit; the maximum stays unset.
   */
  public AfterObservationLinkRequirement(Duration minInterval, boolean implicit) {
    super();

    fSecondObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    // Exclude the second observation from the choices for the first observation,
    // so an observation cannot be scheduled after itself.
    CosiJwstObservationCalculator firstObsCalculator = new CosiJwstObservationCalculator(this).withObservationExcluded(fSecondObs);
    fFirstObs = new JwstObservationChooser(this, FIRST_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER, firstObsCalculator);
    fFirstObs.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    ((CosiEnumeratedValueField<JwstObservation, ?>) fFirstObs).setDiffUsingMatch();

    ((CosiEnumeratedValueField<JwstObservation, ?>) fSecondObs).setDiffUsingMatch();

    fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
    fMin.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, sMinPermitted, sMaxPermitted);
    fMax.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);

    fExclusiveInst = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
    fExclusiveInst.setHelpInfo(JwstHelpInfo.SR_AFTEROBS);
    LimitedAccessParametersManager.addLapValueDiagnostic((CosiTinaField) fExclusiveInst, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

    setProperties(fSecondObs, fFirstObs, fMin, fMax, fExclusiveInst);

    // Must follow creation of both observation choosers, because the overridden setImplicit
    // changes their editability.
    setImplicit(implicit);
    fMin.set(minInterval);

    Cosi.completeInitialization(this, AfterObservationLinkRequirement.class);
  }

  public Duration getMinInterval() {
    return fMin.get();
  }

  public String getMinIntervalAsString() {
    return fMin.getValueAsString();
  }

  public void setMinInterval(String aValue) {
    fMin.setValueFromString(aValue);
  }

  public Duration getMaxInterval() {
    return fMax.get();
  }

  public String getMaxIntervalAsString() {
    return fMax.getValueAsString();
  }

  public void setMaxInterval(String aValue) {
    fMax.setValueFromString(aValue);
  }

  public boolean isExclusiveInstrument() {
    return fExclusiveInst.get();
  }

  public void setExclusiveInstrument(boolean aValue) {
    fExclusiveInst.set(aValue);
  }

  public JwstObservation getFirstObs() {
    return fFirstObs.get();
  }

  public String getFirstObsAsString() {
    return fFirstObs.getValueAsString();
  }

  public void setFirstObs(String aValue) {
    fFirstObs.setValueFromString(aValue);
  }

  public void setFirstObs(JwstObservation aValue) {
    fFirstObs.setValue(aValue);
  }

  public JwstObservation getSecondObs() {
    return fSecondObs.get();
  }

  public String getSecondObsAsString() {
    return fSecondObs.getValueAsString();
  }

  public void setSecondObs(String aValue) {
    fSecondObs.setValueFromString(aValue);
  }

  public void setSecondObs(JwstObservation aValue) {
    fSecondObs.setValue(aValue);
  }

  @Override
  public List<JwstObservation> getObservations() {
    // The list holds the first observation before the second and skips either one that is unset,
    // so it has zero to two entries.
    ImmutableList.Builder<JwstObservation> obsBuilder = ImmutableList.builder();
    JwstObservation firstObs = getFirstObs();
    if(firstObs != null) {
      obsBuilder.add(firstObs);
    }
    JwstObservation secondObs = getSecondObs();
    if(secondObs != null) {
      obsBuilder.add(secondObs);
    }
    return obsBuilder.build();
  }

  public String getFormattedString() {
    return getFormattedParameters();
  }

  @Override
  public LinkRequirementType getLinkType() {
    return LinkRequirementType.AFTER;
  }
  
  @Override
  public String getRequirementNameForFormat() {
    return AFTER_OBSERVATION;
  }

  public String getFormattedParameters() {
    StringBuilder sb = new StringBuilder();
    // Produces text such as "<second> After <first>", with a placeholder standing in for any
    // unchosen observation.
    sb.append(getNumberOrPlaceholder(fSecondObs)).append(" After ").append(getNumberOrPlaceholder(fFirstObs));
    // The "by min to max" clause is added when either interval has text; a missing side shows a
    // placeholder, so setting only the maximum still prints both positions.
    boolean hasMinOrMax = !fMin.getValueAsString().isEmpty() || !fMax.getValueAsString().isEmpty();
    if (hasMinOrMax) {
      sb.append(" by ").append(getStringOrPlaceholder(fMin)).append(" to ").append(getStringOrPlaceholder(fMax));
    }
    if (isExclusiveInstrument()) {
      sb.append(", ").append(EXCLUSIVE_USE_OF_INSTRUMENT_FIELD);
    }
    return sb.toString();
  }

  /**
   * This method checks to see if the requirement's interval is less than the
   * given parameter.
   * @param val the value to which the interval is compared, in units of seconds
   * @return true if the interval is less than val, false otherwise
   */
  public boolean isIntervalLessThan(double val) {
    // The interval width is max minus min, with an unset minimum treated as zero; for example min
    // 1000 s and max 4000 s give a width of 3000 s, so val 5000 returns true. With no maximum the
    // answer is false whatever val is.
    if (getMaxInterval() != null) {
      Duration min = getMinInterval() == null ? Duration.seconds(0) : getMinInterval();
      return getMaxInterval().minus(min).isLessThan(Duration.seconds(val));
    }
    return false;
  }

  @Override
  public void populatePrimaryElement(JwstObservation aObservation) {
    // The observation this requirement is attached to becomes the one scheduled after the other.
    fSecondObs.set(aObservation);
  }

  @Override
  public int compareTo(TinaDocumentElement aOther) {
    // Not the same type of link?
    if (!(aOther instanceof AfterObservationLinkRequirement)) {
      // Requirements of other types are ordered by the base class.
      return super.compareTo(aOther);
    } else {
      // Keys are compared in order: second observation and first observation by number, then
      // minimum and maximum intervals with unset values first, then the exclusive flag with false
      // first. Only when all five tie does the result come from super.compareTo.
      AfterObservationLinkRequirement other = (AfterObservationLinkRequirement) aOther;

      // AfterObservationLinkRequirements are ordered by (1) the second observation,
      // (2) the first observation, (3) their duration bounds and (4) exclusive instrument use.
      return ComparisonChain.start()
          .compare(getSecondObs(), other.getSecondObs(), JwstObservation.COMPARE_BY_NUMBER)
          .compare(getFirstObs(), other.getFirstObs(), JwstObservation.COMPARE_BY_NUMBER)
          .compare(getMinInterval(), other.getMinInterval(), Ordering.natural().nullsFirst())
          .compare(getMaxInterval(), other.getMaxInterval(), Ordering.natural().nullsFirst())
          .compareFalseFirst(isExclusiveInstrument(), other.isExclusiveInstrument())
          .result() != 0 ? 
          ComparisonChain.start()
              .compare(getSecondObs(), other.getSecondObs(), JwstObservation.COMPARE_BY_NUMBER)
              .compare(getFirstObs(), other.getFirstObs(), JwstObservation.COMPARE_BY_NUMBER)
              .compare(getMinInterval(), other.getMinInterval(), Ordering.natural().nullsFirst())
              .compare(getMaxInterval(), other.getMaxInterval(), Ordering.natural().nullsFirst())
              .compareFalseFirst(isExclusiveInstrument(), other.isExclusiveInstrument()).result()
          : super.compareTo(aOther);
    }
  }

  @Override
  public SortedSet<JwstLink> getLinks() {
    // With either observation unset there is nothing to link, so an empty set is returned.
    if (getFirstObs() != null && getSecondObs() != null) {
      ImmutableSortedSet.Builder<JwstLink> builder = ImmutableSortedSet.naturalOrder();
      // An observation counts as non-trivial when it has more than one visit for external links;
      // if either does, the requirement is expressed as an outer and an inner link, otherwise as
      // one single link.
      boolean nonTrivialObservations = getFirstObs().getVisitsForExternalLinks().size() > 1 || getSecondObs().getVisitsForExternalLinks().size() > 1;
      // A failure while building an AfterLink does not propagate: if, say, the OUTER link is added
      // and the INNER one throws, the set holds only the OUTER link.
      try {
        if (nonTrivialObservations) {
          // The outer link always carries false for exclusive instrument use; only the inner or
          // single link carries the user's setting.
          builder.add(new AfterLink(this, AfterLink.Type.OUTER, getMinInterval(), getMaxInterval(), getFirstObs(), getSecondObs(), false, isImplicit()));
          builder.add(new AfterLink(this, AfterLink.Type.INNER, getMinInterval(), getMaxInterval(), getFirstObs(), getSecondObs(), isExclusiveInstrument(), isImplicit()));
        } else {
          builder.add(new AfterLink(this, AfterLink.Type.SINGLE, getMinInterval(), getMaxInterval(), getFirstObs(), getSecondObs(), isExclusiveInstrument(), isImplicit()));
        }
      } catch (IllegalArgumentException | NullPointerException ex) {

        // Just return whatever links were built before the failure.
      }
      // The set is sorted by the natural order of JwstLink.
      return builder.build();
    } else {
      return ImmutableSortedSet.of();
    }
  }

  @Override
  public boolean hasFixedElementRoles() {
    return true;
  }

  @Override
  public void setImplicit(boolean b) {
    // An implicit requirement locks both observation choosers, and clearing the implicit flag
    // unlocks them again.
    super.setImplicit(b);

    // The observations of an implicit requirement cannot be edited.
    fFirstObs.setEditable(!b);
    fSecondObs.setEditable(!b);
  }

  @CosiConstraint(priority = 20)
  private void ensureMinMaxOrder() {

    // The error is raised on the maximum field when min plus the gap exceeds max; with a 600 s gap
    // and min 1000 s, a max of 1500 s is flagged (1600 > 1500) but a max of 1600 s is not. An
    // unset maximum never counts as bad.
    String msg = String.format("Maximum after-by interval must be at least %s greater than the minimum.", MIN_INTERVAL_GAP);
    Duration min = (fMin.get() != null) ? fMin.get() : sMinPermitted;
    Duration max = fMax.get();

    boolean bad = (min != null) && (max != null) && min.plus(MIN_INTERVAL_GAP).isGreaterThan(max);

    DiagnosticManager.ensureDiagnostic(fMax, "AfterMinMaxOrder", this, Diagnostic.ERROR, msg, null, bad);
  }

  @CosiConstraint(priority = 20)
  private void ensureSameInstrumentInExclusiveUse() {
    // The error applies only when the exclusive flag is on and the linked observations span more
    // than one instrument.
    boolean error = isExclusiveInstrument() && linksMultipleInstruments();
    DiagnosticManager.ensureDiagnostic(fExclusiveInst, JwstDiagnosticText.EXCLUSIVE_INSTRUMENT, this, Diagnostic.ERROR, error);
  }

  @CosiConstraint(priority = 40)
  private void ensureExclusiveUseOfInstrumentUneditable() {
    // Without a limited-access manager the field's editability is left as it is.
    if (getLapManager() != null) {
      // The flag stays editable when access is granted or when it already holds a specified value,
      // so an existing setting can still be changed.
      boolean editable = getLapManager().isAccessAllowed(AfterObservationLinkRequirement.class, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD) || fExclusiveInst.isSpecified();
      fExclusiveInst.setEditable(editable);
    }
  }
}
