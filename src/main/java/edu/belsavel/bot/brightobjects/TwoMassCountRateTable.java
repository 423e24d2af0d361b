/*
 * Parses a TwoMassCountRateTable XML element into count rates keyed by spectral element name. The
 * constructor checks the root tag and requires every child to be a CountRate element with
 * non-empty spectralElement, band and rate attributes. It converts each child into a CountRate,
 * and getCountRate then looks one up by exact name.
 */
package edu.belsavel.bot.brightobjects;

import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;

public class TwoMassCountRateTable {
    public static final String TWOMASS_COUNTRATE_TABLE_TAG = "TwoMassCountRateTable";
    public static final String COUNTRATE_TAG = "CountRate";
    public static final String SPECTRAL_ELEMENT_ATTRIBUTE = "spectralElement";
    public static final String BAND_ATTRIBUTE = "band";
    public static final String RATE_ATTRIBUTE = "rate";
    
    
    /**
     * LinkedHashMap keeps entries in document order. A repeated spectralElement replaces the
     * earlier rate but keeps the original position.
     */
    protected LinkedHashMap<String, CountRate> fCountRateMap = new LinkedHashMap<String, CountRate>();
    
	private final Element me;
	
	@Override
	public String toString()
	{
		return("HSTBolt: " + HstBrightObjectLookupTable.printElement("", this.me));
	}
    
    public TwoMassCountRateTable(Element tables) throws Exception {
        
    	// The source element is kept for toString only when the apt.debug system property is
    	// exactly "true".
    	if("true".equals(System.getProperty("apt.debug")))
			me = tables;
		else
			me = null;

    	// Check TwoMassCountRateTable element
        if (!tables.getName().equalsIgnoreCase(TWOMASS_COUNTRATE_TABLE_TAG)) 
            throw new Exception("Element tag name, \"" + tables.getName() + "\", must be \"" +
						TWOMASS_COUNTRATE_TABLE_TAG + "\".");
		
        
        // Get Countrate elements from TwoMassCountRateTable
        List<Element> children = tables.getChildren();
        for(int i=0;  i<children.size();  i++) {
            Element child = children.get(i);
            if( !child.getName().equalsIgnoreCase(COUNTRATE_TAG))
				throw new Exception("Element tag name, \"" + child.getName() + "\", must be \"" +
						COUNTRATE_TAG + "\".");

            String spectralElement = child.getAttributeValue(SPECTRAL_ELEMENT_ATTRIBUTE);
            String band = child.getAttributeValue(BAND_ATTRIBUTE);
            String rate = child.getAttributeValue(RATE_ATTRIBUTE);
            
            // One missing or empty attribute on any row rejects the whole table, not only that
            // row.
            if (spectralElement==null || spectralElement.length()<=0 ||
            		band==null || band.length()<=0 ||
            		rate==null || rate.length()<=0)
				throw new Exception("Missing one of following Attribute(s): "
											+ SPECTRAL_ELEMENT_ATTRIBUTE
											+ ", " + BAND_ATTRIBUTE
											+ ", " + RATE_ATTRIBUTE
											+ " for Element = " + COUNTRATE_TAG);

    		CountRate countRate = new CountRate(spectralElement, band, rate);
    		// The key is the untrimmed attribute text, while CountRate stores a trimmed copy, so a
    		// lookup must match the text exactly as written in the XML.
    		fCountRateMap.put(spectralElement, countRate);
        }

    }
    
    
    
    public CountRate getCountRate(String spectralElement) {
        return fCountRateMap.get(spectralElement);
    }
    
    
    /**
     * This is an inner, non-static class, so each CountRate belongs to an instance of the
     * enclosing table.
     */
    public class CountRate {
        public String sSpectralElement;
        public char cBand;
        public double dCountRate;
        
        public CountRate(String spectralElement, String band, String countRate) {
            this.sSpectralElement = spectralElement.trim();
            // Only the first character of the band is kept, upper-cased: band="ks" becomes 'K'.
            this.cBand = band.trim().toUpperCase().charAt(0);
            // A rate that is not a number throws NumberFormatException, which aborts the table
            // constructor.
            this.dCountRate = Double.parseDouble(countRate.trim());
        }
    }
}
