/*
 * Pairs a pointing with an orient angle, along with integer step indices and a coordinate offset.
 * Equality and hashing use only pointing and orient. Instances that differ only in steps or offset
 * therefore count as the same entry in sets and maps.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Objects;

import edu.belsavel.util.angle.Angle;

public class PointingAndOrient {
    public MsaCoords pointing;
    public Angle orient;
    public int raStep = 0;
    public int decStep = 0;
    public int orientStep = 0;
    /**
     * Defaults to a zero offset of 0 by 0 arcseconds.
     */
    public MsaCoords offset = MsaCoords.arcsecs(0.0, 0.0);

    public PointingAndOrient(MsaCoords pointing, Angle orient) {
        this.pointing = pointing;
        this.orient = orient;
    }

    /**
     * Copies field references only, so the coordinate, angle and offset objects are shared with
     * the given instance.
     */
    public PointingAndOrient(PointingAndOrient pointingAndOrient) {
        this.pointing = pointingAndOrient.pointing;
        this.orient = pointingAndOrient.orient;
        this.raStep = pointingAndOrient.raStep;
        this.decStep = pointingAndOrient.decStep;
        this.orientStep = pointingAndOrient.orientStep;
        this.offset = pointingAndOrient.offset;
    }

    public PointingAndOrient(MsaCoords pointing, Angle orient, int raStep, int decStep, int orientStep, MsaCoords offset) {
        this.pointing = pointing;
        this.orient = orient;
        this.raStep = raStep;
        this.decStep = decStep;
        this.orientStep = orientStep;
        this.offset = offset;
    }

    @Override
    public boolean equals(Object other) {
        // Requires exactly the same class, so a subclass instance never equals a
        // PointingAndOrient.
        return other != null && other.getClass() == this.getClass() && ((PointingAndOrient) other).pointing.equals(this.pointing) && ((PointingAndOrient) other).orient.equals(this.orient);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.pointing, this.orient);
    }

}
