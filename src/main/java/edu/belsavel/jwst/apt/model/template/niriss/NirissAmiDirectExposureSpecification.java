/*
 * Models the direct (non-masked) image that accompanies an AMI science exposure. Its filter is
 * locked and copied from the parent science exposure by a CoSI constraint. The pupil is CLEARP,
 * inherited from the base class. Dithers come from the template's direct-dither settings. The base
 * class's aperture logic calls getSub80Aperture, which here picks the clear SUB80 aperture for the
 * filter, and cosiSetMaxGroups caps groups by readout pattern.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

public class NirissAmiDirectExposureSpecification extends NirissAmiExposureSpecification {

    /**
     * Looked up by name once at class load, with one entry per legal AMI filter.
     */
    private static final SiafEntries SIAF = PrdManager.getInstance().getSiaf();
    private static final SiafEntry SIAF_277W_CLR = SIAF.getByName("NIS_AMI1_F277W");
    private static final SiafEntry SIAF_380M_CLR = SIAF.getByName("NIS_AMI1_F380M");
    private static final SiafEntry SIAF_430M_CLR = SIAF.getByName("NIS_AMI1_F430M");
    private static final SiafEntry SIAF_480M_CLR = SIAF.getByName("NIS_AMI1_F480M");

    /**
     * May be null; updateFilterConstraint then leaves the filter alone.
     */
    private final NirissAmiScienceExposureSpecification parentScienceExposure;

    public NirissAmiDirectExposureSpecification(NirissAmiTemplate template,
            NirissAmiScienceExposureSpecification parentScienceExposure) {
        super(template);

        numberOfIntegrationsField.setMax(65535);
        // Not editable, because updateFilterConstraint overwrites it from the parent.
        filter.setEditable(false);

        this.parentScienceExposure = parentScienceExposure;


        // Runs after parentScienceExposure is assigned.
        Cosi.completeInitialization(this, NirissAmiDirectExposureSpecification.class);
    }

    public NirissAmiScienceExposureSpecification getParentExposureSpecification() {
        return parentScienceExposure;
    }

    @Override
    public NirissDitherSpecification getDither() {
        return getTemplate().getDirectDither();
    }

    @Override
    public boolean hasDithering() {
        return getTemplate().hasDirectDither();
    }

    @Override
    SiafEntry getSub80Aperture() {
        // Only reached from getDefaultAperture after it has checked that the filter is non-null. A
        // filter outside the four cases returns null, which the caller turns into an
        // IllegalArgumentException.
        switch (getPrimaryFilter()) {
            case F277W:
                return SIAF_277W_CLR;
            case F380M:
                return SIAF_380M_CLR;
            case F430M:
                return SIAF_430M_CLR;
            case F480M:
                return SIAF_480M_CLR;
            default:
                return null;
        }
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.DIRECT_IMAGE;
    }

    @CosiConstraint
    private void updateFilterConstraint() {
        if (parentScienceExposure == null) {
            return;
        }
        // Keeps this direct image on the same filter as its science exposure; for example, parent
        // F430M gives NIS_AMI1_F430M here.
        setFilter(parentScienceExposure.getPrimaryFilter());
    }

    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        // With no readout pattern chosen, the existing group maximum stays in place.
        if (readoutPatternField.get() == null) {
            return;
        }
        // NIS caps groups at 200 and NISRAPID at 120, lower than the 800 the science exposure
        // allows for NISRAPID. Any other pattern is rejected with an exception.
        switch ((NirissInstrument.NirissReadoutPattern) readoutPatternField.get()) {
            case NIS:
                numberOfGroupsField.setMax(200);
                break;
            case NISRAPID:
                numberOfGroupsField.setMax(120);
                break;
            default:
                throw new IllegalArgumentException("The readout pattern (" + readoutPatternField.get() + ") is not a legal selection");
        }

    }

}
