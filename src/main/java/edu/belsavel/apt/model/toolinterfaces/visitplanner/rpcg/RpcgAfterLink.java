/*
 * Declares a link edge joining two RpcgVpVisit objects, exposing both end visits and a long
 * minimum and maximum interval.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

/**
 * Visit link interface for after-links.
 *
 */
public interface RpcgAfterLink extends LinkableEdge<RpcgVpVisit> {
    public RpcgVpVisit getFirstVisit();

    public RpcgVpVisit getSecondVisit();

    public long getMinInterval();

    public long getMaxInterval();
}
