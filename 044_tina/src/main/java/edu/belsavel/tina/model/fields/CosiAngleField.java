package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.CosiAngleEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.EnumSet;

/**
 * Field holding an Angle whose string form is "value SEPARATOR units", with an optional min and
 * max range inherited from the comparable base.
 */
public class CosiAngleField extends CosiConstrainedComparable<Angle> {

    public static String SEPARATOR = " ";

    private EnumSet<AngleUnits> fLegalUnitsSet = null;
    private AngleUnits fDefaultUnits = AngleUnits.DEGREES;

    public CosiAngleField(TinaDocumentElement container, String name, boolean reqd, Angle minValue, Angle maxValue, AngleUnits... units) {
        // Min and max are held in immutable objects
        super(new ImmutableCosiObject(), new ImmutableCosiObject() , container, name, reqd, minValue, maxValue);
        // An empty units list allows every AngleUnits value and keeps DEGREES as the default;
        // otherwise the first unit given becomes the default.
        if (units.length == 0) {
            fLegalUnitsSet = EnumSet.allOf(AngleUnits.class);
        } else {
            fLegalUnitsSet = EnumSet.noneOf(AngleUnits.class);
            this.fDefaultUnits = units[0];
            for (AngleUnits unit : units) {
                fLegalUnitsSet.add(unit);
            }
        }
        // Runs last so every field above is set before Cosi finishes wiring this instance.
        Cosi.completeInitialization(this,CosiAngleField.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Angle stringToValue(String valueAsString) throws BrokenLinkException {
        Angle answer = null;
        // A result with an empty numeric part means the input held only a units word, for example
        // "degrees" gives {"", "degrees"}.
        String split[] = splitCosiStringValue(valueAsString);
        // Any failure here, a bad number, a missing element or an unknown unit, leaves answer null
        // and is judged by the check below.
        try {
            double l_val = Double.valueOf(split[0]);
            AngleUnits l_units = AngleUnits.stringToValue(split[1]);
            if (l_units != null) {
                answer = new Angle(l_val, l_units);
            }
        } catch (Exception e) {
        }

        // Tolerate an empty numeric part

        if ((answer == null) && ((split == null) || !split[0].equals(""))) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSIBLE_ANGLE, valueAsString);
        }
        return answer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String valueToString(Angle angle) {
        String answer = "";
        if (angle != null) {
            // For example 12.5 in DEGREES becomes "12.5" + SEPARATOR + the units text; a null
            // angle gives "".
            answer += angle.getValue();
            answer += SEPARATOR;
            answer += angle.getUnits();
        }
        return answer;
    }

    /**
     * Split a String value towards the necessary value and units of an Angle.
     *
     * @param value The String as parsed by the field (could be anything), ct
     * 		should of the form "decimal_value SEPARATOR unit" or be empty or null.
     *
     * @return A two elements String array containing angle value and angle unit,
     * 		or null if the value could not be parsed.
     *
     */
    public static final String[] splitCosiStringValue(String value) {
        String answer[] = null;
        String split[];
        if (value != null) {
            // The trailing "+" lets runs of separators count as one, so "10   deg" still splits
            // into two parts.
            split = value.trim().split(SEPARATOR + "+");
            if (split != null) {
                // Three or more parts give null, and so does blank input, whose single part is "".
                if (split.length == 2) {
                    answer = split;
                } else if (split.length == 1) {
                    if (!"".equals(split[0])) {
                        // A lone token is treated as units with an empty value, so "5" alone lands
                        // in the units slot.
                        answer = new String[]{"", split[0]};
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Return the first part (numeric value) of the whole String, thus discarding
     * the angle unit.
     *
     * @return "" or a number as a string (unit free).
     */
    public String getStringValueNoUnits() {
        String answer = "";
        String split[] = splitCosiStringValue(getValueAsString());
        // Null split, from an empty or unparsable string, leaves the result as "".
        if (split != null) {
            answer = split[0];
        }
        return answer;
    }

	@Override
	public TinaFieldEditor getTableCellEditor() {
		// The editor is created lazily on first request and reused afterwards.
		if (fTableEditor == null)
			fTableEditor = new CosiAngleEditor();

		return fTableEditor;
	}

    /**
     * @return The legal units
     */
    public EnumSet<AngleUnits> getLegalUnitsSet() {
        return fLegalUnitsSet;
    }

    /**
     * @return The default units
     */
    public AngleUnits getDefaultUnits() {
        return fDefaultUnits;
    }

}
