/*
 * Presents a RomanSequenceLink's survey steps to the planner as an ordered list of visits,
 * adapting each step with RpcgLinkAdapter.adaptVisit; getLinkedVertices and getVisits both return
 * that ordered list.
 */
package edu.belsavel.roman.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgSequenceLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.roman.apt.model.links.RomanSequenceLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

import java.util.Collection;
import java.util.List;

public class RpcgSequenceLinkAdapter extends AbstractTinaAdapter<RomanSequenceLink> implements RpcgSequenceLink {

    @Override
    public Collection<RpcgVpVisit> getLinkedVertices() {
        return getOrderedVpVisits();
    }

    @Override
    public Collection<RpcgVpVisit> getVisits() {
        return getLinkedVertices();
    }

    @Override
    public List<RpcgVpVisit> getOrderedVpVisits() {
        // The stream keeps the survey-step order, which is what carries the sequence;
        // Stream.toList gives an unmodifiable list, built again on every call.
        return getDelegate().getSurveySteps().stream()
                .map(RpcgLinkAdapter::adaptVisit)
                .toList();
    }
}
