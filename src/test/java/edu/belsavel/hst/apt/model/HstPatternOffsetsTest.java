package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/** The point offsets of a pattern read from a saved proposal, as mosaics and Aladin place them. */
class HstPatternOffsetsTest {

    /**
     * Builds the element as a saved proposal holds it: a 3-point LINE, 2.0 apart, turned 90
     * degrees and centered, in the given frame.
     */
    private static HstPatternSpecification pattern(String frame) {
        Element element = new Element(HstPatternSpecification.XMLNAME).setAttribute("Number", "1");
        String[][] fields = {{"Shape", "LINE"}, {"NumberOfPoints", "3"}, {"PointSpacing", "2.0"},
                {"CoordinateFrame", frame}, {"PatternOrientation", "90.0"}, {"CenterPattern", "true"}};
        for (String[] field : fields) {
            element.addContent(new Element(field[0]).setText(field[1]));
        }
        return new HstPatternSpecification(element);
    }

    @Test
    void centeredRotatedLineGivesPosTargOffsetsOnlyInThePosTargFrame() throws Exception {
        HstPatternData posTarg = pattern("POS-TARG").getPrimaryPatternData();
        // 2" spacing along X, turned 90 degrees onto Y, centered on the middle point
        assertArrayEquals(new double[] {0, -2}, posTarg.getOffsetPosition(1), 1e-9);
        assertArrayEquals(new double[] {0, 0}, posTarg.getOffsetPosition(2), 1e-9);
        assertArrayEquals(new double[] {0, 2}, posTarg.getOffsetPosition(3), 1e-9);

        HstPatternData celestial = pattern("CELESTIAL").getPrimaryPatternData();
        // In the CELESTIAL frame getOffsetPosition gives (0, 0) for every point.
        // getGenericOffsetPosition still gives the geometric offset: point 3 is one spacing, 2.0,
        // from the middle along Y.
        assertArrayEquals(new double[] {0, 0}, celestial.getOffsetPosition(3), 1e-9);
        assertArrayEquals(new double[] {0, 2}, celestial.getGenericOffsetPosition(3), 1e-9);
    }
}
