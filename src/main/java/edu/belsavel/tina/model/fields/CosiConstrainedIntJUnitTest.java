/*
 * Tests CosiConstrainedInt through the shared field test base: the factory makes an unbounded
 * field, specifying sets 10 and unspecifying sets null. testValueFromString narrows the range,
 * tries an invalid min, then sets values directly and from text, checking after each step which
 * named range diagnostics are present.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Unit tests for CosiConstrainedInt
 *
 */
public class CosiConstrainedIntJUnitTest extends AbstractTinaCosiFieldJUnitTest<Integer, CosiConstrainedInt> {

    public CosiConstrainedIntJUnitTest() {
        super();
    }

    @Override
    public CosiConstrainedInt getInstance(TinaDocumentElement container, String name, boolean reqd) {
        // Null min and max, so the base tests run with no range limit.
        return new CosiConstrainedInt(container, name, reqd, null, null);
    }

    @Override
    public Integer specifyField(CosiConstrainedInt field) {
        final Integer specification = 10;
        field.set(specification);
        return specification;
    }

    @Override
    public Integer unspecifyField(CosiConstrainedInt field) {
        field.set(null);
        return null;
    }

    @Override
    public void testValueFromString() {
        final CosiConstrainedInt p = getInstance(null, "Value From String", false);

        // Test that we start with no range limit and no range ends.
        assertNamedDiagsPresent(p);
        // The range is narrowed to 0..10 while there is no value, so no diagnostic is expected.
        p.setMax(10);
        assertNamedDiagsPresent(p);
        p.setMin(0);
        assertNamedDiagsPresent(p);
        try {
            // A min of 100 above max 10 must throw; assertFalse(true) fails the test if it does
            // not, and the range stays 0..10.
            p.setMin(100);
            assertFalse(true);
        } catch (IllegalArgumentException ex) {
            assertTrue(true);
        }
        assertNamedDiagsPresent(p);

        // -1 is below min 0 with both bounds set, so the RANGE variant of MINBAD is expected; 10
        // sits on the bound and is in range.
        p.set(-1);
        assertNamedDiagsPresent(p, CosiFieldDiagnosticText.RANGECHECK_RANGE_MINBAD);
        p.set(10);
        assertNamedDiagsPresent(p);
        p.set(11);
        assertNamedDiagsPresent(p, CosiFieldDiagnosticText.RANGECHECK_RANGE_MAXBAD);
        p.setValueFromString("0");
        assertNamedDiagsPresent(p);
        p.setValueFromString("-10");
        assertTrue(p.get() == -10);
        assertNamedDiagsPresent(p, CosiFieldDiagnosticText.RANGECHECK_RANGE_MINBAD);
        // Checks that a leading plus sign is accepted and that the result is 10.
        p.setValueFromString("+10");
        assertTrue(p.get() == 10);
        assertNamedDiagsPresent(p);
        p.setValueFromString("11");
        assertTrue(p.get() == 11);
        assertNamedDiagsPresent(p, CosiFieldDiagnosticText.RANGECHECK_RANGE_MAXBAD);
    }

}
