package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PlanetographicSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Planetographic target position: longitude, latitude and altitude, with optional per-day rates
 * and an epoch. The concrete level subclasses supply the level number.
 */
public abstract class PlanetographicSpecification extends PlanetarySpecification {

	static {
		// Registers the form builder for this class once, when the class is first initialized, so
		// forms for any planetographic level use it.
		FormFactory.registerFormBuilder( PlanetographicSpecification.class, new PlanetographicSpecificationFormBuilder<PlanetographicSpecification>() );
	}
	
	// XML name
	public static final String XMLNAME = "PGraphic";

	/**
	 * Altitude rate field in XML File for planetographic specification.
	 */
	protected final CosiConstrainedDouble fAltitudeRate = new CosiConstrainedDouble(this, "Altitude Rate Changes (km/day)", false, null, null);

	/**
	 * Altitude field in XML File for planetographic specification.
	 */
	protected final CosiConstrainedDouble fAltitude = new CosiConstrainedDouble(this, "Altitude (km)", false, null, null);

	/**
	 * Validate that the EPOCH is specified when LONGITUDE_RATE, LATITUDE RATE,
	 * OR ALTITUDE_RATE is specified.
	 */
	protected static Validater sPlanetGraphicCheck = new Validater(new String[] { "Longitude Rate Changes (degrees/day)",
			"Latitude Rate Changes (degrees/day)", "Altitude Rate Changes (km/day)", "Epoch (Osculation Date)", }, "EPOCH is required when \t"
			+ "LONGITUDE_RATE, LATITUDE_RATE, OR ALTITUDE_RATE is specified.", Validater.ERROR) {
		// This is an error: any of the three rates is set while the epoch is null. A rate of 0.0
		// still counts as set.
		@Override
		public boolean requiresDiagnostic(final Diagnosable oDiagnosable) {
			PlanetographicSpecification specification = (PlanetographicSpecification) oDiagnosable;
			if (specification.getLongRate() != null || specification.getLatRate() != null || specification.getAltitudeRate() != null) {
				if (specification.getEpoch() == null) {
					return true;
				}
			}
			return false;
		}

		// The diagnostic is attached to the epoch field, not the whole specification, because the
		// epoch is what must be added.
		@Override
		public Diagnosable objectForDiagnostic(final Diagnosable oDiagnosable) {
			return ((PlanetographicSpecification) oDiagnosable).fEpoch;
		}

	};

	/**
	 * Validate that LONGITUDE_RATE, LATITUDE RATE, OR ALTITUDE_RATE is
	 * specified when the EPOCH is specified.
	 */
	protected static Validater sPlanetGraphicEpochCheck = new Validater(new String[] { "Longitude Rate Changes (degrees/day)",
			"Latitude Rate Changes (degrees/day)", "Altitude Rate Changes (km/day)", "Epoch (Osculation Date)", }, "LONGITUDE_RATE, "
			+ "LATITUDE_RATE, OR ALTITUDE_RATE should be specified when EPOCH is specified.", Validater.WARNING) {
		// This is a warning, the mirror of the check above: an epoch is set while all three rates
		// are null.
		@Override
		public boolean requiresDiagnostic(final Diagnosable oDiagnosable) {
			PlanetographicSpecification specification = (PlanetographicSpecification) oDiagnosable;
			if (specification.getLongRate() == null && specification.getLatRate() == null && specification.getAltitudeRate() == null) {
				if (specification.getEpoch() != null) {
					return true;
				}
			}
			return false;
		}

		@Override
		public Diagnosable objectForDiagnostic(final Diagnosable oDiagnosable) {
			return ((PlanetographicSpecification) oDiagnosable).fEpoch;
		}

	};

	/**
	 * Constructor
	 */
	private PlanetographicSpecification() {
		super();

		// This list holds inherited and local fields in the order they are handed to
		// setProperties.
		final TinaField[] lFields = { (TinaField) fLongitude, (TinaField) fLatitude, (TinaField) fAltitude, (TinaField) fLongRate,
				(TinaField) fLatRate, (TinaField) fAltitudeRate, (TinaField) fEpoch, fEpochTimeScale };

		// Put all the fields in the Cosi list
		setProperties(lFields);

		// Every field, inherited ones included, gets the same help tag.
		for (int i = 0; i < lFields.length; i++) {
			lFields[i].setHelpSetAndTag("MTARPOS_PlanetoGraphic", HelpSets.PII_INSTR);
		}

		// Add all the validators
		addValidater(sPlanetGraphicCheck);
		addValidater(sPlanetGraphicEpochCheck);

		// Each class in the chain calls this with its own class literal. The level subclasses call
		// it again after this constructor returns.
		Cosi.completeInitialization(this, PlanetographicSpecification.class);
	}

	/**
	 * Constructor
	 */
	protected PlanetographicSpecification(final int level) {
		this();
		// The level is set only after the private constructor has registered fields and
		// validators.
		setLevel(level);
	}

	/**
	 * Constructor
	 * 
	 * @param level
	 * @param pElement
	 *            The jdom Element of the file.
	 */
	protected PlanetographicSpecification(final int level, final Element pElement) {

		// Call the constructor above to set up Cosi attributes
		this(level);

		// Init all the parameters from the dom
		initializeFromDom(pElement);
	}

	/**
	 * @return Returns the Altitude.
	 */
	public Double getAltitude() {
		return (Double) fAltitude.get();
	}

	/**
	 * @return Returns the Altitude.
	 */
	public String getAltitudeAsString() {
		return fAltitude.getValueAsString();
	}

	/**
	 * @param pAltitude
	 *            The Altitude to set.
	 */
	public void setAltitude(final Double pAltitude) {
		fAltitude.set(pAltitude);
	}

	/**
	 * @param pAltitude
	 *            The Altitude to set.
	 */
	public void setAltitude(final String pAltitude) {
		fAltitude.setValueFromString(pAltitude);
	}

	/**
	 * @return Returns the Altitude Rate.
	 */
	public Double getAltitudeRate() {
		return (Double) fAltitudeRate.get();
	}

	/**
	 * @return Returns the Altitude Rate.
	 */
	public String getAltitudeRateAsString() {
		return fAltitudeRate.getValueAsString();
	}

	/**
	 * @param pAltRate
	 *            The Altitude Rate to set.
	 */
	public void setAltitudeRate(final Double pAltRate) {
		fAltitudeRate.setValue(pAltRate);
	}

	/**
	 * @param pAltRate
	 *            The Altitude Rate to set.
	 */
	public void setAltitudeRate(final String pAltRate) {
		fAltitudeRate.setValueFromString(pAltRate);
	}

	public String getTypeName() {
		return "Planetographic";
	}

	@Override
	public void initializeFromDom(final Element pElement) {
		super.initializeFromDom(pElement);
		try {
			// A null element leaves every field as constructed.
			if (pElement != null) {
				final Attribute lAlt = pElement.getAttribute("Alt");
				if (lAlt != null) {
					setAltitude(lAlt.getValue());
				}
				// Both RRad and RAlt feed the altitude rate. RAlt is read second, so it wins when
				// both are present. Only RAlt is written back out.
				final Attribute lRadRate = pElement.getAttribute("RRad");
				if (lRadRate != null) {
					setAltitudeRate(lRadRate.getValue());
				}
				final Attribute lAltRate = pElement.getAttribute("RAlt");
				if (lAltRate != null) {
					setAltitudeRate(lAltRate.getValue());
				}
			}
		}

		catch (final Exception eX) {
			// Any exception stops reading the remaining attributes here. It is printed, not
			// rethrown, so construction still completes.
			eX.printStackTrace();
		}
	}

	@Override
	protected void initializeDomElement(final Element pElement) {
		super.initializeDomElement(pElement);

		// Add the level specific elements
		if (getAltitude() != null) {
			// Null values are left out, so unset altitude or rate stays absent when read back.
			pElement.setAttribute("Alt", getAltitudeAsString());
		}
		if (getAltitudeRate() != null) {
			pElement.setAttribute("RAlt", getAltitudeRateAsString());
		}
	}

	@Override
	public Element getDomElement() {
		final Element lElement = new Element(XMLNAME);
		// The element is named "PGraphic", and its attributes come from the class chain.
		initializeDomElement(lElement);
		return lElement;
	}

	@Override
	public String toRPS2StringFormat(final boolean aAsMappedToXml) {
		// Output has the shape
		// TYPE=PGRAPHIC,LONG=..,LAT=..[,ALT=..][,R_LONG=..][,R_LAT=..][,R_ALT=..][,EPOCH=..,EpochTimeScale=..].
		// Each optional item appears when its value is non-null.
		String tString = "TYPE=PGRAPHIC," + "LONG=" + (aAsMappedToXml ? getLongitudeAsString() : getLongitude()) + "," + "LAT="
				+ (aAsMappedToXml ? getLatitudeAsString() : getLatitude());

		// Level 1 specific items
		if (getAltitude() != null) {
			tString += ",ALT=" + (aAsMappedToXml ? getAltitudeAsString() : getAltitude());
		}

		// Level 2 specific items
		if (getLongRate() != null) {
			tString += ",R_LONG=" + (aAsMappedToXml ? getLongRateAsString() : getLongRate());
		}
		if (getLatRate() != null) {
			tString += ",R_LAT=" + (aAsMappedToXml ? getLatRateAsString() : getLatRate());
		}
		if (getAltitudeRate() != null) {
			tString += ",R_ALT=" + (aAsMappedToXml ? getAltitudeRateAsString() : getAltitudeRate());
		}
		// Level 3 specific items
		if (getEpoch() != null) {
			// The time scale is written only together with the epoch.
			tString += ",EPOCH=" + (aAsMappedToXml ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + ",EpochTimeScale="
					+ getEpochTimeScale();
		}
		return tString;
	}

	@Override
	public String toString() {
		return "PGraphic " + super.toString();
	}
}
