package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

/**
 * Visit link interface.
 *
 */
public interface RpcgVpLink extends LinkableEdge<RpcgVpVisit> {

}
