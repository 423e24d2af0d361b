/*
 * Holds the display color for each kind of drawn item, each with a display label, a current color
 * that can be changed at run time, and a default fixed at construction. The save method writes
 * every constant's current color as a "NAME:rgb(r,g,b)" line, and restore reads such lines back,
 * changing only current colors and leaving defaults as built. The no-argument save and restore
 * both use one file under the user's home directory. Input and output errors in both are
 * swallowed, so a missing or unwritable file leaves colors as they were.
 */
package edu.belsavel.fov.view;

import edu.belsavel.aladin.AladinToolMessage;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Color definitions used in the aladin display.
 */
public enum FovColors {
    /**
     * Each entry gives its label and then its color, either as red, green and blue components from
     * 0 to 255 or as a ready Color.
     */
    PRIMARY_APERTURE("Primary Apertures", 0, 1, 255),
    FIRST_SCAN_LINE_START("First scan line start", 0, 255, 0),
    FIRST_SCAN_LINE_END("First scan line end", 205, 173, 0),
    LAST_SCAN_LINE_START("Last scan line start", 0, 0, 255),
    LAST_SCAN_LINE_END("Last scan line end", 255, 0, 0),
    STARVIEW_APERTURE("StarView Apertures", 30, 220, 30),
    PARALLEL_APERTURE("Parallel Aperture", 204, 0, 255),
    OTHER_FOV_APERTURE("Unused FoV Apertures", 110, 110, 110),
    PRIMARY_OFFSET_LINES("Pos Targ Lines", 0x000f, 0x0080, 0x0070),
    PROPER_MOTION_LINES("Proper Motion Lines", 0xff, 0x0080, 0x0070),
    SPATICAL_SCAN_LINES("Spatial Scan Lines", 0x0080, 0x0080, 0x0000),
    ORIENT_RANGES("Orient Ranges Specified in Visit (relative to U3)", 0, 0x00cc, 0),
    INVERSE_ORIENT_RANGES("Inverse of Orient Ranges Specified in Visit", Color.red),
    BOT_HEALTH_SAFETY("BOT Health/Safety Objects", 255, 0, 0),
    BOT_SCIENCE("BOT Science Concern Objects", 0xff, 0xa6, 0),
    BOT_SAFE("BOT Safe Objects", 0, 0xff, 0),
    BOT_UNKNOWN("BOT Unknown Objects", 0, 0, 0xcc),
    BOT_EXTENTS("BOT Search Areas", 0x8a, 0x6c, 0x0b),
    GUIDE_STARS("Guide Stars", 0, 255, 0),
    FGS2_GUIDE_STARS("FGS2 Guide Stars", 0, 0xcc, 0xcc),
    PRIMARY_SOURCE("Sources", 255, 0, 255),
    PRIMARY_OUTER_CIRCLE("Outer Potential Coverage Circle for Primary Apertures", 128,128,255),
    PRIMARY_INNER_CIRCLE("Inner Potential Coverage Circle for Primary Apertures", 128,128,255),
    PRIMARY_GUARANTEED_CIRCLE("Guaranteed Coverage Circle for Primary Apertures", 0,0,0x99),
    PARALLEL_OUTER_CIRCLE("Outer Potential Coverage Circle for Parallel Apertures", 255,0x66,255),
    PARALLEL_INNER_CIRCLE("Inner Potential Coverage Circle for Parallel Apertures", 255,0x66,255),
    PARALLEL_GUARANTEED_CIRCLE("Guaranteed Coverage for Parallel Apertures", 0x99,0,0x99)


    ;

    /**
     * The current color, which restore may replace; fDefaultColor keeps the value from
     * construction.
     */
    Color fColor = null;
    Color fDefaultColor = null;
    String fName = null;

    /**
     * Current and default start out as the same Color object.
     */
    FovColors(String iName, Color iColor) {
        setName(iName);
        setColor(iColor);
        setDefaultColor(iColor);
    }

    /**
     * Current and default are built as two separate but equal Color objects from the same
     * components.
     */
    FovColors(String iName, int r, int g, int b) {
        setName(iName);
        setColor(r, g, b);
        setDefaultColor(r, g, b);
    }

    public void setColor(Color c) {
        fColor = c;
    }

    public void setColor(int r, int g, int b) {
        fColor = new Color(r, g, b);
    }

    public Color getColor() {
        return fColor;
    }

    public void setDefaultColor(Color c) {
        fDefaultColor = c;
    }

    public void setDefaultColor(int r, int g, int b) {
        fDefaultColor = new Color(r, g, b);
    }

    public Color getDefaultColor() {
        return fDefaultColor;
    }

    public String getName() {
        return fName;
    }

    private void setName(String iName) {
        fName = iName;
    }

    /**
     * Produces the same format that restore parses, e.g. PRIMARY_APERTURE gives "rgb(0,1,255)".
     */
    public String getRGBString() {
        return String.format("rgb(%d,%d,%d)", fColor.getRed(), fColor.getGreen(), fColor.getBlue());
    }

    static public String getRGBString(Color c) {
        return String.format("rgb(%d,%d,%d)", c.getRed(), c.getGreen(), c.getBlue());
    }

    /**
     * Each line shows the constant name, since toString is not overridden.
     */
    static public void printAll() {
        for (FovColors c : FovColors.values()) {
            System.err.println(c + ":" + c.getRGBString());
        }
    }

    /**
     * With a home directory of /home/u this returns "/home/u/.AladinTool/FoVColors.txt"; without
     * the property it is relative to the working directory.
     */
    static private String getDefaultFilename() {
        String dirname = System.getProperty("user.home");
        if (null == dirname)
            dirname = ".";
        return dirname + "/.AladinTool/FoVColors.txt";
    }

    static public void save() {
        save(getDefaultFilename());
    }

    static public void restore() {
        restore(getDefaultFilename());
    }

    /**
     * Writes one line per constant in declaration order, using the constant name rather than the
     * display label, so restore can map it back with valueOf.
     */
    static public void save(String filename) {
        File file = new File(filename);
        try {
            File canonical = file.getCanonicalFile();
            File parent = canonical.getParentFile();
            // mkdir creates only the last directory level; if that fails the error is logged and
            // the FileWriter below throws, which is caught.
            createDirectory(parent);
            BufferedWriter writer = new BufferedWriter(new FileWriter(canonical));
            for (FovColors color : FovColors.values()) {
                writer.write(color + ":" + color.getRGBString());
                writer.newLine();
            }
            writer.close();
        } catch (IOException e) {
            // silently fail since we can't save colors
        }
    }

    /**
     * Lines are applied in order as they are read, so colors restored before a bad line keep their
     * new values.
     */
    static public void restore(String filename) {
        File file = new File(filename);
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            while (null != (line = reader.readLine())) {
                FovColors color = null;
                String[] tokens = line.split(":");
                // A line with no colon or with more than one leaves the token count unequal to 2
                // and ends the whole restore.
                if (tokens.length != 2) {
                    throw new IOException("Invalid line in FovColors file: " + line);
                }
                // valueOf throws for a name that is not a constant, which the outer catch turns
                // into the end of the restore.
                color = valueOf(tokens[0]);
                if (null != color) {
                    String s = tokens[1];
                    try {
                        // For "rgb(0,1,255)" the parentheses are at 3 and 11 and the commas at 5
                        // and 7, giving r "0", g "1" and b "255".
                        int idx0 = s.indexOf('(');
                        int idx = s.indexOf(',', idx0 + 1);
                        int r = Integer.parseInt(s.substring(idx0 + 1, idx));
                        int idx2 = s.indexOf(',', idx + 1);
                        int g = Integer.parseInt(s.substring(idx + 1, idx2));
                        int idx1 = s.indexOf(')', idx2 + 1);
                        int b = Integer.parseInt(s.substring(idx2 + 1, idx1));
                        // An unparsable or out-of-range value is caught by the inner catch, so
                        // only that line is skipped and reading goes on.
                        color.setColor(r, g, b);
                        AladinToolMessage.debugMsg("Restored " + color + " to " + color.getRGBString());
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            // silently fail since we can't restore colors
        }
    }

    /**
     * Does nothing when dir already exists as a directory.
     */
    static protected void createDirectory(File dir) {
        if (!dir.isDirectory()) {
            if (!dir.mkdir()) {
                MessageLogger.getInstance().writeError(null, "Cannot create directory " + dir);
            }
        }
    }
}
