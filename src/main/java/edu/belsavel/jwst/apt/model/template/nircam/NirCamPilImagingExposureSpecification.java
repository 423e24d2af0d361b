/*
 * Describes one exposure of a NIRCam PIL imaging template. The constructor restricts the
 * short-filter choices and readout patterns and requires a non-null template. The default aperture
 * is chosen from the template's module and from whether the short filter is a MASK filter. A Cosi
 * constraint caps the group and integration counts from the selected readout pattern.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.*;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;

@SuppressWarnings("serial")
public class NirCamPilImagingExposureSpecification extends NirCamExposureSpecification {

    /**
     * Installed as the short filter's legal values in the constructor; any filter not listed here
     * cannot be selected.
     */
    private static final NirCamFilter[] LEGAL_SHORTS = {
            F187N /* GENERAL */ , F212N /* GENERAL */ , F150W /* W */ , F182M /* M */ , F200W /* W */ , F210M /* M */ , F140M /* M */ , WLP4,
            PINHOLES_F150W, PINHOLES_F200W,
            GDHS0_F140M, GDHS0_F150W2, GDHS60_F140M, GDHS60_F150W2,
            WLP8_F150W , WLP8_F200W, WLP8_F150W2,
            WLM8_F150W, WLM8_F200W, WLM8_F150W2,
            MASKRND_F150W, MASKRND_F200W, MASKRND_F150W2,
            MASKBAR_F150W, MASKBAR_F200W, MASKBAR_F150W2,
            MASKIPR_F150W, MASKIPR_F200W, MASKIPR_F150W2,
            F162M_F150W2, F164N_F150W2 };

    private final NirCamPilImagingTemplate fTemplate;

    public NirCamPilImagingExposureSpecification(NirCamPilImagingTemplate fTemplate) {
        setProperties(shortFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                totalIntegrationsField, totalExposureTimeField, etcId);

        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));

        // Checked after the fields are registered but before the field is assigned, so a null
        // template fails construction with NullPointerException.
        if (fTemplate == null) {
            throw new NullPointerException();
        }
        this.fTemplate = fTemplate;

        readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_FULL4_PATTERNS);

        // Runs after the filter and readout legal values are set.
        Cosi.completeInitialization(this, NirCamPilImagingExposureSpecification.class);
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        final NirCamModule module = getTemplate().getModule();
        final String aliasName;
        // Tests the short filter's string form; for example, MASKBAR_F150W with module A selects
        // NRCA3_DHSPIL_WEDGES, while F212N selects NRCA3_DHSPIL.
        final boolean maskPhotometry = getShortFilterAsString().startsWith("MASK");
        
        if (module == NirCamModule.A) {
            aliasName = maskPhotometry ? "NRCA3_DHSPIL_WEDGES" : "NRCA3_DHSPIL";
        } else if (module == NirCamModule.B) {
            aliasName = maskPhotometry ? "NRCB4_DHSPIL_WEDGES" : "NRCB4_DHSPIL";
        } else {
            // Modules other than A and B fall back to the template's default aperture.
            return getTemplate().getDefaultAperture();
        }

        return PrdManager.getInstance().getSiaf().getByName(aliasName);
    }

    @Override
    public NirCamPilImagingTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    protected boolean hasSingleWheelMoves() {
        return true;
    }

    @SuppressWarnings("unused")
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamReadoutPattern p = getReadoutPattern();

        // An unset readout pattern leaves the existing limits unchanged.
        if (p != null) {

            // The integration cap is 10 for every pattern.
            numberOfIntegrationsField.setMax(10);

            // Most DEEP patterns still have a Group limit of 10, but DEEP2 and DEEP8 have a limit of 20.
            numberOfGroupsField.setMax((p.isDeep2() || p.isDeep8()) ? 20 : 10);
        }
    }
}
