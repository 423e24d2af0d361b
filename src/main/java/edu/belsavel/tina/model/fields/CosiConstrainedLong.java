/*
 * Converts between text and Long values for a range-checked field; an empty string and null map to
 * each other, and other text must parse as a Long.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Long field with range checking.
 */
public class CosiConstrainedLong extends CosiConstrainedComparable<Long> {

    public CosiConstrainedLong(TinaDocumentElement parent, String name, boolean required, Long min, Long max) {
        // A max below min makes the superclass setRange throw IllegalArgumentException here.
        super(new CosiObject(), new CosiObject(), parent, name, required, min, max);
        setTest(CosiObject.EquivalenceTest.EQUALITY);
        Cosi.completeInitialization(this, CosiConstrainedLong.class);
    }

    @Override
    protected Long stringToValue(String value) throws BrokenLinkException {
        // Null or an empty string gives null; any other unparsable string becomes a broken link.
        try {
            // Surrounding spaces, decimals and values past Long.MAX_VALUE such as
            // 9223372036854775808 all throw NumberFormatException.
            return value == null || value.isEmpty() ? null : Long.valueOf(value);
        } catch (NumberFormatException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_LONG, value);
        }
    }

    @Override
    protected String valueToString(Long value) {
        // Null becomes "", which stringToValue turns back into null.
        return value == null ? "" : value.toString();
    }
}
