/*
 * A range-constrained Integer field whose bounds live in two CosiInt objects. Text is parsed with
 * Integer.valueOf after one leading plus sign is removed, empty text becomes null, and values are
 * written with Integer.toString.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.tina.model.TinaDocumentElement;

public class CosiConstrainedInt extends CosiConstrainedComparable<Integer> {

    public CosiConstrainedInt(TinaDocumentElement container,
                              String name,
                              boolean isRequired,
                              Integer min, Integer max) {
        super(new CosiInt(), new CosiInt(), container, name, isRequired, min, max);
        Cosi.completeInitialization(this, CosiConstrainedInt.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Integer stringToValue(String stringValue) throws BrokenLinkException {
        String newString;
        if (isEmpty(stringValue)) {
            newString = null;
        } else if (stringValue.startsWith("+")) {
            // "+10" becomes "10", which parses to 10.
            newString = stringValue.substring(1);
        } else {
            newString = stringValue;
        }

        try {
            return (newString == null) ? null : Integer.valueOf(newString);
        } catch (NumberFormatException ex) {
            // Non-numeric text, and numbers outside the int range such as "3000000000", make
            // Integer.valueOf throw, and end here.
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSIBLE_INTEGER, stringValue);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String valueToString(Integer value) {
        return (value == null) ? "" : value.toString();
    }
}
