/*
 * Reads the same SpectralTypeConversion element twice, once for the B-V column and once for the
 * V-R column, and keeps both tables keyed by their color name. lookupSpectralType picks the table
 * by color name and hands the search to it.
 */
package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * SpectralType conversion tables.  Look up by color value for nearest spectral type.    
 *
 */
public class SpectralTypeConversionTables
{
	private final Map<String, SpectralTypeConversionTable>  fTables = new HashMap<String, SpectralTypeConversionTable>();
	
	public SpectralTypeConversionTables(Element rootElement) throws Exception
	{
        // Every SpectralType row must carry both a B-V and a V-R attribute, which may be empty,
        // because each pass throws on a missing one.
        SpectralTypeConversionTable table = new SpectralTypeConversionTable(SpectralTypeConversionTable.B_MINUS_V_ATTRIBUTE_NAME, rootElement );
        fTables.put(SpectralTypeConversionTable.B_MINUS_V_ATTRIBUTE_NAME, table);
        table = new SpectralTypeConversionTable(SpectralTypeConversionTable.V_MINUS_R_ATTRIBUTE_NAME, rootElement );
        fTables.put(SpectralTypeConversionTable.V_MINUS_R_ATTRIBUTE_NAME, table);
	}
	
	
	private final SpectralTypeConversionTable getTable(String colorType)
	{
		return((SpectralTypeConversionTable)fTables.get(colorType));
	}
	
	
	public final String lookupSpectralType(String colorType, double colorValue, int vicinityPercent)
	                throws NullPointerException
	{
		// Any color type other than exactly "B-V" or "V-R", case included, finds no table, and the
		// next line then throws NullPointerException, as the throws clause declares.
		SpectralTypeConversionTable table = getTable(colorType);
		return(table.getSpectralType(colorValue,vicinityPercent));
	}
}
