package edu.belsavel.util.angle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AngleTest {

    @Test
    void convertsBetweenUnitsAndComparesAcrossThem() {
        assertEquals(3600.0, Angle.degrees(1).inArcsecs(), 1e-9);
        assertEquals(0.5, Angle.arcmins(30).inDegrees(), 1e-12);
        assertEquals(Math.PI, Angle.degrees(180).inRadians(), 1e-12);
        assertEquals(1.0, new Angle(60, AngleUnits.ARCSECS).inUnits(AngleUnits.ARCMINS), 1e-12);
        assertEquals(Angle.degrees(1), Angle.arcsecs(3600));
        assertTrue(Angle.arcsecs(10).isLessThan(Angle.arcmins(1)));
        // Equal angles in different units must hash alike, because equality holds across units.
        assertEquals(Angle.arcsecs(3600).hashCode(), Angle.degrees(1).hashCode());
    }

    @Test
    void arithmeticKeepsTheUnitsOfTheLeftSideAndNormalizes() {
        // 30 arcsec plus 1 arcmin is 90, kept in arcsecs, the units of the left side.
        Angle sum = Angle.arcsecs(30).plus(Angle.arcmins(1));
        assertEquals(AngleUnits.ARCSECS, sum.getUnits());
        assertEquals(90.0, sum.getValue(), 1e-9);
        // -10 degrees wraps to 350, and 270 becomes -90 in the plus/minus 180 range.
        assertEquals(350.0, Angle.degrees(-10).normalizedNonnegative().inDegrees(), 1e-12);
        assertEquals(-90.0, Angle.degrees(270).normalizedToPlusMinus180().inDegrees(), 1e-12);
        assertEquals(0.5, Angle.sin(Angle.degrees(30)), 1e-12);
        assertEquals(45.0, Angle.atan2(1, 1).inDegrees(), 1e-12);
        // The interval runs from 350 through 0 to 10, so 5 lies inside and 180 does not.
        assertTrue(Angle.degrees(5).isBetween(Angle.degrees(350), Angle.degrees(10)));
        assertFalse(Angle.degrees(180).isBetween(Angle.degrees(350), Angle.degrees(10)));
    }

    @Test
    void unitsReadBackTheirOwnTextForm() {
        for (AngleUnits units : AngleUnits.values()) {
            assertEquals(units, AngleUnits.stringToValue(units.toString()));
        }
        // Other spellings are read too, and an unknown name gives null rather than an exception.
        assertEquals(AngleUnits.ARCSECS, AngleUnits.stringToValue("arcsec"));
        assertNull(AngleUnits.stringToValue("furlongs"));
        assertEquals("12.5 Degrees", Angle.degrees(12.5).toString());
    }
}
