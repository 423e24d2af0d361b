package edu.belsavel.roman.apt.io.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class RomanProposalFileConverterTest {

    /**
     * The root's default namespace puts every test element in a namespace. The lookups below find
     * elements by ROMAN_NS and local name only.
     */
    private static final String NS = "xmlns=\"http://www.belsavel.edu/Roman/APT\"";

    private static Document convert(String xml) throws Exception {
        return new RomanProposalFileConverter().convert(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns null when no element has the name, since item(0) of an empty list is null; the
     * assertNull checks rely on this.
     */
    private static Element first(Document doc, String name) {
        return (Element) doc.getElementsByTagNameNS(RomanProposalFileConverter.ROMAN_NS, name).item(0);
    }

    @Test
    void convertsAnOlderProgramToTheCurrentSchema() throws Exception {
        // Both documents carry schemaVersion 1, so what gets converted is decided by each
        // element's shape, not by the version.
        Document doc = convert("<RomanProgram " + NS + " schemaVersion=\"1\">"
                + "<ProgramInformation><ProgramCategory>GO</ProgramCategory><Title>T</Title></ProgramInformation>"
                + "<SectorPlans><SectorPlan><ReverseAlternating>true</ReverseAlternating></SectorPlan></SectorPlans>"
                + "<ExecutionPlans><ExecutionPlan><Segment ID=\"S1\"/><PassPlans/><SurveyPlan/>"
                + "<Visit Target=\"Field A\" Sector=\"Tile 3\"/></ExecutionPlan></ExecutionPlans>"
                + "</RomanProgram>");

        // An older GO category becomes GAS with the subtype OR.
        assertEquals("GAS", first(doc, "ProgramCategory").getTextContent());
        assertEquals("OR", first(doc, "ProgramCategorySubtype").getTextContent());
        // The sector plan is removed; its ReverseAlternating true ends up as SlewBackToStart false
        // under a MosaicPattern.
        assertNull(first(doc, "SectorPlan"));
        assertEquals("false", first(doc, "SlewBackToStart").getTextContent());
        assertEquals("MosaicPattern", first(doc, "SlewBackToStart").getParentNode().getLocalName());
        Element visit = first(doc, "Visit");
        // The old Target value moves to Sector, and the old Sector value moves to MosaicTile;
        // neither value may be lost.
        assertEquals("Field A", visit.getAttribute("Sector"));
        assertEquals("Tile 3", visit.getAttribute("MosaicTile"));
        // A Segment that sat directly in the execution plan is moved into an Activities element.
        assertEquals("Activities", first(doc, "Segment").getParentNode().getLocalName());
    }

    @Test
    void leavesACurrentProgramUnchanged() throws Exception {
        // Every element here already has the current shape, so each one must come out as it went
        // in.
        Document doc = convert("<RomanProgram " + NS + " schemaVersion=\"1\">"
                + "<ProgramInformation><ProgramCategory>GI</ProgramCategory></ProgramInformation>"
                + "<ExecutionPlans><ExecutionPlan><PassPlans/><SurveyPlan/><Activities><Segment ID=\"S1\"/></Activities>"
                + "<Visit Sector=\"Field A\" MosaicTile=\"Tile 3\"/></ExecutionPlan></ExecutionPlans>"
                + "<PassPlans><PassPlan><Observation><MultiAccumTable>DIAGNOSTIC_X</MultiAccumTable><Resultant>4</Resultant>"
                + "<SpecialRequirements><FocusType FocusTypeOverride=\"DEFOCUS\"/></SpecialRequirements>"
                + "</Observation></PassPlan></PassPlans>"
                + "</RomanProgram>");

        assertEquals("GI", first(doc, "ProgramCategory").getTextContent());
        assertNull(first(doc, "ProgramCategorySubtype"));
        Element visit = first(doc, "Visit");
        assertEquals("Field A", visit.getAttribute("Sector"));
        assertEquals("Tile 3", visit.getAttribute("MosaicTile"));
        // An existing Activities is kept as it is, not wrapped a second time.
        assertEquals(1, doc.getElementsByTagNameNS(RomanProposalFileConverter.ROMAN_NS, "Activities").getLength());
        assertEquals(1, doc.getElementsByTagNameNS(RomanProposalFileConverter.ROMAN_NS, "Resultant").getLength());
        assertEquals("DEFOCUS", first(doc, "FocusType").getAttribute("FocusTypeOverride"));
    }
}
