/*
 * Adapts any JWST link to a generic Visit Planner link whose vertices are its linked visits. It
 * also holds the static visit-adapting helpers that the specific link adapters in this package
 * call.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import java.util.Collection;

public class PcgLinkAdapter
    extends AbstractTinaAdapter<JwstLink>
    implements PcgVpLink
{

    @Override
    public Collection<PcgVpVisit> getLinkedVertices()
    {
        return adaptLinkedVisits(getDelegate());
    }

    protected static Collection<PcgVpVisit> adaptVisits(Collection<JwstVisit> visits) {
        // Each visit is turned into a PcgVpVisit through the JwstVisit binding registered in
        // JwstVPAdapter.
        return TinaAdapterFactory.adaptAll(visits, PcgVpVisit.class);
    }

    protected static PcgVpVisit adaptVisit(JwstVisit visit) {
        return TinaAdapterFactory.adaptTo(visit, PcgVpVisit.class);
    }

    protected static Collection<PcgVpVisit> adaptLinkedVisits(JwstLink link) {
        return adaptVisits(link.getLinkedVisits());
    }

}
