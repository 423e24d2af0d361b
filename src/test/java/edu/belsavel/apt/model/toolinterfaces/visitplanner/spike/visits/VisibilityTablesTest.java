package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The orbit visibility the visit planner estimates a visit with: looked up by transfer efficiency
 * level and declination band in the visibility tables file.
 */
class VisibilityTablesTest {

    private static int defaultVisibility(int level, int declination) throws Exception {
        // The level is the transfer efficiency level; the declination is in degrees.
        return VisibilityTables.getValue(VisibilityTables.DEFAULT_VISIBILITY_TABLE_NAME, level, declination);
    }

    @Test
    void visibilityGrowsTowardThePolesAndShrinksWithTheEfficiencyLevel() throws Exception {
        // The band of a declination is the row it falls in, on either side of the equator.
        assertEquals(defaultVisibility(30, 0), defaultVisibility(30, 17));
        assertEquals(defaultVisibility(30, 45), defaultVisibility(30, -45));
        assertTrue(defaultVisibility(30, 75) > defaultVisibility(30, 20));
        assertTrue(defaultVisibility(100, 20) < defaultVisibility(30, 20));
        // Low sky observations see the target for a shorter part of each orbit.
        assertTrue(VisibilityTables.getValue(VisibilityTables.LOW_SKY_VISIBILITY_TABLE_NAME, 30, 20) < defaultVisibility(30, 20));
    }

    @Test
    void unknownLevelsAndTablesAreRejected() {
        // A level with no row in the table and an unknown table name both throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> defaultVisibility(65, 10));
        assertThrows(IllegalArgumentException.class, () -> VisibilityTables.getValue(":NO-SUCH-TABLE", 30, 10));
    }
}
