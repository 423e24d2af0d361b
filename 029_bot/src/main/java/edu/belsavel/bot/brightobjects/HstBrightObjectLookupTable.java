package edu.belsavel.bot.brightobjects;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * The HST bright object lookup table: the instrument tables read from one CombinedInstrumentsTable
 * document. Instrument table files named in it are resolved as resources relative to this class,
 * then as file paths.
 */
public class HstBrightObjectLookupTable
{
    public static final String DEFAULT_LOOKUP_TABLE_RESOURCE = "/datafiles/HstInstrumentLookupTable.xml";

    private static HstBrightObjectLookupTable sDefaultTable = null;

    private final String fName;
    private final CombinedBrightObjectInstrumentTables fInstrumentTables;

    private HstBrightObjectLookupTable(final Element root, final String name) throws Exception {
        fName = name;
        fInstrumentTables = new CombinedBrightObjectInstrumentTables(root);
    }

    /**
     * The table read from the default resource, read once and shared.
     */
    public static synchronized HstBrightObjectLookupTable getLookupTable() throws Exception {
        if (sDefaultTable == null) {
            InputStream in = HstBrightObjectLookupTable.class.getResourceAsStream(DEFAULT_LOOKUP_TABLE_RESOURCE);
            if (in == null) {
                throw new Exception("Bright object lookup table " + DEFAULT_LOOKUP_TABLE_RESOURCE + " not found.");
            }
            sDefaultTable = getLookupTable(in, DEFAULT_LOOKUP_TABLE_RESOURCE);
        }
        return sDefaultTable;
    }

    /**
     * @param path a resource name, else a file path
     */
    public static HstBrightObjectLookupTable getLookupTable(final String path) throws Exception {
        InputStream in = HstBrightObjectLookupTable.class.getResourceAsStream(path);
        if (in == null) {
            in = new FileInputStream(path);
        }
        return getLookupTable(in, path);
    }

    public static HstBrightObjectLookupTable getLookupTable(final InputStream in, final String name) throws Exception {
        try {
            return new HstBrightObjectLookupTable(BrightObjectUtilities.loadJdomFromXml(in).getRootElement(), name);
        } finally {
            in.close();
        }
    }

    public String getName() {
        return fName;
    }

    /**
     * @return the instrument's table, or null if the lookup table has none for it
     */
    public BrightObjectInstrumentTable getInstrumentTable(final String instrument) {
        return fInstrumentTables.getInstrumentTable(instrument);
    }

    /**
     * An indented outline of an element, its attributes and text, and its children; "null" for
     * none (the tables keep their element only when apt.debug is "true").
     */
    public static String printElement(final String indent, final Element element) {
        if (element == null) {
            return indent + "null\n";
        }
        StringBuilder sb = new StringBuilder(indent).append('<').append(element.getName());
        for (Object o : element.getAttributes()) {
            Attribute a = (Attribute) o;
            sb.append(' ').append(a.getName()).append("=\"").append(a.getValue()).append('"');
        }
        sb.append('>');
        String text = element.getTextTrim();
        if (text.length() > 0) {
            sb.append(' ').append(text);
        }
        sb.append('\n');
        for (Object child : (List<?>) element.getChildren()) {
            sb.append(printElement(indent + "  ", (Element) child));
        }
        return sb.toString();
    }
}
