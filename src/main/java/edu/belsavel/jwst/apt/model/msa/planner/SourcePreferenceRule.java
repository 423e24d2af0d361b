/*
 * Holds a rule about how many sources of a candidate set a configuration must satisfy, and tests a
 * set of satisfied sources against it.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import java.util.Collection;
import java.util.Set;

public class SourcePreferenceRule extends NamedMsaObject {
    
    public AmountType type;
    
    public Double count;
    
    public Boolean observed;

    public TargetSetRule targetSet;
    
    public PlannerCandidateSet candidateSet;
    
    /**
     * @param satisfied the sources satisfied in a configuration
     * @return whether the number of satisfied sources meets the rule's amount
     */
    public boolean isSatisfied(Set<PlannerSource> satisfied) {
        
        Collection<PlannerSource> candidates = candidateSet.getCandidates();
        
        switch (type) {
            case EVERY:
                return satisfied.size() == candidates.size();
            case NUMBER:
                return satisfied.size() >= count;
            case PERCENTAGE:
                // The 1.0 forces floating division: 3 satisfied of 4 candidates gives 75.0,
                // passing when count is at most 75; integer division would give 0. An empty
                // candidate set yields NaN or Infinity.
                return (satisfied.size() * 1.0 / candidates.size() * 100.0) >= count;
            default:
                assert false;
                return false;
        }
    }
    
    public static enum AmountType {
        EVERY,
        NUMBER,
        PERCENTAGE
    }
}
