package edu.belsavel.bot.brightobjects;

import gov.nasa.gsfc.util.resources.Resources;

/*
 * A convenience class for holding the various resource keys.
 */
public class HstBrightObjectResources
{
	// Private Static Data
	private static Resources sBrightObjectResources = null;

	// Public Static Data
    
    // Resource group names and element names.  Use these to help retrieve
    // group/element DataContainer objects from the brightObjectResources
    // DataContainer objects defined elsewhere.
	public static final String GROUP_KEY = "Group";
	public static final String NAME_KEY = "Name";
	
	//*****************************************
    // Bright Object Resource section names. *
    //*****************************************
    
	// VTT Interface file resource names.
	public static final String VTT_BRIGHT_OBJECT_APERTURE_RESOURCE = "VTTBrightObjectAperture";
	public static final String VTT_APERTURE_RESOURCES = "VTTAperture";

	// VTT instrument file resource names.
    public static final String BRIGHT_OBJECT_APERTURE_RESOURCE = "BrightObjectAperture";
    /**
     * These names are BRIGHT_OBJECT_APERTURE_RESOURCE followed by a dot and a child name.
     */
    public static final String BRIGHT_OBJECT_APERTURE_APERTURE_RESOURCE = "BrightObjectAperture.Aperture";
    public static final String BRIGHT_OBJECT_APERTURE_DETECTOR_RESOURCE = "BrightObjectAperture.Detector";
    public static final String BRIGHT_OBJECT_APERTURE_INSTRUMENT_RESOURCE = "BrightObjectAperture.Instrument";
    
    // test star resource file name.
  	public static final String sFileSeperator = System.getProperty("file.separator");
   	public static final String BRIGHT_OBJECT_RESOURCES_DIRECTORY = "/datafiles";
    public static final String BRIGHT_OBJECT_TEST_STARS_RESOURCE =  BRIGHT_OBJECT_RESOURCES_DIRECTORY + "/" + "targets.xml";
    public static final String BRIGHT_OBJECT_EXPOSURE_DESCRIPTION_RESOURCE =  BRIGHT_OBJECT_RESOURCES_DIRECTORY + "/" + "exposures.xml";
    //Resource path string
    public static final String BRIGHT_OBJECT_INSTRUMENT_LOOKUP_TABLE_RESOURCE = 
			BRIGHT_OBJECT_RESOURCES_DIRECTORY + "/" + "HstInstrumentLookupTable.xml";
    
    public static final String CHECKER_KEY = "Checker";
    
    public static final String VTT_BRIGHT_OBJECT_APERTURES_RESOURCE = "VTTBrightObjectApertures";

    public static final String BRIGHT_OBJECT_RESOURCES_ROOT = "BOT.xml";
    
	/**
     * Constructor is private since this is a utility class.
     */
    private HstBrightObjectResources(){
    };
	

}
