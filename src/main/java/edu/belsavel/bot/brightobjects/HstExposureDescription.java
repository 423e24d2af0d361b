package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.hst.apt.model.HstTime;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resourceable;

import org.jdom.Element;

/**
 * HST specific exposure description.
 */
public class HstExposureDescription extends ExposureDescription implements Resourceable
{
	// Flag for whether object is initialized successfully
	private boolean fInitialized = false;

	// Property mnemonics (AKA getters)
	public static final String APERTURE_PROPERTY = "Aperture";
	private static final String APERTURE_PROPERTY_TITLE = "Aperture";

	public static final String SECONDARY_SIAF_PROPERTY = "SiafAperture";	// This is a siaf aperture associated with the proposed aperture, to be used for planning STG targets.
	private static final String SECONDARY_APERTURE_PROPERTY_TITLE = "Secondary Aperture";

	public static final String CENTRAL_WAVELENGTH_PROPERTY = "CentralWavelength";
	private static final String CENTRAL_WAVELENGTH_PROPERTY_TITLE = "Central Wavelength";

	public static final String CR_SPLIT_PROPERTY = "CrSplit";
	private static final String CR_SPLIT_PROPERTY_TITLE = "CR-Split";

	public static final String GAIN_PROPERTY = "Gain";
	private static final String GAIN_PROPERTY_TITLE = "Gain";

	public static final String MODE_PROPERTY = "Mode";
	private static final String MODE_PROPERTY_TITLE = "Mode";

    public static final String SPECTRAL_ELEMENT_2_PROPERTY = "SpectralElement2";
    private static final String SPECTRAL_ELEMENT_2_PROPERTY_TITLE = "Spectral Element 2";

    private static final String NO_CR_SPLIT_VALUE = "NO";

    private static final String COS_INSTRUMENT_NAME = "COS";
    private static final String COS_FUV_DETECTOR_NAME = "FUV";

    private static final String STIS_INSTRUMENT_NAME = "STIS";
    private static final String STIS_CCD_DETECTOR_NAME = "CCD";
    private static final String STIS_DEFAULT_GAIN_VALUE = "1";

    private static final String WFPC2_INSTRUMENT_NAME = "WFPC2";
    private static final String WFPC2_DEFAULT_GAIN_VALUE = "7";
    private static final String WFPC2_DEFAULT_CR_SPLIT_VALUE = "DEF";
    private static final double WFPC2_DEFAULT_CR_SPLIT_VALUE_DOUBLE = 2.0;

    private static final String ACS_INSTRUMENT_NAME = "ACS";
    private static final String ACS_WFC_DETECTOR_NAME = "WFC";
    private static final String ACS_HRC_DETECTOR_NAME = "HRC";
    private static final String ACS_WFC_DEFAULT_GAIN_VALUE = "1";
    private static final String ACS_HRC_DEFAULT_GAIN_VALUE = "2";


	/**
	 * Constructor for the HstExposureDescription object
	 */
	public HstExposureDescription()
	{
		this.initialize();
	}

	/**
	 * Constructor for the HstExposureDescription object
	 * @param b object to extract HstExposureDescription data from
	 */
	public HstExposureDescription( BotExposureCopy b)
	{
		this.initFromProposal(b);
	}

	/**
	 * Constructor for the HstExposureDescription object with initial params
	 *
	 * @param observatory
	 * @param telescope
	 * @param instrument
	 * @param detector
	 * @param aperture
	 * @param spectralElement
	 * @param exposureTime
	 * @param gain
	 * @param centralWavelength
	 * @param crSplit
	 */
	public HstExposureDescription (String observatory, String telescope, String instrument, String detector, String aperture, String spectralElement, double exposureTime, String gain, int centralWavelength, String crSplit)
	{
		// The properties must be defined before the setters below can store values in them.
		this();
		setObservatory(observatory);
		setTelescope(telescope);
		setDetector(detector);
		setInstrument(instrument);
		setAperture(aperture);
		setSpectralElement(spectralElement);
		setExposureTime(exposureTime);
		setGain(gain);
		setCentralWavelength(centralWavelength);
		setCrSplit(crSplit);
	}

	/**
	 * Constructor for the HstExposureDescription object from an XML Element
	 *
	 * @param element  Element
	 * @exception Exception  Description of the Exception
	 */
	public HstExposureDescription (Element element) throws Exception
	{
		// This does not run initialize(), so the HST properties are not added here and
		// isInitialized() stays false.
		super(element);
	}

	/**
	 * Return the name-value properties as a string.
	 *
	 * @return  String
	 */
	@Override
	public String toString(){
		return super.getProperties().toString();
	}

	// Property mutators/accessors
	/**
	 * Set the aperture of this exposure.
	 *
	 * @param val  aperture
	 */
	public void setAperture(String val)
	{
	    // The aperture is always stored in lower case. A null value throws a NullPointerException.
	    setDefinedProperty(APERTURE_PROPERTY, val.toLowerCase());
	}

	/**
	 * Return the aperture property for this exposure.
	 *
	 * @return  aperture
	 */
	public String getAperture()
	{
		return getDefinedProperty(APERTURE_PROPERTY);
	}

	/**
	 * Set the secondary, associated SIAF aperture title
	 *
	 * @param val  aperture
	 */
    public void setSecondarySiaf(String val) {
        setDefinedProperty(SECONDARY_SIAF_PROPERTY, val);
    }

    /**
     * Returns the secondary SIAF aperture title
     *
     * @return String
     */
    public String getSecondarySiaf() {
   		return getDefinedProperty(SECONDARY_SIAF_PROPERTY);
    }

	/**
	 * Set the central wavelength of this exposure.
	 *
	 * @param val  wavelength
	 */
	public void setCentralWavelength(int val)
	{
		setDefinedProperty(CENTRAL_WAVELENGTH_PROPERTY, new Integer(val));
	}

	/**
	 * Return the central wavelength property for this exposure.
	 *
	 * @return  string representation of wavelength
	 */
	public String getCentralWavelength()
	{
		return getDefinedProperty(CENTRAL_WAVELENGTH_PROPERTY);
	}

	/**
	 * Set the cr split property for this exposure.
	 *
	 * @param val  String
	 */
	public void setCrSplit(String val)
	{
		setDefinedProperty(CR_SPLIT_PROPERTY, val);
	}

	/**
	 * Return the cr split property for this exposure.
	 *
     * @return  String
	 */
	public String getCrSplit()
	{
		return getDefinedProperty(CR_SPLIT_PROPERTY);
	}


	/**
	 * Set the Mode for this exposure.
	 *
	 * @param val  String
	 */
	public void setMode(String val)
	{
		setDefinedProperty(MODE_PROPERTY, val);
	}

	/**
	 * Return the Mode property for this exposure.
	 *
	 * @return  String
	 */
	public String getMode()
	{
		return getDefinedProperty(MODE_PROPERTY);
	}


	/**
	 * Set the Spectral Element 2 property for this exposure.
	 *
	 * @param val  String
	 */
	public void setSpectralElement2(String val)
	{
		setDefinedProperty(SPECTRAL_ELEMENT_2_PROPERTY, val);
	}

	/**
	 * Return the Spectral Element 2 property for this exposure.
	 *
	 * @return  String
	 */
	public String getSpectralElement2()
	{
		return getDefinedProperty(SPECTRAL_ELEMENT_2_PROPERTY);
	}

	/**
	 * Set the instrument of this exposure.
	 *
	 * @param val  String HST instrument value
	 */
	public void setInstrument(String val)
	{
		setDefinedProperty("Instrument", val);
	}

	/**
	 * Return the instrument property for this exposure.
	 *
	 * @return  String
	 */
	@Override
	public String getInstrument()
	{
		return getDefinedProperty("Instrument");
	}

	/**
	 * Set the gain of this exposure.
	 *
	 * @param val  gain
	 */
	public void setGain(String val)
	{
		// The gain is stored as an Integer, so the value must be an integer string such as "7".
		setDefinedProperty(GAIN_PROPERTY, new Integer(val));
	}

	/**
	 * Return the gain property for this exposure.
	 *
	 * @return  string representation of gain
	 */
	public String getGain()
	{
		return getDefinedProperty(GAIN_PROPERTY);
	}

    /**
     * Set the flag indicating whether or not the exposure description was
     * populated correctly (true) or not (false). An exposure description may
     * not be populated correctly if it is missing an exposure time, instrument,
     * or spectral element, for example, when it has been converted from
     * BotExposureCopy object.
     *
     * @param initialized Initialization result: true = success, false = failure
     */
    public final void setInitialized(boolean initialized)
    {
        this.fInitialized = initialized;
    }

    /**
     * <p>
     * Get the flag indicating whether or not the exposure description was
     * populated correctly (true) or not (false). An exposure description may
     * not be populated correctly if it is missing an exposure time, instrument,
     * or spectral element, for example, when it has been converted from
     * BotExposureCopy object.
     * </p>
     *
     * @return true if properly initialized; false otherwise
     */
    public final boolean isInitialized()
    {
        return this.fInitialized;
    }

    /**
     * Returns the time of one CR-split piece. If crSplit is null, empty or exactly "NO"
     * (case-sensitive), the total time is returned unchanged.
     */
    private final double getCrSplitExposureTime(double exposureTime, String crSplit, String instrument, Integer splitNumber)
        throws Exception
    {
    	double crSplitExposureTime = exposureTime;         // Assume an exposure time, an exception will be thrown if an error is encountered from data provided by the user

    	if ((crSplit != null) && (crSplit.length() > 0) && (!crSplit.equals("NO")))
    	{
            if (instrument.equalsIgnoreCase(WFPC2_INSTRUMENT_NAME))
            {
            	if (crSplit.equalsIgnoreCase(WFPC2_DEFAULT_CR_SPLIT_VALUE)) // Default set to 2, if exp time > 600 sec
            	{
                    if (exposureTime > 600)
                    {
                    	// WFPC2 "DEF" halves the time only above 600 s. For example, 1000 s gives
                    	// 500 s, while 600 s stays 600 s.
                    	crSplitExposureTime /= WFPC2_DEFAULT_CR_SPLIT_VALUE_DOUBLE;
                    }
            	}
            	else
            	{
                    // A WFPC2 fraction f gives the first split (splitNumber below 2) f of the
                    // total and each later split 1 - f. With 1000 s and 0.3, that is 300 s for the
                    // first and 700 s for later ones. A null splitNumber throws a
                    // NullPointerException here.
                    double splitFraction = Double.parseDouble(crSplit);

                    // Check that the fraction is in the acceptable range
                    if ((0 <= splitFraction) && (splitFraction <= 1))
                    {
                        if (splitNumber.intValue() < 2)
                        {
                        	crSplitExposureTime *= splitFraction;
                        }
                        else
                        {
                        	// Exposure Time equals total time times (1 - fraction) for all splits after
                        	// the first.
                        	crSplitExposureTime *= (1 - splitFraction);
                        }
                    }
                    else {
                    	throw new Exception("CrSplit value is invalid.");
                    }
            	}
            }
            else
            {
                // Exposure Time equals total time divided by # splits.  For all other
                // instruments besides WFPC2, CrSplit is an integer.
                int numberOfSplits = Integer.parseInt(crSplit);
                // For example, "4" with 1000 s gives 250 s per split. A non-integer string throws
                // NumberFormatException, which the caller turns into an uninitialized exposure
                // time.
                crSplitExposureTime = exposureTime / numberOfSplits;
            }
        }

    	return crSplitExposureTime;
    }

    /**
     * Add the HST specific properties with their titles and defaults.
     */
    private void initialize()
    {
        this.setInitialized(false);
		this.addProperty(APERTURE_PROPERTY, APERTURE_PROPERTY_TITLE, "");
		// The secondary SIAF aperture defaults to null, unlike the others, which default to "".
		this.addProperty(SECONDARY_SIAF_PROPERTY, SECONDARY_APERTURE_PROPERTY_TITLE, null);
		this.addProperty(CENTRAL_WAVELENGTH_PROPERTY, CENTRAL_WAVELENGTH_PROPERTY_TITLE, "");
		this.addProperty(GAIN_PROPERTY, GAIN_PROPERTY_TITLE, "");
		this.addProperty(CR_SPLIT_PROPERTY, CR_SPLIT_PROPERTY_TITLE, "");
		this.addProperty(MODE_PROPERTY, MODE_PROPERTY_TITLE, "");
		this.addProperty(SPECTRAL_ELEMENT_2_PROPERTY, SPECTRAL_ELEMENT_2_PROPERTY_TITLE, "");
        // Only initialize() sets the flag to true. Both init methods clear it again straight
        // afterwards.
        this.setInitialized(true);
    }

	/**
	 * Does this class require autoinitialization when accessed?  Yes.
	 */
	public boolean isAutoInitialize() {
		return true;
	}

	/**
	 * Initialize HST exposure parameters from resources
	 * @param aContainer -
	 *            resource file
	 */
	public void initFromResources(DataContainer aContainer) {
		// initialize() resets all properties to their defaults. The flag is then cleared again,
		// because initialize() leaves it true.
		this.initialize();
		this.setInitialized(false);

		// -------------------------------------------------------------------------
		// Parse the resources formatted overall exposure description
		// -------------------------------------------------------------------------

		// -- parse out instrument, if it is available
		try
		{
			// Each field is parsed in its own try block so that a type error in one field does not
			// skip the others. This method always ends marked initialized.
			if (aContainer.containsDataKey("Instrument")) {
				this.setInstrument(aContainer.getDataValueAsString("Instrument").toUpperCase());
			}
		}
		catch (InvalidTypeConversionException e) {
		}

		// -- parse out detector, if it is available
		try
		{
			if (aContainer.containsDataKey("Detector")) {
				this.setDetector(aContainer.getDataValueAsString("Detector").toUpperCase());
				// The instrument is read before the detector, so an FGS detector overrides
				// whatever instrument the container gave.
				if (this.getDetector().equals("FGS"))
				{
				    // Set instrument to match detector name.
				    setInstrument("FGS");
				}
			}
		}
		catch (InvalidTypeConversionException e) {
		}

		// -- parse out aperture, if it is available
		try
		{
			if (aContainer.containsDataKey(APERTURE_PROPERTY)) {
				this.setAperture(aContainer.getDataValueAsString(APERTURE_PROPERTY));
			}

			// For WFPC2 the detector follows from the aperture
			if (this.getInstrument().equals(WFPC2_INSTRUMENT_NAME))
			{
			    if ( this.getAperture().equals("pc1") || this.getAperture().equals("pc1-fix") ) {
                    this.setDetector("PC");
                } else {
                    this.setDetector("WFC");
                }
			}
		}
		catch (InvalidTypeConversionException e) {
		}

        // -- parse out spectral element, if it is available
        try {
            if (aContainer.containsDataKey( "SpectralElement" ) )
            {
                this.setSpectralElement(aContainer.getDataValueAsString("SpectralElement"));
            }
        }
        catch(InvalidTypeConversionException e){ }

		// -- get gain if available
		try {
			if (aContainer.containsDataKey(GAIN_PROPERTY)) {
				this.setGain(aContainer.getDataValueAsString(GAIN_PROPERTY));
			}
		}
		catch (InvalidTypeConversionException e) {
		}

		// -- get wavelength if available
		try {
			if (aContainer.containsDataKey(CENTRAL_WAVELENGTH_PROPERTY)) {
				this.setCentralWavelength(aContainer.getDataValueAsInteger(CENTRAL_WAVELENGTH_PROPERTY));
			}
		}
		catch (InvalidTypeConversionException e) {

		}

		// -- crsplit value, if available
		try {
			if (aContainer.containsDataKey(CR_SPLIT_PROPERTY)) {
				this.setCrSplit(aContainer.getDataValueAsString(CR_SPLIT_PROPERTY));
			}

		}
		catch (InvalidTypeConversionException e) {

		}

		// -- total exposure time, if available
		try {
			if (aContainer.containsDataKey("ExposureTime")) {
				// NOTE: CR split IS NOT CALCULATED HERE. WE DON'T WANT TO DOUBLE
				// CALCULATE.
				this.setExposureTime(aContainer.getDataValueAsDouble("ExposureTime"));
			}
		}
		catch (InvalidTypeConversionException e) {

		}

		MessageLogger.getInstance().writeDebug(this, "Detector: " + getDetector());


		this.setInitialized(true);
	}

	/**
	 * Initialize HST exposure parameters from telescope specifications
	 *
	 * @param exposureCopy
	 *            Object from telescope exposure specification.
	 */
	public void initFromProposal(BotExposureCopy exposureCopy)
	{
		// Clear and initialize the exposure description, clearing out interim details.
		this.initialize();

		boolean fInstrumentInitialized = false;
		boolean fApertureInitialized = false;
		boolean fDetectorInitialized = false;
		boolean fSpectralElementInitialized = false;
		boolean fExposureTimeInitialized = false;

		this.setInitialized(false);

		String s = exposureCopy.getBotExposureSpec().getConfig();
		String sub[];
		// This local keeps the config's original case. The WFPC2 checks below ignore case, but
		// setDefaultGain compares exactly, so a lower-case config gets no default gain.
		String instrument = "";
		String detector = "";

		// -- transfer name
		String name = (exposureCopy.toString());
		this.setName(name);

		// --- get instrument and detector from config ----- <instrument>/<detector>
		if (s != null && s.length() > 0) {
			// For example, "STIS/CCD" gives instrument STIS and detector CCD. A config with no
			// slash, such as "FGS", sets both instrument and detector to the same token.
			sub = s.split("/");
			if (sub.length > 0) {
				instrument = sub[0];
				detector = sub[sub.length - 1];

				if (detector != null && detector.length() > 0) {
					this.setDetector(detector.toUpperCase());
					fDetectorInitialized = true;
				}
				if (instrument != null && instrument.length() > 0) {
					this.setInstrument(instrument.toUpperCase());
					fInstrumentInitialized = true;
				}
			}
		}

		// -- transfer aperture
        String s2 = exposureCopy.getBotExposureSpec().getAperture();
		if (s2 != null && s2.length() > 0) {
			this.setAperture(s2.toLowerCase());
			fApertureInitialized = true;
		}

		/*
	     * For WFPC2, the aperture value determines the detector.
	     * Also note s2 has not been lower-cased.
	     */

		if (fInstrumentInitialized && fApertureInitialized && instrument.equalsIgnoreCase(WFPC2_INSTRUMENT_NAME)) {
			// The raw aperture text is compared ignoring case. "PC1" and "pc1-fix" give detector
			// PC, and any other WFPC2 aperture gives WFC, overriding the detector taken from the
			// config.
			if ( s2.equalsIgnoreCase("pc1") ||  s2.equalsIgnoreCase("pc1-fix") ) {
                this.setDetector("PC");
            } else {
                this.setDetector("WFC");
            }
		}

		// -- transfer spectral element, if it is available
		String str = exposureCopy.getBotExposureSpec().getSpectralElement();
		if (str != null && str.length() > 0) {
			this.setSpectralElement(str.toLowerCase());
			fSpectralElementInitialized = true;
		}

		// -- transfer spectral element 2, if it is available
		String str2 = exposureCopy.getBotExposureSpec().getSpectralElement2();
		if (str2 != null && str2.length() > 0) {
			this.setSpectralElement2(str2);
		}

		// -- transfer opmode
		String mode = exposureCopy.getBotExposureSpec().getOpmode();
		if (mode != null && mode.length() > 0) {
			this.setMode(mode);
		}


		// Gain
		Object gain = exposureCopy.getBotExposureSpec().getOptionalParameterByName("GAIN");
		Object atdGain = exposureCopy.getBotExposureSpec().getOptionalParameterByName("ATD-GAIN");
		// GAIN takes priority over ATD-GAIN. Either value must parse as an integer, or setGain
		// throws NumberFormatException, which this method does not catch.
		if (gain != null) {
			this.setGain(gain.toString());
		}
		else if (atdGain != null) {
			this.setGain(atdGain.toString());
		}
		else {
			this.setDefaultGain(instrument, detector);
		}

		// CR-SPLIT
		Object crSplit = exposureCopy.getBotExposureSpec().getOptionalParameterByName("CR-SPLIT");
		if (crSplit!=null) {
			this.setCrSplit(crSplit.toString());
		}
		else if(instrument.equalsIgnoreCase(WFPC2_INSTRUMENT_NAME)) {
		    // then apt file has WFPC2, but no crsplit, it's default
		    this.setCrSplit(WFPC2_DEFAULT_CR_SPLIT_VALUE);
		} else {
			// Neither CR-SPLIT nor WFPC2 is present, so the spec's split count becomes the
			// CR-split string used later to divide the exposure time.
			this.setCrSplit(Integer.toString(exposureCopy.getBotExposureSpec().getNumberOfSplits()));
		}

    	// Wavelength
    	String wavelength = exposureCopy.getBotExposureSpec().getWavelength();

    	if (wavelength != null && wavelength.length() > 0) {
    	// wavelength may be in the format 0.152 or 0.
        	String swl[] = wavelength.split("\\.");

    		// Only the integer part is kept. For example, "0.152" gives 0 and "1200.5" gives 1200.
    		if (swl.length > 0 && swl[0].length() > 0) {
				this.setCentralWavelength(Integer.parseInt(swl[0]));
			}
		}


		// Now time to get exposure time.  From the proposal we cannot calculate
		// how long the exposure takes using time calculators, so we instead look for the
		// actual duration.
		HstTime actualTime = exposureCopy.getActualTime();
		// Precedence: the actual duration wins. Next comes the spec exposure time split by
		// CR-split. The multi-accum time is used only when the spec has no exposure time.
		if(actualTime != null && actualTime.getValueInUnits(HstTime.SECONDS) != null) {
		    MessageLogger.getInstance().writeDebug(this, "Using actual duration exposure time: " + actualTime.getValueInUnits(HstTime.SECONDS).doubleValue());
			this.setExposureTime(actualTime.getValueInUnits(HstTime.SECONDS));
			fExposureTimeInitialized = true;
		} else {
		    // Failing that, we look to the exposure spec.
			HstTime hstExpTime = exposureCopy.getBotExposureSpec().getExposureTime();
			if (hstExpTime != null && hstExpTime.getValueInUnits(HstTime.SECONDS) != null)
			{
			    // Apply the CR split value, including the special WFPC2 case
			    // where the value may be DEF or a fraction.
				String cr = getCrSplit();

				// Compute Exposure Time by Dividing by CR Split values
				Integer splitNumber = exposureCopy.getSplitNumber();
				double newExpTime = 0;
				try {
				    newExpTime = getCrSplitExposureTime(hstExpTime.getValueInUnits(HstTime.SECONDS), cr, instrument, splitNumber);
				    MessageLogger.getInstance().writeDebug(this, "Using CrSplit calculated exposure time: " + newExpTime);
					this.setExposureTime(newExpTime);
					fExposureTimeInitialized = true;
				}
				catch (Exception ignore) {
					fExposureTimeInitialized = false;
				}
			} else if ( ( instrument.indexOf("NIC") == 0 || instrument.indexOf("WFC3") == 0 ) && "MULTIACCUM".equalsIgnoreCase(mode) )
        	{
        	    // NICMOS/WFC3 multi-accum exposures carry their own exposure time.
        		HstTime multiAccumExpTime = exposureCopy.getBotExposureSpec().getMultiAccumExposureTime();
        		if (multiAccumExpTime != null && multiAccumExpTime.getValueInUnits(HstTime.SECONDS) != null) {
        		    MessageLogger.getInstance().writeDebug(this, "Using multi-accum exposure time: " + multiAccumExpTime.getValueInUnits(HstTime.SECONDS).doubleValue());
        			this.setExposureTime(multiAccumExpTime.getValueInUnits(HstTime.SECONDS));
        			fExposureTimeInitialized = true;
    			}
        	}
        }

		MessageLogger.getInstance().writeDebug(this, "Detector: " + getDetector());


		// -- all done here
		this.setInitialized(fInstrumentInitialized &&
                            fApertureInitialized &&
				   			fSpectralElementInitialized &&
                            fExposureTimeInitialized);
	}

    /******************************************************************************
     * Sets the default gain value for the given instrument and detector
     *
     * @param  instrument The name of the instrument ("COS", "STIS", ...)
     * @param  detector The name of the detector ("FUV", "CCD", ...)
     */
    protected void setDefaultGain(String instrument, String detector) {
        // Instrument and detector must match exactly, in upper case. Any other combination, such
        // as STIS with a non-CCD detector, or COS, leaves the gain unchanged.
        if (instrument.equals(WFPC2_INSTRUMENT_NAME)) {
            this.setGain(WFPC2_DEFAULT_GAIN_VALUE);
        } else if (instrument.equals(STIS_INSTRUMENT_NAME)) {
            if (detector.equals(STIS_CCD_DETECTOR_NAME))
                this.setGain(STIS_DEFAULT_GAIN_VALUE);
        } else if (instrument.equals(ACS_INSTRUMENT_NAME)) {
            if (detector.equals(ACS_WFC_DETECTOR_NAME))
                this.setGain(ACS_WFC_DEFAULT_GAIN_VALUE);
            else if (detector.equals(ACS_HRC_DETECTOR_NAME))
                this.setGain(ACS_HRC_DEFAULT_GAIN_VALUE);
        }
    }

	/**
	 * command-line testing
	 */
	public static void main(String[] args) throws Exception {

		HstExposureDescription o = new HstExposureDescription("BelsaVel", "HST", "WFPC2", "CCD", "PC", "GL320", 120, "2", 1200, "1");

		MessageLogger.getInstance().writeDebug("HstExposureDescription", "main: Example of an hst exposure description");

		System.out.println("Observatory=HST");
		System.out.println("Detector=CCD");
		System.out.println("SpectralElement=GL320");
		System.out.println("ExposureTime=120");
		System.out.println("Gain=2");
		System.out.println("CentralWavelength=1200");

		print(o," description from constructor");

		// ================================
		MessageLogger.getInstance().writeDebug("HstExposureDescription", "main: Exercise custom methods");

		o.setCentralWavelength(2000);
		o.setGain("20");
		o.setSpectralElement("HM431");

		System.out.println("CentralWavelength=2000");
		System.out.println("Gain=20");
		System.out.println("SpectralElement=HM431");

		System.out.println("CentralWavelength="+o.getCentralWavelength());
		System.out.println("Gain="+o.getGain());
		System.out.println("SpectralElement="+o.getSpectralElement());

		// ================================
		MessageLogger.getInstance().writeDebug("HstExposureDescription", "main: Exercise using generic get/setProperty with mnemonics");
		System.out.println("CentralWavelength=4000");
		System.out.println("Gain=40");
		System.out.println("SpectralElement=IN542");

		try
		{
			o.setProperty("CentralWavelength",new Integer(4000));
			o.setProperty("Gain",new Integer(40));
			o.setProperty("SpectralElement","IN542");
			System.out.println("CentralWavelength="+o.getProperty("CentralWavelength"));
			System.out.println("Gain="+o.getProperty("Gain"));
			System.out.println("SpectralElement="+o.getProperty("SpectralElement"));
		}
		catch (Exception e)
		{
			System.err.println("HstExposureDescription Main Error");
			e.printStackTrace();
			System.exit(1);
		}
	}
}
