/*
 * Presents a RomanLink as an RpcgVpLink: its linked vertices are the link's survey steps, each
 * turned into an RpcgVpVisit through TinaAdapterFactory. The static helpers use that same factory
 * path, so specific link adapters can adapt whole collections or single steps in the same way.
 */
package edu.belsavel.roman.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import java.util.Collection;

/**
 * The base link adapter, plus static helpers that the specific link adapters share for turning
 * RomanSurveyStep objects into RpcgVpVisit views.
 */
public class RpcgLinkAdapter extends AbstractTinaAdapter<RomanLink> implements RpcgVpLink {

    @Override
    public Collection<RpcgVpVisit> getLinkedVertices() {
        // Reads the steps from the wrapped RomanLink each time it is called, so the result follows
        // the link as it stands.
        return adaptVisits(getDelegate().getSurveySteps());
    }

    protected static Collection<RpcgVpVisit> adaptVisits(Collection<RomanSurveyStep> steps) {
        // Each step is adapted through the factory, so this needs the RomanSurveyStep binding.
        return TinaAdapterFactory.adaptAll(steps, RpcgVpVisit.class);
    }

    /**
     * The single-step form of adaptVisits, going through the same factory binding.
     */
    protected static RpcgVpVisit adaptVisit(RomanSurveyStep step) {
        return TinaAdapterFactory.adaptTo(step, RpcgVpVisit.class);
    }
}
