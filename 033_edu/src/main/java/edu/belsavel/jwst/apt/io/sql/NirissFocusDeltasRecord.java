/*
 * Stores one NIRISS focus delta of a visit in NIRISS_FOCUS_DELTAS.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.tina.form.table.RowNumberColumn;

class NirissFocusDeltasRecord extends AbstractDatabaseRecord {

    public NirissFocusDeltasRecord(JwstVisit visit, NirissFocusDelta delta, int program) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        // The order number comes from the delta's own row position via RowNumberColumn, not from a
        // caller argument as in most other per-visit records.
        put("order_number", RowNumberColumn.getOrderNumber(delta));
        put("focus_delta", delta.getDelta());
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRISS_FOCUS_DELTAS;
    }

}
