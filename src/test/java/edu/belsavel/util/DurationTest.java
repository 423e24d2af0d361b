package edu.belsavel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DurationTest {

    @Test
    void convertsAndComparesAcrossUnits() {
        assertEquals(90.0, Duration.hours(1.5).inMinutes(), 1e-9);
        // 1.0004 s is 1000.4 ms, which rounds to 1000.
        assertEquals(1000L, Duration.seconds(1.0004).inMillisRounded());
        assertTrue(Duration.minutes(61).isGreaterThan(Duration.hours(1)));
        // The comparison is by amount, not by units, so 1 day equals 24 hours.
        assertEquals(0, Duration.days(1).compareTo(Duration.hours(24)));
    }

    @Test
    void parsesUnitNamesAndRejectsUnknownOnes() {
        assertEquals(Duration.HOURS, new Duration(2, "h").getUnits());
        assertEquals(Duration.SECONDS, new Duration(2, "secs").getUnits());
        // An unknown name throws IllegalArgumentException, but a null name throws
        // NullPointerException instead.
        assertThrows(IllegalArgumentException.class, () -> new Duration(2, "fortnights"));
        assertThrows(NullPointerException.class, () -> new Duration(2, (String) null));
    }

    @Test
    void addsSubtractsAndScalesInTheUnitsOfTheLeftSide() {
        Duration sum = Duration.hours(1).plus(Duration.minutes(30));
        assertEquals(Duration.HOURS, sum.getUnits());
        assertEquals(1.5, sum.getValue(), 1e-12);
        // 60 min minus 900 s (15 min) is 45, in minutes, the units of the left side.
        assertEquals(45.0, Duration.minutes(60).minus(Duration.seconds(900)).getValue(), 1e-12);
        assertEquals(Duration.days(3), Duration.days(1.5).times(2));
        // A whole value prints without a decimal part.
        assertEquals("3 Days", Duration.days(3).toIntPossibleString());
        assertEquals("1.5 Days", Duration.days(1.5).toIntPossibleString());
    }
}
