/*
 * Loads a CSV dither table from the classpath once, in the constructor, and serves its rows by
 * 1-based index and pattern size. Only rows whose first column is an integer are kept. Rows with
 * more than three columns fill SMALL, MEDIUM and LARGE from column pairs 1-2, 3-4 and 5-6, while
 * shorter rows fill DEFAULT from columns 1-2. Lookups wrap around each size's row list, and main
 * prints the cycling, Reuleaux, Gaussian and subpixel tables.
 */
package edu.belsavel.jwst.apt.model.dithers;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MiriImagingOffsetTable {
    /**
     * Holds one row list per pattern size, in file order; a size with no rows has no entry, so
     * lookups for it return null.
     */
    private final Map<MiriImagingDither.MiriImagingPatternSize, List<Point2D.Double>> fSizeTable = new HashMap<>();
    private final String fName;

    MiriImagingOffsetTable(String name, String resourcePath) {
        fName = name;
        load(resourcePath);
    }

    public Point2D.Double getOffset(int index, MiriImagingDither.MiriImagingPatternSize patternSize) {
        if (patternSize != null) {
            List<Point2D.Double> offsets = fSizeTable.get(patternSize);
            if (offsets != null) {
                // Indices wrap, so with 8 rows index 9 reads row 0, the same as index 1. The index
                // must be at least 1, since 0 gives -1 and the list lookup throws.
                return offsets.get((index - 1) % offsets.size());
            }
        }
        return null;
    }

    public void addOffset(MiriImagingDither.MiriImagingPatternSize patternSize, Point2D.Double offset) {
        List<Point2D.Double> offsetList = fSizeTable.get(patternSize);
        if (offsetList == null) {
            offsetList = new Vector<Point2D.Double>();
            fSizeTable.put(patternSize, offsetList);
        }

        offsetList.add(offset);
    }

    private void load(String resourcePath) {
        // A leading "/" resolves the path from the classpath root. A read error is printed and
        // leaves the rows parsed up to that point.
        InputStream fileInputStream = this.getClass().getResourceAsStream(resourcePath);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    parseLine(line);
                }
            }
            finally {
                reader.close();
            }
        } catch (FileNotFoundException ex) {
            System.err.println("Error: Dither table file not found " + resourcePath);
            ex.printStackTrace();
        } catch (IOException ex) {
            System.err.println("Error reading Dither table " + resourcePath);
            ex.printStackTrace();
        }
    }

    private void parseLine(String line) {
        // The first column is only checked for being an integer; its value is not used, and rows
        // are stored in file order.
        String[] result = line.split(",");

        String col0 = result[0].trim();
        try {
            Integer.parseInt(col0);
            try {
                if (result.length > 3) {
                    addMultipleOffsets(result);
                }
                else {
                    // Rows with three or fewer columns go to DEFAULT, so getOffset must be asked
                    // for DEFAULT to reach them.
                    addSingleOffset(MiriImagingDither.MiriImagingPatternSize.DEFAULT, result[1], result[2]);
                }
            } catch (NumberFormatException consumed) {
                System.err.println("Error reading Dither Table file.  " + "Unparseable data:\n" + line);
                consumed.printStackTrace();
            }
        } catch (NumberFormatException numberFormatException) {
            // lines without a numeric first column are skipped
            return;
        }
    }

    /**
     * Columns 1-2, 3-4 and 5-6 hold the SMALL, MEDIUM and LARGE x and y of the same row.
     */
    private void addMultipleOffsets(String[] result) {
        addSingleOffset(MiriImagingDither.MiriImagingPatternSize.SMALL, result[1], result[2]);
        addSingleOffset(MiriImagingDither.MiriImagingPatternSize.MEDIUM, result[3], result[4]);
        addSingleOffset(MiriImagingDither.MiriImagingPatternSize.LARGE, result[5], result[6]);
    }

    private void addSingleOffset(MiriImagingDither.MiriImagingPatternSize patternSize, String xString, String yString) {
        Double x = Double.parseDouble(xString.trim());
        Double y = Double.parseDouble(yString.trim());
        if (patternSize != null) {
            addOffset(patternSize, new Point2D.Double(x, y));
        }
    }

    /**
     * Prints one line per row index up to the longest size list, with x and y for each size that
     * has a row; shorter lists repeat their rows because getOffset wraps.
     */
    private void printTable() {
        System.out.println(this.toString() + "\n" );

        int maxSize = 0;
        for ( List<Point2D.Double> offsetList : fSizeTable.values()) {
            maxSize = Math.max(maxSize,  offsetList.size());
        }

        for (int i = 1; i <= maxSize; ++i) {
            System.out.print(i + "\t");
            for (MiriImagingDither.MiriImagingPatternSize patternSize : MiriImagingDither.MiriImagingPatternSize.values()) {
                Point2D.Double offset = getOffset(i, patternSize);
                if (offset != null) {
                    double x = offset.x;
                    double y = offset.y;
                    System.out.print(String.format("%-5.3f\t%-5.3f\t", x, y));
                }
            }
            System.out.println("");
        }

        System.out.println("");
    }

    @Override
    public String toString() {
        return fName;
    }

    public static void main(String[] args) {
        MiriImagingOffsetTable cycling =
                new MiriImagingOffsetTable("CYCLING", "/resources/dither-tables/miri/MiriImagingCycling.csv");
        cycling.printTable();

        // Test multiple points (#315 == #4)
        System.out.println("item 315 = item 4?");
        // Index 315 reads row (315 - 1) % n, which matches index 4 only when 314 % n is 3, so this
        // checks the wraparound against the length of the LARGE list.
        Point2D.Double pt315 = cycling.getOffset(315, MiriImagingDither.MiriImagingPatternSize.LARGE);
        if (pt315 != null) {
            System.out.println(String.format("#315 = %-5.3f\t%-5.3f\t", pt315.x, pt315.y));
        }

        Point2D.Double pt4 = cycling.getOffset(4, MiriImagingDither.MiriImagingPatternSize.LARGE);
        if (pt4 != null) {
            System.out.println(String.format("#4 = %-5.3f\t%-5.3f\t", pt4.x, pt4.y));
        }
        System.out.println("");

        MiriImagingOffsetTable reuleaux =
                new MiriImagingOffsetTable("REULEAUX", "/resources/dither-tables/miri/MiriImagingReuleaux.csv");
        reuleaux.printTable();

        MiriImagingOffsetTable gaussian =
                new MiriImagingOffsetTable("GAUSSIAN", "/resources/dither-tables/miri/MiriImagingGaussian.csv");
        gaussian.printTable();

        MiriImagingOffsetTable subPixel =
                new MiriImagingOffsetTable("SUBPIXEL", "/resources/dither-tables/miri/MiriImagingSubpixel.csv");
        subPixel.printTable();
    }
}
