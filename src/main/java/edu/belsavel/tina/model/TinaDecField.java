/*
 * Keeps an Angle value that is parsed from and formatted to text by the Coords dec routines, with
 * space separators. A fixed number of digits, set once at construction, is used when the value is
 * formatted.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

public class TinaDecField extends TinaCosiField<Angle> {

    private final int fPrecision;

    /**
     * Falls back to a precision of 2 when none is given.
     */
    public TinaDecField(TinaDocumentElement te, String name, boolean required) {
        this(te, name, 2, required);
        Cosi.completeInitialization(this, TinaDecField.class);
    }

    public TinaDecField(TinaDocumentElement te, String name, int precision, boolean required) {
        super(te, name, required);
        fPrecision = precision;
        Cosi.completeInitialization(this, TinaDecField.class);
    }

    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }

    @Override
    protected Angle stringToValue(String text) throws BrokenLinkException {
        return Coords.decFromString(Coords.SeparatorStyle.SPACE, text);
    }

    @Override
    protected String valueToString(Angle value) {
        // A null value formats as an empty string. Otherwise fPrecision sets the number of digits
        // passed to the formatter.
        return (value == null) ? "" : Coords.decToString(Coords.SeparatorStyle.SPACE, value, fPrecision);
    }
}
