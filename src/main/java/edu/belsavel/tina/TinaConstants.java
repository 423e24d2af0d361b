/*
 * Shared colors, fonts, icons, a border, a keyboard mask and date formats for the view layer, all
 * built once when the class is first initialized. Static initializers run in textual order: each
 * date format is created first, then the block after the two format arrays sets GMT and strict
 * parsing on every format, and only after that are the earliest and latest bounds parsed with the
 * short format. getDiagnosticIcon maps a diagnostic severity to one of the icons loaded here.
 */
package edu.belsavel.tina;

import edu.belsavel.util.diagnostics.Severity;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This class contains useful constants and icons used throughout the view layer
 * of Tina.
 */
public class TinaConstants {

    /**
     * Alpha 64 of 255 makes this red about one quarter opaque, so it tints what lies beneath
     * instead of hiding it; the alpha of 128 used below gives half opacity.
     */
    public static final Color INVALIDCOLOR = new Color(255,0,0,64);
    public static final Color HIGHLIGHTCOLOR = SystemColor.blue;
    public static final Color BORDERCOLOR = SystemColor.controlHighlight;
    public static final Color DISABLEDCOLOR = new Color(160,160,160,128);
    public static final Color DIFFERENCECOLOR = new Color(0,0,160,128);

    /**
     * Each icon is read from the classpath once, during class initialization, and the same
     * instance is shared by every caller.
     */
    public static final ImageIcon ASYNC_LOADING = new ImageIcon(
            TinaConstants.class
                    .getResource("/resources/images/AsyncLoading.gif"));
    public static final ImageIcon VALIDICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/ValidIcon.png"));
    public static final ImageIcon HEALTHSAFETYICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/HealthSafetyIcon.gif"));
    public static final ImageIcon ERRORICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/InvalidIcon.png"));
    public static final ImageIcon WARNINGICON = new ImageIcon(
            TinaConstants.class
                    .getResource("/resources/images/WarningIcon.png"));
    public static final ImageIcon INFORMATIONALICON = new ImageIcon(
            TinaConstants.class
                    .getResource("/resources/images/InformationalIcon.gif"));
    public static final ImageIcon NONEICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/NoneIcon.gif"));
    public static final ImageIcon RENUMBER_ICON = new ImageIcon(
            TinaConstants.class
                    .getResource("/resources/images/RenumberIcon.png"));
    
    public static final ImageIcon DIFFERENCEICON = new ImageIcon(TinaConstants.class
            .getResource("/resources/images/DifferenceIcon.gif"));
    public static final ImageIcon DIFFERENCEADDITIONICON = new ImageIcon(
            TinaConstants.class
                    .getResource("/resources/images/DifferenceAdditionIcon.gif"));
    public static final ImageIcon DIFFERENCEREMOVALICON = new ImageIcon(
            TinaConstants.class
                    .getResource("/resources/images/DifferenceRemovalIcon.gif"));

    /**
     * Font is immutable, so these shared instances can be reused by any component without copying.
     */
    public static final Font BUTTONFONT = new Font("Lucida", Font.PLAIN, 11);
    public static final Font STATUSFONT = new Font("SansSerif", Font.PLAIN, 10);
    public static final Font HEADINGFONT = new Font("Lucida", Font.BOLD, 14);
    /** The title font of the separators within a form section. */
    public static final Font SUB_SEPARATOR_FONT = new Font("Lucida", Font.BOLD, 12);

    /**
     * Used for menu item keyboard accelerators. Without a screen (batch runs) there is no menu
     * shortcut key, and Ctrl stands in.
     */
    public static int ACTIONKEYMASK = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_MASK
            : Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    /**
     * Insets are top, left, bottom, right: 2, 6, 1 and 6 pixels of padding, with nothing drawn.
     */
    public static final Border BUTTONBORDER = new EmptyBorder(2, 6, 1, 6);
    public static String VERSION = "EA 1.0";

    
    
    /**
     * Returns the shared icon for a severity. A null argument throws NullPointerException from the
     * enum switch, and a severity with no case below falls through to null.
     */
    public static ImageIcon getDiagnosticIcon(Severity iDiagnosticSeverity) {
        switch (iDiagnosticSeverity) {
            case HEALTHSAFETY:
                return HEALTHSAFETYICON;
            case ERROR:
                return ERRORICON;
            case WARNING:
                return WARNINGICON;
            case INFORMATION:
                return INFORMATIONALICON;
            case ADDED:
                return DIFFERENCEADDITIONICON;
            case DIFFERENCE:
                return DIFFERENCEICON;
            case REMOVED:
                return DIFFERENCEREMOVALICON;
            case NONE:
                return NONEICON;
        }
        return null;
    }

    /**
     * Cheap pre-checks that pick a format family. The first matches text that starts with two
     * digits, a dash, a three-character month, a dash and four digits. The second matches four
     * digits, any one character, then three digits. Both end in .* so a trailing time part is
     * allowed.
     */
    public static final String sDateRE = "^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*";
    public static final String sDateDOYRE = "^[0-9]{4}.[0-9]{3}.*";

    /**
     * The month-name formats use an English locale so that three-letter month abbreviations parse
     * the same way whatever the default locale is.
     */
    public static final SimpleDateFormat sDateFormatFull = new SimpleDateFormat("dd-MMM-yyyy:HH:mm:ss", Locale.ENGLISH);
    static {
        // Runs before the later block, which sets the same strictness again along with GMT.
        sDateFormatFull.setLenient(false);
    }
    public static final SimpleDateFormat sDateFormatMinute = new SimpleDateFormat("dd-MMM-yyyy:HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat sDateFormatHour = new SimpleDateFormat("dd-MMM-yyyy:HH", Locale.ENGLISH);
    public static final SimpleDateFormat sDateFormatShort = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

    /**
     * DDD is the day of year, 001 to 366, so yyyy.DDD names a day by its position within the year.
     */
    public static final SimpleDateFormat sDateFormatDOYFull = new SimpleDateFormat("yyyy.DDD:HH:mm:ss");
    public static final SimpleDateFormat sDateFormatDOYMinute = new SimpleDateFormat("yyyy.DDD:HH:mm");
    public static final SimpleDateFormat sDateFormatDOYHour = new SimpleDateFormat("yyyy.DDD:HH");
    public static final SimpleDateFormat sDateFormatDOYShort = new SimpleDateFormat("yyyy.DDD");
    
    
    /**
     * These are display strings. As SimpleDateFormat patterns, DD would mean day of year and hh a
     * 1-12 hour, so they would not parse the same text.
     */
    public static final String sDateFormatFull_humanCase = "DD-MMM-YYYY:hh:mm:ss";
    public static final String sDateFormatDOYFull_humanCase = "YYYY.DDD:hh:mm:ss";
    public static final String DATE_FIELD_FORMAT_TIP = sDateFormatFull_humanCase + " or " + sDateFormatDOYFull_humanCase ;
    /**
     * The html prefix makes Swing render the tip as italic grey text.
     */
    public static final String DATE_TIP_LABEL_STRING = "<html><i><font color=#4F4F4F>" +
            "Legal date formats: " + DATE_FIELD_FORMAT_TIP + "</font></i>";
    
    /**
     * Ordered longest pattern first. Parsing only has to succeed from the start of the text, so a
     * shorter pattern would also accept a longer string and silently drop its time part.
     */
    public static final SimpleDateFormat sDateFormats[] =
                { sDateFormatFull,
                  sDateFormatMinute,
                  sDateFormatHour,
                  sDateFormatShort };

    public static final SimpleDateFormat sDateDOYFormats[] =
        { sDateFormatDOYFull,
          sDateFormatDOYMinute,
          sDateFormatDOYHour,
          sDateFormatDOYShort };
    
    static {
        // GMT makes parsed times independent of the machine's zone. Non-lenient parsing rejects
        // out-of-range fields such as hour 25 or day 32, where lenient parsing would roll them
        // into the next day or month.
        for (SimpleDateFormat lDateForm : sDateFormats) {
            lDateForm.setTimeZone(TimeZone.getTimeZone("GMT"));
            lDateForm.setLenient(false);
        }
        
        for (SimpleDateFormat lDateForm : sDateDOYFormats) {
            lDateForm.setTimeZone(TimeZone.getTimeZone("GMT"));
            lDateForm.setLenient(false);
        }
    }

    /**
     * Both start as the current time and are replaced below; if parsing fails they keep that value
     * and only a message is printed.
     */
    public static Date sEarliestDate = new Date(), sLatestDate = new Date();

    static {
        try {
            // Parsed with the short format after it was switched to GMT, so each bound is midnight
            // GMT on its day.
            sEarliestDate = sDateFormatShort.parse("01-JAN-1980");
            sLatestDate = sDateFormatShort.parse("01-JAN-2021");
            } 
        catch (ParseException e) {
            System.err.println("CONFIGURATION ERROR: Unable to initialize " +
                    "VisitRequirements Dates");
            }
        }
}
