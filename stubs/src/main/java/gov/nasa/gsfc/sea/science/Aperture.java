/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry): an aperture
 * read from a focal plane file (see FocalPlane), one outline in V2/V3. Geometry as in ApertureIF.
 */
package gov.nasa.gsfc.sea.science;

import java.awt.geom.Point2D;

public class Aperture extends AbstractAperture {

    /** The side of the direction to the reference point, for maxSpread. */
    public enum SpreadType {
        POS, NEG
    }

    private final String fName;
    private final String fType;
    private final String fGroup;
    private final String fAladinName;
    private final String fSiafName;
    private final Point2D.Double fReference;
    private final double fAngle;
    private final int fParity;
    private final Point2D.Double[] fVertices;
    private FocalPlane fParent;

    Aperture(String name, String type, String group, String aladinName, String siafName,
            Point2D.Double reference, double angle, int parity, Point2D.Double[] vertices) {
        fName = name;
        fType = type;
        fGroup = group;
        fAladinName = aladinName;
        fSiafName = siafName;
        fReference = reference;
        fAngle = angle;
        fParity = parity;
        fVertices = vertices;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public String getType() {
        return fType;
    }

    @Override
    public String getGroup() {
        return fGroup;
    }

    @Override
    public String getAladinName() {
        return fAladinName;
    }

    @Override
    public String getSiafName() {
        return fSiafName;
    }

    @Override
    public Point2D.Double getReferenceOffset() {
        return new Point2D.Double(fReference.x, fReference.y);
    }

    @Override
    public double getAngleOffset() {
        return fAngle;
    }

    @Override
    int getParity() {
        return fParity;
    }

    @Override
    Point2D.Double[][] getVOutlines() {
        return new Point2D.Double[][] {fVertices};
    }

    /** The focal plane the aperture was read from (null for a copy). */
    public FocalPlane getParentFocalPlane() {
        return fParent;
    }

    void setParentFocalPlane(FocalPlane parent) {
        fParent = parent;
    }

    @Override
    public Aperture createOffsetCopy(String name, Point2D.Double xyOffset, boolean moveReference) {
        Point2D.Double v = getVOffsetFromXYOffset(xyOffset);
        Point2D.Double reference = moveReference ? new Point2D.Double(fReference.x + v.x, fReference.y + v.y) : getReferenceOffset();
        return new Aperture(name, fType, fGroup, name, fSiafName, reference, fAngle, fParity,
                relative(fVertices, -v.x, -v.y, false));
    }

    @Override
    public String toString() {
        return fName;
    }
}
