/*
 * Writes one row of the NIRISS focus deltas table: the visit keys, an order number obtained from
 * RowNumberColumn for the delta object, and the delta value itself.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.tina.form.table.RowNumberColumn;

class NirissFocusDeltasRecord extends JwstAbstractDatabaseRecord {

    public NirissFocusDeltasRecord(JwstVisit visit, NirissFocusDelta delta, int program) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", RowNumberColumn.getOrderNumber(delta));
        put("focus_delta", delta.getDelta());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRISS_FOCUS_DELTAS;
    }

}
