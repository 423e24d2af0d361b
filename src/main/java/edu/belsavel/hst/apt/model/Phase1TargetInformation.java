/*
 * Holds a Phase 1 target's name, coordinates and V magnitude as validated fields, and converts
 * them to and from an XML element. Each constructor builds and configures the fields, loads from a
 * DOM element when one is given, and finishes CoSI setup last. Reading prefers a
 * ProvisionalCoordinates attribute and falls back to RA/DEC child elements. Writing emits the
 * attribute plus an Equinox child.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.regex.Pattern;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class Phase1TargetInformation extends AbstractTinaDocumentElement {

	public static final String XMLNAME = "Phase1TargetInformation";
	public static final String TARGETNAME = "Target Name";
	public static final String PROVISIONALCOORDS = "Coordinates";
	public static final String PROVISIONALMAG = "V-Magnitude (-5.0 to 35.0)";

	protected DefaultTinaField fTargetName = new DefaultTinaField(this, TARGETNAME);

	protected CosiCoordinatesField fProvisionalCoordinates;

	protected ConstrainedDouble fProvisionalMagnitude;

	static {
		FormFactory.registerFormBuilder(Phase1TargetInformation.class, new DefaultHstFormBuilder<Phase1TargetInformation>());
	}

	public Phase1TargetInformation() {
		this(null);
	}

	public Phase1TargetInformation(Element element) {
		// Allowable target names:
		//		Length    =  1-30 characters
		//		LTR_nums  = [0-9A-Za-z]
		//		Characters= [+.-]
		//
		// Examples of good target names:
		//		A
		//		A1
		// .Eeyore
		//	XOIX
		// 9.9DARWIN-123.ID

		try {
			// "9.9DARWIN-123.ID" matches, "M 31" fails on the space, and a 31-character name fails
			// the length. Any exception here is printed and construction continues.
			fTargetName.setRE(Pattern.compile("^[0-9A-Za-z+.-]{1,30}$"), "Only letters, numerals, '.', '+' and '-' are allowed in target names.  Target names must be from 1 to 30 characters.");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		fProvisionalCoordinates = new CosiCoordinatesField(this, PROVISIONALCOORDS, false);
		// Coordinates default to RA 0, Dec 0 until the DOM or a caller replaces them.
		setCoordinates(new Coords(Angle.degrees(0), Angle.degrees(0)));

		// The magnitude defaults to 0 and is bounded to -5.0 through 35.0.
		fProvisionalMagnitude = new ConstrainedDouble(this, PROVISIONALMAG, Double.valueOf(0), -5.0, 35.0, true);

		fTargetName.setHelpInfo(HstPhase1HelpInfo.TARGET_NAME);
		fProvisionalCoordinates.setHelpInfo(HstPhase1HelpInfo.RA_DEC);
		fProvisionalMagnitude.setHelpInfo(HstPhase1HelpInfo.TARGET_MAGNITUDE);

		// The no-argument constructor passes null, which skips loading and keeps the defaults.
		if (element != null) {
			initializeFromDom(element);
		}

		Cosi.completeInitialization(this, Phase1TargetInformation.class);
	}

	// Target Information

	public String getTargetName() {
		return (String) getNamedProperty(fTargetName);
	}

	public void setTargetName(String targetName) {
		setNamedProperty(fTargetName, targetName);
	}

	public Coords getCoordinates() {
		return (Coords) getNamedProperty(fProvisionalCoordinates);
	}

	public void setCoordinates(Coords aCoords) {
		setNamedProperty(fProvisionalCoordinates, aCoords);
	}

	public void setCoordinates(String aCoords) {
		setNamedProperty(fProvisionalCoordinates, aCoords);
	}

	public Double getProvisionalMagnitude() {
		return (Double) getNamedProperty(fProvisionalMagnitude);
	}

	public void setProvisionalMagnitude(Double mag) {
		setNamedProperty(fProvisionalMagnitude, mag);
	}

	@Override
	public void initializeFromDom(Element element) {
		super.initializeFromDom(element);
		Attribute attr;
		if ((attr = element.getAttribute("Name")) != null) {
			setTargetName(attr.getValue());
		}
		if ((attr = element.getAttribute("V-Magnitude")) != null) {
			// A non-numeric V-Magnitude throws NumberFormatException, which is not caught here and
			// aborts loading.
			setProvisionalMagnitude(new Double(attr.getValue()));
		}
		// These zero strings stand in when an RA or DEC child is absent, so a partial pair still
		// parses.
		String ra = "00 00 00.00";
		String dec = "00 00 00.00";
		Element raE = element.getChild("RA");
		if (raE != null) {
			ra = raE.getText();
		}
		Element decE = element.getChild("DEC");
		if (decE != null) {
			dec = decE.getText();
		}

		// When the attribute is present, RA/DEC children are read but ignored.
		if (element.getAttribute("ProvisionalCoordinates") != null) {
			fProvisionalCoordinates.setValueFromString(element.getAttribute("ProvisionalCoordinates").getValue());

		} else {

			setCoordinates(Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, ra, dec));

		}

	}

	@Override
	protected void initializeDomElement(Element element) {
		super.initializeDomElement(element);
		if (getTargetName() != null) {
			element.setAttribute("Name", getTargetName().toString());
		}
		if (getProvisionalMagnitude() != null) {
			element.setAttribute("V-Magnitude", getProvisionalMagnitude().toString());
		}
		// RA/DEC children are never written, so a saved element always reloads through the
		// ProvisionalCoordinates branch. The Equinox child is added only alongside that attribute.
		if (!fProvisionalCoordinates.getValueAsString().isEmpty()) {
			element.setAttribute("ProvisionalCoordinates", fProvisionalCoordinates.getValueAsString());

			element.addContent(new Element("Equinox").setText("J2000"));
		}

	}

	@Override
	public Element getDomElement() {
		Element child = new Element(Phase1TargetInformation.XMLNAME);
		initializeDomElement(child);
		return child;
	}

	@Override
	public String toString() {
		// Both null and empty names fall back to the fixed label.
		if (getTargetName() != null && !"".equals(getTargetName())) {
			return getTargetName();
		}
		return "Unnamed Target";
	}

	/**
	 * get the type name for this TinaDocumentElement instance
	 */
	public String getTypeName() {
		return null;
	}

}
