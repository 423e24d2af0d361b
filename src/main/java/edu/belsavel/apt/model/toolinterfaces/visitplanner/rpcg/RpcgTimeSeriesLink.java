/*
 * Declares a link edge over several visits, offering them unordered and as an ordered List, plus a
 * long period and tolerance.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Collection;
import java.util.List;

/**
 * Visit link interface for time-series links.
 *
 */
public interface RpcgTimeSeriesLink extends LinkableEdge<RpcgVpVisit> {
    public Collection<RpcgVpVisit> getVisits();

    public List<RpcgVpVisit> getOrderedVpVisits();

    public long getTimeSeriesPeriod();

    public long getTimeSeriesTolerance();
}
