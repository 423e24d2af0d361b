// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a pointing of the MSA, its sky
// position, V3 position angle, the angle (theta) used for velocity aberration and the filter whose
// reference wavelength the sky-to-MSA transform uses. It builds the telescope attitude matrix from them.
package edu.belsavel.libmpt.plan;

import Jama.Matrix;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Transform;

import java.util.Objects;

public final class PointingAndOrient {

    private final MsaModel<?> fModel;
    private final MsaCoords fPointing;
    private final Angle fV3Pa;
    private final Angle fTheta;
    private final Filter fFilter;
    private final Angle fApa;
    private Matrix fInverseTelescopeMatrix;

    /** A pointing given by its V3 position angle. */
    public PointingAndOrient(MsaModel<?> model, MsaCoords pointing, Angle v3pa, Angle theta, Filter filter) {
        fModel = model;
        fPointing = pointing;
        fV3Pa = v3pa;
        fTheta = theta;
        fFilter = filter;
        fApa = v3pa == null ? null : model.v3paToApa(v3pa);
    }

    /** A pointing given by the aperture position angle of the MSA; the model turns it into a V3 position angle. */
    public PointingAndOrient(MsaModel<?> model, Angle apa, MsaCoords pointing, Angle theta, Filter filter) {
        fModel = model;
        fPointing = pointing;
        fV3Pa = apa == null ? null : model.apaToV3pa(apa);
        fTheta = theta;
        fFilter = filter;
        fApa = apa;
    }

    /** The same orientation and filter at another pointing. */
    public PointingAndOrient translatedTo(MsaModel<?> model, MsaCoords pointing) {
        return new PointingAndOrient(model, pointing, fV3Pa, fTheta, fFilter);
    }

    public MsaCoords getPointing() {
        return fPointing;
    }

    public Angle getV3Pa() {
        return fV3Pa;
    }

    /** Aperture position angle of the MSA. */
    public Angle getApa() {
        return fApa;
    }

    public Angle getRa() {
        return fPointing.getCoords().ra();
    }

    public Angle getDec() {
        return fPointing.getCoords().dec();
    }

    public Angle getTheta() {
        return fTheta;
    }

    public Filter getFilter() {
        return fFilter;
    }

    /**
     * Inverse of the attitude matrix that puts the MSA reference point at the pointing with the V3
     * position angle as roll.
     */
    public synchronized Matrix getInverseTelescopeMatrix() {
        if (fInverseTelescopeMatrix == null) {
            fInverseTelescopeMatrix = Transform.createTelescopeAttitudeMatrix(
                    fModel.getReferenceCoords(), fPointing.getCoords(), fV3Pa).inverse();
        }
        return fInverseTelescopeMatrix;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PointingAndOrient that && Objects.equals(fPointing, that.fPointing)
                && Objects.equals(fV3Pa, that.fV3Pa) && Objects.equals(fTheta, that.fTheta)
                && Objects.equals(fFilter, that.fFilter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fPointing, fV3Pa, fTheta, fFilter);
    }

    @Override
    public String toString() {
        return "Pointing " + fPointing + " V3PA " + fV3Pa + " theta " + fTheta + " filter " + fFilter;
    }
}
