package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Class to read in a combination of Bright Object Instrument Tables.
 */
class CombinedBrightObjectInstrumentTables {
    public final static String COMBINED_INSTRUMENTS_TABLE_TAG_NAME = "CombinedInstrumentsTable";
    public final static String BRIGHT_OBJECT_INSTRUMENT_TABLE_TAG_NAME = "BrightObjectInstrumentTable";
    public final static String FILE_ATTRIBUTE_NAME = "file";
    public final static String INSTRUMENT_ATTRIBUTE_NAME = "instrument";

    /**
     * Keyed by the name read from each table file, not by the instrument attribute.
     */
    private final Map fInstrumentsTables;

    /**
     * Reads the instrument tables listed in a CombinedInstrumentsTable element.
     */
    public CombinedBrightObjectInstrumentTables(Element el) throws Exception {
        this.fInstrumentsTables = new HashMap();

        // Validate the root node description
        if (!el.getName().equalsIgnoreCase(COMBINED_INSTRUMENTS_TABLE_TAG_NAME)) {
            throw new Exception("Element tag name, \"" + el.getName() + "\", must be \"" + COMBINED_INSTRUMENTS_TABLE_TAG_NAME + "\".");
        }

        // Get the tables under the root node
        List instrumentTables = el.getChildren();
        for (int i = 0; i < instrumentTables.size(); i++) {
            Element childEl = (Element) instrumentTables.get(i);

            // Validate the tables are BrightObjectInstrumentTable objects
            if (!childEl.getName().equalsIgnoreCase(BRIGHT_OBJECT_INSTRUMENT_TABLE_TAG_NAME)) {
                throw new Exception(BRIGHT_OBJECT_INSTRUMENT_TABLE_TAG_NAME + " tag name expected instead of " + childEl.getName() + ".");
            }

            // Create the BrightObjectInstrumentTable then use the name from that
            // entry to create the mapping to the instrument table object.
            String filename = childEl.getAttributeValue(FILE_ATTRIBUTE_NAME);
            // A child without a file attribute is skipped without an error. If two files report
            // the same name, the later table replaces the earlier one.
            if (filename != null) {
                BrightObjectInstrumentTable instrumentTable = new BrightObjectInstrumentTable(filename);
                String instrumentName = instrumentTable.getName();
                this.fInstrumentsTables.put(instrumentName, instrumentTable);
            }
        }

    }

    /**
     * Retrieves a bright object instrument table from the instrument name.
     *
     * @param instrumentName - name of the instrument to retrieve the table.
     * @return the instrument table (null if not a valid table).
     */
    public final BrightObjectInstrumentTable getInstrumentTable(String instrumentName) {
        // Any name starting with "NIC" is looked up as "NICMOS". A null name throws, and an
        // unknown name returns null.
        if (instrumentName.indexOf("NIC") == 0) {
            instrumentName = "NICMOS";
        }
        return (BrightObjectInstrumentTable) this.fInstrumentsTables.get(instrumentName);
    }

}
