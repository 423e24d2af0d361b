/*
 * Reads a tab-separated classpath resource into groups of numbered x/y offsets and answers ordered
 * offset lists per group. The constructor loads the file at once. Load and parse problems are
 * printed to standard error rather than thrown, so a table may end up partly filled or empty.
 * parseLines tracks the current group from one-field header lines and sends each point/x/y triple
 * through parseOffset into addOffset. getOffsets then reads the group's map back by point number.
 */
package edu.belsavel.jwst.apt.model.dithers;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Loads a Dither Offset Table for NIRCAM imaging
 */
public class NircamImagingOffsetTable {

    //Map from Group to Element map
    //Element map maps point number to Point2D
    Map<String, Map<Integer, Point2D.Double>> fGroupTable = new HashMap<String, Map<Integer, Point2D.Double>>();

    /**
     * Load the table
     * @param ditherTableName the name of the dither table
     */
    NircamImagingOffsetTable(String ditherTableName) {
        // Because load reports errors only by printing, a constructed table can hold fewer groups
        // than the file lists, or none at all.
        load(ditherTableName);
    }

    /**
     * Get an offset list for a group.
     * @param groupName the name of the dither group
     * @return an ordered list of Point2D offsets, where the first elements in the 
     * list correspond to the primary dithers, and the remaining are defined by the
     * subpixel dither.
     */
    public List<Point2D.Double> getOffsets(String groupName) {
        // Points are read as 1..size, so a group is expected to be numbered consecutively from 1.
        // A group holding points 1, 2 and 4 has size 3, so get(3) adds a null and point 4 is never
        // returned. An unknown or null group name gives an empty list.
        List<Point2D.Double> offsetList = new LinkedList<Point2D.Double>();
        if (groupName != null) {
            Map<Integer, Point2D.Double> groupMap = fGroupTable.get(groupName);
            if (groupMap != null) {
                int size = groupMap.size();
                for (int i = 1; i <= size; i++) {
                    offsetList.add(groupMap.get(i));
                }
            }
        }
        return offsetList;
    }

    /**
     * Add an offset point to a group of the table.
     * @param groupName the name of the dither group
     * @param point the point within the group specified in Groupname
     * @param offset the 2D point for x, y offsets for the point param
     */
    public void addOffset(String groupName, int point, Point2D.Double offset) {
        // The inner map is created lazily the first time a group name is seen. Adding the same
        // point twice replaces the earlier offset.
        Map<Integer, Point2D.Double> groupMap = fGroupTable.get(groupName);
        if (groupMap == null) {
            groupMap = new HashMap<Integer, Point2D.Double>();
            fGroupTable.put(groupName, groupMap);
        }

        groupMap.put(point, offset);
    }

    /**
     * Load a data table
     * @param ditherTableEntryName resource path and name of the data file
     */
    private void load(String ditherTableEntryName) {
        // A name beginning with "/" is resolved from the classpath root; otherwise it is resolved
        // relative to this class's package.
        final InputStream is = this.getClass().getResourceAsStream(ditherTableEntryName);
        if (is == null) {
            System.err.println("Error: Dither table file not found " + ditherTableEntryName);
            return;
        }
        try {
            // InputStreamReader without a charset decodes using the platform default encoding.
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            try {
                parseLines(in);
            } finally {
                // Closing in finally releases the stream even when parseLines throws the format
                // IOException.
                in.close();
            }
        } catch (FileNotFoundException ex) {
            System.err.println("Error: Dither table file not found " + ditherTableEntryName);
            ex.printStackTrace();
        } catch (IOException ex) {
            System.err.println("Error reading Dither table " + ditherTableEntryName);
            ex.printStackTrace();
        }
    }

    private void parseLines(BufferedReader in) throws IOException {
        String line = null;
        // Triples that appear before any header line are stored under the group "".
        String groupName = "";
        String splitLine[];
        while ((line = in.readLine()) != null) {
            int len;
            // String.split drops trailing empty strings. A blank line therefore yields one empty
            // field and sets the group to "", while a line made only of tabs yields zero fields
            // and is skipped.
            splitLine = line.split("\t");
            len = splitLine.length;
            // Data lines hold 1, 2, 3 or 5 point/x/y triples, that is 3, 6, 9 or 15 fields. Any
            // other count throws, which load catches; reading stops there, and the offsets already
            // parsed are kept.
            switch (len) {
                case 0:
                    break;
                case 1:
                    groupName = splitLine[0].trim();
                    break;
                case 3:
                    /**
                     * Single
                     */
                    parseOffset(groupName, splitLine[0], splitLine[1], splitLine[2]);
                    break;
                case 6:
                    /**
                     * 2 Point 
                     */
                    parseOffset(groupName, splitLine[0], splitLine[1], splitLine[2]);
                    parseOffset(groupName, splitLine[3], splitLine[4], splitLine[5]);
                    break;
                case 9:
                    /**
                     * 3 Point 
                     */
                    parseOffset(groupName, splitLine[0], splitLine[1], splitLine[2]);
                    parseOffset(groupName, splitLine[3], splitLine[4], splitLine[5]);
                    parseOffset(groupName, splitLine[6], splitLine[7], splitLine[8]);
                    break;
                case 15:
                    /**
                     * 5 Point 
                     */
                    parseOffset(groupName, splitLine[0], splitLine[1], splitLine[2]);
                    parseOffset(groupName, splitLine[3], splitLine[4], splitLine[5]);
                    parseOffset(groupName, splitLine[6], splitLine[7], splitLine[8]);
                    parseOffset(groupName, splitLine[9], splitLine[10], splitLine[11]);
                    parseOffset(groupName, splitLine[12], splitLine[13], splitLine[14]);
                    break;
                default:
                    throw new IOException("Illegal File Format");
            }
        }
    }

    private void parseOffset(String groupName, String fieldPoint, String xOffset, String yOffset) {
        try {
            // Fields are trimmed before parsing. A bad number skips only its own triple, and the
            // rest of the line and file continue.
            Integer point = Integer.parseInt(fieldPoint.trim());
            Double x = Double.parseDouble(xOffset.trim());
            Double y = Double.parseDouble(yOffset.trim());
            addOffset(groupName, point, new Point2D.Double(x, y));
        } catch (NumberFormatException ex) {
            System.err.println("Error reading Dither Table file.  Unparseable data.");
            ex.printStackTrace();
        }
    }

    private void printTable() {
        // HashMap iteration means groups print in no fixed order, while points within a group
        // print in point order.
        for (String groupName : fGroupTable.keySet()) {
            System.out.println(groupName);
            List<Point2D.Double> offset = getOffsets(groupName);
            int count = 0;
            for (Point2D.Double point : offset) {
                count++;
                if (point != null) {
                    double x = point.x;
                    double y = point.y;
                    System.out.println(String.format("%d\t%-5.3f\t%-5.3f", count, x, y));
                } else {
                    // Null entries come from gaps in a group's point numbering, as explained in
                    // getOffsets.
                    System.out.println(String.format("%d\t" + "Values not found in table", count));
                }
            }
            System.out.println("");
        }
        System.out.println("");
    }

    public static void main(String[] args) {
        // Loads four tables from the classpath and prints each one, as a quick check of the table
        // files.
        NircamImagingOffsetTable full = new NircamImagingOffsetTable("/resources/dither-tables/nircam/NircamImagingFull.txt");
        System.out.println("FULL:\n");
        full.printTable();

        NircamImagingOffsetTable module = new NircamImagingOffsetTable("/resources/dither-tables/nircam/NircamImagingIntramodule.txt");
        System.out.println("\n\n------\nINTRAMODULE:\n");
        module.printTable();

        NircamImagingOffsetTable intreSca = new NircamImagingOffsetTable("/resources/dither-tables/nircam/NircamImagingIntrasca.txt");
        System.out.println("\n\n------\nINTRASCA:\n");
        intreSca.printTable();

        NircamImagingOffsetTable subpixels = new NircamImagingOffsetTable("/resources/dither-tables/nircam/NircamImagingSubpixel.txt");
        System.out.println("\n\n------\nSUBPIXELS:\n");
        subpixels.printTable();
    }
}
