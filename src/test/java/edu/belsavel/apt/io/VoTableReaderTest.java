package edu.belsavel.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.common.collect.ImmutableList;

import org.junit.jupiter.api.Test;

/** VoTableReader reads VOTable documents through the SAVOT stand-in. */
class VoTableReaderTest {

    private static VoTableReader read(String xml) {
        VoTableReader reader = new VoTableReader();
        reader.ingestStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return reader;
    }

    @Test
    void readsColumnsAndRowsOfTheFirstTable() {
        // Column identifiers come from ID where present, otherwise from name ("ra", "Name"). Cell
        // text is trimmed (" M31 " gives "M31"). Only the first TABLE is read, so the second
        // table's field is ignored.
        VoTableReader reader = read("<?xml version='1.0'?>"
                + "<VOTABLE xmlns='http://www.ivoa.net/xml/VOTable/v1.3'><RESOURCE><TABLE>"
                + "<FIELD ID='ra' name='RA' ucd='pos.eq.ra'/><FIELD name='Name'/>"
                + "<DATA><TABLEDATA><TR><TD>10.5</TD><TD> M31 </TD></TR><TR><TD>83.6</TD><TD>M42</TD></TR></TABLEDATA></DATA>"
                + "</TABLE><TABLE><FIELD ID='other'/></TABLE></RESOURCE></VOTABLE>");

        assertTrue(reader.tableIsAcceptablyFormatted());
        assertEquals(List.of("ra", "Name"), reader.getColumnIdentifiers());
        // Rows are taken from the reader's iterator in document order.
        List<List<String>> rows = ImmutableList.copyOf(reader.iterator());
        assertEquals(List.of(List.of("10.5", "M31"), List.of("83.6", "M42")), rows);
    }

    @Test
    void rejectsADocumentWithoutResource() {
        // An error answer with no RESOURCE. Whenever the format is rejected, a reason is expected.
        VoTableReader reader = read("<VOTABLE><INFO name='QUERY_STATUS' value='ERROR'/></VOTABLE>");

        assertFalse(reader.tableIsAcceptablyFormatted());
        assertNotNull(reader.getReasonTableFormatIsWrong());
    }

    @Test
    void rejectsAResourceWithoutTable() {
        // A RESOURCE without a TABLE is rejected the same way.
        VoTableReader reader = read("<VOTABLE><RESOURCE><INFO name='QUERY_STATUS' value='OK'/></RESOURCE></VOTABLE>");

        assertFalse(reader.tableIsAcceptablyFormatted());
        assertNotNull(reader.getReasonTableFormatIsWrong());
    }
}
