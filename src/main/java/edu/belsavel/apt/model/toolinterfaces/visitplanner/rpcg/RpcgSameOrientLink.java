package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Collection;

/**
 * Visit link interface for same-orient links.
 *
 */
public interface RpcgSameOrientLink extends LinkableEdge<RpcgVpVisit> {
    /**
     * All visits that share one orientation.
     */
    public Collection<RpcgVpVisit> getVisits();
}
