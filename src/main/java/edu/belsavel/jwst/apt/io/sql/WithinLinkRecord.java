package edu.belsavel.jwst.apt.io.sql;

/**
 * A link of type SEQUENCE_WITHIN.
 */
class WithinLinkRecord extends LinkRecord {

    /**
     * Establishes a link between visits.
     * <p>
     * The link attribute is the maximum allowed interval between predecessor and this successor.
     */
    public WithinLinkRecord(int programId, String linkId, String maximumDelay) {
        super(programId, linkId);
        put("link_type", "SEQUENCE_WITHIN");
        // The maximum delay is stored as the given string, unparsed. Unlike AFTER_BY, there is no
        // minimum.
        put("link_within_duration", maximumDelay);
    }
    
}
