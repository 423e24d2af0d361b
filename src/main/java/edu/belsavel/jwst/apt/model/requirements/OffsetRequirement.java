/*
 * Special requirement holding an X and a Y angular offset, each kept in a Cosi angle field. Every
 * constructor registers both fields, optionally sets them from angles or strings, and then
 * finishes Cosi initialization. getFormattedParameters renders each value in arcseconds or a
 * placeholder, and the accessors pass straight through to the fields.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

public class OffsetRequirement extends AbstractJwstSpecialRequirement {

    // Field name constants visible to clients.
    public static final String OFFSET_X = "Offset X";
    public static final String OFFSET_Y = "Offset Y";

    /**
     * Both offsets are bounded to -180..180 degrees, which is ±648000 arcseconds, while arcseconds
     * is the only unit listed, so limits are given in degrees but values are shown in arcsec.
     */
    private CosiAngleField fOffsetX = new CosiAngleField(this, OFFSET_X, true, new Angle(-180.0, AngleUnits.DEGREES), new Angle(180.0, AngleUnits.DEGREES), new AngleUnits[]{AngleUnits.ARCSECS});
    private CosiAngleField fOffsetY = new CosiAngleField(this, OFFSET_Y, true, new Angle(-180.0, AngleUnits.DEGREES), new Angle(180.0, AngleUnits.DEGREES), new AngleUnits[]{AngleUnits.ARCSECS});

    private static final String sUnitsSuffix = " arcsec";

    public OffsetRequirement(Angle x, Angle y) {
        setProperties(new TinaField[]{fOffsetX, fOffsetY});
        fOffsetX.setValue(x);
        fOffsetY.setValue(y);
        Cosi.completeInitialization(this, OffsetRequirement.class);
    }

    /**
     * Strings are parsed by the field itself, so the accepted text format and range checks are
     * those of CosiAngleField.
     */
    public OffsetRequirement(String x, String y) {
        setProperties(new TinaField[]{fOffsetX, fOffsetY});
        fOffsetX.setValueFromString(x);
        fOffsetY.setValueFromString(y);
        Cosi.completeInitialization(this, OffsetRequirement.class);
    }

    public OffsetRequirement() {
        setProperties(new TinaField[]{fOffsetX, fOffsetY});
        Cosi.completeInitialization(this, OffsetRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Offset";
    }

    @Override
    public String getFormattedParameters() {
        String x, y;

        if (fOffsetX.getValue() != null) {
            // A 0.5-degree X offset converts through inArcsecs to 1800 arcseconds plus the "
            // arcsec" suffix; with Y unset the result reads that value, a comma, then "<None
            // specified>".
            x = fOffsetX.getValue().inArcsecs() + sUnitsSuffix;
        } else {
            x = "<None specified>";
        }

        if (fOffsetY.getValue() != null) {
            y = fOffsetY.getValue().inArcsecs() + sUnitsSuffix;
        } else {
            y = "<None specified>";
        }

        return x + ", " + y;
    }

    public Angle getX() {
        return fOffsetX.getValue();
    }

    /**
     * Returns the field's own text without units, unlike getFormattedParameters, which always
     * converts to arcseconds.
     */
    public String getXAsString() {
        return fOffsetX.getStringValueNoUnits();
    }

    public void setX(Angle value) {
        fOffsetX.setValue(value);
    }

    public void setXFromString(String value) {
        fOffsetX.setValueFromString(value);
    }

    public Angle getY() {
        return fOffsetY.getValue();
    }

    public String getYAsString() {
        return fOffsetY.getStringValueNoUnits();
    }

    public void setY(Angle value) {
        fOffsetY.setValue(value);
    }

    public void setYFromString(String value) {
        fOffsetY.setValueFromString(value);
    }

}
