/*
 * Models a planetocentric target position as a set of form fields: the inherited longitude,
 * latitude, their rates and epoch, plus the radius and radius rate defined here. Every constructor
 * passes through the private one, which registers the fields, help tags and two validators; only
 * then is the level set and, optionally, values loaded from an XML element. initializeFromDom and
 * initializeDomElement extend the superclass XML handling with the Rad and RRad attributes.
 * toRPS2StringFormat builds comma-separated KEY=value text from whichever fields are specified.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PlanetocentricSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PlanetocentricSpecification extends PlanetarySpecification {
	// XML name
	public static final String XMLNAME = "PCentric";

	/**
	 * Radius rate field in XML File for planetocentric specification.
	 */
	protected final CosiConstrainedDouble fRadiusRate = new CosiConstrainedDouble(this, "Radius Rate Changes (km/day)", false, null, null);

	/**
	 * Radius field in XML File for planetocentric specification.
	 */
	protected final CosiConstrainedDouble fRadius = new CosiConstrainedDouble(this, "Radius (km)", false, 0.0, null);

	static {
		// Runs once, when the class is initialized, so FormFactory has a builder for this class
		// before any form for it is requested.
		FormFactory.registerFormBuilder( PlanetocentricSpecification.class, new PlanetocentricSpecificationFormBuilder<PlanetocentricSpecification>() );
	}

	/**
	 * Validate that the EPOCH is specified when LONGITUDE_RATE, LATITUDE RATE,
	 * OR RADIUS_RATE is specified.
	 */
	protected static Validater sPlanetCentricCheck = new Validater(new String[] { "Longitude Rate Changes (degrees/day)",
			"Latitude Rate Changes (degrees/day)", "Radius Rate Changes (km/day)", "Epoch (Osculation Date)", }, "EPOCH is required when \t"
			+ "LONGITUDE_RATE, LATITUDE_RATE, OR RADIUS_RATE is specified.", Validater.ERROR) {
		@Override
		public boolean requiresDiagnostic(final Diagnosable oDiagnosable) {
			PlanetocentricSpecification specification = (PlanetocentricSpecification) oDiagnosable;
			// True only when at least one rate is set and the epoch is not; e.g. longitude rate
			// 0.5 with no epoch gives true and raises the error.
			if (specification.getLongRate() != null || specification.getLatRate() != null || specification.getRadiusRate() != null) {
				if (specification.getEpoch() == null) {
					return true;
				}
			}
			return false;
		}

		@Override
		public Diagnosable objectForDiagnostic(final Diagnosable oDiagnosable) {
			// The diagnostic is attached to the epoch field, so the message points at the value
			// the user must add.
			return ((PlanetocentricSpecification) oDiagnosable).fEpoch;
		}

	};

	/**
	 * Validate that LONGITUDE_RATE, LATITUDE RATE, OR RADIUS_RATE is specified
	 * when the EPOCH is specified.
	 */
	protected static Validater sPlanetCentricEpochCheck = new Validater(new String[] { "Longitude Rate Changes (degrees/day)",
			"Latitude Rate Changes (degrees/day)", "Radius Rate Changes (km/day)", "Epoch (Osculation Date)", }, "LONGITUDE_RATE, "
			+ "LATITUDE_RATE, OR RADIUS_RATE should be specified when EPOCH is specified.", Validater.WARNING) {
		@Override
		public boolean requiresDiagnostic(final Diagnosable oDiagnosable) {
			PlanetocentricSpecification specification = (PlanetocentricSpecification) oDiagnosable;
			// The complement of the check above: true only when all three rates are null and an
			// epoch is set, which gives a warning rather than an error.
			if (specification.getLongRate() == null && specification.getLatRate() == null && specification.getRadiusRate() == null) {
				if (specification.getEpoch() != null) {
					return true;
				}
			}
			return false;
		}

		@Override
		public Diagnosable objectForDiagnostic(final Diagnosable oDiagnosable) {
			return ((PlanetocentricSpecification) oDiagnosable).fEpoch;
		}

	};

	/**
	 * Constructor
	 */
	private PlanetocentricSpecification() {
		// The array order is the order handed to setProperties, and every entry also gets the help
		// tag below.
		final TinaField[] lFields = { (TinaField) fLongitude, (TinaField) fLatitude, (TinaField) fRadius, (TinaField) fLongRate,
				(TinaField) fLatRate, (TinaField) fRadiusRate, (TinaField) fEpoch, fEpochTimeScale };

		// Put all the fields in the Cosi list
		setProperties(lFields);

		for (int i = 0; i < lFields.length; i++) {
			lFields[i].setHelpSetAndTag("MTARPOS_PlanetoCentric", HelpSets.PII_INSTR);
		}

		// Add all the validators
		addValidater(sPlanetCentricCheck);
		// Both validators are static and shared by all instances; each evaluates the instance it
		// is given.
		addValidater(sPlanetCentricEpochCheck);

		// Subclasses call completeInitialization again with their own class, so a level-2 object
		// completes it once per class in its chain.
		Cosi.completeInitialization(this, PlanetocentricSpecification.class);
	}

	/**
	 * Constructor
	 */
	protected PlanetocentricSpecification(final int level) {
		// this() must run first so the fields and validators exist before the level is applied.
		this();
		setLevel(level);
	}

	/**
	 * Constructor
	 * 
	 * @param level
	 * @param pElement
	 *            The jdom Element of this type
	 */
	protected PlanetocentricSpecification(final int level, final Element pElement) {

		// Call the constructor above to set up Cosi attributes
		this(level);

		// Init all the parameters from the dom
		initializeFromDom(pElement);
	}

	/**
	 * @return Returns the Radius.
	 */
	public Double getRadius() {
		// Can be null when no radius is set; initializeDomElement relies on that null check to
		// leave Rad out.
		return (Double) fRadius.getValue();
	}

	/**
	 * @return Returns the Radius.
	 */
	public String getRadiusAsString() {
		return fRadius.getValueAsString();
	}

	/**
	 * @param pRadius
	 *            The Radius to set.
	 */
	public void setRadius(final Double pRadius) {
		fRadius.setValue(pRadius);
	}

	/**
	 * @param pRadius
	 *            The Radius to set.
	 */
	public void setRadius(final String pRadius) {
		// The field parses the text itself, the same path initializeFromDom uses for the Rad
		// attribute.
		fRadius.setValueFromString(pRadius);
	}

	/**
	 * @param pRadiusRate
	 *            The RadiusRate to set.
	 */
	public void setRadiusRate(final Double pRadiusRate) {
		fRadiusRate.setValue(pRadiusRate);
	}

	/**
	 * @param pRadiusRate
	 *            The RadiusRate to set.
	 */
	public void setRadiusRate(final String pRadiusRate) {
		fRadiusRate.setValueFromString(pRadiusRate);
	}

	public Double getRadiusRate() {
		return (Double) fRadiusRate.getValue();
	}

	public String getRadiusRateAsString() {
		return fRadiusRate.getValueAsString();
	}

	public String getTypeName() {
		return "Planetocentric";
	}

	@Override
	public void initializeFromDom(final Element pElement) {
		// The superclass reads the inherited attributes first; an absent Rad or RRad attribute
		// leaves the current value unchanged.
		super.initializeFromDom(pElement);
		try {
			if (pElement != null) {
				final Attribute lRadius = pElement.getAttribute("Rad");
				if (lRadius != null) {
					fRadius.setValueFromString(lRadius.getValue());
				}
				final Attribute lRadiusRate = pElement.getAttribute("RRad");
				if (lRadiusRate != null) {
					fRadiusRate.setValueFromString(lRadiusRate.getValue());
				}
			}
		} catch (final Exception eX) {
			// The exception is printed and not rethrown, so any values set before the failure are
			// kept.
			eX.printStackTrace();
		}
	}

	@Override
	protected void initializeDomElement(final Element pElement) {
		super.initializeDomElement(pElement);

		// Add the level specific elements
		if (getRadius() != null) {
			// Attributes are written only for non-null values, so an unset radius is absent from
			// the XML and skipped again on reload.
			pElement.setAttribute("Rad", getRadiusAsString());
		}
		if (getRadiusRate() != null) {
			pElement.setAttribute("RRad", getRadiusRateAsString());
		}
	}

	@Override
	public Element getDomElement() {
		// The element is named PCentric, and the superclass fills in the shared attributes before
		// Rad and RRad are added.
		final Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	@Override
	public String toRPS2StringFormat(final boolean aAsMappedToXml) {
		// aAsMappedToXml picks the XML string form over the raw value; e.g. longitude 10, latitude
		// 20 and radius 3000 give TYPE=PCENTRIC,LONG=10.0,LAT=20.0,RAD=3000.0 when the raw form is
		// used.
		String tString = "TYPE=PCENTRIC," + "LONG=" + (aAsMappedToXml ? getLongitudeAsString() : getLongitude()) + "," + "LAT="
				+ (aAsMappedToXml ? getLatitudeAsString() : getLatitude());

		// Radius and rates are optional
		if (fRadius.isSpecified()) {
			tString += ",RAD=" + (aAsMappedToXml ? getRadiusAsString() : getRadius());
		}
		if (fLongRate.isSpecified()) {
			tString += ",R_LONG=" + (aAsMappedToXml ? getLongRateAsString() : getLongRate());
		}
		if (fLatRate.isSpecified()) {
			tString += ",R_LAT=" + (aAsMappedToXml ? getLatRateAsString() : getLatRate());
		}
		if (fRadiusRate.isSpecified()) {
			tString += ",R_RAD=" + (aAsMappedToXml ? getRadiusRateAsString() : getRadiusRate());
		}

		// Epoch and time scale are optional
		if (fEpoch.isSpecified()) {
			// The epoch and its time scale are always written together; the raw form formats the
			// date with toRPS2StringFromDate.
			tString += ",EPOCH=" + (aAsMappedToXml ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + ",EpochTimeScale="
					+ getEpochTimeScale();
		}
		return tString;
	}

	@Override
	public String toString() {
		// Adds the type prefix to the superclass text.
		return "PCentric " + super.toString();
	}
}
