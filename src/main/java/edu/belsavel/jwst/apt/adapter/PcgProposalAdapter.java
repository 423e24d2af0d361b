/*
 * Presents a JWST proposal specification to the Visit Planner: its links, both as generic PCG
 * links and split by kind, its proposal number, its scheduling window and its visit count. Each
 * link getter adapts model links through TinaAdapterFactory using the bindings registered in
 * JwstVPAdapter. setSmartAccountingSets is the one call that writes back into the model.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

public class PcgProposalAdapter
    extends AbstractTinaAdapter<JwstProposalSpecification>
    implements PcgVpProposal
{


    @Override
    public Collection<PcgVpLink> getLinks()
    {
        Collection<JwstLink> links = getDelegate().getLinks();
        // Every link, whatever its kind, is adapted to the generic PcgVpLink interface into a new
        // collection on each call, in the model's order.
        Collection<PcgVpLink> result = new Vector<>();
        for (JwstLink link : links) {
            result.add(TinaAdapterFactory.adaptTo(link, PcgVpLink.class));
        }
        return result;
    }

    @Override
    public Collection<PcgAfterLink> getAfterLinks() {
        // JwstLink picks out the after links of this proposal; the other typed getters below
        // follow the same pattern with their own selectors.
        return TinaAdapterFactory.adaptAll(JwstLink.getAfterLinksFrom(getDelegate()), PcgAfterLink.class);
    }

    @Override
    public Collection<PcgGroupWithinLink> getGroupAndSeqWithinLinks() {
        return TinaAdapterFactory.adaptAll(JwstLink.getGroupAndSeqLinksFrom(getDelegate()), PcgGroupWithinLink.class);
    }

    @Override
    public Collection<PcgOrientFromLink> getOrientFromLinks() {
        return TinaAdapterFactory.adaptAll(JwstLink.getOrientFromLinksFrom(getDelegate()), PcgOrientFromLink.class);
    }

    @Override
    public Collection<PcgSameOrientLink> getSameOrientLinks() {
        return TinaAdapterFactory.adaptAll(JwstLink.getSameOrientLinksFrom(getDelegate()), PcgSameOrientLink.class);
    }

    @Override
    public Integer getProposalNumber() {
        return getDelegate().getProposalInformation().getProposalID();
    }

    @Override
    public void setSmartAccountingSets(Set<PCGSameSchedulingSet> schedulingSets) {
        // Passes the given scheduling sets straight to the proposal model with no processing in
        // this adapter.
        getDelegate().setSmartAccountingSets(schedulingSets);
    }
    
    @Override
    public boolean isSmartAccountingProposal() {
    	// Unlike the other getters, this one tolerates a missing delegate and then answers false.
    	return ((getDelegate() != null) && getDelegate().isSmartAccountingProposal());
    }

    @Override
    public Date getSchedulingStart() {
        return getDelegate().getSchedulingStart();
    }

    @Override
    public Date getSchedulingEnd() {
        return getDelegate().getSchedulingEnd();
    }

    @Override
    public int getNumberOfVisits() {
        // Counts the visits that the proposal model returns at call time.
        return getDelegate().getVisits().size();
    }

}
