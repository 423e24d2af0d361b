/*
 * Turns one NIRCam exposure entry of a visit into a NIRCAM_EXPOSURE_SPECIFICATION row. The two
 * constructors handle a regular specification and a WFSC specification. Both write the same
 * program, observation, visit and order_number key. A null specification still yields a row
 * holding only that key.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscNircamExposureSpecification;

class NircamExpSpecRecord extends AbstractDatabaseRecord {

    public NircamExpSpecRecord(JwstVisit visit, NirCamExposureSpecification es,
                               int program, int orderNumber) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", orderNumber);
        // A null specification leaves every exposure column unset, so only the key columns reach
        // the table.
        if (es != null) {
            putExpData(es);
            if (es.hasDithering()) {
                put("dither_id", 1); // dither id is fixed at 1
            }
        }
    }

    /**
     * The WFSC form fills only filter_short, groups and integrations. Readout pattern, filter_long
     * and dither_id stay unset for WFSC entries.
     */
    public NircamExpSpecRecord(JwstVisit visit, WfscNircamExposureSpecification wfscNircamExposureSpecification,
                               int program, int orderNumber) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", orderNumber);
        if (wfscNircamExposureSpecification != null) {
            put("filter_short", wfscNircamExposureSpecification.getFilter());
            put("number_of_groups", wfscNircamExposureSpecification.getNumberOfGroups());
            put("number_of_integrations", wfscNircamExposureSpecification.getNumberOfIntegrations());
        }
    }

    /**
     * Shared by the regular constructor; it expects a non-null specification, because it calls its
     * getters directly.
     */
    protected void putExpData(NirCamExposureSpecification es) {
        put("readout_pattern", es.getReadoutPattern());
        put("number_of_groups", es.getNumberOfGroups());
        put("number_of_integrations", es.getNumberOfIntegrations());
        put("filter_short", es.getShortFilter());
        put("filter_long", es.getLongFilter());
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRCAM_EXPOSURE_SPECIFICATION;
    }
}
