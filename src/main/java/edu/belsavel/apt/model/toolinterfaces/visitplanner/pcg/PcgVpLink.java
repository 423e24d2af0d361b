package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

/**
 * Interface representing a Link between visits.
 *
 */
public interface PcgVpLink extends LinkableEdge<PcgVpVisit> {

}
