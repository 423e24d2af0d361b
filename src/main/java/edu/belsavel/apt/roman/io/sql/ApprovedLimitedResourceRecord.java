/*
 * Record for one approved limited resource in a program, holding the program id, the resource and
 * a comment, stored in the APPROVED_LIMITED_RESOURCE table.
 */
package edu.belsavel.apt.roman.io.sql;

public class ApprovedLimitedResourceRecord extends AbstractRomanDatabaseRecord {

    public ApprovedLimitedResourceRecord(
            int programId,
            RomanApprovedSqlExporter.LIMITED_RESOURCE resource,
            String comment
    ) {
        put("program", programId);
        put("resource", resource);
        put("comment", comment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APPROVED_LIMITED_RESOURCE;
    }
}
