/*
 * Exposes a spacecraft orientation range to the Visit Planner by passing its minimum and maximum
 * orient, already in degrees, straight through from the model.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpOrientRange;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

public class PcgOrientRangeAdapter
    extends AbstractTinaAdapter<OrientRange>
    implements PcgVpOrientRange
{
    @Override
    public double getMinOrient() {
        return getDelegate().getMinSpacecraftOrientDegrees();
    }

    @Override
    public double getMaxOrient() {
        return getDelegate().getMaxSpacecraftOrientDegrees();
    }

}
