/*
 * Presents a JWST group or sequence link as a Visit Planner group-within link, exposing its
 * visits, whether they must run in order, and a single interval in milliseconds.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.Duration;

import java.util.Collection;

public class PcgGroupWithinLinkAdapter
    extends AbstractTinaAdapter<GroupOrSeqLink>
    implements PcgGroupWithinLink
{

    @Override
    public Collection<PcgVpVisit> getLinkedVertices()
    {
        return PcgLinkAdapter.adaptVisits(getDelegate().getLinkedVisits());
    }

    @Override
    public Collection<PcgVpVisit> getVisits()
    {
        // The group's visits and its graph vertices are the same collection.
        return getLinkedVertices();
    }

    @Override
    public boolean isSequential()
    {
        return getDelegate().isSequence();
    }

    public boolean isNonInt()
    {
        return getDelegate().isNonInterruptible();
    }

    @Override
    public long getInterval()
    {
        // Only the maximum separation is used as the interval; when none is set the interval is 0.
        Duration result = getDelegate().getMaxSeparation();
        return (result == null) ? 0 : result.inMillisRounded();
    }
}
