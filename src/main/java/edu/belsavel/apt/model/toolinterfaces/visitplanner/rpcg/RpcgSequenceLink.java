/*
 * Declares a link edge spanning several RpcgVpVisit objects.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Collection;
import java.util.List;

/**
 * Visit link interface for sequence links.
 *
 */
public interface RpcgSequenceLink extends LinkableEdge<RpcgVpVisit> {
    public Collection<RpcgVpVisit> getVisits();

    /**
     * Returns visits as a List, so unlike getVisits it carries an order.
     */
    public List<RpcgVpVisit> getOrderedVpVisits();
}
