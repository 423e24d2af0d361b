/*
 * Gives templates and sub-templates a common set of plan elements through default methods.
 * Implementers supply one PlanProviderElements instance, and every getter here reads from it. That
 * instance creates the mosaic pattern folder, pass plan folder, survey plan and activities, and
 * takes its link container from the survey plan. addCommonPlanProviderElements attaches four of
 * these elements as children, so it needs getPlanProviderElements to return a value by the time it
 * runs.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import jakarta.annotation.Nonnull;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

/**
 * An interface for classes that provide one or more of the following to all
 * Templates and SubTemplates: segments, mosaic patterns, sub-templates, links.
 */
public interface RomanPlanProvider extends RomanTinaDocumentElement {

    @Nonnull
    RomanTargets getTargetsFolder();

    @Nonnull
    default RomanSurveyPlan getSurveyPlan() {
        return getPlanProviderElements().fSurveyPlan;
    }

    // todo Justify this method and partner methods
    @Nonnull
    default RomanPassPlanFolder getPassPlanFolder() {
        return getPlanProviderElements().fPassPlans;
    }

    // todo Justify this method and partner methods
    @Nonnull
    default List<RomanPassPlan> getPassPlans() {
        return getPassPlanFolder().getPassPlans();
    }

    /**
     * Returns null when no plan has that number. A plan whose number is still null does not
     * match.
     */
    default RomanPassPlan getPassPlan(int theIndex) {
        // Compares with Integer.equals, so a plan with a null number simply fails to match. When
        // numbers repeat, the first plan in list order is returned.
        return getPassPlans().stream()
                .filter(e -> Integer.valueOf(theIndex).equals(e.getNumber()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Gets the MosaicPatterns available for the calling Template
     */
    @Nonnull
    default RomanMosaicPatternFolder getMosaicPatternFolder() {
        return getPlanProviderElements().fMosaicPatternFolder;
    }

    @Nonnull
    default List<RomanMosaicPattern> getMosaicPatterns() {
        return getMosaicPatternFolder().getMosaicPatterns();
    }

    @Nonnull
    default RomanLinkContainer getLinkContainer() {
        return getPlanProviderElements().fLinkContainer;
    }

    @Nonnull
    default List<RomanLinkRequirement> getLinkReqs() {
        return getLinkContainer().getLinkReqs();
    }

    @Nonnull
    default SortedSet<RomanLink> getLinks() {
        return getLinkContainer().getLinks();
    }

    default @Nonnull RomanActivities getActivities() {
        return getPlanProviderElements().fActivities;
    }

    default Collection<RomanSegment> getSegments() {
        return getActivities().getSegments();
    }

    Integer getNumber();

    default void addCommonPlanProviderElements() {
        // Attaches the mosaic folder, pass plan folder, survey plan and activities, in that order.
        // The link container is not added here; it is reached through the survey plan.
        add(getMosaicPatternFolder(), true);
        add(getPassPlanFolder(), true);
        add(getSurveyPlan(), true);
        add(getActivities(), true);
    }

    @Nonnull
    PlanProviderElements getPlanProviderElements();

    boolean isDraft();

    class PlanProviderElements {
        private final RomanMosaicPatternFolder fMosaicPatternFolder;
        private final RomanPassPlanFolder fPassPlans;
        private final RomanSurveyPlan fSurveyPlan;
        private final RomanLinkContainer fLinkContainer;
        private final RomanActivities fActivities;

        PlanProviderElements(boolean theDraft, AbstractTinaDocumentElement theParent) {
            fMosaicPatternFolder = new RomanMosaicPatternFolder();
            fPassPlans = new RomanPassPlanFolder();
            // Of the elements created here, only the survey plan is given the parent element.
            fSurveyPlan = new RomanSurveyPlan(theParent);
            // This stores the link container the survey plan returned at construction, so links
            // read through this interface come from that same container.
            fLinkContainer = fSurveyPlan.getLinkContainer();
            fActivities = new RomanActivities();
        }
    }

}
