/*
 * Converts a duration field's text, a number then a space then units, into a Duration and back, on
 * top of a base class given the allowed minimum and maximum. Each instance also keeps the units
 * the editor may offer and an optional number format used only when writing text.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.Duration;

public class TinaCosiDuration extends CosiConstrainedComparable<Duration> {

    /** The units the editor offers; empty offers every unit. */
    private final Duration.Units[] fAllowedUnits;

    /** The format of the value's number in its text; null writes the number plainly. */
    private final java.text.DecimalFormat fFormat;

    public TinaCosiDuration(TinaDocumentElement iContainer, String iName, boolean iRequired,
                            Duration iAllowedMin, Duration iAllowedMax, Duration.Units... iAllowedUnits) {
        this(iContainer, iName, iRequired, iAllowedMin, iAllowedMax, null, iAllowedUnits);
    }

    public TinaCosiDuration(TinaDocumentElement iContainer, String iName, boolean iRequired,
                            Duration iAllowedMin, Duration iAllowedMax, java.text.DecimalFormat iFormat,
                            Duration.Units... iAllowedUnits) {
        super(new CosiObject<>(), new CosiObject<>(), iContainer, iName, iRequired, iAllowedMin, iAllowedMax);
        // Cloned so later writes to the caller's varargs array don't change the stored units.
        fAllowedUnits = iAllowedUnits.clone();
        fFormat = iFormat;
        Cosi.completeInitialization(this, TinaCosiDuration.class);
    }

    public Duration.Units[] getAllowedUnits() {
        return fAllowedUnits.clone();
    }

    protected Duration stringToValue(String iConvertThis) throws BrokenLinkException {
        // Limit 2 splits at the first space only, so "1.5 hours" gives "1.5" and "hours"; text
        // with no space has one element and lSplit[1] throws, which is caught below.
        String[] lSplit = iConvertThis.split(" ", 2);
        Duration lDuration = null;
        try {
            // An empty number part, as in " hours", passes a null value to Duration.
            Double lDurationValue = "".equals(lSplit[0]) ? null : new Double(lSplit[0]);
            String lDurationUnits = lSplit[1].intern();
            lDuration = new Duration(lDurationValue, lDurationUnits);
        } catch (Exception ex) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DURATION, iConvertThis);
        }
        return lDuration;
    }

    protected String valueToString(Duration iConvertThis) {
        if (iConvertThis == null) {
            return "";
        }
        // With no format, 1.5 is written as "1.5" by Double.toString.
        String lNumber = fFormat == null ? Double.toString(iConvertThis.getValue()) : fFormat.format(iConvertThis.getValue());
        return lNumber + " " + iConvertThis.getUnitsString();
    }
}
