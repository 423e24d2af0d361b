/*
 * Models a pass plan: an ordered group of RomanObservation children that share one target choice
 * (fixed, region, multiple, none or parallel) and are repeated over one or more segments. Derived
 * fields recompute counts, science time, execution time and data volume from the observations.
 * Each per-pass total is a per-segment sum times getSegmentCount(), which is the region's pointing
 * count for a region target and the user's segments-per-pass value otherwise. Methods marked
 * @CosiConstraint force or lock the target selection and raise or clear diagnostics. Further
 * helpers build pointing areas and the slew distance and overhead from the last observation back
 * to the first.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.apt.utilities.Validating;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanEngineeringModeRequirement;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanPassPlanFormBuilder;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jspecify.annotations.NonNull;

public class RomanPassPlan extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

  static {
    // Runs once when the class loads, so the form factory has a builder for every pass plan before
    // any form is requested.
    FormFactory.registerFormBuilder(RomanPassPlan.class, new RomanPassPlanFormBuilder());
  }

  public static final ImageIcon ICON = new ImageIcon(RomanPassPlan.class.getResource("/images/ObservationIcon.gif"));

  public static final String MULTIPLE_FIXED_TARGETS = "Multiple Fixed Targets";
  public static final String PASS_PLAN = "Pass Plan";
  public static final String NUMBER = "Number";
  public static final String COMMENTS = "Comments";
  public static final String TARGET = "Target";
  public static final String REFERENCE_POSITION = "Reference Position";
  public static final String USER_SEGMENTS_PER_PASS = "Segments Per Pass";
  public static final String REGION_TARGET_SEGMENT_COUNT = "Region Target Segment Count";
  public static final String VISITS_PER_PASS = "Visits Per Pass";
  public static final String OBSERVATIONS_PER_SEGMENT = "Observations Per Segment";
  public static final String VISITS_PER_SEGMENT = "Visits Per Segment";
  public static final String SCIENCE_TIME = "Science Time (sec)";
  public static final String EXECUTION_TIME = "Execution Time (sec)";
  public static final String DATA_VOLUME = "Data Volume (MB)";
  public static final String SEGMENT_EXECUTION_TIME = "SegmentExecutionTime";

  // Computed timing fields that are left out of the diffs
  private static final Set<String> sTimingFields = Set.of(SCIENCE_TIME, EXECUTION_TIME, DATA_VOLUME);

  /**
   * Upper bound checked by cosiMaxObservationCountDiag against the summed repeat counts in
   * fObservationsPerSegment.
   */
  public static final int MAX_OBSERVATIONS_PER_SEGMENT = 999;
  /**
   * Not final: the constructor of each new plan passes the current value as the bound of
   * fUserRepeatSegments, and getUserRepeatSegmentsCount reads it again on every call.
   */
  public static int MAX_REPEATS_IN_PASS = 250;

  /**
   * The UID is the plan number as text, so a plan with no number yields "null".
   */
  static final UIdGenerator<RomanPassPlan> UID_GENERATOR = plan -> String.valueOf(plan.getNumber());

  private static final RomanPrdManager PRD = RomanPrdManager.getInstance();

  /**
   * Plan numbers are bounded to 1 through 999; matches() and the UID generator both key on this
   * value.
   */
  private final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);
  private final CosiConstrainedInt fUserRepeatSegments =
      new CosiConstrainedInt(this, USER_SEGMENTS_PER_PASS, false, 1, MAX_REPEATS_IN_PASS);
  /**
   * Stays 0 unless the target is a region, in which case it mirrors the region's coordinate count,
   * the value getSegmentCount uses.
   */
  private final TinaCosiField<Integer> fRegionTargetSegmentCount = new TinaCosiDerivedValue<>(this,
      REGION_TARGET_SEGMENT_COUNT, 0, () -> isRegionTarget() ? getRegionPointingCount() : 0, 10, true);
  private final TinaCosiField<Integer> fVisitsPerPass = new TinaCosiDerivedValue<>(this, VISITS_PER_PASS, 0,
      () -> RomanVisitExpander.RVE_PassPlan.count(this), 10, true);
  /**
   * Sums repeat counts, so observations repeated 3 and 2 times give 5 observations per segment.
   */
  private final TinaCosiField<Integer> fObservationsPerSegment = new TinaCosiDerivedValue<>(this,
      OBSERVATIONS_PER_SEGMENT, 0,
      () -> getObservations().stream().mapToInt(RomanObservation::getRepeatCount).sum(), 10, true);
  private final TinaCosiField<Integer> fVisitsPerSegment = new TinaCosiDerivedValue<>(this, VISITS_PER_SEGMENT, 0,
      () -> getObservations().stream().mapToInt(RomanObservation::getVisitCountIncludingRepeat).sum(), 10, true);
  /**
   * Rounds up to whole seconds: 12.1 s of science time shows as 13.
   */
  private final TinaCosiField<Long> fScienceTimeSeconds = new TinaCosiDerivedValue<>(this, SCIENCE_TIME, 0L,
      () -> (long) Math.ceil(getScienceTimeSecs()), 10, true);
  /**
   * Rounds the per-pass execution time up, so the shown value is never less than the true time.
   */
  private final TinaCosiField<Long> fExecutionTimeSeconds = new TinaCosiDerivedValue<>(this, EXECUTION_TIME, 0L,
      () -> (long) Math.ceil(getExecutionTimeSecs()), 10, true);
  /**
   * Raw cast lets the Double-valued derived field sit in a TinaCosiField<Double> slot.
   */
  private final TinaCosiField<Double> fDataVolume = (TinaCosiField) new TinaCosiDerivedField(this, DATA_VOLUME,
      0.0, this::computeDataVolume, 10, true);
  private final TinaCosiStringField comments = new TinaCosiStringField(this, COMMENTS, false);
  /**
   * The choices offered come from getLegalTargetSelections, and each choice's UID comes from
   * selectionUidGenerator.
   */
  private final AutoConstrainedSelection<RomanTarget.RomanTargetSelection> fTargetSelection =
      CosiConstrainedSelection.<RomanTarget.RomanTargetSelection>builder(this, TARGET, true)
          .setUIdGenerator(this::selectionUidGenerator)
          .buildAuto(this::getLegalTargetSelections);
  private final CosiCoordinatesField fReferenceCoords = new CosiCoordinatesField(this, REFERENCE_POSITION, false);

  /**
   * Each observation created here starts with a fresh WfiDitherProvider.
   */
  public final CreationAction<RomanObservation> fNewObservationCreationAction = new CreationAction<RomanObservation>(
      RomanObservation.class, this, "New Observation", RomanObservation.ICON, "Create a new Observation") {
    @Override
    public RomanObservation makeInstance() {
      return new RomanObservation(new WfiDitherProvider());
    }
  };

  /**
   * Holds the per-segment execution time computed by calculateSegmentExecutionTimeSecs;
   * execution-time getters and the long-segment warning read it from here.
   */
  private final CosiDerivedProperty<Double> fSegmentExecutionTime =
      CosiDerivedProperty.createProperty(SEGMENT_EXECUTION_TIME, 0.0, this::calculateSegmentExecutionTimeSecs);

  /**
   * Scheduling state is set through setSchedulable and setSchedulableWindows and is never passed
   * to addProperty.
   */
  private final CosiBoolean fIsSchedulable = CosiBoolean.make(false);
  private final CosiList<VpSchedulableWindow> fSchedulableWindows = CosiList.arrayList();

  /**
   * Help text is attached first, then the fields are added as properties in this order;
   * Cosi.completeInitialization runs last, once every field exists.
   */
  public RomanPassPlan() {
    number.setHelpInfo(RomanHelpInfo.PASS_NUMBER);
    fLabel.setHelpInfo(RomanHelpInfo.PASS_LABEL);
    fTargetSelection.setHelpInfo(RomanHelpInfo.PASS_TARGET);
    fReferenceCoords.setHelpInfo(RomanHelpInfo.PASS_REFERENCE);
    fObservationsPerSegment.setHelpInfo(RomanHelpInfo.PASS_OBS_PER_SEG);
    fUserRepeatSegments.setHelpInfo(RomanHelpInfo.PASS_SEG_PER_PASS);
    fRegionTargetSegmentCount.setHelpInfo(RomanHelpInfo.PASS_SEG_PER_PASS);
    fVisitsPerSegment.setHelpInfo(RomanHelpInfo.PASS_VISITS_PER_SEG);
    fVisitsPerPass.setHelpInfo(RomanHelpInfo.PASS_VISITS_PER_PASS);
    fScienceTimeSeconds.setHelpInfo(RomanHelpInfo.PASS_SCIENCE_TIME);
    fExecutionTimeSeconds.setHelpInfo(RomanHelpInfo.PASS_EXEC_TIME);
    fDataVolume.setHelpInfo(RomanHelpInfo.PASS_DATA_VOL);
    comments.setHelpInfo(RomanHelpInfo.PASS_COMMENTS);

    addProperty((TinaField) fLabel);
    addProperty((TinaField) number);
    addProperty((TinaField) comments);
    addProperty(fTargetSelection);
    addProperty((TinaField) fUserRepeatSegments);
    addProperty(fRegionTargetSegmentCount);
    addProperty((TinaField) fReferenceCoords);
    addProperty(fObservationsPerSegment);
    addProperty(fVisitsPerSegment);
    addProperty(fVisitsPerPass);
    addProperty(fScienceTimeSeconds);
    addProperty(fExecutionTimeSeconds);
    addProperty(fDataVolume);

    Cosi.completeInitialization(this, RomanPassPlan.class);
  }

  /**
   * Children come back in document order; the slew and overhead code depends on which observation
   * is first and which is last.
   */
  public List<RomanObservation> getObservations() {
    return getChildren(RomanObservation.class);
  }

  /**
   * Parallel plans get only PARALLEL. With both engineering and calibration observations the
   * choices are the fixed targets, MULTIPLE and NONE. Engineering alone gives fixed targets and
   * NONE. Calibration alone gives only MULTIPLE, the value configureFieldsForCalibrationSR forces.
   * Otherwise the choices are fixed targets, MULTIPLE and region targets.
   */
  private Collection<RomanTarget.RomanTargetSelection> getLegalTargetSelections() {
    Optional<RomanTargets> targetsFolder = getPlanProvider().map(RomanPlanProvider::getTargetsFolder);
    if (isParallel()) {
      return List.of(RomanTarget.RomanTargetSelection.PARALLEL);
    } else if (hasEngineeringSRObservation() && hasCalibrationSRObservation()) {
      if (targetsFolder.isPresent()) {
        return ImmutableList.<RomanTarget.RomanTargetSelection>builder()
            .addAll(targetsFolder.get().getFixedTargets())
            .add(RomanTarget.RomanTargetSelection.MULTIPLE)
            .add(RomanTarget.RomanTargetSelection.NONE)
            .build();
      } else {
        return List.of(RomanTarget.RomanTargetSelection.NONE, RomanTarget.RomanTargetSelection.MULTIPLE);
      }
    } else if (hasEngineeringSRObservation()) {
      if (targetsFolder.isPresent()) {
        return ImmutableList.<RomanTarget.RomanTargetSelection>builder()
            .addAll(targetsFolder.get().getFixedTargets())
            .add(RomanTarget.RomanTargetSelection.NONE)
            .build();
      } else {
        return List.of(RomanTarget.RomanTargetSelection.NONE);
      }
    } else if (hasCalibrationSRObservation()) {
      return List.of(RomanTarget.RomanTargetSelection.MULTIPLE);
    } else {
      if (targetsFolder.isPresent()) {
        return ImmutableList.<RomanTarget.RomanTargetSelection>builder()
            .addAll(targetsFolder.get().getFixedTargets())
            .add(RomanTarget.RomanTargetSelection.MULTIPLE)
            .addAll(targetsFolder.get().getRegionTargets())
            .build();
      } else {
        // With no targets folder and no engineering or calibration observation, nothing can be
        // selected.
        return List.of();
      }
    }
  }

  public Integer getNumber() {
    return number.get();
  }

  public void setNumber(Integer number) {
    this.number.set(number);
  }

  public boolean isRegionTarget() {
    return getTargetSelection() instanceof RomanRegionTarget;
  }

  public boolean isMultipleTarget() {
    return getTargetSelection() == RomanTarget.RomanTargetSelection.MULTIPLE;
  }

  public RomanRegionTarget getRegionTarget() {
    return (getTargetSelection() instanceof RomanRegionTarget) ? (RomanRegionTarget) getTargetSelection() : null;
  }

  public RomanFixedTarget getFixedTarget() {
    return (getTargetSelection() instanceof RomanFixedTarget) ? (RomanFixedTarget) getTargetSelection() : null;
  }

  /**
   * True for a fixed target flagged as a ToO sample, or for MULTIPLE when any observation is a
   * target of opportunity.
   */
  public boolean hasToOTarget() {
    return (getTargetSelection() instanceof RomanFixedTarget fixedTarget && fixedTarget.isToOSampleTarget())
        || (RomanTarget.RomanTargetSelection.MULTIPLE.equals(getTargetSelection()) && getObservations().stream().anyMatch(RomanObservation::isTargetOfOpportunity));
  }

  public RomanTarget getTarget() {
    return (getTargetSelection() instanceof RomanTarget) ? (RomanTarget) getTargetSelection() : null;
  }

  public Coords getReferenceCoordinates() {
    return fReferenceCoords.get();
  }

  public String getReferenceCoordinatesAsString() {
    return this.fReferenceCoords.getValueAsString();
  }

  public void setReferenceCoordinatesFromString(String coordinateString) {
    this.fReferenceCoords.setValueFromString(coordinateString);
  }

  /**
   * For MULTIPLE, collects the distinct fixed targets chosen by the observations and drops any
   * other kind of selection. Otherwise it returns the single selected target, or an empty set when
   * the selection is not a RomanTarget.
   */
  public Set<@NonNull RomanTarget> getTargetsUsed() {
    if (isMultipleTarget()) {
      return getObservations().stream()
          .map(RomanObservation::getTargetSelection)
          .filter(target -> target instanceof RomanFixedTarget)
          .map(RomanFixedTarget.class::cast)
          .collect(Collectors.toSet());
    } else if (getTarget() != null) {
      return Set.of(getTarget());
    } else {
      return Set.of();
    }
  }

  public boolean usesTarget(RomanTarget target) {
    return getTargetsUsed().contains(target);
  }

  public boolean anyObservation(Predicate<RomanObservation> predicate) {
    return getObservations().stream().anyMatch(predicate);
  }

  public RomanTarget.RomanTargetSelection getTargetSelection() {
    return this.fTargetSelection.get();
  }

  public String getTargetSelectionAsSerializationString() {
    return this.fTargetSelection.getValueAsSerializationString();
  }

  public void setTargetSelectionFromSerializationString(String text) {
    this.fTargetSelection.setValueFromSerializationString(text);
  }

  public String getComments() {
    return this.comments.get();
  }

  public void setComments(String comment) {
    this.comments.set(comment);
  }

  public void setUserRepeatSegments(Integer repeatCount) {
    fUserRepeatSegments.set(repeatCount);
  }

  public Integer getUserRepeatSegments() {
    return fUserRepeatSegments.get();
  }

  /**
   * Turns the possibly unset user value into an int through Validating.asNonzeroCount, with
   * MAX_REPEATS_IN_PASS as the bound.
   */
  public int getUserRepeatSegmentsCount() {
    return Validating.asNonzeroCount(getUserRepeatSegments(), MAX_REPEATS_IN_PASS);
  }

  /**
   * A region with 4 coordinates gives 4 segments whatever the user field holds, which is why
   * configureRepeat flags a user value set alongside a region target.
   */
  public int getSegmentCount() {
    return isRegionTarget() ? getRegionPointingCount() : getUserRepeatSegmentsCount();
  }

  private int getRegionPointingCount() {
    // Callers check isRegionTarget() first; without a region target this defaults to one segment.
    return Optional.ofNullable(getRegionTarget())
        .map(RomanRegionTarget::getRegionCoordinateCount)
        .orElse(1);
  }

  /**
   * Null modes are skipped, and the SPAR modes are de-duplicated and put in their natural order.
   */
  public List<RomanObservation.OpticalMode> getSparOpticalModes() {
    return getObservations().stream()
        .map(RomanObservation::getOpticalElementMode)
        .filter(Objects::nonNull)
        .filter(RomanObservation.OpticalMode::isSpar)
        .distinct()
        .sorted()
        .toList();
  }

  public Icon getIcon() {
    return ICON;
  }

  @Override
  public String toString() {
    // Gives "Pass Plan 3" without a label and "Deep (Pass Plan 3)" with the label "Deep".
    return StringUtils.isNullOrEmpty(getLabel()) ? String.format("%s %s", getTypeName(), getNumber()) : String.format("%s (%s %s)", getLabel(), getTypeName(), getNumber());
  }

  public String getTypeName() {
    return PASS_PLAN;
  }

  @Override
  public RomanProposalSpecification getTinaDocument() {
    return (RomanProposalSpecification) super.getTinaDocument();
  }

  public String getNameForDiagnostic() {
    return toString();
  }

  public boolean isResultantSelectionAllowed() {
    // Restricted selections are allowed only when the plan belongs to a document that allows them.
    return getTinaDocument() != null && getTinaDocument().isAllowRestricted();
  }

  /**
   * Region segments are numbered from 1, so a 3-coordinate region concatenates the areas of
   * segments 1, 2 and 3. Every other target uses segment 0 alone.
   */
  public List<PointingAreaPoint> getTotalPointingArea() {
    if (isRegionTarget()) {
      return IntStream.range(1, getRegionTarget().getRegionCoordinateCount() + 1)
          .mapToObj(this::getSegmentPointingArea)
          .flatMap(Collection::stream)
          .toList();
    } else {
      return getSegmentPointingArea(0);
    }
  }

  public List<PointingAreaPoint> getSegmentPointingArea(int segment) {
    boolean isRegion = isRegionTarget();
    // Only observations that have an external target, a target position for this segment and at
    // least one prototype exposure contribute points.
    return RomanSegmentPointingArea.getSegmentPointingArea(
        segment,
        getObservations().stream()
            .filter(RomanObservation::isExternalTarget)
            .filter(observation -> observation.getTargetPosition(segment) != null)
            .filter(observation -> !observation.getPrototypeExposures().isEmpty())
            .toList(),
        isRegion);
  }


  /**
   * Segment count times the summed science exposure of all observations; this is the same quantity
   * getScienceTimeSecs returns.
   */
  public double computeTotalScienceExposureDuration() {
    return getSegmentCount() * getObservations().stream()
        .mapToDouble(RomanObservation::computeTotalScienceExposureDuration)
        .sum();
  }

  /**
   * Uses the cached per-segment time, so it matches getExecutionTimeSecs.
   */
  public double computeExecutionTimeSecs() {
    return getSegmentCount() * getSegmentExecutionTimeSecs();
  }

  public double getDataVolume() {
    return fDataVolume.get();
  }

  /**
   * Measures the slew from where the last external-target observation ends back to the first one.
   * That needs to know whether the last mosaic finishes in its forward direction.
   */
  public double computeNonIntDistance() {
    List<RomanObservation> observations = getObservations();
    if (observations.isEmpty()) {
      return 0.0;
    }

    RomanObservation firstObservation = observations.stream().filter(RomanObservation::isExternalTarget).findFirst().orElse(null);
    if (firstObservation == null) {
      return 0.0;
    }
    // Cannot throw, because the first external-target observation was found above and the reversed
    // search meets at least that one.
    RomanObservation lastObservation = observations.reversed().stream().filter(RomanObservation::isExternalTarget).findFirst().orElseThrow();
    boolean isForward ;
    // A mosaic that slews back to start always ends forward.
    if (lastObservation.getMosaicPattern().isSlewBackToStart()) {
      isForward = true;
    } else if (firstObservation == lastObservation) {
      // With one external observation, an odd repeat count ends forward: 3 repeats give true and 2
      // give false.
      isForward = lastObservation.getRepeatCount() % 2 == 1;
    } else {
      boolean isPriorForward = lastObservation.isPreviousObsMosaicForward(getObservations());
      boolean repeatOdd = lastObservation.getRepeatCount() % 2 == 1;
      // Each repeat flips direction, so the end direction depends on the repeat parity and the
      // direction carried over from earlier observations. For example, a prior forward direction
      // with 3 repeats gives false.
      isForward = (repeatOdd != isPriorForward);
    }
    return firstObservation.computeFirstVisitInitialSlewDistance(isForward, true, lastObservation);
  }

  /**
   * The overhead is the larger of the PRD slew time for the given distance and the optical-element
   * move from the last observation to the first. Unlike computeNonIntDistance, it uses the first
   * and last observations of any kind.
   */
  public double computeNonIntOverhead(double distanceSlewDuration) {
    List<RomanObservation> observations = getObservations();
    if (observations.isEmpty()) {
      return 0.0;
    }
    RomanObservation first = observations.getFirst();
    RomanObservation last = observations.getLast();
    double prdDuration = PRD.getVisitSlewDuration(distanceSlewDuration);
    double overhead = first.getOpticalElementMoveDuration(last);
    return Math.max(prdDuration, overhead);
  }

  /**
   * With 3 segments and observation volumes of 10 and 5 MB, this gives 45 MB.
   */
  public double computeDataVolume() {
    return getSegmentCount() * getObservations().stream()
        .mapToDouble(RomanObservation::computeDataVolume)
        .sum();
  }

  public void setSchedulable(boolean newValue) {
    fIsSchedulable.set(newValue);
  }

  public boolean isSchedulable() {
    return fIsSchedulable.get();
  }

  public void setSchedulableWindows(List<VpSchedulableWindow> newList) {
    // Replaces the whole window list rather than appending to it.
    fSchedulableWindows.clearAndAddAll(newList);
  }

  public List<VpSchedulableWindow> getSchedulableWindows() {
    // Returns an unmodifiable snapshot, so callers cannot change the stored windows through it.
    return List.copyOf(fSchedulableWindows);
  }

  /**
   * The "Fixed: " prefix keeps a fixed target's UID apart from a region target's UID with the same
   * generated id. Any other selection uses its toString, and null gives "null".
   */
  private String selectionUidGenerator(RomanTarget.RomanTargetSelection target) {
    if (target instanceof RomanFixedTarget fixedTarget) {
      return "Fixed: " + RomanFixedTarget.UID_GENERATOR.generateUID(fixedTarget);
    } else if (target instanceof RomanRegionTarget regionTarget) {
      return RomanRegionTarget.UID_GENERATOR.generateUID(regionTarget);
    }
    return Objects.toString(target);
  }

  public void updateAfterCloning(TinaDocumentElement fromOriginal) {
    ((RomanPassPlan) fromOriginal).setNumber(null);
  }

  public boolean matches(Diffable other) {
    // Diff matching is by plan number alone, so two plans that both lack a number match each
    // other.
    return other instanceof RomanPassPlan && Objects.equals(((RomanPassPlan) other).getNumber(), this.getNumber());
  }

  @Override
  public List<TinaField<?>> getFieldsForDiff() {
    // Remove the computed timing fields from the diffs
    return super.getFieldsForDiff().stream()
        .filter(field -> !sTimingFields.contains(field.getName()))
        .toList();
  }

  // Convert PassPlan target type to those used in VisitPlanner
  public String getVpTargetTypeString() {
    // Fixed is tested first. NONE, PARALLEL or an empty selection gives null, because none of them
    // has a VisitPlanner type here.
    if (getFixedTarget() != null) {
      return "SINGLE_FIXED_TARGET";
    } else if (isMultipleTarget()) {
      return "MULTIPLE_FIXED_TARGET";
    } else if (isRegionTarget()) {
      return "REGION_TARGET";
    } else {
      return null;
    }
  }

  /**
   * Each observation adds its own duration plus its first-visit overhead. The overhead is given
   * the whole list, so it can depend on the neighbouring observations.
   */
  private double calculateSegmentExecutionTimeSecs() {
    List<RomanObservation> observations = getObservations();
    return observations.stream()
        .mapToDouble(obs -> obs.computeTotalObservationDuration() + obs.calculateFirstVisitOverhead(observations))
        .sum();
  }


  public double getSegmentExecutionTimeSecs() {
    return fSegmentExecutionTime.get();
  }

  public double getExecutionTimeSecs() {
    // Per-segment time times segment count: 1000 s over 4 segments gives 4000 s.
    return getSegmentExecutionTimeSecs() * getSegmentCount();
  }

  private double getSegmentScienceTimeSecs() {
    return getObservations().stream().mapToDouble(RomanObservation::computeTotalScienceExposureDuration).sum();
  }

  /**
   * Unrounded science time; fScienceTimeSeconds shows the ceiling of this value.
   */
  public double getScienceTimeSecs() {
    return getSegmentScienceTimeSecs() * getSegmentCount();
  }

  /**
   * A fixed target gives its coordinates and a region its reference coordinates. Otherwise RA and
   * Dec are averaged in degrees over the observations' fixed targets, so RA 10 and 20 give 15, and
   * with no fixed targets the result is (0, 0).
   */
  public void setReferencePosition() {
    Coords position;
    RomanTarget target = getTarget();
    if (target instanceof RomanFixedTarget fixedTarget) {
      position = fixedTarget.getCoordinates();
    } else if (target instanceof RomanRegionTarget regionTarget) {
      position = regionTarget.getReferenceCoordinates();
    } else {
      List<Coords> targetCoords = getObservations().stream()
          .map(RomanObservation::getFixedTarget)
          .filter(Objects::nonNull)
          .map(FixedTarget::getCoordinates)
          .toList();
      double raAverage = targetCoords.stream().map(Coords::ra).mapToDouble(Angle::inDegrees).average().orElse(0);
      double decAverage = targetCoords.stream().map(Coords::dec).mapToDouble(Angle::inDegrees).average().orElse(0);
      position = new Coords(Angle.degrees(raAverage), Angle.degrees(decAverage));
    }

    // Goes through the undo manager, so the change is recorded as an undoable edit as well as
    // applied.
    TinaFieldEditDirect edit = new TinaFieldEditDirect(fReferenceCoords, fReferenceCoords.get(), position);
    TinaUndoManager.getInstance().addAndDo(edit);
  }

  @CosiConstraint
  private void configureFieldsForCalibrationSR() {
    boolean hasCalibrationSR = hasCalibrationSRObservation();
    boolean hasEngineeringSR = hasEngineeringSRObservation();
    // Calibration without engineering allows only MULTIPLE, so it is set here and the field is
    // locked; in every other case the user may edit it.
    if (hasCalibrationSR && !hasEngineeringSR) {
      fTargetSelection.set(RomanTarget.RomanTargetSelection.MULTIPLE);
    }
    fTargetSelection.setEditable(!hasCalibrationSR || hasEngineeringSR);
  }

  private boolean hasCalibrationSRObservation() {
    return getObservations().stream().anyMatch(observation -> observation.getRequirementsContainer().hasRequirement(RomanCalibrationRequirement.class));
  }

  private boolean hasEngineeringSRObservation() {
    return getObservations().stream().anyMatch(observation -> observation.getRequirementsContainer().hasRequirement(RomanEngineeringModeRequirement.class));
  }

  @CosiConstraint(priority = 20)
  private void configureRepeat() {
    // With a Region target the segments per pass is only editable when already specified
    boolean isEditable = !isRegionTarget() || fUserRepeatSegments.isSpecified();
    // Once a user value exists with a region target, the field stays editable so the user can
    // clear the error below.
    fUserRepeatSegments.setEditable(isEditable);

    // Error because getSegmentCount ignores the user value whenever the target is a region.
    DiagnosticManager.ensureDiagnostic(fUserRepeatSegments, RomanDiagnosticText.REGION_TARGET_WITH_REPEAT, this, Severity.ERROR,
        isRegionTarget() && fUserRepeatSegments.isSpecified());
  }

  @CosiConstraint(priority = 20)
  private void cosiMaxObservationCountDiag() {
    int observationCount = fObservationsPerSegment.get();
    // Error when summed repeat counts exceed 999, for example 1000 observations per segment.
    DiagnosticManager.ensureDiagnostic(fObservationsPerSegment, RomanDiagnosticText.TOTAL_NUMBER_TOO_LARGE, this, Severity.ERROR,
        observationCount > MAX_OBSERVATIONS_PER_SEGMENT, "Observations per Segment", observationCount, MAX_OBSERVATIONS_PER_SEGMENT);
  }

  @CosiConstraint(priority = 20)
  private void cosiNoObservationsDiag() {
    // A plan with no observations gets an error attached to the observations-per-segment field.
    DiagnosticManager.ensureDiagnostic(fObservationsPerSegment, DocumentModelDiagnosticText.NO_ELEMENTS, this, Severity.ERROR,
        getObservations().isEmpty(), "Observation");
  }

  @CosiConstraint(priority = 20)
  private void cosiUnusedPassPlanWarning() {
    // Unused only when a plan provider exists and no survey step refers to this exact instance; a
    // plan with no provider never gets the warning.
    boolean isUnused = getPlanProvider().isPresent() &&
        getPlanProvider().get().getSurveyPlan().getSurveySteps().stream().noneMatch(step -> step.getPassPlan() == this);

    DiagnosticManager.ensureDiagnostic(this, DocumentModelDiagnosticText.UNUSED, this, Severity.WARNING,
        isUnused, PASS_PLAN, "the Survey Plan");
  }

  @CosiConstraint(priority = 20)
  private void cosiMultipleFixedTargetsError() {
    // Warns only for MULTIPLE when the observations use at least two distinct fixed targets.
    boolean hasMultipleFixedTargets = isMultipleTarget() && getTargetsUsed().size() > 1;
    DiagnosticManager.ensureDiagnostic(fTargetSelection, RomanDiagnosticText.MULTIPLE_FIXED_TARGETS_DEPRECATION, this, Severity.WARNING,
        hasMultipleFixedTargets);
  }

  @CosiConstraint(priority = 20)
  private void cosiLongSegmentWarning() {
    // 2 × 24 × 60 × 60 = 172800 seconds.
    final int MAX_SEGMENT_SECONDS = 2 * 24 * 60 * 60;   // Two days in seconds

    double segmentTime = getSegmentExecutionTimeSecs();

    // The limit applies to one segment's time, not to the whole pass; the warning is shown on the
    // execution time field.
    DiagnosticManager.ensureDiagnostic(fExecutionTimeSeconds, RomanDiagnosticText.TOO_LONG_SEGMENT, this, Severity.WARNING,
        segmentTime > MAX_SEGMENT_SECONDS, segmentTime);
  }

  @CosiConstraint
  private void cosiConfigureParallelTarget() {
    // Ensure the target selection is ParallelTarget when the passplan is parallel
    if (isParallel()) {
      // Keeps the selection equal to the only legal choice, PARALLEL, that
      // getLegalTargetSelections offers a parallel plan.
      fTargetSelection.set(RomanTarget.RomanTargetSelection.PARALLEL);
    }
  }

  /**
   * One pointing point, carrying sky and v2/v3 coordinates, its region segment and flags for the
   * centre and target points; it serves as an RPCG visit pointing.
   */
  public record PointingAreaPoint(Coords raDec, Coords v2v3, boolean isRegion, int regionSegment, boolean isCenter, boolean isTarget) implements RpcgVpVisit.RpcgPointing {

    PointingAreaPoint(Coords raDec, Coords v2v3, boolean isRegion, int regionSegment) {
      // Points built this way are neither the centre nor the target.
      this(raDec, v2v3, isRegion, regionSegment, false, false);
    }
  }
}
