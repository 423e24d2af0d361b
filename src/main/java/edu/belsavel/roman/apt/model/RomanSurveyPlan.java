/*
 * Holds a proposal's survey steps as child elements and exposes totals derived from them through
 * CoSI fields: visit, pass and segment counts, science, execution and charged time in hours, and
 * data volume. Constraint methods number each step's passes in sequence and raise diagnostics for
 * too many passes, missing steps, region orient assignments that match no step, and unknown
 * schedulability. Pass lookups depend on that numbering, since they pick the first step whose last
 * pass reaches the requested number. generateExecutionPlan builds a plan from the whole proposal
 * document and attaches it to the element given at construction.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.roman.apt.model.core.RomanExecutionPlanBuilder;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanSurveyPlanFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.MathUtils;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import jakarta.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RomanSurveyPlan extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

  static {
    // Registration runs once, when the class loads, before any instance can be shown in a form.
    FormFactory.registerFormBuilder(RomanSurveyPlan.class, new RomanSurveyPlanFormBuilder());
  }

  public static final ImageIcon ICON = new ImageIcon(RomanSurveyPlan.class.getResource("/images/ObservationIcon.gif"));

  public static final String SURVEY_PLAN = "Survey Plan";
  public static final String TOTAL_VISITS = "Total Visits";
  public static final String TOTAL_PASSES = "Total Passes";
  public static final String TOTAL_SEGMENTS = "Total Segments";
  public static final String SCIENCE_TIME = "Science Time (hours)";
  public static final String EXECUTION_TIME = "Execution Time (hours)";
  public static final String CHARGED_TIME = "Charged Time (hours)";
  public static final String DATA_VOLUME = "Data Volume (MB)";

  /**
   * Derived fields left out of getFieldsForDiff; data volume is excluded along with the three time
   * fields, so a change in any of them alone does not count as a difference.
   */
  private static final Set<String> sTimingFields = Set.of(SCIENCE_TIME, EXECUTION_TIME, CHARGED_TIME, DATA_VOLUME);

  /**
   * Upper bound checked by cosiMaxPassCountDiag; a total above 999 passes is an error, while
   * exactly 999 is allowed.
   */
  public static final int MAX_TOTAL_PASSES = 999;

  public static final String COMMENTS = "Comment";

  /**
   * Inclusive ceiling used by canGenerateExecutionPlan; no plan can be generated when there are
   * more visits than this.
   */
  private static final long NUMBER_OF_VISITS_HARD_LIMIT = 5_000_000;

  private final TinaCosiField<Integer> fVisitCount = new TinaCosiDerivedValue<>(this, TOTAL_VISITS, 0,
      () -> RomanVisitExpander.RVE_SurveyPlan.count(this), 10, true);
  /**
   * Sums each step's repeat count, so steps repeated 3 and 2 times give 5 passes; the same repeat
   * counts drive the numbering in cosiPassNumbersForSteps.
   */
  private final TinaCosiField<Integer> fTotalPasses = new TinaCosiDerivedValue<>(this, TOTAL_PASSES, 0,
      () -> getSurveySteps().stream().mapToInt(RomanSurveyStep::getRepeatCount).sum(), 10, true);
  private final TinaCosiField<Integer> fTotalSegments = new TinaCosiDerivedValue<>(this, TOTAL_SEGMENTS, 0,
      () -> getSurveySteps().stream().mapToInt(RomanSurveyStep::getNumberOfSegments).sum(), 10, true);
  /**
   * A derived property rather than a field, so it is not passed to setProperties and is read only
   * through hasRegionTargets.
   */
  private final CosiDerivedProperty<Boolean> fHasRegionTargets = CosiDerivedProperty.createProperty("Survey Plan has Region Targets", false,
      () -> getSurveySteps().stream().anyMatch(RomanSurveyStep::isRegionTarget), 10);

  {

    fTotalPasses.setHelpInfo(RomanHelpInfo.SURVEY_TOT_PASSES);
    fTotalSegments.setHelpInfo(RomanHelpInfo.SURVEY_TOT_SEGMENTS);
    fVisitCount.setHelpInfo(RomanHelpInfo.SURVEY_TOT_VISITS);

  }

  private final TinaCosiStringField fComment = new TinaCosiStringField(this, COMMENTS, false);

  private final AbstractTinaDocumentElement fExecutionPlanParent;

  public final CreationAction<RomanSurveyStep> fSurveyPlanStepCreationAction = new CreationAction<RomanSurveyStep>(
      RomanSurveyStep.class, this, "New Survey Step",
      RomanSurveyStep.ICON, "Create a new Survey Step") {

    @Override
    public RomanSurveyStep makeInstance() {
      return new RomanSurveyStep();
    }
  };

  // Links associated with the Survey Plan
  private final RomanLinkContainer fLinkContainer = new RomanLinkContainer();

  private final TinaCosiField<Double> fScienceTimeHours = new TinaCosiDerivedField<>(this, SCIENCE_TIME, 0D,
          this::computeScienceTimeHours, 10, true);

  private final TinaCosiField<Double> fExecutionTimeHours = new TinaCosiDerivedField(this, EXECUTION_TIME, 0D,
          this::computeExecutionTimeHours, 10, true);

  private final TinaCosiField<Double> fChargedTimeHours = new TinaCosiDerivedField(this, CHARGED_TIME, 0D,
          this::computeChargedTimeHours, 10, true);

  private final TinaCosiField<Double> fDataVolume = new TinaCosiDerivedField(this, DATA_VOLUME, 0D, this::computeDataVolume, 10, true);

  {
    fScienceTimeHours.setHelpInfo(RomanHelpInfo.SURVEY_SCIENCE_TIME);
    fExecutionTimeHours.setHelpInfo(RomanHelpInfo.SURVEY_EXEC_TIME);
    fChargedTimeHours.setHelpInfo(RomanHelpInfo.SURVEY_CHARGED_TIME);
  }

  public RomanSurveyPlan(final AbstractTinaDocumentElement aSurveyPlanParent) {
    super();
    fExecutionPlanParent = aSurveyPlanParent;

    this.add(fLinkContainer, true);

    setProperties(
            fTotalPasses,
            fVisitCount,
            fTotalSegments,
            fScienceTimeHours,
            fExecutionTimeHours,
            fChargedTimeHours,
            fDataVolume);

    setConsumesMultipleIndeces(true);
    // Called last, after every field and property above has been set up, to finish CoSI
    // initialization for this element.
    Cosi.completeInitialization(this, RomanSurveyPlan.class);
  }

  public void setComments(String aComments) {
    fComment.set(aComments);
  }

  public String getComments() {
    return fComment.get();
  }

  public RomanLinkContainer getLinkContainer() {
    return fLinkContainer;
  }

  public List<RomanSurveyStep> getSurveySteps() {
    return getImmediateChildren(RomanSurveyStep.class);
  }

  @Override
  public String toString() {
    return SURVEY_PLAN;
  }

  /**
   * Get the total science time of this Survey Plan in hours.
   */
  public double getScienceTimeHours() {
    return fScienceTimeHours.get();
  }

  public double getChargedTimeHours() {
    return fChargedTimeHours.get();
  }

  public double getDataVolume() {
    return fDataVolume.get();
  }

  public List<RomanSurveyStep.RomanPass> getAllPasses() {
    return getSurveySteps().stream().flatMap(ss -> ss.getPasses().stream()).toList();
  }

  /**
   * Takes the first step whose last pass number is at or above the request, so steps must be in
   * ascending pass order, as cosiPassNumbersForSteps arranges. If step one ends at pass 3 and step
   * two at pass 5, pass 4 gives step two, pass 6 gives null, and pass 0 gives step one.
   */
  public RomanSurveyStep getSurveyStepForPass(int aPassNumber) {
    return getSurveySteps().stream()
        .filter(ss -> ss.getLastPassNumber() >= aPassNumber)
        .findFirst()
        .orElse(null);
  }

  @Nullable
  public Boolean isRegionTargetPlanning(int aPassNumber) {
    return Optional.ofNullable(getSurveyStepForPass(aPassNumber)).map(RomanSurveyStep::isRegionTargetPlanning).orElse(null);
  }

  public boolean hasRegionTargets() {
    return fHasRegionTargets.get();
  }

  private double computeScienceTimeHours() {
    // Steps report seconds, so the sum is divided by 3600; a total of 9000 s gives 2.5 hours. The
    // execution and charged totals below use the same conversion.
    return getSurveySteps().stream().mapToDouble(RomanSurveyStep::computeScienceTimeSeconds).sum() / 3600;
  }

  private double computeExecutionTimeHours() {
    return getSurveySteps().stream().mapToDouble(RomanSurveyStep::computeExecutionTimeSecs).sum() / 3600;
  }

  private double computeChargedTimeHours() {
    return getSurveySteps().stream().mapToDouble(RomanSurveyStep::computeChargedTimeSecs).sum() / 3600;
  }

  private double computeDataVolume() {
    // Unlike the time totals, data volume is summed with no unit conversion.
    return getSurveySteps().stream().mapToDouble(RomanSurveyStep::computeDataVolume).sum();
  }

  public boolean hasSteps() {
    return !getSurveySteps().isEmpty();
  }

  public long getVisitCount() {
    return fVisitCount.get();
  }

  public long getSegmentCount() {
    return fTotalSegments.get();
  }

  public int getTotalPassCount() {
    return fTotalPasses.get();
  }

  public RomanExecutionPlan generateExecutionPlan() {
    // The builder receives the whole proposal document, not only this plan, and the result is
    // added to fExecutionPlanParent before it is returned.
    RomanExecutionPlan result = RomanExecutionPlanBuilder.generateExecutionPlan(getTinaDocument());
    fExecutionPlanParent.add(result, true);
    return result;
  }

  @Override
  public String getTypeName() {
    return SURVEY_PLAN;
  }

  @Override
  public Icon getIcon() {
    return ICON;
  }

  @Override
  public RomanProposalSpecification getTinaDocument() {
    return (RomanProposalSpecification) super.getTinaDocument();
  }

  public boolean canGenerateExecutionPlan() {
    // Requires an approved document and a visit count from 1 to NUMBER_OF_VISITS_HARD_LIMIT
    // inclusive, so a plan with zero visits is refused as well as an oversized one.
    return getTinaDocument().isApproved() && MathUtils.inRangeInclusive(getVisitCount(), 1L, NUMBER_OF_VISITS_HARD_LIMIT);
  }

  /**
  * Returns the fields of this element that should be compared when computing
  * differences, leaving out the derived timing fields.
  */
  @Override
  public List<TinaField<?>> getFieldsForDiff() {
    return super.getFieldsForDiff().stream()
      .filter((f) -> !sTimingFields.contains(f.getName()))
      .toList();
  }

  public boolean isSchedulable() {
    // With no steps, allMatch yields true, so an empty plan counts as schedulable and as having
    // known schedulability, while isUnschedulable yields false.
    return getSurveySteps().stream().allMatch(RomanSurveyStep::isSchedulable);
  }

  public boolean isUnschedulable() {
    return getSurveySteps().stream().anyMatch(RomanSurveyStep::isUnschedulable);
  }

  public boolean isSchedulabilityKnown() {
    return getSurveySteps().stream().allMatch(RomanSurveyStep::isSchedulabilityKnown);
  }

  @CosiConstraint
  private void cosiPassNumbersForSteps() {
    // Numbers passes consecutively from 1 across the steps in child order; repeat counts of 3 and
    // 2 give first pass numbers 1 and 4.
    int firstPassNumber = 1;
    for (RomanSurveyStep romanSurveyStep : getSurveySteps()) {
      romanSurveyStep.setFirstPassNumber(firstPassNumber);
      firstPassNumber += romanSurveyStep.getRepeatCount();
    }
  }

  @CosiConstraint(priority = 20)
  private void cosiMaxPassCountDiag() {
    // The message quotes this freshly computed sum, while the error condition reads the derived
    // fTotalPasses value; both are built from the same repeat counts.
    int totalPasses = getSurveySteps().stream().mapToInt(RomanSurveyStep::getRepeatCount).sum();
    DiagnosticManager.ensureDiagnostic(fTotalPasses, RomanDiagnosticText.TOTAL_NUMBER_TOO_LARGE, this, Severity.ERROR,
            fTotalPasses.get() > MAX_TOTAL_PASSES, "Passes", totalPasses, MAX_TOTAL_PASSES);
  }

  @CosiConstraint(priority = 20)
  private void cosiNoSurveyStepsDiag() {
    // Reports an error only when a plan provider exists, already has pass plans, and this plan has
    // no steps; with no provider the condition is false.
    DiagnosticManager.ensureDiagnostic(fTotalPasses, DocumentModelDiagnosticText.NO_ELEMENTS, this, Severity.ERROR,
            this.getPlanProvider().isPresent() && !this.getPlanProvider().get().getPassPlans().isEmpty() && getSurveySteps().isEmpty(), "Survey Step");
  }

  @CosiConstraint(priority = 20)
  private void cosiUnusedRegionV3paAssignments() {
    // Proceeds only for a draft element in a document that has region-assigned orients.
    if (!isDraftElement() || getTinaDocument() == null || getTinaDocument().getAllRegionAssignedOrients().isEmpty()) {
      return;
    }

    // Pass IDs are formed from each survey step's ID as "S<id>:1".
    List<RomanSurveyStep> steps = getTinaDocument().getAllPlanProviders().stream().map(RomanPlanProvider::getSurveyPlan)
        .map(RomanSurveyPlan::getSurveySteps).flatMap(Collection::stream).toList();
    // Steps are gathered from every plan provider in the document, not only this plan; with no
    // steps at all, nothing is compared.
    if (steps.isEmpty()) {
      return;
    }

    // For a step whose unique id is 7, the set holds "S7:1"; only this first-pass form is
    // compared.
    var passIds = steps.stream().map(RomanSurveyStep::getUniqueId).map("S%s:1"::formatted).collect(Collectors.toSet());
    // Keeps each assigned orient whose stable pass id matches no step, and the warning lists these
    // ids joined by commas.
    List<String> undefinedPassIds = getTinaDocument().getAllRegionAssignedOrients().stream().map(StatusServer.RegionAssignedOrient::stablePassId)
        .filter(Predicate.not(passIds::contains)).toList();
    DiagnosticManager.ensureDiagnostic(fTotalPasses, RomanDiagnosticText.UNUSED_REGION_TARGET_ORIENT_ASSIGNMENTS, this,
        Severity.WARNING, !undefinedPassIds.isEmpty(), String.join(", ", undefinedPassIds));
  }

  @CosiConstraint(priority = 20)
  private void cosiUnknownSchedulabilityDiagnostic() {
    var warnUnknown = isDraftElement() && !isSchedulabilityKnown();
    // Warns on a draft plan as long as any step's schedulability is unknown.
    DiagnosticManager.ensureDiagnostic(this, RomanDiagnosticText.SCHEDULABILTY_UNKNOWN, this, Severity.WARNING, warnUnknown);
  }
}
