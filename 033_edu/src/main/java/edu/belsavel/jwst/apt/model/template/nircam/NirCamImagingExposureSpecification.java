/*
 * Exposure specification for NIRCam imaging that limits the short and long filters to fixed lists
 * and caps groups and integrations by readout pattern and module. It reads both the dither and the
 * module from its parent template. The cap constraint needs the template and the pattern to be
 * set, and changes nothing until they are.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.*;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;

import java.util.Arrays;

public class NirCamImagingExposureSpecification extends NirCamExposureSpecification<NirCamImagingTemplate> {

    /**
     * The only filters the short-wavelength filter field accepts; the constructor installs them as
     * its legal values.
     */
    private static final NirCamFilter[] LEGAL_SHORTS = new NirCamFilter[]{
        F070W,
        F090W,
        F115W,
        F150W,
        F150W2,
        F200W,
        F140M,
        F182M,
        F210M,
        F187N,
        F212N,
        F162M_F150W2,
        F164N_F150W,
        F164N_F150W2
    };

    /**
     * The only filters the long-wavelength filter field accepts.
     */
    private static final NirCamFilter[] LEGAL_LONGS = new NirCamFilter[]{
        F277W,
        F322W2,
        F356W,
        F444W,
        F250M,
        F300M,
        F335M,
        F360M,
        F410M,
        F430M,
        F460M,
        F480M,
        F323N_F356W,
        F323N_F322W2,
        F405N_F444W,
        F405N_F410M,
        F466N_F444W,
        F466N_F460M,
        F470N_F444W
    };

    public NirCamImagingExposureSpecification(NirCamImagingTemplate parent) {
        super(parent);
        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));
        longFilter.setLegalValues(Arrays.asList(LEGAL_LONGS));
        // Called after both filter lists are installed.
        Cosi.completeInitialization(this, NirCamImagingExposureSpecification.class);
    }


    @Override
    public DitherSpecification getDither() {
        // Returns null while the spec has no parent template.
        return getTemplate() != null ? getTemplate().getDither() : null;
    }

    /*
     Caps the number of groups and integrations for the selected readout pattern.
     BRIGHT2 and RAPID get tighter limits when all modules are used.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamTemplate template = getTemplate();
        NirCamReadoutPattern readoutPattern = readoutPatternField.getValue();
        // With no template or no pattern, the caps are left as they are.
        if ((template == null) || (readoutPattern == null)) {
            return;
        }

        NirCamModule mod = template.getModule();
        switch (readoutPattern) {
            case BRIGHT1:
            case MEDIUM2:
            case MEDIUM8:
            case SHALLOW4:
            case SHALLOW2:
                numberOfGroupsField.setMax(10);
                numberOfIntegrationsField.setMax(10);
                break;
            case BRIGHT2:
                // With no module set, BRIGHT2 leaves the current caps untouched.
                if (mod == null) {
                    return;
                }
                // With all modules, for example, BRIGHT2 allows at most 4 groups and 1
                // integration; with A or B it allows 10 and 10.
                if (mod.equals(NirCamModule.ALL)) {
                    numberOfGroupsField.setMax(4);
                    numberOfIntegrationsField.setMax(1);
                    numberOfIntegrationsField.setMax(1);
                } else {
                    numberOfGroupsField.setMax(10);
                    numberOfIntegrationsField.setMax(10);
                }
                break;
            case DEEP2:
            case DEEP8:
                numberOfGroupsField.setMax(20);
                numberOfIntegrationsField.setMax(10);
                break;
            case RAPID:
                if (mod == null) {
                    return;
                }
                // Same rule as BRIGHT2: with all modules the caps are 4 groups and 1 integration,
                // otherwise 10 and 10.
                if (mod.equals(NirCamModule.ALL)) {
                    numberOfGroupsField.setMax(4);
                    numberOfIntegrationsField.setMax(1);
                } else {
                    numberOfGroupsField.setMax(10);
                    numberOfIntegrationsField.setMax(10);
                }
                break;
            // A readout pattern not named above throws IllegalArgumentException from inside the
            // constraint.
            default:
                throw new IllegalArgumentException();
        }
    }
}
