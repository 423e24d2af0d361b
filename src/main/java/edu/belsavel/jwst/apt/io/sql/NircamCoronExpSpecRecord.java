/*
 * Builds a SQL export record for one NIRCam coronagraphic exposure. The parent constructor takes
 * the visit, program and order, and putExpData fills in the exposure columns for this exposure
 * type.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.util.Bytes;

/**
 * Exports the exposure specification data of NIRCam coronagraphic exposures.
 */
public class NircamCoronExpSpecRecord extends NircamExpSpecRecord {

    /**
     * Coronagraphic exposures share the parent's keys and dither handling but replace the exposure
     * columns.
     */
    public NircamCoronExpSpecRecord(JwstVisit visit, NirCamExposureSpecification exp, int program, int order) {
        super(visit, exp, program, order);
    }

    @Override
    protected void putExpData(NirCamExposureSpecification exp, JwstVisit visit) {
        // The astrometric_image flag is written only for confirmation exposures. For every other
        // exposure type the column is never put, rather than being set to false.
        if (exp.getExposureType() == JwstExposureSpecification.ExposureType.CONFIRMATION) {
            put("astrometric_image", true);
        }
        put("readout_pattern", (Enum<?>) exp.getReadoutPattern());
        put("number_of_groups", exp.getNumberOfGroups());
        put("number_of_integrations", exp.getNumberOfIntegrations());
        put("filter_short", exp.getShortFilter());
        put("filter_long", exp.getLongFilter());
        exportSubarrayAndOutputs(exp);
        // The data volume is computed from the visit as well as the exposure, then converted to
        // mebibytes before export.
        put("data_volume_mib", Bytes.toMebibytes(exp.getDataVolume(visit)));

    }

}
