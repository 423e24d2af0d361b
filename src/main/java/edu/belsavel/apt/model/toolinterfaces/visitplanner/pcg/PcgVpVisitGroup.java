package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.schedulability.model.StSchedulabilityData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitGroup;

import java.util.List;
import java.util.Set;

/**
 * A group of visits (an observation) as the PCG visit planner sees it.
 */
public interface PcgVpVisitGroup extends StVisitGroup {

    /** The visits of the group, in document order. */
    List<StVisit> getVisits();

    /** The group's entry among the given schedulability results. */
    StSchedulabilityData getStSchedulabilityData(Set<StSchedulabilityData> schedulabilityData);
}
