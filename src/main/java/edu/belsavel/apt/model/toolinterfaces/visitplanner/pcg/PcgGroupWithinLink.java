package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Collection;

/**
 * Interface defining a "groupWithin" Link.
 *
 */
public interface PcgGroupWithinLink extends LinkableEdge<PcgVpVisit> {

    /**
     * Returns the visits associated with this link. These should be maintained
     * in the same order as the user enters them.
     */
    public Collection<PcgVpVisit> getVisits();


    /**
     * Returns true if this link is a sequential within (as opposed to a group
     * within).
     */
    public boolean isSequential();

    /**
     * Returns the interval maximum value.
     */
    public long getInterval();

    /** Whether the group may not be interrupted. */
    public boolean isNonInt();
}
