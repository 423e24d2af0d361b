package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

/** The proper-motion display epoch is the Julian epoch six months from now. */
class AladinToolOptionsTest {

    @Test
    void displayEpochIsSixMonthsAhead() {
        LocalDate inSixMonths = LocalDate.now(ZoneOffset.UTC).plusMonths(6);
        // An approximate Julian epoch: year plus (dayOfYear - 1) / 365.25. Day 183 gives year +
        // 0.498. The 0.02-year tolerance, about a week, covers the approximation and a change of
        // day during the run.
        double expected = inSixMonths.getYear() + (inSixMonths.getDayOfYear() - 1) / 365.25;
        assertEquals(expected, Double.parseDouble(new AladinToolOptions().getPmDisplayEpoch()), 0.02);
    }
}
