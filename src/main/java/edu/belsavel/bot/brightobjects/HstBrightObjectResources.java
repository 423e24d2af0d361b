/*
 * Holds the shared bright-object resource tree, read lazily from BOT.xml on the classpath under
 * /datafiles. Alongside it are the key and path constants that the exposure and other classes use
 * to navigate that tree. The private constructor prevents instances, so all access goes through
 * the static getResources.
 */
package edu.belsavel.bot.brightobjects;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resourceable;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HstBrightObjectResources
{
	/**
	 * the bright object specific resource tree
	 */
	private static Resources sBrightObjectResources = null;
	
	//	Resource Hash Map Keys
	public static final	String	GROUP_KEY = "Group";
	public static final String	NAME_KEY = "Name";
	
	//	VTT bright object aperture resource keys
	public static final String	VTT_BRIGHT_OBJECT_APERTURE_RESOURCE = "VTTBrightObjectAperture";
	public static final String	VTT_APERTURE_RESOURCES = "VTTAperture";
    
	public static final String	BRIGHT_OBJECT_APERTURE_RESOURCE = "BrightObjectAperture";
	/**
	 * Dotted paths read from each aperture entry; the exposure class joins their three values to
	 * key its aperture map.
	 */
	public static final String	BRIGHT_OBJECT_APERTURE_APERTURE_RESOURCE = "BrightObjectAperture.Aperture";
	public static final String	BRIGHT_OBJECT_APERTURE_DETECTOR_RESOURCE = "BrightObjectAperture.Detector";
	public static final String	BRIGHT_OBJECT_APERTURE_INSTRUMENT_RESOURCE = "BrightObjectAperture.Instrument";
	
	//	Resource file names
	public	static	final	String	sFileSeperator = System.getProperty("file.separator");
	/**
	 * Classpath resource paths, so "/" is used whatever the platform file separator is.
	 */
	public static final String	BRIGHT_OBJECT_RESOURCES_DIRECTORY = "/datafiles";
	public static final String	BRIGHT_OBJECT_TEST_STARS_RESOURCE = BRIGHT_OBJECT_RESOURCES_DIRECTORY + "/targets.xml";
	public static final String	BRIGHT_OBJECT_EXPOSURE_DESCRIPTION_RESOURCE = BRIGHT_OBJECT_RESOURCES_DIRECTORY + "/exposures.xml";
	public static final String	BRIGHT_OBJECT_INSTRUMENT_LOOKUP_TABLE_RESOURCE = BRIGHT_OBJECT_RESOURCES_DIRECTORY + "/HstInstrumentLookupTable.xml";
	public	static	final	String	CHECKER_KEY = "Checker";
    
	//	Key of the list of VTT bright object apertures in the resource tree
	public	static	final	String	VTT_BRIGHT_OBJECT_APERTURES_RESOURCE = "VTTBrightObjectApertures";
	
	public static final String	BRIGHT_OBJECT_RESOURCES_ROOT = "BOT.xml";
	private HstBrightObjectResources()
	{
	}
	
	/**
	 * Looks the file up on this class's classpath and leaves the tree null when it is absent. The
	 * current tree is handed to the reader as its second argument.
	 */
	private static void readResources()
	{
		String	res1 = "/datafiles/" + BRIGHT_OBJECT_RESOURCES_ROOT;
		MessageLogger.getInstance().writeDebug("HstBrightObjectResources", "Loading Resource File: " + res1);
		
		InputStream is = HstBrightObjectResources.class.getResourceAsStream(res1);
		
		if (is != null)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			
			XMLResourcesReader xmlReader = new XMLResourcesReader();
			sBrightObjectResources = xmlReader.readResourcesFromReader(reader, sBrightObjectResources);
		}
		else
		{
			sBrightObjectResources = null;
		}
	}
	
	/**
	 * A missing file is not remembered as a failure: each call while the tree is null tries the
	 * read again and may still return null.
	 */
	public static Resources getResources()
	{
		if (sBrightObjectResources == null)
		{
			readResources();
		}
		return sBrightObjectResources;
	}
	
	/**
	 * Loads the tree and converts its Checker entry into a Checker, printing the stack trace if
	 * that conversion fails.
	 */
	public static void main(String[] args)
	{
		Resources resources = null;
		Checker checker = null;
		
		try
		{
			if (resources == null)
			{
				resources = HstBrightObjectResources.getResources();
			}
			Resourceable resourceable = resources.getDataValueAsResourceable(CHECKER_KEY, Checker.class);
			
			if (resourceable != null)
			{
				checker = (Checker) resourceable;
			}
		}
		catch (InvalidTypeConversionException itce)
		{
			itce.printStackTrace();
		}
	}
}
