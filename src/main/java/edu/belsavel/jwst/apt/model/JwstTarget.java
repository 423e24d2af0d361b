/*
 * Shared behaviour for targets. The category and description tables are loaded once from a
 * resource when the interface is initialised and are shared by every implementation. The
 * background-target methods default to "no background". getBackgroundGroup uses those defaults, so
 * it returns an empty list unless an implementation overrides requiresBackgroundTarget and
 * getBackgroundTargets.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.io.Resources;

import edu.belsavel.apt.model.CategoriesAndKeywords;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface JwstTarget {
    String SOLAR_SYSTEM_CATEGORY = "Solar System";

    String TARGETS_FIELD = "Target selection";
    String BACKGROUND_TARGET_REQUIRED = "Observations of this target require companion background observation(s)";
    String BACKGROUND_TARGETS = "Target(s) to be used as background observation(s):";
    String BACKGROUND_TARGET = "<html><I>Target has been selected as a background target for another target in this proposal.</I></html>";

    /**
     * Keys are target categories and values are the descriptions allowed for each. Guava's
     * Resources.getResource throws IllegalArgumentException if the resource file is absent, which
     * fails interface initialisation.
     */
    Map<String, List<String>> sCatsDescriptionsMap = CategoriesAndKeywords.loadListsFromResource(Resources.getResource(JwstTarget.class, "TargetCategoriesAndDescriptions.txt"));
    /**
     * Built once from the map's key set in that map's iteration order. getLegalCategories returns
     * this same mutable list, so a caller that edits it changes the list for every target.
     */
    List<String> sLegalTargetCategories = new ArrayList<>(sCatsDescriptionsMap.keySet());

    /**
     * Returns the allowed list of target categories.
     */
    default List<String> getLegalCategories() {
        return sLegalTargetCategories;
    }

    default List<String> getValidDescriptions(String categories) {
        // A category that is not in the table yields an empty list rather than null.
        return Optional.ofNullable(sCatsDescriptionsMap.get(categories)).orElse(Collections.emptyList());
    }

    default boolean requiresBackgroundTarget() {
        return false;
    }

    default boolean isBackgroundTarget() {
        return false;
    }

    default Set<? extends NumberedTarget> getBackgroundTargets() {
        // getBackgroundGroup only calls this after requiresBackgroundTarget returns true. An
        // implementation that returns true there must therefore return a non-null set here.
        return null;
    }

    /**
     * Computes the "Background Group" for a target.  This is defined as all observations of the target
     * for which the proposal contains the required background observations.  The resulting collection
     * does not propagate any ordering from the original collection.  Instead the list is sorted by the
     * natural order of the observations.
     */
    default Collection<JwstObservation> getBackgroundGroup(Collection<JwstObservation> allObservations) {
        if (!requiresBackgroundTarget()) {
            return new ArrayList<>();
        }

        // The instanceof Target test sits inside the filter, so an implementation that is not a
        // Target matches no observations and the method returns an empty list.
        List<JwstObservation> targetObservations = allObservations.stream()
                .filter(o -> (this instanceof Target) && o.getTargetsExpandingTargetGroups().contains(this))
                .collect(Collectors.toList());
        if (targetObservations.isEmpty()) {
            return new ArrayList<>();
        }

        Set<? extends NumberedTarget> backgroundTargets = getBackgroundTargets();
        // Keeps observations whose own target is a NumberedTarget listed among this target's
        // background targets.
        List<JwstObservation> backgroundObservations = allObservations.stream()
                .filter(o -> {
                    Target t = o.getTarget();
                    return (t instanceof NumberedTarget) && backgroundTargets.contains(t);
                })
                .collect(Collectors.toList());
        if (backgroundObservations.isEmpty()) {
            return new ArrayList<>();
        }

        // The result is empty unless both the target side and the background side found
        // observations. distinct drops any observation found on both sides, and sorted relies on
        // JwstObservation's natural ordering.
        return Stream.concat(targetObservations.stream(), backgroundObservations.stream())
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }
}
