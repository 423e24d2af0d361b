/*
 * Writes one row of the NIRISS exposure specification table for one exposure of a visit. After the
 * key columns, a non-null exposure adds its data volume, a direct-image flag chosen by exposure
 * class, an optional dither id, optics and readout settings, and fields that only some exposure
 * kinds or templates carry. The caller decides through hasSubarray whether the subarray column is
 * written. Subclasses may write further columns after this constructor.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiDirectExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiScienceExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssPureParallelExposureSpecification;
import edu.belsavel.util.Bytes;

/**
 * Exports one NIRISS exposure specification of a visit.
 */
class NirissExposureSpecificationRecord extends JwstAbstractDatabaseRecord {

    public NirissExposureSpecificationRecord(JwstVisit visit, NirissExposureSpecification exp, int program, int order, boolean hasSubarray) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", order);

        // A null exposure yields a row with only the four key columns.
        if (exp != null) {
            put("data_volume_mib", Bytes.toMebibytes(exp.getDataVolume(visit)));

            // pure parallel WFSS exposures without a grism are direct images
            if (exp instanceof NirissWfssDirectImageExposureSpecification
                    || exp instanceof NirissAmiDirectExposureSpecification
                    || (exp instanceof NirissWfssPureParallelExposureSpecification && exp.getGrism() == null)) {
                put("direct_image", true);
            } else if(exp instanceof NirissWfssExposureSpecification || exp instanceof NirissAmiScienceExposureSpecification) {
                // This is reached only after the direct-image tests fail, so an exposure matching
                // both branches is marked direct; classes matching neither leave the column unset.
                put("direct_image", false);
            }

            if (exp.hasDithering() && exp.getDither() != null) {
                // don't export a dither ID if the visit has only one pointing, in any of the science dither patterns, with the given exposure specification.
                if( visit.getSciencePointingsWithoutParallels().stream().map(JwstPointing::getExposure).filter(p -> p == exp).count() > 1L ) {
                    put("dither_id", exp.getDither().getNumber());
                }
            }
            put("grism", exp.getGrism());
            put("filter", exp.getPrimaryFilter());
            put("readout_pattern", exp.getReadoutPattern());
            put("number_of_groups", exp.getNumberOfGroups());
            put("number_of_integrations", exp.getNumberOfExpandedIntegrations()); // includes any extra integrations
            // Only SOSS exposures export their repeat count.
            if(exp instanceof NirissSossExposureSpecification) {
                put("number_of_exposures", exp.getNumberOfExposures());
            }
            if (hasSubarray) {
                put("subarray", exp.getSubarray());
            }
            // The cast requires every exposure of an internal flat template to be an internal flat
            // exposure specification; otherwise it throws ClassCastException.
            if ((exp.getTemplate() instanceof NirissInternalFlatTemplate)) {
                final NirissInternalFlatExposureSpecification internalFlatExposureSpecification = (NirissInternalFlatExposureSpecification) exp;
                put("lamp", internalFlatExposureSpecification.getLampName());
                put("lamp_power", internalFlatExposureSpecification.getLampPower());
            }
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRISS_EXPOSURE_SPECIFICATION;
    }

}
