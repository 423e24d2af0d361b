/*
 * Adds Horizons lookup fields to a minor-body target: a name, an id, solution and retrieval dates,
 * and a switch that chooses between user and Horizons elements. The constraint method ties that
 * switch to the editability of the subclass's element fields and to the source label. Subclasses
 * say which kind of body they are and map parsed Horizons results onto their element fields. The
 * Horizons fields are saved as attributes next to whatever the superclass writes.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.horizons.client.HorizonsOrbitalElements;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Date;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * A minor body (asteroid or comet) whose orbital elements are either entered by the user or taken
 * from a Horizons small-body solution. While the Horizons elements are used, the element fields
 * are not editable.
 */
public abstract class MovingObjectHorizonsSpecification extends MovingObjectSpecification {

    public enum MinorBodyType {
        ASTEROID,
        COMET
    }

    /**
     * Texts shown in the source label; the user text is also the label's starting value.
     */
    protected static final String USER_SOURCE = "User supplied";
    protected static final String HORIZONS_SOURCE = "JPL Horizons";

    protected final TinaCosiStringField fHorizonsName = new TinaCosiStringField(this, "Horizons Name", false);
    protected final TinaCosiStringField fHorizonsId = new TinaCosiStringField(this, "Horizons ID", false);
    protected final CosiBooleanField fUseHorizons = new CosiBooleanField(this, "Use Horizons Orbital Elements", false);
    protected final TinaCosiStringField fHorizonsSolutionDate = new TinaCosiStringField(this, "Horizons Solution Date", false);
    protected final TinaCosiStringField fHorizonsDateObtained = new TinaCosiStringField(this, "Date Obtained from Horizons", false);
    protected final TinaLabelField fOrbitalElementsSource = new TinaLabelField(this, "Source of Orbital Elements", USER_SOURCE, null);

    public MovingObjectHorizonsSpecification() {
        // The two dates are read-only in the form; code still sets them through the setters or on
        // loading.
        fHorizonsSolutionDate.setEditable(false);
        fHorizonsDateObtained.setEditable(false);
        Cosi.completeInitialization(this, MovingObjectHorizonsSpecification.class);
    }

    public abstract MinorBodyType getMinorBodyType();

    /** Sets the element fields from a parsed Horizons solution. */
    protected abstract void mapOrbitalElements(Map<HorizonsOrbitalElements, String> parseResults);

    /** Clears the element fields. */
    public abstract void clearOrbitalElements();

    protected abstract void setOrbitalElementFieldsEditable(boolean editable);

    public String getHorizonsName() {
        return fHorizonsName.get();
    }

    public void setHorizonsName(String aName) {
        fHorizonsName.set(aName);
    }

    public String getHorizonsId() {
        return fHorizonsId.get();
    }

    public boolean getUseHorizons() {
        // An unset switch counts as false.
        return Boolean.TRUE.equals(fUseHorizons.get());
    }

    public String getHorizonsSolutionDate() {
        return fHorizonsSolutionDate.get();
    }

    public void setHorizonsSolutionDate(String aDate) {
        fHorizonsSolutionDate.set(aDate);
    }

    /**
     * Date of a Julian day number as Horizons gives it (e.g. "2451545.0" is 2000-01-01 12:00 UT);
     * null for null or empty text.
     */
    protected static Date parseJulianDate(String aJulianDate) {
        if (aJulianDate == null || aJulianDate.trim().isEmpty()) {
            return null;
        }
        // Text that is not a number throws NumberFormatException out of this method.
        double jd = Double.parseDouble(aJulianDate.trim());
        // Julian day 2440587.5 is the Unix epoch and a day has 86400000 ms; for 2451545.0 the
        // difference is 10957.5 days, or 946728000000 ms since the epoch.
        return new Date(Math.round((jd - 2440587.5) * 86400000.0));
    }

    /** The element fields can be edited only while the Horizons elements are not used. */
    @CosiConstraint
    private void updateOrbitalElementSource() {
        // Editability and the label both follow the switch in one place, so they always agree with
        // it.
        boolean useHorizons = getUseHorizons();
        setOrbitalElementFieldsEditable(!useHorizons);
        fOrbitalElementsSource.setValue(useHorizons ? HORIZONS_SOURCE : USER_SOURCE);
    }

    @Override
    public void initializeFromDom(Element elt) {
        super.initializeFromDom(elt);
        // Each absent attribute leaves its field as it was, so fields keep their defaults or
        // earlier values.
        Attribute att = elt.getAttribute("HorizonsName");
        if (att != null) {
            fHorizonsName.set(att.getValue());
        }
        att = elt.getAttribute("HorizonsId");
        if (att != null) {
            fHorizonsId.set(att.getValue());
        }
        att = elt.getAttribute("HorizonsSolutionDate");
        if (att != null) {
            fHorizonsSolutionDate.set(att.getValue());
        }
        att = elt.getAttribute("HorizonsDateObtained");
        if (att != null) {
            fHorizonsDateObtained.set(att.getValue());
        }
        att = elt.getAttribute("UseHorizons");
        if (att != null) {
            // Any text but true, ignoring case, reads as false.
            fUseHorizons.set(Boolean.valueOf(att.getValue()));
        }
    }

    @Override
    protected void initializeDomElement(Element elt) {
        super.initializeDomElement(elt);
        if (getHorizonsName() != null) {
            elt.setAttribute("HorizonsName", getHorizonsName());
        }
        if (getHorizonsId() != null) {
            elt.setAttribute("HorizonsId", getHorizonsId());
        }
        if (getHorizonsSolutionDate() != null) {
            elt.setAttribute("HorizonsSolutionDate", getHorizonsSolutionDate());
        }
        if (fHorizonsDateObtained.get() != null) {
            elt.setAttribute("HorizonsDateObtained", fHorizonsDateObtained.get());
        }
        // UseHorizons is written only when true; a false switch is left out, and reading then
        // leaves the switch at its current value.
        if (getUseHorizons()) {
            elt.setAttribute("UseHorizons", "true");
        }
    }
}
