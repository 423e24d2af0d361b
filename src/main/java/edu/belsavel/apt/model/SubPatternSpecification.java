/*
 * Models one sub-pattern of pointings as nine named fields and converts it to and from a JDOM
 * "SubPattern" element, with every field stored as an attribute. The constructor registers the
 * fields with the base element. initializeFromDom overwrites only the fields whose attributes are
 * present, and initializeDomElement writes all nine back under the same attribute names. The shape
 * field alone decides which of the two shared icons getIcon returns.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedFloat;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class SubPatternSpecification extends AbstractTinaDocumentElement {

	protected static ImageIcon sLineIcon = null;
	protected static ImageIcon sBoxIcon = null;

	public static final String XMLNAME = "SubPattern";


	// An icon stays null if its image can't be loaded
	static {

		// The failure is swallowed so that a missing image cannot stop the class from loading;
		// getIcon may then return null.
		try { sLineIcon = new ImageIcon(
			SubPatternSpecification.class.getResource("/resources/images/LinePatternIcon.gif")); }
		catch ( Exception ex ) { };

		try { sBoxIcon = new ImageIcon(
			SubPatternSpecification.class.getResource("/resources/images/BoxPatternIcon.gif")); }
		catch ( Exception ex ) { };


	}

	/**
	 * fTypeList is declared below this line, but static arrays are set up when the class is
	 * initialized, before any instance exists, so the list is already filled when this field is
	 * created.
	 */
	protected ConstrainedString PATTERNTYPE = new ConstrainedString(this, "Pattern Type", "LINE" , fTypeList);
	private static final String[] fTypeList = {
		"LINE",
		"SPIRAL",
		"ACS-DITHER-BOX",
		"ACS-DITHER-LINE",
		"ACS-HRC-SBC-MOSAIC-BOX",
		"ACS-HRC-SBC-MOSAIC-LINE",
		"ACS-WFC-MOSAIC-BOX",
		"ACS-WFC-MOSAIC-LINE",
		"NIC-MAP",
		"NIC-ONE-CHOP",
		"NIC-SKY-ONE-CHOP",
		"NIC-SKY-SPIRAL-DITH-CHOP",
		"NIC-SKY-TWO-CHOP",
		"NIC-SKY-XSTRIP-DITH-CHOP",
		"NIC-SPIRAL-DITH",
		"NIC-SPIRAL-DITH-CHOP",
		"NIC-SPIRAL-MAP",
		"NIC-SQUARE-WAVE-DITH",
		"NIC-TWO-CHOP",
		"NIC-XSTRIP-DITH",
		"NIC-XSTRIP-DITH-CHOP",
		"NIC-YSTRIP-DITH",
		"NIC-YSTRIP-DITH-CHOP",
		"STIS-ALONG-SLIT",
		"STIS-CCD-BOX",
		"STIS-MAMA-BOX",
		"STIS-PERP-TO-SLIT",
		"STIS-SPIRAL-DITH",
		"WFPC2-BOX",
		"WFPC2-LINE"
		};

	protected ConstrainedString PATTERNSI = new ConstrainedString(this, "Pattern SI", "ACS" , fSIList);
	private static final String[] fSIList = {
		"ACS",
		"NIC",
		"STIS",
		"WFPC2"
		};

	protected ConstrainedString PATTERNSHAPE = new ConstrainedString(this, "Pattern Shape", "LINE" , fShapeList);
	private static final String[] fShapeList = {
		"LINE",
		"BOX"
		};

	protected ConstrainedString PATTERNPURPOSE = new ConstrainedString(this, "Pattern Purpose", "OTHER" , fPurposeList);
	private static final String[] fPurposeList = {
		"DITHER",
		"MOSAIC",
		"BACKGROUND",
		"OTHER"
		};

	protected ConstrainedInt NUMBEROFPOINTS = new ConstrainedInt(this, "Number Of Points", 1, 1, 50);
	protected ConstrainedFloat POINTSPACING = new ConstrainedFloat(this, "Point Spacing", 10.0F, 0.0, 1440.0);
	protected ConstrainedString COORDINATEFRAME = new ConstrainedString(this, "Coordinate Frame", "POSTARG" , fFrameList);
	private static final String[] fFrameList = {
		"CELESTIAL",
		"POSTARG"
		};

	protected ConstrainedFloat PATTERNORIENT = new ConstrainedFloat(this, "Pattern Orient", 0.0F, 0.0, 360.0);
	/**
	 * Defaults to false until a CenterPattern attribute or setCenterPattern changes it.
	 */
	protected TinaBooleanField CENTERPATTERN = new TinaBooleanField(this, "Center Pattern", new Boolean(false));


	public SubPatternSpecification() {
		super();
        // The base element receives the fields in this order, matching the order of the attributes
        // written by initializeDomElement.
        setProperties(new TinaField[]{
			PATTERNTYPE,
			PATTERNSI,
			PATTERNSHAPE,
			PATTERNPURPOSE,
			NUMBEROFPOINTS,
			POINTSPACING,
			COORDINATEFRAME,
			PATTERNORIENT,
			CENTERPATTERN});
    }

	public SubPatternSpecification(Element iElement) {
		this();
        initializeFromDom(iElement);
    }

	public Icon getIcon() {
		// The comparison is exact: "BOX" selects the box icon, and any other shape, including
		// "LINE", gets the line icon.
		if ( getPatternShape().equals("BOX") ) {
			return sBoxIcon;
		}
		return sLineIcon;
	}


	public String getPatternType() {
		return (String)getNamedProperty(PATTERNTYPE);
	}

	public String getPatternSI() {
		return (String)getNamedProperty(PATTERNSI);
	}

	public String getPatternShape() {
		return (String)getNamedProperty(PATTERNSHAPE);
	}

	public String getPatternPurpose() {
		return (String)getNamedProperty(PATTERNPURPOSE);
	}

	public Integer getNumberOfPoints() {
		return (Integer)getNamedProperty(NUMBEROFPOINTS);
	}

	public Float getPointSpacing() {
		return (Float)getNamedProperty(POINTSPACING);
	}

	public String getCoordinateFrame() {
		return (String)getNamedProperty(COORDINATEFRAME);
	}

	public Float getPatternOrient() {
		return (Float)getNamedProperty(PATTERNORIENT);
	}

	public Boolean getCenterPattern() {
		return (Boolean)getNamedProperty(CENTERPATTERN);
	}

	public void setPatternType(String iPatternType) {
		setNamedProperty(PATTERNTYPE, iPatternType);
	}

	public void setPatternSI(String iPatternSI) {
		setNamedProperty(PATTERNSI, iPatternSI);
	}

	public void setPatternShape(String iPatternShape) {
		setNamedProperty(PATTERNSHAPE, iPatternShape);
	}

	public void setPatternPurpose(String iPatternPurpose) {
		setNamedProperty(PATTERNPURPOSE, iPatternPurpose);
	}

	public void setNumberOfPoints(Integer iNumberOfPoints) {
		setNamedProperty(NUMBEROFPOINTS, iNumberOfPoints);
	}

	public void setPointSpacing(Float iPointSpacing) {
		setNamedProperty(POINTSPACING, iPointSpacing);
	}

	public void setCoordinateFrame(String iCoordinateFrame) {
		setNamedProperty(COORDINATEFRAME, iCoordinateFrame);
	}

	public void setPatternOrient(Float iPatternOrient) {
		setNamedProperty(PATTERNORIENT, iPatternOrient);
	}

	public void setCenterPattern(Boolean iCenterPattern) {
		setNamedProperty(CENTERPATTERN, iCenterPattern);
	}


	public String getTypeName() {
        return "SubPattern Specification";
    }

	public void initializeFromDom(Element iElement) {

		// Each attribute below is optional, and a missing one leaves the field at its default or
		// current value.
		super.initializeFromDom(iElement);

		Attribute lAttribute = iElement.getAttribute("PatternType");
		if (lAttribute != null) { setPatternType(lAttribute.getValue()); }

		lAttribute = iElement.getAttribute("PatternSI");
		if (lAttribute != null) { setPatternSI(lAttribute.getValue()); }

		lAttribute = iElement.getAttribute("PatternShape");
		if (lAttribute != null) { setPatternShape(lAttribute.getValue()); }

		lAttribute = iElement.getAttribute("PatternPurpose");
		if (lAttribute != null) { setPatternPurpose(lAttribute.getValue()); }

		lAttribute = iElement.getAttribute("NumberOfPoints");
		// getIntValue throws DataConversionException on non-integer text. The exception is printed
		// and the point count keeps its previous value.
		try {
			if (lAttribute != null) { setNumberOfPoints(new Integer(lAttribute.getIntValue())); }
		}
		catch (DataConversionException ex) {
			ex.printStackTrace();
		}

		lAttribute = iElement.getAttribute("PointSpacing");
		// getFloatValue throws DataConversionException on text such as "ten". The exception is
		// printed and the spacing is left unchanged.
		try {
			if (lAttribute != null) { setPointSpacing(new Float(lAttribute.getFloatValue())); }
		}
		catch (DataConversionException ex) {
			ex.printStackTrace();
		}

		lAttribute = iElement.getAttribute("CoordinateFrame");
		if (lAttribute != null) { setCoordinateFrame(lAttribute.getValue()); }

		lAttribute = iElement.getAttribute("PatternOrient");
		// Unlike the two fields above, this uses new Float(String), so a non-numeric PatternOrient
		// throws NumberFormatException out of the method.
		if (lAttribute != null) { setPatternOrient(new Float(lAttribute.getValue())); }

		lAttribute = iElement.getAttribute("CenterPattern");
		// new Boolean(String) gives true only for "true", ignoring case, so a value such as "yes"
		// loads as false.
		if (lAttribute != null) { setCenterPattern(new Boolean(lAttribute.getValue())); }

	}


	protected void initializeDomElement(Element iElement) {

		super.initializeDomElement(iElement);

		// Every getter result is written without a null check, so all nine fields need values
		// before serializing.
		iElement.setAttribute("PatternType", getPatternType());
		iElement.setAttribute("PatternSI", getPatternSI());
		iElement.setAttribute("PatternShape", getPatternShape());
		iElement.setAttribute("PatternPurpose", getPatternPurpose());
		iElement.setAttribute("NumberOfPoints", getNumberOfPoints().toString());
		// Float.toString writes a spacing of 10.0 as "10.0", which getFloatValue parses back when
		// the element is read again.
		iElement.setAttribute("PointSpacing", getPointSpacing().toString());
		iElement.setAttribute("CoordinateFrame", getCoordinateFrame());
		iElement.setAttribute("PatternOrient", getPatternOrient().toString());
		iElement.setAttribute("CenterPattern", getCenterPattern().toString());

    }

	public Element getDomElement() {
        // The root name comes from XMLNAME so that writing and any reader looking for "SubPattern"
        // share one constant.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }


	public String toString() {
        // A SPIRAL pattern with 4 points prints as "SPIRAL (4 Points)".
        return getPatternType() + " (" + getNumberOfPoints() + " Points)";
	}

}
