/*
 * Extends the NIRCam exposure specification row for grism time series exposures. The parent
 * constructor first writes all common columns. Then the exposure's repeat count is written, along
 * with the filter and pupil names read from its paired short and long pupil-filter settings. These
 * go to the same filter and pupil columns that putExpData already wrote.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesExposureSpecification;

/**
 * Exports the exposure specification data of NIRCam grism time series exposures.
 */
class NircamGrismTimeSeriesExpSpecRecord extends NircamExpSpecRecord {

    public NircamGrismTimeSeriesExpSpecRecord(JwstVisit visit, NirCamGrismTimeSeriesExposureSpecification exp, int program, int order) {
        super(visit, exp, program, order);

        // Uses the same null guard as the parent, so a null exposure leaves only the key columns.
        if (exp != null) {
            putGrismTimeSeriesExpData(exp);
        }

    }

    private void putGrismTimeSeriesExpData(NirCamGrismTimeSeriesExposureSpecification exp) {
        // Number of times that the exposure is repeated.
        put("number_of_exposures", exp.getNumberOfExposures());

        put("filter_short", exp.getShortPupilFilter().getFilter());
        put("filter_long", exp.getLongPupilFilter().getFilter());

        put("pupil_short", exp.getShortPupilFilter().getPupil());
        put("pupil_long", exp.getLongPupilFilter().getPupil());
    }
}
