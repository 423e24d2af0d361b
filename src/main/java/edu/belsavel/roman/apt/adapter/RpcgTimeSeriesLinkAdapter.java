/*
 * Presents a Roman time-series link to the visit planner. Its linked vertices and visits are the
 * link's survey steps, each adapted, in the order the link lists them. Period and tolerance are
 * converted from seconds to whole milliseconds.
 */
package edu.belsavel.roman.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgTimeSeriesLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.roman.apt.model.links.RomanTimeSeriesLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

import java.util.Collection;
import java.util.List;

public class RpcgTimeSeriesLinkAdapter extends AbstractTinaAdapter<RomanTimeSeriesLink> implements RpcgTimeSeriesLink {

	@Override
	public Collection<RpcgVpVisit> getLinkedVertices() {
        return getOrderedVpVisits();
    }

	@Override
	public Collection<RpcgVpVisit> getVisits() {
		return getLinkedVertices();
	}

	public List<RpcgVpVisit> getOrderedVpVisits() {
		return getDelegate().getSurveySteps().stream().map(step -> RpcgLinkAdapter.adaptVisit(step)).toList();
	}

	@Override
	public long getTimeSeriesPeriod() {
		// Rounds to the nearest millisecond. For example, 1.5 s gives 1500, and 0.0004 s gives 0.
		return Math.round(getDelegate().getPeriodInSeconds().doubleValue()*1000);
	}

	@Override
	public long getTimeSeriesTolerance() {
		return Math.round(getDelegate().getToleranceInSeconds().doubleValue()*1000);
	}

}
