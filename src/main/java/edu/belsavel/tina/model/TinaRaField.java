/*
 * Right ascension field that parses space-separated text into an Angle and formats an Angle back
 * to that style through Coords, with output precision set per instance.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

public class TinaRaField extends TinaCosiField<Angle> {

    /**
     * Digits passed to raToString when formatting; parsing ignores it.
     */
    private final int fPrecision;

    public TinaRaField(TinaDocumentElement parent, String name, boolean isEditable) {
        // Delegates with a default precision of 4.
        this(parent, name, 4, isEditable);
        Cosi.completeInitialization(this, TinaRaField.class);
    }

    public TinaRaField(TinaDocumentElement parent, String name, int precision, boolean isEditable) {
        super(parent, name, isEditable);
        fPrecision = precision;
        Cosi.completeInitialization(this, TinaRaField.class);
    }

    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }

    @Override
    protected Angle stringToValue(String newStringValue) throws TinaCosiField.BrokenLinkException {
        return Coords.raFromString(Coords.SeparatorStyle.SPACE, newStringValue);
    }

    @Override
    protected String valueToString(Angle newValue) {
        // A null angle becomes an empty string instead of reaching the formatter.
        return newValue == null ? "" : Coords.raToString(Coords.SeparatorStyle.SPACE, newValue, fPrecision);
    }
}
