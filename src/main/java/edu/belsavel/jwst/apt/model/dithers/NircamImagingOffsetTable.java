/*
 * Reads a NIRCam dither table text file into groups of numbered offset points and returns a
 * group's points in position order. The constructor loads the file at once: parseLines walks it
 * line by line, a one-token line sets the current group, and each (position, x, y) triple on other
 * lines is stored by addOffset under that group. getOffsets then rebuilds an ordered list from a
 * group's position map. main loads four NIRCam tables and prints each through printTable.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;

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

public class NircamImagingOffsetTable {

    /**
     * Group name to a map of 1-based pattern position to offset; a repeated position in one group
     * keeps the last value read.
     */
    private Map<String, Map<Integer, Point2D.Double>> fGroupTable = new HashMap<String, Map<Integer, Point2D.Double>>();

    public NircamImagingOffsetTable(String aPath) {

        load(aPath);

    }

    /**
     * Returns a new list for positions 1 through the map size, so positions must run from 1
     * without gaps: a group holding positions 1, 2 and 4 gives [p1, p2, null] and drops position
     * 4. A null or unknown group gives an empty list.
     */
    public List<Point2D.Double> getOffsets(String aGroupName) {

        List<Point2D.Double> dithers = new LinkedList<Point2D.Double>();
        if (aGroupName != null) {
            Map<Integer, Point2D.Double> aMap = fGroupTable.get(aGroupName);
            if (aMap != null) {
                for (int i = 1; i <= aMap.size(); i++) {
                    dithers.add(aMap.get(i));
                }
            }

        }
        return dithers;
    }

    private void addOffset(String aGroupName, int aPatternPosition, Point2D.Double aOffset) {

        Map<Integer, Point2D.Double> aMap = fGroupTable.get(aGroupName);

        if (aMap == null) {
            aMap = new HashMap<Integer, Point2D.Double>();
            fGroupTable.put(aGroupName, aMap);
        }
        aMap.put(aPatternPosition, aOffset);
    }

    private void load(String aPath) {

        InputStream inputStream = JwstPrdManager.getResourceAsStream(aPath);

        // The try-with-resources closes the reader, and with it the stream, whether parsing ends
        // normally or fails.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
            parseLines(br);
        } catch (FileNotFoundException aFNFE) {
            System.err.println("Error: Dither table file not found " + aPath);
            aFNFE.printStackTrace();
        } catch (IOException aIOE) {
            System.err.println("Error reading Dither table " + aPath);
            aIOE.printStackTrace();
        }
    }

    private void parseLines(BufferedReader aBR) throws IOException {
        String line;
        String string_array[];
        String aGroupName = "";

        while ((line = aBR.readLine()) != null) {
            string_array = line.split("\\s+");
            // A line must hold zero tokens (skipped), one token (a group name), or 3, 6, 9 or 15
            // tokens, i.e. one, two, three or five triples; any other count throws and ends the
            // whole parse.
            switch (string_array.length) {
                case 0:
                    break; // empty line
                case 1:
                    aGroupName = string_array[0].trim();
                    break; // group name
                case 3:
                    parseOffset(aGroupName, string_array[0], string_array[1], string_array[2]);
                    break;
                case 6:
                    parseOffset(aGroupName, string_array[0], string_array[1], string_array[2]);
                    parseOffset(aGroupName, string_array[3], string_array[4], string_array[5]);
                    break;
                case 9:
                    parseOffset(aGroupName, string_array[0], string_array[1], string_array[2]);
                    parseOffset(aGroupName, string_array[3], string_array[4], string_array[5]);
                    parseOffset(aGroupName, string_array[6], string_array[7], string_array[8]);
                    break;
                case 15:
                    parseOffset(aGroupName, string_array[0], string_array[1], string_array[2]);
                    parseOffset(aGroupName, string_array[3], string_array[4], string_array[5]);
                    parseOffset(aGroupName, string_array[6], string_array[7], string_array[8]);
                    parseOffset(aGroupName, string_array[9], string_array[10], string_array[11]);
                    parseOffset(aGroupName, string_array[12], string_array[13], string_array[14]);
                    break;
                default:
                    throw new IOException("Illegal File Format");
            }
        }
    }

    /**
     * The point is added only after all three numbers parse, so a bad triple is reported and
     * skipped while the rest of the file is still read; e.g. "2 0.5 abc" adds nothing for position
     * 2.
     */
    private void parseOffset(String aGroupName, String aPatternPosition, String aXOffset, String aYOffset) {

        Integer intOffset;
        Double xOffset;
        Double yOffset;
        try {
            intOffset = Integer.parseInt(aPatternPosition.trim());
            xOffset = Double.parseDouble(aXOffset.trim());
            yOffset = Double.parseDouble(aYOffset.trim());
            addOffset(aGroupName, intOffset, new Point2D.Double(xOffset, yOffset));
        } catch (NumberFormatException e) {
            System.err.println("Error reading Dither Table file.  Unparseable data.");
            e.printStackTrace();
        }
    }

    /**
     * Groups print in HashMap order, which is unspecified. Each point shows its 1-based position
     * and its x and y to three decimals, and a null entry from a gap in the positions prints a
     * notice instead.
     */
    private void printTable() {

        for (String key : fGroupTable.keySet()) {
            System.out.println(key);
            int aPosition = 0;
            for (Point2D.Double aPoint : getOffsets(key)) {
                aPosition++;

                if (aPoint != null) {

                    double x = aPoint.x;
                    double y = aPoint.y;
                    System.out.println((String.format("%d\t%-5.3f\t%-5.3f", aPosition, x, y)));
                } else {
                    System.out.println((String.format("%d\tValues not found in table", aPosition)));
                }
            }
            System.out.println("");
        }
        System.out.println("");
    }

    // Prints the NIRCam dither tables
    public static void main(String[] args) {

        NircamImagingOffsetTable aNirCamTable = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_FULL));
        System.out.println("FULL:\n");
        aNirCamTable.printTable();
        aNirCamTable = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRAMODULE));
        System.out.println("\n\n------\nINTRAMODULE:\n");
        aNirCamTable.printTable();
        aNirCamTable = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRASCA));
        System.out.println("\n\n------\nINTRASCA:\n");
        aNirCamTable.printTable();
        aNirCamTable = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_SUBPIXEL));
        System.out.println("\n\n------\nSUBPIXELS:\n");
        aNirCamTable.printTable();
    }

}
