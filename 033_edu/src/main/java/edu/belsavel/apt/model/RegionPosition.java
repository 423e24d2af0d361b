/*
 * Adds a region shape, rectangular or circular, to an equatorial position and picks which fields
 * are shown for each shape. The object listens to its own region-type property, and each change
 * swaps the visible field list through setRegionProperties. configureProperties chooses between
 * lists with or without reference frame and plate ID. The DOM holds the type as a "Type" attribute
 * and a "Radius" child only for circular regions, and getPositionString renders the position as
 * one line of text that propFileWriter writes out.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpSets;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;

import org.jdom2.Attribute;
import org.jdom2.Element;

// *****************************************************************************

public class RegionPosition extends EquatorialPosition implements PropertyChangeListener {

    public static final String REGION_TYPE = "Region Type";
    public static final String SIDES = "Sides of Rectangle";
    public static final String RADIUS = "Radius";

    public static final String RECTANGULAR = "Rectangular";
    public static final String CIRCULAR = "Circular";
    /**
     * Legal values of the region-type field; the field starts as Rectangular.
     */
    public static final String[] sREGION_TYPES = { RECTANGULAR, CIRCULAR };

    protected final CosiConstrainedSelection<String> fRegionType = CosiConstrainedSelection.<String> builder(this, REGION_TYPE, false).setInitialValue(RECTANGULAR).setLegalValues(sREGION_TYPES).build();

    /**
     * The radius accepts degrees, arcminutes or arcseconds.
     */
    protected final CosiAngleField fRadius = new CosiAngleField(this, RADIUS, true, null, null, new AngleUnits[] { AngleUnits.DEGREES, AngleUnits.ARCMINS, AngleUnits.ARCSECS });

    /**
     * Points at one of the two rectangular lists chosen by configureProperties; it is null until
     * that runs.
     */
    protected TinaField[] fRectangularProperties;
    /**
     * The lists with reference frame add reference frame and plate ID; the circular lists use the
     * radius in place of the RA and DEC uncertainties and their units.
     */
    protected TinaField[] fRefFrameRectangularProperties = { (TinaField)fCoordinates, (TinaField)fRAUncert, fRAUncertUnits, (TinaField)fDECUncert, fDECUncertUnits, fRegionType, (TinaField)fReferenceFrame, (TinaField)fPlateID };
    protected TinaField[] fNoRefFrameRectangularProperties = { (TinaField)fCoordinates, (TinaField)fRAUncert, fRAUncertUnits, (TinaField)fDECUncert, fDECUncertUnits, fRegionType };

    protected TinaField[] fCircularProperties;
    protected TinaField[] fRefFrameCircularProperties = { (TinaField)fCoordinates, (TinaField)fRadius, fRegionType, (TinaField)fReferenceFrame, (TinaField)fPlateID };
    protected TinaField[] fNoRefFrameCircularProperties = { (TinaField)fCoordinates, (TinaField)fRadius, fRegionType };

    // ***************************************************************************

    public RegionPosition() {
        this((Element)null);
    }

    public RegionPosition(Element xml) {
        // Registered first so every later type change, including one read from the DOM, refreshes
        // the field list.
        addPropertyChangeListener(REGION_TYPE, this);
        setRegionType(RECTANGULAR);

        // Starts with the lists without reference frame and applies the one for the current type;
        // a call with true switches to the lists with reference frame and plate ID.
        configureProperties(false);

        if (xml != null) {
            initializeFromDom(xml);
        }

        Cosi.completeInitialization(this, RegionPosition.class);
    }

    // ***************************************************************************

    @Override
    public void setupHelpTagsHST() {
        super.setupHelpTagsHST();

        fRegionType.setHelpSetAndTag(FixedTarget.HelpTags.REGION_TAG, HelpSets.PII_INSTR);

        fRAUncert.setHelpSetAndTag(FixedTarget.HelpTags.REGION_TAG, HelpSets.PII_INSTR);
        fRAUncertUnits.setHelpSetAndTag(FixedTarget.HelpTags.REGION_TAG, HelpSets.PII_INSTR);

        fDECUncert.setHelpSetAndTag(FixedTarget.HelpTags.REGION_TAG, HelpSets.PII_INSTR);
        fDECUncertUnits.setHelpSetAndTag(FixedTarget.HelpTags.REGION_TAG, HelpSets.PII_INSTR);

        fRadius.setHelpSetAndTag(FixedTarget.HelpTags.REGION_TAG, HelpSets.PII_INSTR);

        fCoordinates.setHelpSetAndTag(FixedTarget.HelpTags.REGION_TAG, HelpSets.PII_INSTR);
    }

    // ***************************************************************************

    @Override
    public String getTypeName() {
        return "Region Position";
    }

    // ***************************************************************************

    public String getRegionType() {
        return getNamedProperty(fRegionType);
    }

    public void setRegionType(String value) {
        setNamedProperty(fRegionType, value);
    }

    public void setRegionProperties() {
        // Any type other than exactly "Rectangular", including null, shows the circular fields.
        if (RECTANGULAR.equals(getRegionType())) {
            setProperties(fRectangularProperties);
        } else {
            setProperties(fCircularProperties);
        }
    }

    // ***************************************************************************

    public Angle getRadius() {
        return fRadius.get();
    }

    public void setRadius(Element xml) {
        Angles.initializeFromDom(fRadius, xml);
    }

    public void setRadius(Angle value) {
        fRadius.setValue(value);
    }

    public void setRadius(String valueString) {
        fRadius.setValueFromString(valueString);
    }

    public TinaField[] getCoordinatesAndRadiusField() {
        return (new TinaField[] {
                (TinaField)fCoordinates,
                (TinaField)fRadius
            });
    }

    // ***************************************************************************

    @Override
    public void initializeFromDom(Element xml) {
        super.initializeFromDom(xml);

        Attribute atrib;

        // The attribute is optional; when it is absent the type stays Rectangular.
        if ((atrib = xml.getAttribute("Type")) != null) {
            setRegionType(atrib.getValue());
        }
        // The radius child is read whatever the region type.
        setRadius(xml.getChild("Radius"));
    }

    // ****************************************************************************

    @Override
    protected void initializeDomElement(Element xml) {
        super.initializeDomElement(xml);

        if (getRegionType() != null) {
            xml.setAttribute("Type", getRegionType());
        }
        // Radius is written only for circular regions, so saving a rectangular region drops any
        // radius.
        if (CIRCULAR.equals(getRegionType())) {
            xml.addContent(Angles.getDomElement(fRadius, "Radius"));
        }
    }

    // ***************************************************************************

    @Override
    public Element getDomElement() {
        Element child = new Element("RegionPosition");
        initializeDomElement(child);
        return child;
    }

    // ***************************************************************************

    private String getPropFileUnits(String aUnits) {
        // Maps unit names to suffixes: "Secs" to S, "Arcsec" to a double quote, "Arcmin" to an
        // apostrophe, "Degrees" to D, "Mins" to M; anything else, or null, gives "".
        String result = "";

        if (aUnits != null) {
            if (aUnits.compareTo("Secs") == 0) {
                result = "S";
            }
            if (aUnits.compareTo("Arcsec") == 0) {
                result = "\"";
            }
            if (aUnits.compareTo("Arcmin") == 0) {
                result = "\'";
            }
            if (aUnits.compareTo("Degrees") == 0) {
                result = "D";
            }
            if (aUnits.compareTo("Mins") == 0) {
                result = "M";
            }
        }
        return result;
    }

    // ****************************************************************************

    @Override
    public String getPositionString() {
        String result = "";
        Coords coord = getCoordinates();
        String lStr = "";
        String lStr2 = "";
        int cir = 0;

        // For circular regions cir is 1, which leaves out the uncertainties and adds the radius
        // below.
        if (getRegionType().compareTo("Circular") == 0) {
            cir = 1;
        }

        if (coord != null) {
            lStr = Coords.raToString(Coords.LETTER_SEPARATOR_STYLE, coord.ra());
            lStr2 = Coords.decToString(Coords.LETTER_SEPARATOR_STYLE, coord.dec());

            if (lStr != null) {
                lStr = lStr.toUpperCase();
                result = result + "RA=" + lStr;
                if ((cir == 0) && (getRAUncString().length() > 0)) {
                    result = result + " +/- " + getRAUncString() + getPropFileUnits(getRAUncUnits());
                }
            }
            if (lStr2 != null) {
                lStr2 = lStr2.toUpperCase();
                // In DEC the minute and second letters become ' and ", so the degrees, minutes and
                // seconds read as an angle.
                lStr2 = lStr2.replace('M', '\'');
                lStr2 = lStr2.replace('S', '"');
                result = result + ", DEC=" + lStr2;
                if ((cir == 0) && (getDECUncString().length() > 0)) {
                    result = result + " +/- " + getDECUncString() + getPropFileUnits(getDECUncUnits());
                }
            }

            // Example: a rectangular region with RA uncertainty "2" in "Arcsec" gives "RA=<ra> +/-
            // 2", DEC=<dec>, REGION".
            result = result + ", REGION";

            if ((cir != 0) && (getRadius() != null)) {
                // Example: a circular radius of 3 whose units string is "Arcmin" appends ",R=3'",
                // with no space after the comma.
                lStr2 = result + ",R=" + fRadius.getStringValueNoUnits();
                result = lStr2 + getPropFileUnits(Angles.getHstUnitsString(getRadius()));
            }

            if (getPlateId() != null) {
                result = result + ", PLATE-ID=" + getPlateId();
            }
        }

        // Empty when there are no coordinates.
        return result;

    }

    // ****************************************************************************

    @Override
    public void propFileWriter(FileWriter out) {
        try {
            // An IOException is only printed, so the caller is not told that a write failed.
            out.write("\n         Position: ");
            out.write(getPositionString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ***************************************************************************

    @Override
    public String toString() {
        // The parent is cast to Target, and its name goes in parentheses.
        Target tgt = (Target)getParent();

        if (tgt == null) {
            return "Region Position (null)";
        } else {
            return "Region Position (" + tgt.getName() + ")";
        }
    }

    // ***************************************************************************

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // A type change picks the field list again before the event is passed on.
        if (e.getPropertyName() == REGION_TYPE) {
            setRegionProperties();
        }
        // Events from this object stop here; others are fired again with this object as source,
        // with the same name and old and new values. Returning for its own events keeps a re-fired
        // event from coming back through this listener and being fired again.
        if (e.getSource() == this) {
            // This change came directly from this field.
            return;
        } else {
            // This change propagated up from a nested field.
            firePropertyChange(new PropertyChangeEvent(this, e.getPropertyName(), e.getOldValue(), e.getNewValue()));
        }
    }

    // ***************************************************************************

    @Override
    public void configureProperties(boolean epoch) {
        // True picks the lists that include reference frame and plate ID.
        if (epoch) {
            fRectangularProperties = fRefFrameRectangularProperties;
            fCircularProperties = fRefFrameCircularProperties;
        } else {
            fRectangularProperties = fNoRefFrameRectangularProperties;
            fCircularProperties = fNoRefFrameCircularProperties;
        }

        // Applies the new lists for the current type at once.
        if (fRectangularProperties != null) {
            setRegionProperties();
        }
    }

    // ****************************************************************************

}
