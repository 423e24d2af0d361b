/*
 * Builds one approved limited resource row holding the program number, the resource name and a
 * free-text comment, all written unconditionally.
 */
package edu.belsavel.jwst.apt.io.sql;

public class ApprovedLimitedResourceRecord extends JwstAbstractDatabaseRecord {

    public ApprovedLimitedResourceRecord(int programNumber, String resource, String comment) {
        put("program", programNumber);
        put("resource", resource);
        put("comment", comment);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.APPROVED_LIMITED_RESOURCE;
    }

}
