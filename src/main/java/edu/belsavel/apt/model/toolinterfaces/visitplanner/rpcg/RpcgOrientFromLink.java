/*
 * Declares a link edge between a reference visit and an oriented visit, exposing a double-valued
 * minimum and maximum angle.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

/**
 * Visit link interface for orient-from links.
 *
 */
public interface RpcgOrientFromLink extends LinkableEdge<RpcgVpVisit> {
    public RpcgVpVisit getReferenceVisit();

    public RpcgVpVisit getOrientedVisit();

    public double getMinAngle();

    public double getMaxAngle();
}
