/*
 * An axis-aligned box in MSA-frame coordinates, given by its top-left corner and size, with an
 * orientation angle and, for quadrant regions, the MSA quadrant it belongs to. The bottom-right
 * corner is recomputed on each call, and contains tests against that box.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.util.angle.Angle;

public final class QuadRegion {

    private final MsaFramePoint fTL;

    private final MsaFramePoint fSize;

    private final Angle fOrientation;

    private final MSA.Quadrant fMsaQuadrant;

    QuadRegion(MSA.Quadrant msaQuadrant, MsaFramePoint topLeft, MsaFramePoint size, Angle orientation) {
        fMsaQuadrant = msaQuadrant;
        fTL = topLeft;
        fSize = size;
        fOrientation = orientation;
    }

    /**
     * Leaves the quadrant null, so getQuadrant returns null for regions made here.
     */
    public QuadRegion(MsaFramePoint topLeft, MsaFramePoint size, Angle orientation) {
        this(null, topLeft, size, orientation);
    }

    public MSA.Quadrant getQuadrant() {
        return fMsaQuadrant;
    }

    public MsaFramePoint getTL() {
        return fTL;
    }

    public MsaFramePoint getSize() {
        return fSize;
    }

    public Angle getOrientation() {
        return fOrientation;
    }

    /**
     * Strict inequalities exclude points on the edges; the test uses only fTL and fSize, not
     * fOrientation.
     */
    public boolean contains(MsaFramePoint p){
        return  p.getDispersion() > fTL.getDispersion() && p.getSpatial() > fTL.getSpatial() &&
                p.getDispersion() < getBR().getDispersion() && p.getSpatial() < getBR().getSpatial();
    }

    public MsaFramePoint getBR() {
        return fTL.plus(fSize);
    }

    @Override
    public String toString() {
        // Regions built without a quadrant, such as the detectors and slits, print as quadrant 0.
        return String.format("Quadrant %d: Top Left (%f,%f) Size [%f,%f]", fMsaQuadrant!=null ? fMsaQuadrant.getNumber() : 0,
                fTL.getDispersion(), fTL.getSpatial(),
                fSize.getDispersion(), fSize.getSpatial());
    }
}
