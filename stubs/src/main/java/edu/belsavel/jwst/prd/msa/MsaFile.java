// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the NIRSpec MSA
// geometry file (the shutter pitch, first-shutter reference point and orientation of each quadrant,
// and the fixed slits), read from the PRD parameter table (MsaQuadrant.<n>.* and MsaSlit.<n>.*).
// The values there are working values, not the instrument's measured geometry.
package edu.belsavel.jwst.prd.msa;

import edu.belsavel.jwst.prd.JwstPrdManager;

import java.awt.geom.Point2D;

public final class MsaFile {

    private MsaFile() {
    }

    /** A quadrant of the MSA: its shutter pitch and the centre of its first shutter (metres). */
    public static final class Quadrant extends Element {
        private final double fOrientRadians;

        Quadrant(int number) {
            super("MsaQuadrant." + number);
            fOrientRadians = JwstPrdManager.getParameterDouble("MsaQuadrant." + number + ".OrientRadians");
        }

        public double getOrientRadians() {
            return fOrientRadians;
        }
    }

    /** A fixed slit: its size and the centre of its opening (metres, MSA plane). */
    public static final class Slit extends Element {
        Slit(int number) {
            super("MsaSlit." + number);
        }
    }

    /** The geometry both kinds share, read under the given parameter prefix. */
    private abstract static class Element {
        private final double fWidth;
        private final double fHeight;
        private final Point2D fReference;

        Element(String prefix) {
            fWidth = JwstPrdManager.getParameterDouble(prefix + ".WidthMeters");
            fHeight = JwstPrdManager.getParameterDouble(prefix + ".HeightMeters");
            fReference = new Point2D.Double(JwstPrdManager.getParameterDouble(prefix + ".RefXMeters"),
                    JwstPrdManager.getParameterDouble(prefix + ".RefYMeters"));
        }

        public double getShutterWidthMeters() {
            return fWidth;
        }

        public double getShutterHeightMeters() {
            return fHeight;
        }

        public Point2D getReferencePointMeters() {
            return (Point2D) fReference.clone();
        }
    }

    /** Quadrant 1 to 4. */
    public static Quadrant getQuadrant(int number) {
        return new Quadrant(number);
    }

    /** Fixed slit 1 to the PRD's MsaSlitCount. */
    public static Slit getSlit(int number) {
        return new Slit(number);
    }
}
