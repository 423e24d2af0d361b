/*
 * Presents a JWST orient-from link to the Visit Planner as a reference visit, an oriented visit,
 * and a minimum and maximum orientation angle in degrees.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;

public class PcgOrientFromLinkAdapter
    extends AbstractTinaAdapter<OrientFromLink>
    implements PcgOrientFromLink
{


    @Override
    public Collection<PcgVpVisit> getLinkedVertices()
    {
        return PcgLinkAdapter.adaptVisits(getDelegate().getLinkedVisits());
    }

    @Override
    public PcgVpVisit getReferenceVisit()
    {
        return PcgLinkAdapter.adaptVisit(getDelegate().getReferenceVisit());
    }

    @Override
    public PcgVpVisit getOrientedVisit()
    {
        return PcgLinkAdapter.adaptVisit(getDelegate().getOrientedVisit());
    }

    @Override
    public double getMinAngle()
    {
        Angle result = getDelegate().getMinOrientation();
        // Missing angles become 0 degrees, so a link with neither bound set reports a range of 0
        // to 0.
        return result == null ? 0d : result.inDegrees();
    }

    @Override
    public double getMaxAngle()
    {
        Angle result = getDelegate().getMaxOrientation();
        // Follows the same null rule as getMinAngle; for example, a 30-degree minimum with no
        // maximum reports 30 to 0.
        return result == null ? 0d : result.inDegrees();
    }

}
