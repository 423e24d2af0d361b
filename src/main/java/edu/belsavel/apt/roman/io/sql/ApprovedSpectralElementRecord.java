/*
 * Record for one approved optical (spectral) element in a program, holding the program id, the
 * element under spectral_element and a comment, stored in the APPROVED_SPECTRAL_ELEMENT table.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanObservation;

public class ApprovedSpectralElementRecord extends AbstractRomanDatabaseRecord {

    public ApprovedSpectralElementRecord(
            int programId,
            RomanObservation.RomanOpticalElement element,
            String comment
    ) {
        put("program", programId);
        put("spectral_element", element);
        put("comment", comment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APPROVED_SPECTRAL_ELEMENT;
    }
}
