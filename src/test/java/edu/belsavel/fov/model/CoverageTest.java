package edu.belsavel.fov.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import org.junit.jupiter.api.Test;

/** The Aladin tool's coverage: squares around exposure extents laid out about the first one. */
class CoverageTest {

    private static Coords at(double raDegrees, double decDegrees) {
        return new Coords(Angle.degrees(raDegrees), Angle.degrees(decDegrees));
    }

    @Test
    void extentsAddUpAroundTheFirstAndTheLastCanBeTakenBack() {
        Coverage coverage = new Coverage();
        // 60 arcsec max extent: a square 2 arcmin wide.
        coverage.add(new ExposureExtent(at(150.0, 20.0), 60.0, 0.0, 0.0));
        // The diameter is in arcminutes; an extent of 60 arcseconds is a half-width of 1
        // arcminute.
        assertEquals(2.0, coverage.getDiameter(), 1e-9);

        // A second extent 2 arcmin north: together 2 arcmin wide, 4 arcmin tall, centred 1 arcmin north.
        coverage.add(new ExposureExtent(at(150.0, 20.0 + 2.0 / 60.0), 60.0, 0.0, 0.0));
        assertEquals(2, coverage.getNumAreas());
        // Bounds run from 1 arcmin south to 3 arcmin north, so the diameter is the larger side, 4
        // arcmin.
        assertEquals(4.0, coverage.getDiameter(), 1e-6);
        Coords center = coverage.getCenter();
        assertEquals(150.0, center.getRa(), 1e-6);
        assertEquals(20.0 + 1.0 / 60.0, center.getDec(), 1e-6);
        // The origin stays at the first extent; adding extents moves only the center.
        assertEquals(150.0, coverage.getOrigin().getRa(), 1e-12);

        // Removing the last extent restores the bounds of the one that remains.
        coverage.removeLast();
        assertEquals(2.0, coverage.getDiameter(), 1e-6);
        assertEquals(20.0, coverage.getCenter().getDec(), 1e-6);
    }

    @Test
    void takingBackALargerExtentOverTheFirstLeavesTheFirstWhole() {
        Coverage coverage = new Coverage();
        coverage.add(new ExposureExtent(at(150.0, 20.0), 60.0, 0.0, 0.0));
        // A 6 arcmin square half an arcmin north covers the first square; too large, it is taken back.
        coverage.add(new ExposureExtent(at(150.0, 20.0 + 0.5 / 60.0), 180.0, 0.0, 0.0));
        // 180 arcseconds is a half-width of 3 arcmin, a 6 arcmin square that contains the first
        // square's ±1 arcmin.
        assertEquals(6.0, coverage.getDiameter(), 1e-6);

        coverage.removeLast();
        assertEquals(1, coverage.getNumAreas());
        // After the removal the first square's full 2 arcmin is left, not what the larger square
        // did not cover.
        assertEquals(2.0, coverage.getDiameter(), 1e-6);
        assertEquals(20.0, coverage.getCenter().getDec(), 1e-6);
    }

    @Test
    void anExtentEastLiesToTheLeftAsOnTheSky() {
        Coverage coverage = new Coverage();
        coverage.add(new ExposureExtent(at(10.0, 0.0), 30.0, 0.0, 0.0));
        // 3 arcmin east on the equator.
        coverage.add(new ExposureExtent(at(10.0 + 3.0 / 60.0, 0.0), 30.0, 0.0, 0.0));
        // East is negative x: the second square spans −3 ± 0.5 and the first 0 ± 0.5, giving −3.5
        // to 0.5.
        assertEquals(-3.5, coverage.getBounds2D().getMinX(), 1e-6);
        assertEquals(0.5, coverage.getBounds2D().getMaxX(), 1e-6);
        // On the equator an RA shift of 3/60 degrees is 3 arcmin, so the center lies halfway, 1.5
        // arcmin east.
        assertEquals(10.0 + 1.5 / 60.0, coverage.getCenter().getRa(), 1e-6);
    }
}
