/*
 * Holds an angle with an optional minimum and maximum, and converts it to and from text made of a
 * number, spaces, then units. splitCosiStringValue splits the text, stringToValue builds an Angle
 * from the two parts, and valueToString writes it back using an optional DecimalFormat. The
 * constructor fixes the legal unit set and a default unit, which the getters expose. Range checks
 * come from the superclass.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Optional;

public class CosiAngleField extends CosiConstrainedComparable<Angle> {

    public final static String SEPARATOR = " ";

    private final EnumSet<AngleUnits> fLegalUnitsSet;
    private final AngleUnits fDefaultUnits;
    private final DecimalFormat fValueFormat;

    public CosiAngleField(TinaDocumentElement parent, String name, boolean required, Angle min, Angle max, AngleUnits... legalUnits) {
        this(parent, name, required, min, max, null, legalUnits);
    }

    public CosiAngleField(TinaDocumentElement parent, String name, boolean required, Angle min, Angle max, DecimalFormat valueFormat, AngleUnits... legalUnits) {
        super(new ImmutableCosiObject(), new ImmutableCosiObject(), parent, name, required, min, max);
        setTest(CosiObject.EquivalenceTest.EQUALITY);
        fValueFormat = valueFormat;
        // With no units given, every AngleUnits value is legal and DEGREES is the default.
        // Otherwise the first listed unit is the default, and repeated units collapse in the
        // EnumSet.
        if (legalUnits.length == 0) {
            fLegalUnitsSet = EnumSet.allOf(AngleUnits.class);
            fDefaultUnits = AngleUnits.DEGREES;
        } else {
            fLegalUnitsSet = EnumSet.noneOf(AngleUnits.class);
            fDefaultUnits = legalUnits[0];
            Collections.addAll(fLegalUnitsSet, legalUnits);
        }

        Cosi.completeInitialization(this, CosiAngleField.class);
    }

    @Override
    protected Angle stringToValue(String stringValue) throws TinaCosiField.BrokenLinkException {
        Angle result = null;
        String[] values = splitCosiStringValue(stringValue);
        // Any failure here, including a null split result or unknown units, just leaves result
        // null.
        try {
            if (!values[0].matches(".*[fFdDpPx].*")) {   //don't accept hex input or float/double suffixes
                double rawVal = Double.parseDouble(values[0]);
                AngleUnits units = AngleUnits.stringToValue(values[1]);
                if (units != null) {
                    result = new Angle(rawVal, units);
                }
            }
        } catch (Exception e) {
        }
        // A null result is an error when the text did not split or the number part is non-empty,
        // so blank text is reported too. Text with units only, such as "DEGREES", splits to an
        // empty number and returns null without throwing.
        if ((result == null) && ((values == null) || !values[0].isEmpty())) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_ANGLE, stringValue);
        }
        return result;
    }

    @Override
    protected String valueToString(Angle value) {
        String result = "";
        if (value != null) {
            double rawVal = value.getValue();
            // For example 12.5 with no format gives "12.5", then a space, then the units' string
            // form.
            result = Optional.ofNullable(fValueFormat).map(f -> f.format(rawVal)).orElse(String.valueOf(rawVal)) + SEPARATOR + value.getUnits();
        }
        return result;
    }

    public static final String[] splitCosiStringValue(String cosiString) {
        String[] result = null;
        if (cosiString != null) {
            // Splits on runs of spaces after trimming, so " 30   DEGREES " gives two parts, a
            // number and units. A single non-blank part is taken as units with an empty number,
            // and anything else yields null.
            String[] stringParts = cosiString.trim().split(" +");
            if (stringParts != null) {
                if (stringParts.length == 2) {
                    result = stringParts;
                } else if ((stringParts.length == 1) && !("".equals(stringParts[0]))) {
                    result = new String[]{"", stringParts[0]};
                }
            }
        }
        return result;
    }

    public String getStringValueNoUnits() {
        String result = "";
        // Returns the number part, or an empty string when the text has units only or does not
        // split.
        String[] stringNoUnits = splitCosiStringValue(getValueAsString());
        if (stringNoUnits != null) {
            result = stringNoUnits[0];
        }
        return result;
    }

    public EnumSet<AngleUnits> getLegalUnitsSet() {
        return fLegalUnitsSet;
    }

    public AngleUnits getDefaultUnits() {
        return fDefaultUnits;
    }


}
