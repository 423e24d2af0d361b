/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry). */
package gov.nasa.gsfc.volt.util;

import java.awt.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour as six hex digits RRGGBB, as HTML uses them after a '#'. */
    public static String convertToHexString(Color color) {
        return String.format("%06X", color.getRGB() & 0xFFFFFF);
    }
}
