/*
 * Holds the shared colors, classpath icons, fonts, a button border and date parsers, plus a
 * mapping from Severity to icon. The date parsers come in two families: day-month-year with
 * English month abbreviations, and year.day-of-year. Each family has four precisions, from seconds
 * down to whole days. A static block makes every parser strict and GMT, then sets a default date
 * range.
 */
package edu.belsavel.tina;

import edu.belsavel.util.diagnostics.Severity;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Various constants used in Tina.
 */
public class TinaConstants {

    /**
     * An alpha of 0x40 is 64 of 255, so this red tint is about one quarter opaque.
     */
    public static final Color INVALIDCOLOR = new Color(0xFF,0x0,0x0,0x40);

    public static final Color HIGHLIGHTCOLOR = SystemColor.blue;

    public static final Color BORDERCOLOR = SystemColor.controlHighlight;

    /**
     * An alpha of 128 makes this grey, and DIFFERENCECOLOR below, about half transparent.
     */
    public static final Color DISABLEDCOLOR = new Color(160,160,160,128);

    public static final Color DIFFERENCECOLOR = new Color(0,0,160,128);

    /**
     * Each icon is loaded once, from the classpath, when the class is first used.
     */
    public static final ImageIcon VALIDICON =
        new ImageIcon(TinaConstants.class.getResource("/resources/images/ValidIcon.gif"));

    public static final ImageIcon HEALTHSAFETYICON =
        new ImageIcon(TinaConstants.class.getResource("/resources/images/HealthSafetyIcon.gif"));

    public static final ImageIcon ERRORICON =
        new ImageIcon(TinaConstants.class.getResource("/resources/images/InvalidIcon.gif"));

    public static final ImageIcon WARNINGICON =
            new ImageIcon(TinaConstants.class.getResource("/resources/images/WarningIcon.gif"));

    public static final ImageIcon INFORMATIONALICON =
        new ImageIcon(TinaConstants.class.getResource("/resources/images/InformationalIcon.gif"));

    public static final ImageIcon NONEICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/NoneIcon.gif"));

    public static final ImageIcon DIFFERENCEICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/DifferenceIcon.gif"));

    public static final ImageIcon DIFFERENCEADDITIONICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/DifferenceAdditionIcon.gif"));

    public static final ImageIcon DIFFERENCEREMOVALICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/DifferenceRemovalIcon.gif"));

    public static final Font BUTTONFONT = new Font("Lucida",Font.PLAIN,11);

    public static final Font STATUSFONT = new Font("SansSerif",Font.PLAIN,10);

    public static final Font HEADINGFONT = new Font("Lucida",Font.BOLD,14);

    public static final Border BUTTONBORDER = new EmptyBorder(2,6,1,6);

    /**
     * Maps a Severity to the appropriate icon.
     * @param pSeverity a <code>Severity</code> object to check
     * @return the icon corresponding to that Severity
     */
    public static ImageIcon getDiagnosticIcon(Severity pSeverity) {
		// Switching on a null pSeverity throws NullPointerException. Any constant not listed falls
		// to default and yields null.
		switch (pSeverity) {
		case HEALTHSAFETY:
            return TinaConstants.HEALTHSAFETYICON;
		case ERROR:
			return TinaConstants.ERRORICON;
		case WARNING:
			return TinaConstants.WARNINGICON;
		case INFORMATION:
			return TinaConstants.INFORMATIONALICON;
		case ADDED:
			return TinaConstants.DIFFERENCEADDITIONICON;
		case DIFFERENCE:
			return TinaConstants.DIFFERENCEICON;
		case REMOVED:
			return TinaConstants.DIFFERENCEREMOVALICON;
		case NONE:
			return TinaConstants.NONEICON;
		default:
			return null;
		}
	}

    /**
     * Used for menu item keyboard accelerators
     */
    public static int ACTIONKEYMASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    /**
     * Version of Tina.
     */
    public static String VERSION = "EA 1.0";

    // --- Dates ---------------------------------------------------------------------------------------------------------------------------------------------

    public static final String sDateRE = "^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*";
    /**
     * Matches four digits, any one character and three digits at the start, as in
     * "2010.064:14:30", which fits the DOY patterns below.
     */
    public static final String sDateDOYRE = "^[0-9]{4}.[0-9]{3}.*";

    /**
     * Parses text like "05-MAR-2010:14:30:00". The English locale keeps month abbreviations
     * independent of the host locale.
     */
    public static final SimpleDateFormat sDateFormatFull = new SimpleDateFormat("dd-MMM-yyyy:HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat sDateFormatMinute = new SimpleDateFormat("dd-MMM-yyyy:HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat sDateFormatHour = new SimpleDateFormat("dd-MMM-yyyy:HH", Locale.ENGLISH);
    public static final SimpleDateFormat sDateFormatShort = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

    /**
     * DDD is the day of the year. For 2010, day 064 is 31 days of January plus 28 of February plus
     * 5, so 5 March.
     */
    public static final SimpleDateFormat sDateFormatDOYFull = new SimpleDateFormat("yyyy.DDD:HH:mm:ss");
    public static final SimpleDateFormat sDateFormatDOYMinute = new SimpleDateFormat("yyyy.DDD:HH:mm");
    public static final SimpleDateFormat sDateFormatDOYHour = new SimpleDateFormat("yyyy.DDD:HH");
    public static final SimpleDateFormat sDateFormatDOYShort = new SimpleDateFormat("yyyy.DDD");

    /**
     * Both arrays run from the finest precision to the coarsest. They hold the same instances as
     * the named fields, so the static block configures those fields too.
     */
    public static final SimpleDateFormat[] sDateFormats = { sDateFormatFull, sDateFormatMinute, sDateFormatHour, sDateFormatShort };
    public static final SimpleDateFormat[] sDateDOYFormats = { sDateFormatDOYFull, sDateFormatDOYMinute, sDateFormatDOYHour, sDateFormatDOYShort };

    /**
     * These fields are not final, and the static block overwrites them after they are set.
     */
    public static Date sEarliestDate;
    public static Date sLatestDate;

    static {
        for (SimpleDateFormat format : sDateFormats) {
	        // GMT keeps parsed instants from shifting with the host zone. Non-lenient parsing
	        // rejects values such as "32-JAN-2000" instead of rolling them into February.
	        format.setTimeZone(TimeZone.getTimeZone("GMT"));
	        format.setLenient(false);
        }
        for (SimpleDateFormat format : sDateDOYFormats) {
	        format.setTimeZone(TimeZone.getTimeZone("GMT"));
	        format.setLenient(false);
        }

        // Initialize the default date range.
        sEarliestDate = new Date();
        sLatestDate = new Date();

        // MMM matches English month names. If parsing fails, both bounds stay at the
        // current time.
        try {
            // If this parse succeeds and the next one throws, sEarliestDate keeps 1980 while
            // sLatestDate stays at the current time.
            sEarliestDate = TinaConstants.sDateFormatShort.parse("01-JAN-1980");
            sLatestDate = TinaConstants.sDateFormatShort.parse("01-JAN-2021");
        }
        catch (ParseException pE) {
            System.err.println("CONFIGURATION ERROR: Unable to initialize VisitRequirements Dates");
        }
    }

}
