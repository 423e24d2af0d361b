/*
 * Builds one row of FGS exposure-specification columns, keyed by program, observation, visit and
 * order number, from either an FGS template exposure or a wavefront-sensing GA FGS exposure.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;

class FgsExposureSpecificationRecord extends AbstractDatabaseRecord {

    public FgsExposureSpecificationRecord(JwstVisit v, FgsExposureSpecification t, int programID, int orderNumber) {
        put("program", programID);
        put("observation", v.getObservation().getNumber());
        put("visit", v.getNumber());
        put("order_number", orderNumber);
        // A null specification still yields a row, but it holds only the four key columns.
        if (t != null) {
        	put("readout_pattern", t.getReadoutPattern());
            put("number_of_groups", t.getNumberOfGroups());
            put("number_of_integrations", t.getNumberOfIntegrations());
            // dither_id is written as the constant 1 only when dithering is on; otherwise the
            // column is never put.
            if (t.hasDithering()) {
            	put("dither_id", 1);
            }
        }
    }

    /**
     * Uses the same keys as the FGS constructor, but no readout pattern is written for this
     * specification type.
     */
    public FgsExposureSpecificationRecord(JwstVisit v, WfscGaFgsExposureSpecification t, int programID, int orderNumber) {
        put("program", programID);
        put("observation", v.getObservation().getNumber());
        put("visit", v.getNumber());
        put("order_number", orderNumber);
        if (t != null) {
         	put("number_of_groups", t.getNumberOfGroups());
            put("number_of_integrations", t.getNumberOfIntegrations());
            if (t.hasDithering()) {
            	put("dither_id", 1);
            }
        }
    }

    /**
     * Rows go to the FGS exposure specification table, which EDatabaseTable marks for clearing at
     * visit level on update.
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.FGS_EXPOSURE_SPECIFICATION;
    }

}
