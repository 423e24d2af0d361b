/*
 * Loads a dither offset table from a classpath resource into a map keyed by the row index from the
 * file. load reads the resource line by line, and parseLines splits each line on tabs. parseOffset
 * converts the first three columns and stores them through addOffset. Lookups are by index, and
 * getOffsets lists the entries in 1-based order. main loads both FGS tables and prints them.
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
 * Reads the description files containing the listing of offsets for dithers.
 * The file format is specific: A tab separated table with 3 columns - index,
 * x pos, y pos.
 */
public class FgsImagingOffsetTable {
    
    /**
     * Keys are the indices read from the file, so they need not be contiguous or start at 1.
     */
    private Map<Integer, Point2D.Double> fOffsets = new HashMap<Integer, Point2D.Double>();
    
    FgsImagingOffsetTable(String resourceName) {
        load(resourceName);        
    }
    
    /**
     * Walks keys 1..size, so it assumes contiguous indices: keys {1,2,4} give size 3, which yields
     * [p1, p2, null] and leaves out index 4.
     */
    public List<Point2D.Double> getOffsets() {
        List<Point2D.Double> offsets = new LinkedList<Point2D.Double>();
        for (int i = 1; i <= fOffsets.size(); i++) {
            offsets.add(fOffsets.get(i));
        }
        return offsets;
    }
    
    public Point2D.Double getOffset(int index) {
        // Returns null for an index that is absent from the file.
        return fOffsets.get(index);
    }
    
    public void addOffset(int index, Point2D.Double offsetVal) {
        // A duplicate index replaces the earlier offset, so the last line in the file wins.
        fOffsets.put(index, offsetVal);
    }
    
    /**
     * Read errors are printed rather than thrown, so the table is left empty or holds only the
     * rows parsed before the failure.
     */
    private void load(String resourceName) {
        InputStream inStrm = getClass().getResourceAsStream(resourceName);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStrm));
            try {
                parseLines(reader);
            } finally {
                // Closing in finally releases the stream even when parsing throws.
                reader.close();
            }
        } catch (FileNotFoundException e) {
            System.err.println("Error: Dither table file not found " + resourceName);
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("Error reading Dither table " + resourceName);
            e.printStackTrace();
        }
    }
    
    private void parseLines(BufferedReader bufReader) throws IOException {
        String line = null;
        String[] cols = null;
        while ((line = bufReader.readLine()) != null) {
            cols = line.split("\t");  // tab separated columns
            // Only the first three columns are used, and any extra columns are ignored.
            parseOffset(cols[0], cols[1], cols[2]);            
        }
    }

    private void parseOffset(String ndxStr, String xStr, String yStr) {
        try {
            // Values are trimmed so that stray spaces around the tabs still parse.
            Integer ndxInt = Integer.parseInt(ndxStr.trim());
            Double xDbl = Double.parseDouble(xStr.trim());
            Double yDbl = Double.parseDouble(yStr.trim());
            addOffset(ndxInt, new Point2D.Double(xDbl, yDbl));
        } catch (NumberFormatException e) {
            System.err.println("Error reading Dither Table file.  Unparseable data.");
            e.printStackTrace();
        }
    }
    
    /* ----------------------------------------------------------------------
     * UNIT TESTING
    ---------------------------------------------------------------------- */
    private void printTable() {
        // Rows are numbered by position in getOffsets, which matches the key only when indices are
        // contiguous from 1.
        int dither = 0;
        for (Point2D.Double offsetVal : getOffsets()) {
            dither++;
            if (offsetVal != null) {
                double x = offsetVal.x;
                double y = offsetVal.y;
                System.out.println(String.format("%d\t%-5.3f\t%-5.3f", dither, x, y));
            } else {
                // A gap in the indices shows up here as a row without values.
                System.out.println(String.format("%d\tValues not found in table", dither));
            }
        }
        System.out.println("");
    }
    
    public static void main(String[] args) {
        String tname = "/resources/dither-tables/fgs/FgsImagingPrimary.txt";
        FgsImagingOffsetTable otable = new FgsImagingOffsetTable(tname);
        System.out.println("Primary:\n");
        otable.printTable();
        
        String spname = "/resources/dither-tables/fgs/FgsImagingSubpixel.txt";
        otable = new FgsImagingOffsetTable(spname);
        System.out.println("\n\n------\nSubpixel:\n");
        otable.printTable();
    }

}
