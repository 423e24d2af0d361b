/*
 * Adds one NIRCAM_WHEEL row per wheel of a visit, ordered by order_number.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;

class NircamWheelRecord extends AbstractDatabaseRecord {

    public NircamWheelRecord(JwstVisit visit, NirCamInstrument.NirCamWheel wheel, int program, int orderNumber) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", orderNumber);
        // The wheel is stored by its enum constant name, so renaming a constant changes the text
        // written to the table.
        put("wheel", wheel.name());
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRCAM_WHEEL;
    }
}
