package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

/**
 * This record is used to write out targets for each visit.
 */
class VisitTargetsRecord extends AbstractDatabaseRecord {
    
    /**
     * Establish a target link with this visit.
     * <p>
     * This link has no attributes. It exists only to establish a reference between
     * a {@link JwstVisit} and a target.
     * <p>
     * The number of such records you need to write is the number of pairs you have.
     */
    public VisitTargetsRecord(JwstVisit visit, int programId, int targetId) {
        // Nothing here removes duplicates. Writing the same visit and target pair twice gives two
        // identical rows.
        put("program", programId);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        // The target id comes from the caller, not from the visit.
        put("target_id", targetId);
    }
    
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.VISIT_TARGETS;
    }
}
