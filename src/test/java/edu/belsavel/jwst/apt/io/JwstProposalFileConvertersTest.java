/*
 * Runs single schema-version converters on small parsed documents and checks the resulting DOM.
 * Each test parses an XML string with namespace awareness and passes it to one converter's convert
 * method. The test then reassigns the document to the returned value and asserts on that. The
 * documents hold only the elements the converter under test works on.
 */
package edu.belsavel.jwst.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Steps of the upgrade that opening a proposal file of an older schema version runs, each on a
 * small document of that version.
 */
class JwstProposalFileConvertersTest {

    /**
     * Namespace awareness is needed for the getElementsByTagNameNS lookups on the NIRISS WFSS
     * template elements.
     */
    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void everyPhase1IdIsRemoved() throws Exception {
        Document document = parse("<JwstProposal xmlns=\"http://www.belsavel.edu/JWST/APT\"><ProposalInformation>"
                + "<Phase1ID>1</Phase1ID><Phase1ID>2</Phase1ID><Phase1ID>3</Phase1ID><Phase2ID>1234</Phase2ID>"
                + "</ProposalInformation></JwstProposal>");

        // Three Phase1ID elements go in; none may remain, and the Phase2ID value 1234 is expected
        // in a ProposalID element.
        document = new JwstProposalFileConverterV23_4_1().convert(document);

        assertEquals(0, document.getElementsByTagName("Phase1ID").getLength());
        assertEquals("1234", document.getElementsByTagName("ProposalID").item(0).getTextContent());
    }

    @Test
    void anEmptyNirissWfssDitherGivesEmptyPrimaryDithers() throws Exception {
        Document document = parse("<JwstProposal xmlns=\"http://www.belsavel.edu/JWST/APT\"><Observation><Template>"
                + "<NirissWfss xmlns=\"http://www.belsavel.edu/JWST/APT/Template/NirissWfss\"><Dither/>"
                + "<Exposure><Grism>GR150R</Grism><Filter>F150W</Filter></Exposure></NirissWfss>"
                + "</Template></Observation></JwstProposal>");

        // An empty Dither element is expected to become an empty PrimaryDithers element, and the
        // grism GR150R is expected to appear in a Sequence element.
        document = new JwstProposalFileConverterV25_0().convert(document);

        String namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissWfss";
        // Looked up by namespace because the template elements live in the NIRISS WFSS namespace,
        // not the proposal's.
        assertEquals(0, document.getElementsByTagNameNS(namespace, "Dither").getLength());
        assertEquals("", document.getElementsByTagNameNS(namespace, "PrimaryDithers").item(0).getTextContent());
        assertEquals("GR150R", document.getElementsByTagNameNS(namespace, "Sequence").item(0).getTextContent());
    }

    @Test
    void onlyTheDefaultPlanetWindowsAreRemoved() throws Exception {
        Document document = parse("<JwstProposal xmlns=\"http://www.belsavel.edu/JWST/APT\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<Observation><ObservingWindowsContainer>"
                + "<AngularSeparationWindow xsi:type=\"DefaultAngularSeparationWindow\" Condition=\"GREATER THAN\" Observer=\"JWST\" Object2=\"JUPITER\" Angle=\"30 Arcsec\"/>"
                + "<TimeWindow Start=\"2027-01-01\" End=\"2027-02-01\"/>"
                + "</ObservingWindowsContainer></Observation></JwstProposal>");

        // Only the window with xsi:type DefaultAngularSeparationWindow may go; the time window
        // stays, so the counts are 0 and 1.
        document = new JwstProposalFileConverterV26_2().convert(document);

        assertEquals(0, document.getElementsByTagName("AngularSeparationWindow").getLength());
        assertEquals(1, document.getElementsByTagName("TimeWindow").getLength());
    }

    @Test
    void aProposalWithoutLinkingRequirementsIsConverted() throws Exception {
        // A document with an empty ProposalInformation and no linking requirements; the converter
        // must still run and set schemaVersion to 27.
        Document document = parse("<JwstProposal xmlns=\"http://www.belsavel.edu/JWST/APT\"><ProposalInformation/>"
                + "</JwstProposal>");

        document = new JwstProposalFileConverterV27().convert(document);

        assertEquals("27", document.getDocumentElement().getAttribute("schemaVersion"));
    }
}
