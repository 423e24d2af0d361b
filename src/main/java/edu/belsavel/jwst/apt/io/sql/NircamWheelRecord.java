/*
 * Writes one row of the NIRCam wheel table: the visit keys, the caller's order number and the
 * wheel's enum constant name.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;

class NircamWheelRecord extends JwstAbstractDatabaseRecord {

    public NircamWheelRecord(JwstVisit visit, NirCamInstrument.NirCamWheel wheel, int program, int order) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", order);
        // The value is stored as the enum name, so renaming a constant changes the exported value.
        put("wheel", wheel.name());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRCAM_WHEEL;
    }

}
