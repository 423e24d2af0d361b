package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import edu.belsavel.schedulability.model.StVisitGroup;

/**
 * Visit group interface.
 *
 */
public interface RpcgVpVisitGroup extends StVisitGroup {

}
