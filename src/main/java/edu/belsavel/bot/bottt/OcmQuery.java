/*
 * Builds the seven attributes of an OCM query and binds each to an argument of the shared
 * WebEtcQuery, or marks it as not an ETC property. Anonymous subclasses change two behaviours: the
 * order in which legal values are sorted, and which values the bot accepts. The filters read the
 * current values of ETC_CONFIG, ETC_SPEC_ELEM and ETC_MAGNITUDE each time they are called, so
 * their answers change as other attributes are set. The attributes sit in a list in fixed order,
 * and callers walk it through get and size.
 */
package edu.belsavel.bot.bottt;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;

import edu.belsavel.ocm.hst.HstExposureConstraintContext;

import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class OcmQuery 
{
    /**
     * Attribute names come from HstExposureConstraintContext, so query keys stay consistent with
     * that class; only the wavelength name is a local literal.
     */
    private final  static    String     OCM_CONFIG_ATTRIBUTE                = HstExposureConstraintContext.CONFIG_ATTRIBUTE;
    private final  static    String     OCM_SCIENCE_MODE_ATTRIBUTE          = HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE;
    private final  static    String     OCM_MODE_ATTRIBUTE                  = HstExposureConstraintContext.MODE_ATTRIBUTE;
    private final  static    String     OCM_SPEC_ELEM_ATTRIBUTE             = HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE;
    private final  static    String     OCM_CORONOGRAPHY_ATTRIBUTE          = HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE;
    private final  static    String     OCM_APERTURE_ATTRIBUTE              = HstExposureConstraintContext.APERTURE_ATTRIBUTE;
    private final  static    String     OCM_WAVELENGTH_ATTRIBUTE            = "Wavelength";
    
    /**
     * Written into ETC_MAGNITUDE when SCIENCE_MODE is set to "Imaging".
     */
    private static final     String     IMAGING_MAGNITUDE                   = "15";
    /**
     * Written into ETC_MAGNITUDE when SCIENCE_MODE is set to "Spectroscopic". The APERTURE filter
     * compares ETC_MAGNITUDE against the literal "10" for ACS HRC configs, so that literal must
     * change together with this constant.
     */
    private static final     String     SPECTROSCOPIC_MAGNITUDE             = "10";
    
	/**
	 * Each public attribute is assigned exactly once in the constructor and is also reachable by
	 * index through get.
	 */
	public final OcmAttribute SPECTRAL_ELEMENT ;
	public final OcmAttribute WAVELENGTH;
	public final OcmAttribute CORONOGRAPHY;
	public final OcmAttribute APERTURE;
	public final OcmAttribute CONFIG;
	public final OcmAttribute SCIENCE_MODE;
	public final OcmAttribute MODE;
	
	/**
	 * Shared by every anonymous attribute below; their filters read and write its ETC arguments,
	 * so they all see one common state.
	 */
	private final WebEtcQuery fQuery;
	
	/**
	 * Filled only by the constructor, so its order (CONFIG first, APERTURE last) fixes the index
	 * each attribute has in get.
	 */
	private List< OcmAttribute > sAttribs_for_OCM_query = new Vector< OcmAttribute >();
	
	/**
	 * Creates all seven attributes against the given query and then registers them. Creation order
	 * matters only in that each attribute must exist before the list is filled at the end.
	 */
	public OcmQuery(WebEtcQuery aQuery)
	{
		fQuery = aQuery;
		
		// Bound to ETC_CONFIG, the value that most other filters below test by prefix.
		CONFIG = new OcmAttribute(OCM_CONFIG_ATTRIBUTE, fQuery.ETC_CONFIG)
		{
			@Override
			public Comparator<? super String> getLegalValueOrdering(String arOCMValue)
			{
				// Unlike the other attributes, this uses plain Ordering.explicit and ignores its
				// argument, so comparing any config string outside these twelve throws Guava's
				// ClassCastException instead of falling back to alphabetical order.
				return Ordering.explicit("ACS/SBC", "ACS/WFC", "COS/NUV", "COS/FUV", "WFC3/IR", "WFC3/UVIS", "STIS/CCD", "STIS/FUV-MAMA", "STIS/NUV-MAMA", "NIC1", "NIC2", "NIC3");
			}
		};
		
		// Not an ETC property itself, but setting or clearing it also drives ETC_MAGNITUDE as a
		// side effect.
		SCIENCE_MODE = new OcmAttribute(OCM_SCIENCE_MODE_ATTRIBUTE, EtcQueryArgument.NOT_ETC_PROPERTY)
		{
		    @Override
		    public void setAttribute(String aValue)
		    {
		        // Maps the mode to a magnitude: "Imaging" gives "15" and "Spectroscopic" gives
		        // "10". Any other value throws before super is reached, so a bad value leaves both
		        // the magnitude and this attribute unchanged.
		        if ("Imaging".equals(aValue))
		            fQuery.ETC_MAGNITUDE.setValue(IMAGING_MAGNITUDE);
		        else if ("Spectroscopic".equals(aValue))
		            fQuery.ETC_MAGNITUDE.setValue(SPECTROSCOPIC_MAGNITUDE);
		        else
		            throw new IllegalArgumentException("Can't set mode query value to \"" + aValue + "\".");
		        // Reached only after a valid mode has set the magnitude, so the two values stay
		        // paired.
		        super.setAttribute(aValue);
		    }

		    @Override
		    public void clearAttribute()
		    {
		        // Clears the magnitude together with the mode, so no magnitude from an earlier
		        // mode is left behind.
		        fQuery.ETC_MAGNITUDE.clearValue();
		        super.clearAttribute();
		    }
		    
            @Override
            public boolean isBotSupportedValue(String aOcmValue)
            {
                // The config is read at call time, so the answer depends on what ETC_CONFIG holds
                // at that moment.
                String lConfig = fQuery.ETC_CONFIG.getValue();
                
                // Example: with config "ACS/WFC" and value "Spectroscopic" this returns false.
                // With "ACS/SBC" the suffix test fails, and the value falls through to the next
                // check, which accepts it.
                if (lConfig.startsWith("ACS") && (lConfig.endsWith("WFC") || lConfig.endsWith("HRC")) && aOcmValue.equals("Spectroscopic"))
                {
                    return false;
                }
                
                // "RampFilter" is rejected for every config; every other value not caught above is
                // accepted.
                return aOcmValue.equals("RampFilter") ? false : true;
            }
		};
		
		// Filters acquisition modes by instrument prefix. The checks run in order and the first
		// matching prefix decides the result.
		MODE = new OcmAttribute(OCM_MODE_ATTRIBUTE, EtcQueryArgument.NOT_ETC_PROPERTY)
		{
		    @Override
		    public boolean isBotSupportedValue(String aOcmValue)
		    {
		        // NICMOS NIC2 does not support ACQ
		        if (fQuery.ETC_CONFIG.getValue().startsWith("NIC2"))
		        {
		            // Example: config "NIC2" rejects "ACQ" and accepts every other mode.
		            return !aOcmValue.equals("ACQ");
		        }
		        
		        // STIS, ACS and COS modes only support ACCUM
		        if (fQuery.ETC_CONFIG.getValue().startsWith("STIS") || fQuery.ETC_CONFIG.getValue().startsWith("ACS") || fQuery.ETC_CONFIG.getValue().startsWith("COS"))
		        {
		            // Example: config "STIS/CCD" accepts only "ACCUM", so "ACQ" returns false.
		            return aOcmValue.equals("ACCUM");
		        }
		        
		        // ACS HRC mode does not support ACQ mode
		        if (fQuery.ETC_CONFIG.getValue().startsWith("ACS") && fQuery.ETC_CONFIG.getValue().endsWith("HRC"))
		        {
		            return !aOcmValue.equals("ACQ");
		        }
		        
                // Configs matching none of the prefixes above, such as "WFC3/IR" or "NIC1", accept
                // every mode.
                return true;
            }
		};
		
		// Bound to ETC_SPEC_ELEM. The APERTURE filter reads that value for its NIC and STIS rules.
		SPECTRAL_ELEMENT = new OcmAttribute(OCM_SPEC_ELEM_ATTRIBUTE, fQuery.ETC_SPEC_ELEM)
        {
            @Override
            public Comparator<? super String> getLegalValueOrdering(String arOCMValue)
            {
                // The argument selects one of four per-instrument lists by prefix; any other
                // prefix falls back to the inherited ordering.
                if (arOCMValue.startsWith("WFC3"))
                {
                    // Listed values sort in the order given here, ahead of any unlisted value;
                    // unlisted values sort among themselves case-insensitively.
                    return explicitOrderingWithAlphabeticalFallBack(
                            "F098M", 
                            "F132N", 
                            "F160W", 
                            "F125W", 
                            "F126N", 
                            "F139M", 
                            "F153M", 
                            "F130N", 
                            "F105W", 
                            "F164N", 
                            "F167N", 
                            "F127M", 
                            "F110W", 
                            "F140W", 
                            "F128N", 
                            "F625W", 
                            "F953N", 
                            "F658N", 
                            "F555W", 
                            "F390M", 
                            "F475W", 
                            "F673N", 
                            "F469N", 
                            "F656N", 
                            "F606W", 
                            "F275W", 
                            "F621M", 
                            "F438W", 
                            "F487N", 
                            "F300X", 
                            "F600LP", 
                            "F680N", 
                            "F395N", 
                            "F467M", 
                            "F657N", 
                            "F850LP", 
                            "F775W", 
                            "F350LP", 
                            "F502N", 
                            "F665N", 
                            "F763M", 
                            "F645N", 
                            "F547M", 
                            "F373N", 
                            "F280N", 
                            "F689M", 
                            "F845M", 
                            "F475X", 
                            "F200LP", 
                            "F225W", 
                            "F814W", 
                            "F336W", 
                            "F631N", 
                            "F343N", 
                            "F410M", 
                            "F218W", 
                            "F390W");
                }
                else if (arOCMValue.startsWith("ACS"))
                {
                    return explicitOrderingWithAlphabeticalFallBack(
                            "F122M", 
                            "F150LP", 
                            "F125LP", 
                            "F115LP", 
                            "F140LP", 
                            "F165LP", 
                            "PR110L", 
                            "PR130L", 
                            "F550M", 
                            "F775W", 
                            "F606W", 
                            "F625W", 
                            "F658N", 
                            "F555W", 
                            "F502N", 
                            "F435W", 
                            "CLEAR2L", 
                            "F475W", 
                            "F814W", 
                            "CLEAR1L", 
                            "F660N", 
                            "F892N", 
                            "F850LP");
                }
                else if (arOCMValue.startsWith("COS"))
                {
                    return explicitOrderingWithAlphabeticalFallBack(
                            "MIRRORB",
                            "MIRRORA",
                            "G185M",
                            "G285M",
                            "G225M",
                            "G230L",
                            "G130M",
                            "G140L",
                            "G160M");
                }
                else if (arOCMValue.startsWith("STIS"))
                {
                    return explicitOrderingWithAlphabeticalFallBack(
                            "MIRROR",
                            "G750M",
                            "G430M",
                            "G430L",
                            "G750L",
                            "G230MB",
                            "G230LB",
                            "E140M",
                            "G140L",
                            "E140H",
                            "G140M",
                            "G230M",
                            "E230M",
                            "G230L",
                            "E230H",
                            "PRISM");
                }
                else
                {
                    // Any prefix not matched above, for example "NIC1", uses the default ordering
                    // from OcmAttribute.
                    return super.getLegalValueOrdering(arOCMValue);
                }
            }
            
            @Override
            public boolean isBotSupportedValue(String aOcmValue)
            {
                // NICMOS CAMs do not support the BLANK spectral element
                if (fQuery.ETC_CONFIG.getValue().startsWith("NIC"))
                {
                    if (aOcmValue.equals("BLANK"))
                    {
                        return false;
                    }
                }
                
                // WFC3 FQ filters and the G280, G102 and G141 grisms are not supported
                if (fQuery.ETC_CONFIG.getValue().startsWith("WFC3"))
                {
                    // Example: under a "WFC3" config, any value starting with "FQ" is rejected, as
                    // are the three named grisms; other WFC3 values go on to the final check.
                    if (aOcmValue.startsWith("FQ") || aOcmValue.equals("G280") || aOcmValue.equals("G102") || aOcmValue.equals("G141"))
                    {
                        return false;
                    }
                }
                
                // "POL"-prefixed values and "RampFilter" are rejected whatever the config;
                // everything else is accepted.
                return (aOcmValue.startsWith("POL") || aOcmValue.equals("RampFilter")) ? false : true;
            }
        };

		
		// Bound to ETC_WAVELENGTH. Its name is the local "Wavelength" literal, not a constant from
		// HstExposureConstraintContext.
		WAVELENGTH = new OcmAttribute(OCM_WAVELENGTH_ATTRIBUTE, fQuery.ETC_WAVELENGTH)
		{
		    @Override
		    public Comparator<? super String> getLegalValueOrdering(String arOCMValue)
		    {
		        // A STIS prefix selects the first list; every other prefix, with no further test,
		        // uses the second list.
		        if (arOCMValue.startsWith("STIS"))
		        {
                    // "nil" is ranked first, so it sorts ahead of every numeric string in this
                    // list.
                    return explicitOrderingWithAlphabeticalFallBack(
                            "nil",
                            "5734",
                            "9286",
                            "6252",
                            "6768",
                            "8311",
                            "7283",
                            "9336",
                            "9851",
                            "8561",
                            "6581",
                            "8825",
                            "9806",
                            "6094",
                            "7795",
                            "3305",
                            "5216",
                            "3423",
                            "3680",
                            "4451",
                            "5093",
                            "3936",
                            "5471",
                            "3843",
                            "4194",
                            "4781",
                            "4706",
                            "3165",
                            "4961",
                            "4300",
                            "7751",
                            "2557",
                            "2697",
                            "2416",
                            "1713",
                            "1854",
                            "2276",
                            "1995",
                            "3115",
                            "2976",
                            "2836",
                            "2794",
                            "2135",
                            "2375",
                            "1425",
                            "1234",
                            "1307",
                            "1271",
                            "1380",
                            "1489",
                            "1416",
                            "1526",
                            "1453",
                            "1562",
                            "1598",
                            "1343",
                            "1714",
                            "1387",
                            "1665",
                            "1640",
                            "1616",
                            "1550",
                            "1173",
                            "1222",
                            "1321",
                            "1567",
                            "1540",
                            "1371",
                            "1218",
                            "1400",
                            "1470",
                            "1272",
                            "1420",
                            "1518",
                            "2828",
                            "3055",
                            "1687",
                            "2176",
                            "2600",
                            "2977",
                            "2800",
                            "2659",
                            "1851",
                            "2257",
                            "2579",
                            "1933",
                            "2338",
                            "2419",
                            "1884",
                            "2898",
                            "1769",
                            "2499",
                            "2818",
                            "2095",
                            "2739",
                            "2014",
                            "2707",
                            "2269",
                            "2415",
                            "2561",
                            "2124",
                            "1978",
                            "2376",
                            "2463",
                            "2613",
                            "2912",
                            "2713",
                            "2163",
                            "1963",
                            "2762",
                            "2363",
                            "2962",
                            "1913",
                            "1863",
                            "2213",
                            "1813",
                            "2263",
                            "2113",
                            "2862",
                            "3012", 
                            "2413",
                            "2563",
                            "2812",
                            "2313",
                            "2063",
                            "2013",
                            "2663",
                            "1763",
                            "2513",
                            "2125",
                            "1200"
                        );
		        }
		        else
		        {
		            // Used for every non-STIS argument. Wavelength strings outside this list sort
		            // after it, in case-insensitive string order rather than numeric order.
		            return explicitOrderingWithAlphabeticalFallBack(
                            "1882",
                            "1850",
                            "1864",
                            "1900",
                            "1941",
                            "2010",
                            "1835",
                            "1921",
                            "1953",
                            "1913",
                            "1786",
                            "1817",
                            "1890",
                            "1986",
                            "1971",
                            
                            "3018",
                            "2850",
                            "3074",
                            "2676",
                            "2952",
                            "2617",
                            "2996",
                            "2719",
                            "3057",
                            "3035",
                            "2637",
                            "2709",
                            "2979",
                            "2695",
                            "2657",
                            "3094",
                            "2739",
                            "2390",
                            "2410",
                            "2233",
                            "2250",
                            "2268",
                            "2373",
                            "2283",
                            "2306",
                            "2339",
                            "2325",
                            "2186",
                            "2217",
                            "2357",
                            "3360",
                            "3000",
                            "2635",
                            "2950",
                            "1300",
                            "1291",
                            "1318",
                            "1327",
                            "1309",
                            "1280",
                            "1105",
                            "1600",
                            "1577",
                            "1611",
                            "1589",
                            "1623");
		        }
		    }
		};
		
	    // Not an ETC property; its filter only limits which coronography values the bot offers.
	    CORONOGRAPHY = new OcmAttribute(OCM_CORONOGRAPHY_ATTRIBUTE, EtcQueryArgument.NOT_ETC_PROPERTY)
	    {
            @Override
            public boolean isBotSupportedValue(String aOcmValue)
            {
                // Example: under "STIS/CCD" or "NIC2", only "No" passes.
                if (fQuery.ETC_CONFIG.getValue().startsWith("STIS") || fQuery.ETC_CONFIG.getValue().startsWith("NIC2"))
                {
                    // Coronography is not allowed for STIS or NIC2 modes.
                    return aOcmValue.equals("No");
                }
                else
                {
                    // Every other config accepts any coronography value.
                    return true;
                }
            }
	    };

		// Bound to ETC_APERTURE. Its filter depends on both the current config and the current
		// spectral element.
		APERTURE = new OcmAttribute(OCM_APERTURE_ATTRIBUTE, fQuery.ETC_APERTURE)
		{
            @Override
            public Comparator<? super String> getLegalValueOrdering(String arOCMValue)
            {
                // WFC3 and STIS have their own lists. Every other prefix uses the combined list
                // below, which mixes names from several instruments.
                if (arOCMValue.startsWith("WFC3"))
                {
                    return explicitOrderingWithAlphabeticalFallBack(
                            "IRSUB512-FIX", 
                            "G141-REF", 
                            "IR", 
                            "IRSUB128", 
                            "IRSUB128-FIX", 
                            "IR-FIX", 
                            "IRSUB256", 
                            "IRSUB512", 
                            "IRSUB64", 
                            "G102-REF", 
                            "IRSUB256-FIX", 
                            "IRSUB64-FIX", 
                            "UVIS1-2K4-SUB", 
                            "UVIS1-M512-SUB", 
                            "UVIS1-C512A-SUB", 
                            "UVIS1-C512B-SUB", 
                            "UVIS-CENTER", 
                            "UVIS-FIX", 
                            "UVIS1-FIX", 
                            "UVIS2", 
                            "UVIS2-FIX", 
                            "G280-REF", 
                            "UVIS", 
                            "UVIS1", 
                            "IR-UVIS", 
                            "IR-UVIS-CENTER", 
                            "IR-UVIS-FIX", 
                            "GRISM64", 
                            "GRISM128", 
                            "GRISM256", 
                            "GRISM512", 
                            "GRISM1024");
                }
                else if (arOCMValue.startsWith("STIS"))
                {
                    return explicitOrderingWithAlphabeticalFallBack(
                            "F25ND3", 
                            "F28X50LP", 
                            "F28X50OII", 
                            "F25ND5", 
                            "F28X50OIII", 
                            "50CCD", 
                            "52X0.5E2", 
                            "52X0.5E1", 
                            "52X0.5", 
                            "52X0.05", 
                            "52X0.1", 
                            "52X0.2E1", 
                            "52X2E1", 
                            "52X0.2", 
                            "52X0.1E1", 
                            "52X0.05E1", 
                            "52X2E2", 
                            "52X0.2E2", 
                            "52X2", 
                            "F25LYA", 
                            "F25SRF2", 
                            "F25QTZ", 
                            "25MAMA", 
                            "0.1X0.03", 
                            "6X0.2", 
                            "0.2X0.2", 
                            "0.2X0.05ND", 
                            "0.3X0.05ND", 
                            "0.2X0.06", 
                            "52X0.05D1", 
                            "52X0.5D1", 
                            "52X2D1", 
                            "52X0.2D1", 
                            "52X0.1D1", 
                            "0.2X0.09", 
                            "F25CIII", 
                            "F25CN270", 
                            "F25CN182", 
                            "F25MGII", 
                            "0.1X0.09", 
                            "0.1X0.2");
                }
                else
                {
                    // The fallback list, used for any argument that is neither WFC3 nor STIS;
                    // unlisted names sort alphabetically after it.
                    return explicitOrderingWithAlphabeticalFallBack(
                            "SBC", 
                            "SBC-FIX", 
                            "WFC1-2K", 
                            "WFC-FIX", 
                            "WFC2", 
                            "WFC2-FIX", 
                            "WFC1-512", 
                            "WFC1", 
                            "WFC1-1K", 
                            "WFC", 
                            "WFC1-CTE", 
                            "WFCENTER", 
                            "WFC1-FIX", 
                            "PSA", 
                            "BOA", 
                            "IRSUB512-FIX", 
                            "G141-REF", 
                            "IR", 
                            "IRSUB128", 
                            "IRSUB128-FIX", 
                            "IR-FIX", 
                            "IRSUB256", 
                            "IRSUB512", 
                            "IRSUB64", 
                            "G102-REF", 
                            "IRSUB256-FIX", 
                            "IRSUB64-FIX", 
                            "UVIS1-2K4-SUB", 
                            "UVIS1-M512-SUB", 
                            "UVIS1-C512A-SUB", 
                            "UVIS1", 
                            "UVIS1-C512B-SUB", 
                            "UVIS-CENTER", 
                            "UVIS-FIX", 
                            "UVIS1-FIX", 
                            "UVIS2", 
                            "UVIS2-FIX", 
                            "G280-REF", 
                            "UVIS");
                }
            }
            
            // The checks run in a fixed order: spectral-element rules first, whatever the config;
            // then an early accept for WFC3 reference apertures; then the ACS rules; then the STIS
            // rules.
            @Override
            public boolean isBotSupportedValue(String aOcmValue)
            {
                // NIC3 apertures are not supported for F108N or F110W
                if (fQuery.ETC_SPEC_ELEM.getValue().equals("F108N") ||
                    fQuery.ETC_SPEC_ELEM.getValue().equals("F110W"))
                {
                    // Example: with spectral element "F110W", an aperture named "NIC3-FIX" returns
                    // false, whatever the config.
                    if (aOcmValue.startsWith("NIC3"))
                    {
                        return false;
                    }
                }
                
                // NIC1 apertures are not supported for F090M
                if (fQuery.ETC_SPEC_ELEM.getValue().equals("F090M"))
                {
                    // Example: with spectral element "F090M", any aperture starting with "NIC1" is
                    // rejected.
                    if (aOcmValue.startsWith("NIC1"))
                    {
                        return false;
                    }
                }
                
                // WFC3 '-REF' grism apertures are supported.
                if (fQuery.ETC_CONFIG.getValue().startsWith("WFC3"))
                {
                    // This early return skips every later rule for these three names.
                    if (aOcmValue.equals("G280-REF") || aOcmValue.equals("G102-REF") || aOcmValue.equals("G141-REF"))
                    {
                        return true;
                    }
                }
                
                // Inside this block, WFC and HRC configs return directly. Any other ACS config
                // that passes the RAMP check, such as "ACS/SBC", drops to the STIS test below and
                // is accepted by the final else.
                if (fQuery.ETC_CONFIG.getValue().startsWith("ACS"))
                {
                    // Any apertures with RAMP in their name are not supported
                    if (aOcmValue.contains("RAMP"))
                    {
                        // Example: any aperture whose name contains "RAMP" is rejected for every
                        // ACS config.
                        return false;
                    }
                    
                    if (fQuery.ETC_CONFIG.getValue().endsWith("WFC"))
                    {
                        // For "ACS/WFC", only "WFC2-2K" is rejected beyond the RAMP rule.
                        return aOcmValue.equals("WFC2-2K") ? false : true;
                    }
                    else if (fQuery.ETC_CONFIG.getValue().endsWith("HRC"))
                    {
                        // With the spectroscopic magnitude, only the HRC aperture is supported.
                        // Otherwise, any aperture that includes CORON or OCCULT
                        // in its name is not supported.
                        if (fQuery.ETC_MAGNITUDE.getValue().equals("10"))
                        {
                            // A magnitude of "10" is what SCIENCE_MODE writes for "Spectroscopic",
                            // so in that mode only the plain "HRC" aperture passes.
                            return aOcmValue.equals("HRC");
                        }
                        else
                        {
                            // Example: in imaging mode, an aperture whose name contains "CORON" or
                            // "OCCULT" is rejected; everything else passes.
                            return (aOcmValue.contains("CORON") || aOcmValue.contains("OCCULT")) ? false : true;
                        }
                    }
                    else if (fQuery.ETC_CONFIG.getValue().startsWith("WFPC2"))
                    {
                        // The 'F160AN15' aperture is not supported
                        return aOcmValue.equals("F160AN15") ? false : true;
                    }
                }
                
                // STIS apertures fall into cases tested in order: MIRROR-only names, the "52X0.05"
                // rule, the CCD "0.2X0.2" rule, and finally a list of names that are always
                // rejected.
                if (fQuery.ETC_CONFIG.getValue().startsWith("STIS"))
                {
                    // These apertures are only supported with the MIRROR spectral element.
                    if (aOcmValue.equals("50CCD") || aOcmValue.equals("F25ND3") || aOcmValue.equals("F25ND5") || 
                        aOcmValue.startsWith("F25QTZ") || aOcmValue.startsWith("25MAMA") || aOcmValue.startsWith("F25SRF2") ||
                        aOcmValue.startsWith("F25MGII"))
                    {
                        // Example: "50CCD" with spectral element "G430L" returns false; with
                        // "MIRROR" it returns true.
                        return fQuery.ETC_SPEC_ELEM.getValue().equals("MIRROR");
                    }
                    else if (aOcmValue.equals("52X0.05"))
                    {
                        // Example: "52X0.05" is rejected with "E140M" and any other spectral
                        // element starting with "E", and accepted with "G430L".
                        return fQuery.ETC_SPEC_ELEM.getValue().startsWith("E") ? false : true;
                    }
                    else if (fQuery.ETC_CONFIG.getValue().equals("STIS/CCD") && aOcmValue.equals("0.2X0.2"))
                    {
                        // Only the exact config "STIS/CCD" rejects "0.2X0.2". Other STIS configs
                        // go on to the last check.
                        return false;
                    }
                    else
                    {
                        if (aOcmValue.equals("F25ND3"))
                        {
                            return (fQuery.ETC_SPEC_ELEM.getValue().equals("MIRROR") && fQuery.ETC_CONFIG.getValue().endsWith("MAMA"));
                        }
                        else
                        {
                            // Names in this set, or with these prefixes, or containing "WEDGE",
                            // are rejected; every other STIS aperture is accepted.
                            return (aOcmValue.contains("WEDGE") || aOcmValue.startsWith("0.2X0.06FP") || aOcmValue.startsWith("0.2X0.2FP") || 
                                    aOcmValue.startsWith("F25NDQ") || aOcmValue.equals("50CORON") || aOcmValue.equals("25MAMAD1") || 
                                    aOcmValue.equals("F25QTZD1") || aOcmValue.equals("F25SRF2D1") || aOcmValue.equals("52X0.2F1")) ? false : true;
                        }
                    }
                }
                else
                {
                    // Configs that are neither ACS nor STIS, and did not return earlier, accept
                    // every aperture here.
                    return true;
                }
            }
		};
		
		// Fixes the index order used by get: 0 is CONFIG, 1 MODE, 2 SCIENCE_MODE, 3
		// SPECTRAL_ELEMENT, 4 WAVELENGTH, 5 CORONOGRAPHY, 6 APERTURE.
		sAttribs_for_OCM_query.add( CONFIG );
		sAttribs_for_OCM_query.add( MODE );
		sAttribs_for_OCM_query.add( SCIENCE_MODE );
		sAttribs_for_OCM_query.add( SPECTRAL_ELEMENT );
		sAttribs_for_OCM_query.add( WAVELENGTH );
		sAttribs_for_OCM_query.add( CORONOGRAPHY );
		sAttribs_for_OCM_query.add( APERTURE );
	}
	
	/**
	 * Index must be 0 to 6; Vector.get throws ArrayIndexOutOfBoundsException outside that range.
	 */
	public OcmAttribute get(int aAttrib)
	{
		return sAttribs_for_OCM_query.get(aAttrib);
	}
	
	/**
	 * Always 7 after construction, because only the constructor adds to this private list.
	 */
	public int size()
	{
		return sAttribs_for_OCM_query.size();
	}
	
	/**
	 * Builds a total ordering: listed strings rank by their position in the arguments and come
	 * before any unlisted string, and unlisted strings compare case-insensitively. Taking first
	 * separately ensures the list holds at least one value.
	 */
	public static Ordering<String> explicitOrderingWithAlphabeticalFallBack(final String first, final String... rest)
	{
	    // The set is used only for fast membership tests, so the comparator knows which branch
	    // applies before calling the explicit ordering.
	    final ImmutableSet<String> lStrings = ImmutableSet.<String>builder().add(first).add(rest).build();
		// Guava's explicit ordering throws IllegalArgumentException if any value is repeated, so
		// every list passed here must hold distinct strings.
		final Ordering<String> lOrder = Ordering.explicit(first,rest);
		return new Ordering<String>()
		{
			@Override
			public int compare(String left, String right)
			{
				boolean lAreValuesInExplictOrder = lStrings.contains(left);
				boolean lAreValuesInExplictOrder2 = lStrings.contains(right);
				
				if (lAreValuesInExplictOrder && lAreValuesInExplictOrder2)
				{
					// Example: with the list ("G750M", "G430M"), comparing "G430M" to "G750M"
					// gives a positive result, because "G750M" appears first.
					return lOrder.compare(left, right);
				}
				else if (lAreValuesInExplictOrder)
				{
					// A listed value always sorts before an unlisted one, whatever their spelling.
					return -1;
				}
				else if (lAreValuesInExplictOrder2)
				{
					// The mirror case: an unlisted left value sorts after a listed right value.
					return 1;
				}
				else
				{

					// Example: for two unlisted values "abc" and "ABD", "abc" comes first; strings
					// that differ only in case compare equal.
					return String.CASE_INSENSITIVE_ORDER.compare(left, right);
				}
			}
		};
	}

}
