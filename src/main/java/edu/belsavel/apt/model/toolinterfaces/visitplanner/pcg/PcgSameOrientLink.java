package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Collection;

/**
 * Interface defining a "sameOrient" Link.
 *
 */
public interface PcgSameOrientLink extends LinkableEdge<PcgVpVisit> {

    /**
     * Returns the visits linked by this link. These should be maintained in the
     * same order as the user enters them.
     */
    public Collection<PcgVpVisit> getVisits();
}
