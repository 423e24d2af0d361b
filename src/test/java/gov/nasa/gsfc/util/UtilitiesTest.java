package gov.nasa.gsfc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

    @Test
    void aValueInExponentNotationKeepsItsExponentWhenRounded() {
        // Five significant digits keep all of 1.2345 and the E-4 exponent, not a plain
        // 0.0001-style rounding.
        assertEquals("1.2345E-4", Utilities.toStringRounded(1.2345E-4, 5));
    }
}
