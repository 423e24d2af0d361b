/*
 * Presents a JWST same-orient link to the Visit Planner as the set of visits it ties together,
 * adapted through PcgLinkAdapter; getVisits and getLinkedVertices return the same result.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

import java.util.Collection;

public class PcgSameOrientLinkAdapter
    extends AbstractTinaAdapter<SameOrientLink>
    implements PcgSameOrientLink
{

    @Override
    public Collection<PcgVpVisit> getLinkedVertices()
    {
        return PcgLinkAdapter.adaptVisits(getDelegate().getLinkedVisits());
    }

    @Override
    public Collection<PcgVpVisit> getVisits()
    {
        return getLinkedVertices();
    }

}
