/*
 * Holds one exposure's number, target, exposure description and field analysis. It is filled
 * either from a resource tree or from a proposal exposure copy, and each path leaves the
 * initialized flag true only when both the target and the description initialized. The analysis,
 * parent visit, supported flag and secondary exposure are set from outside after construction. The
 * analysis feeds the concern queries and getSummaryString. Two static caches are loaded on first
 * use and shared by every instance: a map of VTT aperture resource entries keyed by instrument,
 * detector and aperture, and an XML aperture map.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resources;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class HstBrightObjectExposure implements HstBrightObjectDataModelInterface
{
	/**
	 * Set only through setAnalysis; every concern query below treats a null analysis as a plain
	 * false.
	 */
	private FieldAnalysis			fAnalysis = null;
	private HstExposureDescription	fDescription = null;
	private boolean					fInitialized = false;
	private String					fNumber = null;
	/**
	 * Visit that owns this exposure; assigned by the caller and used here only to extend toString.
	 */
	private HstBrightObjectVisit	fParent = null;
	private boolean					fSupported = false;
	private HstBrightObjectTarget	fTarget = null;
	
	public HstBrightObjectExposure()
	{
	}
	public HstBrightObjectExposure(DataContainer resources)
	{
		initFromResources(resources);
	}
	
	public HstBrightObjectExposure(BotExposureCopy exposureCopy)
	{
		initFromProposal(exposureCopy);
	}
	
	public final HstBrightObjectVisit getParent()
	{
		return fParent;
	}
	
	public final void setParent(HstBrightObjectVisit aParent)
	{
		fParent = aParent;
	}
	
	/**
	 * Another exposure linked by the caller; this class reads it only through the getter.
	 */
	private HstBrightObjectExposure			fSecondaryExposure = null;
	
	public void setSecondaryExposure(HstBrightObjectExposure aSecondary)
	{
		fSecondaryExposure = aSecondary;
	}
	
	public HstBrightObjectExposure getSecondaryExposure()
	{
		return fSecondaryExposure;
	}
	
	/**
	 * Built once by createVttBrightObjectAperturesResourcesMap from the shared resource tree and
	 * then reused. It maps the concatenated instrument, detector and aperture key to that
	 * aperture's resource entry.
	 */
	private static HashMap	sVttBrightObjectAperturesResourcesMap = null;
    private final static String VTT_BRIGHT_OBJECT_APERTURES_XML_MAP_FILE =
        HstBrightObjectResources.BRIGHT_OBJECT_RESOURCES_DIRECTORY +
        "/" +
        "VttBrightObjectAperturesMap.xml";
    /**
     * Loaded from the datafiles XML file on the first call to getVttBrightObjectAperturesXmlMap.
     */
    private static VttBrightObjectAperturesMap sVttBrightObjectAperturesXmlMap = null;
	
	private static void createVttBrightObjectAperturesResourcesMap()
	throws Exception
	{
		// Each element is cast to Resources, so a non-Resources entry throws ClassCastException
		// out of the loop. Keys come from the same builder used at lookup, so both sides agree. A
		// later entry with an equal key replaces an earlier one.
		Vector vttApertures = HstBrightObjectResources.getResources().getDataValueAsVector(HstBrightObjectResources.VTT_BRIGHT_OBJECT_APERTURES_RESOURCE);
		sVttBrightObjectAperturesResourcesMap = new HashMap();
		
		Enumeration vttBrightObjectApertures = vttApertures.elements();
		while (vttBrightObjectApertures.hasMoreElements())
		{
			Resources vttBrightObjectAperture = (Resources) vttBrightObjectApertures.nextElement();
			String key = makeVttApertureResourcesKey(vttBrightObjectAperture);
			sVttBrightObjectAperturesResourcesMap.put(key, vttBrightObjectAperture);
		}
	}
	
	/**
	 * Returns null instead of throwing when the value cannot be read, after printing the stack
	 * trace; the key builder then simply leaves that part out.
	 */
	private static String getResourceStringValue(Resources resources, String key)
	{
		String value = null;
		try
		{
			value = resources.getDataValueAsString(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
	
    /**
     * Reads instrument, detector and aperture through getProperty, not the typed getters used by
     * the resource key. It then asks the XML map for the named attribute, loading the map first if
     * needed.
     */
    public static String getVttApertureAttribute(HstExposureDescription exposureDescription, String attribute)
    throws Exception
    {
        VttBrightObjectAperturesMap aperturesMap = getVttBrightObjectAperturesXmlMap();
        return aperturesMap.getVttApertureAttribute(exposureDescription.getProperty("Instrument"), exposureDescription.getProperty("Detector"), exposureDescription.getProperty("Aperture"), attribute);
    }
    
	/**
	 * Builds the aperture map on first use and finds the entry whose key matches this description.
	 * It returns that entry's nested VTT aperture child, not the entry itself.
	 */
	public static Resources getVttApertureResources(HstExposureDescription exposureDescription)
	throws Exception
	{
		if (sVttBrightObjectAperturesResourcesMap == null)
		{
			createVttBrightObjectAperturesResourcesMap();
		}
		String key = makeVttApertureResourcesKey(exposureDescription);
		Resources vttApertureRes = (Resources) sVttBrightObjectAperturesResourcesMap.get(key);
		vttApertureRes = (Resources) vttApertureRes.getDataValue(HstBrightObjectResources.VTT_APERTURE_RESOURCES);
		return vttApertureRes;
	}
    
    public static VttBrightObjectAperturesMap getVttBrightObjectAperturesXmlMap()
    throws Exception
    {
        //  Load the xml map of VttBrightObjectApertures if necessary...
        if (sVttBrightObjectAperturesXmlMap == null)
        {
            sVttBrightObjectAperturesXmlMap = VttBrightObjectAperturesMap.getMap(VTT_BRIGHT_OBJECT_APERTURES_XML_MAP_FILE);
        }
        return sVttBrightObjectAperturesXmlMap;
    }
	
    private static String makeVttApertureResourcesKey(HstExposureDescription exposureDescription)
	{
		return makeVttApertureResourcesKey(exposureDescription.getInstrument(), exposureDescription.getDetector(), exposureDescription.getAperture());
	}
	
	private static String makeVttApertureResourcesKey(Resources apertureResources)
	{
		return makeVttApertureResourcesKey(getResourceStringValue(apertureResources, HstBrightObjectResources.BRIGHT_OBJECT_APERTURE_INSTRUMENT_RESOURCE), getResourceStringValue(apertureResources, HstBrightObjectResources.BRIGHT_OBJECT_APERTURE_DETECTOR_RESOURCE), getResourceStringValue(apertureResources, HstBrightObjectResources.BRIGHT_OBJECT_APERTURE_APERTURE_RESOURCE));
	}
	
    /**
     * Joins the non-null parts with no separator: ("A", null, "C") gives "AC", and three nulls
     * give an empty key.
     */
    private static String makeVttApertureResourcesKey(String instrument, String detector, String aperture)
    {
        String key = "";
        if (instrument != null)
        {
            key += instrument;
        }
        if (detector != null)
        {
            key += detector;
        }
        if (aperture != null)
        {
            key += aperture;
        }
        return key;
    }
    
    
    /**
     * Gives "Exposure 3" alone, or followed by ", " and the parent visit's text when a parent is
     * set.
     */
    public String toString()
	{
		String value = "Exposure " + getNumber();
		if (getParent() != null)
		{
			value += ", " + getParent().toString();
		}
		
		return value;
	}
	
	public final String getNumber()
	{
		return fNumber;
	}
	
	public final boolean isInitialized()
	{
		return fInitialized;
	}
	
	public boolean isSupported()
	{
		return fSupported;
	}
	
	public final void setInitialized(boolean flag)
	{
		fInitialized = flag;
	}
	
	public final void setNumber(String number)
	{
		fNumber = number;
	}
	
	public final FieldAnalysis getAnalysis()
	{
		return fAnalysis;
	}
	
	public final HstExposureDescription getDescription()
	{
		return fDescription;
	}
	
	public final HstBrightObjectTarget getTarget()
	{
		return fTarget;
	}
	
	public final void setAnalysis(FieldAnalysis analysis)
	{
		fAnalysis = analysis;
	}
	
	public final void setDescription(HstExposureDescription description)
	{
		fDescription = description;
	}
	
	public void setSupported(boolean flag)
	{
		fSupported = flag;
	}
	
	public final void setTarget(HstBrightObjectTarget target)
	{
		fTarget = target;
	}
	
	/**
	 * Returns false, not true, when no analysis is set, so an exposure without an analysis never
	 * counts as safe.
	 */
	public boolean allStarsAreSafe()
	{
		boolean value = false;
		
		if (getAnalysis() != null)
		{
			value = getAnalysis().isSafe();
		}
		
		return value;
	}
    
    /**
     * Called from getSummaryString only after allStarsAreSafe returned true, and that requires
     * fAnalysis to be non-null.
     */
    public int getStarCount()
    {
        return fAnalysis.getNumberOfObjectAnalyses();
    }
	
	public boolean hasHealthAndSafetyConcernStar()
	{
		boolean value = false;
		
		if (getAnalysis() != null)
		{
			value = getAnalysis().hasHealthConcerns();
		}
		
		return value;
	}
	
	public boolean hasScienceConcernStar()
	{
		boolean value = false;
		
		if (getAnalysis() != null)
		{
			value = getAnalysis().hasScienceConcerns();
		}
		
		return value;
	}
	
	public boolean hasUnanalyzedStar()
	{
		boolean value = false;
		
		if (getAnalysis() != null)
		{
			value = getAnalysis().hasUnknownConcerns();
		}
		
		return value;
	}
	
	/**
	 * Sets the number first, then builds the target from the TARGET child and the description from
	 * the PARAMETERS child. The flag ends true only if both sub-objects initialized and no type
	 * conversion failed. Target and description stay attached even when their own init fails. The
	 * tag-name constants come from the implemented interface.
	 */
	public void initFromResources(DataContainer resources)
	{
		boolean ok = false;
		setInitialized(false);
		
		ok = true;
		
		try
		{
			setNumber(resources.getDataValueAsString(NUMBER_TAG_NAME));
			
			HstBrightObjectTarget target = new HstBrightObjectTarget();
			target.initFromResources((Resources) resources.getDataValue(TARGET_TAG_NAME));
			
			setTarget(target);
			if (!getTarget().isInitialized())
			{
				ok = false;
			}
			
			HstExposureDescription description = new HstExposureDescription();
			setDescription(description);
			Resources descriptionRes = ((Resources) resources.getDataValue(PARAMETERS_TAG_NAME));
			
			description.initFromResources(descriptionRes);
			if (!description.isInitialized())
			{
				ok = false;
			}
		}
		catch (InvalidTypeConversionException itce)
		{
			itce.printStackTrace();
			ok = false;
		}
		setInitialized(ok);
	}
	
	/**
	 * A null copy or a null exposure spec leaves every field as it was and the flag false.
	 * Otherwise the flag is true only when the target's and the description's own flags are both
	 * true.
	 */
	public void initFromProposal(BotExposureCopy aExposureCopy)
	{
		boolean ok = false;
		
		if ((aExposureCopy != null) &&
			(aExposureCopy.getBotExposureSpec() != null)
			)
		{
			setNumber(aExposureCopy.getBotExposureSpec().getNumber());
			
			HstBrightObjectTarget target = new HstBrightObjectTarget(aExposureCopy.getBotExposureSpec().getBotTarget());
			setTarget(target);
			
			HstExposureDescription description = new HstExposureDescription(aExposureCopy);
			setDescription(description);
			
			ok = target.isInitialized() && description.isInitialized();
		}
		
		setInitialized(ok);
	}
	
	public boolean isAutoInitialize()
	{
		return true;
	}
    
    /**
     * Traces: a safe analysis with zero stars gives the software/database warning. With health and
     * science concerns the result is " health-and-safety-concerns, science concerns", the comma
     * going before each later fragment's leading space.
     */
    public String getSummaryString()
    {
        String value = "";
        if (allStarsAreSafe())
        {
            if (getStarCount() == 0)
            {
                value += " no stars found, possible software/database problem";
            }
            else
            {
                value += " no problems";
            }
        }
        else
        {
            if (hasHealthAndSafetyConcernStar())
            {
                value += " health-and-safety-concerns";
            }
            
            if (hasScienceConcernStar())
            {
                if (value.length() > 0)
                {
                    value += ",";
                }
                value += " science concerns";
            }
            if (hasUnanalyzedStar())
            {
                if (value.length() > 0)
                {
                    value += ",";
                }
                value += " unknown concern";
            }
        }
        
        // Reached when no analysis is set, because allStarsAreSafe and all three has*Star queries
        // then return false. Also reached when an unsafe analysis reports none of the three
        // concerns.
        if (value.length() == 0)
        {
            value = " (Bright Object Analysis Not Available for this Exposure)";
        }
        
        return value;
    }
}
