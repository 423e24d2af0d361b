/*
 * Models one parallel observing opportunity: an ID, a description, RA and Dec, and a list with one
 * visibility value per orbit. An instance is filled either from a positional string array or from
 * a DOM element, and every form field is made non-editable. PureParallelObservation reads
 * getVisibilities to derive its implied visit count and per-visit visibilities, then wraps each
 * value in a Visibility and hands it to a visit. The visibilities are written out as one
 * colon-joined string, and both import paths rebuild the list from that form.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jsky.science.Coordinates;

import org.jdom2.Element;

// PureParallelOpportunity models a data object representing a parallel observing opportunity
public class PureParallelOpportunity extends AbstractTinaDocumentElement {

    ///
    ///  Static elements
    ///
    public static final String XMLNAME = "Opportunity";
    /**
     * If loading the resource throws, the empty catch block leaves ICON null, so getIcon returns
     * null.
     */
    public static ImageIcon ICON = null;
    static {
        FormFactory.registerFormBuilder(PureParallelOpportunity.class, new DefaultHstFormBuilder());

        // Load icon
        try {
            // Resolved with an absolute path.
            ICON = new ImageIcon(PureParallelOpportunity.class.getResource("/resources/images/OpportunityIcon.gif"));
        } catch (Exception x) { }
    }

    ///  Field names
    public static final String ID           = "ID";
    public static final String DESCRIPTION  = "Target Description";
    public static final String RA           = "RA";
    public static final String DEC          = "Dec";
    public static final String ORBITS       = "Orbits";
    public static final String MATCHTARGET  = "Matching Target";



    ///
    ///  BFO fields
    ///
    private final TinaField fID              = new DefaultTinaField(this, ID, false);
    private final TinaField fDescription     = new DefaultTinaField(this, DESCRIPTION, false);
    private final TinaField fRA              = new DefaultTinaField(this, RA, false);
    private final TinaField fDec             = new DefaultTinaField(this, DEC, false);
    private final TinaField fOrbits          = new DefaultTinaField(this, ORBITS, false);
    /**
     * Unlike the other five fields, this one is built without the extra false argument, and only
     * setMatchTarget gives it a value.
     */
    private final TinaField fMatchTarget     = new DefaultTinaField(this, MATCHTARGET);

    ///
    /// Private members
    ///
    private Coordinates fCoordinates = null;

    ///
    ///  Constructors and internal initialization
    ///

    // Default constructor
    public PureParallelOpportunity() {
        super();

        // Set up properties
        setProperties(new TinaField[] {fID, fDescription, fRA, fDec, fOrbits, fMatchTarget});

        // Set up non-editable fields
        fID.setEditable(false);
        fDescription.setEditable(false);
        fRA.setEditable(false);
        fDec.setEditable(false);
        fOrbits.setEditable(false);
        fMatchTarget.setEditable(false);

        Cosi.completeInitialization(this, PureParallelOpportunity.class);
    }

    // Constructor from a string array
    public PureParallelOpportunity(String[] values) {
        // Calling this() first registers the fields and completes Cosi initialization before the
        // array values are set.
        this();
        initializeFromStringArray(values);
    }

    // Constructor from a DOM element
    public PureParallelOpportunity(Element jdom) {
        this();
        initializeFromDom(jdom);
    }


    ///
    ///  Accessors
    ///
    public String getID() { return (String)fID.getValue(); }
    public void setID(String id) { fID.setValue(id); }
    /**
     * Returns the stored list cast to Vector. getNumOrbits, getMinVisibility, toString and
     * getVisibilitiesAsString all read this same list.
     */
    public List<Integer> getVisibilities() { return (Vector<Integer>) fOrbits.getValue(); }

    /** One orbit of an opportunity: its number (from 1) and its visibility. */
    public static class Visibility {
        private final int fOrbitNumber;
        private final int fVisibility;

        /**
         * PureParallelObservation passes count + 1 here, so the first visit gets orbit number 1.
         */
        public Visibility(int orbitNumber, int visibility) {
            fOrbitNumber = orbitNumber;
            fVisibility = visibility;
        }

        public int getOrbitNumber() { return fOrbitNumber; }
        public int getVisibility() { return fVisibility; }
    }
    private void setVisibilities(String visibilities) {
        List<Integer> result = new Vector<Integer>();
        // Splitting on colons turns "52:48:50" into [52, 48, 50]. If any part is not an integer,
        // parseInt throws NumberFormatException before fOrbits is set.
        String[] parts = visibilities.split(":");
        for (int i = 0; i < parts.length; i++) {
            result.add(Integer.parseInt(parts[i]));
        }
        fOrbits.setValue(result);
    }
    /**
     * Builds a uniform list. For example, numOrbits 3 with visibility 50 gives [50, 50, 50], and
     * numOrbits 0 gives an empty list.
     */
    private void setVisibilities(Integer numOrbits, Integer visibility) {
        List<Integer> result = new Vector<Integer>();
        for (int i = 0; i < numOrbits; i++) {
            result.add(visibility);
        }
        fOrbits.setValue(result);
    }
    /**
     * This is the inverse of the colon split: [52, 48, 50] becomes "52:48:50", and an empty list
     * becomes an empty string.
     */
    private String getVisibilitiesAsString() {
        StringBuffer result = new StringBuffer();
        String prefix = "";
        for (Integer num : this.getVisibilities()) {
            result.append(prefix); result.append(num); prefix = ":";
        }
        return result.toString();
    }
    public String getDescription() { return (String)fDescription.getValue(); }
    public Coordinates getCoordinates() { return fCoordinates; }
    public void setMatchTarget(String name) { fMatchTarget.setValue(name); }
    public double getGalacticLatitude() {
        double dboff = 1.085594794740473;
        double ragpn = 4.926191813753995;
        // getCoordinates returns fCoordinates, and only initializeFromStringArray assigns it. An
        // opportunity built from DOM holds RA and Dec only as text fields.
        double ra = getCoordinates().getRa(Coordinates.RADIAN);
        double dec = getCoordinates().getDec(Coordinates.RADIAN);
        // Math.asin returns a value in radians between -π/2 and π/2, so the degree result always
        // lies between -90 and 90.
        double galacticLatitude = Math.asin(Math.sin(dec) * Math.cos(dboff) - Math.cos(dec) * Math.sin(ra - ragpn) * Math.sin(dboff));
        return (galacticLatitude * 180.0 / Math.PI);
    }

    ///
    ///  Import and export
    ///
    public String exportFormat() {
        StringBuffer result = new StringBuffer();
        boolean first = true;
        // Values are joined with commas, so the twelve entries give eleven commas, and the empty
        // slots show up as adjacent commas.
        for (String value : getStringArray()) {
            if (first) { first = false; } else { result.append(","); }
            result.append(value);
        }
        return result.toString();
    }

    ///
    ///  Public instance methods
    ///
    public int getNumOrbits()   { return getVisibilities().size(); }
    public int getMinVisibility() {
        // The loop only lowers this starting value, so an empty visibility list returns 99999
        // unchanged.
        int result = 99999;
        for (Integer visibilityNum : getVisibilities()) {
            result = Math.min(visibilityNum, result);
        }
        return result;
    }

    ///
    ///  Overrides
    ///
    @Override
    public String toString() {
        if (getLabel() != null) { return getLabel(); }

        StringBuffer result = new StringBuffer(this.getID());
        // Produces, for example, "ID (1 orbit: [50])" for one orbit or "ID (2 orbits: [52, 48])"
        // for two, using the list's own bracketed format.
        result.append(" (").append(this.getNumOrbits()).append((this.getNumOrbits() == 1) ? " orbit: " : " orbits: ").append(this.getVisibilities()).append(")");
        return result.toString();
    }

    public String getTypeName() { return XMLNAME; }
    public Icon getIcon() { return ICON; }

    ///
    ///  String array interface
    ///
    // Export as a string array
    protected String[] getStringArray() {
        Coordinates coordinates = getCoordinates();
        // Positions must match initializeFromStringArray: 0 is the ID, 1 the description, 2 and 3
        // the raw RA and Dec, 4 to 10 are left empty, and 11 holds the colon-joined visibilities.
        return new String[] {
                fID.getValue().toString(),
                fDescription.getValue().toString(),
                String.valueOf(coordinates.getRa()),
                String.valueOf(coordinates.getDec()),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                getVisibilitiesAsString(),
                };
    }

    // Import from a string array
    protected void initializeFromStringArray(String[] stringArray) {
        fID.setValue(stringArray[0]);
        fDescription.setValue(stringArray[1]);

        // Positions 2 and 3 are parsed as doubles, and the RA and Dec fields then store the
        // Coordinates object's formatted strings rather than the raw text.
        fCoordinates = new Coordinates(Double.parseDouble(stringArray[2]), Double.parseDouble(stringArray[3]));
        fRA.setValue(fCoordinates.raToString());
        fDec.setValue(fCoordinates.decToString());

        setVisibilities(stringArray[11]);
    }

    ///
    ///  DOM interface
    ///
    // Initialize from DOM
    @Override
    public void initializeFromDom(Element jdom) {
        super.initializeFromDom(jdom);

        // JDOM's getAttributeValue returns null for an absent attribute, and that null is stored
        // in the field as is.
        fID.setValue(jdom.getAttributeValue("ID"));
        fDescription.setValue(jdom.getAttributeValue("Description"));
        fRA.setValue(jdom.getAttributeValue("RA"));
        fDec.setValue(jdom.getAttributeValue("Dec"));

        // A Visibilities attribute takes precedence. Otherwise, Orbits and Visibility must both be
        // present to build a uniform list, and if neither form is present fOrbits keeps its prior
        // value.
        if (jdom.getAttribute("Visibilities") != null) {
            setVisibilities(jdom.getAttributeValue("Visibilities"));
        } else if (jdom.getAttribute("Orbits") != null && jdom.getAttribute("Visibility") != null) {
            setVisibilities(Integer.valueOf(Integer.parseInt(jdom.getAttributeValue("Orbits"))), Integer.valueOf(Integer.parseInt(jdom.getAttributeValue("Visibility"))));
        }
    }

    // Create a DOM representation
    @Override
    protected void initializeDomElement(Element jdom) {
        super.initializeDomElement(jdom);

        if (fID.getValue() != null) { jdom.setAttribute("ID", fID.getValue().toString()); }
        if (fDescription.getValue() != null) { jdom.setAttribute("Description", fDescription.getValue().toString()); }
        if (fRA.getValue() != null) { jdom.setAttribute("RA", fRA.getValue().toString()); }
        if (fDec.getValue() != null) { jdom.setAttribute("Dec", fDec.getValue().toString()); }
        // Only the colon-joined Visibilities form is written, so an element read with Orbits and
        // Visibility is written back in the Visibilities form.
        if (fOrbits.getValue() != null) { jdom.setAttribute("Visibilities", this.getVisibilitiesAsString()); }
    }

    // Get a DOM representation
    public Element getDomElement() {
        Element jdom = new Element(XMLNAME);
        initializeDomElement(jdom);
        return jdom;
    }

    ///
    ///  Editing restrictions
    ///
    public boolean isCutAcceptable()            { return false; }
    /**
     * Cut, duplicate and delete are all refused for opportunities.
     */
    public boolean isDuplicateAcceptable()      { return false; }
    public boolean isDeleteAcceptable()         { return false; }

}
