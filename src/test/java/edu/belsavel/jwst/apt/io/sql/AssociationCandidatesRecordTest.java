package edu.belsavel.jwst.apt.io.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The SQL statement builder (009) for one record of the program's association candidates: the
 * program column comes first, the row values follow in the same column order, strings are quoted.
 */
class AssociationCandidatesRecordTest {

    @Test
    void oneRecordBecomesOneInsertWithARowPerCandidate() {
        AssociationCandidatesRecord lRecord = new AssociationCandidatesRecord(1234);
        lRecord.addMultiObsAssociation("o001", "c1000", AssociationCandidatesRecord.AssociationType.MOSAIC);
        // The apt_id holds a single quote, so the expected row shows it doubled, 'o''2', which is
        // how an SQL string literal escapes it.
        lRecord.addMultiObsAssociation("o'2", "c1000", AssociationCandidatesRecord.AssociationType.MOSAIC);
        String lReason = "'This candidate is comprised of observations that are members of a mosaic group.'";
        // Rows are joined by a comma and a newline, and nothing follows the last row.
        assertEquals("insert into association_candidates ( program, apt_id, association_candidate_id, reason, type ) values\n"
                + " ( 1234, 'o001', 'c1000', " + lReason + ", 'MOSAIC' ),\n"
                + " ( 1234, 'o''2', 'c1000', " + lReason + ", 'MOSAIC' )", lRecord.sql());
    }
}
