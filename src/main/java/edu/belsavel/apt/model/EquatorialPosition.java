/*
 * Holds a target's ICRS coordinates together with RA and DEC uncertainties and their units, reads
 * them from and writes them to XML, and formats them as a one-line position string. Each
 * uncertainty is kept twice: once as the value and unit the user entered, and once as a degree
 * figure that resetRaUncDegrees and resetDecUncDegrees recompute through the inherited toDegrees.
 * UncertaintyListener ties the two together. It re-runs the matching reset whenever an
 * uncertainty, its units or the coordinates change, and raises a warning when the degree figure
 * exceeds its limit. The RA figure depends on declination, so coordinate changes also refresh it.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.CoordinatesContainer;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class EquatorialPosition extends TargetPosition implements CoordinatesContainer {

	public final static String XMLNAME = "EquitorialPosition";

	public static final String UNCERTAINTY = "Uncertainty";
	public static final String RA_UNCERT = "RA Uncertainty";
	public static final String DEC_UNCERT = "DEC Uncertainty";
	public static final String RA_UNCERT_UNITS = "RA Uncertainty Units";
	public static final String DEC_UNCERT_UNITS = "DEC Uncertainty Units";

	/**
	 * Legal unit names for each uncertainty. getPropFileUnits maps these to one-character
	 * suffixes, and initializeDomElement uses the chosen unit as an attribute name.
	 */
	public final static String[] sRA_UNC_UNITS = {"Mins", "Secs", "Arcmin", "Arcsec"};
	public final static String[] sDEC_UNC_UNITS = {"Degrees", "Arcmin", "Arcsec"};

	/**
	 * One listener instance serves all five property names registered in the constructor and
	 * dispatches on the event's property name.
	 */
	protected PropertyChangeListener fUncertaintyListener = new UncertaintyListener();

	protected final CosiCoordinatesField fCoordinates = new CosiCoordinatesField(this, "ICRS Coordinates", false);
	/**
	 * Both uncertainties accept only 0 to 360 and start out not required, which
	 * setUncertaintyRequired can change. Their units start as Arcsec.
	 */
	protected final CosiConstrainedDouble fRAUncert = new CosiConstrainedDouble(this, RA_UNCERT, false, 0D, 360.0D);
	protected final CosiConstrainedSelection<String> fRAUncertUnits = CosiConstrainedSelection.<String>builder(this, RA_UNCERT_UNITS, true).setInitialValue("Arcsec").setLegalValues(sRA_UNC_UNITS).build();
	protected final CosiConstrainedDouble fDECUncert = new CosiConstrainedDouble(this, DEC_UNCERT, false, 0D, 360.0D);
	protected final CosiConstrainedSelection<String> fDECUncertUnits = CosiConstrainedSelection.<String>builder(this, DEC_UNCERT_UNITS, true).setInitialValue("Arcsec").setLegalValues(sDEC_UNC_UNITS).build();

	/**
	 * getRAUnc and getDECUnc substitute this when no value is set, so callers never see null. The
	 * reset fallbacks treat it as arcseconds.
	 */
	private static final double UNCERTAINTY_DEFAULT = 0.1D;

	public EquatorialPosition() {
		this(null);
	}


	@SuppressWarnings("unchecked")
	public EquatorialPosition(Element inputXML) {

		// Gives each uncertainty its own required-field diagnostic text, with the field name as
		// the message argument.
		fRAUncert.setDiagnosticForRequired(DocumentModelDiagnosticText.UNCERTAINTY_REQUIRED, new Object[] {RA_UNCERT});
		fDECUncert.setDiagnosticForRequired(DocumentModelDiagnosticText.UNCERTAINTY_REQUIRED, new Object[] {DEC_UNCERT});
		
		fCoordinates.setRequired(true);

		// Listeners are attached before the initial resets and before XML loading. The last name
		// is the literal name given to fCoordinates.
		addPropertyChangeListener(RA_UNCERT, fUncertaintyListener);
		addPropertyChangeListener(RA_UNCERT_UNITS, fUncertaintyListener);
		addPropertyChangeListener(DEC_UNCERT, fUncertaintyListener);
		addPropertyChangeListener(DEC_UNCERT_UNITS, fUncertaintyListener);
		addPropertyChangeListener("ICRS Coordinates", fUncertaintyListener);
		// Seeds both degree figures directly, without any property event, so they hold a value
		// even if no property ever changes.
		resetRaUncDegrees();
		resetDecUncDegrees();

		// Keeps the source fields off the property list here; configureProperties(true) adds them.
		configureProperties(false);

		if (inputXML != null) {
			initializeFromDom(inputXML);
		}
		Cosi.completeInitialization(this, EquatorialPosition.class);
	}

	public String getTypeName() {
		return "Equatorial Position";
	}

	@Override
	public Coords getCoordinates() {
		return (Coords) getNamedProperty(fCoordinates);
	}

	@Override
	public String getCoordinatesAsString() {
		return fCoordinates.getValueAsString();
	}

	public CosiCoordinatesField getCoordinatesField() {
		return fCoordinates;
	}

	@Override
	public void setCoordinates(Coords newCoordinates) {
		setNamedProperty(fCoordinates, newCoordinates);
	}

	@Override
	public void setCoordinatesFromString(String newCoordz) {
		fCoordinates.setValueFromString(newCoordz);
	}

	public void setCoordinates(String newCoordString) {
		setNamedProperty(fCoordinates, newCoordString);
	}

	/**
	 * Never returns null: an unset value reads as 0.1, in whatever units getRAUncUnits reports.
	 */
	public Double getRAUnc() {
		Double raUnc = fRAUncert.getValue();
		if (raUnc == null) {
			raUnc = UNCERTAINTY_DEFAULT;
		}
		return raUnc;
	}

	public String getRAUncString() {
		return fRAUncert.getValueAsString();
	}

	public CosiConstrainedDouble getRAUncField() {
		return fRAUncert;
	}

	public void setRAUncert(Double newRaUncert) {
		setNamedProperty(fRAUncert, newRaUncert);
	}

	public void setRAUncert(String newRaUncert) {
		fRAUncert.setValueFromString(newRaUncert);
	}

	public String getRAUncUnits() {
		return (String) getNamedProperty(fRAUncertUnits);
	}

	public void setRAUncertUnits(String newRaUncUnits) {
		setNamedProperty(fRAUncertUnits, newRaUncUnits);
	}

	public Double getDECUnc() {
		Double decUnc = fDECUncert.getValue();
		if (decUnc == null) {
			decUnc = UNCERTAINTY_DEFAULT;
		}
		return decUnc;
	}

	public String getDECUncString() {
		return fDECUncert.getValueAsString();
	}

	/**
	 * Joins value and units with a space, so 0.5 with Arcsec gives "0.5 Arcsec".
	 */
	@Override
	public String getRaUncertaintyAsString() {
		return getRAUncString() + " " + getRAUncUnits();
	}

	@Override
	public String getDecUncertaintyAsString() {
		return getDECUncString() + " " + getDECUncUnits();
	}

	public void setDECUncert(Double newDecUncert) {
		setNamedProperty(fDECUncert, newDecUncert);
	}

	public void setDECUncert(String newDecUncert) {
		fDECUncert.setValueFromString(newDecUncert);
	}

	public String getDECUncUnits() {
		return (String) getNamedProperty(fDECUncertUnits);
	}

	public void setDECUncertUnits(String newDecUncUnits) {
		setNamedProperty(fDECUncertUnits, newDecUncUnits);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initializeFromDom(Element inputXML) {
		super.initializeFromDom(inputXML);
		// raVal and decVal record whether the XML supplied each axis. Coordinates are built from
		// the RA and DEC children only when both did.
		boolean raVal = false;
		boolean decVal = false;
		Attribute tmpAtt;
		String ra = "00 00 00.00";
		String raHrs = "00";
		String raMins = "00";
		String raSecs = "00.00";
		Element tempEl = inputXML.getChild("RA");
		/*
		 * Handling of the two possible means of specifying the coordinates
		 */
		if (tempEl != null) {
			// The element text is used whole as a space-separated RA. The else branch builds RA
			// from the Hrs, Mins and Secs attributes, and each absent attribute keeps its zero
			// default, so Hrs=12 and Mins=30 give "12 30 00.00".
			ra = tempEl.getText();
			if (ra != null && ra != "") {
				raVal = true;
			} else {
				tmpAtt = tempEl.getAttribute("Hrs");
				if (tmpAtt != null) {
					raHrs = tmpAtt.getValue();
					raVal = true;
				}
				tmpAtt = tempEl.getAttribute("Mins");
				if (tmpAtt != null) {
					raMins = tmpAtt.getValue();
					raVal = true;
				}
				tmpAtt = tempEl.getAttribute("Secs");
				if (tmpAtt != null) {
					raSecs = tmpAtt.getValue();
					raVal = true;
				}
				ra = raHrs + " " + raMins + " " + raSecs;
			}
		}
		/*
		 * Coordinate Uncertainties
		 */
		tempEl = inputXML.getChild("RAUnc");
		// Only the first attribute counts: its name becomes the units and its value the
		// uncertainty, as in <RAUnc Arcsec="0.5"/>. This is the same shape initializeDomElement
		// writes.
		if (tempEl != null) {
			List<Attribute> attList = tempEl.getAttributes();
			for (Iterator<Attribute> iterator = attList.iterator(); iterator.hasNext();) {
				Attribute att = iterator.next();
				fRAUncert.setValueFromString(att.getValue());
				setRAUncertUnits(att.getName());
				// Assume there is only one attribute and break
				break;
			}
		}

		String dec = "00 00 00.00";
		String decDeg = "00";
		String decMins = "00";
		String decSecs = "00.00";
		// Same scheme as RA, using the Degrees, Arcmin and Arcsec attributes.
		tempEl = inputXML.getChild("DEC");
		if (tempEl != null) {
			dec = tempEl.getText();
			if (dec != null && dec != "") {
				decVal = true;
			} else {
				tmpAtt = tempEl.getAttribute("Degrees");
				if (tmpAtt != null) {
					decDeg = tmpAtt.getValue();
					decVal = true;
				}
				tmpAtt = tempEl.getAttribute("Arcmin");
				if (tmpAtt != null) {
					decMins = tmpAtt.getValue();
					decVal = true;
				}
				tmpAtt = tempEl.getAttribute("Arcsec");
				if (tmpAtt != null) {
					decSecs = tmpAtt.getValue();
					decVal = true;
				}
				dec = decDeg + " " + decMins + " " + decSecs;
			}
		}

		tempEl = inputXML.getChild("DECUnc");
		if (tempEl != null) {
			List<Attribute> attList = tempEl.getAttributes();

			for (Iterator<Attribute> iterator = attList.iterator(); iterator.hasNext();) {
				Attribute att = iterator.next();
				fDECUncert.setValueFromString(att.getValue());
				setDECUncertUnits(att.getName());
				// Assume that there is only one attribute and break
				break;
			}
		}

		// Without both axes, the Value attribute is parsed instead; initializeDomElement always
		// writes that attribute. If neither source exists, the coordinates stay unset.
		if (raVal && decVal) {
			Coords tempCoord = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, ra, dec);
			setCoordinates(tempCoord);
		} else if (inputXML.getAttribute("Value") != null) {
			// Fall back to coordinates stored naively as one string
			setCoordinatesFromString(inputXML.getAttribute("Value").getValue());
		}
	}

	@Override
	protected void initializeDomElement(Element element) {
		super.initializeDomElement(element);
		// Coordinates are written only as the Value string, not as RA and DEC children, and
		// initializeFromDom reads them back through its fallback branch.
		element.setAttribute("Value", getCoordinatesAsString());
		// An uncertainty whose string form is empty is omitted, so reloading the element leaves
		// that field unset.
		if (getRAUncString().length() > 0) {
			element.addContent(new Element("RAUnc").setAttribute(getRAUncUnits(), getRAUncString()));
		}
		if (getDECUncString().length() > 0) {
			element.addContent(new Element("DECUnc").setAttribute(getDECUncUnits(), getDECUncString()));
		}
		// The equinox is fixed text, and initializeFromDom does not read it back.
		element.addContent(new Element("Equinox").setText("J2000"));	
	}

	@Override
	public Element getDomElement() {
		Element tempRoot = new Element("EquatorialPosition");
		initializeDomElement(tempRoot);
		return tempRoot;
	}

	/**
	 * Maps a unit name to the suffix used in the position string, e.g. Arcsec to a double quote
	 * and Mins to M. Null or any other name gives an empty suffix.
	 */
	private String getPropFileUnits(String inUnits) {
		String outUnits = "";
		if (inUnits != null) {
			if (inUnits.compareTo("Secs") == 0)
				outUnits = "S";
			if (inUnits.compareTo("Arcsec") == 0)
				outUnits = "\"";
			if (inUnits.compareTo("Arcmin") == 0)
				outUnits = "'";
			if (inUnits.compareTo("Degrees") == 0)
				outUnits = "D";
			if (inUnits.compareTo("Mins") == 0)
				outUnits = "M";
		}
		return outUnits;
	}

	private String getPropFileRA() {
		String propFileRA = "";
		Coords tempCoords = getCoordinates();
		if (tempCoords != null) {
			// Renders RA in the letter-separated style, upper-cased and prefixed with RA=. With an
			// uncertainty of 2 in Secs the result ends " +/- 2S". Unset coordinates give an empty
			// string.
			propFileRA = Coords.raToString(Coords.LETTER_SEPARATOR_STYLE, tempCoords.ra());
			if (propFileRA != null) {
				propFileRA = "RA=" + propFileRA.toUpperCase();
				if (getRAUncString().length() > 0) {
					propFileRA += " +/- " + getRAUncString() + getPropFileUnits(getRAUncUnits());
				}
			}
		}
		return propFileRA;
	}

	private String getPropFileDEC() {
		String propFileDEC = "";
		Coords tempCoords = getCoordinates();
		if (tempCoords != null) {
			propFileDEC = Coords.decToString(Coords.LETTER_SEPARATOR_STYLE, tempCoords.dec());
			if (propFileDEC != null) {
				// After upper-casing, M and S in the declination text become ' and ". The leading
				// comma lets getPositionString join RA and DEC directly.
				propFileDEC = ", DEC=" + propFileDEC.toUpperCase().replace('M', '\'').replace('S', '"');
				if (getDECUncString().length() > 0) {
					propFileDEC += " +/- " + getDECUncString() + getPropFileUnits(getDECUncUnits());
				}
			}
		}
		return propFileDEC;
	}

	@Override
	public String getPositionString() {
		return getPropFileRA()+getPropFileDEC();
	}


	/**
	 * Write failures are printed and swallowed, so the caller sees no error.
	 */
	public void propFileWriter(FileWriter propFileOut) {
		try {
			propFileOut.write("\n       Position: ");
			propFileOut.write(getPositionString());
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	@Override
	public String toString() {
		// Labels the position by its Target's name when the parent is a Target, otherwise by the
		// parent's own text, and otherwise as "null".
		String parentString = "null";
		TinaDocumentElement parent = getParent();
		if (parent instanceof Target) {
			parentString = ((Target) parent).getName();
		} else if (parent != null) {
			parentString = parent.toString();
		}
		return "Equatorial Position (" + parentString + ")";
	}
	
	protected void resetRaUncDegrees() {
		// if ra_uncert and ra_uncert_units are present, convert to DEGREES; otherwise
		// set the uncertainty to a default of 0.1 arcsec
		if (getRAUnc() != null && getRAUncUnits() != null) {
			double raUncert = toDegrees(getRAUnc(), getRAUncUnits());
			// Time units are multiplied by cos(dec): at declination 60° the factor is 0.5, which
			// halves the figure. Without coordinates the value stays unscaled.
			if ("Mins".equals(getRAUncUnits()) || "Secs".equals(getRAUncUnits())) {
				// factor in declination correction
				Coords coords = getCoordinates();
				if (coords != null) {
					double decRadians = coords.dec().inRadians();
					raUncert *= Math.cos(decRadians);
				}
			}
			setRaUncertaintyDegrees(raUncert);
		}
		else {
			setRaUncertaintyDegrees(toDegrees(UNCERTAINTY_DEFAULT, "Arcsec"));
		}
	}
	
	protected void resetDecUncDegrees() {
		// Unlike RA, no declination factor applies and the units are not checked, so the current
		// units go straight to toDegrees.
		if (getDECUnc() != null) {
			double decUncert = toDegrees(getDECUnc(), getDECUncUnits());
			setDecUncertaintyDegrees(decUncert);
		}
		else {
			setDecUncertaintyDegrees(toDegrees(UNCERTAINTY_DEFAULT,  "Arcsec"));
		}
	}

	protected class UncertaintyListener implements PropertyChangeListener {
		/**
		 * Limit, in degrees, above which the listener raises a warning.
		 */
		private static final double MAX_UNCERTAINTY_DEG = 0.002777778;
		private static final String UNCERTAINTY_DIAG_BASE = " is larger than expected.";
		private static final String UNCERTAINTY_DIAG_TEXT = "The Uncertainty entered is larger than normally expected, and could be the result of a typo or incorrect units. Please double-check your uncertainty.";

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String property = evt.getPropertyName();

			// Coordinate changes re-run only the RA reset, since only RA depends on declination.
			// The last argument to ensureDiagnostic is the warning condition: the degree figure is
			// present and above the limit.
			if (property.equals(RA_UNCERT) || property.equals(RA_UNCERT_UNITS) || property.equals("ICRS Coordinates")) {
				resetRaUncDegrees();
				Double raUncertaintyDegrees = getRaUncertaintyDegrees();			
				DiagnosticManager.ensureDiagnostic(fRAUncert, fRAUncert, RA_UNCERT, Severity.WARNING, EquatorialPosition.RA_UNCERT + UNCERTAINTY_DIAG_BASE, UNCERTAINTY_DIAG_TEXT, raUncertaintyDegrees != null && raUncertaintyDegrees > MAX_UNCERTAINTY_DEG);
			} else if (property.equals(DEC_UNCERT) || property.equals(DEC_UNCERT_UNITS)) {
				resetDecUncDegrees();
				Double decUncertaintyDegrees = getDecUncertaintyDegrees();
				DiagnosticManager.ensureDiagnostic(fDECUncert, fDECUncert, DEC_UNCERT, Severity.WARNING, EquatorialPosition.DEC_UNCERT + UNCERTAINTY_DIAG_BASE, UNCERTAINTY_DIAG_TEXT, decUncertaintyDegrees != null && decUncertaintyDegrees > MAX_UNCERTAINTY_DEG);
			}
		}
	}


	@Override
	public void configureProperties(boolean includeSource) {
		// includeSource adds the inherited fICRS and fCoordinateSource to the editable properties;
		// the constructor passes false.
		if (includeSource) {
			setProperties(new TinaField<?>[] {
					fCoordinates, 
					fRAUncert, fRAUncertUnits, fDECUncert, fDECUncertUnits,
					fICRS, fCoordinateSource
			});
		} else {
			setProperties(new TinaField<?>[] {
					fCoordinates, 
					fRAUncert, fRAUncertUnits, fDECUncert, fDECUncertUnits
			});
		}
	}
	
	@Override
	public void setUncertaintyRequired(boolean required) {
		// Both uncertainties change together; the required diagnostics set in the constructor name
		// whichever one is missing.
		fRAUncert.setRequired(required);
		fDECUncert.setRequired(required);
	}
	
	@Override
	public void setupHelpTags(HelpInfo help) {
		// Help covers the same five fields as configureProperties(false).
		Stream.of(
				fCoordinates, 
				fRAUncert, fRAUncertUnits, fDECUncert, fDECUncertUnits
		).forEach(field -> field.setHelpInfo(help));
	}

}
