package edu.belsavel.tina.model;

import junit.framework.TestCase;

/**
 * Verifies that an out-of-range value raises one diagnostic and a legal value clears it.
 */
public class ConstrainedSelectionJUnitTest extends TestCase {

    public void testConstrainedSelection() {
        ConstrainedSelection ts = new ConstrainedSelection(null, "ConstrainedSelection");
        assertEquals(ts.getName(), "ConstrainedSelection");
        ts.setLegalValues(new String[] { "1", "2", "3" });
        ts.setValue("4");
        // "4" is not among the legal values and "Other..." is off, so one diagnostic exists.
        assertEquals(ts.getDiagnostics().size(), 1);
        ts.setValue("2");
        assertEquals(ts.getDiagnostics().size(), 0);
    }
}
