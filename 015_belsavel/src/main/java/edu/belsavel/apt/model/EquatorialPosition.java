package edu.belsavel.apt.model;

import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Target position given by RA, Dec and an optional plate ID. All three are kept as text and not
 * parsed here.
 */
public class EquatorialPosition extends TargetPosition {
    /**
     * getDomElement does not use this constant. It names its element with the literal
     * "EquatorialPosition".
     */
    public static final String XMLNAME = "EquitorialPosition";
    /** The RA property name */
    public static final String RA = "RA";
    /** The Dec property name */
    public static final String DEC = "Dec";
    /** The plate ID property name */
    public static final String PLATEID = "Plate ID";

    // Property fields
    public final TinaField RAF = new DefaultTinaField(this, RA);
    public final TinaField DECF = new DefaultTinaField(this, DEC);
    public final TinaField PLATEIDF = new DefaultTinaField(this, PLATEID);

    /**
     * The constructor.
     *
     */
    public EquatorialPosition() {
        setProperties(new TinaField[] { RAF, DECF, PLATEIDF });
    }

    /**
     * Construct a new EquatorialPosition with a reference to an XML DOM representation.
     * @param iElement the XML DOM reference
     */
    public EquatorialPosition(Element iElement) {
        this();
        initializeFromDom(iElement);
    }
    
	public String getTypeName() {
		return "Equatorial Position";
	}
    
    /**
     * Get the RA.
     * @return The RA.
     */
    public String getRa() {
    	return (String) getNamedProperty(RAF);
    }
    
    /**
     * Set the RA.
     * @param iRa The RA.
     */
    public void setRa(String iRa) {
    	setNamedProperty(RAF, iRa);
    }

    /**
     * Get the DEC.
     * @return The DEC.
     */
    public String getDec() {
    	return (String) getNamedProperty(DECF);
    }
    
    /**
     * Set the Dec.
     * @param iDec The Dec.
     */
    public void setDec(String iDec) {
    	setNamedProperty(DECF, iDec);
    }

    /**
     * Get the plateID.
     * @return The plateID.
     */
    public String getPlateID() {
    	return (String) getNamedProperty(PLATEIDF);
    }
    
    /**
     * Set the plateID.
     * @param iPlateID The plateID.
     */
    public void setPlateID(String iPlateID) {
    	setNamedProperty(PLATEIDF, iPlateID);
    }
    
    /**
     * RA and Dec are read from child element text, and the plate ID from the attribute "PlateID",
     * not from the property name "Plate ID". These names must match initializeDomElement. A
     * missing child or attribute leaves its field unchanged.
     */
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        
        Element lElement = iElement.getChild(RA);
        if (lElement != null) {
            setRa(lElement.getText());
        }
        
        lElement = iElement.getChild(DEC);
        if (lElement != null) {
            setDec(lElement.getText());
        }
        
        Attribute lAttribute = iElement.getAttribute("PlateID");
        if (lAttribute != null) {
            setPlateID(lAttribute.getValue());
        }
    }
    
     protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Null values are omitted. RA and Dec are appended as children after whatever the
        // superclass wrote.
        if (getRa() != null) {
            iElement.addContent(new Element(RA).setText(getRa()));
        }
        if (getDec() != null) {
            iElement.addContent(new Element(DEC).setText(getDec()));
        }
        if (getPlateID() != null) {
            iElement.setAttribute("PlateID", getPlateID());
        }
    }
    
    /**
     * Get this EquatorialPosition as an XML document element.
     * @return The XML Document Element
     */
    public Element getDomElement() {
        Element lElement = new Element("EquatorialPosition");
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * This text is fixed, so it does not show the coordinates.
     */
    public String toString() {
        return "Equatorial Position";
    }

}
