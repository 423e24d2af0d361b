/*
 * Adds a link whose type is SAME_ORIENT and adds no extra columns.
 */
package edu.belsavel.jwst.apt.io.sql;

class SameOrientLinkRecord extends LinkRecord {

    public SameOrientLinkRecord(int program, String linkName) {
        super(program, linkName);
        put("link_type", "SAME_ORIENT");
    }
}
