package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit;

/**
 * Exposure that, for the S200A1_S200A2 slit, carries a read-only embedded child exposure which
 * repeats it on the second slit.
 */
public class NirSpecFixedSlitParentExposureSpec extends NirSpecFixedSlitExposureSpec {

    private final NirSpecFixedSlitChildExposureSpec fChildExposure = new NirSpecFixedSlitChildExposureSpec(fTemplate, this);

    public NirSpecFixedSlitParentExposureSpec(NirSpecFixedSlitTemplate template) {
        super(template);

        // Add the child exposure
        fChildExposure.setEditable(false);
        add(fChildExposure, false);
        fChildExposure.setEmbedded(true);
        // Must follow the child's creation and attachment, since the constraint below reads and
        // writes the child.
        Cosi.completeInitialization(this, NirSpecFixedSlitParentExposureSpec.class);
    }

    public NirSpecFixedSlitChildExposureSpec getChildExposure() {
        return fChildExposure;
    }

    @CosiConstraint
    protected void fillTheGapConstraint() {
        if ((getTemplate() == null) || (getTemplate().getSlit() == null)) {
            return;
        }

        // Special case for the two-slit aperture: the exposure is translated into two identical exposures
        // with two different slits (S200A1 and S200A2).
        if (getTemplate().getSlit() == NirSpecSlit.S200A1_S200A2) {
            // This exposure uses S200A1
            setSlit(NirSpecSlit.S200A1);

            // The child uses S200A2 and keeps its other parameters in sync with this exposure
            fChildExposure.setSlit(NirSpecSlit.S200A2);
            // The child mirrors grating, readout, groups, integrations and autocal, so both slits
            // are observed with identical settings.
            fChildExposure.setGratingFilter(getGratingFilter());
            fChildExposure.setReadoutPattern(getReadoutPattern());
            fChildExposure.setNumberOfGroups(getNumberOfGroups());
            fChildExposure.setNumberOfIntegrations(getNumberOfIntegrations());
            fChildExposure.setAutocal(getAutocal());

            // Make sure the child is active
            fChildExposure.setActive(true);
        } else {
            setSlit(getTemplate().getSlit());
            // For any single slit the child is kept but deactivated, so only this exposure is
            // observed.
            fChildExposure.setActive(false);
        }
    }

}
