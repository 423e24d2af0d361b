package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

/**
 * This record references a link in which a visit participates.
 * <p>
 * The {@code sequence_number} column is only written when a sequence number is given.
 */
class VisitLinkspecRecord extends AbstractDatabaseRecord {
    
    /**
     * @see #VisitLinkspecRecord(JwstVisit, int, String, Integer)
     */
    public VisitLinkspecRecord(JwstVisit visit, int programId, String linkId) {
        
        // A null sequence means the sequence_number column is left out.
        this(visit, programId, linkId, null);
    }
    
    /**
     * A visit can assume one of potentially many {@code VisitLinkspecRecord}s each of which serves to reference a link object.
     * 
     * @param visit  A visit which participates in a link
     * @param programId  Program ID
     * @param linkId  The link ID referencing the link record.
     * @param linkSequence  optional sequence number of the visit within the link
     */
    public VisitLinkspecRecord(JwstVisit visit, int programId, String linkId, Integer linkSequence) {
        // The id is checked with LinkRecord's own length rule before any column is written, so it
        // matches what link records accept.
        LinkRecord.assertLinkIdLength(linkId);
        put("program", programId);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("link_id", linkId);
        // When absent, the column is omitted rather than written as null.
        if (linkSequence != null) put("sequence_number", linkSequence);
    }
    
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.VISIT_LINKSPEC;
    }
}
