/*
 * Record for one approved observation template in a program, holding the program id, the template
 * and a comment, stored in the APPROVED_TEMPLATE table.
 */
package edu.belsavel.apt.roman.io.sql;

public class ApprovedTemplateRecord extends AbstractRomanDatabaseRecord {

    public ApprovedTemplateRecord(
            int programId,
            RomanObservationSpecificationRecord.Template template,
            String comment
    ) {
        put("program", programId);
        put("template", template);
        put("comment", comment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APPROVED_TEMPLATE;
    }
}
