/*
 * Writes one row of the NIRSpec focus deltas table: the visit keys, an order number obtained from
 * RowNumberColumn for the delta object, and the delta value itself.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.tina.form.table.RowNumberColumn;

class NirspecFocusDeltasRecord extends JwstAbstractDatabaseRecord {

    public NirspecFocusDeltasRecord(JwstVisit visit, NirSpecFocusDelta delta, int program) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", RowNumberColumn.getOrderNumber(delta));
        put("focus_delta", delta.getDelta());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_FOCUS_DELTAS;
    }

}
