package edu.belsavel.jwst.apt.io.sql;

/**
 * A link of type AFTER_BY, constraining the delay between linked visits by a minimum and maximum duration.
 * 
 * @see VisitLinkspecRecord
 */
class TimingLinkRecord extends LinkRecord {
    
    /**
     * Establish a timing link between visits linked by this LinkId.
     * <p>
     * This link carries information about allowable delays between the linked visits.
     */
    public TimingLinkRecord(int programId, String linkId, String minimumDelay, String maximumDelay) {
        super(programId, linkId);
        put("link_type", "AFTER_BY");
        // Both durations are stored as the given strings, unparsed. Nothing here checks that the
        // minimum is at most the maximum.
        put("after_by_min_duration", minimumDelay);
        put("after_by_max_duration", maximumDelay);
    }
    
}
