/*
 * Fills one row of the NIRCam exposure specification table for one exposure of a visit. The
 * constructor writes the key columns (program, observation, visit, order) and, for a non-null
 * exposure, calls putExpData for readout, filter, pupil, subarray, output and data volume columns.
 * exportSubarrayAndOutputs and doExportSubarray decide from the template class whether the
 * subarray and detector output count are written. Subclasses add or rewrite columns after this
 * constructor returns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.util.Bytes;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class NircamExpSpecRecord extends JwstAbstractDatabaseRecord {

    public NircamExpSpecRecord(JwstVisit visit, NirCamExposureSpecification exp, int program, int order) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", order);

        // A null exposure still gives a row, holding only the four key columns.
        if (exp != null) {
            putExpData(exp, visit);

            // The dither id is written only when dithering is enabled and a dither is actually
            // assigned.
            if (exp.hasDithering() && exp.getDither() != null) {
                put("dither_id", exp.getDither().getNumber());
            }
        }

    }

    protected void putExpData(NirCamExposureSpecification exp, JwstVisit visit) {
        // Only confirmation exposures set the astrometric flag; every other type leaves the column
        // unset rather than false.
        if (exp.getExposureType() == JwstExposureSpecification.ExposureType.CONFIRMATION) {
            put("astrometric_image", true);
        }
        if (exp.getReadoutPattern() != null) {
            put("readout_pattern", exp.getReadoutPatternAsString());
        }
        put("number_of_groups", exp.getNumberOfGroups());
        put("number_of_integrations", exp.getNumberOfExpandedIntegrations());  // includes any extra integrations
        put("filter_short", exp.getShortFilter());
        put("filter_long", exp.getLongFilter());
        put("pupil_short", exp.getShortPupil());
        put("pupil_long", exp.getLongPupil());
        exportSubarrayAndOutputs(exp);
        // The data volume is computed for this visit and converted to mebibytes before export.
        put("data_volume_mib", Bytes.toMebibytes(exp.getDataVolume(visit)));
    }

    public void exportSubarrayAndOutputs(NirCamExposureSpecification exp) {
        if (doExportSubarray(exp)) {
            put("subarray", exp.getSubarray() != null ? exp.getSubarray().getSubarrayName() : null);
        }
        // This is an exact class comparison, so a subclass of the IPR imaging template would still
        // get its output count written.
        if (exp.getTemplate().getClass() != NirCamIprImagingTemplate.class) {
            put("number_of_detector_outputs", exp.getNumberOfDetectorOutputs());
        }
    }

    private static final Set<Class<?>> sSubarrayNoExportTemplates = Stream.of(
            NirCamFocusTemplate.class,
            NirCamIprImagingTemplate.class,
            WfscCommissioningTemplate.class).collect(Collectors.toSet());

    private boolean doExportSubarray(NirCamExposureSpecification exp) {
        final boolean isWfscGa = exp instanceof WfscGaNircamExposureSpecification;
        // Returns false for focus, IPR imaging and commissioning templates, matched by exact
        // class, and for WFSC GA exposures that are not science exposures. For example, a GA
        // science exposure in a template outside the set returns true.
        return (!sSubarrayNoExportTemplates.contains(exp.getTemplate().getClass()))
                && (!isWfscGa || ((WfscGaNircamExposureSpecification)exp).isScienceExposure());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRCAM_EXPOSURE_SPECIFICATION;
    }
}
