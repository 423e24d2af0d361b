/*
 * Stand-in for the SAVOT VOTable library (not served by Maven): reads a whole VOTable document
 * with the JDK's StAX parser. It keeps resources, tables, fields (ID, name, ucd, utype) and the
 * cells of TABLEDATA rows. It does not decode BINARY, BINARY2 or FITS data (such tables have no
 * rows here), and keeps no PARAM, INFO, GROUP, LINK or COOSYS elements. A malformed document
 * yields what was read before the fault. The log file and debug arguments are ignored.
 */
package cds.savot.pull;

import cds.savot.model.SavotField;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SavotPullParser {
    private final SavotVOTable fVOTable = new SavotVOTable();

    public SavotPullParser(InputStream in, int mode, String logFile) {
        this(in, mode, logFile, false);
    }

    public SavotPullParser(InputStream in, int mode, String logFile, boolean debug) {
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = factory.createXMLStreamReader(in);
            try {
                read(reader);
            } finally {
                reader.close();
            }
        } catch (XMLStreamException e) {
            System.err.println("VOTable parse error: " + e.getMessage());
        }
    }

    public SavotVOTable getVOTable() {
        return fVOTable;
    }

    private void read(XMLStreamReader reader) throws XMLStreamException {
        SavotTable table = null;
        Deque<SavotResource> resources = new ArrayDeque<>();
        TDSet row = null;
        StringBuilder cell = null;
        while (reader.hasNext()) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                switch (reader.getLocalName()) {
                    case "RESOURCE" -> {
                        SavotResource resource = new SavotResource();
                        fVOTable.getResources().addItem(resource);
                        resources.push(resource);
                    }
                    case "TABLE" -> {
                        table = new SavotTable();
                        if (!resources.isEmpty()) {
                            resources.peek().getTables().addItem(table);
                        }
                    }
                    case "FIELD" -> {
                        if (table != null) {
                            table.getFields().addItem(new SavotField(attribute(reader, "ID"),
                                    attribute(reader, "name"), attribute(reader, "ucd"), attribute(reader, "utype")));
                        }
                    }
                    case "TR" -> row = new TDSet();
                    case "TD" -> cell = new StringBuilder();
                    default -> {
                    }
                }
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                if (cell != null) {
                    cell.append(reader.getText());
                }
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                switch (reader.getLocalName()) {
                    case "RESOURCE" -> resources.pop();
                    case "TABLE" -> table = null;
                    case "TD" -> {
                        if (row != null && cell != null) {
                            row.addItem(cell.toString().trim());
                        }
                        cell = null;
                    }
                    case "TR" -> {
                        if (table != null && row != null) {
                            table.getData().getTableData().getTRs().addItem(row);
                        }
                        row = null;
                    }
                    default -> {
                    }
                }
            }
        }
    }

    private static String attribute(XMLStreamReader reader, String name) {
        String value = reader.getAttributeValue(null, name);
        return value == null ? "" : value;
    }
}
