/*
 * Holds one planning rule's settings and decides whether planning under it should stop.
 * shouldTerminate checks a manual stop flag first, then either requires every plan group to be
 * satisfied or asks the termination rules. getFullDescription builds a text summary from the
 * orient ranges and from each group's primary and filler target rules.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.strategy.MsaStrategyFactory;

import java.util.Set;

public class PlanRule extends NamedMsaObject {
    public String description;
    public Set<OrientRange> orientRanges = ImmutableSet.of();
    public Set<TerminationRule> terminationRules = ImmutableSet.of();
    public Set<PlanGroup> groups = ImmutableSet.of();
    public Boolean performCancellationExposure;
    public MsaStrategyFactory.MsaStrategyType strategy;

    /**
     * Manual stop flag. Once it is set, shouldTerminate returns true without looking at groups or
     * termination rules.
     */
    private boolean terminateNow = false;
    private String configurationScript;

    public void setTerminateNow() {
        this.terminateNow = true;
    }

    public void setTerminateNow(boolean shouldTerminate) {
        this.terminateNow = shouldTerminate;
    }

    public boolean shouldTerminate(Set<Configuration> configurations, TimingInfo timeInfo) {
        if (terminateNow) return true;

        // The group check runs only when terminationRules has been set to null. The default empty
        // set takes the other branch, where no rule can fire, so the result is false. In the group
        // branch, having no groups at all gives true.
        if (terminationRules == null) {
            for (PlanGroup group : groups) {
                if (!group.isSatisfied()) {
                    return false;
                }
            }
            return true;
        } else {
            // A single rule firing is enough to stop.
            for (TerminationRule rule : this.terminationRules) {
                if (rule.shouldTerminate(configurations, timeInfo)) return true;
            }
        }
        return false;
    }

    /**
     * Never returns null: an unset script comes back as an empty string.
     */
    public String getConfigurationScript() {
        if(configurationScript==null){
            return "";
        } else{
            return configurationScript;
        }
    }

    public void setConfigurationScript(String configurationScript) {
        this.configurationScript = configurationScript;
    }

    public String getFullDescription(){
        final StringBuilder builder=new StringBuilder();
        builder.append("CandidateSetSize: ");
        // The count is the number of candidate sets in the first primary target rule of the first
        // group, taken in the sets' iteration order. If any link in that chain is missing or
        // empty, or the first candidate set has null candidates, the line reads "not available".
        if(groups!=null && !groups.isEmpty() && groups.iterator().next().primaries!=null && !groups.iterator().next().primaries.isEmpty() && groups.iterator().next().primaries.iterator().next().candidateSets!=null && !groups.iterator().next().primaries.iterator().next().candidateSets.isEmpty() && groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next().getCandidates()!=null){
            builder.append(groups.iterator().next().primaries.iterator().next().candidateSets.size());
        } else{
                builder.append(" not available");
        }
        builder.append("\n");

        if(orientRanges!=null && !orientRanges.isEmpty()){builder.append("OrientRange: ");
            for(OrientRange range:orientRanges){
            // Stored orients are divided by 3600 for display. A range whose ends differ by under
            // 0.00001 prints one value: 7200 to 7200 gives "2.0; ", while 3600 to 7200 gives
            // "1.0-2.0; ".
            if(Math.abs(range.maxOrient.doubleValue()-range.minOrient.doubleValue())<.00001){
                builder.append(range.minOrient.doubleValue()/3600.);
            }else{
                builder.append(range.minOrient.doubleValue()/3600.);
                builder.append("-");
                builder.append(range.maxOrient.doubleValue()/3600.);
            }
            builder.append("; ");
        }builder.append("\n");} else{
            builder.append("OrientRange: not available\n");
        }

        for(PlanGroup group:groups){
            if(group.primaries!=null && !group.primaries.isEmpty()){
                builder.append("Primaries: ");
                for(TargetSetRule target:group.primaries){
                    builder.append(target.getDescription());
                }
                builder.append("\n");
            }
            if(!group.fillers.isEmpty()){
                builder.append("Fillers: ");
                for(TargetSetRule target:group.fillers){
                    builder.append(target.getDescription());
                }
                builder.append("\n");
            }
        }
        return builder.toString();
    }
}
