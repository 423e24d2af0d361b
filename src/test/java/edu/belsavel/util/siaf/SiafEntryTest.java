/*
 * Checks two SiafEntry transforms on a square entry with corners at ±1. With the
 * detector-to-science angle set to 90°, a point 1 and 2 from the detector reference must come back
 * unchanged after detToSci then sciToDet. With no further setup, science-to-ideal must map an
 * offset of (1, 2) from the science reference to (1, 2), and the coefficient count check must
 * report no problems.
 */
package edu.belsavel.util.siaf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SiafEntryTest {

    @Test
    void sciToDetUndoesDetToSciForARotatedDetector() {
        SiafEntry entry = new SiafEntry("TEST", "NIRCAM", "NRCA1", 0, 0, 0, SiafEntry.SiafShape.QUAD,
                new double[] {-1, 1, 1, -1}, new double[] {-1, -1, 1, 1});
        entry.DetSciYAng = new Angle(90.0, AngleUnits.DEGREES);
        // The unequal offsets 1 and 2 make a swapped axis or a wrong sign in the 90° rotation show
        // up as a failure.
        Point2D.Double det = new Point2D.Double(entry.XDetRef + 1, entry.YDetRef + 2);
        Point2D.Double back = entry.sciToDet(entry.detToSci(det));
        assertEquals(det.x, back.x, 1e-9);
        assertEquals(det.y, back.y, 1e-9);
    }

    @Test
    void anEntryFromVFrameDataMapsScienceToIdealUnchangedAndPassesTheCoefficientCheck() {
        SiafEntry entry = new SiafEntry("TEST", "NIRCAM", "NRCA1", 0, 0, 0, SiafEntry.SiafShape.QUAD,
                new double[] {-1, 1, 1, -1}, new double[] {-1, -1, 1, 1});
        // Nothing is set on the entry after construction, and ideal coordinates equal the offset
        // from the science reference point.
        Point2D.Double idl = entry.sciToIdl(new Point2D.Double(entry.XSciRef + 1, entry.YSciRef + 2));
        assertEquals(1, idl.x, 1e-9);
        assertEquals(2, idl.y, 1e-9);
        List<SiafProblem> problems = new ArrayList<>();
        // Problems are appended to the given list, so an empty list means the check found nothing.
        entry.checkNumOfCoefficients(problems);
        assertEquals(List.of(), problems);
    }
}
