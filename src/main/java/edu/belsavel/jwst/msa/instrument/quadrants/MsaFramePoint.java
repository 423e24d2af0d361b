/*
 * A point in the MSA frame with real-valued dispersion and spatial coordinates, converted to and
 * from MsaPoint by scaling with MsaQuadRegionModel.Platescale and flipping the sign of dispersion.
 * QuadRegion builds its boxes from these points and uses plus to find the far corner.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import com.google.common.base.Objects;

import edu.belsavel.libmpt.model.MsaPoint;

public final class MsaFramePoint {

    private final double fDispersion;

    private final double fSpatial;


    public MsaFramePoint(double dispersion, double spatial) {
        fSpatial = spatial;
        fDispersion = dispersion;
    }

    public MsaFramePoint(MsaPoint msaPoint) {
        // Dispersion is negated while spatial is not, so frame dispersion grows opposite to
        // MsaPoint dispersion; with Platescale p, MsaPoint (2, 3) becomes (-2p, 3p).
        this(-msaPoint.getDispersion() * MsaQuadRegionModel.Platescale, msaPoint.getSpatial() * MsaQuadRegionModel.Platescale);
    }

    public double getDispersion() {
        return fDispersion;
    }

    public double getSpatial() {
        return fSpatial;
    }

    public MsaFramePoint plus(MsaFramePoint obj) {
        return new MsaFramePoint(fDispersion + obj.fDispersion, fSpatial + obj.fSpatial);
    }

    @Override
    public String toString() {
        return "x" + fDispersion + "y" + fSpatial;
    }

    public MsaPoint toMsaPoint() {
        // Inverse of the MsaPoint constructor: (-2p, 3p) maps back to (2, 3), up to floating-point
        // rounding.
        return new MsaPoint(-getDispersion() / MsaQuadRegionModel.Platescale, getSpatial() / MsaQuadRegionModel.Platescale);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getDispersion(), getSpatial());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MsaFramePoint) {
            final MsaFramePoint that = (MsaFramePoint) obj;
            // Objects.equal on boxed doubles uses Double.equals, so 0.0 and -0.0 differ and NaN
            // equals NaN; hashCode follows the same rule.
            return Objects.equal(this.getSpatial(), that.getSpatial()) &&
                    Objects.equal(this.getDispersion(), that.getDispersion());
        }
        return false;
    }
}
