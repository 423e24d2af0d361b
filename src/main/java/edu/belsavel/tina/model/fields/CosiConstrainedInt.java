/*
 * Holds an optionally bounded Integer that is parsed from text and written back with
 * Integer.toString, with range checks inherited.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

public class CosiConstrainedInt extends CosiConstrainedComparable<Integer> {

    public CosiConstrainedInt(TinaDocumentElement parent, String name, boolean required, Integer min, Integer max) {
        super(new CosiInt(), new CosiInt(), parent, name, required, min, max);
        setTest(CosiObject.EquivalenceTest.EQUALITY);
        Cosi.completeInitialization(this, CosiConstrainedInt.class);
    }

    @Override
    protected Integer stringToValue(String stringValue) throws BrokenLinkException {

        // A leading plus is stripped and empty text gives null, so "+42" parses to 42. Decimals
        // such as "4.2", or values past the int range, fail in Integer.valueOf and become an
        // UNPARSABLE_INTEGER broken-link error.
        String parseString = isEmpty(stringValue) ? null : stringValue.startsWith("+") ? stringValue.substring(1) : stringValue;

        try {
            return parseString == null ? null : Integer.valueOf(parseString);
        } catch (NumberFormatException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_INTEGER, stringValue);

        }
    }

    @Override
    protected String valueToString(Integer value) {
        return value == null ? "" : value.toString();
    }
}
