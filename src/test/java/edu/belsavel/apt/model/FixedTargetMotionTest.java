package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A proper motion entered in mas/yr is given back in arcsec/yr and moves the position to another
 * epoch; the HST-only values of a target (alternate names, Phase I coordinates, frame and plate of
 * the position) survive saving and reading the target's element.
 */
class FixedTargetMotionTest {

    private static final class PlainFixedTarget extends FixedTarget {
        @Override
        public List<String> getLegalCategories() {
            return List.of();
        }

        @Override
        public List<String> getValidDescriptions(String category) {
            return List.of();
        }

        @Override
        public FluxInformation getFluxInformation() {
            return null;
        }
    }

    @Test
    void properMotionMovesThePositionToAnotherEpoch() {
        FixedTarget target = new PlainFixedTarget();
        target.setCoordinates(new Coords(Angle.degrees(150), Angle.degrees(60)));
        target.setEpoch(2000.0);
        // The RA motion is given as text with a unit string, and the Dec motion as a number with a
        // unit enum. Both are in mas/yr, so 360 mas/yr reads back as 0.36 arcsec/yr.
        target.setRAPM("360", "mas/yr");
        target.setDecPM(3600.0, ProperMotion.DecUnits.MAS_PER_YEAR);

        assertTrue(target.hasPM());
        assertEquals(0.36, target.getRAPMInAs(), 1e-12);
        assertEquals(3.6, target.getDecPMInAs(), 1e-12);

        // A century later: 36 arcsec of RA motion at cos(dec) = 0.5 is 0.02 deg of RA; 360 arcsec of Dec is 0.1 deg.
        Coords moved = target.getCoordinatesAtEpoch("2100.0");
        assertEquals(150.02, moved.ra().inDegrees(), 1e-9);
        assertEquals(60.1, moved.dec().inDegrees(), 1e-9);
        // "2100.0" and "J2100" name the same epoch.
        assertEquals(moved.getCoordinateString(), target.getCoordinateStringAtEpoch("J2100"));
    }

    @Test
    void hstValuesAreSavedAndReadBack() {
        FixedTarget target = new PlainFixedTarget();
        target.setName("NGC1");
        target.setAlternateName1("ALT-A");
        target.setAlternateName2("ALT-B");
        target.setProvisionalCoordinates(new Coords(Angle.degrees(10), Angle.degrees(-20)));
        // Frame and plate belong to the position, not to the target.
        target.getPosition().setReferenceFrame("GSC1");
        target.getPosition().setPlateID("ZZZ1");

        FixedTarget read = new PlainFixedTarget();
        // A fresh target is filled only from the saved element, so every checked value must be in
        // that element.
        read.initializeFromDom(target.getDomElement());

        // The alternate names read back joined by ", ".
        assertEquals("ALT-A, ALT-B", read.getAlternateNames());
        assertEquals(target.getProvisionalCoordinates().getCoordinateString(),
                read.getProvisionalCoordinates().getCoordinateString());
        assertEquals("GSC1", read.getReferenceFrame(false));
        assertEquals("ZZZ1", read.getPlateId());
        // "GSC1" is one of the listed frames, "SDSS" is not.
        assertEquals(false, read.isOtherReferenceFrame(read.getReferenceFrame(false)));
        assertEquals(true, read.isOtherReferenceFrame("SDSS"));
    }
}
