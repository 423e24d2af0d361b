package edu.belsavel.tina.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jsky.science.Coordinates;
import jsky.science.CoordinatesOffset;

import org.junit.jupiter.api.Test;

/** Position and offset fields are set from the text a user types and show it back. */
class TinaCoordinateFieldsTest {

    @Test
    void positionFieldReadsSexagesimalTextAndShowsItBack() {
        TinaCoordinatesField field = new TinaCoordinatesField(null, "Position");
        field.setValueFromString(" 10:00:00 -20:30:00 ");

        Coordinates position = (Coordinates) field.getValue();
        assertEquals(150.0, position.getRa(), 1e-9);
        assertEquals(-20.5, position.getDec(), 1e-9);
        assertEquals("10:00:00.0000 -20:30:00.00", field.toString());
        // 10:04:00 is one degree of RA further: at Dec -20.5 that is cos(20.5 deg) degrees away.
        field.setValueFromString("10 04 00 -20 30 00");
        assertEquals(Math.cos(Math.toRadians(20.5)), position.distanceTo((Coordinates) field.getValue()), 1e-4);

        field.setValueFromString("");
        assertNull(field.getValue());
    }

    @Test
    void offsetFieldReadsDegreesAndShowsArcseconds() {
        TinaCoordOffsetField field = new TinaCoordOffsetField(null, "Offset");
        field.setValueFromString("0.01, -0.005");

        assertEquals(-0.005, ((CoordinatesOffset) field.getValue()).getDec(), 1e-12);
        assertEquals("36.0000\", -18.0000\"", field.toString());
    }
}
