/*
 * Holds an X and a Y offset as angle fields bounded from -180 to 180 degrees and shown in
 * arcseconds. The three constructors build the same two fields with help info and properties. Two
 * of them also set both values, from Angle objects or from strings, before initialization is
 * completed. The accessors return each offset as an Angle or as a string with or without units,
 * and set it from either form.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

public class RomanOffsetRequirement extends AbstractRomanSpecialRequirement {
    public static final String OFFSET_X = "Offset X";
    public static final String OFFSET_Y = "Offset Y";

    public static final String OFFSET_SR = "Offset";

    /**
     * Field initializers run before any constructor body, so every constructor can configure and
     * set these fields.
     */
    private final CosiAngleField fOffsetX = new CosiAngleField(this, OFFSET_X, true, new Angle(-180, AngleUnits.DEGREES),
            new Angle(180, AngleUnits.DEGREES), AngleUnits.ARCSECS);

    private final CosiAngleField fOffsetY = new CosiAngleField(this, OFFSET_Y, true, new Angle(-180, AngleUnits.DEGREES),
            new Angle(180, AngleUnits.DEGREES), AngleUnits.ARCSECS);

    private static final String sUnitsSuffix = " arcsec";

    public RomanOffsetRequirement(Angle x, Angle y) {
        fOffsetX.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        fOffsetY.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        setProperties(fOffsetX, fOffsetY);
        // Values are set after setProperties and before completeInitialization, the same order the
        // string constructor follows.
        fOffsetX.setValue(x);
        fOffsetY.setValue(y);
        Cosi.completeInitialization(this, RomanOffsetRequirement.class);
    }

    public RomanOffsetRequirement(String x, String y) {
        fOffsetX.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        fOffsetY.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        setProperties(fOffsetX, fOffsetY);
        fOffsetX.setValueFromString(x);
        fOffsetY.setValueFromString(y);
        Cosi.completeInitialization(this, RomanOffsetRequirement.class);
    }

    public RomanOffsetRequirement() {
        fOffsetX.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        fOffsetY.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        setProperties(fOffsetX, fOffsetY);
        Cosi.completeInitialization(this, RomanOffsetRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return OFFSET_SR;
    }

    @Override
    public String getFormattedParameters() {
        // Each offset shows its value in arcseconds followed by the arcsec suffix, 3600 for one
        // degree. An unset offset shows <None specified> instead of a number.
        String offsetXText = fOffsetX.getValue() != null ? ((Angle) fOffsetX.getValue()).inArcsecs() + sUnitsSuffix : "<None specified>";
        String offsetYText = fOffsetY.getValue() != null ? ((Angle) fOffsetY.getValue()).inArcsecs() + sUnitsSuffix : "<None specified>";
        return offsetXText + ", " + offsetYText;
    }

    public Angle getX() {
        // The field's value is cast to Angle, and a null value comes back as null.
        return (Angle) fOffsetX.getValue();
    }

    public String getXAsString() {
        return fOffsetX.getValueAsString();
    }

    public String getXAsStringNoUnits() {
        return fOffsetX.getStringValueNoUnits();
    }

    public void setX(Angle target) {
        fOffsetX.setValue(target);
    }

    public void setXFromString(String xStr) {
        fOffsetX.setValueFromString(xStr);
    }

    public Angle getY() {
        return (Angle) fOffsetY.getValue();
    }

    public String getYAsString() {
        return fOffsetY.getValueAsString();
    }

    public String getYAsStringNoUnits() {
        return fOffsetY.getStringValueNoUnits();
    }

    public void setY(Angle target) {
        fOffsetY.setValue(target);
    }

    public void setYFromString(String yStr) {
        fOffsetY.setValueFromString(yStr);
    }
}
