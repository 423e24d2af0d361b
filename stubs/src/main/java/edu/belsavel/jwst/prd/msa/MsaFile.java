// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the MSA geometry
// file, the placement of the four shutter quadrants and the fixed slits in the MSA plane. Each is
// read from the PRD parameter table: MsaQuadrant.N and MsaSlit.N hold the reference point (centre
// of the first shutter, x y in meters), the shutter width and height (meters) and, for a quadrant,
// its orientation (radians).
package edu.belsavel.jwst.prd.msa;

import edu.belsavel.jwst.prd.JwstPrdManager;

import java.awt.geom.Point2D;

public final class MsaFile {

    private MsaFile() {
    }

    private static double[] values(String key) {
        String[] words = JwstPrdManager.getParameter(key).split("\\s+");
        double[] values = new double[words.length];
        for (int i = 0; i < words.length; i++) {
            values[i] = Double.parseDouble(words[i]);
        }
        return values;
    }

    public static Quadrant getQuadrant(int number) {
        return new Quadrant(values("MsaQuadrant." + number));
    }

    public static Slit getSlit(int number) {
        return new Slit(values("MsaSlit." + number));
    }

    /** A fixed slit: one opening of the given size about its reference point. */
    public static class Slit {
        final double[] fValues;

        Slit(double[] values) {
            fValues = values;
        }

        public Point2D getReferencePointMeters() {
            return new Point2D.Double(fValues[0], fValues[1]);
        }

        public double getShutterWidthMeters() {
            return fValues[2];
        }

        public double getShutterHeightMeters() {
            return fValues[3];
        }
    }

    /** A quadrant: a grid of shutters whose first shutter is centred on the reference point. */
    public static final class Quadrant extends Slit {
        Quadrant(double[] values) {
            super(values);
        }

        public double getOrientRadians() {
            return fValues[4];
        }
    }
}
