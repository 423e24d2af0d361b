/*
 * Describes a link that ties an oriented visit to a reference visit within a minimum and maximum
 * angle, used as an edge between visits.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

/**
 * Interface defining an "orientFrom" Link.
 *
 */
public interface PcgOrientFromLink extends LinkableEdge<PcgVpVisit> {


    public PcgVpVisit getReferenceVisit();


    public PcgVpVisit getOrientedVisit();



    public double getMinAngle();

    public double getMaxAngle();

}
