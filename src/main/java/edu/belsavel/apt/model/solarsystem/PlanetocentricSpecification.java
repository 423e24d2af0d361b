/*
 * Describes a target by planet-centred longitude, latitude and radius, with optional rates of
 * change and an epoch, adding a radius and radius rate to the shared planetary fields. A static
 * block registers this class's form builder and creates two validators that every instance shares.
 * The constructors attach those validators together with the ordered field list, then optionally
 * load values from a JDOM element. Values leave either as a PCentric XML element built by
 * getDomElement or as a comma-separated RPS2 string.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PlanetocentricSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PlanetocentricSpecification extends PlanetarySpecification {
    public static final String XMLNAME = "PCentric";

    protected final CosiConstrainedDouble fRadiusRate = new CosiConstrainedDouble(this, "Radius Rate Of Change (km/day)", false, null, null);
    /**
     * Radius is built with 0.0 and null where latitude uses -90.0 and 90.0, so only its lower
     * limit is set.
     */
    protected final CosiConstrainedDouble fRadius = new CosiConstrainedDouble(this, "Radius (km)", false, 0.0, null);

    protected static Validater sPlanetCentricCheck;
    protected static Validater sPlanetCentricEpochCheck;

    static {
        FormFactory.registerFormBuilder(PlanetocentricSpecification.class, new PlanetocentricSpecificationFormBuilder());
        // Error check that fires when any of the three rates is set but the epoch is null, for
        // example a longitude rate of 0.5 with no epoch. objectForDiagnostic attaches the message
        // to the epoch field rather than to a rate.
        sPlanetCentricCheck = new Validater(new String[] {"Longitude Rate Of Change (degrees/day)", "Latitude Rate Of Change (degrees/day)", "Radius Rate Of Change (km/day)", "Epoch (Osculation Time)"}, "EPOCH is required when \tLONGITUDE_RATE, LATITUDE_RATE, OR RADIUS_RATE is specified.", Validater.ERROR) {
            /** @see edu.belsavel.util.diagnostics.Validater#requiresDiagnostic(Diagnosable). */
            @Override
            public boolean requiresDiagnostic(Diagnosable inObject) {
                PlanetocentricSpecification lTargetSpec = (PlanetocentricSpecification) inObject;
                return (((lTargetSpec.getLongRate() != null) || (lTargetSpec.getLatRate() != null) || (lTargetSpec.getRadiusRate() != null)) && (lTargetSpec.getEpoch() == null));
            }

            /** @see edu.belsavel.util.diagnostics.Validater#objectForDiagnostic(Diagnosable). */
            @Override
            public Diagnosable objectForDiagnostic(Diagnosable inObject) {
                PlanetocentricSpecification lTargetSpec = (PlanetocentricSpecification) inObject;
                return lTargetSpec.fEpoch;
            }
        };
        // Warning check, the converse of the error check: it fires only when all three rates are
        // null and an epoch is set, so the two conditions can never hold together.
        sPlanetCentricEpochCheck = new Validater( new String[] {"Longitude Rate Of Change (degrees/day)", "Latitude Rate Of Change (degrees/day)", "Radius Rate Of Change (km/day)", "Epoch (Osculation Time)"}, "LONGITUDE_RATE, LATITUDE_RATE, OR RADIUS_RATE should be specified when EPOCH is specified.", Validater.WARNING) {
            /** @see edu.belsavel.util.diagnostics.Validater#requiresDiagnostic(Diagnosable). */
            @Override
            public boolean requiresDiagnostic(Diagnosable inObject) {
                PlanetocentricSpecification lTargetSpec = (PlanetocentricSpecification) inObject;
                return (((lTargetSpec.getLongRate() == null) && (lTargetSpec.getLatRate() == null) && (lTargetSpec.getRadiusRate() == null)) && (lTargetSpec.getEpoch() != null));
            }

            /** @see edu.belsavel.util.diagnostics.Validater#objectForDiagnostic(Diagnosable). */
            @Override
            public Diagnosable objectForDiagnostic(Diagnosable inObject) {
                PlanetocentricSpecification lTargetSpec = (PlanetocentricSpecification) inObject;
                return lTargetSpec.fEpoch;
            }
        };
    }

    /**
     * This constructor is private, so construction always goes through the level constructors.
     * completeInitialization runs only after the field list and both validators are attached.
     */
    private PlanetocentricSpecification() {
        setProperties(new TinaField[] { (TinaField) fLongitude, (TinaField) fLatitude, (TinaField) fRadius, (TinaField) fLongRate, (TinaField) fLatRate, (TinaField) fRadiusRate, (TinaField) fEpoch, fEpochTimeScale });
        addValidater(sPlanetCentricCheck);
        addValidater(sPlanetCentricEpochCheck);
        Cosi.completeInitialization(this, PlanetocentricSpecification.class);
    }

    protected PlanetocentricSpecification(int level) {
        this();
        setLevel(level);
    }

    /**
     * Field setup and the level are applied before the element is parsed, so attributes absent
     * from the element keep their initial values.
     */
    protected PlanetocentricSpecification(int level, Element inElement) {
        this(level);
        initializeFromDom(inElement);
    }

    public Double getRadius() { return (Double) fRadius.getValue(); }

    public String getRadiusAsString() { return fRadius.getValueAsString(); }

    public void setRadius(Double inRadius) {
        fRadius.setValue(inRadius);
    }

    public void setRadius(String inRadius) {
        fRadius.setValueFromString(inRadius);
    }

    public void setRadiusRate(Double inRate) {
        fRadiusRate.setValue(inRate);
    }

    public void setRadiusRate(String inRate) {
        fRadiusRate.setValueFromString(inRate);
    }

    public Double getRadiusRate() { return (Double) fRadiusRate.getValue(); }

    public String getRadiusRateAsString() { return fRadiusRate.getValueAsString(); }

    public String getTypeName() {
        return "Planetocentric";
    }

    /**
     * The base class parses outside the try, so its exceptions reach the caller. A failure on Rad
     * or RRad is only printed, and a failure on Rad also leaves RRad unread.
     */
    @Override public void initializeFromDom(Element inElement) {
        super.initializeFromDom(inElement);
        Attribute lAttribute;
        try {
            if (inElement != null) {
                lAttribute = inElement.getAttribute("Rad");
                if (lAttribute != null) {
                    fRadius.setValueFromString(lAttribute.getValue());
                }
                lAttribute = inElement.getAttribute("RRad");
                if (lAttribute != null) {
                    fRadiusRate.setValueFromString(lAttribute.getValue());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initializeDomElement(Element inElement) {
        super.initializeDomElement(inElement);
        if (getRadius() != null) inElement.setAttribute("Rad", getRadiusAsString());
        if (getRadiusRate() != null) inElement.setAttribute("RRad", getRadiusRateAsString());
    }

    @Override
    public Element getDomElement() {
        // The base writes the coordinates, rates and epoch first, then Rad and RRad are added when
        // non-null.
        Element lResult = new Element(XMLNAME);
        initializeDomElement(lResult);
        return lResult;
    }

    /**
     * LONG and LAT are always emitted; the other parts appear only when their field reports
     * isSpecified. With inForOSB false, the Doubles are concatenated directly: longitude 10.5,
     * latitude -3.0 and radius 6000.0 give TYPE=PCENTRIC,LONG=10.5,LAT=-3.0,RAD=6000.0. With
     * inForOSB true, each field's string form is used, and the epoch is taken from
     * getEpochAsString instead of toRPS2StringFromDate.
     */
    public String toRPS2StringFormat(boolean inForOSB) {
        String lRPS2String;
        lRPS2String ="TYPE=PCENTRIC" + "," +
                "LONG=" + (inForOSB ? getLongitudeAsString() : getLongitude()) + "," +
                "LAT=" + (inForOSB ? getLatitudeAsString() : getLatitude());
        if (fRadius.isSpecified()) lRPS2String += "," + "RAD=" + (inForOSB ? getRadiusAsString() : getRadius());
        if (fLongRate.isSpecified()) lRPS2String += "," + "R_LONG=" + (inForOSB ? getLongRateAsString() : getLongRate());
        if (fLatRate.isSpecified()) lRPS2String += "," + "R_LAT=" + (inForOSB ? getLatRateAsString() : getLatRate());
        if (fRadiusRate.isSpecified()) lRPS2String += "," + "R_RAD=" + (inForOSB ? getRadiusRateAsString() : getRadiusRate());
        // The epoch is always emitted together with its time scale as a pair.
        if (fEpoch.isSpecified()) lRPS2String += "," + "EPOCH=" + (inForOSB ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + "," + "EpochTimeScale=" + getEpochTimeScale();
        return lRPS2String;
    }

    @Override
    public String toString() {
        // Prefixes the superclass description with PCentric.
        return XMLNAME + " " + super.toString();
    }
}
