/*
 * Holds the behaviour shared by the AMI science and direct exposures. It fixes the four legal
 * filters and the readout patterns, orders the exposed fields, takes the subarray from the
 * template and chooses the aperture. getDefaultAperture decides between the template default, the
 * full-frame aperture, the generic AMI1 aperture and a subclass-specific SUB80 aperture. A CoSI
 * constraint limits readout patterns to NISRAPID when the template's subarray is SUB80.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

/**
 * Base class for NirissAmiScienceExposureSpecification and NirissAmiDirectExposureSpecification
 */
public abstract class NirissAmiExposureSpecification extends NirissExposureSpecification<NirissAmiTemplate> {

    /**
     * Used for full-frame, and for non-full subarrays when no filter is chosen yet.
     */
    private static final SiafEntry SIAF_AMIFULL = PrdManager.getInstance().getSiaf().getByName("NIS_AMIFULL");
    private static final SiafEntry SIAF_AMI1 = PrdManager.getInstance().getSiaf().getByName("NIS_AMI1");
    private static final List<NirissInstrument.NirissFilter> legalFilters = ImmutableList.of(
            NirissInstrument.NirissFilter.F277W,
            NirissInstrument.NirissFilter.F380M,
            NirissInstrument.NirissFilter.F430M,
            NirissInstrument.NirissFilter.F480M
     );

    private static final List<NirissInstrument.NirissReadoutPattern> legalReadoutPatterns = ImmutableList.of(
            NirissInstrument.NirissReadoutPattern.NISRAPID, NirissInstrument.NirissReadoutPattern.NIS);

    public NirissAmiExposureSpecification(NirissAmiTemplate template) {
        super(template);

        filter.setLegalValues(legalFilters);
        readoutPatternField.setLegalValues(legalReadoutPatterns);
        // NISRAPID is the default; updateLegalReadoutPatternConstraint may later make it the only
        // choice.
        readoutPatternField.set(NirissInstrument.NirissReadoutPattern.NISRAPID);

        setProperties(new TinaField[]{
                filter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
         });

        Cosi.completeInitialization(this, NirissAmiExposureSpecification.class);
    }

    @Override
    public NirissInstrument.NirissPupilWheelElement getPupil() {
        return NirissInstrument.NirissPupilWheelElement.CLEARP;
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return getTemplate().getSubarray();
    }

    /**
     * Resolves in order: no subarray gives the template default, FULL gives NIS_AMIFULL, no filter
     * gives NIS_AMI1, and otherwise the subclass aperture for the filter is used. For example, a
     * science exposure on SUB80 with F380M gets NIS_AMI1_F380M_NRM.
     */
    @Override
    protected SiafEntry getDefaultAperture() {
        if (getSubarray() == null) {
            return getTemplate().getDefaultAperture();
        }

        if (getSubarray() == NirissInstrument.NirissSubarray.FULL) {
            return SIAF_AMIFULL;
        }

        if (getPrimaryFilter() == null) {
            return SIAF_AMI1;
        }

        SiafEntry sub80Aperture = getSub80Aperture();
        // A filter the subclass does not map is treated as an error rather than falling back to
        // NIS_AMI1.
        if (sub80Aperture == null) {
            throw new IllegalArgumentException("No aperture defined for filter" + getPrimaryFilter().toString());
        }

        return sub80Aperture;
    }

    /**
     * Maps the current non-null primary filter to a SUB80 aperture, or returns null if it has
     * none.
     */
    abstract SiafEntry getSub80Aperture();

    @Override
    public int getMechMoveTime(JwstExposureSpecification that) {
        // Counts two wheel base times, plus one move per element that differs. For example,
        // science (NRM) followed by direct (CLEARP) on the same filter costs 2×WHEEL_BASE_TIME +
        // WHEEL_MOVE_TIME. The argument must be a NirissExposureSpecification, or the cast throws
        // ClassCastException.
        int time = WHEEL_BASE_TIME * 2;
        if (that.getPrimaryFilter() != getPrimaryFilter())
            time += WHEEL_MOVE_TIME;
        if (((NirissExposureSpecification) that).getPupil() != getPupil())
            time += WHEEL_MOVE_TIME;
        return time;
    }


    @CosiConstraint
    private void updateLegalReadoutPatternConstraint() {
        // Without a template or subarray, the legal values set in the constructor are kept.
        if (getTemplate() == null || getTemplate().getSubarray() == null) {
            return;
        }
        // SUB80 allows only NISRAPID; any other subarray allows both patterns again.
        if (getTemplate().getSubarray() == NirissInstrument.NirissSubarray.SUB80) {
            readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID));
        } else {
            readoutPatternField.setLegalValues(legalReadoutPatterns);
        }
    }

}
