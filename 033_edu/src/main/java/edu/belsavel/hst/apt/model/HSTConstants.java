/*
 * Holds the names of instrument configurations and answers simple questions about them. A fixed
 * list marks the configurations that are sensitive to bright objects. A word map turns usage words
 * such as PRISM or MIRROR into a usage type. isStisImagingOrSpectroscopy combines the STIS MAMA
 * check with the keys of that map. Static blocks fill both collections once, and the shown code
 * does not change them afterwards.
 */
package edu.belsavel.hst.apt.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HSTConstants {
    public static boolean isStisImagingOrSpectroscopy(String config, String word) {

        // Both tests must hold. An unknown word gives false, and so does a config that is not a
        // MAMA config, such as ACS/SBC.
        return isStisMama(config) && IMAGING_SPECTROSCOPY_WORDS.keySet().contains(word);
    }

    public static final String COS_NUV = "COS/NUV";
    /**
     * isBrightObjectSensitiveConfig compares against these entries by exact, case-sensitive string
     * equality.
     */
    private static final List<String> sBRIGHT_OBJECT_HS_CONFIGS = new Vector<>();
    static {
        sBRIGHT_OBJECT_HS_CONFIGS.add("STIS/FUV-MAMA");
        sBRIGHT_OBJECT_HS_CONFIGS.add("STIS/NUV-MAMA");
        sBRIGHT_OBJECT_HS_CONFIGS.add("ACS/SBC");
        sBRIGHT_OBJECT_HS_CONFIGS.add("COS/FUV");
        sBRIGHT_OBJECT_HS_CONFIGS.add("COS/NUV");
    }

    private static final Map<String, String>  IMAGING_SPECTROSCOPY_WORDS;
    static {
        IMAGING_SPECTROSCOPY_WORDS = new HashMap<>();
        IMAGING_SPECTROSCOPY_WORDS.put("Imaging", "Imaging");
        IMAGING_SPECTROSCOPY_WORDS.put("PRISM", "Prism Spectroscopy");
        IMAGING_SPECTROSCOPY_WORDS.put("MIRROR", "Imaging");
    }

    private HSTConstants() {} // only static stuff here

    public static boolean isBrightObjectSensitiveConfig(String config) {
        return sBRIGHT_OBJECT_HS_CONFIGS.contains(config);
    }

    public static String convertToUsageType(String word) {
        // Both Imaging and MIRROR give Imaging. Any word that is not one of the three keys gives
        // null, and so does a key in different case.
        return IMAGING_SPECTROSCOPY_WORDS.get(word);
    }

    public static boolean isStisMama(String config) {
        return "STIS/FUV-MAMA".equals(config) || "STIS/NUV-MAMA".equals(config);
    }

    public static boolean isAcsSbc(String config) {
        return "ACS/SBC".equals(config);
    }

    public static final String LIMITTED_COORD_WARNING_CYCLE_20 = "PR.69636.LmittedRADecWarning";
    public static final String TARGET_WARNING_CYCLE_20 = "PR.69636.TargetWarning";

}
