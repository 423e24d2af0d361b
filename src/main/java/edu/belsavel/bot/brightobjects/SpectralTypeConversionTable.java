/*
 * Maps color values to spectral type names for one color index, read from a SpectralTypeConversion
 * element. For each SpectralType child, the constructor reads the name attribute and the attribute
 * named by colorType, then stores the name under the parsed color value in a DoubleVicinityMap.
 * getSpectralType passes a color value and vicinityPercent to that map's get.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.DoubleVicinityMap;

import java.util.List;

import org.jdom.Element;

/**
 * Tables of Spectral type versus color  
 *
 */
public class SpectralTypeConversionTable
{
	// XML tags and Element names
	public static final String SPECTRAL_TYPE_CONVERSION_TAG_NAME = "SpectralTypeConversion";
	public static final String SPECTRAL_TYPE_TAG_NAME = "SpectralType";
	// Attribute names
	public static final String NAME_ATTRIBUTE_NAME = "name";
	public static final String B_MINUS_V_ATTRIBUTE_NAME = "B-V";    // Values for color
	public static final String V_MINUS_R_ATTRIBUTE_NAME = "V-R"; 

	
	/**
	 * Holds the colorType argument as given; the constructor does not check that it is B-V or V-R.
	 */
	private String fColorType = null;   // B-V or V-R
	private final DoubleVicinityMap fTable = new DoubleVicinityMap();
	
	
	public SpectralTypeConversionTable(String colorType, Element rootElement) throws Exception
	{
		// Verify root element tag, then add Spectral Type, Color pairs
		if( !rootElement.getName().equalsIgnoreCase(SPECTRAL_TYPE_CONVERSION_TAG_NAME))
		{
			throw new Exception("Element tag name, \"" + rootElement.getName() + "\", must be \"" +
					SPECTRAL_TYPE_CONVERSION_TAG_NAME + "\".");
		}
		
		this.fColorType = colorType;
		List<Element> children = rootElement.getChildren();
		for(int i=0;  i<children.size();  i++)
		{
			Element child = children.get(i);
			if( !child.getName().equalsIgnoreCase(SPECTRAL_TYPE_TAG_NAME))
			{
				throw new Exception(SPECTRAL_TYPE_TAG_NAME + " tag name expected instead of " + child.getName() + ".");
			}
			
			Element spectralTypeElement = child;
			String spectralType = spectralTypeElement.getAttributeValue(NAME_ATTRIBUTE_NAME);
			// The color attribute's name is the colorType argument, so one XML element can carry
			// both B-V and V-R values on each SpectralType.
			String colorValueStr = spectralTypeElement.getAttributeValue(colorType);
			// A missing color attribute aborts the whole table. An empty one, such as B-V="", only
			// skips that spectral type, so a row may lack a value for one index.
			if(colorValueStr == null)
				throw new Exception("Element attribute: " + colorType + " not found. ");
			if(colorValueStr.length() > 0)
			{
				double colorValue = Double.parseDouble(colorValueStr);
				fTable.put(colorValue, spectralType);
			}
		}
	}
	
	
	public final String getColorType()
	{
		return fColorType;
	}
	
	
	public final String getSpectralType(double colorValue, int vicinityPercent)
	{
		// The cast relies on the constructor, which puts only name strings into the map.
		return((String) fTable.get(colorValue, vicinityPercent));
	}
}
