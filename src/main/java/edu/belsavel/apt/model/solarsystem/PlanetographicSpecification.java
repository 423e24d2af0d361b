/*
 * Describes a target by planet-surface longitude, latitude and altitude, with optional rates of
 * change and an epoch, following the planetocentric layout but with altitude in place of radius. A
 * static block registers the form builder and builds an error validator and a warning validator
 * that all instances share. Each constructor attaches these validators and the ordered field list,
 * and one constructor then parses a JDOM element. Data leave as a PGraphic element from
 * getDomElement, with altitude written as Alt and RAlt, or as a comma-separated RPS2 string.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PlanetographicSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PlanetographicSpecification extends PlanetarySpecification {
    public static final String XMLNAME = "PGraphic";

    protected final CosiConstrainedDouble fAltitudeRate = new CosiConstrainedDouble(this, "Altitude Rate Of Change (km/day)", false, null, null);
    /**
     * Both altitude fields pass null for both limits, unlike the planetocentric radius, which has
     * a lower limit of 0.0.
     */
    protected final CosiConstrainedDouble fAltitude = new CosiConstrainedDouble(this, "Altitude (km)", false, null, null);

    protected static Validater sPlanetGraphicCheck;
    protected static Validater sPlanetGraphicEpochCheck;

    static {
        FormFactory.registerFormBuilder(PlanetographicSpecification.class, new PlanetographicSpecificationFormBuilder());
        // Error check that reports against the epoch field when the longitude, latitude or
        // altitude rate is set but the epoch is null.
        sPlanetGraphicCheck = new Validater(new String[] {"Longitude Rate Of Change (degrees/day)", "Latitude Rate Of Change (degrees/day)", "Altitude Rate Of Change (km/day)", "Epoch (Osculation Time)"}, "EPOCH is required when \tLONGITUDE_RATE, LATITUDE_RATE, OR ALTITUDE_RATE is specified.", Validater.ERROR) {
            /** @see edu.belsavel.util.diagnostics.Validater#requiresDiagnostic(Diagnosable). */
            @Override
            public boolean requiresDiagnostic(Diagnosable inObject) {
                PlanetographicSpecification lTargetSpec = (PlanetographicSpecification) inObject;
                return (((lTargetSpec.getLongRate() != null) || (lTargetSpec.getLatRate() != null) || (lTargetSpec.getAltitudeRate() != null)) && (lTargetSpec.getEpoch() == null));
            }

            /** @see edu.belsavel.util.diagnostics.Validater#objectForDiagnostic(Diagnosable). */
            @Override
            public Diagnosable objectForDiagnostic(Diagnosable inObject) {
                PlanetographicSpecification lTargetSpec = (PlanetographicSpecification) inObject;
                return lTargetSpec.fEpoch;
            }
        };
        // Warning check that fires when an epoch is set but all three rates are null. Its
        // condition excludes the error check's, so at most one of the two applies.
        sPlanetGraphicEpochCheck = new Validater( new String[] {"Longitude Rate Of Change (degrees/day)", "Latitude Rate Of Change (degrees/day)", "Altitude Rate Of Change (km/day)", "Epoch (Osculation Time)"}, "LONGITUDE_RATE, LATITUDE_RATE, OR ALTITUDE_RATE should be specified when EPOCH is specified.", Validater.WARNING) {
            /** @see edu.belsavel.util.diagnostics.Validater#requiresDiagnostic(Diagnosable). */
            @Override
            public boolean requiresDiagnostic(Diagnosable inObject) {
                PlanetographicSpecification lTargetSpec = (PlanetographicSpecification) inObject;
                return (((lTargetSpec.getLongRate() == null) && (lTargetSpec.getLatRate() == null) && (lTargetSpec.getAltitudeRate() == null)) && (lTargetSpec.getEpoch() != null));
            }

            /** @see edu.belsavel.util.diagnostics.Validater#objectForDiagnostic(Diagnosable). */
            @Override
            public Diagnosable objectForDiagnostic(Diagnosable inObject) {
                PlanetographicSpecification lTargetSpec = (PlanetographicSpecification) inObject;
                return lTargetSpec.fEpoch;
            }
        };
    }

    /**
     * This constructor is private, so every instance passes through a level constructor.
     * completeInitialization runs after the fields and validators are attached.
     */
    private PlanetographicSpecification() {
        setProperties(new TinaField[] { (TinaField) fLongitude, (TinaField) fLatitude, (TinaField) fAltitude, (TinaField) fLongRate, (TinaField) fLatRate, (TinaField) fAltitudeRate, (TinaField) fEpoch, fEpochTimeScale });
        addValidater(sPlanetGraphicCheck);
        addValidater(sPlanetGraphicEpochCheck);
        Cosi.completeInitialization(this, PlanetographicSpecification.class);
    }

    protected PlanetographicSpecification(int level) {
        this();
        setLevel(level);
    }

    /**
     * Setup and level are applied first, so attributes the element lacks keep their initial
     * values.
     */
    protected PlanetographicSpecification(int level, Element inElement) {
        this(level);
        initializeFromDom(inElement);
    }

    public Double getAltitude() {
        return (Double) fAltitude.get();
    }

    public String getAltitudeAsString() {
        return fAltitude.getValueAsString();
    }

    public void setAltitude( Double inAltitude ) {
        fAltitude.set(inAltitude);
    }

    public void setAltitude( String inAltitude ) {
        fAltitude.setValueFromString(inAltitude);
    }

    public Double getAltitudeRate() {
        return (Double) fAltitudeRate.get();
    }

    public String getAltitudeRateAsString() {
        return fAltitudeRate.getValueAsString();
    }

    public void setAltitudeRate( Double inAltRate ) {
        fAltitudeRate.setValue(inAltRate);
    }

    public void setAltitudeRate( String inAltRate ) {
        fAltitudeRate.setValueFromString(inAltRate);
    }

    public String getTypeName() {
        return "Planetographic";
    }

    @Override
    public void initializeFromDom(Element inElement) {
        // Base parsing runs outside the try and can throw to the caller. An exception from Alt,
        // RRad or RAlt is printed and stops the remaining attributes, so an unparseable Alt leaves
        // both rate attributes unread.
        super.initializeFromDom(inElement);
        Attribute lAttribute;
        try {
            if (inElement != null) {
                lAttribute = inElement.getAttribute("Alt");
                if (lAttribute != null) {
                    this.setAltitude(lAttribute.getValue());
                }

                // "RRad" is also read as the altitude rate; "RAlt" wins when both are present
                lAttribute = inElement.getAttribute("RRad");
                if (lAttribute != null) {
                    this.setAltitudeRate(lAttribute.getValue());
                }

                lAttribute = inElement.getAttribute("RAlt");
                if (lAttribute != null) {
                    this.setAltitudeRate(lAttribute.getValue());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RAlt is written, so a rate supplied as RRad is written back as RAlt.
     */
    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        if (getAltitude() != null) element.setAttribute("Alt", getAltitudeAsString());
        if (getAltitudeRate() != null) element.setAttribute("RAlt", getAltitudeRateAsString());
    }

    @Override
    public Element getDomElement() {
        // The base attributes are written first, then Alt and RAlt.
        Element lResult = new Element(XMLNAME);
        initializeDomElement(lResult);
        return lResult;
    }

    /**
     * Optional parts here are tested with null checks rather than isSpecified. With inForOSB
     * false, altitude 12.0 and longitude rate 0.1 add ,ALT=12.0,R_LONG=0.1 after the
     * always-present TYPE=PGRAPHIC,LONG=...,LAT=... prefix. In that mode, a null longitude or
     * latitude is concatenated as the text null.
     */
    public String toRPS2StringFormat(boolean inForOSB) {
        String lRPS2String;
        lRPS2String = "TYPE=PGRAPHIC" + "," +
                "LONG=" + (inForOSB ? this.getLongitudeAsString() : this.getLongitude()) + "," +
                "LAT=" + (inForOSB ? this.getLatitudeAsString() : this.getLatitude());

        if (getAltitude() != null)
            lRPS2String += "," + "ALT=" + (inForOSB ? getAltitudeAsString() : getAltitude());

        if (getLongRate() != null)
            lRPS2String += "," + "R_LONG=" + (inForOSB ? getLongRateAsString() : getLongRate());

        if (getLatRate() != null)
            lRPS2String += "," + "R_LAT=" + (inForOSB ? getLatRateAsString() : getLatRate());

        if (getAltitudeRate() != null)
            lRPS2String += "," + "R_ALT=" + (inForOSB ? getAltitudeRateAsString() : getAltitudeRate());

        // Epoch and time scale are emitted together, and only when the epoch is non-null.
        if (getEpoch() != null)
            lRPS2String += "," + "EPOCH=" + (inForOSB ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + "," + "EpochTimeScale=" + getEpochTimeScale();
        return lRPS2String;
    }

    @Override
    public String toString() {
        // Prefixes the superclass description with PGraphic.
        return XMLNAME + " " + super.toString();
    }
}
