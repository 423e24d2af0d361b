/*
 * Presents a JWST after link to the Visit Planner as an ordered pair of visits with a minimum and
 * maximum separation in milliseconds, adapting the visits through the PcgLinkAdapter helpers.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.Duration;

import java.util.Collection;

public class PcgAfterLinkAdapter
    extends AbstractTinaAdapter<AfterLink>
    implements PcgAfterLink
{

    @Override
    public Collection<PcgVpVisit> getLinkedVertices()
    {
        return PcgLinkAdapter.adaptVisits(getDelegate().getLinkedVisits());
    }

    @Override
    public PcgVpVisit getFirstVisit()
    {
        return PcgLinkAdapter.adaptVisit(getDelegate().getFirstLinkedVisit());
    }

    @Override
    public PcgVpVisit getSecondVisit()
    {
        return PcgLinkAdapter.adaptVisit(getDelegate().getSecondLinkedVisit());
    }

    @Override
    public long getMinInterval()
    {
        Duration result = getDelegate().getMinSeparation();
        // A missing minimum means no lower bound and is reported as 0; for example, a 90-minute
        // separation becomes 5400000.
        return (result == null) ? 0 : result.inMillisRounded();
    }

    @Override
    public long getMaxInterval()
    {
        Duration result = getDelegate().getMaxSeparation();
        // A missing maximum is reported as Long.MAX_VALUE, so the interval has no upper bound.
        return (result == null) ? Long.MAX_VALUE : result.inMillisRounded();
    }

}
