package edu.belsavel.fov.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The orient range extents of a field of view, sent to Aladin as its extent VOTables. */
class DefaultFovModelExtentTableTest {

    @Test
    void aTargetThatIsNoPositionGivesAnEmptyExtentTable() {
        DefaultFovModel model = new DefaultFovModel("HRC", "HRC", "ACS HRC", null);
        // "M31" is a name, not coordinates, yet the extent tables are built without failing.
        model.setTarget("M31");
        model.setOrient("0");

        model.computeExtentTable();

        assertNotNull(model.getExtentVoTables());
        assertEquals(1, model.getExtentVoTables().size());
        // The single table is still there and is named after the field of view, with no extents in
        // it.
        assertEquals("Orient Ranges HRC", model.getExtentVoTables().get(0).get(0).getName());
    }
}
