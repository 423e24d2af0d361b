/*
 * Presents a JWST proposal specification to the visit planner. Each of its link edges is wrapped
 * in an adapter, and its number is taken from the proposal info.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Collection;
import java.util.Vector;

public class PcgProposalAdapter extends AbstractTinaAdapter<JwstProposalSpecification> implements PcgVpProposal {

    @SuppressWarnings("unchecked")
    public Collection<PcgVpLink> getLinks() {
        Collection<LinkableEdge> linkableEdges = (Collection<LinkableEdge>) getDelegate().getLinks();
        // A new Vector is built on each call, so changing it does not alter the proposal's links.
        // An empty link collection gives an empty result.
        Collection<PcgVpLink> vpLinks = new Vector<PcgVpLink>();
        for (LinkableEdge edge : linkableEdges) {
            vpLinks.add(TinaAdapterFactory.adaptTo(edge, PcgVpLink.class));
        }
        return vpLinks;
    }

    public Integer getProposalNumber() {
        return getDelegate().getPropInfo().getProposalID();
    }

}
