package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * An offset position is a specification of displacement from the current
 * target coordinate system. There are three ways to specify a displacement:
 * <ul>
 * <li> By using RA and Dec
 * <li> By using XI and ETA
 * <li> By using R and PA
 * </ul>
 */
public class OffsetPosition extends TargetPosition {

	/**
	 * Fields in an offset position
	 */
	public final TinaField RAOFFF = new DefaultTinaField(this, "RA Offset");
	/**
	 * Each field's label doubles as its property name for getNamedProperty and setNamedProperty.
	 */
	public final TinaField DECOFFF = new DefaultTinaField(this, "Dec Offset");
	public final TinaField XIOFFF = new DefaultTinaField(this, "XI Offset");
	public final TinaField ETAOFFF = new DefaultTinaField(this, "ETA Offset");
	public final TinaField RF = new DefaultTinaField(this, "R");
	public final TinaField PAF = new DefaultTinaField(this, "PA");
	public final TinaField NUMBERF = new DefaultTinaField(this, "From Target");

	/**
	 * Constructor
	 */
	public OffsetPosition() {

		// Call my superclass.
		super();

		// Assign my fields.
		setProperties(new TinaField[] { RAOFFF, DECOFFF, XIOFFF, ETAOFFF, RF, PAF, NUMBERF });
	}

	/**
	 * Constructor from a DOM element
	 */
	public OffsetPosition(Element iElement) {
		this();
		initializeFromDom(iElement);
	}

	/**
	 * Getters and setters
	 */
	public String getR() { return (String)getNamedProperty(RF); }
	public void setR(String iR) { setNamedProperty(RF, iR); }
	public String getPA() { return (String)getNamedProperty(PAF); }
	public void setPA(String iPA) { setNamedProperty(PAF, iPA); }
	public String getNumber() { return (String)getNamedProperty(NUMBERF); }
	public void setNumber(String iNumber) { setNamedProperty(NUMBERF, iNumber); }
	public String getRAOff() { return (String)getNamedProperty(RAOFFF); }
	public void setRAOff(String iRAOff) { setNamedProperty(RAOFFF, iRAOff); }
	public String getDecOff() { return (String)getNamedProperty(DECOFFF); }
	public void setDecOff(String iDecOff) { setNamedProperty(DECOFFF, iDecOff); }
	public String getETAOff() { return (String)getNamedProperty(ETAOFFF); }
	public void setETAOff(String iETAOff) { setNamedProperty(ETAOFFF, iETAOff); }
	public String getXIOff() { return (String)getNamedProperty(XIOFFF); }
	public void setXIOff(String iXIOff) { setNamedProperty(XIOFFF, iXIOff); }

	/**
	 * Restore my contents from a DOM element
	 */
	public void initializeFromDom(Element iElement) {

		// Call my superclass
		super.initializeFromDom(iElement);

		// Extract values
		Element lElement = iElement.getChild("RAOff");
		if (lElement != null) {
			setRAOff(lElement.getText());
		}

		lElement = iElement.getChild("DecOff");
		if (lElement != null) {
			setDecOff(lElement.getText());
		}

		lElement = iElement.getChild("XIOff");
		if (lElement != null) {
			setXIOff(lElement.getText());
		}

		lElement = iElement.getChild("ETAOff");
		if (lElement != null) {
			setETAOff(lElement.getText());
		}

		// A stored R switches the visible fields to the R, PA and target-number form, which hides
		// the RA/Dec and XI/ETA fields for this element.
		Attribute lAttribute = iElement.getAttribute("R");
		if (lAttribute != null) {
			setR(lAttribute.getValue());
			// This replaces the full field list set in the constructor, so the offset fields are
			// no longer registered.
			setProperties(new TinaField[] { RF, PAF, NUMBERF });
		}

		lAttribute = iElement.getAttribute("PA");
		if (lAttribute != null) {
			setPA(lAttribute.getValue());
		}

		// Without a target number, set it to 0 and mark it invalid
		lAttribute = iElement.getAttribute("Number");
		if (lAttribute != null) {
			setNumber(lAttribute.getValue());
		} else {
			// The "0" placeholder keeps a value in the field, and the invalid flag together with
			// the tooltip asks the user to choose a real target.
			setNumber("0");
			NUMBERF.setValid(false);
			NUMBERF.setToolTipText("You must specify a valid target number");
		}
	}

	/**
	 * Initialize a DOM element with my data
	 */
	protected void initializeDomElement(Element iElement) {

		// Call my superclass
		super.initializeDomElement(iElement);

		// Insert data, but not if it's empty
		if (getRAOff() != null) {
			// The RA, Dec, XI and ETA offsets are written as child elements, while R, PA and
			// Number are written as attributes. This mirrors the layout read in initializeFromDom.
			iElement.addContent(new Element("RAOff").setText(getRAOff()));
		}
		if (getDecOff() != null) {
			iElement.addContent(new Element("DecOff").setText(getDecOff()));
		}
		if (getXIOff() != null) {
			iElement.addContent(new Element("XIOff").setText(getXIOff()));
		}
		if (getETAOff() != null) {
			iElement.addContent(new Element("ETAOff").setText(getETAOff()));
		}
		if (getR() != null) {
			iElement.setAttribute("R", getR());
		}
		if (getPA() != null) {
			iElement.setAttribute("PA", getPA());
		}
		if (getNumber() != null) {
			// When the element was read without a Number attribute, this writes the placeholder
			// "0".
			iElement.setAttribute("Number", getNumber());
		}
	}

	/**
	 * Place my contents in a DOM element.
	 */
	public Element getDomElement() {
		Element lElement = new Element("OffsetPosition");
		initializeDomElement(lElement);
		return lElement;
	}

	/**
	 * Show a decent name
	 */
	public String toString() {
		return "Offset Position";
	}
}
