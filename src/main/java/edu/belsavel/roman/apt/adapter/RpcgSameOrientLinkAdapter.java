/*
 * Presents a RomanSameOrientLink's survey steps as planner visits; getVisits and getLinkedVertices
 * return the same result, built by RpcgLinkAdapter.adaptVisits.
 */
package edu.belsavel.roman.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.roman.apt.model.links.RomanSameOrientLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

import java.util.Collection;

public class RpcgSameOrientLinkAdapter extends AbstractTinaAdapter<RomanSameOrientLink> implements RpcgSameOrientLink {

    @Override
    public Collection<RpcgVpVisit> getLinkedVertices() {
        // The collection is built again on each call from the delegate's current survey steps.
        return RpcgLinkAdapter.adaptVisits(getDelegate().getSurveySteps());
    }

    @Override
    public Collection<RpcgVpVisit> getVisits() {
        return getLinkedVertices();
    }
}
