package edu.belsavel.hst.apt.model.pattern;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.util.HashMap;

/**
 * This class holds magical skew numbers and row and column overlap percentages for various instruments for formulating the correct
 * box patterns for dither tiles.
 */
public class ApertureLookup {
    /**
     * Default skew x for an aperture that does not match any of the specific cases below in resolveKey().
     */
    public static double defaultSkewX = 0.0;

    /**
     * Default skew y for an aperture that does not match any of the specific cases below in resolveKey().
     */
    public static double defaultSkewY = 0.0;

    /**
     * Default row overlap for an aperture that does not match any of the specific cases below in resolveKey().
     */
    public static double defaultRowOverlap = 10.0;

    /**
     * Default column overlap for an aperture that does not match any of the specific cases below in resolveKey().
     */
    public static double defaultColOverlap = 10.0;

    /**
     * Keys must be exactly the strings resolveKey() returns for the special apertures.
     */
    private static HashMap<String, ApertureLookup> apertureMap = new HashMap<String, ApertureLookup>();

    private static final String ACS_WFC = "ACS/WFC";
    private static final String ACS_SBC = "ACS/SBC";
    private static final String WFC3_IR = "WFC3/IR";
    private static final String WFC3_UVIS = "WFC3/UVIS";

    private double skewX;
    private double skewY;
    private double rowOverlap;
    private double colOverlap;

    static {  // TODO: Get rid of the magic numbers and do it the right way, which is use aperture IF
        // Arguments are skewX, skewY, rowOverlap, colOverlap, in that order.
        apertureMap.put(ACS_WFC, new ApertureLookup(0.5, -4.0, 15.0, 10.0));
        apertureMap.put(ACS_SBC, new ApertureLookup(0.5, -6.0, 20.0, 10.0));
        apertureMap.put(WFC3_IR, new ApertureLookup(0.0, 0.0, 10.0, 10.0));
        apertureMap.put(WFC3_UVIS, new ApertureLookup(0.0, -4.0, 15.0, 10.0));
    }

    private ApertureLookup(double skewX, double skewY, double rowOverlap, double colOverlap) {
        this.skewX = skewX;
        this.skewY = skewY;
        this.rowOverlap = rowOverlap;
        this.colOverlap = colOverlap;
    }

    public static double getSkewX(ApertureIF aperture) {
        // The public defaults are read at call time, so reassigning one changes every later lookup
        // for unmatched apertures.
        double result = defaultSkewX;  // If this aperture is not special, return defaultSkewX

        try {  // Lookup failures (null type or unknown key) fall back to the default
            String mapkey = resolveKey(aperture);
            // An unmatched key makes get() return null, and the resulting NullPointerException
            // falls through to the default.
            result = apertureMap.get(mapkey).skewX;
        } catch (Exception ex) {
        }

        // A null aperture also ends up here with the default, since resolveKey() throws on it.
        return result;
    }

    public static double getSkewY(ApertureIF aperture) {
        double result = defaultSkewY;  // If this aperture is not special, return defaultSkewY

        try {
            String mapkey = resolveKey(aperture);
            result = apertureMap.get(mapkey).skewY;
        } catch (Exception ex) {
        }
        return result;
    }

    public static double getRowOverlap(ApertureIF aperture) {
        double result = defaultRowOverlap; // If this aperture is not special, return defaultRowOverlap

        try {
            String mapkey = resolveKey(aperture);
            result = apertureMap.get(mapkey).rowOverlap;
        } catch (Exception ex) {
        }
        return result;
    }

    public static double getColumnOverlap(ApertureIF aperture) {
        double result = defaultColOverlap; // If this aperture is not special, return defaultColOverlap

        try {
            String mapkey = resolveKey(aperture);
            result = apertureMap.get(mapkey).colOverlap;
        } catch (Exception ex) {
        }

        return result;
    }

    private static String resolveKey(ApertureIF aperture) {
        if ("ACS".equals(aperture.getGroup())) {  // Comparing from the literal side keeps a null group from causing an NPE
            if (aperture.getType().startsWith("WFC")) { // Accounts for WFC, WFC1, WFC2 which are all currently used equally TODO: Allow use of WFC1 only etc.
                return ACS_WFC;
            }

            if (aperture.getType().startsWith("SBC")) {
                return ACS_SBC;
            }
        }

        if ("WFC3".equals(aperture.getGroup())) {
            if (aperture.getType().startsWith("IR")) {
                return WFC3_IR;
            }

            if (aperture.getType().startsWith("UVIS")) {
                return WFC3_UVIS;
            }
        }

        // For any other aperture the key is group and type joined by a slash, e.g. "ACS" and "HRC"
        // give "ACS/HRC". Such keys are absent from the map, so the defaults apply.
        return aperture.getGroup() + "/" + aperture.getType();
    }
}
