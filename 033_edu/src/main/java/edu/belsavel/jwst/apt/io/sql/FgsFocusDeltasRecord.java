/*
 * Maps one FGS focus delta of a visit to a row keyed by program, observation, visit and the
 * delta's order number.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.tina.form.table.RowNumberColumn;

class FgsFocusDeltasRecord extends AbstractDatabaseRecord {

    public FgsFocusDeltasRecord(JwstVisit visit, FgsFocusDelta delta, final int programId) {
        put("program", programId);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        // The order number is looked up from the delta itself through RowNumberColumn, not passed
        // in by the caller as in the exposure records.
        put("order_number", RowNumberColumn.getOrderNumber(delta));
        put("focus_delta", delta.getDelta());
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.FGS_FOCUS_DELTAS;
    }

}
