/*
 * Holds one planner rule's settings as public fields and tracks its progress: the request list,
 * the sources completed per candidate set, and a target set built from requests that have observed
 * locations. isSatisfied checks each source preference rule against the completed sources for that
 * rule's candidate set. When a preference names another rule, those sources are narrowed to that
 * rule's target set, so its updateTargetSet must run first for the result to reflect current
 * requests.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TargetSetRule extends NamedMsaObject {

    public Boolean background;
    public Set<TargetSetRule> targetSetRules;
    public Set<PlannerCandidateSet> candidateSets;
    public Set<Setup> setups;
    public ObservationRule observationRule;
    public Set<SpatialPreferenceRule> spatialPreferences = ImmutableSet.of(); // Default to empty set.
    public Set<SourcePreferenceRule> sourcePreferences = ImmutableSet.of(); // Default to empty set.

    /**
     * Null until setRequests is called; isSatisfied reports false while it is null.
     */
    private List<Request> fRequests;
    /**
     * Per candidate set, the sources completed so far; a key is present only after its first
     * addCompletted.
     */
    private Map<PlannerCandidateSet, Set<PlannerSource>> fCompletted = new HashMap<>();
    /**
     * Kept as one instance that updateTargetSet clears and refills, so callers holding the set
     * from getTargetSet see each refresh.
     */
    private Set<PlannerSource> fTargetSet = new LinkedHashSet<>();

    /**************************************************************************************************************************************************
     * The request list is replaced only by setRequests.
     *************************************************************************************************************************************************/
    public List<Request> getRequests() {
        return fRequests;
    }

    public void setRequests(List<Request> requests) {
        fRequests = requests;
    }

    public void addCompletted(PlannerCandidateSet candidateSet, PlannerSource source) {
        // Creates the insertion-ordered set on first use; adding the same source twice leaves one
        // entry.
        if (fCompletted.containsKey(candidateSet)) {
            fCompletted.get(candidateSet).add(source);
        }
        else {
            Set<PlannerSource> sources = new LinkedHashSet<PlannerSource>();
            sources.add(source);
            fCompletted.put(candidateSet, sources);
        }
    }

    public Set<PlannerSource> getCompletted(PlannerCandidateSet candidateSet) {
        return fCompletted.get(candidateSet);
    }

    public void updateTargetSet() {

        // Cleared first, so a null request list leaves the target set empty rather than stale.
        fTargetSet.clear();

        if (fRequests == null) {
            return;
        }

        for (Request request : fRequests) {
            // Only sources with at least one observed location count; a source shared by several
            // requests appears once.
            if (!request.observedLocations.isEmpty()) {
                fTargetSet.add(request.source);
            }
        }

    }

    public Set<PlannerSource> getTargetSet() {
        return fTargetSet;
    }

    public boolean isSatisfied() {
        if (getRequests() == null) {
            return false;
        }

        // With no source preferences, the rule is met only when no requests remain: an empty list
        // gives true, and one pending request gives false.
        if (sourcePreferences.isEmpty()) {
            return getRequests().isEmpty();

        }
        else {
            for (SourcePreferenceRule rule : sourcePreferences) {
                // getCompletted returns null for a candidate set with nothing completed;
                // getCompletedRequestsForSources reads that null as an empty set.
                if (!rule.isSatisfied(getCompletedRequestsForSources(getCompletted(rule.candidateSet), rule.targetSet))) {
                    return false;
                }
            }

            return true;
        }
    }

    private Set<PlannerSource> getCompletedRequestsForSources(Set<PlannerSource> completed, TargetSetRule targetSet) {
        if (targetSet != null) {
            // Copies before retainAll so the stored completed set is not narrowed; e.g. completed
            // {a, b, c} with a target set of {b, d} yields {b}.
            Set<PlannerSource> intersection = completed == null ? new LinkedHashSet<PlannerSource>() : new LinkedHashSet<>(completed);
            intersection.retainAll(targetSet.getTargetSet());
            return intersection;
        }
        else {
            // Without a target set, the stored completed set itself is returned, not a copy.
            return completed == null ? new LinkedHashSet<PlannerSource>() : completed;
        }

    }

    public String getDescription() {
        StringBuilder description = new StringBuilder();
        description.append("CandidateSet: ");

        // e.g. set A with 3 candidates and set B with 5 give "CandidateSet: A(3); B(5); "; sets
        // with null candidates are skipped, so if all are skipped only the prefix remains.
        if (candidateSets != null && !candidateSets.isEmpty()) {
            for (PlannerCandidateSet candidateSet : candidateSets) {
                if (candidateSet.getCandidates() == null) {
                    continue;
                }
                description.
                        append(candidateSet.getName()).
                        append("(").
                        append(candidateSet.getCandidates().size()).
                        append("); ");
            }
        } else {
            description.append("not available; ");
        }
        
        if (observationRule != null) {
            description.
                    append(observationRule.getDescription());
        }

        return description.toString();
    }
}
