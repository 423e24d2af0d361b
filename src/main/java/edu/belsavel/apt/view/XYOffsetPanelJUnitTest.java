package edu.belsavel.apt.view;

import edu.belsavel.apt.model.XYOffset;

import junit.framework.TestCase;

/**
 * Simple test for XYOffsetPanel. At the moment this is really just a test of
 * the model text conversion.
 */
public class XYOffsetPanelJUnitTest extends TestCase {

    /**
     * set/get and text conversion tests.
     */
    public void testXYOffsetPanel() {
        // Get an offset editor
        XYOffsetPanel ed = new XYOffsetPanel();

        // Model to test with
        XYOffset offset = new XYOffset(3.0, 4.0);

        // Test set/get
        ed.setXYOffset(offset);
        // The panel must keep the very instance it was given. The conversion check below depends
        // on XYOffset.equals, because parsing builds a new object.
        assertSame("Test set/getXYOffset", ed.getXYOffset(), offset);

        // Test text conversion
        assertEquals("Test conversion from text to XYOffset", ed.textFieldToOffset(), offset);
    }

}
