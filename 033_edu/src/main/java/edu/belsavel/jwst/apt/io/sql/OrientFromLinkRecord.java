/*
 * Adds an ORIENT_FROM link, storing the minimum and maximum V3 strings exactly as given, with no
 * parsing.
 */
package edu.belsavel.jwst.apt.io.sql;

class OrientFromLinkRecord extends LinkRecord {

    public OrientFromLinkRecord(int program, String linkName, String minV3, String maxV3) {
        super(program, linkName);
        put("link_type", "ORIENT_FROM");
        put("orient_from_min_v3", minV3);
        put("orient_from_max_v3", maxV3);
    }
}
