/*
 * Represents one execution plan in a Roman proposal tree. It owns a targets folder plus the
 * elements added by addCommonPlanProviderElements, and exposes a numbered, labelled form whose
 * visit count is derived from the activities. CoSI constraints keep the plan number copied into
 * every visit and switch the targets and mosaic pattern folders off for pure parallel documents.
 * removeUnusedPlannerElements prunes in dependency order: empty survey steps first, then pass
 * plans no remaining step uses, then mosaic patterns and targets no remaining pass plan uses. For
 * diffing, plans are paired by number.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.view.RomanExecutionPlanFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.differences.AutoMatchingDiffable;
import edu.belsavel.util.differences.Diffable;

import jakarta.annotation.Nonnull;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class RomanExecutionPlan extends AbstractTinaDocumentElement implements RomanTinaDocumentElement,
        RomanPlanProvider, AutoMatchingDiffable {

    static {
        // Runs once at class load, so the form builder is registered before any execution plan can
        // be shown in a form.
        FormFactory.registerFormBuilder(RomanExecutionPlan.class, new RomanExecutionPlanFormBuilder());
    }

    private final static ImageIcon ICON = new ImageIcon(RomanExecutionPlan.class.getResource("/images/ObservationIcon.gif"));

    public static final String TYPE_NAME = "Execution Plan";

    /**
     * The folder uses this same key with getTinaField to attach its duplicate-number diagnostic,
     * so changing it affects both classes.
     */
    public static final String NUMBER = "Number";
    public static final String COMMENTS = "Comments";

    /*
     * Child elements
     */
    private final RomanTargets targets = new RomanTargets();

    /*
     * Element providing access to the execution plan's root folders
     */
    private final PlanProviderElements planProviderElements = new PlanProviderElements(false, null);

    /*
     * Fields
     */
    private final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);
    private final TinaCosiStringField comments = new TinaCosiStringField(this, COMMENTS, false);

    /**
     * The supplier reads the activities' visit list each time the value is derived, so visits
     * added or removed elsewhere are reflected without extra bookkeeping.
     */
    private final TinaCosiField<Integer> visitCount = new TinaCosiDerivedField<>(this, "Number Of Visits", 0, () -> getActivities().getVisits().size());

    /*
     * Constructors
     */
    public RomanExecutionPlan() {

        // The top-level elements are not directly editable.
        Stream.of(targets,
                getMosaicPatternFolder(),
                getPassPlanFolder(),
                getSurveyPlan(),
                getActivities())
                .forEach(element -> element.setEditable(false));

        add(targets, true);

        addCommonPlanProviderElements();

        // fLabel is inherited from the superclass; it is listed with the fields declared here so
        // the label appears among this element's properties.
        setProperties(number, fLabel, visitCount, comments);

        // Called last so that constraints first run against fully built fields and children.
        Cosi.completeInitialization(this, RomanExecutionPlan.class);

    }

    /*
     * Field access
     */
    @Override
    public Integer getNumber() {
        return number.get();
    }

    public void setNumber(Integer number) {
        this.number.set(number);
    }

    @Override
    public int getExecutionPlanNumber() {
        // A plan with no number, such as a fresh clone, reports 99 here instead of null.
        return Optional.ofNullable(getNumber()).orElse(99);
    }

    public String getComments() {
        return comments.get();
    }

    public void setComments(String value) {
        comments.set(value);
    }

    @Nonnull
    @Override
    public RomanPlanProvider.PlanProviderElements getPlanProviderElements() {
        return planProviderElements;
    }

    public List<RomanVisit> getVisits() {
        return getActivities().getVisits();
    }

    public void setVisits(List<RomanVisit> visits) {
        getActivities().setVisits(visits);
    }

    /*
     * Tree presence methods
     */
    @Override
    public RomanTargets getTargetsFolder() {
        return targets;
    }

    /*
     * Description method overrides.
     */
    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    /*
     * JSwing tree display methods
     */
    @Override
    public String toString() {
        // For example, an unlabelled plan numbered 3 shows "Execution Plan 3", and with label
        // "Deep" it shows "Deep (Execution Plan 3)"; a null number prints as "null".
        return StringUtils.isNullOrEmpty(getLabel())
                ? String.format("%s %s", getTypeName(), getNumber())
                : String.format("%s (%s %s)", getLabel(), getTypeName(), getNumber());
    }

    /**
     * When this element is cloned, set its number to null, temporarily making it invalid.
     */
    @Override
    public void updateAfterCloning(TinaDocumentElement element) {
        ((RomanExecutionPlan) element).setNumber(null);
    }

    /**
     * Delete any child RomanSurveySteps with no visits, then any RomanPassPlans, mosaic patterns, region targets and
     * fixed targets that are no longer referenced.
     */
    public void removeUnusedPlannerElements() {

        // Remove unused Survey Steps (those with no Visit activity)
        getSurveyPlan().getSurveySteps().stream()
                .filter(surveyStep -> surveyStep.getNumberOfVisits() == 0)
                .forEach(surveyStep -> getSurveyPlan().remove(surveyStep));

        // Remove unused Pass Plans (those not referenced by any Survey Step)
        Set<RomanPassPlan> passPlans = getSurveyPlan().getSurveySteps().stream()
                .map(RomanSurveyStep::getPassPlan)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // passPlans is collected after the empty steps were removed, so a pass plan used only by a
        // deleted step is deleted here too.
        getChildren(RomanPassPlan.class, Visibility.ALL).stream()
                .filter(passPlan -> !passPlans.contains(passPlan))
                .forEach(passPlan -> getPassPlanFolder().remove(passPlan));

        // Remove unused Mosaic Patterns (those not referenced by any Pass Plans)
        Set<RomanMosaicPattern> mosaicPatterns = passPlans.stream()
                .flatMap(passPlan -> passPlan.getObservations().stream())
                .map(RomanObservation::getMosaicPatternTde)
                .collect(Collectors.toSet());
        // Built from the surviving pass plans, so a pattern used only by a pass plan removed above
        // is dropped as well.
        getChildren(RomanMosaicPattern.class, Visibility.ALL).stream()
                .filter(mosaicPattern -> !mosaicPatterns.contains(mosaicPattern))
                .forEach(mosaicPattern -> getMosaicPatternFolder().remove(mosaicPattern));

        // Remove unused Region Targets (those not referenced by any Pass Plans)
        Set<RomanRegionTarget> regionTargets = passPlans.stream()
                .map(RomanPassPlan::getRegionTarget)
                .collect(Collectors.toSet());
        // Region targets are kept only if some surviving pass plan points at them directly.
        getChildren(RomanRegionTarget.class, Visibility.ALL).stream()
                .filter(regionTarget -> !regionTargets.contains(regionTarget))
                .forEach(regionTarget -> getTargetsFolder().getRegionTargetFolder().remove(regionTarget));

        // Remove unused Fixed Targets (those not referenced by any Pass Plans)
        Set<RomanFixedTarget> fixedTargets = passPlans.stream()
                .flatMap(passPlan -> passPlan.getObservations().stream())
                .map(RomanObservation::getFixedTarget)
                .collect(Collectors.toSet());
        // Fixed targets are taken from the observations of surviving pass plans, not from their
        // region targets.
        getChildren(RomanFixedTarget.class, Visibility.ALL).stream()
                .filter(fixedTarget -> !fixedTargets.contains(fixedTarget))
                .forEach(fixedTarget -> getTargetsFolder().getFixedTargetFolder().remove(fixedTarget));

    }

    @Override
    public Diffable getAutoDiffMatch() {
        // Returns the owning document, so a plan is matched for diffing in relation to its
        // document.
        return getTinaDocument();
    }

    @Override
    public boolean matches(Diffable diffable) {
        // Plans match when their numbers are equal, which includes two unnumbered plans since
        // Objects.equals treats two nulls as equal.
        return (diffable instanceof RomanExecutionPlan)
                && Objects.equals(((RomanExecutionPlan) diffable).getNumber(), getNumber());
    }

    @Override
    public boolean isDraft() {
        // Execution plans never report themselves as drafts.
        return false;
    }

    /*
     * CoSI methods
     */

    /**
     * Mirror the execution plan number down to the visits.
     */
    @CosiConstraint
    private void updateVisitExecutionPlanNumbers() {
        // While the number is null, for instance right after cloning, visits keep whatever
        // execution plan id they already had.
        Optional.ofNullable(getNumber())
                .ifPresent(executionPlanNumber -> getVisits().forEach(visit -> visit.setExecutionPlanId(executionPlanNumber)));
    }

    @CosiConstraint(priority = 10)
    private void cosiConfigureFolders() {

        // Hide 'Targets' and 'Pattern' folders for pure parallel programs
        RomanProposalSpecification tinaDocument = getTinaDocument();
        // The element may not yet belong to a document, in which case the folders keep their
        // current active state.
        if (tinaDocument != null) {
            // Only targets and mosaic patterns depend on pure-parallel status; the pass plan
            // folder and survey plan are left as they are.
            getTargetsFolder().setActive(!tinaDocument.isPureParallel());
            getMosaicPatternFolder().setActive(!tinaDocument.isPureParallel());
        }

    }

}
