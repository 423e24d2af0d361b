/*
 * Holds an optionally bounded Double that is parsed with Double.valueOf and can be rounded before
 * storage. One DecimalFormat controls how the value is written back to text, and the other is only
 * handed out through getFormat. The single-format constructor uses the same format for both. When
 * a storage scale is set, both the store decision and the store itself see the rounded value.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDouble;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CosiConstrainedDouble extends CosiConstrainedComparable<Double> {

    private final DecimalFormat fFormat;
    private final DecimalFormat fStringFormat;
    /**
     * Null means no rounding; it is set only through setStorageScale.
     */
    private Integer fStorageScale = null;

    public CosiConstrainedDouble(TinaDocumentElement parent, String name, boolean required, Double min, Double max) {
        this(parent, name, required, min, max, null);
    }

    public CosiConstrainedDouble(TinaDocumentElement parent, String name, boolean required, Double min, Double max, DecimalFormat format) {
        super(new CosiDouble(), new CosiDouble(), parent, name, required, min, max);
        setTest(CosiObject.EquivalenceTest.EQUALITY);
        fFormat = format;
        fStringFormat = format;
        Cosi.completeInitialization(this, CosiConstrainedDouble.class);

    }
    
    public CosiConstrainedDouble(TinaDocumentElement parent, String name, boolean required, Double min, Double max, DecimalFormat format, DecimalFormat stringFormat) {
        super(new CosiDouble(), new CosiDouble(), parent, name, required, min, max);
        setTest(CosiObject.EquivalenceTest.EQUALITY);
        fFormat = format;
        fStringFormat = stringFormat;
        Cosi.completeInitialization(this, CosiConstrainedDouble.class);
        
    }

    @Override
    protected Double stringToValue(String stringValue) throws BrokenLinkException {

        // A leading plus is stripped and empty text gives null, so "+2.5" parses to 2.5. Text such
        // as "abc" becomes an UNPARSABLE_DOUBLE broken-link error.
        String parseString = isEmpty(stringValue) ? null : stringValue.startsWith("+") ? stringValue.substring(1) : stringValue;

        try {
            return parseString == null ? null : Double.valueOf(parseString);
        } catch (NumberFormatException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DOUBLE, stringValue);

        }
    }

    public DecimalFormat getFormat() {
        return fFormat;
    }
    
    public DecimalFormat getStringFormat() {
        return fStringFormat;
    }

    @Override
    protected String valueToString(Double value) {
        if (fStringFormat != null) {
            // Null prints as empty text, with or without a format.
            return value == null ? "" : fStringFormat.format(value);
        } else {
            return value == null ? "" : value.toString();
        }
    }

    public void setStorageScale(int scale) {
        fStorageScale = scale;
    }

    @Override
    protected boolean shouldStore(Double newValue) {
        return super.shouldStore(roundIfNeeded(newValue));
    }

    @Override
    protected void store(Double value) {
        super.store(roundIfNeeded(value));
    }

    protected Double roundIfNeeded(Double value) {
        // Rounds half up through BigDecimal.valueOf, which starts from the double's shortest
        // decimal form, so with scale 2 the value 1.005 becomes 1.01.
        return ((value == null) || (fStorageScale == null)) ? value : Double.valueOf(BigDecimal.valueOf(value).setScale(fStorageScale, RoundingMode.HALF_UP).doubleValue());
    }
}
