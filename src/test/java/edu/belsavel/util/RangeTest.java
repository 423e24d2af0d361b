package edu.belsavel.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RangeTest {

    @Test
    void continuousRangeTakesTheGridOfADiscreteOne() {
        Range range = new Range(">", 5);
        range.intersect(new Range(0, 100, 2));
        // This is greater than 5 on a grid of step 2 from 0, so 6 passes and 7 falls off the grid.
        assertTrue(range.isValid(6));
        assertFalse(range.isValid(7));
    }
}
