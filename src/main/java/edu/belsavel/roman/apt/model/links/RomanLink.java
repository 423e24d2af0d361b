/*
 * Base for links that connect passes of survey steps; each link holds a weak reference to the
 * provider that produced it. Subclasses supply the linked passes, steps, type, ordering and
 * equality. The base derives first passes, all passes, the execution plan number and the owning
 * link requirement from those and from the provider. Static helpers read a provider's sorted link
 * set and pick links by type, pass or step.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.Collections2;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.apt.model.links.LinkProvider;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStep.RomanPass;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.util.differences.BasicDiffSupport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;

/**
 * Link: references passes of SurveySteps. Subclasses define whether the order of the passes matters.
 */
public abstract class RomanLink implements Comparable<RomanLink> {

    /**
     * Held weakly so a link does not keep its provider alive; once the provider is collected, get
     * returns null and the instanceof checks below fall back to their default results.
     */
    private final WeakReference<LinkProvider<RomanLink>> fLinkProvider;

    private final BasicDiffSupport fDiffSupport = new BasicDiffSupport("RomanLink");

    /**
     * Compares step collections by step number, whatever order they arrive in. Both are copied
     * into number-sorted sets, which also drops steps sharing a number, and then compared element
     * by element.
     */
    Comparator<Collection<RomanSurveyStep>> COMPARE_SURVEY_STEP_SETS = (coll1, coll2) -> {
        SortedSet<RomanSurveyStep> set1 = Sets.newTreeSet(RomanSurveyStep.COMPARE_BY_NUMBER);
        SortedSet<RomanSurveyStep> set2 = Sets.newTreeSet(RomanSurveyStep.COMPARE_BY_NUMBER);
        set1.addAll(coll1);
        set2.addAll(coll2);

        Iterator<RomanSurveyStep> iter1 = set1.iterator();
        Iterator<RomanSurveyStep> iter2 = set2.iterator();

        // Stops at the first difference or when either set runs out. {1,3} against {1,2,5} differs
        // at the second element, 3 > 2, so the result is positive. {1,2} against {1,2,4} exhausts
        // the first set, so compareFalseFirst gives a negative result.
        while (iter1.hasNext() && iter2.hasNext()) {
            int comparison = RomanSurveyStep.COMPARE_BY_NUMBER.compare(iter1.next(), iter2.next());

            if (comparison != 0) {
                return comparison;
            }
        }

        // Treat two lists of the same length with the same contents as equivalent.
        // A shorter list comes before a longer one.
        return ComparisonChain.start()
                .compareFalseFirst(iter1.hasNext(), iter2.hasNext())
                .result();
    };

    public RomanLink(LinkProvider<RomanLink> linkProvider) {
        fLinkProvider = new WeakReference<>(linkProvider);
    }

    public Integer getExecutionPlanNumber() {
        // Falls back to 99 when the provider is not a RomanTinaDocumentElement, including when the
        // weak reference has been cleared.
        return (getLinkProvider() instanceof RomanTinaDocumentElement)
                ? ((RomanTinaDocumentElement) getLinkProvider()).getExecutionPlanNumber()
                : 99;
    }

    public abstract List<RomanPass> getLinkedPasses();

    public abstract RomanLinkType getLinkType();

    public Optional<RomanLinkRequirement> getLinkRequirement() {
        // The Optional is empty when the provider is not a link requirement or is no longer
        // reachable.
        return (fLinkProvider.get() instanceof RomanLinkRequirement)
                ? Optional.of((RomanLinkRequirement) fLinkProvider.get())
                : Optional.empty();
    }

    public LinkProvider<RomanLink> getLinkProvider() {
        return fLinkProvider.get();
    }

    public abstract List<RomanSurveyStep> getSurveySteps();

    protected List<RomanPass> getFirstPasses() {
        List<RomanPass> firstPasses = new ArrayList<>();

        for (RomanSurveyStep step : getSurveySteps()) {
            // Builds a fresh pass with repeat index 1 for every step, in getSurveySteps order.
            firstPasses.add(new RomanPass(step, 1));
        }

        return firstPasses;
    }

    protected List<RomanPass> getAllPasses() {
        List<RomanPass> allPasses = new ArrayList<>();

        for (RomanSurveyStep step : getSurveySteps()) {
            // Concatenates each step's own passes, step by step in getSurveySteps order.
            allPasses.addAll(step.getPasses());
        }

        return allPasses;
    }

    /**
     * Returns true if the order of the passes within this link is important.
     */
    public abstract boolean isOrderSpecified();

    @Override
    public String toString() {
        return getLinkType().toString();
    }

    @Override
    abstract public boolean equals(Object obj);

    @Override
    abstract public int hashCode();


    // Static helper methods for retrieving sub-collections of links from a provider.

    public static Collection<RomanAfterLink> getAfterLinksFrom(RomanLinkProvider provider) {
        return getLinksOfType(provider, RomanLinkType.AFTER_BY, RomanAfterLink.class);
    }

    public static Collection<RomanSameOrientLink> getSameOrientLinksFrom(RomanLinkProvider provider) {
        return getLinksOfType(provider, RomanLinkType.SAME_ORIENT, RomanSameOrientLink.class);
    }

    public static Collection<RomanOrientFromLink> getOrientFromLinksFrom(RomanLinkProvider provider) {
        return getLinksOfType(provider, RomanLinkType.ORIENT_FROM, RomanOrientFromLink.class);
    }

    // Static helper methods for retrieving sub-collections of links pointing to a particular SurveyStep
    // or Pass of a SurveyStep

    public static Collection<RomanLink> getLinksWithPass(RomanLinkProvider provider, final RomanPass pass) {

        // Guava's filter returns a live view, so later changes to the provider's links show
        // through; matching uses the pass's equals.
        return Collections2.filter(
                provider.getLinks(), (link) -> link.getLinkedPasses().contains(pass));
    }

    public static Collection<RomanLink> getLinksWithStep(RomanLinkProvider provider, final RomanSurveyStep step) {

        // This is also a live view; a link matches when its step list contains the given step.
        return Collections2.filter(
                provider.getLinks(), (link) -> link.getSurveySteps().contains(step));
    }

    private static <T extends RomanLink> Collection<T> getLinksOfType(
            RomanLinkProvider provider, RomanLinkType type, Class<T> linkClass) {

        SortedSet<RomanLink> allLinks = provider.getLinks();

        List<T> selectedLinks = Lists.newArrayList();

        for (RomanLink link : allLinks) {
            if (link.getLinkType() == type) {
                // The assert runs only with assertions enabled; otherwise a type/class mismatch
                // surfaces as ClassCastException from cast.
                assert linkClass.isAssignableFrom(link.getClass());
                selectedLinks.add(linkClass.cast(link));
            }
        }

        // Returns a new list, in the provider's sorted link order.
        return selectedLinks;
    }

    /**
     * The order of this enum is significant: links of different types are sorted by it.
     */
    public enum RomanLinkType {

        /**
         * Constants are compared by position, so AFTER_BY sorts before TIME_SERIES, SEQUENCE,
         * SAME_ORIENT and ORIENT_FROM.
         */
        AFTER_BY("AFTER", true),
        TIME_SERIES("TIME_SER", true),
        SEQUENCE("SEQ", true),
        /**
         * The only type marked as not sequenced; all the others are true.
         */
        SAME_ORIENT("SAME_ORNT", false),
        ORIENT_FROM("ORNT_FROM", true);

        private final String fShortName;
        private final boolean fIsSequenced;

        RomanLinkType(String shortName, boolean isSequenced) {
            fShortName = shortName;
            fIsSequenced = isSequenced;
        }

        public String getShortName() {
            return fShortName;
        }

        public String getFullName() {
            // The full name is the constant's own name, e.g. SAME_ORIENT, while getShortName gives
            // SAME_ORNT.
            return this.toString();
        }

        /**
         * Returns true if the order of the passes within this link is important.
         */
        public boolean isSequenced() {
            return fIsSequenced;
        }
    }
}
