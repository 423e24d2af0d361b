/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry): shows an
 * aperture of a science instrument aperture file (SiafEntry) as an ApertureIF. Its outline is the
 * entry's vertices in V2/V3, its reference point (V2Ref, V3Ref), its angle offset V3IdlYAng and its
 * parity VIdlParity; names are the entry's aperture name, the group its instrument. The
 * TinaAdapterFactory makes it with the no-argument constructor and then sets the entry.
 */
package gov.nasa.gsfc.sea.science;

import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;

import java.awt.geom.Point2D;

public class SiafApertureAdapter extends AbstractAperture implements TinaAdapter<SiafEntry> {
    private SiafEntry fEntry;

    @Override
    public void setDelegate(SiafEntry entry) {
        fEntry = entry;
    }

    @Override
    public SiafEntry getDelegate() {
        return fEntry;
    }

    @Override
    public SiafManager getSiafManager() {
        return fEntry.getSiafManager();
    }

    @Override
    public String getName() {
        return fEntry.AperName;
    }

    @Override
    public String getType() {
        return fEntry.AperName;
    }

    @Override
    public String getGroup() {
        return fEntry.InstrName;
    }

    @Override
    public String getAladinName() {
        return fEntry.AperName;
    }

    @Override
    public String getSiafName() {
        return fEntry.AperName;
    }

    @Override
    public Point2D.Double getReferenceOffset() {
        return new Point2D.Double(fEntry.V2Ref.inArcsecs(), fEntry.V3Ref.inArcsecs());
    }

    @Override
    public double getAngleOffset() {
        return fEntry.V3IdlYAng.inDegrees();
    }

    @Override
    int getParity() {
        return fEntry.VIdlParity;
    }

    @Override
    Point2D.Double[][] getVOutlines() {
        return new Point2D.Double[][] {fEntry.getVSpaceVerteces()};
    }

    @Override
    public Aperture createOffsetCopy(String name, Point2D.Double xyOffset, boolean moveReference) {
        Point2D.Double v = getVOffsetFromXYOffset(xyOffset);
        Point2D.Double reference = getReferenceOffset();
        if (moveReference) {
            reference = new Point2D.Double(reference.x + v.x, reference.y + v.y);
        }
        return new Aperture(name, getType(), getGroup(), name, getSiafName(), reference, getAngleOffset(), getParity(),
                relative(fEntry.getVSpaceVerteces(), -v.x, -v.y, false));
    }

    @Override
    public String toString() {
        return fEntry == null ? "SiafApertureAdapter" : fEntry.AperName;
    }
}
