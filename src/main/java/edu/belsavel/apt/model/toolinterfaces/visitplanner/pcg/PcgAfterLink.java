/*
 * Describes a link between a first and a second visit with a minimum and maximum interval, used as
 * an edge between PcgVpVisit vertices.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

/**
 * Interface defining an "after" Link.
 *
 */
public interface PcgAfterLink extends LinkableEdge<PcgVpVisit> {


    public PcgVpVisit getFirstVisit();

    public PcgVpVisit getSecondVisit();

    public long getMinInterval();

    public long getMaxInterval();

}
