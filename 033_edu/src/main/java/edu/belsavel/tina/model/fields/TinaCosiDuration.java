package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.Duration;

public class TinaCosiDuration extends CosiConstrainedComparable<Duration> {

    private Duration.Units[] fAllowedUnits = null;

    public TinaCosiDuration(TinaDocumentElement iContainer, String iName, boolean iRequired,
                            Duration iAllowedMin, Duration iAllowedMax) {
        super(new CosiObject<>(), new CosiObject<>(), iContainer, iName, iRequired, iAllowedMin, iAllowedMax);
        Cosi.completeInitialization(this, TinaCosiDuration.class);
    }

    /**
     * As above, with the units the user may enter the duration in (all units when none are given).
     */
    public TinaCosiDuration(TinaDocumentElement iContainer, String iName, boolean iRequired,
                            Duration iAllowedMin, Duration iAllowedMax, Duration.Units... iAllowedUnits) {
        this(iContainer, iName, iRequired, iAllowedMin, iAllowedMax);
        fAllowedUnits = iAllowedUnits.length == 0 ? null : iAllowedUnits.clone();
    }

    /** The units offered for this duration; null means all. */
    public Duration.Units[] getAllowedUnits() {
        return fAllowedUnits == null ? null : fAllowedUnits.clone();
    }

    /**
     * Expects the value, one space, then the units, for example "2.5 s"; an empty value part
     * yields a null value with the given units. Input with no space has no units part, and that, a
     * bad number or any Duration constructor failure, is reported as an unparsable-duration broken
     * link.
     */
    protected Duration stringToValue(String iConvertThis) throws BrokenLinkException {
        String[] lSplit = iConvertThis.split(" ", 2);
        Duration lDuration = null;
        try {
            Double lDurationValue = "".equals(lSplit[0]) ? null : new Double(lSplit[0]);
            String lDurationUnits = lSplit[1].intern();
            lDuration = new Duration(lDurationValue, lDurationUnits);
        } catch (Exception ex) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DURATION, iConvertThis);
        }
        return lDuration;
    }

    /**
     * Null becomes the empty string.
     */
    protected String valueToString(Duration iConvertThis) {
        return iConvertThis == null ? "" : Double.toString(iConvertThis.getValue()) + " " + iConvertThis.getUnitsString();
    }
}
