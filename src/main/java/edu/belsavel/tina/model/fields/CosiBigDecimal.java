/*
 * Holds an optionally bounded BigDecimal that is parsed with the BigDecimal constructor and
 * written back in engineering notation.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.math.BigDecimal;

public class CosiBigDecimal extends CosiConstrainedComparable<BigDecimal> {

    public CosiBigDecimal(TinaDocumentElement parent, String name, boolean required, BigDecimal min, BigDecimal max) {
        super(new CosiObject(), new CosiObject(), parent, name, required, min, max);
        Cosi.completeInitialization(this, CosiBigDecimal.class);
    }

    @Override
    protected BigDecimal stringToValue(String stringValue) throws BrokenLinkException {

        // Empty input gives null. Otherwise the text is parsed, and a NumberFormatException
        // becomes an UNPARSABLE_DOUBLE broken-link error.
        String parseString = isEmpty(stringValue) ? null : stringValue.startsWith("+") ? stringValue.substring(1) : stringValue;

        try {
            return parseString == null ? null : new BigDecimal(stringValue);
        } catch (NumberFormatException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DOUBLE, stringValue);
        }
    }

    @Override
    protected String valueToString(BigDecimal value) {
        // Engineering notation keeps exponents at multiples of three, so 1.5E+4 prints as 15E+3.
        return value == null ? "" : value.toEngineeringString();
    }
}
