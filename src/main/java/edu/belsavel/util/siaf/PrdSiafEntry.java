package edu.belsavel.util.siaf;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Transform;

import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * A SIAF entry read from the PRD (see {@link SiafPrd}), where each distortion coefficient comes as
 * its own value: coefficient (i, j) of a polynomial multiplies x^(i-j) y^j. The setters place the
 * coefficients where {@link SiafEntry}'s polynomials (constant term left out) expect them.
 */
public class PrdSiafEntry extends SiafEntry {

    public PrdSiafEntry() {
        Sci2IdlCoefX = new double[0];
        Sci2IdlCoefY = new double[0];
        Idl2SciCoefX = new double[0];
        Idl2SciCoefY = new double[0];
    }

    public void setSci2IdlX(int i, int j, double value) {
        Sci2IdlCoefX = set(Sci2IdlCoefX, i, j, value);
    }

    public void setSci2IdlY(int i, int j, double value) {
        Sci2IdlCoefY = set(Sci2IdlCoefY, i, j, value);
    }

    public void setIdl2SciX(int i, int j, double value) {
        Idl2SciCoefX = set(Idl2SciCoefX, i, j, value);
    }

    public void setIdl2SciY(int i, int j, double value) {
        Idl2SciCoefY = set(Idl2SciCoefY, i, j, value);
    }

    /**
     * A PRD transform entry (such as NIRSpec's NRS_SKY_OTEIP) maps a point of one plane to the next:
     * offset from (V2Ref, V3Ref) in degrees and turned by V3IdlYAng with VIdlParity, then the
     * Sci2Idl polynomials, the result times scale.
     */
    public Point2D.Double forwardTransform(Point2D point, double scale, boolean complete) {
        Point2D.Double p = rotation(point);
        return new Point2D.Double(scale * Transform.applyDistortionPolynomial(p.x, p.y, Sci2IdlDegree, Sci2IdlCoefX, ""),
                scale * Transform.applyDistortionPolynomial(p.x, p.y, Sci2IdlDegree, Sci2IdlCoefY, ""));
    }

    /**
     * The way back: the Idl2Sci polynomials times scale; complete also undoes the rotation and the
     * offset (else the caller does that with applyReverseRotationAndInverseTransform, after adding
     * the terms of several entries).
     */
    public Point2D.Double backwardTransform(Point2D point, double scale, boolean complete) {
        Point2D.Double p = new Point2D.Double(scale * Transform.applyDistortionPolynomial(point.getX(), point.getY(), Sci2IdlDegree, Idl2SciCoefX, ""),
                scale * Transform.applyDistortionPolynomial(point.getX(), point.getY(), Sci2IdlDegree, Idl2SciCoefY, ""));
        return complete ? applyReverseRotationAndInverseTransform(p) : p;
    }

    public Point2D.Double backwardTransform(Point2D.Double point, boolean complete) {
        return backwardTransform(point, 1., complete);
    }

    private Point2D.Double rotation(Point2D point) {
        double dx = point.getX() - V2Ref.inDegrees();
        double dy = point.getY() - V3Ref.inDegrees();
        return new Point2D.Double(VIdlParity * (dx * Angle.cos(V3IdlYAng) - dy * Angle.sin(V3IdlYAng)),
                dx * Angle.sin(V3IdlYAng) + dy * Angle.cos(V3IdlYAng));
    }

    /** Undoes the rotation and the offset of forwardTransform. */
    public Point2D.Double applyReverseRotationAndInverseTransform(Point2D.Double point) {
        double x = VIdlParity * point.x;
        return new Point2D.Double(V2Ref.inDegrees() + x * Angle.cos(V3IdlYAng) + point.y * Angle.sin(V3IdlYAng),
                V3Ref.inDegrees() - x * Angle.sin(V3IdlYAng) + point.y * Angle.cos(V3IdlYAng));
    }

    /** Terms of degree 1, 2, ... follow each other, so (i, j) sits at i(i+1)/2 - 1 + j. */
    private static double[] set(double[] coefficients, int i, int j, double value) {
        int index = i * (i + 1) / 2 - 1 + j;
        double[] result = (index < coefficients.length) ? coefficients : Arrays.copyOf(coefficients, (i + 1) * (i + 2) / 2 - 1);
        result[index] = value;
        return result;
    }
}
