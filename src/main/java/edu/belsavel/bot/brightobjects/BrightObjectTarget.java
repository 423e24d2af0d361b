package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;

import gov.nasa.gsfc.sea.science.AstroModel;
import gov.nasa.gsfc.sea.science.NamedPosition;
import gov.nasa.gsfc.sea.science.NormalizeByMagnitude;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jsky.science.Coordinates;
import jsky.science.ProperMotion;

import org.jdom.Element;

/**
 * This class represents a single target entry in the Bright Object Table.
 */
public class BrightObjectTarget implements Comparable<BrightObjectTarget>{
	/** Symbolic name of the target */
	private String fName = null;

	/** Astronomical coordinates */
	private Coordinates fCoordinates = null;

	/** Magnitudes, keyed by bandpass name */
	private final TreeMap fMagnitudes = new TreeMap();
	/**
	 * Only the keys are read: a bandpass listed here is shown in brackets by
	 * getFormattedMagnitude.
	 */
	private HashMap<String, Double> fInferredMap = new HashMap<String, Double>();

	public static final String SPECTRAL_TYPE_UNDEFINED = "---";
	public static final String SPECTRAL_TYPE_NOT_A_STAR = "not a star";
	public static final String SPECTRAL_TYPE_NO_COLOR_INFO = "no color info";
	public static final String SPECTRAL_TYPE_UNKNOWN = "unknown";
	public static final String SPECTRAL_TYPE_O5V = "O5V";
	public static final String SPECTRAL_TYPE_M2V = "M2V";

	/**
	 * Spectral type string, or "unknown" if none was given.
	 */
	private String fSpectralType = null;
	/**
	 * Flag set true if spectral type was assigned by default, false otherwise.
	 */
	private boolean fDefaultSpectralType = false;
	/**
	 * Object type string
	 */
	private String fType = null;
	/** Major axis of error ellipse */
	private double fUncertaintyMajorAxis = 0;
	/** Minor axis of error ellipse */
	private double fUncertaintyMinorAxis = 0;
	/** Axis angle of error ellipse */
	private double fUncertaintyAngle = 0;
	/** Proper motion of the star */
	private ProperMotion fProperMotion = null;
	/** SEA version of this target. */
	private MultiMagTarget fSeaTarget = null;

	public static final String CATALOG_TYPE_GSC2 = "GSC2";
	public static final String CATALOG_TYPE_GALEX = "GALEX";
	public static final String CATALOG_TYPE_2MASS = "2MASS";
	public static final String CATALOG_TYPE_XMATCH = "XMATCH";
	public static final String CATALOG_TYPE_APPEND = "APPEND";
	public static final String CATALOG_TYPE_BACKUP = "BACKUP";
	public static final String CATALOG_TYPE_UNKNOWN = "unknown";
	protected String fCatalogType = CATALOG_TYPE_UNKNOWN;
	protected String fSurvey = null;
	
	protected static final String BOT_TARGET_GSC2     = "BOT-TARGET-GSC2";
	protected static final String BOT_TARGET_GALEX    = "BOT-TARGET-GALEX";
	protected static final String BOT_TARGET_2MASS    = "BOT-TARGET-2MASS";
	/**
	 * Two decimals, for example 12.3456 prints as "12.35".
	 */
	protected final DecimalFormat MAGNITUDE_FORMAT = new DecimalFormat("0.00");
	
	/**
	 * Maps each spelling accepted in an other-fluxes string to the key stored in fMagnitudes. For
	 * example, "Fpg" and "F" both store under "F". Names absent here are not treated as
	 * magnitudes.
	 */
	private static LinkedHashMap magAliasMap = new LinkedHashMap();
	{
		// F
		magAliasMap.put("F","F");
		magAliasMap.put("Fpg","F");
		magAliasMap.put("FError","FError");
		magAliasMap.put("FpgError","FError");
		// J
		magAliasMap.put("J","J");
		magAliasMap.put("Jpg","J");
		magAliasMap.put("JError","JError");
		magAliasMap.put("JpgError","JError");
		// V
		magAliasMap.put("V","V");
		magAliasMap.put("VError","VError");
		// B-V
		magAliasMap.put("BV","BV");
		magAliasMap.put("B-V","BV");
		magAliasMap.put("BVError","BVError");
		magAliasMap.put("B-VError","BVError");
		// FuvFlux
		magAliasMap.put("FuvFlux","FuvFlux");
		magAliasMap.put("Fuv","FuvFlux");
		magAliasMap.put("FuvFluxErr","FuvFluxErr");
		magAliasMap.put("FuvError","FuvFluxErr");
		// NuvFlux
		magAliasMap.put("NuvFlux","NuvFlux");
		magAliasMap.put("Nuv","NuvFlux");
		magAliasMap.put("NuvFluxErr","NuvFluxErr");
		magAliasMap.put("NuvError","NuvFluxErr");
		// 2MASS
		magAliasMap.put("HMag","HMag");
		magAliasMap.put("HMagErr","HMagErr");
		magAliasMap.put("HMagError","HMagErr");
		
		magAliasMap.put("JMag","JMag");
		magAliasMap.put("JMagErr","JMagErr");
		magAliasMap.put("JMagError","JMagErr");

		magAliasMap.put("KMag","KMag");
		magAliasMap.put("KMagErr","KMagErr");
		magAliasMap.put("KMagError","KMagErr");
		
		// The only non-numeric entry. Its value is a String, so getMagnitude must not be called
		// with "cc_flg".
		magAliasMap.put("cc_flg","cc_flg");
	}
	
	/**
	 * Create a new instance from its JDOM representation.
	 * 
	 * @param aTarget
	 *            JDOM element describing the target
	 */
	public BrightObjectTarget(Element aTarget) {
		// The name attribute must be present: setCatalogTypeFromName calls indexOf on it.
		fName = aTarget.getAttributeValue("name");
		setCatalogTypeFromName(fName);

		double ra = BrightObjectUtilities.getJDomDouble(aTarget
				.getChild("RightAscension"));
		double dec = BrightObjectUtilities.getJDomDouble(aTarget
				.getChild("Declination"));

		fCoordinates = new Coordinates(ra, dec);

		fSpectralType = aTarget.getChildTextTrim("SpectralType");
		if (fSpectralType==null) fSpectralType="unknown";
		fType = BrightObjectUtilities.getJDomString(aTarget.getChild("Type"),
				"Star");

		fUncertaintyMajorAxis = BrightObjectUtilities
				.getJDomDouble(aTarget.getChild("UncertaintyMajorAxis"));
		fUncertaintyMinorAxis = BrightObjectUtilities
				.getJDomDouble(aTarget.getChild("UncertaintyMinorAxis"));
		fUncertaintyAngle = BrightObjectUtilities
				.getJDomDouble(aTarget.getChild("UncertaintyAngle"));

		// V and BV are seeded as NaN so they exist even when the XML omits them; the loop below
		// overwrites them. setSeaTarget unboxes "V", so it must be present.
		putMagnitude("V", Double.NaN);
		putMagnitude("BV", Double.NaN);

		List magnitudes = aTarget.getChildren("Magnitude");
		for (int i = 0; i < magnitudes.size(); i++) {
			Element mag = (Element) magnitudes.get(i);
			putMagnitude(mag.getAttributeValue("bandpass"), Double
					.parseDouble(mag.getAttributeValue("value")));
		}

		double raPm = BrightObjectUtilities.getJDomDouble(aTarget.getChild("RightAscensionProperMotion"));
		double raPmE = BrightObjectUtilities.getJDomDouble(aTarget.getChild("RightAscensionProperMotionError"));
		double decPm = BrightObjectUtilities.getJDomDouble(aTarget.getChild("DeclinationProperMotion"));
		double decPmE = BrightObjectUtilities.getJDomDouble(aTarget.getChild("DeclinationProperMotionError"));
		// The constructor takes both values first, then both errors, unlike the order in which
		// they are read above.
		fProperMotion = new ProperMotion(raPm, decPm, raPmE, decPmE);

		// Must run last: it reads the name, coordinates, magnitudes, uncertainty ellipse and
		// proper motion set above.
		setSeaTarget();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param aTarget
	 *            Value to copy
	 */
	public BrightObjectTarget(BrightObjectTarget aTarget) {
		fName = aTarget.getName();
		fCatalogType = aTarget.getCatalogType();
		fSurvey = aTarget.getSurvey();
		// Coordinates and proper motion are copied, not shared. The inferred flags and the
		// default-spectral-type flag are not carried over, so the copy shows inferred magnitudes
		// without brackets.
		fCoordinates = new Coordinates(aTarget.getCoordinates());
		fMagnitudes.clear();
		fMagnitudes.putAll(aTarget.getMagnitudes());
		fSpectralType = aTarget.getSpectralType();
		if (fSpectralType==null) fSpectralType="unknown";
		
		fType = aTarget.getType();
		fUncertaintyMajorAxis = aTarget.getUncertaintyMajorAxis();
		fUncertaintyMinorAxis = aTarget.getUncertaintyMinorAxis();
		fUncertaintyAngle = aTarget.getUncertaintyAngle();
		fProperMotion = new ProperMotion(aTarget.getProperMotion());

		setSeaTarget();
	}

	/**
	 * Create a BrightObjectTarget from a MultiMagTarget
	 * 
	 * @param aTarget
	 *            Value to copy
	 */
	private BrightObjectTarget(MultiMagTarget aTarget) {
		fName = aTarget.getName();
		// Here the catalog type comes from the source client's short database name rather than a
		// name prefix. checkMagnitudes compares it case-insensitively.
		fCatalogType = aTarget.getSourceCatalogClient().getShortDatabaseName();
		fCoordinates = BrightObjectUtilities.toCoordinates(aTarget.getCoords());
		fMagnitudes.putAll(aTarget.getMagnitudes());

		// Spectral type; a missing one becomes "unknown".
		fSpectralType = aTarget.getSpectralType();
		if (fSpectralType==null) fSpectralType="unknown";

		// Object type:
		fType = aTarget.getModel().getType().getShortName();

		fUncertaintyMajorAxis = aTarget.getUncertaintyMajorAxis();
		fUncertaintyMinorAxis = aTarget.getUncertaintyMinorAxis();
		fUncertaintyAngle = aTarget.getUncertaintyAngle();
		fProperMotion = new ProperMotion(aTarget.getProperMotion());

		this.fSeaTarget = aTarget;
		
		// May blank invalid GALEX fluxes and change the catalog type from GSC2 to GALEX.
		checkMagnitudes();
	}

	/**
	 * Get the proper motion for this target.
	 * 
	 * @return Proper motion
	 */
	public final ProperMotion getProperMotion() {
		return new ProperMotion(fProperMotion);
	}

	/**
	 * Get the major axis of the uncertainty ellipse.
	 * 
	 * @return Major axis
	 * 
	 */
	public final double getUncertaintyMajorAxis() {
		return fUncertaintyMajorAxis;
	}

	/**
	 * Get the minor axis of the uncertainty ellipse.
	 * 
	 * @return Minor axis
	 * 
	 */
	public final double getUncertaintyMinorAxis() {
		return fUncertaintyMinorAxis;
	}

	/**
	 * Get the position angle of the major axis
	 * 
	 * @return Position angle
	 * 
	 */
	public final double getUncertaintyAngle() {
		return fUncertaintyAngle;
	}

	/**
	 * Get a copy of the name-to-magnitude map.
	 * 
	 * @return Magnitudes
	 * 
	 */
	public final Map getMagnitudes() {
		// Callers can change the returned map without affecting this target.
		return new TreeMap(fMagnitudes);
	}

	/**
	 * Associate the specified magnitude with the specified bandpass name.
	 * 
	 * @param aBandPassName
	 *            Bandpass name
	 * @param aMagnitude
	 *            Magnitude value
	 * 
	 */
	public void putMagnitude(String aBandPassName, double aMagnitude) {
		// Replacing a value does not clear an inferred flag, so a bandpass once inferred stays
		// bracketed.
		fMagnitudes.put(aBandPassName, new Double(aMagnitude));
	}

	/**
	 * Associate the specified magnitude with the specified bandpass name and
	 * flag that it has been inferred.
	 * 
	 * @param aBandPassName
	 *            Bandpass name
	 * @param aMagnitude
	 *            Magnitude value
	 * 
	 */
	public void putInferredMagnitude(String aBandPassName, double aMagnitude) {
		putMagnitude(aBandPassName, aMagnitude);
		// Only the key is ever read; the stored value is not used.
		fInferredMap.put(aBandPassName, new Double(aMagnitude));
	}

	/**
	 * Get the coordinates
	 * 
	 * @return Coordinates
	 * 
	 */
	public final Coordinates getCoordinates() {
		return new Coordinates(fCoordinates);
	}

	/**
	 * Return a SEA version of the target information.
	 * 
	 * @return MultiMagTarget
	 */
	public final MultiMagTarget getSeaTarget() {
		return this.fSeaTarget;
	}

	/**
	 * Get the DEC.
	 * 
	 * @return DEC
	 * 
	 */
	public final double getDec() {
		return fCoordinates.getDec();
	}

	public String getHMag() {
		return getFormattedMagnitude("HMag");
	}
	public String getJMag() {
		return getFormattedMagnitude("JMag");
	}
	public String getKMag() {
		return getFormattedMagnitude("KMag");
	}
	public String getFMag() {
		return getFormattedMagnitude("F");
	}
	public String getJpgMag() {
		return getFormattedMagnitude("J");
	}
	public String getFpgMag() {
		return getFormattedMagnitude("F");
	}
	public double getFpgMagDouble() {
		return getMagnitude("F");
	}
	public double getJpgMagDouble() {
		return getMagnitude("J");
	}
	public Double getNMag() {
		return getMagnitude("N");
	}
	/**
	 * The GALEX magnitudes are kept under the NuvFlux and FuvFlux bandpasses.
	 */
	public double getNuvMagDouble() {
		return getMagnitude("NuvFlux");
	}
	public void setNuvMagDouble(double aMagnitude) {
		putMagnitude("NuvFlux", aMagnitude);
	}
	public double getFuvMagDouble() {
		return getMagnitude("FuvFlux");
	}
	public void setFuvMagDouble(double aMagnitude) {
		putMagnitude("FuvFlux", aMagnitude);
	}
	/**
	 * The GALEX survey of the target, or null when its catalog names none.
	 */
	public String getSurvey() {
		return fSurvey;
	}
	public String getVMag() {
		return getFormattedMagnitude("V");
	}
	public String getBMinusVMag() {
		return getFormattedMagnitude("BV");
	}
	public String getNuvFlux() {
		return getFormattedMagnitude("NuvFlux");
	}
	public String getFuvFlux() {
		return getFormattedMagnitude("FuvFlux");
	}
	/**
	 * Retrieve the target's formatted magnitude for the specified bandpass.
	 * Inferred magnitudes are shown in brackets.
	 * 
	 * @param aBandPass
	 *            Bandpass name
	 * @return Formatted magnitude, or "unknown" if not valid
	 * 
	 */
	public String getFormattedMagnitude(String aBandPass) {
		double mag = getMagnitude(aBandPass);
		String magStr = "unknown";
		// Missing bandpasses arrive here as NaN. An inferred 9.876 prints as "[9.88]".
		if (MultiMagGuidestar2Client.isValidMagnitude(mag)) {
			magStr = MAGNITUDE_FORMAT.format(mag);
			if (isInferredMagnitude(aBandPass)) {
				magStr = "[" + magStr + "]";
			}
		}
		return magStr;
	}

	/**
	 * Is the specified magnitude inferred?
	 * 
	 * @param aBandName
	 *            Bandpass name
	 * @return true if inferred, false otherwise
	 * 
	 */
	public boolean isInferredMagnitude(String aBandName) {
		return fInferredMap.containsKey(aBandName);
	}

	/**
	 * Retrieve the target's magnitude for the specified bandpass.
	 * 
	 * @param aBandName
	 *            Bandpass name
	 * @return Magnitude
	 * 
	 */
	public double getMagnitude(String aBandName) {
		Double value = (Double) fMagnitudes.get(aBandName);
		// A bandpass that was never stored reads as NaN.
		return (value != null) ? value.doubleValue() : Double.NaN;
	}

	/**
	 * Get the symbolic name of the target
	 * 
	 * @return Name
	 * 
	 */
	public final String getName() {
		return fName;
	}

	/**
	 * Get the RA.
	 * 
	 * @return RA
	 * 
	 */
	public final double getRa() {
		return fCoordinates.getRa();
	}

	/**
	 * Set the target's spectral type, along with a flag that indicates whether
	 * this was a default value or not.
	 * 
	 * @param aSpectralType
	 *            A string describing the spectral type, or null for unknown
	 * 
	 * @param aDefaultSpectralTypeFlag
	 *            true if this starting spectral type was assumed
	 */
	public final void setSpectralType(final String aSpectralType,
			boolean aDefaultSpectralTypeFlag) {
		// The flag is stored even when the type is null and becomes "unknown".
		fDefaultSpectralType = aDefaultSpectralTypeFlag;
		if (aSpectralType != null) {
			fSpectralType = aSpectralType;
		} else {
			fSpectralType = "unknown";
		}
	}

	/**
	 * Get a formatted version of the spectral type. 2MASS targets show an
	 * undefined spectral type; default spectral types are marked.
	 * 
	 * @return Formatted spectral type
	 * 
	 */
	public String getFormattedSpectralType() {
		// 2MASS targets always show "---", whatever spectral type is stored.
		if (getCatalogType().equalsIgnoreCase(CATALOG_TYPE_2MASS))
			return getFormatted2MassSpectralType();
		else
			return getFormattedDefaultSpectralType();
	}

	public String getFormattedDefaultSpectralType() {
		String spectralType = getSpectralType();
		if (fDefaultSpectralType) {
			// For example, a default "O5V" shows as "**O5V**".
			spectralType = "**" + spectralType + "**";
		}
		return spectralType;
	}

	public String getFormatted2MassSpectralType() {
		return SPECTRAL_TYPE_UNDEFINED;
	}

	/**
	 * Get the target's spectral type.
	 * 
	 * @return Spectral type
	 * 
	 */
	public final String getSpectralType() {
		return fSpectralType;
	}

	/**
	 * Set the target's type.
	 * 
	 * @param aType
	 *            Type
	 * 
	 */
	public final void setType(String aType) {
		this.fType = aType;
	}

	/**
	 * Get the target's type.
	 * 
	 * @return Type
	 * 
	 */
	public final String getType() {
		return fType;
	}

	public String getCatalogType() {
		return fCatalogType;
	}

	/**
	 * Blanks the invalid pairs as checkGalexMagnitudes does, but leaves the catalog type alone.
	 * Returns true if at least one band is valid.
	 */
	protected boolean validGalexMagnitudes() {
		double nuvFlux = getMagnitude("NuvFlux");
		double nuvError = getMagnitude("NuvFluxErr");
		double fuvFlux = getMagnitude("FuvFlux");
		double fuvError = getMagnitude("FuvFluxErr");

		boolean nuvValid = MultiMagGuidestar2Client.isValidMagnitude(nuvFlux,
				nuvError);
		boolean fuvValid = MultiMagGuidestar2Client.isValidMagnitude(fuvFlux,
				fuvError);

		if (!nuvValid) {
			putMagnitude("NuvFlux", Double.NaN);
			putMagnitude("NuvFluxErr", Double.NaN);
		}
		if (!fuvValid) {
			putMagnitude("FuvFlux", Double.NaN);
			putMagnitude("FuvFluxErr", Double.NaN);
		}

		return (nuvValid || fuvValid);
	}

	/**
	 * Returns a Jdom tree containing all of the informaton of this class for
	 * write out to xml.
	 * 
	 * @param name
	 *            element name, or null or empty for "BrightObjectTarget"
	 * 
	 * @return the XML Jdom tree
	 */
	public final Element toJdom(String name) {
		// The default name is the one createBrightObjectTargets(Element) looks for, so the round
		// trip works only with null or "BrightObjectTarget".
		String aElementName = name;
		if (aElementName == null || aElementName.length() == 0) {
			aElementName = "BrightObjectTarget";
		}
		Element bot_elem = new Element(aElementName);

		bot_elem.setAttribute("name", fName);
		Element tempElement = null;

		tempElement = new Element("RightAscension");
		// Doubles are written with Java's default text form. NaN becomes "NaN", which
		// Double.parseDouble reads back.
		tempElement.addContent(fCoordinates.getRa() + "");
		bot_elem.addContent(tempElement);

		tempElement = new Element("Declination");
		tempElement.addContent(fCoordinates.getDec() + "");
		bot_elem.addContent(tempElement);

		tempElement = new Element("SpectralType");
		tempElement.addContent(fSpectralType);
		bot_elem.addContent(tempElement);

		tempElement = new Element("Type");
		tempElement.addContent(fType);
		bot_elem.addContent(tempElement);

		tempElement = new Element("UncertaintyMajorAxis");
		tempElement.addContent(fUncertaintyMajorAxis + "");
		bot_elem.addContent(tempElement);

		tempElement = new Element("UncertaintyMinorAxis");
		tempElement.addContent(fUncertaintyMinorAxis + "");
		bot_elem.addContent(tempElement);

		tempElement = new Element("UncertaintyAngle");
		tempElement.addContent(fUncertaintyAngle + "");
		bot_elem.addContent(tempElement);
		
		tempElement = new Element("RightAscensionProperMotion");
		tempElement.addContent(fProperMotion.getOffset().getRa() + "");
		bot_elem.addContent(tempElement);
		
		tempElement = new Element("RightAscensionProperMotionError");
		tempElement.addContent(fProperMotion.getRaError() + "");
		bot_elem.addContent(tempElement);

		tempElement = new Element("DeclinationProperMotion");
		tempElement.addContent(fProperMotion.getOffset().getDec() + "");
		bot_elem.addContent(tempElement);

		tempElement = new Element("DeclinationProperMotionError");
		tempElement.addContent(fProperMotion.getDecError() + "");
		bot_elem.addContent(tempElement);
		
		// TreeMap keys come out in sorted order, so Magnitude elements are written alphabetically
		// by bandpass.
		Iterator itr = fMagnitudes.keySet().iterator();
		while (itr.hasNext()) {
			String bandName = (String) itr.next();
			if (!(fMagnitudes.get(bandName) instanceof Double)) {
				continue;
			}

			double bandMagnitude = getMagnitude(bandName);

			Element magElem = new Element("Magnitude");
			magElem.setAttribute("bandpass", bandName);
			magElem.setAttribute("value", bandMagnitude + "");
			bot_elem.addContent(magElem);
		}

		return bot_elem;
	}

	/**
	 * Generate an array of BrightObjectTargets from an array of SEA targets.
	 * @param aTargetList an array of SEA MultiMagTargets
	 * @return an array of BrightObjectTargets, one for each MultiMagTarget.
	 */
	public static final BrightObjectTarget[] createBrightObjectTargets(
			MultiMagTarget[] aTargetList) {
		// Output has the same length and order as the input.
		BrightObjectTarget[] rresults = 
			new BrightObjectTarget[aTargetList.length];

		for (int i = 0; i < aTargetList.length; i++) {
			rresults[i] = new BrightObjectTarget(aTargetList[i]);
		}

		return rresults;
	}

	/**
	 * Return a BrightObjectTarget representing the supplied BotFixedTarget.
	 * @param aFixedTarget a BotFixedTarget
	 * @return a BrightObjectTarget
	 */
	public static final List<BrightObjectTarget> createBrightObjectTargets(
			List<MultiMagTarget> aTargetList) {
		return java.util.Arrays.asList(createBrightObjectTargets(aTargetList.toArray(new MultiMagTarget[0])));
	}

	public static final BrightObjectTarget createBrightObjectTarget(BotFixedTarget aFixedTarget) {
		return new BrightObjectTarget(aFixedTarget);
	}
	
	/**
	 * Generate a BrightObjectTarget from a BotFixedTarget.
	 * @param aFixedTarget
	 */
	private BrightObjectTarget(BotFixedTarget aFixedTarget) {
		fName = aFixedTarget.getName();
		setCatalogTypeFromName(fName);
		fCoordinates = BrightObjectUtilities.toCoordinates(aFixedTarget.getBotTargetPosition().getCoordinates());
		fMagnitudes.clear();
		
		// Initialize the usual bandpasses with NaN so that missing
		// magnitudes are shown as unknown.
		
		// Typical BOT magnitudes:
		putMagnitude("F", Double.NaN);
		putMagnitude("JMag", Double.NaN);
		putMagnitude("V", Double.NaN);
		putMagnitude("BV", Double.NaN);
		putMagnitude("NuvFlux", Double.NaN);
		putMagnitude("FuvFlux", Double.NaN);
		
		fSpectralType = SPECTRAL_TYPE_UNKNOWN;
		fType = "Star";
		fProperMotion = new ProperMotion(0, 0, 0, 0);
		String otherFluxes = aFixedTarget.getFluxes();
		if (otherFluxes!=null) {
			parseOtherFluxes(otherFluxes);
		}

		// Runs after parseOtherFluxes so the parsed fluxes are checked. fSeaTarget is never set on
		// this path, so getSeaTarget returns null for targets built from a BotFixedTarget.
		checkMagnitudes();
	}
	
	/**
	 * indexOf(...)==0 means the name starts with the prefix. For example, "BOT-TARGET-GALEX-7"
	 * gives GALEX, and a prefix found later in the name does not count.
	 */
	protected void setCatalogTypeFromName(String aName) {
		if (aName.indexOf(BOT_TARGET_GSC2)==0) {
			fCatalogType = CATALOG_TYPE_GSC2;
		} else if (aName.indexOf(BOT_TARGET_GALEX)==0) {
			fCatalogType = CATALOG_TYPE_GALEX;
		} else if (aName.indexOf(BOT_TARGET_2MASS)==0) {
			fCatalogType = CATALOG_TYPE_2MASS;
		} else {
			fCatalogType = CATALOG_TYPE_UNKNOWN;
		}
	}
	
	/**
	 * True exactly when setCatalogTypeFromName would choose something other than unknown.
	 */
	public static boolean isTestTarget(String aName) {
		return (aName.indexOf(BOT_TARGET_GSC2)==0) ||
			   (aName.indexOf(BOT_TARGET_GALEX)==0) || 
			   (aName.indexOf(BOT_TARGET_2MASS)==0);
	}
	
	/**
	 * GSC2 and GALEX targets share the flux check; 2MASS targets use the cc_flg check.
	 */
	protected void checkMagnitudes() {
		if (fCatalogType.equalsIgnoreCase(CATALOG_TYPE_GALEX) ||
			 fCatalogType.equalsIgnoreCase(CATALOG_TYPE_GSC2)) {
			checkGalexMagnitudes();
		}

		if (fCatalogType.equalsIgnoreCase(CATALOG_TYPE_2MASS)) {
			check2MassMagnitudes();
		}
	}
	
	/**
	 * Nuv and Fuv fluxes that are not valid together with their error
	 * fluxes are set to NaN. Targets with valid GALEX fluxes are marked
	 * as GALEX targets.
	 */
	protected void checkGalexMagnitudes() {
		double nuvFlux = getMagnitude("NuvFlux");
		double nuvError = getMagnitude("NuvFluxErr");
		double fuvFlux = getMagnitude("FuvFlux");
		double fuvError = getMagnitude("FuvFluxErr");
		
		boolean nuvValid = MultiMagGuidestar2Client.isValidMagnitude(nuvFlux, nuvError);
		boolean fuvValid = MultiMagGuidestar2Client.isValidMagnitude(fuvFlux, fuvError);
		
		if (!nuvValid) {
			putMagnitude("NuvFlux", Double.NaN);
			putMagnitude("NuvFluxErr", Double.NaN);
		}
		
		if (!fuvValid) {
			putMagnitude("FuvFlux", Double.NaN);
			putMagnitude("FuvFluxErr", Double.NaN);
		}
		
		// FUV alone promotes any GSC2 or GALEX target, while NUV promotes only a GSC2 target,
		// since a GALEX one already has that type.
		if ((fCatalogType.equalsIgnoreCase(CATALOG_TYPE_GSC2) && nuvValid) || fuvValid) {
			fCatalogType = CATALOG_TYPE_GALEX;
		}
	}

	/**
	 * A 2MASS magnitude is kept only if its character in the cc_flg value
	 * is "0"; otherwise the magnitude is set to NaN.
	 */
	protected void check2MassMagnitudes() {
		if (fCatalogType.equalsIgnoreCase(CATALOG_TYPE_2MASS)) {
			String ccFlag = (String)fMagnitudes.get("cc_flg");
			if (ccFlag!=null) {
				// cc_flg consists of three characters: the first represents J band;
				// the second H band; the third K band.
				if (ccFlag.length()==3) {
					String jFlag = ccFlag.substring(0,1);
					String hFlag = ccFlag.substring(1,2);
					String kFlag = ccFlag.substring(2,3);
					
					if (!jFlag.equalsIgnoreCase("0")) {
						putMagnitude("JMag", Double.NaN);
					}
					if (!hFlag.equalsIgnoreCase("0")) {
						putMagnitude("HMag", Double.NaN);
					}
					if (!kFlag.equalsIgnoreCase("0")) {
						putMagnitude("KMag", Double.NaN);
					}
				}
			}
		}
	}
		
	/**
	 * Creates an array of BrightObjectTarget objects from their jdom
	 * representation. This is the inverse of toJdom.
	 * 
	 * @param inElement
	 *            a jdom element holding BrightObjectTarget child elements
	 * 
	 * @return the array of BrightObjectTarget objects reconstructed
	 */
	public static final BrightObjectTarget[] createBrightObjectTargets(
			Element inElement) {
		// Only direct children are read, in document order.
		List elements = inElement.getChildren("BrightObjectTarget");

		BrightObjectTarget[] entries = new BrightObjectTarget[elements.size()];
		for (int i = 0; i < elements.size(); i++) {
			entries[i] = new BrightObjectTarget((Element) elements.get(i));
		}

		return entries;
	}

	/**
	 * Returns true if the BrightObjectTarget object is the same as the argument
	 * value.
	 * 
	 * @param o
	 *            Value to compare
	 * @return true if same
	 */
	public boolean equals(Object o) {
		boolean result = false;

		// Requires the exact same class, so an instance of a subclass never equals a
		// BrightObjectTarget.
		if (!(o.getClass() != this.getClass())) {
			result = (this.compareTo((BrightObjectTarget) o) == 0);
		}

		return result;
	}

	/**
	 * Compares this object with the specified object for order
	 * 
	 * @param o
	 *            Value to compare
	 * @return negative, zero, or positive as this object is less than, equal
	 *         to, or greater than the specified object.
	 */
	public int compareTo(final BrightObjectTarget o) {
		int result = 0;

		if (!(o == this)) {
			if (o.getClass() != this.getClass()) {
				throw new ClassCastException();
			}

			final BrightObjectTarget brightObjectTarget = (BrightObjectTarget) o;

			// Orders by name, then RA, Dec, spectral type and object type, then magnitudes.
			result = this.getName().compareTo(brightObjectTarget.getName());

			if (result == 0) {
				result = Double.compare(this.getRa(), brightObjectTarget.getRa());
			}
			if (result == 0) {
				result = Double.compare(this.getDec(), brightObjectTarget.getDec());
			}
			if (result == 0) {
				result = this.getSpectralType().compareTo(
						brightObjectTarget.getSpectralType());
			}
			if (result == 0) {
				result = this.getType()
						.compareTo(brightObjectTarget.getType());
			}

			if (result != 0) {
				return result;
			}

			// Compare magnitudes:
			final Map magnitudes = this.fMagnitudes;
			// NaN sorts before any number, and two NaNs count as equal, so a band missing on both
			// sides never decides the order.
			final Map oMagnitudes = brightObjectTarget.fMagnitudes;

			if (magnitudes.size() < oMagnitudes.size()) {
				for (final Iterator i = magnitudes.keySet().iterator(); i
						.hasNext();) {
					final String key = (String) i.next();
					final double v1 = this.getMagnitude(key);
					final double v2 = brightObjectTarget.getMagnitude(key);

					if (Double.isNaN(v1) && Double.isNaN(v2)) {
						continue;
					} else if (Double.isNaN(v1)) {
						result = -1;
					} else if (Double.isNaN(v2)) {
						result = 1;
					} else {
						result = Double.compare(v1, v2);
					}

					if (result != 0) {
						break;
					}
				}
				if (result == 0) {
					result = -1;
				}
				return result;
			} else if (magnitudes.size() > oMagnitudes.size()) {
				for (final Iterator i = oMagnitudes.keySet().iterator(); i
						.hasNext();) {
					final String key = (String) i.next();
					final double v1 = this.getMagnitude(key);
					final double v2 = brightObjectTarget.getMagnitude(key);

					if (Double.isNaN(v1) && Double.isNaN(v2)) {
						continue;
					} else if (Double.isNaN(v1)) {
						result = -1;
					} else if (Double.isNaN(v2)) {
						result = 1;
					} else {
						result = Double.compare(v1, v2);
					}

					if (result != 0) {
						break;
					}
				}
				if (result == 0) {
					result = 1;
				}
				return result;
			}

			for (final Iterator i = magnitudes.keySet().iterator(); i.hasNext();) {
				final String key = (String) i.next();
				final double v1 = this.getMagnitude(key);
				final double v2 = brightObjectTarget.getMagnitude(key);

				if (Double.isNaN(v1) && Double.isNaN(v2)) {
					continue;
				} else if (Double.isNaN(v1)) {
					result = -1;
				} else if (Double.isNaN(v2)) {
					result = 1;
				} else {
					result = Double.compare(v1, v2);
				}

				if (result != 0) {
					break;
				}
			}
		
		}

		return result;
	}

	/**
	 * Returns the hashcode for this object
	 * 
	 * @return Code
	 */
	public int hashCode() {
		// RA, Dec and magnitudes are truncated to int before summing. For example, RA 83.63 adds
		// 83, and a NaN magnitude adds 0.
		int result = getName().hashCode();

		result += (int) this.getRa();
		result += (int) this.getDec();

		result += this.getSpectralType().hashCode();
		result += this.getType().hashCode();

		for (final Iterator i = fMagnitudes.keySet().iterator(); i.hasNext();) {
			final String bpName = (String) i.next();
			final Double mag = new Double(getMagnitude(bpName));
			result += mag.intValue();
		}

		return result;

	}

	/**
	 * Column widths 20, 15, 13, 6, 6, 6, 5, 13 and 8 must match getTextRecord; change both
	 * together.
	 */
	public static final String getTextRecordHeader() {
		StringBuffer result = new StringBuffer();

		result.append(BrightObjectUtilities.padWithTrailingSpaces("Name", 20));
		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces(
				"Right Ascension", 15));
		result.append(", ");
		result.append(BrightObjectUtilities
				.padWithTrailingSpaces("Declination", 13));
		
		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces("F", 6));

		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces("J", 6));

		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces("V", 6));
		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces("BV", 5));

		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces(
				"Spectral Type", 13));
		result.append(", ");
		result
				.append(BrightObjectUtilities.padWithTrailingSpaces("Type", 8));

		return result.toString();
	}

	/**
	 * Returns a textual description of this target
	 * 
	 * @return the textual description
	 */
	public final String getTextRecord() {
		StringBuffer result = new StringBuffer();

		result.append(BrightObjectUtilities.padWithTrailingSpaces(getName(), 20));

		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces(
				fCoordinates.raToString(), 15));
		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces(
				fCoordinates.decToString(), 13));

		StringBuffer fBuffer = new StringBuffer();
		// Magnitudes are right-aligned with two decimals; the FieldPosition is only required by
		// this format overload.
		MAGNITUDE_FORMAT.format(getMagnitude("F"), fBuffer, new FieldPosition(
				NumberFormat.FRACTION_FIELD));
		result.append(", ");
		result.append(BrightObjectUtilities.padWithLeadingSpaces(fBuffer
				.toString(), 6));

		StringBuffer jBuffer = new StringBuffer();
		MAGNITUDE_FORMAT.format(getMagnitude("J"), jBuffer, new FieldPosition(
				NumberFormat.FRACTION_FIELD));
		result.append(", ");
		result.append(BrightObjectUtilities.padWithLeadingSpaces(jBuffer
				.toString(), 6));

		StringBuffer vBuffer = new StringBuffer();
		MAGNITUDE_FORMAT.format(getMagnitude("V"), vBuffer, new FieldPosition(
				NumberFormat.FRACTION_FIELD));
		result.append(", ");
		result.append(BrightObjectUtilities.padWithLeadingSpaces(vBuffer
				.toString(), 6));

		StringBuffer bvBuffer = new StringBuffer();
		MAGNITUDE_FORMAT.format(getMagnitude("BV"), bvBuffer, new FieldPosition(
				NumberFormat.FRACTION_FIELD));
		result.append(", ");
		result.append(BrightObjectUtilities.padWithLeadingSpaces(bvBuffer
				.toString(), 5));

		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces(
				getSpectralType(), 13));
		result.append(", ");
		result.append(BrightObjectUtilities.padWithTrailingSpaces(getType(), 8));

		return result.toString();

	}

	/**
	 * Initializes the fSeaTarget variable with a locally reconstructed SEA
	 * object
	 */
	private void setSeaTarget() {
		// Each target gets its own client.
		MultiMagGuidestar2Client client = new BrightObjectsGsc23CatalogClient();
		AstroModel tempModel = new AstroModel();
		tempModel.setName(fName);
		tempModel.setSize(Double.NaN);
		
		// Normalize by the V magnitude.
		double fNormalizerVal  = (Double)fMagnitudes.get("V");
		tempModel.setNormalizer(new NormalizeByMagnitude("V", fNormalizerVal));
		
		tempModel.setType(client.getObjectType(fType));
		tempModel.setDataSource(client.getDataSource());
		tempModel.setMoreDataAvailable(false);

		fSeaTarget = new MultiMagTarget(tempModel, new NamedPosition(tempModel
				.getName(), fCoordinates, fUncertaintyMajorAxis,
				fUncertaintyMinorAxis, fUncertaintyAngle));
		fSeaTarget.setSourceCatalogClient(client);
		// The SEA target gets a copy of the magnitude map, so later putMagnitude calls on this
		// target do not reach it.
		fSeaTarget.setMagnitudes(new TreeMap(fMagnitudes));
		fSeaTarget.setProperMotion(fProperMotion);
	}
	
	/**
	 * Other fluxes string follows the definition below:
	 * 
	 * 
	 * OtherFluxes should be a string to be parsed where the format is 'Name=Mag,
	 * Name=Mag'. Names and values are trimmed, and '/w' markers are removed.
	 * 
	 * Tokens whose name is a known magnitude alias are stored as magnitudes.
	 * The exception is 'Type', which sets the object type; it need not be the
	 * last entry. All other tokens are skipped.
	 * 
	 */
	private void parseOtherFluxes(String aOtherFluxes) {
		// Remove embedded '/w' markers.
		aOtherFluxes = aOtherFluxes.replaceAll("/w", "");
		aOtherFluxes = aOtherFluxes.trim();

		// For example, "V=9.5/w, B-V=0.65, Type=Galaxy" stores V=9.5 and BV=0.65 and sets fType to
		// "Galaxy". Alias and "Type" matching is case-sensitive.
		String[] tokens = aOtherFluxes.split(",");
		if (tokens == null || tokens.length <= 0) {
			return;
		}

		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			String[] toks;
			String mName;
			String stringVal;

			// A token must split into exactly two parts. "V=" (the trailing empty part is
			// dropped), "V" and "a=b=c" are all logged and skipped.
			toks = token.split("=");

			if (toks == null || toks.length != 2) {
				System.err.println("[BrightObjectTarget] "
						+ "Skipping Other Fluxes token: " + token);
				continue;
			}

			mName = toks[0];
			stringVal = toks[1];
			
			mName = mName.trim();
			stringVal = stringVal.trim();
			
			// Determine which magnitude this is:
			if (magAliasMap.containsKey(mName)) {
				mName = (String)magAliasMap.get(mName);
				
				try {
					// An unparsable value is logged and skipped, so any NaN default for that band
					// stays.
					Object mValue = convertMagnitudeToObject(mName,stringVal);					
					fMagnitudes.put(mName,mValue);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					System.err.println("[BrightObjectTarget] "
							+ "Skipping Other Fluxes token: " + token);
				}
			} else if (mName.equals("Type")) {
				// Type
				fType = stringVal;
			} else {
				// not a magnitude or type
				System.err.println("[BrightObjectTarget] "
						+ "Skipping Other Fluxes token: " + token);
			}
		}
	}

	protected Object convertMagnitudeToObject(String mName, String stringVal)
			throws NumberFormatException {
		// cc_flg stays a String because check2MassMagnitudes reads it character by character.
		// "000" parsed as a number would lose its three flags.
		if (mName.equalsIgnoreCase("cc_flg")) {
			return stringVal;
		}
		return Double.valueOf(stringVal);
	}
	
	public String toString()
	{
		// Prints magnitude values only, in bandpass key order, without their names.
		return ("BrightObjectTarget: " + fName + ". Catalog:" + fCatalogType 
				+ " Magnitudes:" + fMagnitudes.values() 
				+ " Spectral Type:" + fSpectralType
				+ " type: " + fType);
	}
	
}
