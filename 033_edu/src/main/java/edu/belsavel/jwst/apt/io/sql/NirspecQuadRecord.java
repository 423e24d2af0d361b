/*
 * Writes one NIRSPEC_MSA_QUADRANT row per quadrant used by a visit. order_number separates the
 * quadrants of the same visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class NirspecQuadRecord extends AbstractDatabaseRecord {

    public NirspecQuadRecord(JwstVisit visit, Integer quad, int program, int orderNumber) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", orderNumber);
        put("quadrant", quad);
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_MSA_QUADRANT;
    }
}
