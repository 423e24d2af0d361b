package edu.belsavel.hst.apt.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A place to define the HST data, so that they're all together.
 * 
 */
public class HSTConstants 
{
    /**
     * Instrument configs that are sensitive to bright objects.
     * 
     */
    private static final List<String> sBRIGHT_OBJECT_HS_CONFIGS = new Vector<String>();
    
    static
    {
        // Membership is checked by exact, case-sensitive string match on the config name.
        sBRIGHT_OBJECT_HS_CONFIGS.add("STIS/FUV-MAMA");
        sBRIGHT_OBJECT_HS_CONFIGS.add("STIS/NUV-MAMA");
        sBRIGHT_OBJECT_HS_CONFIGS.add("ACS/SBC");
        sBRIGHT_OBJECT_HS_CONFIGS.add("COS/FUV");
        sBRIGHT_OBJECT_HS_CONFIGS.add("COS/NUV");
    }


    /**
     * Conversion between imaging and spectroscopy words used in SE and the values used in BELSAVEL-PREVISION
     */
    private static final Map<String, String> IMAGING_SPECTROSCOPY_WORDS = new HashMap<String, String>();
    
    static
    {
        // Keys are case-sensitive ("PRISM", "MIRROR"), even though the parameter name of
        // convertToUsageType says lower case.
        IMAGING_SPECTROSCOPY_WORDS.put("Imaging", "Imaging");
        IMAGING_SPECTROSCOPY_WORDS.put("PRISM", "Prism Spectroscopy");
        IMAGING_SPECTROSCOPY_WORDS.put("MIRROR", "Imaging");
    }

    private HSTConstants() {}

    
    /**
     * Returns true if the passed-in instrument config is bright-object sensitive.
     * 
     */
    public static boolean isBrightObjectSensitiveConfig(String instrumentConfig)
    {
        return sBRIGHT_OBJECT_HS_CONFIGS.contains(instrumentConfig);
    }

    /**
     * Converts the words used in the UI ("Imaging", "PRISM", "MIRROR")
     * into the words used in BelsaVel-PREVISION, which is "Imaging" in
     * every case except "PRISM", which becomes "Prism Spectroscopy".
     *
     */
    public static String convertToUsageType(String uiSelectedWordLowerCase)
    {
        // Returns null for any word that is not one of the three keys.
        return IMAGING_SPECTROSCOPY_WORDS.get(uiSelectedWordLowerCase);
    }
    

    public static boolean isStisImagingOrSpectroscopy(String instrumentConfig, String a2d1)
    {
        boolean retval = false;
        if (isStisMama(instrumentConfig))
        {
            // Only the keys are checked here, so "Imaging", "PRISM" or "MIRROR" on a STIS MAMA
            // config returns true; the mapped value is not used.
            retval = IMAGING_SPECTROSCOPY_WORDS.keySet().contains(a2d1);
        }
        
        return retval;
    }
    
    
    /**
     * @return true if the passed configID is a STIS MAMA configuration (i.e. either FUV or NUV).
     */
    public static boolean isStisMama(String configuredConfigID)
    {
        return "STIS/FUV-MAMA".equals(configuredConfigID) || "STIS/NUV-MAMA".equals(configuredConfigID);
    }

    /**
     * @return true if the passed configID is an ACS SBC configuration.
     */
    public static boolean isAcsSbc(String configuredConfigID)
    {
        return "ACS/SBC".equals(configuredConfigID);
    }
}
