/*
 * Links a visit to one reference star in NIRSPEC_REFERENCE_STARS, ordered by order_number.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstVisit;

class NirspecReferenceStarRecord extends AbstractDatabaseRecord {

    public NirspecReferenceStarRecord(JwstVisit visit, JwstReferenceStar star, int program, int orderNumber) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", orderNumber);
        // Uses the same star number that ReferenceStarRecord writes to its reference_star column,
        // so rows of both tables can be matched on program and star number.
        put("reference_star", star.getNumber());
        put("ideal_x_position", 0.0);    // placeholder value
        put("ideal_y_position", 0.0);    // placeholder value
    }


    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_REFERENCE_STARS;
    }
}
