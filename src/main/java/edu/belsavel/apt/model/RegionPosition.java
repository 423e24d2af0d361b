package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.stream.Stream;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class RegionPosition extends EquatorialPosition implements PropertyChangeListener {
    /**
     * A region is either Rectangular or Circular, selected through the Region Type field.
     */
    public static final String REGION_TYPE = "Region Type";
    public static final String SIDES = "Sides of Rectangle";
    public static final String RADIUS = "Radius";

    public final static String RECTANGULAR = "Rectangular";
    public final static String CIRCULAR = "Circular";
    /**
     * fRegionType accepts only these two values; any region type that is not Rectangular is
     * treated as Circular.
     */
    private final static String sREGION_TYPES[] = {RECTANGULAR, CIRCULAR}; // The only two allowed values

    // Region Type
    private final CosiConstrainedSelection<String> fRegionType = CosiConstrainedSelection.<String>builder(this, REGION_TYPE,
            false).setInitialValue(RECTANGULAR).setLegalValues(sREGION_TYPES).build();//the value of this field
    // determines which properties are shown
    public final CosiAngleField fRadius = new CosiAngleField(this, RADIUS, true, null, null, new AngleUnits[]{AngleUnits.DEGREES, AngleUnits.ARCMINS, AngleUnits.ARCSECS});

    // Since we are going to modify which fields are visible to the user using this
    // PropertyChange mechanism, we need a list for each possibility.
    private TinaField[] fRectangularProperties;
    /**
     * Rectangular shows RA and Dec uncertainties but no radius; the reference-frame variants add
     * the coordinate source.
     */
    private TinaField[] fRefFrameRectangularProperties = {fCoordinates, fRAUncert, fRAUncertUnits, fDECUncert, fDECUncertUnits, fRegionType, fCoordinateSource};
    private TinaField[] fNoRefFrameRectangularProperties = {fCoordinates, fRAUncert, fRAUncertUnits, fDECUncert, fDECUncertUnits, fRegionType};

    private TinaField[] fCircularProperties;
    /**
     * Circular shows the radius instead of uncertainties.
     */
    private TinaField[] fRefFrameCircularProperties = {fCoordinates, fRadius, fRegionType, fCoordinateSource};
    private TinaField[] fNoRefFrameCircularProperties = {fCoordinates, fRadius, fRegionType};


    public RegionPosition() {
        this(null);
    }

    public RegionPosition(Element elem) {
        super();

        // Monitor changes to the Radio Button
        addPropertyChangeListener(REGION_TYPE, this);

        // Initialize the Radio button to "Rectangular"
        setRegionType(RECTANGULAR);

        // Add the list of properties to display depending on the Radio Button type
        configureProperties(false);

        // Reading the DOM comes after the listener and defaults, so a loaded Type attribute
        // updates the visible fields.
        if (elem != null) {
            initializeFromDom(elem);
        }

        // Complete CoSI initialization.
        Cosi.completeInitialization(this, RegionPosition.class);
    }

    @Override
    public String getTypeName() {
        return "Region Position";
    }

    /**
     * Here we retrieve the value of Region Type from CoSi, this is where the selection we make on the
     * Position Edit Panel is stored.
     *
     * @return the value corresponding to the selection.
     */
    public String getRegionType() {
        return (String) getNamedProperty(fRegionType);
    }

    /**
     * Set the Region Type in CosI for the given position so we can later retrieve the value and display the fields
     * corresponding to the given value.
     *
     * @param regionType the region type to set
     */
    public void setRegionType(String regionType) {
        setNamedProperty(fRegionType, regionType);
    }

    /**
     * Sets the properties that are shown on the Position Editor screen depending on the RegionType.
     */
    public void setRegionProperties() {
        if (RECTANGULAR.equals(getRegionType())) setProperties(fRectangularProperties);
        else setProperties(fCircularProperties);
    }

    public Angle getRadius() {
        return fRadius.get();
    }

    /**
     * Sets the radius from an element
     *
     * @param elem
     */
    public void setRadius(Element elem) {
        Angles.initializeFromDom(fRadius, elem);
    }

    /**
     * Sets the Radius from an Angle field.
     *
     * @param angle
     */
    public void setRadius(Angle angle) {
        fRadius.setValue(angle);
    }

    /**
     * Sets the Radius from a String.
     *
     * @param radius
     */
    public void setRadius(String radius) {
        fRadius.setValueFromString(radius);
    }

    // Retrieve both fields...
    public TinaField[] getCoordinatesAndRadiusField() {
        return new TinaField[]{fCoordinates, fRadius};
    }

    public void initializeFromDom(Element elem) {
        super.initializeFromDom(elem);
        // Initialize the XSI:Type
        Attribute attribute = elem.getAttribute("Type");
        // A missing Type attribute keeps the current type, Rectangular by default.
        if (attribute != null) setRegionType(attribute.getValue());

        // Region Type Uncertainty Radius
        setRadius(elem.getChild(RADIUS));
    }

    protected void initializeDomElement(Element domCat) {
        super.initializeDomElement(domCat);

        // Initialize the XSI:Type
        if (getRegionType() != null) domCat.setAttribute("Type", getRegionType());

        // Initialize the radius for Circular (and ignore for Rectangular)
        if (CIRCULAR.equals(getRegionType())) {
            domCat.addContent(Angles.getDomElement(fRadius, RADIUS));
        }
    }

    public Element getDomElement() {
        Element elem = new Element("RegionPosition");
        initializeDomElement(elem);
        return elem;
    }

    /**
     * This method is used to convert units to be used in the
     * STSDAS propfile.  It takes an input string containing the
     * units to be converted.  The units to be converted are
     * defined here, but additional units can be added easily.
     * <p>
     * Input     Output
     * -----     ------
     * Secs    S
     * Arcsec    "
     * Arcmin    '
     * Degrees    D
     * Mins    M
     */
    private String getPropFileUnits(String unitstr) {
        // Unknown or null units give an empty suffix, so the number is written without units.
        String bag = "";
        if (unitstr != null) {
            if (unitstr.compareTo("Secs") == 0) bag = "S";
            if (unitstr.compareTo("Arcsec") == 0) bag = "\"";
            if (unitstr.compareTo("Arcmin") == 0) bag = "'";
            if (unitstr.compareTo("Degrees") == 0) bag = "D";
            if (unitstr.compareTo("Mins") == 0) bag = "M";
        }
        return bag;
    }

    @Override
    public String getPositionString() {
        String bag = "";
        Coords coords = getCoordinates();
        boolean isCircle = false;
        // Throws if the region type is null; the field starts as Rectangular.
        if (getRegionType().compareTo(CIRCULAR) == 0) isCircle = true;

        if (coords != null) {
            String tmp = Coords.raToString(Coords.LETTER_SEPARATOR_STYLE, coords.ra());
            String tmp2 = Coords.decToString(Coords.LETTER_SEPARATOR_STYLE, coords.dec());

            if (tmp != null) {
                bag += "RA=" + tmp.toUpperCase();

                // For circles uncertainties are left out because the radius describes the extent.
                if (!isCircle && getRAUncString().length() > 0) {
                    bag += " +/- " + getRAUncString() + getPropFileUnits(getRAUncUnits());
                }
            }

            if (tmp2 != null) {
                // Replaces M and S with ' and " for declination, for example 10D20M30S becomes
                // 10D20'30".
                bag += ", DEC=" + tmp2.toUpperCase().replace('M', '\'').replace('S', '"');

                if (!isCircle && getDECUncString().length() > 0) {
                    bag += " +/- " + getDECUncString() + getPropFileUnits(getDECUncUnits());
                }
            }

            // ", REGION" is written whenever coordinates exist; ",R=" follows only for a circle
            // with a radius, for example ",R=5'".
            bag += ", REGION";

            if (isCircle && getRadius() != null) {
                bag += ",R=" + fRadius.getStringValueNoUnits();
                bag += getPropFileUnits(Angles.getHstUnitsString(getRadius()));
            }

        }
        return bag;
    }

    public void propFileWriter(FileWriter fw) {
        try {
            fw.write("\n         Position: ");
            fw.write(getPositionString());
        } catch (IOException e) {
            // A write failure is printed and otherwise ignored, so the prop file can be left
            // incomplete.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        Target parentTarget = (Target) getParent();
        if (parentTarget != null) {
            return "Region Position" + " (" + parentTarget.getName() + ")";
        }
        return "Region Position" + " (null)";
    }

    // This method requires that we implement PropertyListener because we are observing when
    // a PropertyChange is happening when we switch between RADIO buttons.
    public void propertyChange(PropertyChangeEvent evt) {
        // Compares by reference, which works only while events carry this same REGION_TYPE
        // constant.
        if (evt.getPropertyName() == REGION_TYPE) setRegionProperties();

        // Events from other sources are forwarded with this region as the source; its own events
        // are not forwarded again, which avoids a loop.
        if (evt.getSource() != this) firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
    }

    @Override
    public void configureProperties(boolean referenceFrame) {
        if (referenceFrame) {
            fRectangularProperties = fRefFrameRectangularProperties;
            fCircularProperties = fRefFrameCircularProperties;
        } else {
            fRectangularProperties = fNoRefFrameRectangularProperties;
            fCircularProperties = fNoRefFrameCircularProperties;
        }

        // Set the properties for the current region type
        if (fRectangularProperties != null) setRegionProperties();
    }

    public void setupHelpTags(HelpInfo aHelp) {
        Stream.of(fRegionType, fRAUncert, fRAUncertUnits, fDECUncert, fDECUncertUnits, fRadius, fCoordinates).forEach(field -> field.setHelpInfo(aHelp));
    }
}
