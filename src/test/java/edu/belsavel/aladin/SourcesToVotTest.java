package edu.belsavel.aladin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.util.coords.Coords;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The VOTable of sources (ID, RA, Dec) that the Aladin tool sends to Aladin. */
class SourcesToVotTest {

    /**
     * A source here supplies only coordinates; its toString is the ID that goes into the table.
     */
    private static Source source(String id, String position) {
        Coords coords = Coords.valueOf(position);
        return new Source() {
            @Override
            public Coords getCoordinates() {
                return coords;
            }

            @Override
            public String toString() {
                return id;
            }
        };
    }

    private static Document parse(String votable) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The VOTable's DTD is not fetched, so parsing works off line.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(votable.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void idsAreWrittenAsTheyAreAndDecIsInDegrees() throws Exception {
        // The "&" and "<" in the IDs must be escaped in the XML, and the parsed text must equal
        // the ID unchanged.
        String votable = SourcesToVot.getVotTable(List.of(
                source("Smith & Jones 7", "10 00 00 +02 00 00"),
                source("<unnamed>", "10 00 01 +02 00 01")));

        Document document = parse(votable);
        NodeList fields = document.getElementsByTagName("FIELD");
        assertEquals("Dec", ((Element) fields.item(2)).getAttribute("name"));
        assertEquals("d:m:s", ((Element) fields.item(2)).getAttribute("unit"));
        assertEquals("h:m:s", ((Element) fields.item(1)).getAttribute("unit"));
        NodeList cells = document.getElementsByTagName("TD");
        // There are two rows of three cells (ID, RA, Dec).
        assertEquals(6, cells.getLength());
        // Cells 0 and 3 are the ID cells. The second source's row comes first, so row order is not
        // input order.
        assertEquals("<unnamed>", cells.item(0).getTextContent());
        assertEquals("Smith & Jones 7", cells.item(3).getTextContent());
    }
}
