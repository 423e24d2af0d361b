/*
 * A range-constrained Double field whose bounds live in two CosiDouble objects. Text is parsed
 * with Double.valueOf after one leading plus sign is removed, empty text becomes null, and values
 * are written with Double.toString.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDouble;
import edu.belsavel.tina.model.TinaDocumentElement;

public class CosiConstrainedDouble extends CosiConstrainedComparable<Double> {

    public CosiConstrainedDouble(TinaDocumentElement container,
                                 String name,
                                 boolean reqd,
                                 Double minValue, Double maxValue) {
        super(new CosiDouble(), new CosiDouble(), container, name, reqd, minValue, maxValue);
        Cosi.completeInitialization(this, CosiConstrainedDouble.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Double stringToValue(String stringValue) throws BrokenLinkException {
        String newString;
        if (isEmpty(stringValue)) {
            newString = null;
        } else if (stringValue.startsWith("+")) {
            newString = stringValue.substring(1);
        } else {
            newString = stringValue;
        }

        try {
            return (newString == null) ? null : Double.valueOf(newString);
        } catch (NumberFormatException ex) {
            // Text that cannot be parsed, such as "abc", is reported with the original string,
            // including any plus sign.
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSIBLE_DOUBLE, stringValue);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String valueToString(Double value) {
        // For example 10.0 becomes "10.0", and null becomes empty text.
        return (value == null) ? "" : value.toString();
    }

}
