/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry): an aperture
 * made of several apertures; the first is the primary one, whose reference point and angle the
 * composite takes. Geometry as in ApertureIF, over all the outlines.
 */
package gov.nasa.gsfc.sea.science;

import edu.belsavel.util.siaf.SiafManager;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class CompositeAperture extends Aperture {
    private final List<AbstractAperture> fApertures;

    CompositeAperture(String name, String type, String group, String aladinName, String siafName, List<AbstractAperture> apertures) {
        super(name, type, group, aladinName, siafName, null, 0.0, 1, new Point2D.Double[0]);
        fApertures = apertures;
    }

    /** The member apertures, the primary first. */
    public List<ApertureIF> getApertures() {
        return new ArrayList<>(fApertures);
    }

    private AbstractAperture primary() {
        return fApertures.get(0);
    }

    public double getPrimaryChildAngle() {
        return primary().getAngleOffset();
    }

    @Override
    public ApertureIF getCompositePrimaryAperture() {
        return primary();
    }

    @Override
    public double getCompositePrimaryAngle() {
        return getPrimaryChildAngle();
    }

    @Override
    public SiafManager getSiafManager() {
        return primary().getSiafManager();
    }

    @Override
    public Point2D.Double getReferenceOffset() {
        return primary().getReferenceOffset();
    }

    @Override
    public double getAngleOffset() {
        return primary().getAngleOffset();
    }

    @Override
    int getParity() {
        return primary().getParity();
    }

    @Override
    Point2D.Double[][] getVOutlines() {
        List<Point2D.Double[]> outlines = new ArrayList<>();
        for (AbstractAperture aperture : fApertures) {
            for (Point2D.Double[] outline : aperture.getVOutlines()) {
                outlines.add(outline);
            }
        }
        return outlines.toArray(new Point2D.Double[0][]);
    }

    @Override
    public CompositeAperture createOffsetCopy(String name, Point2D.Double xyOffset, boolean moveReference) {
        List<AbstractAperture> copies = new ArrayList<>();
        for (AbstractAperture aperture : fApertures) {
            // the members move by the composite's offset, given in the primary's ideal frame
            Point2D.Double v = getVOffsetFromXYOffset(xyOffset);
            copies.add((AbstractAperture) aperture.createOffsetCopy(name, aperture.getXYOffsetFromVOffset(v), moveReference));
        }
        return new CompositeAperture(name, getType(), getGroup(), name, getSiafName(), copies);
    }

}
