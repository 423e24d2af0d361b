/*
 * Orders planning requests so that those with fewer observed locations come first, then those with
 * lower ruleOrder, then by the source preference rules of their shared rule. Spatial preference
 * rules are consulted but never decide. A negative result places a before b.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRule;

import java.util.Comparator;

public class MsaPreferenceComparator implements Comparator<Request> {
    
    /**
     * Returns how far a rule is met, where 1.0 or more means met. For PERCENTAGE, 3 completed out
     * of 10 candidates against a count of 50 gives 3/10/0.5 = 0.6, still unmet.
     */
    private Double getRuleFullfilment(SourcePreferenceRule rule, int preferenceFulfilled, int candidateSetSize) {
        switch (rule.type) {
            case EVERY:
                return preferenceFulfilled*1.0/candidateSetSize;
            case NUMBER:
                return preferenceFulfilled*1.0/rule.count;
            case PERCENTAGE:
                return preferenceFulfilled*1.0/candidateSetSize/(rule.count/100.0);
            default:
                assert(false);
                return 0.0;
        }
    }
    
    /**
     * A request whose source is in the candidate set goes first while the rule is unmet. If both
     * are candidates, or the rule is already met, a source in the target set goes after one that
     * is not. A missing completed set counts as zero.
     */
    private int compareUsingRule(SourcePreferenceRule rule, Request a, Request b) {
        boolean ain = rule.candidateSet.getCandidates().contains(a.source);
        boolean bin = rule.candidateSet.getCandidates().contains(b.source);
        
        if (ain && !bin) {
            Double ruleFullfillmentForA = getRuleFullfilment(rule, a.rule.getCompletted(rule.candidateSet) == null ? 0 : a.rule.getCompletted(rule.candidateSet).size(), rule.candidateSet.getCandidates().size());
            if (!(ruleFullfillmentForA >= 1.0)) {
                return -1;
            }
        } else if (!ain && bin) {
            Double ruleFullfillmentForB = getRuleFullfilment(rule,b.rule.getCompletted(rule.candidateSet) == null ? 0 : b.rule.getCompletted(rule.candidateSet).size(), rule.candidateSet.getCandidates().size());
            if (!(ruleFullfillmentForB >= 1.0)) {
                return 1;
            }
        } else if (!ain && !bin) {
            return 0;
        }
        
        if (rule.targetSet != null) {
            ain = rule.targetSet.getTargetSet().contains(a.source);
            bin = rule.targetSet.getTargetSet().contains(b.source);
            if (ain && !bin) return 1;
            else if (!ain && bin) return -1;
        }
        return 0;
    }
    
    /**
     * Always 0, so the spatial loop never breaks a tie.
     */
    private int compareUsingRule(SpatialPreferenceRule rule, Request a, Request b) {
        return 0;
    }
    
    /**
     * Rules are tried in list order, and the first non-zero result decides.
     */
    private int compareBySourcePrefernceRules(Request a, Request b) {
        assert(a.rule == b.rule);
        for (SourcePreferenceRule pr : a.rule.sourcePreferences) {
            int r = compareUsingRule(pr, a, b);
            if (r != 0)
                return r;
        }
        return 0;
    }
    private int compareBySpatialPrefernceRules(Request a, Request b) {
        assert(a.rule == b.rule);
        for (SpatialPreferenceRule pr : a.rule.spatialPreferences) {
            int r = compareUsingRule(pr, a, b);
            if (r != 0) {
                return r;
            }
        }        
        return 0;
    }
    
    
    @Override
    public int compare(Request a, Request b) {
        if (a.observedLocations.size() > b.observedLocations.size()) {
            return 1;
        } else if (a.observedLocations.size() < b.observedLocations.size()) {
            return -1;
        }
        
        if (a.ruleOrder > b.ruleOrder) {
            return 1;
        } else if (a.ruleOrder < b.ruleOrder) {
            return -1;
        }
        // Requests with equal ruleOrder are expected to share one rule, since only a's rule lists
        // are read.
        assert(a.rule == b.rule);
        int r = compareBySourcePrefernceRules(a,b);
        if (r != 0)  {
            return r;
        }
        r = compareBySpatialPrefernceRules(a,b);
        if (r != 0)  {
            return r;
        }

        return 0;
    }
}
