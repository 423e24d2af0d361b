package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispParser;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class reads in a file of visibility tables and allows the user
 * to query the value of the tables given a target coordinate and table name.
 *
 */
public final class VisibilityTables {

    /** Name of the default proposal gap table.*/
    public static final String DEFAULT_GAP_TABLE_NAME = ":DEFAULT-GAP".intern();

    /** Name of the default proposal visibility table.*/
    public static final String DEFAULT_VISIBILITY_TABLE_NAME = ":DEFAULT-VIS".intern();

    /** Name of the low sky proposal gap table.*/
    public static final String LOW_SKY_GAP_TABLE_NAME = ":LOW-SKY-GAP".intern();

    /** Name of the low sky proposal visibility table.*/
    public static final String LOW_SKY_VISIBILITY_TABLE_NAME = ":LOW-SKY-VIS".intern();

    /** Tables which are keyed on the table name.*/
    private static final Map<String, VisibilityTable> sTables = new HashMap<>();

    //Cannot instantiate this class.
    private VisibilityTables() throws Exception {
        //Do nothing.
    }

    /**
     * Reads in the visibility table file and stores each table by name.
     * @throws Exception if there is an error reading the visibility tables.
     */
    private static final void getTables() throws Exception {
        //Read in the file.
        final InputStreamReader reader = new InputStreamReader(
        VisibilityTables.class.getResourceAsStream("visibility-table.vt"));

        // The stream is looked up next to this class on the classpath; if the resource is missing
        // the reader gets a null stream and the failure surfaces as an exception that getValue
        // rewraps.
        final LispParser parser = new LispParser(reader);

        //Parse all of the tables in the file.
        final LispList tables = parser.parse();

        //Create a table for each parsed list.
        final Iterator iter = tables.iterator();
        // Each top-level list in the file becomes one table; a later table with the same name
        // replaces an earlier one in the map.
        while (iter.hasNext()) {
            //Create the VisibilityTable.
            final VisibilityTable table = new VisibilityTable((LispList) iter.next());

            //Push it onto the global map.
            sTables.put(table.getName(), table);
        }
    }

    /**
     * Gets the value of the named table given the
     * Right Ascension and Declination.
     * @param name the name of the table to query.
     * @param dec the declination of the target in degrees.
     * @param ra the right ascension of the target in degrees.
     * @return the value of the specific table at the target coordinates.
     */
    public static final int getValue(final String name,
        final int dec,
        final int ra)
        throws IllegalArgumentException, Exception {

        //Read in the tables.
        if (sTables.size() == 0) {
            // Tables load lazily on the first query; an empty map means not loaded yet, so a file
            // that parses to no tables is reread on every call.
            try {
                getTables();
            } catch (final Exception e) {
                // The cause is dropped here, so callers see only this message and not the parse or
                // I/O error underneath.
                throw new Exception("Could not read visibility tables!");
            }
        }

        //Find the table with the specified name.
        final VisibilityTable table = sTables.get(name);
        // Names are matched exactly, including the leading colon, so callers should pass the
        // constants above rather than building names by hand.
        if (table == null) {
            throw new IllegalArgumentException("There is no " + name + " visibility table!");
        }

        // This -1 is never returned; either the lookup assigns a value or an exception is thrown.
        int visibility = -1;

        //Get the value.
        try {
            // Declination comes before right ascension, the reverse of the usual RA/Dec order, so
            // swapped arguments compile but query the wrong cell.
            visibility = table.getVisibility(dec, ra);
        } catch (final IllegalArgumentException e) {
            // Only IllegalArgumentException is rewrapped with the coordinates and table name; any
            // other exception from the lookup passes through unchanged.
            throw new IllegalArgumentException("There is no value for " + dec + "/" + ra + " in the " + name + " visibility table!");
        }

        // The value is returned exactly as the table holds it, with no scaling.
        return visibility;
    }

    /**
     * Test the table queries.
     * @param args command line arguments.
     */
    public static void main(final String[] args) throws Exception {
        //Test DEFAULT_VIS queries.
        System.out.println(VisibilityTables.getValue(DEFAULT_VISIBILITY_TABLE_NAME, 80, 0));

        // Each query prints its value so the output can be checked by eye; none of these results
        // is asserted.
        System.out.println(VisibilityTables.getValue(DEFAULT_VISIBILITY_TABLE_NAME, 30, 90));

        System.out.println(VisibilityTables.getValue(DEFAULT_VISIBILITY_TABLE_NAME, 10, 0));

        // A declination of 100 is outside the usual range yet is expected to succeed, so range
        // checks belong to the table, not to this class.
        System.out.println(VisibilityTables.getValue(DEFAULT_VISIBILITY_TABLE_NAME, 100, -90));

        System.out.println(VisibilityTables.getValue(DEFAULT_VISIBILITY_TABLE_NAME, 10, -100));

        System.out.println(VisibilityTables.getValue(DEFAULT_VISIBILITY_TABLE_NAME, 50,  42));

        //Test a DEFAULT_VIS query which should throw an illegal argument exception.
        try {
            // Declination 0 with RA -100 is expected to have no value in the default table, while
            // the same cell succeeds in the low sky and gap tables below.
            System.out.println(VisibilityTables.getValue(DEFAULT_VISIBILITY_TABLE_NAME, 0, -100));

            //The request was not caught.
            System.out.println("DID NOT CATCH BAD 0 DEFAULT VISIBILITY PERCENTAGE VALUE!");
        }
        catch (final IllegalArgumentException e) {
            //Success - caught request.
            System.out.println("Caught bad 0 default visibility percentage value.");
        }

        //Test a DEFAULT_VIS query which should throw an illegal argument exception.
        try {
            // Declination 65 with RA -100 is expected to fail in all four tables.
            System.out.println(VisibilityTables.getValue(DEFAULT_VISIBILITY_TABLE_NAME, 65, -100));

            //The request was not caught.
            System.out.println("DID NOT CATCH BAD 65 DEFAULT VISIBILITY PERCENTAGE VALUE!");
        }
        catch (final IllegalArgumentException e) {
            //Success - caught request.
            System.out.println("Caught bad 65 default visibility percentage value.");
        }

        //Test LOW_SKY queries.
        System.out.println(VisibilityTables.getValue(LOW_SKY_VISIBILITY_TABLE_NAME, 80, 0));

        System.out.println(VisibilityTables.getValue(LOW_SKY_VISIBILITY_TABLE_NAME, 30, 90));

        System.out.println(VisibilityTables.getValue(LOW_SKY_VISIBILITY_TABLE_NAME, 10, 0));

        System.out.println(VisibilityTables.getValue(LOW_SKY_VISIBILITY_TABLE_NAME, 100, -90));

        System.out.println(VisibilityTables.getValue(LOW_SKY_VISIBILITY_TABLE_NAME, 10, -100));

        System.out.println(VisibilityTables.getValue(LOW_SKY_VISIBILITY_TABLE_NAME, 50,  42));

        // This cell fails for the default visibility table, yet here it is expected to return a
        // value.
        System.out.println(VisibilityTables.getValue(LOW_SKY_VISIBILITY_TABLE_NAME, 0, -100));

        //Test a LOW_SKY query which should throw an illegal argument exception.
        try {
            System.out.println(VisibilityTables.getValue(LOW_SKY_VISIBILITY_TABLE_NAME, 65, -100));

            //The request was not caught.
            System.out.println("DID NOT CATCH BAD 65 LOW_SKY VISIBILITY PERCENTAGE VALUE!");
        }
        catch (final IllegalArgumentException e) {
            //Success - caught request.
            System.out.println("Caught bad 65 LOW_SKY visibility percentage value.");
        }

        //Test DEFAULT_GAP queries.
        System.out.println(VisibilityTables.getValue(DEFAULT_GAP_TABLE_NAME, 80, 0));

        System.out.println(VisibilityTables.getValue(DEFAULT_GAP_TABLE_NAME, 30, 90));

        System.out.println(VisibilityTables.getValue(DEFAULT_GAP_TABLE_NAME, 10, 0));

        System.out.println(VisibilityTables.getValue(DEFAULT_GAP_TABLE_NAME, 100, -90));

        System.out.println(VisibilityTables.getValue(DEFAULT_GAP_TABLE_NAME, 10, -100));

        System.out.println(VisibilityTables.getValue(DEFAULT_GAP_TABLE_NAME, 50,  42));

        System.out.println(VisibilityTables.getValue(DEFAULT_GAP_TABLE_NAME, 0, -100));

        //Test a DEFAULT_GAP query which should throw an illegal argument exception.
        try {
            System.out.println(VisibilityTables.getValue(DEFAULT_GAP_TABLE_NAME, 65, -100));

            //The request was not caught.
            System.out.println("DID NOT CATCH BAD 65 DEFAULT GAP PERCENTAGE VALUE!");
        }
        catch (final IllegalArgumentException e) {
            //Success - caught request.
            System.out.println("Caught bad 65 default gap percentage value.");
        }

        //Test LOW_SKY_GAP queries.
        System.out.println(VisibilityTables.getValue(LOW_SKY_GAP_TABLE_NAME, 80, 0));

        System.out.println(VisibilityTables.getValue(LOW_SKY_GAP_TABLE_NAME, 30, 90));

        System.out.println(VisibilityTables.getValue(LOW_SKY_GAP_TABLE_NAME, 10, 0));

        System.out.println(VisibilityTables.getValue(LOW_SKY_GAP_TABLE_NAME, 100, -90));

        System.out.println(VisibilityTables.getValue(LOW_SKY_GAP_TABLE_NAME, 10, -100));

        System.out.println(VisibilityTables.getValue(LOW_SKY_GAP_TABLE_NAME, 50,  42));

        System.out.println(VisibilityTables.getValue(LOW_SKY_GAP_TABLE_NAME, 0, -100));

        //Test a LOW_SKY_GAP query which should throw an illegal argument exception.
        try {
            System.out.println(VisibilityTables.getValue(LOW_SKY_GAP_TABLE_NAME, 65, -100));

            //The request was not caught.
            System.out.println("DID NOT CATCH BAD 65 LOW_SKY GAP PERCENTAGE VALUE!");
        }
        catch (final IllegalArgumentException e) {
            //Success - caught request.
            System.out.println("Caught bad 65 low sky gap percentage value.");
        }
    }
}
